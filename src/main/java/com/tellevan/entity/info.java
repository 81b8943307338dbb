/*
 * Entity carrying a code and a msg string, both null until assigned.
 */
package com.tellevan.entity;

public class info extends Entity {

	public String code;
	public String msg;

}
