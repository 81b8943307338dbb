/*
 * Runs on its own thread to download the city list (biz_type APPLOCALModel) and rebuild the
 * citymodel table from it. run() posts the stored login values, swaps straight apostrophes in the
 * reply and calls parseCities. parseCities checks the response code, clears the table, then
 * inserts one CityItem per "results" entry, stamped with the user id and an index letter. No
 * handler is involved, so callers can only observe the outcome through the table; errors are only
 * printed.
 */
package com.minetia.part_asynctask;

import android.content.Context;

import com.minetia.bean.CityItem;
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

public class CityListTask extends Thread{
	
	String pending="";
	Context context;
	String value;
	
	public CityListTask(Context context,String value){
		this.context=context;
		this.value=value;
	}
	
	/**
	 * 数据解析
	 * */
	public Data parseCities(String content) throws IllegalAccessException, JSONException{
		Data data=new Data();
		JSONObject objRoot=new JSONObject(content);
		// A missing responseCode passes; a non-zero one returns before the table is cleared, so
		// the old rows survive.
		if(objRoot.has("responseCode")){
			if(objRoot.getInt("responseCode")!=0){
				return null;
			}		
		}
		
		// The clear happens before "results" is read, so a reply without a "results" array leaves
		// the table empty.
		DatabaseManager.getInstance().clearTable("citymodel");
		
		
		JSONArray resultsArr=objRoot.getJSONArray("results");
		// One row per array entry, in server order; an empty array leaves the table empty.
		for(int i=0,size=resultsArr.length();i<size;i++){
			CityItem city=new CityItem();
			
			JSONObject resulObj=resultsArr.getJSONObject(i);
			
			try{
				
				if(resulObj.has("LOCAL_CITY")){
					city.LOCAL_CITY=resulObj.getString("LOCAL_CITY");
				}
				if(resulObj.has("LOCAL_CN")){
					city.LOCAL_CN=resulObj.getString("LOCAL_CN");
				}
				if(resulObj.has("LOCAL_CODE")){
					city.LOCAL_CODE=resulObj.getString("LOCAL_CODE");
				}
				if(resulObj.has("LOCAL_COUNTRY")){
					city.LOCAL_COUNTRY=resulObj.getString("LOCAL_COUNTRY");
				}
				if(resulObj.has("LOCAL_EN")){
					city.LOCAL_EN=resulObj.getString("LOCAL_EN");
				}
				if(resulObj.has("LOCAL_FULL_NAME")){
					city.LOCAL_FULL_NAME=resulObj.getString("LOCAL_FULL_NAME");
				}
				if(resulObj.has("LOCAL_NAME")){
					city.LOCAL_NAME=resulObj.getString("LOCAL_NAME");
				}
				if(resulObj.has("LOCAL_PROVINCE")){
					city.LOCAL_PROVINCE=resulObj.getString("LOCAL_PROVINCE");
				}
				if(resulObj.has("LOCAL_TYPE")){
					city.LOCAL_TYPE=resulObj.getString("LOCAL_TYPE");
				}
				if(resulObj.has("PARENT_LOCAL")){
					city.PARENT_LOCAL=resulObj.getString("PARENT_LOCAL");
				}
				
				city.user=PrefsUtil.getString("usernameid");
				// CITY_ZIMU holds the upper-cased first character of LOCAL_CN, e.g. "beijing"
				// gives "B". A missing or empty LOCAL_CN leaves CITY_ZIMU unset.
				if(city.LOCAL_CN!=null&&city.LOCAL_CN.length()>0){
					city.CITY_ZIMU=city.LOCAL_CN.substring(0, 1).toUpperCase();
				}
				
			}catch(Exception e){
				// Returning here stops the loop, keeping only the rows inserted before the failing
				// entry.
				return null;
			}
			
			// Anything insert throws leaves parseCities and is printed in run(), which skips the
			// remaining entries.
			DatabaseManager.getInstance().insert(city,"citymodel");
			
		}		
		
		
		return data; 
	}

	@Override
	public void run() {
		List<NameValuePair> args= new ArrayList<NameValuePair>();
		args.add(new BasicNameValuePair("uid",""+PrefsUtil.getString("usernameid")));
		args.add(new BasicNameValuePair("pws",""+PrefsUtil.getString("usernamepws")));
		args.add(new BasicNameValuePair("biz_type","APPLOCALModel"));
		args.add(new BasicNameValuePair("active_uid",""+PrefsUtil.getString("usernameudid")));
		String json = null;
		try {
			// A failed post leaves json null, so the parse call below throws a
			// NullPointerException that is only printed.
			json = HttpUtil.post(ApiPaths.downloadLocalAltUrl,args);
			if(ShareApplication.debug){
				System.out.println("城市列表:"+json);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Apostrophes are swapped for ‘ before parsing.
			parseCities(json.replaceAll("'", "‘"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.run();
	}
	
	

}
