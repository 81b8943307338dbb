/*
 * Summarises one document for a list view with its codes, dates, reason, status strings and reload
 * flag, all starting as empty strings.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class DanJuItem extends Entity {
	public String ApplyStatusStr = "";
	public String BILL_TYPE_NAME = "";
	public String BizCD = "";
	public String CreatDateStr = "";
	public String SubmitDateStr = "";
	public String ExpenseClaimReason = "";
	public String FIStatusStr = "";
	public String SubmitorCD = "";
	public String NeedReload = "";
	public String R_RECORD_STATUS = "";
	public String DETAIL_MOBILE_ID = "";
	public String LastStatusDesc = "";
	public String user = "";
	/**
	 * c_id is the one field left null by default.
	 */
	public Integer c_id;

}
