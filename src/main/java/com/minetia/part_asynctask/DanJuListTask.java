/*
 * Downloads the current user's document list on a background thread and mirrors it into the local
 * DanJuItem table. run posts the stored credentials, and parseList walks the "results" array,
 * replacing each row by BizCD. Rows whose R_RECORD_STATUS is "-1" are removed instead of stored.
 * The Handler receives 1001 when parsing finishes or the server rejects the request, and 1004 when
 * an exception escapes.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Handler;

import com.prefs.PrefsUtil;
import com.minetia.bean.DanJuItem;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DanJuListTask extends Thread {
	Context context;
	Handler handler;
	String bizId;
	public DanJuListTask(Context context, String bizId, Handler handler) {
		this.context = context;
		this.bizId = bizId;
		this.handler = handler;
	}

	/**
	 * Handles each array element on its own: builds a DanJuItem, deletes any row with the same
	 * BizCD, then re-inserts it unless it is marked "-1". An empty array writes nothing but still
	 * sends 1001.
	 */
	public  Data parseList(String jsonStr) throws JSONException {
		Data data = new Data();
		
		JSONObject jsonobject = (new JSONObject(jsonStr));
		
		if (jsonobject.has("responseCode") && (!(1==jsonobject.getInt("responseCode")))) {
			if (handler != null) {
				handler.sendEmptyMessage(1001);
			}
			return null;
		}
		
	

		JSONArray results = jsonobject.getJSONArray("results");
		int leader = (results.length());
		
		
		for (int counter = 0; counter < leader; counter++) {
			
			DanJuItem infoitem = new DanJuItem();
			JSONObject json = (JSONObject) results.getJSONObject(counter);
			try {
			if (json.has("BILL_TYPE_NAME")) 
				infoitem.BILL_TYPE_NAME = (json.getString("BILL_TYPE_NAME"));
			if (json.has("BizCD")) 
				infoitem.BizCD = (json.getString("BizCD"));
			if (json.has("CreatDateStr")) 
				infoitem.CreatDateStr = (json.getString("CreatDateStr"));
			if (json.has("SubmitDateStr")) 
				infoitem.SubmitDateStr = (json.getString("SubmitDateStr"));
			if (json.has("ExpenseClaimReason")) 
				infoitem.ExpenseClaimReason = (json.getString("ExpenseClaimReason"));
			if (json.has("R_RECORD_STATUS")) 
				infoitem.R_RECORD_STATUS = (json.getString("R_RECORD_STATUS"));
			if (json.has("ApplyStatusStr")) 
				infoitem.ApplyStatusStr = (json.getString("ApplyStatusStr"));
			if (json.has("FIStatusStr")) 
				infoitem.FIStatusStr = (json.getString("FIStatusStr"));
			if (json.has("SubmitorCD")) 
				infoitem.SubmitorCD = (json.getString("SubmitorCD"));
			if (json.has("NeedReload")) 
				infoitem.NeedReload = (json.getString("NeedReload"));
			if (json.has("DETAIL_MOBILE_ID")) 
				infoitem.DETAIL_MOBILE_ID = (json.getString("DETAIL_MOBILE_ID"));
			if (json.has("LastStatusDesc")) 
				infoitem.LastStatusDesc = (json.getString("LastStatusDesc"));
			infoitem.user = (String) PrefsUtil.getString("usernameid");
			} catch (Exception e) {
				// Returns at once with no Handler message. Rows written for earlier elements stay,
				// and later elements are not processed.
				return null;
			}
			
			// The count uses BizCD escaped as a literal, and the delete binds it as an argument.
			// If the response lacks BizCD, String.valueOf compares against the text "null".
			long total = DatabaseManager.getInstance().count("DanJuItem", "BizCD=" + DatabaseUtils.sqlEscapeString(String.valueOf(infoitem.BizCD)));
			if (total > 0) {
				DatabaseManager.getInstance().delete("DanJuItem", "BizCD=?", new String[] {infoitem.BizCD});
				try {
					// A status of "-1" turns the replace into a pure delete. For example, a stored
					// BizCD "B7" that returns with R_RECORD_STATUS "-1" is removed and not
					// re-inserted.
					if(!infoitem.R_RECORD_STATUS.equals("-1"))
						DatabaseManager.getInstance().insert(infoitem, "DanJuItem");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					if(!infoitem.R_RECORD_STATUS.equals("-1"))
						DatabaseManager.getInstance().insert(infoitem, "DanJuItem");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		if (handler != null) {
			handler.sendEmptyMessage(1001);
		}
		return data;
	}

	@Override
	public void run() {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("uid", "" + PrefsUtil.getString("usernameid")));
		params.add(new BasicNameValuePair("pws", "" + PrefsUtil.getString("usernamepws")));
		params.add(new BasicNameValuePair("active_uid", "" + PrefsUtil.getString("usernameudid")));
		
		try {
			String result = HttpUtil.post(ApiPaths.downloadBizListV2Url, params);
			if (ShareApplication.debug) System.out.println("--我的单据流水返回--:" + result);
			// As in DanJuDetailTask, ASCII apostrophes become ‘ before parsing.
			result = result.replaceAll("'", "‘");
			parseList(result);
		} catch (Exception e) {
			e.printStackTrace();
			if (handler != null) {
				// 1004 here, unlike the detail task, separates an exception (network failure, null
				// result, or JSON error) from the 1001 of a completed parse.
				handler.sendEmptyMessage(1004);
			}
		}
			
		super.run();
	}
	
}
