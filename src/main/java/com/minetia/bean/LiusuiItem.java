/*
 * Links one detail row to its expense and travel apply records and its edit flag, all stored as
 * text that starts empty.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

/**
 * 流水
 */
public class LiusuiItem extends Entity {
	public String DETAIL_MOBILE_ID = "";
	public String EditFlag = "";
	public String ExpenseApplyID = "";
	public String DETAIL_ITEM_ID = "";
	public String TravelApplyID = "";
}
