/*
 * Carries one amount summary entry, with its currency, amount, status, logo, template type, total
 * and period, as text fields that start empty.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class KaizhiMsg extends Entity {
	/**
	 * 币种
	 */
	public String ClaimCurrency = "";
	public String ExpenseAmount = "";
	public String R_RECORD_STATUS = "";
	public String STATIC_LOGO = "";
	public String TEMPLATE_TYPE_NAME = "";
	public String ALL = ""; // 汇总
	public String time1 = ""; // 年/月
	public String time2 = ""; // 月
}
