/*
 * Holds the detail of one pending approval document. Its field set matches BillinfoItem's with one
 * addition, TravelApplyPlan, but the two classes share no code, so a field added to one must be
 * added to the other by hand to keep them aligned. Every String field starts as an empty string.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class TodoinfoItem extends Entity {
	public String ApplyStatusStr = "";
	public String ApproveTypeStr = "";
	public String ApproveNodeGUID = "";
	public String BILL_TYPE_NAME = "";
	public String BizCD = "";
	public String BizID = "";
	public String ChargeCostCenter = "";
	public String CostCenterName = "";
	public String CreatDateStr = "";
	public String EmployeeName = "";
	public String ExpenseClaimReason = "";
	public String FIStatusStr = "";
	public String Project = "";
	public String SubmitDateStr = "";
	public String SubmitorCD = "";
	/**
	 * AmountList, ApproveList, GroupList, BookList, CashList, ExpenseBillList and
	 * APPBILLEXPNESEModel are Strings, so their nested rows are stored as text and parsed
	 * elsewhere.
	 */
	public String AmountList = "";
	public String ApproveList = "";
	public String GroupList = "";
	public String BookList = "";
	public String CashList = "";
	public String ExpenseBillList = "";
	public String APPBILLEXPNESEModel = "";
	public String ArrivalSite = "";
	public String ArrivalTimeStr = "";
	public String DepartureSite = "";
	public String DepartureTimeStr = "";
	public String NeedReload = "";
	public String FIPayDateStr = "";
	public String Remark = "";
	public String FIPreCashDays = "";
	public String FISettleDateStr = "";
	public String FISettleOver = "";
	public String user = "";
	public String BusinessName = "";
	public String ProductionLine = "";
	public String DistributionChannel = "";
	public String SupplierName = "";
	public String InternalOrder = "";
	public String CustomerName = "";
	public String CustomerID = "";
	public String DistributionChannelID = "";
	public String BusinessID = "";
	public String ProductionLineID = "";
	public String SupplierID = "";
	public String InternalOrderID = "";
	public String IsDimensionRemark01Active = "";
	public String ProductionModel = "";
	public String ExpenseClaimReport = "";
	public String DepartureTime = "";
	public String ArrivalTime = "";
	public Integer c_id;
	/**
	 * TravelApplyPlan is declared after c_id but starts empty like the other String fields; only
	 * c_id defaults to null.
	 */
	public String TravelApplyPlan = "";
}
