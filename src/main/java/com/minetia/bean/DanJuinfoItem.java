/*
 * Holds the editable state of one document: related lists, links to travel and advance records,
 * header and bank fields, trip details, per-device identifiers, edit and upload flags, and
 * business dimension values. All fields are public, and every String field starts as an empty
 * string, so a field that was never filled reads as "" and method calls on it do not throw.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class DanJuinfoItem extends Entity {
	public String user = "";
	public String BizCD = "";
	public String BIZ_TYPE = "";
	/**
	 * The list and model fields are plain Strings, so nested rows are carried as text that the
	 * writer must encode and the reader must decode.
	 */
	public String PreCashDtlList = ""; // 暂借款
	public String ApplyBookList = ""; // 预订
	public String ApplyStatus = ""; // 预审
	public String ApplyDtlList = "";
	public String ExpenseBILLList = ""; //发票
	public String ExpenseBILLList_all = ""; //发票全部明细
	public String ExpenseCashList = "";
	public String TravelModel = ""; //并单详情
	public String PreCashModel = ""; //有需要并单的明细。
	public String LegalUnitID = ""; // 申请主表ID 对应暂借款明细DETAIL_MOBILE_ID（设备ID）
	public String LegalUnitCD = "";
	public String TravelApplyID = "";
	public String TravelApplyCD = "";
	public String Travel_DETAIL_MOBILE_ID = "";
	public String IsNeedPreCashApply = ""; //可能是是否需要填写暂借款
	public String ExpenseByTravel = "";

	public String EmployeeCD = "";
	public String EmployeeName = "";
	public String CreatDate = "";
	public String SubmitDate = "";
	public String ExpenseClaimReason = "";
	public String Bank = "";
	public String BankCard = "";
	public String BankUser = "";
	public String ProjectID = "";
	public String Project = "";
	public String ChargeCostCenterID = "";
	public String ChargeCostCenter = "";
	public String Remark = "";
	public String PaymentMethodID = "";
	public String PaymentMethod = "";
	public String SettleMethod = "";
	public String ApproveType = "";

	/**
	 * The departure and arrival fields keep the site code and the site name apart, so setting one
	 * leaves the other unchanged.
	 */
	public String DepartureTime = "";
	public String DepartureSiteCD = "";
	public String DepartureSite = "";
	public String ArrivalTime = "";
	public String ArrivalSiteCD = "";
	public String ArrivalSite = "";
	public String TravelApplyPlan = "";

	/**
	 * MOBILE_DEVICE_ID, DETAIL_MOBILE_ID and PRECASH_DETAIL_MOBILE_ID are separate fields, and
	 * setting one does not touch the others.
	 */
	public String MOBILE_DEVICE_ID = "";
	public String DETAIL_MOBILE_ID = "";

	/**
	 * NeedUpdateList and EditFlag are free text, and the class enforces no allowed values, so
	 * writers and readers must agree on them.
	 */
	public String NeedUpdateList = "";
	public String EditFlag = "";

	public String Children = "";
	public String IsSelected = "";
	public String isUpload = "";
	public String PRECASH_DETAIL_MOBILE_ID = "";
	public String PreCashApplyID = "";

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
	public String ProductionModel = "";
	public String DimensionRemark01 = "";
	public String DimensionRemark02 = "";
	public String ExpenseClaimReport = "";
	/**
	 * c_id is the only field without an initializer; as an Integer it reads null until assigned.
	 */
	public Integer c_id;

}
