/*
 * Static wrappers for the approval server's endpoints. Each method builds one request (form
 * fields, a JSON body or a query string), takes its URL from ApiPaths and hands it to the shared
 * OkHttpUtil instance together with the caller's ResultCallback. It also passes a Gson Type that
 * names the shape the response is expected to take. The class keeps no state, so calls are
 * independent and can be made in any order.
 */
package com.minetia.approve.util;

import android.util.Log;

import com.minetia.approve.model.CostModel;
import com.minetia.approve.model.ListResponse;
import com.minetia.approve.model.MsgCount;
import com.minetia.approve.model.RequestRemoveMsg;
import com.minetia.approve.model.RequestTodoList;
import com.minetia.approve.model.StringResponse;
import com.minetia.approve.net.OkHttpUtil;
import com.minetia.bean.BeanAllFees;
import com.minetia.bean.BeanCustomer;
import com.minetia.bean.BeanEntertainStandard;
import com.minetia.bean.BeanMarketing;
import com.minetia.bean.BeanReimbursement;
import com.minetia.bean.BeanTransactionType;
import com.minetia.bean.MsgItem;
import com.minetia.bean.TodoItem;
import com.google.gson.reflect.TypeToken;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.squareup.okhttp.FormEncodingBuilder;

import java.util.List;

public class ApproveApi {
	// 查询消息记录
	public static void getApproveList(String msgType, String pageNumber,
			String pageSize, ResultCallback callback) {
		FormEncodingBuilder params = new FormEncodingBuilder();
		params.add("msg_type", msgType);
		params.add("page_number", pageNumber);
		params.add("page_Size", pageSize);

		// Logging runs only when ShareApplication.debug is set; the request below is sent either
		// way.
		if (ShareApplication.debug) {
			Log.d("ApiManager", "请求url:" + ApiPaths.downloadMsgPageUrl);
			Log.d("ApiManager", "请求参数msg_type:" + msgType);
			Log.d("ApiManager", "请求参数page_number:" + pageNumber);
			Log.d("ApiManager", "请求参数page_Size:" + pageSize);
		}
		// The anonymous TypeToken subclass keeps the generic type ListResponse<MsgItem>, which
		// erasure would otherwise lose at runtime.
		OkHttpUtil.getInstance().postForm(ApiPaths.downloadMsgPageUrl, params,
				callback, new TypeToken<ListResponse<MsgItem>>() {
				}.getType());
	}

	// 待办数据统计接口
	public static void requestSummary(RequestTodoList req,
			ResultCallback callback) {
		OkHttpUtil.getInstance().postJson(ApiPaths.downloadTodoListSummaryUrl,
				req, callback, new TypeToken<ListResponse<TodoItem>>() {
				}.getType());
	}

	// 获取我用过的费用
	public static void getCostList(String bizCode, ResultCallback callback) {
		// bizCode is concatenated as given, with no encoding, so it must already be valid in a
		// query string; for example "A01" yields a URL ending in "?bizcd=A01".
		String url = ApiPaths.downloadExpenseSelfUrl + "?bizcd=" + bizCode;
		OkHttpUtil.getInstance().get(url, callback,
				new TypeToken<ListResponse<CostModel>>() {
				}.getType());
	}

	// 获取待办分页查询
	public static void requestList(RequestTodoList req, ResultCallback cb) {
		OkHttpUtil.getInstance().postJson(ApiPaths.downloadTodoListPageUrl, req,
				cb, new TypeToken<ListResponse<TodoItem>>() {
				}.getType());
	}

	// 获取消息总数未读已读
	public static void getMsgCount(ResultCallback callback) {
		// 通过参数区分新旧接口
		String url = ApiPaths.downloadMsgCountUrl + "?msgversion=new";
		OkHttpUtil.getInstance().get(url, callback,
				new TypeToken<ListResponse<MsgCount>>() {
				}.getType());
	}

	// 清空待办or消息
	public static void removeMsg(RequestRemoveMsg req, ResultCallback callback) {
		// Unlike the list calls, this response is expected as a plain StringResponse.
		OkHttpUtil.getInstance().postJson(ApiPaths.removeMsgsUrl, req, callback,
				new TypeToken<StringResponse>() {
				}.getType());
	}

	// 商机字典
	public static void requestMarketing(final ResultCallback<BeanMarketing> callback) {
		// The form has no fields, so this posts an empty body; the reply is expected as a bare
		// BeanMarketing with no ListResponse wrapper, matching the callback's type parameter.
		FormEncodingBuilder params = new FormEncodingBuilder();
		OkHttpUtil.getInstance().postForm(ApiPaths.downloadOrgGroupUrl, params,
				callback, new TypeToken<BeanMarketing>() {
				}.getType());
	}

	// 交易类型
	public static void getTransactionTypes(String tag,final ResultCallback<List<BeanTransactionType>> callback) {
		FormEncodingBuilder params = new FormEncodingBuilder();
		// tag is sent under the form key biz_type.
		params.add("biz_type", tag);
		OkHttpUtil.getInstance().postForm(ApiPaths.downloadBizClassUrl, params,
				callback, new TypeToken<List<BeanTransactionType>>() {
				}.getType());
	}

	// 获取客户信息
	public static void getCustomers(final ResultCallback<List<BeanCustomer>> callback) {
		FormEncodingBuilder params = new FormEncodingBuilder();
		// This also posts an empty form; the reply is expected as a bare list, matching
		// ResultCallback<List<BeanCustomer>>.
		OkHttpUtil.getInstance().postForm(ApiPaths.downloadBizCustomerUrl, params,
				callback, new TypeToken<List<BeanCustomer>>() {
				}.getType());
	}

	// 获取商机消耗明细
	public static void getReimbursementList(String tag, final ResultCallback<List<BeanReimbursement>> callback) {
		FormEncodingBuilder params = new FormEncodingBuilder();
		// tag is sent as the business id under the key BizID, as in getAllFees.
		params.add("BizID", tag);
		OkHttpUtil.getInstance().postForm(ApiPaths.downloadBudgetBizExpenseUrl, params,
				callback, new TypeToken<List<BeanReimbursement>>() {
				}.getType());
	}
	
	//获取招待费标准
	public static void loadStandards(final ResultCallback<List<BeanEntertainStandard>> callback) {
		FormEncodingBuilder params = new FormEncodingBuilder();
		OkHttpUtil.getInstance().postForm(ApiPaths.downloadEntertainStandardUrl, params,
				callback, new TypeToken<List<BeanEntertainStandard>>() {
				}.getType());
	}
	
	//获取所有消耗
	public static void getAllFees(String tag, final ResultCallback<BeanAllFees> callback) {
		FormEncodingBuilder params = new FormEncodingBuilder();
		params.add("BizID", tag);
		// The form is the same as in getReimbursementList, but it goes to a different URL and the
		// reply is expected as one BeanAllFees object.
		OkHttpUtil.getInstance().postForm(ApiPaths.downloadBudgetAllBizExpenseUrl, params,
				callback, new TypeToken<BeanAllFees>() {
				}.getType());
	}
}
