/*
 * Downloads the detail of one document (biz_id plus biz_Type) from the server on a background
 * thread and stores it in the local database, replacing any stored copy. run builds the login and
 * document parameters, posts them, and passes the response to parseDetail or parseBackCashDetail
 * depending on the biz_Type prefix. Each parser checks responseCode, copies the present keys of
 * the "results" object into a bean, then deletes the matching row and inserts the new one. The UI
 * learns of the outcome only through the Handler, which receives message 1001 on success and on
 * most failures alike, so the receiver has to re-read the database to see what changed.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Handler;

import com.prefs.PrefsUtil;
import com.minetia.bean.DanJuinfoItem;
import com.minetia.bean.DanJuinfoItemXJYZ;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be started with start() to run off the calling thread; the Handler is the only channel back
 * to the caller, and every send is guarded so a null Handler is allowed.
 */
public class DanJuDetailTask extends Thread {
	Context context;
	Handler handler;
	String bizId;
	String bizType;
	/**
	 * bizId is sent as biz_id and becomes the BizCD key of the stored detail row; bizType is sent
	 * as biz_Type and also chooses the parser in run.
	 */
	public DanJuDetailTask(Context context, String bizId, String bizType, Handler handler) {
		this.context = context;
		this.bizId = bizId;
		this.bizType = bizType;
		this.handler = handler;
	}

	/**
	 * Parses a detail response and upserts one DanJuinfoItem row keyed by BizCD. JSON syntax
	 * errors and a missing "results" object escape as JSONException to run, which sends 1001.
	 * Errors while copying fields return null with no message at all. run ignores the returned
	 * Data, so the database row and the 1001 message are the real result.
	 */
	public  Data parseDetail(String jsonStr) throws JSONException {
		Data data = new Data();
		
		JSONObject jsonobject = (new JSONObject(jsonStr));
		// A responseCode counts as failure only when the key is present and is not 1. A response
		// without responseCode goes on to be parsed. On failure nothing is written, but 1001 is
		// still sent.
		if (jsonobject.has("responseCode") && (!(1==jsonobject.getInt("responseCode")))) {
			if (handler != null) {
				handler.sendEmptyMessage(1001);
			}
			return null;
		}
		
		
		// This lookup sits outside the try below, so a response with no "results" object throws to
		// run rather than returning null here.
		JSONObject json = ((JSONObject) (jsonobject.getJSONObject("results")));
		DanJuinfoItem infoitem = new DanJuinfoItem();
		// Any exception inside this block returns null before the database is touched and without
		// notifying the Handler, so a caller waiting on 1001 gets no message for this case.
		try {
		// Each key is copied only if present, so absent keys leave the bean's default. getString
		// also turns nested arrays and objects, such as this list, into their JSON text, which is
		// what gets stored.
		if (json.has("ExpenseBILLList")) 
			infoitem.ExpenseBILLList = (json.getString("ExpenseBILLList"));
		
		if (json.has("PreCashDtlList")) 
			infoitem.PreCashDtlList = (json.getString("PreCashDtlList"));
		if (json.has("ApplyBookList")) 
			infoitem.ApplyBookList = (json.getString("ApplyBookList"));
		if (json.has("ApplyDtlList")) 
			infoitem.ApplyDtlList = (json.getString("ApplyDtlList"));	
		if (json.has("LegalUnitID")) 
			infoitem.LegalUnitID = (json.getString("LegalUnitID"));	
		
		if (json.has("LegalUnitCD")) 
			infoitem.LegalUnitCD = (json.getString("LegalUnitCD"));
		if (json.has("TravelApplyID")) 
			infoitem.TravelApplyID = (json.getString("TravelApplyID"));
		if (json.has("TravelApplyCD")) 
			infoitem.TravelApplyCD = (json.getString("TravelApplyCD"));
		if (json.has("IsNeedPreCashApply")) 
			infoitem.IsNeedPreCashApply = (json.getString("IsNeedPreCashApply"));
		if (json.has("EmployeeCD")) 
			infoitem.EmployeeCD = (json.getString("EmployeeCD"));
		
		if (json.has("EmployeeName")) 
			infoitem.EmployeeName = (json.getString("EmployeeName"));
		if (json.has("CreatDate")) 
			infoitem.CreatDate = (json.getString("CreatDate"));	
		if (json.has("SubmitDate")) 
			infoitem.SubmitDate = (json.getString("SubmitDate"));
		if (json.has("ExpenseClaimReason")) 
			infoitem.ExpenseClaimReason = (json.getString("ExpenseClaimReason"));
		if (json.has("Bank")) 
			infoitem.Bank = (json.getString("Bank"));
		
		if (json.has("BankCard")) 
			infoitem.BankCard = (json.getString("BankCard"));
		if (json.has("BankUser")) 
			infoitem.BankUser = (json.getString("BankUser"));	
		if (json.has("ProjectID")) 
			infoitem.ProjectID = (json.getString("ProjectID"));
		if (json.has("Project")) 
			infoitem.Project = (json.getString("Project"));
		if (json.has("ChargeCostCenterID")) 
			infoitem.ChargeCostCenterID = (json.getString("ChargeCostCenterID"));
		
		if (json.has("ChargeCostCenter")) 
			infoitem.ChargeCostCenter = (json.getString("ChargeCostCenter"));
		if (json.has("Remark")) 
			infoitem.Remark = (json.getString("Remark"));	
		if (json.has("PaymentMethodID")) 
			infoitem.PaymentMethodID = (json.getString("PaymentMethodID"));
		if (json.has("PaymentMethod")) 
			infoitem.PaymentMethod = (json.getString("PaymentMethod"));
		if (json.has("SettleMethod")) 
			infoitem.SettleMethod = (json.getString("SettleMethod"));
		
		if (json.has("PreCashModel")) 
			infoitem.PreCashModel = (json.getString("PreCashModel"));
		if (json.has("ApproveType")) 
			infoitem.ApproveType = (json.getString("ApproveType"));	
		if (json.has("DepartureTime")) 
			infoitem.DepartureTime = (json.getString("DepartureTime"));
		if (json.has("DepartureSiteCD")) 
			infoitem.DepartureSiteCD = (json.getString("DepartureSiteCD"));
		if (json.has("DepartureSite")) 
			infoitem.DepartureSite = (json.getString("DepartureSite"));
		
		if (json.has("ArrivalTime")) 
			infoitem.ArrivalTime = (json.getString("ArrivalTime"));
		if (json.has("ArrivalSiteCD")) 
			infoitem.ArrivalSiteCD = (json.getString("ArrivalSiteCD"));	
		if (json.has("ArrivalSite")) 
			infoitem.ArrivalSite = (json.getString("ArrivalSite"));
		if (json.has("TravelApplyPlan")) 
			infoitem.TravelApplyPlan = (json.getString("TravelApplyPlan"));
		if (json.has("Travel_DETAIL_MOBILE_ID")) 
			infoitem.Travel_DETAIL_MOBILE_ID = (json.getString("Travel_DETAIL_MOBILE_ID"));
		
		if (json.has("ExpenseCashList")) 
			infoitem.ExpenseCashList = (json.getString("ExpenseCashList"));
		if (json.has("MOBILE_DEVICE_ID")) 
			infoitem.MOBILE_DEVICE_ID = (json.getString("MOBILE_DEVICE_ID"));	
		if (json.has("DETAIL_MOBILE_ID")) 
			infoitem.DETAIL_MOBILE_ID = (json.getString("DETAIL_MOBILE_ID"));
		if (json.has("NeedUpdateList")) 
			infoitem.NeedUpdateList = (json.getString("NeedUpdateList"));
		if (json.has("EditFlag")) 
			infoitem.EditFlag = (json.getString("EditFlag"));
		
		if (json.has("Children")) 
			infoitem.Children = (json.getString("Children"));
		if (json.has("IsSelected")) 
			infoitem.IsSelected = (json.getString("IsSelected"));	
		if (json.has("TravelModel")) 
			infoitem.TravelModel = (json.getString("TravelModel"));
		if (json.has("BusinessName")) 
			infoitem.BusinessName = (json.getString("BusinessName"));
		if (json.has("ProductionLine")) 
			infoitem.ProductionLine = (json.getString("ProductionLine"));
		
		if (json.has("DistributionChannel")) 
			infoitem.DistributionChannel = (json.getString("DistributionChannel"));
		if (json.has("CustomerName")) 
			infoitem.CustomerName = (json.getString("CustomerName"));	
		if (json.has("SupplierName")) 
			infoitem.SupplierName = (json.getString("SupplierName"));
		if (json.has("InternalOrder")) 
			infoitem.InternalOrder = (json.getString("InternalOrder"));
		if (json.has("DimensionRemark01")) 
			infoitem.DimensionRemark01 = (json.getString("DimensionRemark01"));
		
		if (json.has("CustomerID")) 
			infoitem.CustomerID = (json.getString("CustomerID"));
		if (json.has("DistributionChannelID")) 
			infoitem.DistributionChannelID = (json.getString("DistributionChannelID"));	
		if (json.has("BusinessID")) 
			infoitem.BusinessID = (json.getString("BusinessID"));
		if (json.has("ProductionLineID")) 
			infoitem.ProductionLineID = (json.getString("ProductionLineID"));
		if (json.has("SupplierID")) 
			infoitem.SupplierID = (json.getString("SupplierID"));
		
		if (json.has("InternalOrderID")) 
			infoitem.InternalOrderID = (json.getString("InternalOrderID"));
		if (json.has("ProductionModel")) 
			infoitem.ProductionModel = (json.getString("ProductionModel"));	
		if (json.has("PRECASH_DETAIL_MOBILE_ID")) 
			infoitem.PRECASH_DETAIL_MOBILE_ID = (json.getString("PRECASH_DETAIL_MOBILE_ID"));
		if (json.has("ExpenseClaimReport")) 
			infoitem.ExpenseClaimReport = (json.getString("ExpenseClaimReport"));
		
		// The key comes from the requested bizId, not from the response, so the stored row always
		// matches what the caller asked for.
		infoitem.BizCD = (bizId);
		// Each row is tagged with the logged-in user id from preferences.
		infoitem.user = (String) PrefsUtil.getString("usernameid");
		} catch (Exception e) {
			return null;
		}
		// Replace-by-key: count escapes BizCD into a literal, and delete binds it as an argument.
		// Both branches end in the same insert, so the row holds the new data whether one existed
		// or not. For example, bizId "A1" that is already stored is deleted and then re-inserted.
		// An insert failure is only printed, but 1001 is still sent.
		long total = DatabaseManager.getInstance().count("DanJuinfoItem", "BizCD=" + DatabaseUtils.sqlEscapeString(String.valueOf(infoitem.BizCD)));
		if (total > 0) {
			DatabaseManager.getInstance().delete("DanJuinfoItem", "BizCD=?", new String[] {infoitem.BizCD});
			try {
				DatabaseManager.getInstance().insert(infoitem, "DanJuinfoItem");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				DatabaseManager.getInstance().insert(infoitem, "DanJuinfoItem");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 1001 is the same code used for the responseCode failure above, so it signals that the
		// attempt finished, not that it succeeded.
		if (handler != null) {
			handler.sendEmptyMessage(1001);
		}
		return data;
	}
	
	/**
	 * Same flow as parseDetail, but it fills a DanJuinfoItemXJYZ and upserts it into its own
	 * table. The key is DETAIL_MOBILE_ID taken from the response, not bizId.
	 */
	public  Data parseBackCashDetail(String jsonStr) throws JSONException {
		Data data = new Data();
		
		JSONObject jsonobject = (new JSONObject(jsonStr));
		if (jsonobject.has("responseCode") && (!(1==jsonobject.getInt("responseCode")))) {
			if (handler != null) {
				handler.sendEmptyMessage(1001);
			}
			return null;
		}
		
		
		JSONObject json = ((JSONObject) (jsonobject.getJSONObject("results")));
		// This bean gets no BizCD, so the row can only be found again by the DETAIL_MOBILE_ID the
		// server returned.
		DanJuinfoItemXJYZ infoitem = new DanJuinfoItemXJYZ();
		try {

		if (json.has("BackCashDtlList")) 
			infoitem.BackCashDtlList = (json.getString("BackCashDtlList"));
		if (json.has("SettleMethod")) 
			infoitem.SettleMethod = (json.getString("SettleMethod"));
		if (json.has("PreCashModel")) 
			infoitem.PreCashModel = (json.getString("PreCashModel"));
		if (json.has("PRECASH_DETAIL_MOBILE_ID")) 
			infoitem.PRECASH_DETAIL_MOBILE_ID = (json.getString("PRECASH_DETAIL_MOBILE_ID"));
		if (json.has("LegalUnitID")) 
			infoitem.LegalUnitID = (json.getString("LegalUnitID"));
		if (json.has("LegalUnitCD")) 
			infoitem.LegalUnitCD = (json.getString("LegalUnitCD"));
		if (json.has("BackCashApplyID")) 
			infoitem.BackCashApplyID = (json.getString("BackCashApplyID"));
		if (json.has("BackCashApplyCD"))
			infoitem.BackCashApplyCD = (json.getString("BackCashApplyCD"));
		if (json.has("PreCashApplyID")) 
			infoitem.PreCashApplyID = (json.getString("PreCashApplyID"));
		if (json.has("PreCashApplyCD")) 
			infoitem.PreCashApplyCD = (json.getString("PreCashApplyCD"));
		if (json.has("EmployeeCD")) 
			infoitem.EmployeeCD = (json.getString("EmployeeCD"));
		if (json.has("EmployeeName")) 
			infoitem.EmployeeName = (json.getString("EmployeeName"));
		if (json.has("CreatDate")) 
			infoitem.CreatDate = (json.getString("CreatDate"));
		if (json.has("ExpenseClaimReason")) 
			infoitem.ExpenseClaimReason = (json.getString("ExpenseClaimReason"));
		if (json.has("Bank")) 
			infoitem.Bank = (json.getString("Bank"));
		if (json.has("BankCard")) 
			infoitem.BankCard = (json.getString("BankCard"));
		if (json.has("BankUser")) 
			infoitem.BankUser = (json.getString("BankUser"));
		if (json.has("ProjectID")) 
			infoitem.ProjectID = (json.getString("ProjectID"));
		if (json.has("Project")) 
			infoitem.Project = (json.getString("Project"));
		if (json.has("ChargeCostCenterID")) 
			infoitem.ChargeCostCenterID = (json.getString("ChargeCostCenterID"));
		if (json.has("ChargeCostCenter")) 
			infoitem.ChargeCostCenter = (json.getString("ChargeCostCenter"));
		if (json.has("Remark")) 
			infoitem.Remark = (json.getString("Remark"));
		if (json.has("PaymentMethodID")) 
			infoitem.PaymentMethodID = (json.getString("PaymentMethodID"));
		if (json.has("PaymentMethod")) 
			infoitem.PaymentMethod = (json.getString("PaymentMethod"));
		if (json.has("ApproveType")) 
			infoitem.ApproveType = (json.getString("ApproveType"));
		if (json.has("DETAIL_MOBILE_ID")) 
			infoitem.DETAIL_MOBILE_ID = (json.getString("DETAIL_MOBILE_ID"));
		if (json.has("ApproveType")) 
			infoitem.ApproveType = (json.getString("ApproveType"));	
		if (json.has("BusinessName")) 
			infoitem.BusinessName = (json.getString("BusinessName"));
		if (json.has("ProductionLine")) 
			infoitem.ProductionLine = (json.getString("ProductionLine"));
		if (json.has("DistributionChannel")) 
			infoitem.DistributionChannel = (json.getString("DistributionChannel"));
		if (json.has("CustomerName")) 
			infoitem.CustomerName = (json.getString("CustomerName"));
		if (json.has("SupplierName")) 
			infoitem.SupplierName = (json.getString("SupplierName"));
		if (json.has("InternalOrder")) 
			infoitem.InternalOrder = (json.getString("InternalOrder"));
		if (json.has("DimensionRemark01")) 
			infoitem.DimensionRemark01 = (json.getString("DimensionRemark01"));
		if (json.has("CustomerID")) 
			infoitem.CustomerID = (json.getString("CustomerID"));
		if (json.has("DistributionChannelID")) 
			infoitem.DistributionChannelID = (json.getString("DistributionChannelID"));	
		if (json.has("BusinessID")) 
			infoitem.BusinessID = (json.getString("BusinessID"));
		if (json.has("ProductionLineID")) 
			infoitem.ProductionLineID = (json.getString("ProductionLineID"));
		if (json.has("SupplierID")) 
			infoitem.SupplierID = (json.getString("SupplierID"));
		if (json.has("InternalOrderID")) 
			infoitem.InternalOrderID = (json.getString("InternalOrderID"));
		if (json.has("ProductionModel")) 
			infoitem.ProductionModel = (json.getString("ProductionModel"));
		
		infoitem.user = (String) PrefsUtil.getString("usernameid");

		} catch (Exception e) {
			return null;
		}
		// Replace-by-key on DETAIL_MOBILE_ID. When two responses carry the same DETAIL_MOBILE_ID,
		// the later one overwrites the earlier row even if their bizIds differ.
		long total = DatabaseManager.getInstance().count("DanJuinfoItemXJYZ", "DETAIL_MOBILE_ID=" + DatabaseUtils.sqlEscapeString(String.valueOf(infoitem.DETAIL_MOBILE_ID)));
		if (total > 0) {
			DatabaseManager.getInstance().delete("DanJuinfoItemXJYZ", "DETAIL_MOBILE_ID=?", new String[] {infoitem.DETAIL_MOBILE_ID});
			try {
				DatabaseManager.getInstance().insert(infoitem, "DanJuinfoItemXJYZ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				DatabaseManager.getInstance().insert(infoitem, "DanJuinfoItemXJYZ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// As in parseDetail, 1001 is sent after the write, whether or not the insert succeeded.
		if (handler != null) {
			handler.sendEmptyMessage(1001);
		}

		return data;
	}
	@Override
	public void run() {
		// The stored credentials go with every request. Prefixing with "" turns a null preference
		// into the text "null" instead of failing.
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", "" + PrefsUtil.getString("usernameid")));
		params.add(new BasicNameValuePair("pws", "" + PrefsUtil.getString("usernamepws")));
		params.add(new BasicNameValuePair("active_uid", "" + PrefsUtil.getString("usernameudid")));
		params.add(new BasicNameValuePair("biz_id", bizId));
		params.add(new BasicNameValuePair("biz_Type", bizType));
		String result = null;
		try {
			
			// A failed post is only printed, which leaves result null. The replaceAll below then
			// throws NullPointerException, and the catch at the end turns that into message 1001.
			result = HttpUtil.post(ApiPaths.downloadBizInfoUrl, params);
			if (ShareApplication.debug) System.out.println("--我的单据详情返回ID:" + bizId + ";内容;" + result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Every ASCII apostrophe in the response becomes ‘ (U+2018) before parsing, so none of
			// the stored strings contain a ' character.
			result = result.replaceAll("'", "‘");
			// Only a bizType starting with T_BackCashApplyMst reaches parseBackCashDetail; every
			// other bizType, including unknown ones, goes to parseDetail. For example,
			// "T_BackCashApplyMst_X" takes the back-cash branch, while "T_Other" takes the detail
			// branch.
			if (bizType.startsWith("T_TravelApplyMst") || bizType.startsWith("T_PreCashApplyMst")
					|| !bizType.startsWith("T_BackCashApplyMst")) {
				/** 解析单据详情 **/
				parseDetail(result);
			} else {
				// 解析返现申请
				parseBackCashDetail(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Network, parse and JSON errors all end here with the same 1001 the success path
			// sends.
			if (handler != null) {
				handler.sendEmptyMessage(1001);
			}
		}

		// This class is built without a Runnable, so Thread.run has no target to call and this
		// line does nothing.
		super.run();
	}
	
}
