/*
 * Plain data holder with three string fields, each read and written through a matching getter and
 * setter.
 */
package com.minetia.approve.model;

public class Head extends BaseModel {
	public String getActive_uid() {
		return Active_uid;
	}

	public String getPws() {
		return Pws;
	}

	public String getUid() {
		return Uid;
	}

	public void setActive_uid(String Active_uid) {
		this.Active_uid = Active_uid;
	}

	public void setPws(String Pws) {
		this.Pws = Pws;
	}

	public void setUid(String Uid) {
		this.Uid = Uid;
	}

	/**
	 * Each field stays null until its setter is called.
	 */
	private String Active_uid;
	private String Pws;
	private String Uid;

}
