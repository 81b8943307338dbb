/*
 * Holds login and registration input and a server address as public strings that start empty; it
 * has no methods.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

@SuppressWarnings("serial")
public class UserLoginItem extends Entity {
	/**
	 * The serialVersionUID is fixed at 1L. If instances are serialized, adding or removing fields
	 * keeps this id unchanged.
	 */
	private static final long serialVersionUID = 1L;
	
	public String  	mobile_phone               = "";
	public String  	legal_unit                 = "";
	public String  	invite_code                = "";
	public String  	captchas_code              = "";
	public String  	base_server_url            = "";
	public String  	legal_unit_name            = "";
	public String  	nid                        = "";
	public String  	uid                        = "";
	
	public String  	other                      = "";
	public String  	other1                     = "";
	public String  	other2                     = "";
	
}
