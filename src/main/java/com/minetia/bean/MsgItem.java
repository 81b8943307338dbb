/*
 * Holds one message with its title, text, type, timestamps, read state, links to a document and a
 * device, and spare text slots, each starting as an empty string.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

public class MsgItem extends Entity {
	public String user = "";
	public String BizCD = "";
	public String ImagePath = "";
	public String MOBILE_DEVICE_ID = "";
	public String MsgDesc = "";
	public String MsgIsGet = "";
	public String MsgIsGetTime = "";
	public String MsgTimeStr = "";
	public String MsgTitle = ""; // 标题
	public String MsgType = ""; // 是0:通知审批。是1:消息（面向所有人，里程碑达成情况）。是2:消息（面向单据申请人，发票提交提醒）。是3:消息（面向财务，发票确认退回）。
							// 是4:消息（面向所有人，最新版本通知）。是9:消息（面向全部员工，弹窗广告）。是99:转发。
	public String MsgUserID = "";
	public String NodeStatusStr = "";
	public String other = "";
	public String other1 = "";
	public String other2 = "";
	/**
	 * c_id is the only non-String field and stays null until set.
	 */
	public Integer c_id;

	public String MailID = "";// 相当于BizCD
	public String MsgID = "";
}
