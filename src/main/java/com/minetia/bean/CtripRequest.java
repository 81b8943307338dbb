/*
 * Bundles the text parameters of one booking request, each empty by default, plus a nullable c_id.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class CtripRequest extends Entity {
	public String legal_unit_id = "";
	public String employee_cd = "";
	public String book_order_no = "";
	public String trip_book_type = "";
	public String business_type = "";
	public String action_type = "";
	public Integer c_id;
}
