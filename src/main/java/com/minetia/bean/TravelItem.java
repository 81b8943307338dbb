/*
 * Holds one travel booking record as public String fields, each starting as an empty string, plus
 * an Integer c_id that starts as null. Every field except the reserved ones also has a getter and
 * setter that read or assign it with no checks or conversion. Direct field access and accessor
 * calls therefore always see the same value. Dates are kept twice: BIZ_DATE_FROM with
 * BIZ_DATE_FROM_STR, and BIZ_DATE_TO with BIZ_DATE_TO_STR. Nothing here keeps each pair in step,
 * so whoever fills one must fill the other.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

/**
 * The serial warning is suppressed, and no serialVersionUID is declared. If instances are
 * serialized through Entity, the default computed id changes whenever a field is added, removed or
 * renamed.
 */
@SuppressWarnings("serial")
public class TravelItem extends Entity {
	/**
	 * c_id is the only field without an initializer, so it is null on a fresh instance. Unboxing
	 * it to int before setC_id is called throws NullPointerException.
	 */
	public Integer  	c_id;
	/**
	 * String fields start non-null, so a fresh item can be read or concatenated without null
	 * checks. The setters accept null, though, and will replace that default.
	 */
	public String  	BIZ_BOOK_INFO       	 	= "";
	public String  	DETAIL_MOBILE_ID         	= "";
	public String  	MOBILE_DEVICE_ID         	= "";
	
	
	/**
	 * CREAT_TIME_STR holds the creation time as text only; no date type or format is enforced
	 * here. CREAT_USER keeps the same spelling.
	 */
	public String  	CREAT_TIME_STR        	 	= "";
	public String  	CREAT_USER         			= "";
	public String  	BIZ_USER_NAME         	 	= "";
	public String  	BIZ_USER_PHONE        		= "";
	/**
	 * BIZ_DATE_FROM and BIZ_DATE_FROM_STR are independent strings. Setting one leaves the other
	 * unchanged, so code that moves a date must update both.
	 */
	public String  	BIZ_DATE_FROM         		= "";
	public String  	BIZ_DATE_FROM_STR    		= "";
	public String  	BIZ_LOCATION_FROM   		= "";
	public String  	BIZ_DATE_TO         		= "";
	public String  	BIZ_DATE_TO_STR       		= "";
	public String  	BIZ_LOCATION_TO        		= "";
	/**
	 * The three card-number fields are stored separately. This class does not decide which one
	 * applies and does not validate any of them.
	 */
	public String  	BIZ_CARD_NO_ID        		= "";
	public String  	BIZ_CARD_NO_PASSPORT  		= "";
	public String  	BIZ_CARD_NO_EXT       		= "";
	
	public String  	BIZ_CITY_FROM        		= "";
	public String  	BIZ_CITY_TO         		= "";
	public String  	BIZ_TYPE         	 		= "";
	/**
	 * BIZ_REMARK1 through BIZ_REMARK10 have no fixed meaning in this class. Their accessors below
	 * are in string sort order, so BIZ_REMARK10 appears between BIZ_REMARK1 and BIZ_REMARK2.
	 */
	public String  	BIZ_REMARK1        			= "";
	public String  	BIZ_REMARK2        			= "";
	
	public String  	BIZ_REMARK3        			= "";
	public String  	BIZ_REMARK4        			= "";
	public String  	BIZ_REMARK5        			= "";
	public String  	BIZ_REMARK6         		= "";
	public String  	BIZ_REMARK7        			= "";
	
	public String  	BIZ_REMARK8        			= "";
	public String  	BIZ_REMARK9        			= "";
	public String  	BIZ_REMARK10        		= "";
	public String  	BIZ_PLANE_TYPE 		      	= "";
	public String  	BIZ_RESPONSE_TYPE      		= "";
	
	
	
	/**
	 * BOOK_STATUS, like R_RECORD_STATUS and UPLOAD_TYPE, is a plain string that accepts any value;
	 * no allowed set is defined here.
	 */
	public String  	BOOK_STATUS 		    	= "";
	public String  	DETAIL_ITEM_CD     	 		= "";
	public String  	REMARK             			= "";
	public String  	R_RECORD_STATUS     	 	= "";
	public String  	UPLOAD_TYPE         		= "";
	
	/**
	 * OverStandard breaks its neighbours' upper-case naming. JavaBeans introspection turns
	 * getOverStandard into the property overStandard, while getSTD_DISCOUNT stays STD_DISCOUNT
	 * because its first two letters are upper case.
	 */
	public String  	OverStandard      			= "";
	public String  	STD_SEATCLASS_NAME   		= "";
	public String  	STD_DISCOUNT        		= "";
	public String  	STD_EXPENSE        			= "";
	public String  	STD_TRIP_STANDARD   		= "";
	
	/**
	 * des, like the reserved fields after it, is an unstructured string with no format enforced.
	 */
	public String des = "" ;
	public String other = "" ;//预留字段
	public String other1 = "" ;//预留字段
	public String other2 = "" ;//预留字段
	public String user = "" ;//标示是哪一个用户的信息
	
	
	/**
	 * Accessor names follow JavaBeans rules. For example, getBIZ_BOOK_INFO maps to the property
	 * BIZ_BOOK_INFO and getDes maps to des. Renaming a field without renaming its getter and
	 * setter would split the property name from the field.
	 */
	public String getBIZ_BOOK_INFO() {
		return BIZ_BOOK_INFO;
	}
	public String getBIZ_CARD_NO_EXT() {
		return BIZ_CARD_NO_EXT;
	}
	public String getBIZ_CARD_NO_ID() {
		return BIZ_CARD_NO_ID;
	}
	public String getBIZ_CARD_NO_PASSPORT() {
		return BIZ_CARD_NO_PASSPORT;
	}
	public String getBIZ_CITY_FROM() {
		return BIZ_CITY_FROM;
	}
	public String getBIZ_CITY_TO() {
		return BIZ_CITY_TO;
	}
	public String getBIZ_DATE_FROM() {
		return BIZ_DATE_FROM;
	}
	public String getBIZ_DATE_FROM_STR() {
		return BIZ_DATE_FROM_STR;
	}
	public String getBIZ_DATE_TO() {
		return BIZ_DATE_TO;
	}
	public String getBIZ_DATE_TO_STR() {
		return BIZ_DATE_TO_STR;
	}
	public String getBIZ_LOCATION_FROM() {
		return BIZ_LOCATION_FROM;
	}
	public String getBIZ_LOCATION_TO() {
		return BIZ_LOCATION_TO;
	}
	public String getBIZ_PLANE_TYPE() {
		return BIZ_PLANE_TYPE;
	}
	public String getBIZ_REMARK1() {
		return BIZ_REMARK1;
	}
	/**
	 * The getter for BIZ_REMARK10 sits before the one for BIZ_REMARK2 because the list follows
	 * string order, not numeric order.
	 */
	public String getBIZ_REMARK10() {
		return BIZ_REMARK10;
	}
	public String getBIZ_REMARK2() {
		return BIZ_REMARK2;
	}
	public String getBIZ_REMARK3() {
		return BIZ_REMARK3;
	}
	public String getBIZ_REMARK4() {
		return BIZ_REMARK4;
	}
	public String getBIZ_REMARK5() {
		return BIZ_REMARK5;
	}
	public String getBIZ_REMARK6() {
		return BIZ_REMARK6;
	}
	public String getBIZ_REMARK7() {
		return BIZ_REMARK7;
	}
	public String getBIZ_REMARK8() {
		return BIZ_REMARK8;
	}
	public String getBIZ_REMARK9() {
		return BIZ_REMARK9;
	}
	public String getBIZ_RESPONSE_TYPE() {
		return BIZ_RESPONSE_TYPE;
	}
	public String getBIZ_TYPE() {
		return BIZ_TYPE;
	}
	public String getBIZ_USER_NAME() {
		return BIZ_USER_NAME;
	}
	public String getBIZ_USER_PHONE() {
		return BIZ_USER_PHONE;
	}
	public String getBOOK_STATUS() {
		return BOOK_STATUS;
	}
	public String getCREAT_TIME_STR() {
		return CREAT_TIME_STR;
	}
	public String getCREAT_USER() {
		return CREAT_USER;
	}
	/**
	 * Returns the boxed id as stored, which may be null.
	 */
	public Integer getC_id() {
		return c_id;
	}
	public String getDETAIL_ITEM_CD() {
		return DETAIL_ITEM_CD;
	}
	public String getDETAIL_MOBILE_ID() {
		return DETAIL_MOBILE_ID;
	}
	public String getDes() {
		return des;
	}
	public String getMOBILE_DEVICE_ID() {
		return MOBILE_DEVICE_ID;
	}
	public String getOther() {
		return other;
	}
	public String getOther1() {
		return other1;
	}
	public String getOther2() {
		return other2;
	}
	public String getOverStandard() {
		return OverStandard;
	}
	public String getREMARK() {
		return REMARK;
	}
	public String getR_RECORD_STATUS() {
		return R_RECORD_STATUS;
	}
	public String getSTD_DISCOUNT() {
		return STD_DISCOUNT;
	}
	public String getSTD_EXPENSE() {
		return STD_EXPENSE;
	}
	public String getSTD_SEATCLASS_NAME() {
		return STD_SEATCLASS_NAME;
	}
	public String getSTD_TRIP_STANDARD() {
		return STD_TRIP_STANDARD;
	}
	public String getUPLOAD_TYPE() {
		return UPLOAD_TYPE;
	}
	public String getUser() {
		return user;
	}
	/**
	 * Setters assign the given reference directly, with no trimming, validation or replacement of
	 * null. Passing null leaves a null where the initializer put an empty string.
	 */
	public void setBIZ_BOOK_INFO(String bIZ_BOOK_INFO) {
		BIZ_BOOK_INFO = bIZ_BOOK_INFO;
	}
	public void setBIZ_CARD_NO_EXT(String bIZ_CARD_NO_EXT) {
		BIZ_CARD_NO_EXT = bIZ_CARD_NO_EXT;
	}
	public void setBIZ_CARD_NO_ID(String bIZ_CARD_NO_ID) {
		BIZ_CARD_NO_ID = bIZ_CARD_NO_ID;
	}
	public void setBIZ_CARD_NO_PASSPORT(String bIZ_CARD_NO_PASSPORT) {
		BIZ_CARD_NO_PASSPORT = bIZ_CARD_NO_PASSPORT;
	}
	public void setBIZ_CITY_FROM(String bIZ_CITY_FROM) {
		BIZ_CITY_FROM = bIZ_CITY_FROM;
	}
	public void setBIZ_CITY_TO(String bIZ_CITY_TO) {
		BIZ_CITY_TO = bIZ_CITY_TO;
	}
	public void setBIZ_DATE_FROM(String bIZ_DATE_FROM) {
		BIZ_DATE_FROM = bIZ_DATE_FROM;
	}
	public void setBIZ_DATE_FROM_STR(String bIZ_DATE_FROM_STR) {
		BIZ_DATE_FROM_STR = bIZ_DATE_FROM_STR;
	}
	public void setBIZ_DATE_TO(String bIZ_DATE_TO) {
		BIZ_DATE_TO = bIZ_DATE_TO;
	}
	public void setBIZ_DATE_TO_STR(String bIZ_DATE_TO_STR) {
		BIZ_DATE_TO_STR = bIZ_DATE_TO_STR;
	}
	public void setBIZ_LOCATION_FROM(String bIZ_LOCATION_FROM) {
		BIZ_LOCATION_FROM = bIZ_LOCATION_FROM;
	}
	public void setBIZ_LOCATION_TO(String bIZ_LOCATION_TO) {
		BIZ_LOCATION_TO = bIZ_LOCATION_TO;
	}
	public void setBIZ_PLANE_TYPE(String bIZ_PLANE_TYPE) {
		BIZ_PLANE_TYPE = bIZ_PLANE_TYPE;
	}
	public void setBIZ_REMARK1(String bIZ_REMARK1) {
		BIZ_REMARK1 = bIZ_REMARK1;
	}
	public void setBIZ_REMARK10(String bIZ_REMARK10) {
		BIZ_REMARK10 = bIZ_REMARK10;
	}
	public void setBIZ_REMARK2(String bIZ_REMARK2) {
		BIZ_REMARK2 = bIZ_REMARK2;
	}
	public void setBIZ_REMARK3(String bIZ_REMARK3) {
		BIZ_REMARK3 = bIZ_REMARK3;
	}
	public void setBIZ_REMARK4(String bIZ_REMARK4) {
		BIZ_REMARK4 = bIZ_REMARK4;
	}
	public void setBIZ_REMARK5(String bIZ_REMARK5) {
		BIZ_REMARK5 = bIZ_REMARK5;
	}
	public void setBIZ_REMARK6(String bIZ_REMARK6) {
		BIZ_REMARK6 = bIZ_REMARK6;
	}
	public void setBIZ_REMARK7(String bIZ_REMARK7) {
		BIZ_REMARK7 = bIZ_REMARK7;
	}
	public void setBIZ_REMARK8(String bIZ_REMARK8) {
		BIZ_REMARK8 = bIZ_REMARK8;
	}
	public void setBIZ_REMARK9(String bIZ_REMARK9) {
		BIZ_REMARK9 = bIZ_REMARK9;
	}
	public void setBIZ_RESPONSE_TYPE(String bIZ_RESPONSE_TYPE) {
		BIZ_RESPONSE_TYPE = bIZ_RESPONSE_TYPE;
	}
	public void setBIZ_TYPE(String bIZ_TYPE) {
		BIZ_TYPE = bIZ_TYPE;
	}
	public void setBIZ_USER_NAME(String bIZ_USER_NAME) {
		BIZ_USER_NAME = bIZ_USER_NAME;
	}
	public void setBIZ_USER_PHONE(String bIZ_USER_PHONE) {
		BIZ_USER_PHONE = bIZ_USER_PHONE;
	}
	public void setBOOK_STATUS(String bOOK_STATUS) {
		BOOK_STATUS = bOOK_STATUS;
	}
	public void setCREAT_TIME_STR(String cREAT_TIME_STR) {
		CREAT_TIME_STR = cREAT_TIME_STR;
	}
	public void setCREAT_USER(String cREAT_USER) {
		CREAT_USER = cREAT_USER;
	}
	/**
	 * this.c_id is needed here because the parameter has the same name as the field. The
	 * upper-case setters need no this, since their parameters differ from the field in the case of
	 * the first letter.
	 */
	public void setC_id(Integer c_id) {
		this.c_id = c_id;
	}
	public void setDETAIL_ITEM_CD(String dETAIL_ITEM_CD) {
		DETAIL_ITEM_CD = dETAIL_ITEM_CD;
	}
	public void setDETAIL_MOBILE_ID(String dETAIL_MOBILE_ID) {
		DETAIL_MOBILE_ID = dETAIL_MOBILE_ID;
	}
	/**
	 * Also written with this, because the parameter des shadows the field.
	 */
	public void setDes(String des) {
		this.des = des;
	}
	public void setMOBILE_DEVICE_ID(String mOBILE_DEVICE_ID) {
		MOBILE_DEVICE_ID = mOBILE_DEVICE_ID;
	}
	public void setOther(String other) {
		this.other = other;
	}
	public void setOther1(String other1) {
		this.other1 = other1;
	}
	public void setOther2(String other2) {
		this.other2 = other2;
	}
	/**
	 * The parameter overStandard differs only in its first letter, so plain OverStandard already
	 * names the field.
	 */
	public void setOverStandard(String overStandard) {
		OverStandard = overStandard;
	}
	public void setREMARK(String rEMARK) {
		REMARK = rEMARK;
	}
	public void setR_RECORD_STATUS(String r_RECORD_STATUS) {
		R_RECORD_STATUS = r_RECORD_STATUS;
	}
	public void setSTD_DISCOUNT(String sTD_DISCOUNT) {
		STD_DISCOUNT = sTD_DISCOUNT;
	}
	public void setSTD_EXPENSE(String sTD_EXPENSE) {
		STD_EXPENSE = sTD_EXPENSE;
	}
	public void setSTD_SEATCLASS_NAME(String sTD_SEATCLASS_NAME) {
		STD_SEATCLASS_NAME = sTD_SEATCLASS_NAME;
	}
	public void setSTD_TRIP_STANDARD(String sTD_TRIP_STANDARD) {
		STD_TRIP_STANDARD = sTD_TRIP_STANDARD;
	}
	public void setUPLOAD_TYPE(String uPLOAD_TYPE) {
		UPLOAD_TYPE = uPLOAD_TYPE;
	}
	/**
	 * user is assigned like any other field; nothing here links it to CREAT_USER or BIZ_USER_NAME.
	 */
	public void setUser(String user) {
		this.user = user;
	}


	
	

}
