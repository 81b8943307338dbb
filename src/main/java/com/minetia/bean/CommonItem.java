/*
 * Describes one expense template and its flags, such as the standard, currency and tax options, as
 * text fields that start empty.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class CommonItem extends Entity {
	public String HAVE_STANDARD = "";
	public String MULT_CURRENCY = "";
	public String STANDARD_UNIT = "";
	public String TEMPLATE_ID = "";
	public String TEMPLATE_NAME = "";
	public String TEMPLATE_TYPE_ID = "";
	public String TEMPLATE_TYPE_NAME = "";
	public String CanHaveTax = ""; // 是否允许录入税信息
	public String IgnoreSupplier = ""; // 是否允许忽略供应商信息

	public String user = "";
	/**
	 * Only c_id starts as null.
	 */
	public Integer c_id;

}
