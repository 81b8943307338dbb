/*
 * Holds one employee entry with a Choice string. It is a single item despite its name, and it
 * exposes its fields both directly and through plain getters and setters.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

@SuppressWarnings("serial")
public class employeeList extends Entity {
	/**
	 * c_id stays null until setC_id is called.
	 */
	public Integer  	c_id;
	public String  	EmployeeID         = "";
	public String  	EmployeeName         = "";
	public String  	Choice         = "";

	
	public Integer getC_id() {
		return c_id;
	}
	public String getChoice() {
		return Choice;
	}
	public String getEmployeeID() {
		return EmployeeID;
	}
	public String getEmployeeName() {
		return EmployeeName;
	}
	public void setC_id(Integer c_id) {
		this.c_id = c_id;
	}
	/**
	 * Assigns without this, since the parameter choice differs from the field Choice in case.
	 */
	public void setChoice(String choice) {
		Choice = choice;
	}
	public void setEmployeeID(String employeeID) {
		EmployeeID = employeeID;
	}
	public void setEmployeeName(String employeeName) {
		EmployeeName = employeeName;
	}

}
