/*
 * Downloads the user's expense detail records on a background thread, writes each one into the
 * local listitemfa table, and signals the main thread with message 1001 when done. run posts the
 * stored login preferences to the download endpoint. It swaps ASCII apostrophes in the reply for ‘
 * and passes the text to parseResponse. parseResponse checks responseCode, turns each element of
 * "results" into an FkbItem and a Listitem row, and replaces any stored row with the same detail
 * id. The handler may be null, and every send is guarded.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.os.Handler;

import com.minetia.bean.FkbItem;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;
import com.tellevan.entity.Listitem;
import com.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ========================================================== 
 * 类说明:费用数据更新
 *
 */
public class ExpenseListTask extends Thread {
    /**
     * Only passed to handler-free work here; the task keeps no reference beyond its own lifetime.
     */
    Context context;
    String mode;
    /**
     * May be null; every sendEmptyMessage call below checks it first.
     */
    Handler handler;// 传递给主线程更新ui的handler

    /**
     * Only stores the arguments; the network and database work starts when the thread is started
     * and run executes.
     */
    public ExpenseListTask(Context context, String mode, Handler p_newHandler) {
        this.context = context;
        this.mode = mode;
        handler = p_newHandler;
    }

    /**
     * Returns a Data whose list holds one FkbItem per element of "results", or null when
     * responseCode is non-zero or a field read throws. A reply with no responseCode key is treated
     * as success. A missing "results" array or a non-object element throws JSONException to the
     * caller.
     */
    public Data parseResponse(String json) throws JSONException {
        Data data = new Data();// 实例化接收对象

        /** 解析数据 */
        // 解析整个数据到jsonobject
        JSONObject jsonobject = new JSONObject(json);

        // When the key is absent the check is skipped entirely and parsing goes straight to
        // "results".
        if (jsonobject.has("responseCode")) {
            int i = jsonobject.getInt("responseCode");
            if (i == 0) {
                new ExpenseListTask(context, mode, handler);// 仅创建,未启动
            } else {
                // Failure uses the same 1001 code as success, so the receiver only learns that the
                // download finished.
                if (handler != null) handler.sendEmptyMessage(1001);
                return null;
            }
        }
        // 获取数据list
        JSONArray jsonarray00 = jsonobject.getJSONArray("results");
        // Zero elements skip the loop, so the method just sends 1001 and returns an empty Data.
        int i = jsonarray00.length();// 数量

        for (int index = 0; index < i; index++) {
        	// A fresh item per element, so fields missing from one element keep the FkbItem
        	// defaults rather than values from the previous element.
        	FkbItem a_newFkbItem = new FkbItem();
             // 获取item对象
            JSONObject je = jsonarray00.getJSONObject(index);
            // Every read is guarded by has(), so absent keys are skipped; any exception here
            // abandons the whole parse and returns null without sending 1001, while rows already
            // written for earlier elements stay in the table.
            try {
            	// 状态-1为删除
            	if (je.has("R_RECORD_STATUS")) a_newFkbItem.isdelete = je.getString("R_RECORD_STATUS");
            	
            	/** 费用主表 */
            	if(je.has("ExpenseAmount")) a_newFkbItem.ExpenseAmount = je.getString("ExpenseAmount");
            	if(je.has("ExpenseAmountAvg")) a_newFkbItem.ExpenseAmountAvg = je.getString("ExpenseAmountAvg");
            	if(je.has("ClaimCurrency")) a_newFkbItem.ClaimCurrency = je.getString("ClaimCurrency");
            	if(je.has("Remark")) a_newFkbItem.Remark = je.getString("Remark");
            	if(je.has("BIZ_TYPE")) a_newFkbItem.BIZ_TYPE = je.getString("BIZ_TYPE");
            	
            	if(je.has("BIZ_LOCATION")) a_newFkbItem.BIZ_LOCATION = je.getString("BIZ_LOCATION");
            	if(je.has("BIZ_LOCATION_DETAIL")) a_newFkbItem.BIZ_LOCATION_DETAIL = je.getString("BIZ_LOCATION_DETAIL");
            	
            	// 私车公用公标
            	if(je.has("STANDARD_EXPENSE")) a_newFkbItem.STANDARD_EXPENSE = je.getString("STANDARD_EXPENSE");
            	// 餐费早餐
            	if(je.has("IncludingBreakfast")) a_newFkbItem.IncludingBreakfast = je.getString("IncludingBreakfast");
            	//是否关联员工
            	if(je.has("IS_INNER_EMPLOYEE")) a_newFkbItem.IS_INNER_EMPLOYEE = je.getString("IS_INNER_EMPLOYEE");
            	
            	
            	/** 明细服务端 */
            	if(je.has("BIZ_CATEGORY")) a_newFkbItem.BIZ_CATEGORY = je.getString("BIZ_CATEGORY"); // 明细ID\费用码
            	
            	// This id becomes both nid and n_mark of the row, and n_mark is the key used below
            	// to find and replace an existing record.
            	if(je.has("DETAIL_MOBILE_ID")) a_newFkbItem.DETAIL_MOBILE_ID = je.getString("DETAIL_MOBILE_ID"); // 明细ID
            	if(je.has("BIZ_DATE")) a_newFkbItem.BIZ_DATE = je.getString("BIZ_DATE"); // 业务日期
            	if(je.has("BIZ_DATE_FROM_STR")) a_newFkbItem.BIZ_DATE_FROM_STR = je.getString("BIZ_DATE_FROM_STR"); // 业务开始日期
            	if(je.has("BIZ_DATE_TO_STR")) a_newFkbItem.BIZ_DATE_TO_STR = je.getString("BIZ_DATE_TO_STR"); // 业务结束日期
            	if(je.has("BIZ_DATE_STR")) a_newFkbItem.BIZ_DATE_STR = je.getString("BIZ_DATE_STR"); // 整合业务日期TimeFrom-TimeTO
            	if(je.has("BIZ_DATEBIZ_DATE_FROM_STR")) a_newFkbItem.BIZ_DATEBIZ_DATE_FROM_STR = je.getString("BIZ_DATEBIZ_DATE_FROM_STR"); // 业务日期/时间（报销）
            	
            	if(je.has("BIZ_LOCATION_FROM")) a_newFkbItem.BIZ_LOCATION_FROM = je.getString("BIZ_LOCATION_FROM"); // 业务地点FROM
            	if(je.has("BIZ_LOCATION_TO")) a_newFkbItem.BIZ_LOCATION_TO = je.getString("BIZ_LOCATION_TO"); // 业务地点TO
            	if(je.has("BIZ_NUMBER")) a_newFkbItem.BIZ_NUMBER = je.getString("BIZ_NUMBER"); // 数量
            	
            	if(je.has("DOC_PATHS")) a_newFkbItem.DOC_PATHS = je.getString("DOC_PATHS"); // 图片url
            	if(je.has("BIZ_NUMS")) a_newFkbItem.BIZ_NUMS = je.getString("BIZ_NUMS"); // 人数
            	if(je.has("BIZ_NUM")) a_newFkbItem.BIZ_NUM = je.getString("BIZ_NUM"); // 标准
            	if(je.has("BIZ_NAME")) a_newFkbItem.BIZ_NAME = je.getString("BIZ_NAME"); // 品种
            	if(je.has("BIZ_UNIT")) a_newFkbItem.BIZ_UNIT = je.getString("BIZ_UNIT"); // 单位
            	if(je.has("BIZ_UNIT_PRICE")) a_newFkbItem.BIZ_UNIT_PRICE = je.getString("BIZ_UNIT_PRICE"); // 单价
            	if(je.has("BIZ_Participants")) a_newFkbItem.BIZ_Participants = je.getString("BIZ_Participants"); // 参与方式
            	
            	// Both spellings of the cost centre key are read into separate fields, so a reply
            	// may fill either or both.
            	if(je.has("BIZ_CostCenter")) a_newFkbItem.BIZ_CostCenter = je.getString("BIZ_CostCenter"); // 成本中心
            	if(je.has("BIZ_COSTCENTER")) a_newFkbItem.BIZ_COSTCENTER = je.getString("BIZ_COSTCENTER"); // 成本中心
            	
            	if(je.has("BIZ_DATE_BEGIN_STR")) a_newFkbItem.BIZ_DATE_BEGIN_STR = je.getString("BIZ_DATE_BEGIN_STR"); // 开始时间
            	if(je.has("BIZ_YEARS")) a_newFkbItem.BIZ_YEARS = je.getString("BIZ_YEARS"); // 期数
            	if(je.has("BIZ_FIX_DESC")) a_newFkbItem.BIZ_FIX_DESC = je.getString("BIZ_FIX_DESC"); // 固定资产描述
            	if(je.has("BIZ_FIX_USER")) a_newFkbItem.BIZ_FIX_USER = je.getString("BIZ_FIX_USER"); // 使用人
            	if(je.has("BIZ_SUPPLIER")) a_newFkbItem.BIZ_SUPPLIER = je.getString("BIZ_SUPPLIER"); // 供应商
            	if(je.has("BIZ_SUPPLIER_CONTACT")) a_newFkbItem.BIZ_SUPPLIER_CONTACT = je.getString("BIZ_SUPPLIER_CONTACT"); // 供应商联系人
            	if(je.has("BIZ_DESC")) a_newFkbItem.BIZ_DESC = je.getString("BIZ_DESC"); // 描述
            	if(je.has("BIZ_AGENCY")) a_newFkbItem.BIZ_AGENCY = je.getString("BIZ_AGENCY"); // 中介机构
            	
            	if(je.has("BIZ_RESULTS")) a_newFkbItem.BIZ_RESULTS = je.getString("BIZ_RESULTS"); // 成果
            	if(je.has("BIZ_USER")) a_newFkbItem.BIZ_USER = je.getString("BIZ_USER"); // 使用人
            	if(je.has("BIZ_PAY_FROM_STR")) a_newFkbItem.BIZ_PAY_FROM_STR = je.getString("BIZ_PAY_FROM_STR"); // 付款时间
            	if(je.has("BIZ_PAY_TO_STR")) a_newFkbItem.BIZ_PAY_TO_STR = je.getString("BIZ_PAY_TO_STR"); // 结算至时间
            	
            	if(je.has("BIZ_STATUS")) a_newFkbItem.BIZ_STATUS = je.getString("BIZ_STATUS"); // 在职/离职
            	if(je.has("BIZ_PER_NUMS")) a_newFkbItem.BIZ_PER_NUMS = je.getString("BIZ_PER_NUMS"); // 涉及人数
            	if(je.has("BIZ_SUB_AMOUNT")) a_newFkbItem.BIZ_SUB_AMOUNT = je.getString("BIZ_SUB_AMOUNT"); // 抵免金额
            	
            	if(je.has("BIZ_PARTICIPANT")) a_newFkbItem.BIZ_PARTICIPANT = je.getString("BIZ_PARTICIPANT"); // 参与者
            	if(je.has("ACCOUNT_EMPLOYEE_CD")) a_newFkbItem.ACCOUNT_EMPLOYEE_CD = je.getString("ACCOUNT_EMPLOYEE_CD"); // 对应员工CD
            	if(je.has("BIZ_CONTENT")) a_newFkbItem.BIZ_CONTENT = je.getString("BIZ_CONTENT"); // 合同号
            	if(je.has("BankCard")) a_newFkbItem.BankCard = je.getString("BankCard"); // 银行卡
            	
            	if(je.has("ExpenseTimeStr")) a_newFkbItem.ExpenseTimeStr = je.getString("ExpenseTimeStr"); // 费用产生日期
            	if(je.has("ExpenseSupplier")) a_newFkbItem.ExpenseSupplier = je.getString("ExpenseSupplier"); // 供应商
            	
            	// 伸缩字段如果后台已删除数据,可能接收不到
            	if(je.has("BIZ_FEE01")) a_newFkbItem.BIZ_FEE01 = je.getString("BIZ_FEE01"); // 币别
            	if(je.has("BIZ_FEE02")) a_newFkbItem.BIZ_FEE02 = je.getString("BIZ_FEE02"); // 实际币别
            	if(je.has("BIZ_FEE03")) a_newFkbItem.BIZ_FEE03 = je.getString("BIZ_FEE03"); // 实际汇率
            	if(je.has("BIZ_FEE04")) a_newFkbItem.BIZ_FEE04 = je.getString("BIZ_FEE04"); // 实际币别金额
            	if(je.has("BIZ_FEE05")) a_newFkbItem.BIZ_FEE05 = je.getString("BIZ_FEE05"); // 对应本位币公司卡
            	if(je.has("BIZ_FEE06")) a_newFkbItem.BIZ_FEE06 = je.getString("BIZ_FEE06"); // --微空间路径
            	if(je.has("BIZ_FEE07")) a_newFkbItem.BIZ_FEE07 = je.getString("BIZ_FEE07"); // 部门推荐
            	if(je.has("BIZ_FEE08")) a_newFkbItem.BIZ_FEE08 = je.getString("BIZ_FEE08");
            	
            	if(je.has("DOC_PATHS_SUB")) a_newFkbItem.DOC_PATHS_SUB = je.getString("DOC_PATHS_SUB"); // 图片url_截取缩小版
            	// The same status value is also read into isdelete above; isdelete decides whether
            	// the row is inserted, and this copy is stored in ishead.
            	if(je.has("R_RECORD_STATUS")) a_newFkbItem.R_RECORD_STATUS = je.getString("R_RECORD_STATUS");
            	
            	if(je.has("BIZ_CATEGORY_NAME")) a_newFkbItem.BIZ_CATEGORY_NAME = je.getString("BIZ_CATEGORY_NAME"); // 费用类别

            	if(je.has("CREAT_TIME_STR")) a_newFkbItem.CREAT_TIME_STR = je.getString("CREAT_TIME_STR"); // 服务器创建时间
            	if(je.has("TaxType")) a_newFkbItem.TaxType = je.getString("TaxType"); // 税收类别
            	if(je.has("TaxAmount")) a_newFkbItem.TaxAmount = je.getString("TaxAmount"); // 税金
            	if(je.has("TaxRate")) a_newFkbItem.TaxRate = je.getString("TaxRate"); // 税率
            	if(je.has("BIZ_INVOICE")) a_newFkbItem.BIZ_INVOICE = je.getString("BIZ_INVOICE"); // 发票
            	if(je.has("BIZ_CLASS_NAME")) a_newFkbItem.BIZ_CLASS_NAME = je.getString("BIZ_CLASS_NAME"); // 分类名称
            	if(je.has("BIZ_CLASS_ID")) a_newFkbItem.BIZ_CLASS_ID = je.getString("BIZ_CLASS_ID"); // 分类CD多个,分割
            	
            } catch (Exception e) {
                 return null;
            }

            // listItem-数据库更新
            Listitem listitem = new Listitem();
            // nid、n_mark都使用明细ID
            listitem.nid = a_newFkbItem.DETAIL_MOBILE_ID;
            // Because n_mark is the lookup key, two elements with the same DETAIL_MOBILE_ID leave
            // only the later one in the table.
            listitem.n_mark = a_newFkbItem.DETAIL_MOBILE_ID;
            // des 明细json
            listitem.des = je.toString();
            // shangjia 创建时间
            listitem.shangjia = a_newFkbItem.CREAT_TIME_STR;
            // img_list_1
            listitem.img_list_1 = a_newFkbItem.DOC_PATHS;
            // img_list_2
            listitem.img_list_2 = a_newFkbItem.DOC_PATHS_SUB;
            // list_type des
            listitem.list_type = "des";
            // other true
            listitem.other = "true";
            // 其他
            listitem.other2 = "0";
            // 是否删除,用于计算分类数量
            listitem.ishead = a_newFkbItem.R_RECORD_STATUS; // ishead是否删除,用于计算分类数量
            // 消费分类
            listitem.show_type = (a_newFkbItem.BIZ_CATEGORY.equals("FEE20") || a_newFkbItem.BIZ_CATEGORY.equals("FEE21") || a_newFkbItem.BIZ_CATEGORY.equals("FEE22")
            		|| a_newFkbItem.BIZ_CATEGORY.equals("FEE23") || a_newFkbItem.BIZ_CATEGORY.equals("FEE24") || a_newFkbItem.BIZ_CATEGORY.equals("FEE25")
            		|| a_newFkbItem.BIZ_CATEGORY.equals("FEE27") || a_newFkbItem.BIZ_CATEGORY.equals("FEE28") || a_newFkbItem.BIZ_CATEGORY.equals("FEE30")
            		|| a_newFkbItem.BIZ_CATEGORY.equals("FEE31") || a_newFkbItem.BIZ_CATEGORY.equals("FEE32") || a_newFkbItem.BIZ_CATEGORY.equals("FEE34"))
            		? "FEE00" : a_newFkbItem.BIZ_CATEGORY;
            // 费用码
            listitem.other3 = a_newFkbItem.BIZ_CATEGORY;
            // 预留title,明细json
            listitem.title = je.toString();
            // userid
            listitem.user = PrefsUtil.getString("usernameid");
            
            // 数据库已有则先删除再插入
            if (DatabaseManager.getInstance().count("listitemfa", "n_mark='" + listitem.n_mark + "'") > 0)
            {
                // 更新
                DatabaseManager.getInstance().delete("listitemfa", "n_mark=?", new String[] { listitem.n_mark });
                // Delete-then-insert acts as an upsert. For example, an element with status "-1"
                // whose id already exists is removed and not re-inserted, and a "-1" element with
                // no stored row changes nothing.
                try {
                	// isdelete holds the raw R_RECORD_STATUS text, so only the exact string "-1"
                	// counts as deleted.
                	if(! a_newFkbItem.isdelete.equals("-1"))// 不是删除项
                		DatabaseManager.getInstance().insert(listitem, "listitemfa");// 插入listitem
				} catch (Exception e) {
					// An insert failure is only printed; the loop goes on and the item is still
					// added to the returned list.
					e.printStackTrace();
				}

            } else {
                // No stored row with this n_mark, so nothing needs deleting before the insert.
                try {
                	if(! a_newFkbItem.isdelete.equals("-1"))// 不是删除项
                		DatabaseManager.getInstance().insert(listitem, "listitemfa");// 插入listitem
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
            
            a_newFkbItem.getMark();
            
            // Items marked "-1" are still added here even though no database row was written for
            // them.
            data.list.add(a_newFkbItem);

        }
        // One notification is sent after the whole array has been processed, not one per element.
        if (handler != null) handler.sendEmptyMessage(1001);// 向主线程发送通知
        return data;
    }

    // 启动线程
    @Override
    public void run() {
        // The "" + and + "" forms turn a null preference into the text "null", while cityId is
        // passed exactly as returned.
        List params = new ArrayList();// 初始化键值对
        params.add(new BasicNameValuePair("cityId", PrefsUtil.getString("p_city_no")));
        params.add(new BasicNameValuePair("uid", "" + PrefsUtil.getString("usernameid")));
        params.add(new BasicNameValuePair("pws", "" + PrefsUtil.getString("usernamepws")));
        params.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid") + ""));
        String result = null;
        try {
            // If post throws, result stays null and the exception is only printed here.
            result = HttpUtil.post(ApiPaths.downloadDataUrl, params);//发送请求
            if(ShareApplication.debug)System.out.println("--流水返回--:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null result makes replaceAll throw, so a failed request also ends in the catch that
        // sends 1001. The apostrophe swap keeps values such as n_mark from ending the quoted
        // literal in the count where-clause.
        try {
            // 数据库特殊符号解决方式,返回字符串替换
            parseResponse(result.replaceAll("'", "‘"));
        } catch (Exception e) {
            e.printStackTrace();
            if (handler != null) handler.sendEmptyMessage(1001);
        }
        
        // The thread was created without a Runnable, so Thread.run has nothing to execute. The
        // Data returned by parseResponse is dropped, leaving the database rows and the 1001
        // message as the only results of this thread.
        super.run();
    }
}
