/*
 * Models one step of a document's approval chain: the approver, the node, the comment, the arrival
 * and approval times, the post, the authorised amount, and the node's order and status. Each
 * public field has a getter and a setter, and the class implements raw Comparable, so lists of
 * steps can be sorted with Collections.sort by NodeOrder. Every field starts as an empty string.
 */
package com.minetia.bean;

import com.tellevan.entity.Entity;

/**
 * 单据审批
 */
public class FukuanApproveList extends Entity implements Comparable {
	/**
	 * 审批userGuid
	 */
	public String ApproveGUID = "";
	/**
	 * 审批节点userGUID
	 */
	public String ApproveNodeGUID = "";
	public String ApproveDesc = "";
	public String ApproveTimeStr = "";
	public String ApproveUser = "";
	public String ArriveTimeStr = "";
	public String UserPostName = "";
	public String UserAuthAmount = "";

	public String BizID = "";
	public String NodeOrder = "";
	public String NodeStatusStr = "";
	public String UserName = "";
	public String UserPhoto = "";

	/**
	 * Orders steps by comparing NodeOrder as text, not as numbers, so "10" sorts before "2"
	 * because '1' precedes '2'. The argument is cast to FukuanApproveList, so any other type
	 * throws ClassCastException. A null argument, or a null NodeOrder on either object, throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(Object another) {
		String asString = ((FukuanApproveList) another).getNodeOrder();
		return this.NodeOrder.compareTo(asString);
	}

	public String getApproveDesc() {
		return this.ApproveDesc;
	}

	public String getApproveGUID() {
		return this.ApproveGUID;
	}

	public String getApproveNodeGUID() {
		return this.ApproveNodeGUID;
	}

	public String getApproveTimeStr() {
		return this.ApproveTimeStr;
	}

	public String getApproveUser() {
		return this.ApproveUser;
	}

	public String getArriveTimeStr() {
		return this.ArriveTimeStr;
	}

	public String getBizID() {
		return this.BizID;
	}

	public String getNodeOrder() {
		return this.NodeOrder;
	}

	public String getNodeStatusStr() {
		return this.NodeStatusStr;
	}

	public String getUserAuthAmount() {
		return this.UserAuthAmount;
	}

	public String getUserName() {
		return this.UserName;
	}

	public String getUserPhoto() {
		return this.UserPhoto;
	}

	public String getUserPostName() {
		return this.UserPostName;
	}

	/**
	 * The setters store the given value as is, including null, and a null NodeOrder then makes
	 * compareTo throw for that object.
	 */
	public void setApproveDesc(String approveDesc) {
		this.ApproveDesc = approveDesc;
	}

	public void setApproveGUID(String approveGUID) {
		this.ApproveGUID = approveGUID;
	}

	public void setApproveNodeGUID(String approveNodeGUID) {
		this.ApproveNodeGUID = approveNodeGUID;
	}

	public void setApproveTimeStr(String approveTimeStr) {
		this.ApproveTimeStr = approveTimeStr;
	}

	public void setApproveUser(String approveUser) {
		this.ApproveUser = approveUser;
	}

	public void setArriveTimeStr(String arriveTimeStr) {
		this.ArriveTimeStr = arriveTimeStr;
	}

	public void setBizID(String bizID) {
		this.BizID = bizID;
	}

	public void setNodeOrder(String nodeOrder) {
		this.NodeOrder = nodeOrder;
	}

	public void setNodeStatusStr(String nodeStatusStr) {
		this.NodeStatusStr = nodeStatusStr;
	}

	public void setUserAuthAmount(String userAuthAmount) {
		this.UserAuthAmount = userAuthAmount;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public void setUserPhoto(String userPhoto) {
		this.UserPhoto = userPhoto;
	}

	public void setUserPostName(String userPostName) {
		this.UserPostName = userPostName;
	}
}
