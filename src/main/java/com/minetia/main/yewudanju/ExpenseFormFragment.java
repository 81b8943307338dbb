/*
 * Drives a travel expense claim form. It builds the form view, then fills it with one of three
 * things: defaults for a new claim, a claim passed in, or a claim found in the local database or
 * fetched by DanJuDetailTask. It then validates, stores and uploads the claim. The three attached
 * lists (expense entries, one travel document, cash documents) live in fragment fields that the
 * adapters read directly, and pickers started from onClick return their choices through
 * onActivityResult. For expense entries and cash documents, a baseline map built in fillForm and a
 * change map rebuilt on each pick or swipe delete record which ids are new, kept or deleted, and
 * saveForm serializes only the entries not marked as kept. onCreateView must run initViews before
 * loadData, because loading writes into the views and adapters that initViews creates.
 */
package com.minetia.main.yewudanju;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.prefs.PrefsUtil;
import com.minetia.approve.customer.CustomerListActivity;
import com.minetia.bean.APPLegalUnitModel;
import com.minetia.bean.APPORGModel;
import com.minetia.bean.APPORGPROJECTModel;
import com.minetia.bean.DanJuItem;
import com.minetia.bean.DanJuinfoItem;
import com.minetia.bean.FkbItem;
import com.minetia.bean.LiusuiItem;
import com.minetia.bean.TodoItem;
import com.minetia.bean.UnitItem;
import com.minetia.bean.UserItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.entity.MinetiaApplication;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.main.kaizhiliusui.Kaizhi_beizhu;
import com.minetia.part_activiy.CityListActivity;
import com.minetia.part_asynctask.DanJuDetailTask;
import com.minetia.part_asynctask.ExpenseUploadThread;
import com.minetia.shunyu.R;
import com.minetia.util.DateNumberUtil;
import com.minetia.view.DateTimeDialog;
import com.minetia.view.EditTextWithDelete;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.gson.Gson;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Listitem;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ExpenseFormFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set from the display width in initViews. Being static, it is shared by every instance of the
	 * fragment and holds the value written last.
	 */
	public static int screenWidth = 0;

	private TextView deptText; // 1 部门
	private TextView costCenterText; // 2 入账成本中心
	private TextView projectText; // 3 项目
	private TextView paymentText; // 4 付款方式

	private TextView settleText; // 5 结算方式
	private TextView bankUserText; // 6 银行帐户姓名
	private TextView bankCardText;// 7 银行卡号
	private TextView bankText;// 8 开户银行

	private TextView reasonText;// 9 申请理由
	/**
	 * Only loadData's view-mode branch sets this, from the "item" argument. The handler, the
	 * status button and the status page in onClick read its BizCD and R_RECORD_STATUS, so those
	 * paths need that branch to have run.
	 */
	private DanJuItem approvalItem;// 待办列表选中
	/**
	 * The record being edited. Every branch of loadData gives it a value before fillForm or
	 * saveForm reads it, and saveForm writes the whole object back to the DanJuinfoItem table.
	 */
	private DanJuinfoItem expenseInfo; // 单据详情
	private ExpenseBillAdapter billAdapter;
	private TravelListAdapter travelAdapter;
	private CashListAdapter cashAdapter;

	protected Bundle arguments;
	protected AlertDialog.Builder dialogBuilder;
	protected Dialog dialog;
	public SwipeListView billList;
	public SwipeListView travelList;
	public SwipeListView cashList;

	protected String partType = "";
	protected final int pageMode = 3;
	private Gson gson = new Gson();
	private TextView businessText;
	private TextView productionLineText;
	private TextView distributionText;
	private TextView customerText;

	private TextView supplierText;
	private TextView internalOrderText;
	private EditText remark01Edit;
	private EditText productModelEdit;
	private TextView summaryText;// 出差总结
	protected View coinView; // 币种

	/**
	 * Ids of the six picked dimensions, set from picker results in onActivityResult or from the
	 * record in fillForm and copied into expenseInfo by saveForm. They stay empty strings until
	 * one of those sets them.
	 */
	private String businessId = "";
	private String productionLineId = "";
	private String distributionId = "";
	private String customerId = "";
	private String supplierId = "";
	private String internalOrderId = "";
	protected String bizTypeDefault = "";
	/**
	 * Overwritten from the "biz_type" argument in initViews, initNewForm and fillForm, so this
	 * default only matters before initViews runs.
	 */
	protected String bizType = "T_TravelApplyMst";// 单据类型
	// T_TravelApplyMst 出差申请
	// T_PreCashApplyMst 现金预支
	// T_BackCashApplyMst 预支还款
	protected String pendingId = "";
	protected String deviceText = "";
	protected String userText = "";
	/**
	 * The adapters' getCount, getItem and getView read these three fields directly, so replacing a
	 * field and then calling refreshList is enough to show the new contents.
	 */
	private List<FkbItem> billItems = new ArrayList<FkbItem>(); // 账单
	private List<DanJuItem> travelItems = new ArrayList<DanJuItem>(); // 出差
	private List<DanJuItem> cashItems = new ArrayList<DanJuItem>(); // 现金

	/**
	 * Change maps are keyed by DETAIL_MOBILE_ID and hold one entry per id, with EditFlag new,
	 * Update or Delete. Baseline maps hold the entries loaded in fillForm. There both maps receive
	 * the same LiusuiItem objects, so when onActivityResult flags a baseline entry Delete, the
	 * object in the baseline map carries Delete too.
	 */
	private HashMap<String, LiusuiItem> billChanges = new HashMap<String, LiusuiItem>();// 流水变化
	private HashMap<String, LiusuiItem> billOriginal = new HashMap<String, LiusuiItem>();// 流水
	private HashMap<String, LiusuiItem> cashChanges = new HashMap<String, LiusuiItem>();// 流水变化
	private HashMap<String, LiusuiItem> cashOriginal = new HashMap<String, LiusuiItem>();// 流水

	/**
	 * When true, onClick ignores every view except the title toggle and the status button, and
	 * fillForm stops typing into the bank fields.
	 */
	public boolean readOnly = false;
	Context context;
	View rootView;
	LinearLayout contentLayout;
	protected TextView remarkText;
	/**
	 * saveForm refuses to save while the departure, arrival or city text is empty. The times come
	 * from DateTimeDialog and the city from the CityListActivity result under request code 101.
	 */
	protected TextView departureText;
	protected TextView arrivalText;
	protected TextView arrivalSiteText; // 出差城市

	/**
	 * Receives results from the DanJuDetailTask started in loadData. Built with the no-argument
	 * constructor, it runs on the Looper of the thread that created the fragment, and that is the
	 * thread on which fillForm touches the views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Re-reads the claim by BizCD from the local table instead of taking it from the
			// message, so the row must be in the table by the time this arrives. An empty result,
			// a null row or any exception shows a toast and ends the hosting activity.
			case 1001:
				try {
					DatabaseManager manager = DatabaseManager.getInstance();
					String billno = approvalItem.BizCD;
					ArrayList<DanJuinfoItem> dataList = (ArrayList<DanJuinfoItem>) manager.query("DanJuinfoItem",
							DanJuinfoItem.class, "BizCD=" + sqlLiteral(billno), 0, 100);
					if (dataList.size() == 0) {
						ToastUtil.show("暂无对应数据");
						if (getActivity() != null) {
							getActivity().finish();
						}
						return;
					}
					expenseInfo = dataList.get(0);
					if (expenseInfo == null) {
						ToastUtil.show("暂无对应数据");
						if (getActivity() != null) {
							getActivity().finish();
						}
						return;
					} else {
						// Same flag as loadData's local-copy branch, so both routes hand fillForm
						// a record marked Update.
						expenseInfo.EditFlag = "Update";
						fillForm();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show("暂无对应数据");
					if (getActivity() != null) {
						getActivity().finish();
					}
					return;
				}
				break;
			// Shows the toast and ends the screen without reading or changing the local table.
			case 1004:
				ToastUtil.show("暂无对应数据");
				if (getActivity() != null) {
					getActivity().finish();
				}
				break;
			default:
				break;
			}
		}

	};
	/**
	 * Initial text for the two time fields. The TextWatchers that onClick adds replace
	 * startTimeText and endTimeText with the text chosen in the date dialogs.
	 */
	protected String startTimeText = "2015年1月1日 14:44";
	protected String endTimeText = "2015年1月1日 17:44";
	protected String defaultTime = "2015年1月1日 17:44";
	/**
	 * Captured once when the fragment is constructed. initNewForm uses it as CreatDate and
	 * saveForm as SubmitDate, so both carry the construction time, not the time of saving.
	 */
	private String submitDate = MinetiaApplication.getDateTimeChinese();
	/**
	 * Starts as the coin_list resource and is replaced in initViews by the ClaimCurrencyType rows
	 * when that query returns.
	 */
	String[] coinList = ShareApplication.instance.getResources().getStringArray(R.array.coin_list);; // 币种列表
	String[] projectNames = new String[] {};
	int selectedCoin = 0; // 默认币种
	int selectedDept = 0; // 默认部门
	int selectedSettle = 1; // 默认结算方式
	boolean flagTrue = true;
	final String[] unitList = ShareApplication.instance.getResources().getStringArray(R.array.danwei_list);
	/**
	 * These labels are matched exactly elsewhere. saveForm maps 项目审批 to ApproveType 1 and anything
	 * else to 0, and 折合本币结算 to SettleMethod 0 and anything else to 1; fillForm maps the codes back
	 * to the labels.
	 */
	final String[] approveTypes = new String[] { "部门审批", "项目审批" };
	final String[] settleTypes = new String[] { "折合本币结算", "单据币种结算" };
	String[] orgNames = null;
	String[] orgNames2 = null;
	String[] projectNames2 = null;
	/**
	 * Both maps go from a display name to an OrgGUID and are built by initViews and loadProjects.
	 * saveForm and the pickers in onClick look names up in them, so a name that is not a key
	 * yields a null id.
	 */
	HashMap<String, String> orgCodeMap = null;
	HashMap<String, String> projectCodeMap = null;
	String[] paymentTypes = new String[] { "现金支付", "银行转账" };
	String saveMessage = "保存成功";
	/**
	 * These keep their last value between saves, because saveForm overwrites them only when the
	 * matching change map is non-empty.
	 */
	String billJson = "";
	/**
	 * Updated by fillForm and by the travel picker result. saveForm takes the travel link from
	 * travelItems, not from this field.
	 */
	String travelDetailId = "";
	String cashJson = "";
	String emptyText = "";

	public static ExpenseFormFragment newInstance(String partType, String bizType) {

		return new ExpenseFormFragment();
	}

	/**
	 * Called from onCreate before super.onCreate. Every later step reads its keys, mode and
	 * biz_type, from this Bundle.
	 */
	public void loadArguments() {
		arguments = getArguments();
	}

	/**
	 * Quotes a value for the hand-built where clauses. sqlEscapeString wraps it in single quotes
	 * and doubles any quote inside, so O'Brien becomes 'O''Brien'. String.valueOf turns null into
	 * the text null, which is then quoted like any other value.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Fills projectNames2 and projectCodeMap with the user's projects, limited to one organization
	 * when orgGuidString is non-empty and unfiltered when it is empty. orgGuidString must be
	 * non-null, because equals runs before the try block. A failed query is only printed and
	 * leaves both fields as they were.
	 */
	public void loadProjects(String orgGuidString) {
		boolean isEmpty = orgGuidString.equals("");
		try {
			if (!isEmpty) {
				DatabaseManager manager = DatabaseManager.getInstance();
				String username = PrefsUtil.getString("usernameid");
				ArrayList<APPORGPROJECTModel> orgModels = (ArrayList<APPORGPROJECTModel>) manager.query(
						"APPORGPROJECTModel", APPORGPROJECTModel.class, "user=" + sqlLiteral(username) + " and OrgGUID="
								+ sqlLiteral(orgGuidString), 0, 1000);

				projectNames2 = new String[orgModels.size()];
				projectCodeMap = new HashMap<String, String>();
				// The array keeps every row in order, but the map keeps one entry per project
				// name, so with two rows of the same name the later OrgGUID wins. saveForm stores
				// the mapped OrgGUID as ProjectID.
				for (int i = 0; i < orgModels.size(); i++) {
					projectNames2[i] = orgModels.get(i).Project;
					projectCodeMap.put(orgModels.get(i).Project, orgModels.get(i).OrgGUID);
				}
			} else {
				DatabaseManager manager = DatabaseManager.getInstance();
				String username = PrefsUtil.getString("usernameid");
				ArrayList<APPORGPROJECTModel> orgModels = (ArrayList<APPORGPROJECTModel>) manager.query(
						"APPORGPROJECTModel", APPORGPROJECTModel.class, "user=" + sqlLiteral(username), 0, 1000);

				projectNames2 = new String[orgModels.size()];
				projectCodeMap = new HashMap<String, String>();
				for (int i = 0; i < orgModels.size(); i++) {
					projectNames2[i] = orgModels.get(i).Project;
					projectCodeMap.put(orgModels.get(i).Project, orgModels.get(i).OrgGUID);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Validates the form, copies every field into expenseInfo, replaces the local DanJuinfoItem
	 * row and queues the upload. Checks run in order; the first failure shows a toast and returns
	 * false with nothing stored. A true result only means the upload was queued, and its outcome
	 * arrives later on the inner handler. v decides the status: btn_baocun_load submits, any other
	 * view saves a draft.
	 */
	public boolean saveForm(View v) {
		String nullInfo = null;
		if (costCenterText.getText().toString().equals("")) {
			nullInfo = "入账部门未选择";
			ToastUtil.show(nullInfo);
			return false;
		}
		// A project is required only when the approval label is 项目审批.
		if (deptText.getText().toString().equals("项目审批")) {
			if (projectText.getText().toString().equals("")) {
				nullInfo = "入账项目未选择";
				ToastUtil.show(nullInfo);
				return false;
			}
		}
		// An empty bank account name also fails here, with the settlement message.
		if (settleText.getText().toString().equals("")||bankUserText.getText().toString().equals("")) {
			nullInfo = "结算方式未选择";
			ToastUtil.show(nullInfo);
			return false;
		}
		// ApproveType is written before the remaining checks, so a later failed check still leaves
		// the new value on expenseInfo, though nothing is stored.
		if (deptText.getText().toString().equals("项目审批")) {//项目审批
			expenseInfo.ApproveType = "1";
		} else {//部门审批
			expenseInfo.ApproveType = "0";
		}
		if (reasonText.getText().toString().trim().equals("")) {
			nullInfo = "事由未填写";
			ToastUtil.show(nullInfo);
			return false;
		}
		// At least one expense entry is required; the travel and cash lists may be empty.
		if (billItems.size()==0) {
			nullInfo = "必须关联开支流水";
			ToastUtil.show(nullInfo);
			return false;
		}
		if (departureText.getText().toString().equals("")) {
			nullInfo = "出发时间不能为空";
			ToastUtil.show(nullInfo);
			return false;
		}
		if (arrivalText.getText().toString().equals("")) {
			nullInfo = "返程时间不能为空";
			ToastUtil.show(nullInfo);
			return false;
		}
		if (arrivalSiteText.getText().toString().equals("")) {
			nullInfo = "出差城市不能为空";
			ToastUtil.show(nullInfo);
			return false;
		}
		if (summaryText.getText().toString().equals("")) {
			nullInfo = "出差总结不能为空";
			ToastUtil.show(nullInfo);
			return false;
		}
		expenseInfo.ExpenseBILLList = "";
		// Only entries whose flag is not Update go into the JSON, so new and Delete entries are
		// sent and kept ones are not. Example: a baseline of A and B, then a pick returning B and
		// C, gives B Update, C new and A Delete, and the JSON holds C and A. An EditFlag of null
		// would throw here.
		if (billChanges != null && billChanges.size() > 0) {
			List<LiusuiItem> changeList = new ArrayList<LiusuiItem>();
			Iterator<String> ids = billChanges.keySet().iterator();// 返回遍历元素的Iterator
			while (ids.hasNext()) {
				String key = ids.next();
				LiusuiItem item = billChanges.get(key);
				if (!item.EditFlag.equals("Update")) {
					changeList.add(item);
				}
			}
			// This check always passes. When every entry is flagged Update, billJson becomes an
			// empty JSON array.
			if (changeList != null) {
				billJson = JSON.toJSONString(changeList);
			}
		}
		expenseInfo.ExpenseCashList = "";
		if (cashChanges != null && cashChanges.size() > 0) {
			List<LiusuiItem> changeList = new ArrayList<LiusuiItem>();
			Iterator<String> ids = cashChanges.keySet().iterator();// 返回遍历元素的Iterator
			while (ids.hasNext()) {
				String key = ids.next();
				LiusuiItem item = cashChanges.get(key);
				if (!item.EditFlag.equals("Update")) {
					changeList.add(item);
				}
			}
			if (changeList != null) {
				cashJson = JSON.toJSONString(changeList);
			}
		}
		// Names come from the text views and ids from the fields that onActivityResult and
		// fillForm set. The two EditText dimensions have text only and no id.
		expenseInfo.BusinessName = businessText.getText().toString().trim();
		expenseInfo.ProductionLine = productionLineText.getText().toString().trim();
		expenseInfo.DistributionChannel = distributionText.getText().toString().trim();
		expenseInfo.CustomerName = customerText.getText().toString().trim();
		expenseInfo.SupplierName = supplierText.getText().toString().trim();
		expenseInfo.InternalOrder = internalOrderText.getText().toString().trim();
		expenseInfo.DimensionRemark01 = remark01Edit.getText().toString().trim();
		expenseInfo.ProductionModel = productModelEdit.getText().toString().trim();

		expenseInfo.BusinessID = businessId;
		expenseInfo.ProductionLineID = productionLineId;
		expenseInfo.DistributionChannelID = distributionId;
		expenseInfo.CustomerID = customerId;
		expenseInfo.SupplierID = supplierId;
		expenseInfo.InternalOrderID = internalOrderId;

		expenseInfo.DepartureTime = departureText.getText().toString();
		expenseInfo.ArrivalTime = arrivalText.getText().toString();
		expenseInfo.ArrivalSite = arrivalSiteText.getText().toString();
		expenseInfo.ExpenseClaimReport = summaryText.getText().toString();

		expenseInfo.BIZ_TYPE = bizType;
		expenseInfo.ChargeCostCenter = costCenterText.getText().toString().trim();
		expenseInfo.Project = projectText.getText().toString();
		// Ids are looked up by display name. The cost center name is trimmed for the lookup and
		// the project name is not. A name missing from its map gives a null id. Both maps must
		// exist, which requires the queries in initViews and loadProjects to have succeeded.
		expenseInfo.ChargeCostCenterID = orgCodeMap.get(costCenterText.getText().toString().trim());
		expenseInfo.ProjectID = projectCodeMap.get(projectText.getText().toString());
		expenseInfo.PaymentMethod = paymentText.getText().toString();
		expenseInfo.BankUser = bankUserText.getText().toString();
		expenseInfo.BankCard = bankCardText.getText().toString();
		expenseInfo.Bank = bankText.getText().toString();
		expenseInfo.ExpenseClaimReason = reasonText.getText().toString();
		
		expenseInfo.ExpenseBILLList = billJson;
		expenseInfo.ExpenseCashList = cashJson;

		// isUpload and SubmitDate are set on every save, draft or submit alike.
		expenseInfo.isUpload = "1";
		expenseInfo.SubmitDate = submitDate;
		expenseInfo.IsSelected = "false";

		// Only the first travel entry links the claim. An empty id marks the claim as not based on
		// a travel document and clears TravelModel.
		if (travelItems != null && travelItems.size() > 0) {
			expenseInfo.Travel_DETAIL_MOBILE_ID = travelItems.get(0).DETAIL_MOBILE_ID;
		} else {
			expenseInfo.Travel_DETAIL_MOBILE_ID = "";
		}
		if (expenseInfo.Travel_DETAIL_MOBILE_ID.toString().trim().equals("")) {
			expenseInfo.ExpenseByTravel="false";
			expenseInfo.TravelModel = "";
		} else {
			expenseInfo.ExpenseByTravel="true";
		}
		if (settleText.getText().toString().equals("折合本币结算")) {
			expenseInfo.SettleMethod = "0";
		} else {
			expenseInfo.SettleMethod = "1";
		}

		if (v.getId() == R.id.btn_baocun_load) {
			expenseInfo.ApplyStatus = "10";// 0：暂存 10：提交
		} else {
			expenseInfo.ApplyStatus = "0";// 0：暂存 10：提交
		}

		// Replaces any stored row with the same DETAIL_MOBILE_ID by deleting and then inserting,
		// so the table holds one copy per claim. An insert failure is only printed, and the upload
		// still starts.
		boolean isE = DatabaseManager.getInstance().count("DanJuinfoItem",
				"DETAIL_MOBILE_ID=" + sqlLiteral(expenseInfo.DETAIL_MOBILE_ID)) > 0;
		if (!isE) {
			try {
				DatabaseManager.getInstance().insert(expenseInfo, "DanJuinfoItem");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			DatabaseManager.getInstance().delete("DanJuinfoItem", "DETAIL_MOBILE_ID=?",
					new String[] { expenseInfo.DETAIL_MOBILE_ID });
			try {
				DatabaseManager.getInstance().insert(expenseInfo, "DanJuinfoItem");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 提交或者保存
		if (v.getId() == R.id.btn_baocun_load) {
			ToastUtil.showProgress(getActivity(), "正在提交...");
			saveMessage = "提交成功";
		} else {
			ToastUtil.showProgress(getActivity(), "正在保存...");
			saveMessage = "保存成功";
		}
		// The upload runs on the shared cached thread pool, and its results come back on this
		// handler, created here on the calling thread. Codes 1001 and 1004 both delete the local
		// row; only 1001 also shows saveMessage and closes the screen.
		ExpenseUploadThread thread = new ExpenseUploadThread(ShareApplication.instance, "", new Handler() {

			@Override
			public void handleMessage(Message msg) {
				ToastUtil.dismissProgress();
				switch (msg.what) {
				case 1001:
					ToastUtil.show(saveMessage);
					try {
						DatabaseManager.getInstance().delete("DanJuinfoItem", "DETAIL_MOBILE_ID=?",
								new String[] { expenseInfo.DETAIL_MOBILE_ID });
					} catch (Exception e) {
					}
					if (getActivity() != null) {
						getActivity().finish();
					}
					break;
				case 1004:
					try {
						DatabaseManager.getInstance().delete("DanJuinfoItem", "DETAIL_MOBILE_ID=?",
								new String[] { expenseInfo.DETAIL_MOBILE_ID });
					} catch (Exception e) {
					}
					// msg.obj is shown as text. Joining it to an empty string prints null when no
					// object is attached.
					ToastUtil.show("" + msg.obj);
					break;
				default:
					break;
				}
			}
		});
		MinetiaApplication.cachedThreadPool.execute(thread);
		return true;
	}

	/**
	 * Copies expenseInfo into the views and rebuilds the three lists and the bill and cash maps.
	 * It needs initViews to have run and arguments to hold biz_type and mode. Each list is parsed
	 * in its own try block, so bad JSON in one leaves the others and their old values intact.
	 */
	public void fillForm() {
		bizType = arguments.getString("biz_type");
		// ApproveType and SettleMethod must be non-null. A value of 0 gives department approval or
		// local-currency settlement, and any other value gives the other label.
		if (expenseInfo.ApproveType.equals("0")) {//部门审批
			deptText.setText("部门审批");
		} else {//项目审批
			deptText.setText("项目审批");
		}
		if (expenseInfo.SettleMethod.equals("0")) {
			settleText.setText("折合本币结算");
		} else {
			settleText.setText("单据币种结算");
		}
		businessId = expenseInfo.BusinessID;
		productionLineId = expenseInfo.ProductionLineID;
		distributionId = expenseInfo.DistributionChannelID;
		customerId = expenseInfo.CustomerID;
		supplierId = expenseInfo.SupplierID;
		internalOrderId = expenseInfo.InternalOrderID;

		// Times pass through DateNumberUtil.formatDateToMinute for display, and saveForm later
		// stores the displayed text unchanged.
		departureText.setText(DateNumberUtil.formatDateToMinute(expenseInfo.DepartureTime));
		arrivalText.setText(DateNumberUtil.formatDateToMinute(expenseInfo.ArrivalTime));
		arrivalSiteText.setText(expenseInfo.ArrivalSite);
		businessText.setText(expenseInfo.BusinessName);
		productionLineText.setText(expenseInfo.ProductionLine);
		distributionText.setText(expenseInfo.DistributionChannel);
		customerText.setText(expenseInfo.CustomerName);
		supplierText.setText(expenseInfo.SupplierName);
		internalOrderText.setText(expenseInfo.InternalOrder);
		remark01Edit.setText(expenseInfo.DimensionRemark01);
		productModelEdit.setText(expenseInfo.ProductionModel);
		summaryText.setText(expenseInfo.ExpenseClaimReport);

		costCenterText.setText(expenseInfo.ChargeCostCenter);
		projectText.setText(expenseInfo.Project);
		paymentText.setText(expenseInfo.PaymentMethod);
		bankUserText.setText(expenseInfo.BankUser);
		bankCardText.setText(expenseInfo.BankCard);
		bankText.setText(expenseInfo.Bank);
		reasonText.setText(expenseInfo.ExpenseClaimReason);

		travelDetailId = expenseInfo.Travel_DETAIL_MOBILE_ID;

		try {
			billItems = ExpenseJsonParser.parseFkbItems(expenseInfo.ExpenseBILLList);
			// initViews has already created all three adapters, so in the load paths of this class
			// refreshList runs here. Because the adapters read billItems, travelItems and
			// cashItems, the newly parsed lists appear after the notify.
			if (billAdapter != null) {
				billAdapter.refreshList(billItems);
			} else {
				billAdapter = new ExpenseBillAdapter(getActivity(), billList, billItems);
				billList.setAdapter(billAdapter);
			}
			if (billItems != null && billItems.size() > 0) {
				billChanges = new HashMap<String, LiusuiItem>();
				billOriginal = new HashMap<String, LiusuiItem>();
				for (FkbItem item : billItems) {
					LiusuiItem lItem = new LiusuiItem();
					lItem.DETAIL_MOBILE_ID = item.DETAIL_MOBILE_ID;
					// In didi mode the loaded entries are flagged new, so saveForm sends all of
					// them; in other modes they are flagged Update and left out of the JSON until
					// they change. A missing mode makes equals throw, and the catch then ends this
					// block with the maps partly filled.
					lItem.EditFlag = arguments.getString("mode").equals("didi") ? "new" : "Update";
					lItem.ExpenseApplyID = item.BIZ_FEE08;
					lItem.DETAIL_ITEM_ID = item.DETAIL_ITEM_ID;
					billChanges.put(item.DETAIL_MOBILE_ID, lItem);
					billOriginal.put(item.DETAIL_MOBILE_ID, lItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			travelItems = ExpenseJsonParser.parseSingleDanJuItem(expenseInfo.TravelModel);
			if (travelAdapter != null) {
				travelAdapter.refreshList(travelItems);
			} else {
				travelAdapter = new TravelListAdapter(getActivity(), travelList, travelItems);
				billList.setAdapter(travelAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			cashItems = ExpenseJsonParser.parseDanJuItems(expenseInfo.ExpenseCashList);
			if (cashAdapter != null) {
				cashAdapter.refreshList(cashItems);
			} else {
				cashAdapter = new CashListAdapter(getActivity(), cashList, cashItems);
				billList.setAdapter(cashAdapter);
			}
			// Loaded cash entries always start flagged Update, whatever the mode, so only later
			// picks and swipe deletes put cash entries into the JSON.
			if (cashItems != null && cashItems.size() > 0) {
				cashChanges = new HashMap<String, LiusuiItem>();
				cashOriginal = new HashMap<String, LiusuiItem>();
				for (DanJuItem item : cashItems) {
					LiusuiItem cItem = new LiusuiItem();
					cItem.DETAIL_MOBILE_ID = item.DETAIL_MOBILE_ID;
					cItem.EditFlag = "Update";
					cashChanges.put(item.DETAIL_MOBILE_ID, cItem);
					cashOriginal.put(item.DETAIL_MOBILE_ID, cItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The three bank views must be EditTextWithDelete in the layout, or these casts throw.
		// Removing the key listener stops typing into them.
		if (readOnly) {
			((EditTextWithDelete) bankUserText).disableDelete();
			((EditTextWithDelete) bankCardText).disableDelete();
			((EditTextWithDelete) bankText).disableDelete();

			((EditTextWithDelete) bankUserText).setKeyListener(null);
			((EditTextWithDelete) bankCardText).setKeyListener(null);
			((EditTextWithDelete) bankText).setKeyListener(null);
		}
	}

	/**
	 * Picks one of three starts from the "mode" argument. add builds a blank claim, didi takes a
	 * claim passed as "item" and treats it as new, and any other mode opens an existing document
	 * passed as a to-do item. With no arguments the method returns quietly; with arguments, mode
	 * must be present.
	 */
	public void loadData() {
		if (arguments == null) {
			return;
		}
		if (arguments.getString("mode").equals("add")) {
			expenseInfo = new DanJuinfoItem();
			initNewForm();
		} else if (arguments.getString("mode").equals("didi")) {
			expenseInfo = (DanJuinfoItem) arguments.getSerializable("item");
			readOnly = false;
			// A claim passed in is always editable, flagged new and set to department approval,
			// whatever it held before.
			expenseInfo.EditFlag = "new";
			expenseInfo.ApproveType= "0";

			fillForm();
		} else {
			approvalItem = (DanJuItem) arguments.getSerializable("item");
			// A status ending in 1 makes the form read-only, hides the save bar and shows the
			// status button; any other status does the reverse. remark01Edit must be an
			// EditTextWithDelete as well as the bank fields.
			if (approvalItem.R_RECORD_STATUS.endsWith("1")) {//已审批
				readOnly = true;
				rootView.findViewById(R.id.baocun_view).setVisibility(View.GONE);
				rootView.findViewById(R.id.send_btn_view).setVisibility(View.VISIBLE);
				((EditTextWithDelete) bankUserText).disableDelete();
				((EditTextWithDelete) bankCardText).disableDelete();
				((EditTextWithDelete) bankText).disableDelete();
				((EditTextWithDelete) remark01Edit).disableDelete();
			} else {
				rootView.findViewById(R.id.baocun_view).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.send_btn_view).setVisibility(View.GONE);
				readOnly = false;
			}
			try {
				// 查询本地数据库中的单据
				DatabaseManager manager = DatabaseManager.getInstance();
				String billno = approvalItem.BizCD;
				String detailID = approvalItem.DETAIL_MOBILE_ID;
				// Matches on either BizCD or DETAIL_MOBILE_ID, while the handler's later re-read
				// matches BizCD only.
				ArrayList<DanJuinfoItem> dataList = (ArrayList<DanJuinfoItem>) manager.query("DanJuinfoItem",
						DanJuinfoItem.class, "BizCD=" + sqlLiteral(billno) + " or DETAIL_MOBILE_ID=" + sqlLiteral(detailID), 0, 100);
				// Every branch starts DanJuDetailTask. When a local copy exists, the form is
				// filled from it at once and filled again when the handler receives 1001.
				if (dataList.size() == 0) {// 本地无单据，下载
					DanJuDetailTask thread = new DanJuDetailTask(context, approvalItem.BizCD,
							approvalItem.BILL_TYPE_NAME, handler);
					thread.start();
				} else {
					expenseInfo = dataList.get(0);
					if (expenseInfo == null) {// 本地无单据，下载
						DanJuDetailTask thread = new DanJuDetailTask(context, approvalItem.BizCD,
								approvalItem.BILL_TYPE_NAME, handler);
						thread.start();
					} else {
						DanJuDetailTask thread = new DanJuDetailTask(context, approvalItem.BizCD,
								approvalItem.BILL_TYPE_NAME, handler);
						thread.start();
						expenseInfo.EditFlag = "Update";
						fillForm();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				DanJuDetailTask thread = new DanJuDetailTask(context, approvalItem.BizCD,
						approvalItem.BILL_TYPE_NAME, handler);
				thread.start();
			}
		}
	}

	/**
	 * Starts a blank claim. The mobile id joins bizType, the date and time strings from
	 * MinetiaApplication and the stored user id with no separator, so two claims of one type by
	 * one user differ only in that date and time text. Bank details and cost center come from the
	 * first UserItem row; with no rows or a failed query they stay empty.
	 */
	public void initNewForm() {
		bizType = arguments.getString("biz_type");
		expenseInfo.DETAIL_MOBILE_ID = bizType
				+ MinetiaApplication.getDate() + MinetiaApplication.getTime()
				+ PrefsUtil.getString("usernameid");
		expenseInfo.MOBILE_DEVICE_ID = PrefsUtil.getString("usernameudid");
		expenseInfo.EditFlag = "new";
		expenseInfo.BIZ_TYPE = bizType;
		expenseInfo.CreatDate = submitDate;
		expenseInfo.IsSelected = "false";

		try {
			DatabaseManager manager = DatabaseManager.getInstance();
			ArrayList<UserItem> userItems = (ArrayList<UserItem>) manager.query("UserItem", UserItem.class);
			if (userItems != null && userItems.size() > 0) {
				UserItem user = userItems.get(0);
				bankUserText.setText(user.EmployeeName);
				bankCardText.setText(user.BankCard);
				bankText.setText(user.Bank);
				costCenterText.setText(user.CostCenterName);// 成本中心
				expenseInfo.LegalUnitCD = user.other1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds every view, sets listeners and creates the three swipe lists with their adapters. It
	 * then loads the lookup data: organizations, projects for the user's cost center, currencies,
	 * and which of the eight dimensions to show. It must run before loadData, since fillForm and
	 * initNewForm write into the views found here. Each lookup has its own try block, so one
	 * failed query leaves only its own fields unset.
	 */
	public void initViews() {
		bizType = arguments.getString("biz_type");
		rootView.findViewById(R.id.user_title_view).setOnClickListener(this);
		// Stored in the static field and used for the three swipe offsets below.
		screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		rootView.findViewById(R.id.send_btn_view).setOnClickListener(this);

		// 流水
		billList = (SwipeListView) rootView.findViewById(R.id.list);
		billList.setSwipeMode(2);
		// The offset is six sevenths of the screen width in whole pixels: on a 1080-pixel screen,
		// 1080 * 6 / 7 gives 925.
		billList.setOffsetRight(screenWidth * 6 / 7);
		billList.setSwipeListViewListener(new ExpenseSwipeListener());
		billList.setSwipeActionLeft(0);
		billList.setAnimationTime(0); // Set animation time when swiping dynamically
		billList.setSwipeOpenOnLongPress(false); // enable or disable SwipeOpenOnLongPress
		// The adapter ignores the empty list passed here and reads billItems instead; the same
		// holds for the other two adapters.
		billAdapter = new ExpenseBillAdapter(getActivity(), billList, new ArrayList<FkbItem>());
		billList.setAdapter(billAdapter);

		// 出差
		travelList = (SwipeListView) rootView.findViewById(R.id.list2);
		travelList.setSwipeMode(2);
		travelList.setOffsetRight(screenWidth * 6 / 7);
		travelList.setSwipeListViewListener(new TravelSwipeListener());
		travelList.setSwipeActionLeft(0);
		travelList.setAnimationTime(0);
		travelList.setSwipeOpenOnLongPress(false);
		travelAdapter = new TravelListAdapter(getActivity(), travelList, new ArrayList<DanJuItem>());
		travelList.setAdapter(travelAdapter);

		// 现金
		cashList = (SwipeListView) rootView.findViewById(R.id.list3);
		cashList.setSwipeMode(2);
		cashList.setOffsetRight(screenWidth * 6 / 7);
		cashList.setSwipeListViewListener(new CashSwipeListener());
		cashList.setSwipeActionLeft(0);
		cashList.setAnimationTime(0);
		cashList.setSwipeOpenOnLongPress(false);
		cashAdapter = new CashListAdapter(getActivity(), cashList, new ArrayList<DanJuItem>());
		cashList.setAdapter(cashAdapter);

		// 时间
		rootView.findViewById(R.id.article_time1).setOnClickListener(this);
		rootView.findViewById(R.id.article_time2).setOnClickListener(this);
		rootView.findViewById(R.id.article_city).setOnClickListener(this);
		departureText = (TextView) rootView.findViewById(R.id.article_text_time_start);
		arrivalText = (TextView) rootView.findViewById(R.id.article_text_time_end);
		arrivalSiteText = (TextView) rootView.findViewById(R.id.article_city_text);
		summaryText = (TextView) rootView.findViewById(R.id.article_zongjie);

		rootView.findViewById(R.id.jia_1).setOnClickListener(this);
		rootView.findViewById(R.id.jia_2).setOnClickListener(this);
		rootView.findViewById(R.id.jia_3).setOnClickListener(this);
		// 文本框
		deptText = (TextView) rootView.findViewById(R.id.article_text_1);
		costCenterText = (TextView) rootView.findViewById(R.id.article_text_2);
		projectText = (TextView) rootView.findViewById(R.id.article_text_3);
		paymentText = (TextView) rootView.findViewById(R.id.article_text_4);

		settleText = (TextView) rootView.findViewById(R.id.article_coin_text);
		bankUserText = (TextView) rootView.findViewById(R.id.article_text_6);
		bankCardText = (TextView) rootView.findViewById(R.id.article_text_7);
		bankText = (TextView) rootView.findViewById(R.id.article_text_8);

		reasonText = (TextView) rootView.findViewById(R.id.article_text_9);
		reasonText.setOnClickListener(this);
		rootView.findViewById(R.id.article_text_1).setOnClickListener(this);
		rootView.findViewById(R.id.article_text_2).setOnClickListener(this);
		rootView.findViewById(R.id.article_text_3).setOnClickListener(this);
		rootView.findViewById(R.id.article_text_4).setOnClickListener(this);
		rootView.findViewById(R.id.article_coin_text).setOnClickListener(this);

		rootView.findViewById(R.id.btn_baocun).setOnClickListener(this);
		rootView.findViewById(R.id.btn_baocun_load).setOnClickListener(this);
		coinView = rootView.findViewById(R.id.article_coin_view);

		try {
			DatabaseManager manager = DatabaseManager.getInstance();

			String username = PrefsUtil.getString("usernameid");
			ArrayList<APPORGModel> orgModels = (ArrayList<APPORGModel>) manager.query("APPORGModel",
					APPORGModel.class, "user=" + sqlLiteral(username), 0, 1000);

			// orgNames keeps every row, while orgCodeMap keeps one GUID per full path name, the
			// later row winning on duplicates. saveForm and the pickers turn the cost center text
			// into its GUID through this map.
			orgNames = new String[orgModels.size()];
			orgCodeMap = new HashMap<String, String>();
			for (int i = 0; i < orgModels.size(); i++) {
				orgNames[i] = orgModels.get(i).FullPathName;
				orgCodeMap.put(orgModels.get(i).FullPathName, orgModels.get(i).OrgGUID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With no user row or a failed query the id stays empty, and loadProjects then loads all
		// of the user's projects instead of one organization's.
		String oCenterId = "";
		try {
			ArrayList<UserItem> userItems = (ArrayList<UserItem>) DatabaseManager.getInstance().query("UserItem",
					UserItem.class);
			if (userItems != null && userItems.size() > 0) {
				UserItem user = userItems.get(0);
				oCenterId = user.CostCenterID;// 成本中心
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadProjects(oCenterId);

		try {
			DatabaseManager manager = DatabaseManager.getInstance();
			// 币种
			ArrayList<UnitItem> unitItems = (ArrayList<UnitItem>) manager.query("APPSTATICModel", UnitItem.class,
					"TYPE_CD='ClaimCurrencyType'", 0, 1000);
			// The resource list is replaced only when the query returns.
			coinList = new String[unitItems.size()];
			for (int i = 0; i < unitItems.size(); i++) {
				coinList[i] = unitItems.get(i).STATIC_CD;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 8个维度文本框
		businessText = (TextView) rootView.findViewById(R.id.weidu_text_1);
		productionLineText = (TextView) rootView.findViewById(R.id.weidu_text_2);
		;
		distributionText = (TextView) rootView.findViewById(R.id.weidu_text_3);
		;
		customerText = (TextView) rootView.findViewById(R.id.weidu_text_4);
		;

		supplierText = (TextView) rootView.findViewById(R.id.weidu_text_5);
		;
		internalOrderText = (TextView) rootView.findViewById(R.id.weidu_text_6);
		;
		remark01Edit = (EditText) rootView.findViewById(R.id.weidu_text_7);
		;
		productModelEdit = (EditText) rootView.findViewById(R.id.weidu_text_8);
		;

		rootView.findViewById(R.id.article_view_weidu).setOnClickListener(this);
		businessText.setOnClickListener(this);
		productionLineText.setOnClickListener(this);
		distributionText.setOnClickListener(this);
		customerText.setOnClickListener(this);
		supplierText.setOnClickListener(this);
		internalOrderText.setOnClickListener(this);
		// Only the first legal unit row is used. Each of the eight flags equal to true shows its
		// row and the separator beneath it; any other value hides them. If none is true, the whole
		// dimension block and its header are hidden. An empty result or a null flag throws into
		// the catch, leaving the rows from that point on as the layout set them.
		try {
			DatabaseManager manager = DatabaseManager.getInstance();

			String username = PrefsUtil.getString("usernameid");
			ArrayList<APPLegalUnitModel> legalUnitModels = (ArrayList<APPLegalUnitModel>) manager
					.query("APPLegalUnitModel", APPLegalUnitModel.class, "user=" + sqlLiteral(username), 0, 1000);

			APPLegalUnitModel item = legalUnitModels.get(0);

			boolean gone = true;
			if (item.IsBusinessActive.equals("true")) {
				rootView.findViewById(R.id.article_weidu_item1).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.article_weidu_xian1).setVisibility(View.VISIBLE);
				gone = false;
			} else {
				rootView.findViewById(R.id.article_weidu_item1).setVisibility(View.GONE);
				rootView.findViewById(R.id.article_weidu_xian1).setVisibility(View.GONE);
			}
			if (item.IsProductLineActive.equals("true")) {
				rootView.findViewById(R.id.article_weidu_item2).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.article_weidu_xian2).setVisibility(View.VISIBLE);
				gone = false;
			} else {
				rootView.findViewById(R.id.article_weidu_item2).setVisibility(View.GONE);
				rootView.findViewById(R.id.article_weidu_xian2).setVisibility(View.GONE);
			}
			if (item.IsDistributionActive.equals("true")) {
				rootView.findViewById(R.id.article_weidu_item3).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.article_weidu_xian3).setVisibility(View.VISIBLE);
				gone = false;
			} else {
				rootView.findViewById(R.id.article_weidu_item3).setVisibility(View.GONE);
				rootView.findViewById(R.id.article_weidu_xian3).setVisibility(View.GONE);
			}
			if (item.IsCustomerActive.equals("true")) {
				rootView.findViewById(R.id.article_weidu_item4).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.article_weidu_xian4).setVisibility(View.VISIBLE);
				gone = false;
			} else {
				rootView.findViewById(R.id.article_weidu_item4).setVisibility(View.GONE);
				rootView.findViewById(R.id.article_weidu_xian4).setVisibility(View.GONE);
			}
			if (item.IsSupplierActive.equals("true")) {
				rootView.findViewById(R.id.article_weidu_item5).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.article_weidu_xian5).setVisibility(View.VISIBLE);
				gone = false;
			} else {
				rootView.findViewById(R.id.article_weidu_item5).setVisibility(View.GONE);
				rootView.findViewById(R.id.article_weidu_xian5).setVisibility(View.GONE);
			}
			if (item.IsInternalOrderActive.equals("true")) {
				rootView.findViewById(R.id.article_weidu_item6).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.article_weidu_xian6).setVisibility(View.VISIBLE);
				gone = false;
			} else {
				rootView.findViewById(R.id.article_weidu_item6).setVisibility(View.GONE);
				rootView.findViewById(R.id.article_weidu_xian6).setVisibility(View.GONE);
			}
			if (item.IsDimensionRemark01Active.equals("true")) {
				rootView.findViewById(R.id.article_weidu_item7).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.article_weidu_xian7).setVisibility(View.VISIBLE);
				gone = false;
			} else {
				rootView.findViewById(R.id.article_weidu_item7).setVisibility(View.GONE);
				rootView.findViewById(R.id.article_weidu_xian7).setVisibility(View.GONE);
			}
			if (item.IsProductModelActive.equals("true")) {
				rootView.findViewById(R.id.article_weidu_item8).setVisibility(View.VISIBLE);
				rootView.findViewById(R.id.article_weidu_xian8).setVisibility(View.VISIBLE);
				gone = false;
			} else {
				rootView.findViewById(R.id.article_weidu_item8).setVisibility(View.GONE);
				rootView.findViewById(R.id.article_weidu_xian8).setVisibility(View.GONE);
			}
			if (gone) {
				rootView.findViewById(R.id.article_all_weidu).setVisibility(View.GONE);
				rootView.findViewById(R.id.article_view_weidu).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Swipe listener for the expense-entry list. It opens an entry's detail page, and on dismissal
	 * it removes entries while recording a Delete change for each.
	 */
	class ExpenseSwipeListener extends BaseSwipeListViewListener {
		@Override
		public void a() {
			super.a();
			billList.g();
		}

		/**
		 * Opens the entry at position in KaizhiArticleActivity, returning early only when
		 * billItems is null.
		 */
		@Override
		public void a(int position) {
			super.a(position);
			billList.g();
			if(billItems == null){
				return;
			}
			FkbItem item = billItems.get(position);
			Intent intent = new Intent();
			intent.setClass(context, KaizhiArticleActivity.class);

			// Each category code selects a detail page and an index into titleList. FEE26, FEE29
			// and FEE33 use indices 19, 20 and 21. FEE00 and any unknown code use page 0 with
			// index 22. titleList must therefore hold at least 23 entries.
			if (item.BIZ_CATEGORY.equals("FEE01")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 1);
				intent.putExtra("position", 0);
				intent.putExtra("title", titleList[0]);
			} else if (item.BIZ_CATEGORY.equals("FEE02")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 2);
				intent.putExtra("position", 1);
				intent.putExtra("title", titleList[1]);
			} else if (item.BIZ_CATEGORY.equals("FEE03")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 3);
				intent.putExtra("position", 2);
				intent.putExtra("title", titleList[2]);
			} else if (item.BIZ_CATEGORY.equals("FEE04")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 4);
				intent.putExtra("position", 3);
				intent.putExtra("title", titleList[3]);
			} else if (item.BIZ_CATEGORY.equals("FEE05")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 5);
				intent.putExtra("position", 4);
				intent.putExtra("title", titleList[4]);
			} else if (item.BIZ_CATEGORY.equals("FEE06")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 6);
				intent.putExtra("position", 5);
				intent.putExtra("title", titleList[5]);
			} else if (item.BIZ_CATEGORY.equals("FEE07")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 7);
				intent.putExtra("position", 6);
				intent.putExtra("title", titleList[6]);
			} else if (item.BIZ_CATEGORY.equals("FEE08")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 8);
				intent.putExtra("position", 7);
				intent.putExtra("title", titleList[7]);
			} else if (item.BIZ_CATEGORY.equals("FEE09")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 9);
				intent.putExtra("position", 8);
				intent.putExtra("title", titleList[8]);
			} else if (item.BIZ_CATEGORY.equals("FEE10")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 10);
				intent.putExtra("position", 9);
				intent.putExtra("title", titleList[9]);
			} else if (item.BIZ_CATEGORY.equals("FEE11")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 11);
				intent.putExtra("position", 10);
				intent.putExtra("title", titleList[10]);
			} else if (item.BIZ_CATEGORY.equals("FEE12")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 12);
				intent.putExtra("position", 11);
				intent.putExtra("title", titleList[11]);
			} else if (item.BIZ_CATEGORY.equals("FEE13")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 13);
				intent.putExtra("position", 12);
				intent.putExtra("title", titleList[12]);
			} else if (item.BIZ_CATEGORY.equals("FEE14")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 14);
				intent.putExtra("position", 13);
				intent.putExtra("title", titleList[13]);
			} else if (item.BIZ_CATEGORY.equals("FEE15")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 15);
				intent.putExtra("position", 14);
				intent.putExtra("title", titleList[14]);
			} else if (item.BIZ_CATEGORY.equals("FEE16")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 16);
				intent.putExtra("position", 15);
				intent.putExtra("title", titleList[15]);
			} else if (item.BIZ_CATEGORY.equals("FEE17")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 17);
				intent.putExtra("position", 16);
				intent.putExtra("title", titleList[16]);
			} else if (item.BIZ_CATEGORY.equals("FEE18")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 18);
				intent.putExtra("position", 17);
				intent.putExtra("title", titleList[17]);
			} else if (item.BIZ_CATEGORY.equals("FEE19")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 19);
				intent.putExtra("position", 18);
				intent.putExtra("title", titleList[18]);
			} else if (item.BIZ_CATEGORY.equals("FEE26")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 26);
				intent.putExtra("position", 19);
				intent.putExtra("title", titleList[19]);
			} else if (item.BIZ_CATEGORY.equals("FEE29")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 29);
				intent.putExtra("position", 20);
				intent.putExtra("title", titleList[20]);
			} else if (item.BIZ_CATEGORY.equals("FEE33")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 33);
				intent.putExtra("position", 21);
				intent.putExtra("title", titleList[21]);
			} else if (item.BIZ_CATEGORY.equals("FEE00")) {
				intent.putExtra("BUNDLE_KEY_PAGE", 0);
				intent.putExtra("position", 22);
				intent.putExtra("title", titleList[22]);
			} else {
				intent.putExtra("BUNDLE_KEY_PAGE", 0);
				intent.putExtra("position", 22);
				intent.putExtra("title", titleList[22]);
			}

			// type is FEE01 for every category; the page number and position carry the category
			// instead.
			intent.putExtra("type", "FEE01");
			intent.putExtra("typemark", "liusui");
			// The FkbItem itself travels in the intent, so it must be a type that putExtra
			// accepts.
			intent.putExtra("item", item);
			startActivity(intent);
		}

		@Override
		public void onStartOpen(int position, int topOrRight, boolean isAnimate) {
			super.onStartOpen(position, topOrRight, isAnimate);
			billList.g();
		}

		/**
		 * Positions are handled in the order given. When they come in descending order, removing
		 * one does not shift the indices still to be removed. Each removed entry gets a Delete
		 * change that replaces any new or Update entry for the same id, so saveForm sends it.
		 */
		@Override
		public void onDismiss(final int[] reverseSortedPositions) {
			Log.d("MainActivity", "ondismiss");
			for (int position : reverseSortedPositions) {
				FkbItem item = billItems.get(position);
				LiusuiItem lItem = new LiusuiItem();
				lItem.DETAIL_MOBILE_ID = item.DETAIL_MOBILE_ID;
				lItem.EditFlag = "Delete";
				lItem.ExpenseApplyID = item.BIZ_FEE08;
				lItem.DETAIL_ITEM_ID = item.DETAIL_ITEM_ID;
				billChanges.put(lItem.DETAIL_MOBILE_ID, lItem);
				billItems.remove(position);

			}
			billAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Travel list listener. It opens a linked document in view mode, and on dismissal drops it
	 * from travelItems without any change record.
	 */
	class TravelSwipeListener extends BaseSwipeListViewListener {

		@Override
		public void a() {
			super.a();
			travelList.g();
		}

		@Override
		public void a(int position) {
			super.a(position);
			travelList.g();
			if(travelItems == null){
				return;
			}
			DanJuItem item = travelItems.get(position);

			Intent intent = new Intent();
			TodoItem titem = new TodoItem();
			titem.ApproveName = item.BILL_TYPE_NAME;
			// The status passed on is always 1 here, while the cash list passes each item's own
			// status.
			titem.R_RECORD_STATUS = "1";
			titem.BizCD = item.BizCD;
			intent.setClass(context, KaizhiArticleActivity.class);
			intent.putExtra("BUNDLE_KEY_PAGE", 106);
			intent.putExtra("typemark", "liusui");
			intent.putExtra("item", titem);
			intent.putExtra("mode", "see");
			intent.putExtra("biz_type", item.BILL_TYPE_NAME);
			String title = "";
			// type is 1 to 4 by bill type prefix, the last covering any other prefix; each title
			// is the same in both status branches.
			String type = "1";
			if (item.BILL_TYPE_NAME.startsWith("T_TravelApplyMst")) {
				type = "1";
				if (item.R_RECORD_STATUS.equals("1")) {
					title = "出差申请-查看";
				} else {
					title = "出差申请-查看";
				}
			} else if (item.BILL_TYPE_NAME.startsWith("T_PreCashApplyMst")) {
				type = "2";
				if (item.R_RECORD_STATUS.equals("1")) {
					title = "现金预支-查看";
				} else {
					title = "现金预支-查看";
				}
			} else if (item.BILL_TYPE_NAME.startsWith("T_BackCashApplyMst")) {
				type = "3";
				if (item.R_RECORD_STATUS.equals("1")) {
					title = "预支还款-查看";
				} else {
					title = "预支还款-查看";
				}
			} else {
				type = "4";
				if (item.R_RECORD_STATUS.startsWith("1")) {
					title = "费用报销-查看";
				} else {
					title = "费用报销-查看";
				}
			}
			intent.putExtra("type", type);
			intent.putExtra("title", title);
			startActivity(intent);
		}

		@Override
		public void onStartOpen(int position, int topOrRight, boolean isAnimate) {
			super.onStartOpen(position, topOrRight, isAnimate);
			travelList.g();
		}

		@Override
		public void onDismiss(final int[] reverseSortedPositions) {
			Log.d("MainActivity", "ondismiss");
			// Only travelItems changes, and saveForm rebuilds the travel link from that list
			// alone, so an emptied list clears the link on the next save.
			for (int position : reverseSortedPositions) {
				travelItems.remove(position);

			}
			travelAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Cash list listener. Unlike the travel listener, a dismissal records a Delete change in
	 * cashChanges, and opening an entry has no null check on cashItems.
	 */
	class CashSwipeListener extends BaseSwipeListViewListener {

		@Override
		public void a() {
			super.a();
			cashList.g();
		}

		@Override
		public void a(int position) {
			super.a(position);
			cashList.g();
			DanJuItem item = cashItems.get(position);

			Intent intent = new Intent();
			TodoItem titem = new TodoItem();
			titem.ApproveName = item.BILL_TYPE_NAME;
			titem.R_RECORD_STATUS = item.R_RECORD_STATUS;
			titem.BizCD = item.BizCD;
			intent.setClass(context, KaizhiArticleActivity.class);
			intent.putExtra("BUNDLE_KEY_PAGE", 106);
			intent.putExtra("typemark", "liusui");
			intent.putExtra("item", titem);
			intent.putExtra("mode", "see");
			intent.putExtra("biz_type", item.BILL_TYPE_NAME);
			String title = "";
			String type = "1";
			if (item.BILL_TYPE_NAME.startsWith("T_TravelApplyMst")) {
				type = "1";
				if (item.R_RECORD_STATUS.equals("1")) {
					title = "出差申请-查看";
				} else {
					title = "出差申请-查看";
				}
			} else if (item.BILL_TYPE_NAME.startsWith("T_PreCashApplyMst")) {
				type = "2";
				if (item.R_RECORD_STATUS.equals("1")) {
					title = "现金预支-查看";
				} else {
					title = "现金预支-查看";
				}
			} else if (item.BILL_TYPE_NAME.startsWith("T_BackCashApplyMst")) {
				type = "3";
				if (item.R_RECORD_STATUS.equals("1")) {
					title = "预支还款-查看";
				} else {
					title = "预支还款-查看";
				}
			} else {
				type = "4";
				if (item.R_RECORD_STATUS.startsWith("1")) {
					title = "费用报销-查看";
				} else {
					title = "费用报销-查看";
				}
			}
			intent.putExtra("type", type);
			intent.putExtra("title", title);
			startActivity(intent);
		}

		@Override
		public void onStartOpen(int position, int topOrRight, boolean isAnimate) {
			super.onStartOpen(position, topOrRight, isAnimate);
			cashList.g();
		}

		@Override
		public void onDismiss(final int[] reverseSortedPositions) {
			Log.d("MainActivity", "ondismiss");
			for (int position : reverseSortedPositions) {
				// The item is read before removal so its id can be recorded. The Delete entry
				// replaces any existing entry for that id.
				DanJuItem item = cashItems.get(position);
				cashItems.remove(position);

				LiusuiItem cItem = new LiusuiItem();
				cItem.DETAIL_MOBILE_ID = item.DETAIL_MOBILE_ID;
				cItem.EditFlag = "Delete";
				cashChanges.put(cItem.DETAIL_MOBILE_ID, cItem);
			}
			cashAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Declared after the inner classes but, like every field initializer, assigned while the
	 * fragment is constructed, so the swipe listeners can index it. Indices 0 to 22 are used, in
	 * the same order as the listitem_icon_bg_1 to bg_23 backgrounds in ExpenseBillAdapter.
	 */
	String[] titleList = ShareApplication.instance.getResources().getStringArray(R.array.title_list);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 0) {
			return;
		}
		switch (requestCode) {
		// The picker returns the complete selected entry list, not just the additions. billItems
		// and billChanges are rebuilt from it. A baseline id becomes Update, and any other id
		// becomes new. Afterwards, any baseline id with no change entry at all is flagged
		// Delete. The extra "data" must be present, because list1 is iterated without a null
		// check.
		case 10:
			if (data != null) {
				if (billItems != null) {
					@SuppressWarnings("unchecked")
					List<FkbItem> list1 = (ArrayList<FkbItem>) data.getSerializableExtra("data");
					billChanges = new HashMap<String, LiusuiItem>();
					if (billOriginal == null) {
						billOriginal = new HashMap<String, LiusuiItem>();
					}
					
					// The list is cleared in place and refilled, so the adapter, which reads
					// billItems, shows the picker's full selection.
					billItems.clear();
					Iterator<FkbItem> iterator = list1.iterator();
					while (iterator.hasNext()) {
						FkbItem item = iterator.next();
						billItems.add(item);
						LiusuiItem lItem = new LiusuiItem();
						lItem.DETAIL_MOBILE_ID = item.DETAIL_MOBILE_ID;
						lItem.DETAIL_ITEM_ID = item.DETAIL_ITEM_ID;
						lItem.EditFlag = billOriginal.containsKey(item.DETAIL_MOBILE_ID) ? "Update" : "new";
						billChanges.put(item.DETAIL_MOBILE_ID, lItem);
					}
					Iterator<String> ids = billOriginal.keySet().iterator();// 返回遍历元素的Iterator
					while (ids.hasNext()) {
						String key = ids.next();
						LiusuiItem lItem = billOriginal.get(key);
						if (!billChanges.containsKey(key)) {
							// This sets Delete on the object still held in billOriginal, so the
							// baseline entry itself now carries Delete. If the id is picked again
							// later, a fresh Update entry replaces it in billChanges.
							lItem.EditFlag = "Delete";
							billChanges.put(key, lItem);
						}
					}
				} else {
					billChanges = new HashMap<String, LiusuiItem>();
					if (billOriginal == null) {
						billOriginal = new HashMap<String, LiusuiItem>();
					}
					// When billItems is null, the returned list itself becomes billItems, flagged
					// in the same way as in the branch above.
					billItems = (List<FkbItem>) data.getSerializableExtra("data");
					
					Iterator<FkbItem> iterator = billItems.iterator();
					while (iterator.hasNext()) {
						FkbItem item = iterator.next();
						LiusuiItem lItem = new LiusuiItem();

						lItem.DETAIL_MOBILE_ID = item.DETAIL_MOBILE_ID;
						lItem.DETAIL_ITEM_ID = item.DETAIL_ITEM_ID;
						lItem.EditFlag = billOriginal.containsKey(item.DETAIL_MOBILE_ID) ? "Update" : "new";
						billChanges.put(item.DETAIL_MOBILE_ID, lItem);
					}
					Iterator<String> ids = billOriginal.keySet().iterator();// 返回遍历元素的Iterator
					while (ids.hasNext()) {
						String key = ids.next();
						LiusuiItem lItem = billOriginal.get(key);
						if (!billChanges.containsKey(key)) {
							lItem.EditFlag = "Delete";
							billChanges.put(key, lItem);
						}
					}
				}
				billAdapter.refreshList(billItems);
			}
			break;
		case 11:
			if (data != null) {
				if (travelItems != null) {
					// Only one travel document is kept: the list is cleared and the single
					// returned item, if any, is added. A null item leaves the list empty and
					// travelDetailId unchanged.
					travelItems.clear();
					DanJuItem item = (DanJuItem) data.getSerializableExtra("data");
					if (item != null) {
						travelItems.add(item);
					}
				} else {
					
					travelItems = new ArrayList<DanJuItem>();
					DanJuItem item = (DanJuItem) data.getSerializableExtra("data");
					if (item != null) {
						travelItems.add(item);
					}
				}
				if (travelItems != null && travelItems.size() > 0) {
					travelDetailId = travelItems.get(0).DETAIL_MOBILE_ID;
				}
				travelAdapter.refreshList(travelItems);
			}
			break;
		case 12:
			if (data != null) {
				// The returned list replaces cashItems, so the extra "data" must be present, as in
				// the bill case.
				cashItems = (List<DanJuItem>) data.getSerializableExtra("data");
				cashChanges = new HashMap<String, LiusuiItem>();
				Iterator<DanJuItem> iterator = cashItems.iterator();
				while (iterator.hasNext()) {
					DanJuItem item = iterator.next();
					LiusuiItem lItem = new LiusuiItem();
					lItem.DETAIL_MOBILE_ID = item.DETAIL_MOBILE_ID;
					// cashOriginal starts as an empty map and fillForm only replaces it with
					// another map. With an empty baseline, every returned cash document is flagged
					// new.
					lItem.EditFlag = cashOriginal.containsKey(item.DETAIL_MOBILE_ID) ? "Update" : "new";
					cashChanges.put(item.DETAIL_MOBILE_ID, lItem);
				}
				Iterator<String> ids = cashOriginal.keySet().iterator();// 返回遍历元素的Iterator
				while (ids.hasNext()) {
					String key = ids.next();
					LiusuiItem lItem = cashOriginal.get(key);
					if (!cashChanges.containsKey(key)) {
						lItem.EditFlag = "Delete";
						cashChanges.put(key, lItem);
					}
				}
				cashAdapter.refreshList(cashItems);
			}
			break;
		case 101:
			if (data != null) {
				// The returned city name becomes the arrival site text that saveForm requires.
				arrivalSiteText.setText(data.getStringExtra("cityname"));
			}
			break;
		case 200:
			if (data != null) {
				// The reason editor opened from article_text_9 returns its text under des.
				reasonText.setText(data.getStringExtra("des"));
			}
			break;

		// Codes 201 to 206 store both the shown name and the id that saveForm sends. Codes 207 to
		// 209 set only the text, and saveForm derives the cost center and project ids from that
		// text through the maps.
		case 201:
			if (data != null) {
				businessText.setText(data.getStringExtra("weiduname"));
				businessId = data.getStringExtra("weiduid");
			}
			break;
		case 202:
			if (data != null) {
				productionLineText.setText(data.getStringExtra("weiduname"));
				productionLineId = data.getStringExtra("weiduid");
			}
			break;
		case 203:
			if (data != null) {
				distributionText.setText(data.getStringExtra("weiduname"));
				distributionId = data.getStringExtra("weiduid");
			}
			break;
		case 204:
			if (data != null) {
				customerText.setText(data.getStringExtra("weiduname"));
				customerId = data.getStringExtra("weiduid");
			}
			break;
		case 205:
			if (data != null) {
				supplierText.setText(data.getStringExtra("weiduname"));
				supplierId = data.getStringExtra("weiduid");
			}
			break;
		case 206:
			if (data != null) {
				internalOrderText.setText(data.getStringExtra("weiduname"));
				internalOrderId = data.getStringExtra("weiduid");
			}
			break;
		case 207:
			if (data != null) {
				remark01Edit.setText(data.getStringExtra("weiduname"));
			}
			break;
		case 208:
			if (data != null) {
				costCenterText.setText(data.getStringExtra("weiduname"));
			}
			break;
		case 209:
			if (data != null) {
				projectText.setText(data.getStringExtra("weiduname"));
			}
			break;
		default:
			break;
		}
		// Reached for every result code except 0, including request codes that this switch
		// ignores.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The title toggle and the status button work even when readOnly is set; every other view is
	 * handled only after that check.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.user_title_view) {
			if (rootView.findViewById(R.id.user_title_content).getVisibility() == View.VISIBLE) {
				rootView.findViewById(R.id.user_title_content).setVisibility(View.GONE);
			} else {
				rootView.findViewById(R.id.user_title_content).setVisibility(View.VISIBLE);
			}
		}
		// Opens the approval status page for the loaded document. approvalItem must be set, which
		// only loadData's view mode does. The label depends on bizType and an exact status of 1,
		// while other1 depends on a status ending in 1; for example, status 11 gives the
		// not-approved label with other1 set to 1.
		if (v.getId() == R.id.send_btn_view) {
			Intent intent = new Intent();
			intent.setClass(context, KaizhiArticleActivity.class);
			intent.putExtra("title", "审批状态");
			intent.putExtra("position", 0);
			intent.putExtra("typemark", "xxx");
			Listitem item = new Listitem();
			item.title = "";
			item.des = "";
			item.author = approvalItem.BizCD;
			String ads = "";
			if (bizType.equals("T_TravelApplyMst")) {
				if (approvalItem.R_RECORD_STATUS.equals("1")) {
					ads = "出差申请-已审批";
				} else {
					ads = "出差申请-未审批";
				}
			} else if (bizType.equals("T_PreCashApplyMst")) {
				if (approvalItem.R_RECORD_STATUS.equals("1")) {
					ads = "现金预支-已审批";
				} else {
					ads = "现金预支-未审批";
				}
			} else if (bizType.equals("T_BackCashApplyMst")) {
				if (approvalItem.R_RECORD_STATUS.equals("1")) {
					ads = "预支还款-已审批";
				} else {
					ads = "预支还款-未审批";
				}
			} else {
				if (approvalItem.R_RECORD_STATUS.equals("1")) {
					ads = "费用报销-已审批";
				} else {
					ads = "费用报销-未审批";
				}
			}
			item.other1 = approvalItem.R_RECORD_STATUS.endsWith("1")?"1":"0";
			item.other = ads;
			intent.putExtra("item", item);
			intent.putExtra("BUNDLE_KEY_PAGE", 105);
			startActivity(intent);
			
		}
		if (readOnly) {
			return;
		}
		switch (v.getId()) {
		// Both buttons save; saveForm tells them apart by the view id.
		case R.id.btn_baocun:
		case R.id.btn_baocun_load:
			saveForm(v);
			break;
		case R.id.article_beizhu:
			Intent intent = new Intent();
			intent.setClass(getActivity(), Kaizhi_beizhu.class);
			intent.putExtra("des", remarkText.getText().toString());
			intent.putExtra("code", "102");
			startActivityForResult(intent, 1);
			break;
		case R.id.article_city:
			intent = new Intent();
			intent.setClass(getActivity(), CityListActivity.class);
			intent.putExtra("code", "91");
			startActivityForResult(intent, 101);
			break;
		case R.id.article_text_1:
			// 部门审批 项目审批
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择部门");
			// CoinChoiceAdapter lists the array in order, so the which index the dialog passes
			// back points into the same array.
			CoinChoiceAdapter coinAdapter = new CoinChoiceAdapter(getActivity(), approveTypes);
			dialogBuilder.setAdapter(coinAdapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deptText.setText(approveTypes[which]);
				}
			});
			dialog = dialogBuilder.create();
			dialog.show();
			break;
		case R.id.article_text_2:

			intent = new Intent();
			intent.setClass(getActivity(), BumenChoiceActivity.class);
			// Passes the GUID of the current cost center name, or null if the text is not a key of
			// orgCodeMap. The choice returns under request code 208.
			intent.putExtra("type", orgCodeMap.get(costCenterText.getText().toString()));
			intent.putExtra("oldtype", "Project");// Project
			intent.putExtra("code", "208");
			intent.putExtra("title", getResources().getString(R.string.weidu_text_8));
			startActivityForResult(intent, 208);
			break;
		case R.id.article_text_3:

			intent = new Intent();
			intent.setClass(getActivity(), XiangmuChoiceActivity.class);
			// Project picker, given the current cost center's GUID. The choice returns under 209
			// and sets only the project text.
			intent.putExtra("type", orgCodeMap.get(costCenterText.getText().toString()));
			intent.putExtra("oldtype", "Project");
			intent.putExtra("code", "209");
			intent.putExtra("title", getResources().getString(R.string.weidu_text_9));
			startActivityForResult(intent, 209);
			break;
		case R.id.article_text_4:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择支付方式");
			CoinChoiceAdapter coinAdapter2 = new CoinChoiceAdapter(getActivity(), paymentTypes);
			dialogBuilder.setAdapter(coinAdapter2, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The payment label is stored as text in PaymentMethod, with no code mapping.
					paymentText.setText(paymentTypes[which]);
				}
			});

			dialog = dialogBuilder.create();
			dialog.show();
			break;
		case R.id.article_coin_text:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择结算方式");
			CoinChoiceAdapter coinAdapter3 = new CoinChoiceAdapter(getActivity(), settleTypes);
			dialogBuilder.setAdapter(coinAdapter3, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The chosen label decides SettleMethod in saveForm.
					settleText.setText(settleTypes[which]);
				}
			});

			dialog = dialogBuilder.create();
			dialog.show();
			break;
		case R.id.article_text_9:
			intent = new Intent();
			intent.setClass(getActivity(), Kaizhi_beizhu.class);
			intent.putExtra("des", reasonText.getText().toString());
			intent.putExtra("code", "300");
			startActivityForResult(intent, 200);
			break;
		case R.id.article_time1:
			String start = "";
			// startTimeText is parsed with the dash pattern and handed to the dialog in the 年月日
			// pattern. If it does not parse, the dialog starts with empty text.
			SimpleDateFormat df2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date date = dateFormat1.parse(startTimeText);
				start = df2.format(date);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			new DateTimeDialog(getActivity(), start).showDialog(departureText, "danju");
			// Each click registers another watcher on departureText, and all of them copy the
			// trimmed text into startTimeText.
			departureText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					startTimeText = departureText.getText().toString().trim();
				}
			});
			break;
		case R.id.article_time2:

			SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			try {
				Date date = dateFormat.parse(startTimeText);
				String start1 = df.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The arrival dialog always starts from empty text; its watcher copies the result into
			// endTimeText.
			new DateTimeDialog(getActivity(), "").showDialog(arrivalText, "danju");
			arrivalText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					endTimeText = arrivalText.getText().toString().trim();
				}
			});
			break;
		// The add buttons hand the current list to KaiDanJuReadActivity under sitem, with type and
		// request code 10, 11 or 12 matching the cases in onActivityResult. The cast needs the
		// list to be a serializable type such as ArrayList.
		case R.id.jia_1:

			intent = new Intent();
			intent.setClass(getActivity(), KaiDanJuReadActivity.class);
			intent.putExtra("type", "10");
			intent.putExtra("sitem", (Serializable) billItems);
			intent.putExtra("biz_type", arguments.getString("biz_type"));
			startActivityForResult(intent, 10);
			break;
		case R.id.jia_2:
			intent = new Intent();
			intent.setClass(getActivity(), KaiDanJuReadActivity.class);
			intent.putExtra("type", "11");
			intent.putExtra("sitem", (Serializable) travelItems);
			intent.putExtra("biz_type", arguments.getString("biz_type"));
			startActivityForResult(intent, 11);
			break;
		case R.id.jia_3:
			intent = new Intent();
			intent.setClass(getActivity(), KaiDanJuReadActivity.class);
			intent.putExtra("type", "12");
			intent.putExtra("sitem", (Serializable) cashItems);
			intent.putExtra("biz_type", arguments.getString("biz_type"));
			startActivityForResult(intent, 12);
			break;

		// Shows or hides the dimension block and swaps the arrow image to match.
		case R.id.article_view_weidu:
			// 展开
			if (rootView.findViewById(R.id.article_all_weidu).getVisibility() == View.VISIBLE) {
				rootView.findViewById(R.id.article_all_weidu).setVisibility(View.GONE);
				((ImageView) rootView.findViewById(R.id.weidu_jiantou)).setImageResource(R.drawable.item_jiantou);
			} else {
				rootView.findViewById(R.id.article_all_weidu).setVisibility(View.VISIBLE);
				((ImageView) rootView.findViewById(R.id.weidu_jiantou)).setImageResource(R.drawable.item_jiantou_xia);
			}
			break;
		// Each dimension picker gets the cost center's GUID as type, a dimension key as oldtype
		// and a request code from 201 to 207, which onActivityResult uses to choose the field to
		// fill. The customer dimension opens CustomerListActivity instead.
		case R.id.weidu_text_1:
			intent = new Intent();
			intent.setClass(getActivity(), WeiduChoiceActivity.class);
			intent.putExtra("type", orgCodeMap.get(costCenterText.getText().toString()));
			intent.putExtra("oldtype", "Business");// Business
			intent.putExtra("code", "201");
			intent.putExtra("title", getResources().getString(R.string.weidu_text_1));
			startActivityForResult(intent, 201);
			break;
		case R.id.weidu_text_2:
			intent = new Intent();
			intent.setClass(getActivity(), WeiduChoiceActivity.class);
			intent.putExtra("type", orgCodeMap.get(costCenterText.getText().toString()));
			intent.putExtra("oldtype", "ProductionLine");// ProductionLine
			intent.putExtra("code", "202");
			intent.putExtra("title", getResources().getString(R.string.weidu_text_2));
			startActivityForResult(intent, 202);
			break;
		case R.id.weidu_text_3:
			intent = new Intent();
			intent.setClass(getActivity(), WeiduChoiceActivity.class);
			intent.putExtra("type", orgCodeMap.get(costCenterText.getText().toString()));
			intent.putExtra("oldtype", "DistributionChannel");
			intent.putExtra("title", getResources().getString(R.string.weidu_text_3));// DistributionChannel
			intent.putExtra("code", "203");
			startActivityForResult(intent, 203);
			break;
		case R.id.weidu_text_4:
			intent = new Intent();
			intent.setClass(getActivity(), CustomerListActivity.class);
			intent.putExtra("type", orgCodeMap.get(costCenterText.getText().toString()));
			intent.putExtra("oldtype", "Customer");// Customer
			intent.putExtra("code", "204");
			intent.putExtra("title", getResources().getString(R.string.weidu_text_4));
			startActivityForResult(intent, 204);
			break;
		case R.id.weidu_text_5:
			intent = new Intent();
			intent.setClass(getActivity(), WeiduChoiceActivity.class);
			intent.putExtra("type", orgCodeMap.get(costCenterText.getText().toString()));
			intent.putExtra("oldtype", "Supplier");// Supplier
			intent.putExtra("code", "205");
			intent.putExtra("title", getResources().getString(R.string.weidu_text_5));
			startActivityForResult(intent, 205);
			break;
		case R.id.weidu_text_6:
			intent = new Intent();
			intent.setClass(getActivity(), WeiduChoiceActivity.class);
			intent.putExtra("type", orgCodeMap.get(costCenterText.getText().toString()));
			intent.putExtra("oldtype", "InternalOrder");// InternalOrder
			intent.putExtra("code", "206");
			intent.putExtra("title", getResources().getString(R.string.weidu_text_6));
			startActivityForResult(intent, 206);
			break;
		case R.id.weidu_text_7:
			intent = new Intent();
			intent.setClass(getActivity(), WeiduChoiceActivity.class);
			intent.putExtra("type", orgCodeMap.get(costCenterText.getText().toString()));
			intent.putExtra("oldtype", "Project");// Project
			intent.putExtra("code", "207");
			intent.putExtra("title", getResources().getString(R.string.weidu_text_7));
			startActivityForResult(intent, 207);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		loadArguments();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (partType == null && savedInstanceState != null && savedInstanceState.containsKey("ArticleFragment:parttype")) {
			partType = savedInstanceState.getString("ArticleFragment:parttype");
			arguments = savedInstanceState.getBundle("ArticleFragment:item");
		}
		// The inflated view is built once and kept. On later calls it is moved into a fresh
		// LinearLayout after being removed from the old one, because a view that already has a
		// parent cannot be added to another. initViews and loadData run only on the first call, so
		// the form keeps its state when the view is re-created.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_article_creat_shengpi_bx, null);
			context = inflater.getContext();
			contentLayout = new LinearLayout(this.getActivity());
			contentLayout.addView(rootView);
			initViews();
			loadData();
		} else {
			if (contentLayout != null) {
				contentLayout.removeAllViews();
			}
			contentLayout = new LinearLayout(this.getActivity());
			contentLayout.addView(rootView);
		}
		return contentLayout;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the values that onCreateView looks for under the same keys.
		outState.putString("ArticleFragment:parttype", partType);
		outState.putBundle("ArticleFragment:item", arguments);
	}

	/**
	 * All three list adapters share this shape. They ignore the list and context passed to the
	 * constructor and read the fragment's list field directly, and refreshList only notifies, so
	 * callers must change the field first.
	 */
	class TravelListAdapter extends BaseAdapter {// 出差
		private SwipeListView swipeList;
		private LayoutInflater inflater;

		public TravelListAdapter(Context context, SwipeListView list, List<DanJuItem> items) {
			swipeList = list;
			inflater = LayoutInflater.from(ExpenseFormFragment.this.context);
		}

		public void refreshList(List<DanJuItem> items) {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return travelItems.size();
		}

		@Override
		public Object getItem(int position) {
			return travelItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A recycled row is reused, and only its text, icon and cancel listener are
				// rebound for the current position.
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem_check_liushui_delete, null);
			}
			final TextView titleText = ((TextView) convertView.findViewById(R.id.listitem_title));
			final TextView desText = ((TextView) convertView.findViewById(R.id.listitem_des));
			final ImageView iconImage = ((ImageView) convertView.findViewById(R.id.listitem_icon));
			final CheckBox checkbox = ((CheckBox) convertView.findViewById(R.id.checkbox));
			DanJuItem item = travelItems.get(position);
			desText.setText(item.CreatDateStr + "  " + item.ExpenseClaimReason);
			// Title and icon follow the bill type prefix; any other prefix is shown as an expense
			// claim.
			if(item.BILL_TYPE_NAME.startsWith("T_TravelApplyMst")){
				titleText.setText("出差申请");
				iconImage.setImageResource(R.drawable.yewu_mark_1);
			}else if(item.BILL_TYPE_NAME.startsWith("T_PreCashApplyMst")){
				titleText.setText("现金预支");
				iconImage.setImageResource(R.drawable.yewu_mark_2);
			}else if(item.BILL_TYPE_NAME.startsWith("T_BackCashApplyMst")){
				titleText.setText("预支还款");
				iconImage.setImageResource(R.drawable.yewu_mark_4);
			}else {
				titleText.setText("费用报销");
				iconImage.setImageResource(R.drawable.yewu_mark_3);
			}
			convertView.findViewById(R.id.listitem_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is captured when the row is bound and is used by the cancel
					// button.
					travelList.b(position);
					travelList.a(position);
				}
			});
			return convertView;
		}
	}

	class CashListAdapter extends BaseAdapter {// 现金
		private SwipeListView swipeList;
		private LayoutInflater inflater;

		public CashListAdapter(Context context, SwipeListView list, List<DanJuItem> items) {
			swipeList = list;
			inflater = LayoutInflater.from(ExpenseFormFragment.this.context);
		}

		public void refreshList(List<DanJuItem> items) {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return cashItems.size();
		}

		@Override
		public Object getItem(int position) {
			return cashItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem_check_liushui_delete, null);
			}
			final TextView titleText = ((TextView) convertView.findViewById(R.id.listitem_title));
			final TextView desText = ((TextView) convertView.findViewById(R.id.listitem_des));
			final ImageView iconImage = ((ImageView) convertView.findViewById(R.id.listitem_icon));
			final CheckBox checkbox = ((CheckBox) convertView.findViewById(R.id.checkbox));
			DanJuItem item = cashItems.get(position);
			desText.setText(item.CreatDateStr + "  " + item.ExpenseClaimReason);
			if(item.BILL_TYPE_NAME.startsWith("T_TravelApplyMst")){
				// The cash list labels a travel document 差旅申请, where the travel list uses 出差申请.
				titleText.setText("差旅申请");
				iconImage.setImageResource(R.drawable.yewu_mark_1);
			}else if(item.BILL_TYPE_NAME.startsWith("T_PreCashApplyMst")){
				titleText.setText("现金预支");
				iconImage.setImageResource(R.drawable.yewu_mark_2);
			}else if(item.BILL_TYPE_NAME.startsWith("T_BackCashApplyMst")){
				titleText.setText("预支还款");
				iconImage.setImageResource(R.drawable.yewu_mark_4);
			}else {
				titleText.setText("费用报销");
				iconImage.setImageResource(R.drawable.yewu_mark_3);
			}
			convertView.findViewById(R.id.listitem_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					cashList.b(position);
					cashList.a(position);
				}
			});
			return convertView;
		}
	}

	class ExpenseBillAdapter extends BaseAdapter {// 流水
		private SwipeListView swipeList;
		private LayoutInflater inflater;

		public ExpenseBillAdapter(Context context, SwipeListView list, List<FkbItem> items) {
			swipeList = list;
			inflater = LayoutInflater.from(ExpenseFormFragment.this.context);
		}

		public void refreshList(List<FkbItem> items) {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return billItems.size();
		}

		@Override
		public Object getItem(int position) {
			return billItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.listitem_check_liushui_delete, null);
			}
			final ImageView iconImage = ((ImageView) convertView.findViewById(R.id.listitem_icon));
			final TextView titleText = ((TextView) convertView.findViewById(R.id.listitem_title));
			final TextView desText = ((TextView) convertView.findViewById(R.id.listitem_des));
			final TextView howText = ((TextView) convertView.findViewById(R.id.listitem_how));

			FkbItem item = billItems.get(position);
			desText.setText(item.CREAT_TIME_STR);
			titleText.setText(item.BIZ_CATEGORY_NAME);
			// Shows the currency code followed directly by DecimalFormatUtil's formatting of
			// ExpenseAmount.
			howText.setText(item.ClaimCurrency
					+ DecimalFormatUtil.formatDecimal(item.ExpenseAmount));
			convertView.findViewById(R.id.listitem_cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					swipeList.b(position);
					billList.a(position);
				}
			});

			// Backgrounds follow the category number for FEE01 to FEE19. FEE26, FEE29 and FEE33
			// take backgrounds 20 to 22 and any other category takes 23, the same order as the
			// title indices in ExpenseSwipeListener.
			if (item.BIZ_CATEGORY.equals("FEE01")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_1);
			} else if (item.BIZ_CATEGORY.equals("FEE02")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_2);
			} else if (item.BIZ_CATEGORY.equals("FEE03")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_3);
			} else if (item.BIZ_CATEGORY.equals("FEE04")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_4);

			} else if (item.BIZ_CATEGORY.equals("FEE05")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_5);

			} else if (item.BIZ_CATEGORY.equals("FEE06")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_6);

			} else if (item.BIZ_CATEGORY.equals("FEE07")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_7);

			} else if (item.BIZ_CATEGORY.equals("FEE08")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_8);

			} else if (item.BIZ_CATEGORY.equals("FEE09")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_9);

			} else if (item.BIZ_CATEGORY.equals("FEE10")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_10);
			} else if (item.BIZ_CATEGORY.equals("FEE11")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_11);

			} else if (item.BIZ_CATEGORY.equals("FEE12")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_12);

			} else if (item.BIZ_CATEGORY.equals("FEE13")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_13);

			} else if (item.BIZ_CATEGORY.equals("FEE14")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_14);

			} else if (item.BIZ_CATEGORY.equals("FEE15")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_15);

			} else if (item.BIZ_CATEGORY.equals("FEE16")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_16);

			} else if (item.BIZ_CATEGORY.equals("FEE17")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_17);

			} else if (item.BIZ_CATEGORY.equals("FEE18")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_18);
			} else if (item.BIZ_CATEGORY.equals("FEE19")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_19);

			} else if (item.BIZ_CATEGORY.equals("FEE26")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_20);
			} else if (item.BIZ_CATEGORY.equals("FEE29")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_21);
			} else if (item.BIZ_CATEGORY.equals("FEE33")) {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_22);
			} else {
				iconImage.setBackgroundResource(R.drawable.listitem_icon_bg_23);
			}

			return convertView;
		}
	}

	/**
	 * Plain text list for the three choice dialogs. getItem and getItemId return null and 0, so
	 * callers rely on the position that AlertDialog passes to its click listener. The icon is
	 * hidden on every row.
	 */
	public class CoinChoiceAdapter extends BaseAdapter {
		private String[] choices = new String[0];
		private Context context;

		public CoinChoiceAdapter(Context context, String[] choices) {
			this.context = context;
			this.choices = choices;
		}

		@Override
		public int getCount() {
			// choices must be non-null; its length is the row count.
			return choices.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem_coin, null);
			}
			((ImageView) convertView.findViewById(R.id.listitem_icon)).setVisibility(View.GONE);
			((TextView) convertView.findViewById(R.id.listitem_title)).setText(choices[position]);

			return convertView;
		}
	}

}
