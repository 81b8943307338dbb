/*
 * Posts an expense payload on a background thread and, when the reply succeeds, builds a new local
 * DanJuinfoItem and hands it to the caller's Handler. The constructor reads the first stored
 * UserItem. run() sends the stored credentials, that user's other2, the expense type and the raw
 * data, then passes the reply to parseResponse. parseResponse fills the item from preferences, the
 * stored user and the reply's results array. It reports through the Handler: message 1003 with the
 * item as obj, or an empty 1004 for a non-success reply or any exception.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.minetia.bean.DanJuinfoItem;
import com.minetia.bean.FkbItem;
import com.minetia.bean.UserItem;
import com.minetia.entity.MinetiaApplication;
import com.minetia.main.yewudanju.ExpenseJsonParser;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Listitem;
import com.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpenseUploadThread2 extends Thread{

	Context context;
	String expenseType;
	Handler handler;
	String data = "";
	UserItem user = null;
	/**
	 * Captured once when the thread object is built, so the item's CreatDate is the construction
	 * time, not the time the reply arrives.
	 */
	private String createDate = MinetiaApplication.getDateTimeChinese();
	private DanJuinfoItem expenseItem;
	
	public ExpenseUploadThread2(Context context, String expenseType, String data, Handler handler) 
	{
		super();
		this.context = context;
		this.expenseType = expenseType;
		this.data = data;
		this.handler = handler;
		try
		{
			// Only the first row of the UserItem table is used; an empty table or a failed query
			// leaves user null.
			this.user = (UserItem)DatabaseManager.getInstance().query("UserItem", UserItem.class).get(0);
			
		}catch(Exception e)
		{
			e.printStackTrace();
			this.user = null;
		}
		
	}



	/**
	 * The returned Listitem carries nothing useful on success and only nid "0" on failure; the
	 * real result travels through the Handler.
	 */
	public Listitem parseResponse(String json) throws JSONException
	{
		Listitem item = new Listitem();
		String bizType = "";
		JSONObject jo = new JSONObject(json);
		if (jo.has("responseCode")) 
		{
			// responseCode is compared as the string "1"; any other value takes the 1004 branch,
			// and so does a reply with no responseCode key at all.
			if (jo.getString("responseCode").equals(
					"1")) 
			{
				expenseItem = new DanJuinfoItem();
				
				
                // expenseType "1" selects T_ExpenseApplyMst; every other value, including an
                // unexpected one, selects T_DailyExpenseApplyMst.
                if(expenseType.equals("1"))
                {
                	bizType = "T_ExpenseApplyMst";
                }
                else
                {
                	bizType = "T_DailyExpenseApplyMst";
                }
				// Joins biz type, current date, current time and usernameid with no separators
				// into one ID string.
				expenseItem.DETAIL_MOBILE_ID = bizType +  MinetiaApplication.getDate() + MinetiaApplication.getTime() + PrefsUtil.getString("usernameid");
				expenseItem.MOBILE_DEVICE_ID = PrefsUtil.getString("usernameudid");
				expenseItem.EditFlag = "new";
				expenseItem.BIZ_TYPE = bizType;
				expenseItem.CreatDate = createDate;
				expenseItem.IsSelected = "false";
				try
				{
					// A failure here is only printed, so the item is still sent, just without the
					// unit, cost centre and bank fields.
					List<UserItem> users = DatabaseManager.getInstance().query("UserItem", UserItem.class);
					if(null != users && users.size() > 0)
					{
						//第一个对象
						UserItem userItem = users.get(0);
						expenseItem.LegalUnitCD = userItem.other1;
						expenseItem.ChargeCostCenter = userItem.CostCenterName;
						expenseItem.BankUser = userItem.EmployeeName;
						expenseItem.BankCard = userItem.BankCard;
						expenseItem.Bank = userItem.Bank;
						expenseItem.PaymentMethod = ShareApplication.instance.getResources().getString(R.string.yinghangzhuanzhang);
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
				
				// With no results key, ExpenseBILLList stays unset; otherwise the parsed FkbItems
				// are serialized back into a JSON string with fastjson.
				if (jo.has("results")) {
					String jsonArray = jo.getString("results");
					List<FkbItem> fkbItems = ExpenseJsonParser.parseFkbItems(jsonArray);
					expenseItem.ExpenseBILLList = JSON.toJSONString(fkbItems);
				}		
				Message msg = new Message();
				msg.obj = (DanJuinfoItem)expenseItem;
				msg.what = 1003;
				// With a null handler the item is built and then dropped.
				if(null != handler)
				{
				   handler.sendMessage(msg);
				}
			} 
			else {
				item.nid = "0";
				if (null != handler)
					handler.sendEmptyMessage(1004);
			}
		} 
		else {
			item.nid = "0";
			if (null != handler)
				handler.sendEmptyMessage(1004);
		}
		return item;
	}
	
    @Override
			public void run() {
				try {
					List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
					params1.add(new BasicNameValuePair("uid", PrefsUtil
							.getString("usernameid")));
					params1.add(new BasicNameValuePair("pws", PrefsUtil
							.getString("usernamepws")));
					params1.add(new BasicNameValuePair("legal_unit_id", user.other2));
					params1.add(new BasicNameValuePair("phone", PrefsUtil
							.getString("usernameid")));
					params1.add(new BasicNameValuePair("active_uid", PrefsUtil
							.getString("usernameudid")+""));
					params1.add(new BasicNameValuePair("expense_type", expenseType));
					params1.add(new BasicNameValuePair("data", data));
					String json = HttpUtil
							.post(ApiPaths.buildExpenseForDidiUrl,
									params1);
					if (ShareApplication.debug) {
						System.out.println("滴滴订单上传返回:" + json);
					}
					parseResponse(json);
				} catch (Exception e) {
					if (null != handler)
						handler.sendEmptyMessage(1004);
					e.printStackTrace();
				}
				super.run();
			}
    
    
    

}
