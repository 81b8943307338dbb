/*
 * Entity with four public string fields, all null until assigned.
 */
package com.tellevan.entity;

public class webinfo extends Entity {

	public String username;
	public String userid;
	public String sname;
	public String mark;
	
}
