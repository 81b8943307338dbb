/*
 * Holds one bill's detail as flat public text fields: header data, nested collections, trip data,
 * settlement dates and business dimension values. Every String field starts as an empty string, so
 * a field that was never set reads as "" rather than null, and calling a method on it does not
 * throw.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class BillinfoItem extends Entity {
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
	 * APPBILLEXPNESEModel are typed String, so their nested rows travel as text that the writer
	 * must encode and the reader must parse.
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
	public String FIPreCashDays = "";
	public String FISettleDateStr = "";
	public String FISettleOver = "";

	public String user = "";
	public String BusinessName = "";
	public String ProductionLine = "";
	public String DistributionChannel = "";
	public String SupplierName = "";
	public String Remark = "";
	public String InternalOrder = "";
	public String CustomerName = "";
	public String CustomerID = "";
	public String DistributionChannelID = "";
	public String BusinessID = "";
	public String ProductionLineID = "";
	public String SupplierID = "";
	public String InternalOrderID = "";
	public String ProductionModel = "";
	public String IsDimensionRemark01Active = "";

	public String ExpenseClaimReport = "";
	public String DepartureTime = "";
	public String ArrivalTime = "";
	/**
	 * c_id is an Integer with no initializer, so it stays null until assigned; unboxing it to int
	 * before then throws NullPointerException.
	 */
	public Integer c_id;
}
