/*
 * Holds one employee profile as public strings that start empty, plus an Integer c_id that is null
 * until assigned. It has no accessors, so callers read and write the fields directly.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

@SuppressWarnings("serial")
public class UserItem extends Entity {
	public Integer  	c_id;
	public String  	CompanyName          = "";
	public String  	EmployeeID           = "";
	public String  	EmployeePhoto        = "";
	public String  	EmployeeName         = "";
	public String  	CellPhone            = "";
	public String  	Email                = "";
	public String  	Post                 = "";
	public String  	IDCard               = "";
	public String  	PassportCard         = "";
	public String  	Bank                 = "";
	public String  	BankCard             = "";
	public String  	CostCenterID         = "";
	public String  	CostCenterName       = "";
	public String  	CtripCardType        = "";
	
	/**
	 * other, other1 and other2 carry no fixed meaning in this class.
	 */
	public String  	other                = "";
	public String  	other1               = "";
	public String  	other2               = "";
	
	
}
