/*
 * Carries one organisation unit's codes, link and names, exposed only through getters.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class BranchListEntity extends Entity {

	/**
	 * 二级单位
	 */
	private String NoOrgName;
	/**
	 * 单位链接
	 */
	private String OAOrgGUID;
	/**
	 * 单位编号
	 */
	private String OrgCD;
	/**
	 * 单位GUID
	 */
	private String OrgGUID;
	/**
	 * 单位名称
	 */
	private String OrgName;

	/**
	 * The fields have no initializer and no method here assigns them, so each getter returns null
	 * until a value is set.
	 */
	public String getNoOrgName() {
		return NoOrgName;
	}

	public String getOAOrgGUID() {
		return OAOrgGUID;
	}

	public String getOrgCD() {
		return OrgCD;
	}

	public String getOrgGUID() {
		return OrgGUID;
	}

	public String getOrgName() {
		return OrgName;
	}

}
