/*
 * Runs on its own thread to fetch one approval bill's details and cache them locally as a single
 * BillinfoItem row. run() posts the stored login values with the approval node and bill type,
 * swaps straight apostrophes in the reply, and hands it to parseBillInfo. That method copies each
 * present key of "results" into the item and replaces any cached row with the same BizCD. The
 * optional handler receives 1001 on success, on a non-zero responseCode, and whenever the fetch or
 * parse throws. It receives nothing when copying the fields fails.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.os.Handler;

import com.minetia.bean.BillinfoItem;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;
import com.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveDetailTask extends Thread{
	
	Context context;
	/**
	 * May be null; every send below checks it first, so the task can run without anyone listening.
	 */
	Handler handler;
	String approveNode;
	String billType;
	
	public ApproveDetailTask(Context context,String approveNode,String billType,Handler handler){
		this.context=context;
		this.approveNode=approveNode;
		this.billType=billType;
		this.handler=handler;
	}
	
	/**
	 * 数据解析
	 * */
	public Data parseBillInfo(String content) throws JSONException{
		// Data is created empty and returned without any parsed value, so a non-null result only
		// means the row was written; null means the reply was rejected or a field copy failed.
		Data data=new Data();
		JSONObject objRoot=new JSONObject(content);
		// A reply without responseCode counts as success; only a present, non-zero code aborts.
		// For example, responseCode 2 sends 1001, returns null and writes nothing.
		if(objRoot.has("responseCode")){
			if(objRoot.getInt("responseCode")!=0){
				if(handler!=null){
					handler.sendEmptyMessage(1001);
				}			
				return null;
			}		
		}
		// If "results" is missing or is not an object, this throws JSONException out of
		// parseBillInfo; run() catches it and sends 1001.
		JSONObject resulObj=objRoot.getJSONObject("results");		
		BillinfoItem billinfoItem=new BillinfoItem();
		
		// Each key is copied only when present, so absent keys keep the BillinfoItem defaults;
		// getString turns numbers and booleans into their text form.
		try{
			
			if(resulObj.has("ApplyStatusStr")){
				billinfoItem.ApplyStatusStr=resulObj.getString("ApplyStatusStr");
			}
			if(resulObj.has("ApproveTypeStr")){
				billinfoItem.ApproveTypeStr=resulObj.getString("ApproveTypeStr");
			}
			if(resulObj.has("BILL_TYPE_NAME")){
				billinfoItem.BILL_TYPE_NAME=resulObj.getString("BILL_TYPE_NAME");
			}
			if(resulObj.has("ApproveNodeGUID")){
				billinfoItem.ApproveNodeGUID=resulObj.getString("ApproveNodeGUID");
			}
			if(resulObj.has("BizCD")){
				billinfoItem.BizCD=resulObj.getString("BizCD");
			}
			if(resulObj.has("BizID")){
				billinfoItem.BizID=resulObj.getString("BizID");
			}
			if(resulObj.has("ChargeCostCenter")){
				billinfoItem.ChargeCostCenter=resulObj.getString("ChargeCostCenter");
			}
			if(resulObj.has("CostCenterName")){
				billinfoItem.CostCenterName=resulObj.getString("CostCenterName");
			}
			if(resulObj.has("CreatDateStr")){
				billinfoItem.CreatDateStr=resulObj.getString("CreatDateStr");
			}
			if(resulObj.has("Remark")){
				billinfoItem.Remark=resulObj.getString("Remark");
			}
			if(resulObj.has("EmployeeName")){
				billinfoItem.EmployeeName=resulObj.getString("EmployeeName");
			}
			if(resulObj.has("ExpenseClaimReason")){
				billinfoItem.ExpenseClaimReason=resulObj.getString("ExpenseClaimReason");
			}
			if(resulObj.has("FIStatusStr")){
				billinfoItem.FIStatusStr=resulObj.getString("FIStatusStr");
			}
			if(resulObj.has("Project")){
				billinfoItem.Project=resulObj.getString("Project");
			}
			if(resulObj.has("SubmitDateStr")){
				billinfoItem.SubmitDateStr=resulObj.getString("SubmitDateStr");
			}
			if(resulObj.has("SubmitorCD")){
				billinfoItem.SubmitorCD=resulObj.getString("SubmitorCD");
			}
			
			// The list-like entries are kept as their JSON text rather than parsed into objects.
			if(resulObj.has("AmountList")){
				billinfoItem.AmountList=resulObj.getString("AmountList");
			}
			if(resulObj.has("ApproveList")){
				billinfoItem.ApproveList=resulObj.getString("ApproveList");
			}
			if(resulObj.has("GroupList")){
				billinfoItem.GroupList=resulObj.getString("GroupList");
			}
			if(resulObj.has("BookList")){
				billinfoItem.BookList=resulObj.getString("BookList");
			}
			if(resulObj.has("CashList")){
				billinfoItem.CashList=resulObj.getString("CashList");
			}
			if(resulObj.has("ExpenseBillList")){
				billinfoItem.ExpenseBillList=resulObj.getString("ExpenseBillList");
			}
			if(resulObj.has("APPBILLEXPNESEModel")){
				billinfoItem.APPBILLEXPNESEModel=resulObj.getString("APPBILLEXPNESEModel");
			}
			if(resulObj.has("ArrivalSite")){
				billinfoItem.ArrivalSite=resulObj.getString("ArrivalSite");
			}
			if(resulObj.has("DepartureSite")){
				billinfoItem.DepartureSite=resulObj.getString("DepartureSite");
			}
			if(resulObj.has("ArrivalTimeStr")){
				billinfoItem.ArrivalTimeStr=resulObj.getString("ArrivalTimeStr");
			}
			if(resulObj.has("DepartureTimeStr")){
				billinfoItem.DepartureTimeStr=resulObj.getString("DepartureTimeStr");
			}
			if(resulObj.has("NeedReload")){
				billinfoItem.NeedReload=resulObj.getString("NeedReload");
			}
			if(resulObj.has("FIPayDateStr")){
				billinfoItem.FIPayDateStr=resulObj.getString("FIPayDateStr");
			}
			if(resulObj.has("FIPreCashDays")){
				billinfoItem.FIPreCashDays=resulObj.getString("FIPreCashDays");
			}
			if(resulObj.has("FISettleDateStr")){
				billinfoItem.FISettleDateStr=resulObj.getString("FISettleDateStr");
			}
			if(resulObj.has("FISettleOver")){
				billinfoItem.FISettleOver=resulObj.getString("FISettleOver");
			}
			if(resulObj.has("BusinessName")){
				billinfoItem.BusinessName=resulObj.getString("BusinessName");
			}
			if(resulObj.has("ProductionLine")){
				billinfoItem.ProductionLine=resulObj.getString("ProductionLine");
			}
			if(resulObj.has("DistributionChannel")){
				billinfoItem.DistributionChannel=resulObj.getString("DistributionChannel");
			}
			if(resulObj.has("CustomerName")){
				billinfoItem.CustomerName=resulObj.getString("CustomerName");
			}
			if(resulObj.has("SupplierName")){
				billinfoItem.SupplierName=resulObj.getString("SupplierName");
			}
			if(resulObj.has("InternalOrder")){
				billinfoItem.InternalOrder=resulObj.getString("InternalOrder");
			}
			if(resulObj.has("IsDimensionRemark01Active")){
				billinfoItem.IsDimensionRemark01Active=resulObj.getString("IsDimensionRemark01Active");
			}
			
			if(resulObj.has("CustomerID")){
				billinfoItem.CustomerID=resulObj.getString("CustomerID");
			}
			if(resulObj.has("DistributionChannelID")){
				billinfoItem.DistributionChannelID=resulObj.getString("DistributionChannelID");
			}
			if(resulObj.has("BusinessID")){
				billinfoItem.BusinessID=resulObj.getString("BusinessID");
			}
			if(resulObj.has("ProductionLineID")){
				billinfoItem.ProductionLineID=resulObj.getString("ProductionLineID");
			}
			if(resulObj.has("SupplierID")){
				billinfoItem.SupplierID=resulObj.getString("SupplierID");
			}
			if(resulObj.has("InternalOrderID")){
				billinfoItem.InternalOrderID=resulObj.getString("InternalOrderID");
			}
			if(resulObj.has("ProductionModel")){
				billinfoItem.ProductionModel=resulObj.getString("ProductionModel");
			}
			if(resulObj.has("ExpenseClaimReport")){
				billinfoItem.ExpenseClaimReport=resulObj.getString("ExpenseClaimReport");
			}
			if(resulObj.has("DepartureTime")){
				billinfoItem.DepartureTime=resulObj.getString("DepartureTime");
			}
			if(resulObj.has("ArrivalTime")){
				billinfoItem.ArrivalTime=resulObj.getString("ArrivalTime");
			}			
			// Stamps the row with the current user id from preferences so cached bills can be told
			// apart per user.
			billinfoItem.user=PrefsUtil.getString("usernameid");

		}catch(Exception e){
			// This exit sends no handler message, unlike the other failure paths.
			return null;
		}		
		// The filter is built by concatenation with single quotes doubled, e.g. BizCD O'N becomes
		// BizCD='O''N'; String.valueOf turns a null BizCD into the text "null".
		if(DatabaseManager.getInstance().count("BillinfoItem", "BizCD='"+String.valueOf(billinfoItem.BizCD).replace("'", "''")+"'")>0){
			// Delete then insert replaces the cached bill with the same BizCD; an insert failure
			// is only printed, and 1001 is still sent below.
			DatabaseManager.getInstance().delete("BillinfoItem", "BizCD=?", new String[]{billinfoItem.BizCD});
			try{
				DatabaseManager.getInstance().insert(billinfoItem,"BillinfoItem");
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			try{
				DatabaseManager.getInstance().insert(billinfoItem,"BillinfoItem");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		// Success uses the same 1001 code as the failure paths, and the message carries no
		// payload.
		if(handler!=null){
			handler.sendEmptyMessage(1001);
		} 
		return data; 
	}

	@Override
	public void run() {
		// The ""+ prefix means a null preference value is sent as the text "null".
		List<NameValuePair> args= new ArrayList<NameValuePair>();
		args.add(new BasicNameValuePair("uid",""+PrefsUtil.getString("usernameid")));
		args.add(new BasicNameValuePair("pws",""+PrefsUtil.getString("usernamepws")));
		args.add(new BasicNameValuePair("active_uid",""+PrefsUtil.getString("usernameudid")));
		args.add(new BasicNameValuePair("approve_node",approveNode));
		args.add(new BasicNameValuePair("bill_type",billType));
		String json = null;
		try {
			// If the post throws, json stays null, and the next block then fails with a
			// NullPointerException that is reported as 1001.
			json = HttpUtil.post(ApiPaths.downloadBillInfoUrl,args);
			if(ShareApplication.debug){
				System.out.println("--审批详情返回--:"+json);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Every ASCII apostrophe becomes ‘ before parsing, so stored text holds no straight
			// single quotes.
			parseBillInfo(json.replaceAll("'", "‘"));
		} catch (Exception e) {
			e.printStackTrace();
			if(handler!=null){
				handler.sendEmptyMessage(1001);
			}
		}
		// Thread.run() does nothing here because the thread was created without a Runnable target.
		super.run();
	}
	
	

}
