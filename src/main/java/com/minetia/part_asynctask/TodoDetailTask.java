package com.minetia.part_asynctask;

import android.content.Context;
import android.os.Handler;

import com.prefs.PrefsUtil;
import com.minetia.bean.TodoinfoItem;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TodoDetailTask extends Thread {
	Context context;
	Handler handler;
	/**
	 * approveNode and billType are sent unchanged as approve_node and bill_type; the constructor
	 * takes approveNode before billType, so callers must pass them in that order.
	 */
	String approveNode;
	String billType;

	public TodoDetailTask(Context context, String approveNode, String billType, Handler handler) {
		this.context = context;
		this.approveNode = approveNode;
		this.handler = handler;
		this.billType = billType;
	}

	/**
	 * Returns an empty Data on success and null on a nonzero responseCode or a field-copy failure;
	 * the Data never carries the parsed item, which reaches callers only through the database
	 * table.
	 */
	public Data parseTodoDetail(String result) throws JSONException {
		Data data = new Data();
		JSONObject response = new JSONObject(result);
		// A reply without responseCode counts as success and parsing goes on; only a present code
		// other than 0 stops it.
		if (response.has("responseCode")) {
			int responseCode = response.getInt("responseCode");
			if (responseCode != 0) {
				if (handler != null) {
					handler.sendEmptyMessage(1001);
				}

				return null;
			}
		}
		// Throws JSONException to the caller if "results" is absent or not an object, and the
		// caller then sends the message.
		JSONObject objInfo = response.getJSONObject("results");

		TodoinfoItem item = new TodoinfoItem();
		try {

			if (objInfo.has("ApplyStatusStr")) {
				item.ApplyStatusStr = objInfo.getString("ApplyStatusStr");
			}
			if (objInfo.has("ApproveTypeStr")) {
				item.ApproveTypeStr = objInfo.getString("ApproveTypeStr");
			}
			if (objInfo.has("BILL_TYPE_NAME")) {
				item.BILL_TYPE_NAME = objInfo.getString("BILL_TYPE_NAME");
			}
			if (objInfo.has("ApproveNodeGUID")) {
				item.ApproveNodeGUID = objInfo.getString("ApproveNodeGUID");
			}
			if (objInfo.has("BizCD")) {
				item.BizCD = objInfo.getString("BizCD");
			}
			if (objInfo.has("BizID")) {
				item.BizID = objInfo.getString("BizID");
			}
			if (objInfo.has("ChargeCostCenter")) {
				item.ChargeCostCenter = objInfo.getString("ChargeCostCenter");
			}
			if (objInfo.has("CostCenterName")) {
				item.CostCenterName = objInfo.getString("CostCenterName");
			}
			if (objInfo.has("CreatDateStr")) {
				item.CreatDateStr = objInfo.getString("CreatDateStr");
			}
			if (objInfo.has("EmployeeName")) {
				item.EmployeeName = objInfo.getString("EmployeeName");
			}
			if (objInfo.has("ExpenseClaimReason")) {
				item.ExpenseClaimReason = objInfo.getString("ExpenseClaimReason");
			}
			if (objInfo.has("FIStatusStr")) {
				item.FIStatusStr = objInfo.getString("FIStatusStr");
			}
			if (objInfo.has("Project")) {
				item.Project = objInfo.getString("Project");
			}
			if (objInfo.has("SubmitDateStr")) {
				item.SubmitDateStr = objInfo.getString("SubmitDateStr");
			}
			if (objInfo.has("SubmitorCD")) {
				item.SubmitorCD = objInfo.getString("SubmitorCD");
			}
			if (objInfo.has("AmountList")) {
				item.AmountList = objInfo.getString("AmountList");
			}
			if (objInfo.has("ApproveList")) {
				item.ApproveList = objInfo.getString("ApproveList");
			}
			if (objInfo.has("GroupList")) {
				item.GroupList = objInfo.getString("GroupList");
			}
			if (objInfo.has("BookList")) {
				item.BookList = objInfo.getString("BookList");
			}
			if (objInfo.has("CashList")) {
				item.CashList = objInfo.getString("CashList");
			}
			if (objInfo.has("ExpenseBillList")) {
				item.ExpenseBillList = objInfo.getString("ExpenseBillList");
			}
			if (objInfo.has("APPBILLEXPNESEModel")) {
				item.APPBILLEXPNESEModel = objInfo.getString("APPBILLEXPNESEModel");
			}
			if (objInfo.has("ArrivalSite")) {
				item.ArrivalSite = objInfo.getString("ArrivalSite");
			}
			if (objInfo.has("DepartureSite")) {
				item.DepartureSite = objInfo.getString("DepartureSite");
			}
			if (objInfo.has("ArrivalTimeStr")) {
				item.ArrivalTimeStr = objInfo.getString("ArrivalTimeStr");
			}
			if (objInfo.has("DepartureTimeStr")) {
				item.DepartureTimeStr = objInfo.getString("DepartureTimeStr");
			}
			if (objInfo.has("NeedReload")) {
				item.NeedReload = objInfo.getString("NeedReload");
			}
			if (objInfo.has("FIPayDateStr")) {
				item.FIPayDateStr = objInfo.getString("FIPayDateStr");
			}
			if (objInfo.has("FIPreCashDays")) {
				item.FIPreCashDays = objInfo.getString("FIPreCashDays");
			}
			if (objInfo.has("FISettleDateStr")) {
				item.FISettleDateStr = objInfo.getString("FISettleDateStr");
			}
			if (objInfo.has("FISettleOver")) {
				item.FISettleOver = objInfo.getString("FISettleOver");
			}
			if (objInfo.has("BusinessName")) {
				item.BusinessName = objInfo.getString("BusinessName");
			}
			if (objInfo.has("Remark")) {
				item.Remark = objInfo.getString("Remark");
			}
			if (objInfo.has("ProductionLine")) {
				item.ProductionLine = objInfo.getString("ProductionLine");
			}
			if (objInfo.has("DistributionChannel")) {
				item.DistributionChannel = objInfo.getString("DistributionChannel");
			}
			if (objInfo.has("CustomerName")) {
				item.CustomerName = objInfo.getString("CustomerName");
			}
			if (objInfo.has("SupplierName")) {
				item.SupplierName = objInfo.getString("SupplierName");
			}
			if (objInfo.has("InternalOrder")) {
				item.InternalOrder = objInfo.getString("InternalOrder");
			}
			if (objInfo.has("IsDimensionRemark01Active")) {
				item.IsDimensionRemark01Active = objInfo.getString("IsDimensionRemark01Active");
			}
			if (objInfo.has("CustomerID")) {
				item.CustomerID = objInfo.getString("CustomerID");
			}
			if (objInfo.has("DistributionChannelID")) {
				item.DistributionChannelID = objInfo.getString("DistributionChannelID");
			}
			if (objInfo.has("BusinessID")) {
				item.BusinessID = objInfo.getString("BusinessID");
			}
			if (objInfo.has("ProductionLineID")) {
				item.ProductionLineID = objInfo.getString("ProductionLineID");
			}
			if (objInfo.has("SupplierID")) {
				item.SupplierID = objInfo.getString("SupplierID");
			}
			if (objInfo.has("InternalOrderID")) {
				item.InternalOrderID = objInfo.getString("InternalOrderID");
			}
			if (objInfo.has("ProductionModel")) {
				item.ProductionModel = objInfo.getString("ProductionModel");
			}
			if (objInfo.has("ExpenseClaimReport")) {
				item.ExpenseClaimReport = objInfo.getString("ExpenseClaimReport");
			}
			if (objInfo.has("DepartureTime")) {
				item.DepartureTime = objInfo.getString("DepartureTime");
			}
			if (objInfo.has("ArrivalTime")) {
				item.ArrivalTime = objInfo.getString("ArrivalTime");
			}
			if (objInfo.has("TravelApplyPlan")) {
				item.TravelApplyPlan = objInfo.getString("TravelApplyPlan");
			}

			// Stamps the item with the user id read from preferences at parse time, not at request
			// time.
			item.user = PrefsUtil.getString("usernameid");

		} catch (Exception e) {
			// Returns null without notifying the handler and without writing anything, so a
			// receiver waiting for 1001 gets no message on this path.
			return null;
		}
		// replace an existing record with the same BizCD
		if (DatabaseManager.getInstance().count("TodoinfoItem", "BizCD='" + item.BizCD + "'") > 0) {
			DatabaseManager.getInstance().delete("TodoinfoItem", "BizCD=?", new String[] { item.BizCD });
			try {
				// Insert errors are only printed, so a failed insert after the delete leaves no
				// row for this BizCD while the handler is still sent 1001.
				DatabaseManager.getInstance().insert(item, "TodoinfoItem");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				DatabaseManager.getInstance().insert(item, "TodoinfoItem");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Sent after the write has been attempted, so a receiver that reloads from the table sees
		// the new row.
		if (handler != null) {
			handler.sendEmptyMessage(1001);
		}

		return data;
	}

	/**
	 * Thread.run runs a Runnable target only when one was passed, and this constructor passes
	 * none, so super.run() at the end does nothing; start() runs this on a new thread, while
	 * calling run() directly would do the network request on the caller's thread.
	 */
	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Concatenating "" turns a missing preference (null) into the text "null" rather than a
		// null parameter value.
		params.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid") + ""));
		params.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws") + ""));
		params.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid") + ""));
		params.add(new BasicNameValuePair("approve_node", approveNode));
		params.add(new BasicNameValuePair("bill_type", billType));
		String result = null;

		try {

			// Any exception from the post is printed and swallowed, leaving result null for the
			// block below.
			result = HttpUtil.post(ApiPaths.downloadBillInfoUrl, params);
			if (ShareApplication.debug) {
				System.out.println("--审批详情返回--:" + result);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// If the request threw, result is still null and this line throws a
			// NullPointerException; it is caught below and the handler is still sent 1001.
			result = result.replaceAll("'", "‘");
			// Parsing sees the reply after quote replacement, so every stored string carries ‘
			// where the server sent '; a JSONException thrown here lands in the catch below.
			parseTodoDetail(result);
		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) {
				handler.sendEmptyMessage(1001);
			}
		}
		super.run();
	}

}
