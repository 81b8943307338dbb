/*
 * Holds one static lookup entry as public strings that start empty, a user tag, and an Integer
 * c_id that is null until assigned; it has no methods.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

@SuppressWarnings("serial")
public class UnitItem extends Entity {
	public Integer  	c_id;
	public String  	STATIC_CD                  = "";
	public String  	STATIC_LOGO                = "";
	public String  	STATIC_ORDER               = "";
	public String  	STATIC_VALUE               = "";
	public String  	TYPE_CD                    = "";
	
	public String  	user                       = "";//标示是哪一个用户的
	
	
}
