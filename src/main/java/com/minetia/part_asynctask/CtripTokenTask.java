/*
 * Runs on its own thread to request a booking token, posting the stored login values plus the
 * booking fields of a CtripRequest. The reply goes to the handler instead of the database. On
 * success it sends what 1001 with the string "AppKey;Token" in obj; it sends 1004 when the
 * response code is not 1 or when the fetch or parse throws.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.minetia.bean.CtripRequest;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;
import com.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CtripTokenTask extends Thread{
	
	Context context;
	Handler handler;
	/**
	 * Must be non-null before run() starts; its fields are sent exactly as they are.
	 */
	CtripRequest request;
	
	public CtripTokenTask(Context context,Handler handler,CtripRequest request){
		this.context=context;
		this.handler=handler;
		this.request=request;
	}
	
	/**
	 * 数据解析
	 * */
	public Data parseToken(String content) throws JSONException{
		Data data=new Data();
		JSONObject objRoot=new JSONObject(content);
		// Success here is responseCode 1, not 0. A reply without the code also proceeds.
		if(objRoot.has("responseCode")){
			if(objRoot.getInt("responseCode")!=1){
				if(handler!=null){
					handler.sendEmptyMessage(1004);
				}			
				return null;
			}		
		}
		// If "results" is missing, JSONException reaches run(), which sends 1004.
		JSONObject resulObj=objRoot.getJSONObject("results");
		// obj is built by concatenation: AppKey K and Token T give "K;T"; with only a Token, obj
		// starts as null and becomes "null;T"; with only AppKey it is just "K".
		Message msg=new Message();
		msg.what=1001;
		if(resulObj.has("AppKey")){
			msg.obj=resulObj.getString("AppKey");
		}
		if(resulObj.has("Token")){
			msg.obj=msg.obj+";"+resulObj.getString("Token");
		}
		if(handler!=null){
			handler.sendMessage(msg);
		} 
		return data; 
	}

	@Override
	public void run() {
		List<NameValuePair> args= new ArrayList<NameValuePair>();
		args.add(new BasicNameValuePair("uid",""+PrefsUtil.getString("usernameuid")));
		args.add(new BasicNameValuePair("pws",""+PrefsUtil.getString("usernamepws")));
		args.add(new BasicNameValuePair("active_uid",""+PrefsUtil.getString("usernameudid")));
		args.add(new BasicNameValuePair("legal_unit_id",request.legal_unit_id));
		args.add(new BasicNameValuePair("employee_cd",request.employee_cd));
		args.add(new BasicNameValuePair("book_order_no",request.book_order_no));
		args.add(new BasicNameValuePair("trip_book_type",request.trip_book_type));
		args.add(new BasicNameValuePair("business_type",request.business_type));
		args.add(new BasicNameValuePair("action_type",request.action_type));
		String json = null;
		try {
			json = HttpUtil.post(ApiPaths.getTokenForCtripUrl,args);
			// Parsing runs before the debug print, so a parse failure skips the print; on a failed
			// fetch the handler gets 1004.
			parseToken(json);
			if(ShareApplication.debug){
				System.out.println("--携程 TOKEN返回--:"+json);
			}			
		} catch (Exception e) {
			e.printStackTrace();
			if(handler!=null){
				handler.sendEmptyMessage(1004);
			}
		}
		super.run();
	}

}
