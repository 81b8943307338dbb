/*
 * Describes one travel spending standard for a location, seat class and template, with its amount,
 * unit and discount held as text fields that start empty.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class TRIPSTANDARDModel extends Entity {
	public String ClaimCurrency = "";
	public String LOCAL_CODE = "";
	public String LOCAL_NAME = "";
	public String STANDARD_EXPENSE = "";
	public String SEATCLASS_ID = "";
	public String SEATCLASS_NAME = "";
	public String STANDARD_UNIT = "";
	public String TEMPLATE_ID = "";
	public String TEMPLATE_NAME = "";
	public String DISCOUNT = "";
	public String user = "";
	public Integer c_id;

}
