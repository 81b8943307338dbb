/*
 * Fetches per-type message counts for the logged-in user on a background thread. It stores each
 * count in preferences and updates the launcher badge, then signals the main thread with message
 * 1001. run posts the login preferences to the message-count endpoint and passes the reply to
 * parseResponse. parseResponse clears the per-user "TypeCount" flag on a zero response code and
 * sets it again for each parsed element, so the flag ends true only when "results" is non-empty.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.os.Handler;

import com.minetia.bean.BadgeUtil;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;
import com.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ========================================================== 
 * 类说明:消息数量计算
 *
 */
public class MessageCountTask extends Thread {
    Context context;
    Handler handler;// 传递给主线程更新ui的handler

    public MessageCountTask(Context context, Handler p_newHandler) {
        this.context = context;
        handler = p_newHandler;
    }

    /**
     * Returns an empty Data on success, or null on a non-zero responseCode or a read failure; the
     * counts reach callers only through preferences.
     */
    public Data parseResponse(String json) throws JSONException {
        Data data = new Data();// 实例化接收对象

        /** 解析数据 */
        // 解析整个数据到jsonobject
        JSONObject jsonobject = new JSONObject(json);

        if (jsonobject.has("responseCode")) {
            int i = jsonobject.getInt("responseCode");
            if (i == 0) {
            	// With no responseCode key this reset is skipped, so a flag left true by an
            	// earlier run stays true.
            	PrefsUtil.putBoolean("TypeCount"+PrefsUtil.getString("usernameid"), false);//消息重置
            } else {
                if (handler != null) handler.sendEmptyMessage(1001);
                return null;
            }
        }
        // 获取数据list
        JSONArray jsonarray00 = jsonobject.getJSONArray("results");
        int i = jsonarray00.length();// 数量

        for (int index = 0; index < i; index++) {
            // 获取item对象
            JSONObject je = jsonarray00.getJSONObject(index);
            try {
            	// 接收返回的消息类别
            	String TypeCD="",TypeCount="";
            	if(je.has("TypeCD")) TypeCD = je.getString("TypeCD");
            	if(je.has("TypeCount")){
            		TypeCount = je.getString("TypeCount");
            		// 更新桌面图标数量--------------------
         		    try {
         		    	// Each element sets the badge in turn, so the last element with a numeric
         		    	// count decides the number shown. Non-numeric text such as "" is ignored.
         		    	BadgeUtil.setBadgeCount(ShareApplication.instance, Integer.parseInt(TypeCount));
         			} catch (Exception e) {
         			}
            	}
            	// The key is "TypeCD" + type code + user id; a missing TypeCD drops the middle
            	// part, and a missing TypeCount stores "".
            	PrefsUtil.putString("TypeCD"+TypeCD+PrefsUtil.getString("usernameid"), TypeCount);//保存
            } catch (Exception e) {
                 // Returns without sending 1001, and counts saved for earlier elements stay.
                 return null;
            }
            PrefsUtil.putBoolean("TypeCount"+PrefsUtil.getString("usernameid"), true);//消息版本统计

        }
        // 向主线程发送通知-消息获取完成
        if (handler != null) handler.sendEmptyMessage(1001);
        return data;
    }

    // 启动线程
    @Override
    public void run() {
        List params = new ArrayList();// 初始化键值对
        params.add(new BasicNameValuePair("uid", "" + PrefsUtil.getString("usernameid")));
        params.add(new BasicNameValuePair("pws", "" + PrefsUtil.getString("usernamepws")));
        params.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid") + ""));
        String result = null;
        try {
        	//新消息返回状态
            result = HttpUtil.post(ApiPaths.downloadMsgCountUrl+"?msgversion=new", params);//发送请求
            if(ShareApplication.debug)System.out.println("--消息数量返回--:" + result);
        } catch (Exception e) {
            e.printStackTrace();
            // 向主线程发送通知-消息获取完成(异常返回)
            if (handler != null) handler.sendEmptyMessage(1001);
            // When post throws, 1001 is sent here; result stays null, so the parse below throws
            // and its catch only prints.
            if(ShareApplication.debug)System.out.println("--消息数量返回--:" + "支持");
        }
        try {
            // 数据库特殊符号解决方式,返回字符串替换
            parseResponse(result.replaceAll("'", "‘"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        super.run();
    }
}
