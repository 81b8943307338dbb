/*
 * Runs on its own thread to download travel expense standards and rebuild the TRIPSTANDARDModel
 * table. run() posts the stored login values with biz_type TRIPSTANDARDModel to downloadLocalUrl,
 * a different endpoint from the city and template tasks. It swaps straight apostrophes and calls
 * parseTripStandards. That method checks the response code, clears the table, and inserts one
 * TRIPSTANDARDModel per "results" entry. No handler is notified; errors are only printed.
 */
package com.minetia.part_asynctask;

import android.content.Context;

import com.minetia.bean.TRIPSTANDARDModel;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripStandardTask extends Thread{
	
	Context context;
	String value;
	
	public TripStandardTask(Context context,String value){
		this.context=context;
		this.value=value;
	}
	
	/**
	 * 数据解析
	 * */
	public Data parseTripStandards(String content) throws IllegalAccessException, JSONException{
		Data data=new Data();
		JSONObject objRoot=new JSONObject(content);
		// Only a present, non-zero responseCode aborts, and it does so before the clear, so
		// existing standards remain.
		if(objRoot.has("responseCode")){
			if(objRoot.getInt("responseCode")!=0){
				return null;
			}		
		}
		
		// The table is emptied before "results" is read; a reply without that array leaves it
		// empty.
		DatabaseManager.getInstance().clearTable("TRIPSTANDARDModel");
		
		
		JSONArray resultsArr=objRoot.getJSONArray("results");
		// Every array entry is inserted as a separate row; all values, including DISCOUNT and
		// STANDARD_EXPENSE, are kept as strings.
		for(int i=0,size=resultsArr.length();i<size;i++){
			TRIPSTANDARDModel tripstandard=new TRIPSTANDARDModel();
			JSONObject resulObj=resultsArr.getJSONObject(i);
			try{
				if(resulObj.has("ClaimCurrency")){
					tripstandard.ClaimCurrency=resulObj.getString("ClaimCurrency");
				}
				if(resulObj.has("LOCAL_CODE")){
					tripstandard.LOCAL_CODE=resulObj.getString("LOCAL_CODE");
				}
				if(resulObj.has("LOCAL_NAME")){
					tripstandard.LOCAL_NAME=resulObj.getString("LOCAL_NAME");
				}
				if(resulObj.has("STANDARD_EXPENSE")){
					tripstandard.STANDARD_EXPENSE=resulObj.getString("STANDARD_EXPENSE");
				}
				if(resulObj.has("SEATCLASS_ID")){
					tripstandard.SEATCLASS_ID=resulObj.getString("SEATCLASS_ID");
				}
				if(resulObj.has("STANDARD_UNIT")){
					tripstandard.STANDARD_UNIT=resulObj.getString("STANDARD_UNIT");
				}
				if(resulObj.has("TEMPLATE_ID")){
					tripstandard.TEMPLATE_ID=resulObj.getString("TEMPLATE_ID");
				}
				if(resulObj.has("TEMPLATE_NAME")){
					tripstandard.TEMPLATE_NAME=resulObj.getString("TEMPLATE_NAME");
				}
				if(resulObj.has("DISCOUNT")){
					tripstandard.DISCOUNT=resulObj.getString("DISCOUNT");
				}
				if(resulObj.has("SEATCLASS_NAME")){
					tripstandard.SEATCLASS_NAME=resulObj.getString("SEATCLASS_NAME");
				}
				// Each row carries the current user id from preferences.
				tripstandard.user=PrefsUtil.getString("usernameid");
			}catch(Exception e){
				// An exception while copying fields ends the whole parse, keeping only earlier
				// rows.
				return null;
			}
			DatabaseManager.getInstance().insert(tripstandard,"TRIPSTANDARDModel");
		}		
		return data; 
	}

	@Override
	public void run() {
		List<NameValuePair> args= new ArrayList<NameValuePair>();
		args.add(new BasicNameValuePair("uid",""+PrefsUtil.getString("usernameid")));
		args.add(new BasicNameValuePair("pws",""+PrefsUtil.getString("usernamepws")));
		args.add(new BasicNameValuePair("biz_type","TRIPSTANDARDModel"));
		args.add(new BasicNameValuePair("active_uid",""+PrefsUtil.getString("usernameudid")));
		String json = null;
		try {
			// If the post throws, json remains null and the parse below throws a
			// NullPointerException that is only printed.
			json = HttpUtil.post(ApiPaths.downloadLocalUrl,args);
			if(ShareApplication.debug){
				System.out.println("-差旅标准费-:"+json);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Apostrophes are replaced with ‘ before parsing, as in the other download tasks.
			parseTripStandards(json.replaceAll("'", "‘"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.run();
	}
	
	

}
