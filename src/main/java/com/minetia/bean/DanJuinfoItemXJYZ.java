/*
 * Holds the editable state of one document tied to an advance: back-cash and pre-cash identifiers
 * and codes, header and bank fields, edit and upload flags, and business dimension values. Unlike
 * DanJuinfoItem it has no travel, booking or invoice fields. Every String field starts as an empty
 * string.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class DanJuinfoItemXJYZ extends Entity {
	public String user = "";
	public String BIZ_TYPE = "";
	public String ApplyStatus = ""; // 预审
	/**
	 * BackCashDtlList and PreCashModel are Strings, so their nested content is held as text that
	 * has to be encoded and parsed outside this class.
	 */
	public String BackCashDtlList = "";
	public String SettleMethod = "";
	public String PreCashModel = "";
	public String PRECASH_DETAIL_MOBILE_ID = "";
	public String LegalUnitID = "";
	public String LegalUnitCD = "";
	public String BackCashApplyID = "";
	public String BackCashApplyCD = "";
	public String PreCashApplyID = "";
	public String PreCashApplyCD = "";

	public String EmployeeCD = "";
	public String EmployeeName = "";
	public String CreatDate = "";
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
	public String ApproveType = "";

	public String DETAIL_MOBILE_ID = "";
	public String EditFlag = "";
	public String isUpload = "";

	public String BusinessName = "";
	public String ProductionLine = "";
	public String DistributionChannel = "";
	public String CustomerName = "";
	public String SupplierName = "";
	public String InternalOrder = "";
	public String CustomerID = "";
	public String DistributionChannelID = "";
	public String BusinessID = "";
	public String ProductionLineID = "";
	public String SupplierID = "";
	public String InternalOrderID = "";
	public String ProductionModel = "";
	public String DimensionRemark01 = "";
	public String DimensionRemark02 = "";
	/**
	 * c_id alone has no initializer and reads null until set.
	 */
	public Integer c_id;

}
