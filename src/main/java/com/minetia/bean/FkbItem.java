/*
 * Represents one expense detail line as public text fields: amount and currency, category and
 * record status, dates, locations, counts, participants, supplier and customer data, eight
 * numbered fee slots, tax data and a delete flag. It extends AdType rather than Entity. Most
 * String fields start empty, and getMark derives the n_mark key from the category and the detail
 * id.
 */
package com.minetia.bean;

import com.tellevan.entity.AdType;

public class FkbItem extends AdType {
	public String ExpenseAmount = "";
	public String ExpenseAmountAvg = "";
	public String ClaimCurrency = "";
	public String Remark = "";
	public String BIZ_TYPE = "";
	public String STANDARD_EXPENSE = "";
	public String IncludingBreakfast = "";
	public String IS_INNER_EMPLOYEE = "";
	public String BIZ_CATEGORY = "";
	public String DETAIL_MOBILE_ID = "";
	public String CREAT_TIME_STR = "";
	public String BIZ_DATE_FROM_STR = "";
	public String BIZ_DATE_TO_STR = "";
	public String BIZ_DATE = "";
	public String BIZ_DATE_STR = "";
	public String BIZ_DATEBIZ_DATE_FROM_STR = "";
	public String BIZ_LOCATION_FROM = "";
	public String ACCOUNT_EMPLOYEE_CD = "";
	public String BIZ_LOCATION = "";
	public String BIZ_LOCATION_DETAIL = "";
	public String BIZ_LOCATION_TO = "";
	public String BIZ_NUMBER = "";
	public String BIZ_NUMS = "";
	public String BIZ_NUM = "";
	public String BIZ_NAME = "";
	public String DOC_PATHS = "";
	public String DOC_PATHS_SUB = "";
	public String R_RECORD_STATUS = "";
	public String BIZ_UNIT = "";
	public String BIZ_UNIT_PRICE = "";
	public String BIZ_Participants = "";
	/**
	 * BIZ_CostCenter and BIZ_COSTCENTER are two separate fields because Java names are
	 * case-sensitive, so writing one leaves the other unchanged.
	 */
	public String BIZ_CostCenter = "";
	public String BIZ_COSTCENTER = "";
	public String BIZ_CONTENT = "";
	public String BIZ_DATE_BEGIN_STR = "";
	public String BIZ_YEARS = "";
	public String BIZ_FIX_DESC = "";
	public String BIZ_FIX_USER = "";
	public String BIZ_SUPPLIER = "";
	public String BIZ_SUPPLIER_CONTACT = "";
	public String BIZ_DESC = "";
	/**
	 * 是否高管
	 */
	public String IsSeniorExecutive;
	/**
	 * 是否部级高管
	 */
	public String IsMinister;
	public String BIZ_AGENCY = "";
	public String BIZ_RESULTS = "";
	public String BIZ_USER = "";
	public String BIZ_PAY_FROM_STR = "";
	public String BIZ_PAY_TO_STR = "";
	public String BIZ_STATUS = "";
	public String BIZ_PER_NUMS = "";
	public String BIZ_SUB_AMOUNT = "";
	public String BIZ_EXPENSE_SUB = "";
	public String BIZ_PARTICIPANT = "";

	public String LOCAL_CODE = "";
	/**
	 * The eight fee slots are independent text values, and nothing in the class totals or checks
	 * them.
	 */
	public String BIZ_FEE01 = "";
	public String BIZ_FEE02 = "";
	public String BIZ_FEE03 = "";
	public String BIZ_FEE04 = "";
	public String BIZ_FEE05 = "";
	public String BIZ_FEE06 = "";
	public String BIZ_FEE07 = "";
	public String BIZ_FEE08 = "";
	/**
	 * n_mark stays empty until getMark runs; no other method here writes it.
	 */
	public String n_mark = "";
	public String BankCard = "";
	public String ExpenseTimeStr = "";
	public String ExpenseSupplier = "";
	public String BIZ_CATEGORY_NAME = "";
	public String TaxType = "";
	public String TaxRate = "";
	public String TaxAmount = "";
	public String BIZ_INVOICE = "";
	public String other = "";
	public String des = "";
	public String isdelete = "";
	public String user = "";
	public String DETAIL_ITEM_ID = "";
	public String BIZ_CLASS_NAME = "";
	public String BIZ_CLASS_ID = "";

	public Integer c_id;
	/**
	 * BIZ_CUSTOMER_ID and BIZ_CUSTOMER_NAME, like IsSeniorExecutive and IsMinister, have no
	 * initializer, so they are null rather than empty until set.
	 */
	public String BIZ_CUSTOMER_ID;
	public String BIZ_CUSTOMER_NAME;

	/**
	 * Returns nothing and instead rebuilds n_mark by joining BIZ_CATEGORY and DETAIL_MOBILE_ID
	 * with an underscore, so "3" and "ab12" give "3_ab12", and two empty fields give "_". The key
	 * does not refresh by itself, so call this again after changing either field.
	 */
	public void getMark() {
		n_mark = BIZ_CATEGORY + "_" + DETAIL_MOBILE_ID;
	}
}
