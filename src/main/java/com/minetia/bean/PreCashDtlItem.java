/*
 * Represents one planned advance row that ties an expense item and its currency to the advance and
 * travel apply records. Amounts are kept as text, so the reader must parse them.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class PreCashDtlItem extends Entity {
	public String LegalUnitID = ""; // 主表预借款服务器返回id
	public String ClaimCurrency = "";
	public String PreCashApplyDtlID = "";
	public String PreCashApplyID = "";
	public String TravelApplyDtlID = "";
	public String TravelApplyID = "";
	public String ExpenseItem = "";
	public String ExpenseItemID = "";
	public String ClaimCurrencyCD = "";
	public String PlanAmount = ""; // 预计金额
	public String EditFlag = "";
	public String user = "";
	public Integer c_id;

}
