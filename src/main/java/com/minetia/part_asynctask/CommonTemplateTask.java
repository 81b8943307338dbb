/*
 * Runs on its own thread to download expense templates and replace the contents of the
 * APPTEMPLATEModel table. run() posts the stored login values with biz_type APPTEMPLATEModel to
 * the same endpoint as the city list, swaps straight apostrophes, and calls parseCommonTemplates.
 * That method checks the response code, clears the table, and inserts one CommonItem per "results"
 * entry, tagged with the current user id. Nothing is reported back; failures are only printed.
 */
package com.minetia.part_asynctask;

import android.content.Context;

import com.minetia.bean.CommonItem;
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

public class CommonTemplateTask extends Thread{
	
	String pending="";
	Context context;
	String value;
	
	public CommonTemplateTask(Context context,String value){
		this.context=context;
		this.value=value;
	}
	
	/**
	 * 数据解析
	 * */
	public Data parseCommonTemplates(String content) throws IllegalAccessException, JSONException{
		Data data=new Data();
		JSONObject objRoot=new JSONObject(content);
		// A missing responseCode counts as success; a non-zero code returns before clearing, so
		// the cached templates stay.
		if(objRoot.has("responseCode")){
			if(objRoot.getInt("responseCode")!=0){
				return null;
			}		
		}
		
		// The clear comes before "results" is read, so a reply lacking that array leaves the table
		// empty.
		DatabaseManager.getInstance().clearTable("APPTEMPLATEModel");
		
		
		JSONArray resultsArr=objRoot.getJSONArray("results");
		// Each entry becomes one CommonItem; keys absent from an entry leave that field at its
		// default.
		for(int i=0,size=resultsArr.length();i<size;i++){
			CommonItem item=new CommonItem();
			JSONObject resulObj=resultsArr.getJSONObject(i);
			
			try{
				if(resulObj.has("HAVE_STANDARD")){
					item.HAVE_STANDARD=resulObj.getString("HAVE_STANDARD");
				}
				
				if(resulObj.has("MULT_CURRENCY")){
					item.MULT_CURRENCY=resulObj.getString("MULT_CURRENCY");
				}
				
				if(resulObj.has("STANDARD_UNIT")){
					item.STANDARD_UNIT=resulObj.getString("STANDARD_UNIT");
				}
				
				if(resulObj.has("TEMPLATE_ID")){
					item.TEMPLATE_ID=resulObj.getString("TEMPLATE_ID");
				}
				
				if(resulObj.has("TEMPLATE_NAME")){
					item.TEMPLATE_NAME=resulObj.getString("TEMPLATE_NAME");
				}
				
				if(resulObj.has("TEMPLATE_TYPE_ID")){
					item.TEMPLATE_TYPE_ID=resulObj.getString("TEMPLATE_TYPE_ID");
				}
				
				if(resulObj.has("TEMPLATE_TYPE_NAME")){
					item.TEMPLATE_TYPE_NAME=resulObj.getString("TEMPLATE_TYPE_NAME");
				}
				
				if(resulObj.has("CanHaveTax")){
					item.CanHaveTax=resulObj.getString("CanHaveTax");
				}
				
				if(resulObj.has("IgnoreSupplier")){
					item.IgnoreSupplier=resulObj.getString("IgnoreSupplier");
				}

				// Tags each template with the current user id from preferences.
				item.user=PrefsUtil.getString("usernameid");
			}catch(Exception e){
				// Returning mid-loop keeps only the templates already inserted; later entries are
				// dropped.
				return null;
			}
			DatabaseManager.getInstance().insert(item,"APPTEMPLATEModel");
			
		}		
		return data; 
	}

	@Override
	public void run() {
		List<NameValuePair> args= new ArrayList<NameValuePair>();
		args.add(new BasicNameValuePair("uid",""+PrefsUtil.getString("usernameid")));
		args.add(new BasicNameValuePair("pws",""+PrefsUtil.getString("usernamepws")));
		args.add(new BasicNameValuePair("biz_type","APPTEMPLATEModel"));
		args.add(new BasicNameValuePair("active_uid",""+PrefsUtil.getString("usernameudid")));
		String json = null;
		try {
			// On failure json stays null, and the next block then fails with a
			// NullPointerException that is only printed.
			json = HttpUtil.post(ApiPaths.downloadLocalAltUrl,args);
			if(ShareApplication.debug){
				System.out.println("通用模板:"+json);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Straight apostrophes become ‘ before parsing.
			parseCommonTemplates(json.replaceAll("'", "‘"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.run();
	}
	
	

}
