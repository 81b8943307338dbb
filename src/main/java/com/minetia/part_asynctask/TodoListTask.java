package com.minetia.part_asynctask;

import android.content.Context;
import android.os.Handler;

import com.minetia.bean.TodoItem;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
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
 * 类说明:审批数据异步-更新
 *
 */
public class TodoListTask extends Thread {
    Context context;
    String mode;
    Handler handler;// 传递给主线程更新ui的handler

    public TodoListTask(Context context, String mode, Handler p_newHandler) {
        this.context = context;
        this.mode = mode;
        handler = p_newHandler;
    }

    /**
     * Returns null on a non-zero responseCode or a field read failure; otherwise it returns a Data
     * whose list is never filled, as results go only to the database.
     */
    public Data parseResponse(String json) throws JSONException {
        Data data = new Data();// 实例化接收对象

        /** 解析数据 */
        // 解析整个数据到jsonobject
        JSONObject jsonobject = new JSONObject(json);

        if (jsonobject.has("responseCode")) {
            int i = jsonobject.getInt("responseCode");
            // Unlike the expense task, a zero code needs no extra action here, so only the failure
            // branch exists.
            if (i != 0) {
                if (handler != null) handler.sendEmptyMessage(1001);
                return null;
            }
        }
        // 获取数据list
        JSONArray jsonarray00 = jsonobject.getJSONArray("results");
        int i = jsonarray00.length();// 数量

        for (int index = 0; index < i; index++) {
        	// A fresh item per element keeps absent fields at their defaults instead of carrying
        	// over earlier values.
        	TodoItem a_newTodoItem = new TodoItem();
             
            // 获取item对象
            JSONObject je = jsonarray00.getJSONObject(index);
            try {
            	if(je.has("ApproveName")) a_newTodoItem.ApproveName = je.getString("ApproveName");
            	if(je.has("ApproveNodeGUID")) a_newTodoItem.ApproveNodeGUID = je.getString("ApproveNodeGUID");
            	if(je.has("BizCD")) a_newTodoItem.BizCD = je.getString("BizCD");
            	if(je.has("CreatDateStr")) a_newTodoItem.CreatDateStr = je.getString("CreatDateStr");
            	if(je.has("EmployeeName")) a_newTodoItem.EmployeeName = je.getString("EmployeeName");
            	if(je.has("ExpenseClaimReason")) a_newTodoItem.ExpenseClaimReason = je.getString("ExpenseClaimReason");
            	if(je.has("R_RECORD_STATUS")) a_newTodoItem.R_RECORD_STATUS = je.getString("R_RECORD_STATUS");
            	if(je.has("SubmitorName")) a_newTodoItem.SubmitorName = je.getString("SubmitorName");
            	if(je.has("SubmitorPhoto")) a_newTodoItem.SubmitorPhoto = je.getString("SubmitorPhoto");
            	a_newTodoItem.user = PrefsUtil.getString("usernameid");// user
            } catch (Exception e) {
                 // Abandons the remaining elements without sending 1001; rows already written stay
                 // in the table.
                 return null;
            }
         
            // 数据库已有则先删除再插入
            if (DatabaseManager.getInstance().count("TodoItem", "BizCD='" + a_newTodoItem.BizCD + "'") > 0)
            {
                // 更新
                DatabaseManager.getInstance().delete("TodoItem", "BizCD=?", new String[] { a_newTodoItem.BizCD });
                try {

                	// Only the exact status text "-1" counts as deleted. For example, "-1" with a
                	// stored BizCD removes that row, and "1" replaces it with the new data.
                	if(! a_newTodoItem.R_RECORD_STATUS.equals("-1"))// 不是删除项
                		DatabaseManager.getInstance().insert(a_newTodoItem, "TodoItem");// 插入TodoItem

				} catch (Exception e) {
					// Insert failures are only printed, and the loop moves on to the next element.
					e.printStackTrace();
				}

            } else {
                try {

                	if(! a_newTodoItem.R_RECORD_STATUS.equals("-1"))// 不是删除项
                		DatabaseManager.getInstance().insert(a_newTodoItem, "TodoItem");// 插入TodoItem

				} catch (Exception e) {
					e.printStackTrace();
				}
            }

        }
        // Sent once after all elements, on both full and empty result arrays.
        if (handler != null) handler.sendEmptyMessage(1001);// 向主线程发送通知-审批获取完成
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
            // A thrown exception leaves result null, so the parse step below fails into its catch,
            // which sends 1001.
            result = HttpUtil.post(ApiPaths.downloadTodoListUrl, params);//发送请求
            if(ShareApplication.debug)System.out.println("--审批流水返回--:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // 数据库特殊符号解决方式,返回字符串替换
            parseResponse(result.replaceAll("'", "‘"));
        } catch (Exception e) {
            e.printStackTrace();
            if (handler != null) handler.sendEmptyMessage(1001);
        }
        
        // No Runnable was supplied to the Thread constructor, so this call does nothing further.
        super.run();
    }
}
