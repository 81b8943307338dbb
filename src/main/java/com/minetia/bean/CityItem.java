/*
 * Describes one location through its names, codes, country, province, parent and type as text
 * fields that start empty; only c_id defaults to null.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class CityItem extends Entity {
	public String LOCAL_CITY = "";
	public String LOCAL_CN = "";
	public String LOCAL_CODE = "";
	public String LOCAL_COUNTRY = "";
	public String LOCAL_EN = "";
	public String LOCAL_FULL_NAME = "";
	public String LOCAL_NAME = "";
	public String LOCAL_PROVINCE = "";
	public String LOCAL_TYPE = "";
	public String PARENT_LOCAL = "";
	public String CITY_ZIMU = "";

	public String user = "";
	public Integer c_id;

}
