/*
 * Summarises one pending approval item for a list: document code, dates, reason, submitter,
 * business type, and its count, amount and period, all held as text.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class TodoItem extends Entity {
	public String ApproveName = "";
	public String ApproveNodeGUID = "";
	public String BizCD = "";
	public String CreatDateStr = "";
	public String EmployeeName = "";
	public String ExpenseClaimReason = "";
	public String R_RECORD_STATUS = "";
	public String SubmitorPhoto = "";
	public String SubmitorName = "";
	public String user = "";
	public String BizTypeCD = "";
	public String BizType = "";
	/** 子单据数量 */
	public String Count = "";
	/** 单据金额 */
	public String Amount = "";
	/** 年/月 */
	public String YearMonth = "";
	/**
	 * Only c_id defaults to null.
	 */
	public Integer c_id;

}
