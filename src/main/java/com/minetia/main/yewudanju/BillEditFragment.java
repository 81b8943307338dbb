/*
 * Edits one bill record of type DanJuinfoItemXJYZ that must be linked to a cash-advance bill,
 * either new or loaded from the arguments, and saves it locally before handing it to a background
 * upload. onCreate reads the arguments Bundle. The first onCreateView inflates the layout and then
 * runs initViews and loadData; loadData either starts a blank record through initNewBill or reads
 * the local table and starts DanJuDetailTask, whose reply arrives in handler. The form views, the
 * picker dialogs and the child activities all feed the shared fields detailItem, preCashId and
 * danJuItems. saveBill validates those fields, writes the record to the local table, and posts
 * ExpenseXjyzUploadThread to the shared cached thread pool; that thread's Handler removes the
 * local row again and may close the activity.
 */
package com.minetia.main.yewudanju;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.bean.APPORGModel;
import com.minetia.bean.APPORGPROJECTModel;
import com.minetia.bean.DanJuItem;
import com.minetia.bean.DanJuinfoItemXJYZ;
import com.minetia.bean.FkbItem;
import com.minetia.bean.TodoItem;
import com.minetia.bean.TravelItem;
import com.minetia.bean.UnitItem;
import com.minetia.bean.UserItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.entity.MinetiaApplication;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.main.kaizhiliusui.Kaizhi_beizhu;
import com.minetia.part_asynctask.DanJuDetailTask;
import com.minetia.part_asynctask.ExpenseXjyzUploadThread;
import com.minetia.shunyu.R;
import com.minetia.view.DateTimeDialog;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.fortysevendeg.swipelistview.a_2;
import com.google.gson.Gson;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Listitem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Three SwipeListViews live in the layout, each with its own adapter and swipe listener. Only the
 * linked-bill list (danJuItems, danJuAdapter) feeds the saved record; the other two lists start
 * empty.
 */
public class BillEditFragment extends Fragment implements OnClickListener{

	protected Dialog dialog;
	protected AlertDialog.Builder builder;
	protected String partType = "";
	public static int screenWidth;
	 /**
	  * Filled in onCreate from getArguments(), or restored from the saved-state Bundle in
	  * onCreateView. initViews, loadData and onClick read "biz_type", "mode" and "item" from it.
	  */
	 protected Bundle arguments;
	protected final int fixedCount = 3;

	protected ImageView coinImage;
	protected View coinView;
	protected TextView beizhuView;
	protected TextView startTimeView;
	protected TextView endTimeView;
	
	private Gson gson = new Gson();
	protected String pendingText = "";
	
	/**
	 * Overwritten in initViews with the "biz_type" argument. It is used as the prefix of a new
	 * DETAIL_MOBILE_ID, stored as BIZ_TYPE, and picks the title text in the approval-status branch
	 * of onClick.
	 */
	protected String bizType = "T_TravelApplyMst";
	protected String selectedId = "";
	protected String orgCode = "";

	protected String selectedValue = "";

	/**
	 * saveBill stores index 0 as SettleMethod "0" and every other text as "1"; showDetail maps "0"
	 * back to index 0 and any other code to index 1.
	 */
	final String[] settleMethods = new String[]{"折合本币结算","单据币种结算"};
	/**
	 * Set by loadData when the loaded bill's status ends in "1". When true, onClick still handles
	 * send_btn_view but returns before any editing case.
	 */
	boolean readOnly = false;
	
	/**
	 * Captured when the fragment object is constructed, so a new bill's CreatDate is the time the
	 * fragment was created, not the time it was saved.
	 */
	private String createTime = MinetiaApplication.getDateTimeChinese();
	public SwipeListView fkbListView,travelListView,danJuListView;
	LinearLayout container;
	View rootView;
	Context context;

	/**
	 * 用静态方法创建Fragment（参数未使用）
	 */
	public static BillEditFragment newInstance(String partType, String bizType) {
		BillEditFragment f = new BillEditFragment();
		return f;
	}
	
	public void readArguments(){
		arguments = getArguments();
	}

	// 转义单引号，避免拼接SQL出错
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Checks the cost center, the payment method, the trimmed reason and preCashId in that order,
	 * and stops at the first empty one with a toast and false. A true result only means the upload
	 * was queued, not that it succeeded. The view tells the two save buttons apart:
	 * btn_baocun_load sets ApplyStatus "10" and the submit messages, and any other view sets "0"
	 * and the save messages.
	 */
	public boolean saveBill(View view){
		if(costCenterView.getText().toString().equals("")){
			ToastUtil.show("入账部门未选择");
			return false;
		}
		if(paymentMethodView.getText().toString().equals("")){
			ToastUtil.show("内容未填完整");
			return false;
		}
		if(remarkView.getText().toString().trim().equals("")){
			ToastUtil.show("事由未填写");
			return false;
		}
		// preCashId is filled only by a request-12 result, by showDetail, or by removing a row in
		// DanJuAdapter. An empty value means no cash-advance bill is linked.
		if(preCashId.equals("")){
			ToastUtil.show("请关联现金预支单");
			return false;
		}
		detailItem.SettleMethod =  (settleMethodView.getText().toString().equals("折合本币结算") ? "0" : "1");
		detailItem.SettleMethod =  (settleMethodView.getText().toString().equals("折合本币结算") ? "0" : "1");
		detailItem.BIZ_TYPE=bizType;
		detailItem.isUpload = "1";
		detailItem.BackCashDtlList = "";
		detailItem.ChargeCostCenter = costCenterView.getText().toString().trim();
		// Looks up the id by the displayed full path name, so a name that is not a key of orgIdMap
		// gives a null ChargeCostCenterID.
		detailItem.ChargeCostCenterID = orgIdMap.get(costCenterView.getText().toString().trim());
		detailItem.ExpenseClaimReason = remarkView.getText().toString();
		detailItem.PaymentMethod = paymentMethodView.getText().toString();
		
		detailItem.PRECASH_DETAIL_MOBILE_ID = preCashId;
		// 设置状态
		if(view.getId()==R.id.btn_baocun_load){
			detailItem.ApplyStatus = "10";
		}else{
			detailItem.ApplyStatus = "0";
		}
		
		// 存储至本地数据库
		long rowcount = DatabaseManager.getInstance().count("DanJuinfoItemXJYZ", 
				"DETAIL_MOBILE_ID='"+escapeSql(detailItem.DETAIL_MOBILE_ID)+"'");
		// Deleting before inserting leaves exactly one local row per DETAIL_MOBILE_ID. An insert
		// failure is only logged, and the upload below is still queued.
		if(rowcount>0){
			// 先删除
			DatabaseManager.getInstance().delete("DanJuinfoItemXJYZ", "DETAIL_MOBILE_ID=?", new String[]{detailItem.DETAIL_MOBILE_ID});
			try {
				DatabaseManager.getInstance().insert(detailItem,"DanJuinfoItemXJYZ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			try {
				DatabaseManager.getInstance().insert(detailItem,"DanJuinfoItemXJYZ");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 显示进度提示
		if(view.getId()==R.id.btn_baocun_load){
			ToastUtil.showProgress(getActivity(), "正在提交...");
			successMessage = "提交成功";
		}else{
			ToastUtil.showProgress(getActivity(), "正在保存...");
			successMessage = "保存成功";
		}
		// 更新至服务器
		MinetiaApplication.cachedThreadPool.execute(new ExpenseXjyzUploadThread(ShareApplication.instance, "", new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ToastUtil.dismissProgress();
				switch (msg.what) {
				case 1001:// 成功时
					ToastUtil.show(successMessage);
					try {
						DatabaseManager.getInstance().delete("DanJuinfoItemXJYZ", "DETAIL_MOBILE_ID=?", new String[]{detailItem.DETAIL_MOBILE_ID});
					} catch (Exception e) {
					}
					if(getActivity()!=null){
						getActivity().finish();
					}
					break;
				case 1004:// 失败时
					try {
						DatabaseManager.getInstance().delete("DanJuinfoItemXJYZ", "DETAIL_MOBILE_ID=?", new String[]{detailItem.DETAIL_MOBILE_ID});
					} catch (Exception e) {
					}
					// msg.obj is concatenated with an empty string, so a missing error object
					// shows the text null instead of throwing.
					ToastUtil.show(msg.obj+"");
					break;
				default:
					break;
				}
			}
		}));
		
		return true;
	}
	
	/**
	 * Set in saveBill before the upload is queued, and read later by the upload Handler to choose
	 * the toast text.
	 */
	String successMessage = "";

	// 编辑数据类
	private DanJuinfoItemXJYZ detailItem;
	/**
	 * 辅助函数，显示数据,主要是内容和状态
	 */
	public void showDetail(){
		detailItem.EditFlag = "Update";// 提交时使用的标记
		preCashId = detailItem.PRECASH_DETAIL_MOBILE_ID;
		costCenterView.setText(detailItem.ChargeCostCenter);
		
		// 内容
		paymentMethodView.setText(detailItem.PaymentMethod);
		settleMethodView.setText(detailItem.ChargeCostCenter);
		
		// 事由
		remarkView.setText(detailItem.ExpenseClaimReason);
		
		settleMethodView.setText(detailItem.SettleMethod.equals("0")?"折合本币结算":"单据币种结算");
		
		try {
			danJuItems =  ExpenseJsonParser.parseSingleDanJuItem(detailItem.PreCashModel);
			if(danJuAdapter!=null){
				danJuAdapter.updateItems( danJuItems );
			}else{
				danJuAdapter = new DanJuAdapter(getActivity(),danJuListView,danJuItems);
				fkbListView.setAdapter(danJuAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles DanJuDetailTask replies. On 1001 it does not read msg.obj; it queries the local
	 * table again by the current bill's DETAIL_MOBILE_ID and shows the first row found. No row, a
	 * null row or an exception all show a toast and finish the activity, and so does code 1004.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				try {
					// 根据ItemMobileID 获取item
					DatabaseManager manager = DatabaseManager.getInstance();
					// danJuItem was set by loadData before the task was started, so it is non-null
					// whenever this message arrives.
					String id = danJuItem.DETAIL_MOBILE_ID;
					ArrayList<DanJuinfoItemXJYZ> values = manager.query("DanJuinfoItemXJYZ",DanJuinfoItemXJYZ.class, "DETAIL_MOBILE_ID='"+escapeSql(id)+"'",0,100);
					
					if(values.size()==0){
						ToastUtil.show("暂无对应数据");
						if(getActivity()!=null){
							getActivity().finish();
						}
						return;
					}
					
					detailItem = values.get(0);
					
					if(detailItem!=null){
						showDetail();
					}else{
						ToastUtil.show("暂无对应数据");
						if(getActivity()!=null){
							getActivity().finish();
						}
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show("暂无对应数据");
					if(getActivity()!=null){
						getActivity().finish();
					}
				}
				
				break;
			case 1004:
				ToastUtil.show("暂无对应数据");
				if(getActivity()!=null){
					getActivity().finish();
				}
				break;
			default:
				break;
			}
		}
	};

	// 加载数据，初始化界面
	public void loadData(){
		if(arguments==null){
			return;
		}
		if(arguments.getString("mode").equals("add")){// 新建模式
			detailItem = new DanJuinfoItemXJYZ();
			initNewBill();
			return;
		}
		
		danJuItem = (DanJuItem) arguments.getSerializable("item");
		
		// 更新底部状态
		if(danJuItem.R_RECORD_STATUS.endsWith("1")){// 已经审批通过
			readOnly = true;
			rootView.findViewById(R.id.baocun_view).setVisibility(View.GONE);
			rootView.findViewById(R.id.send_btn_view).setVisibility(View.VISIBLE);
		}else{
			rootView.findViewById(R.id.baocun_view).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.send_btn_view).setVisibility(View.GONE);
			readOnly = false;
		}
		

		// 本地查询一下
		ArrayList<DanJuinfoItemXJYZ> values;
		try {
			DatabaseManager manager = DatabaseManager.getInstance();
			String id = danJuItem.DETAIL_MOBILE_ID;
			values = manager.query("DanJuinfoItemXJYZ", DanJuinfoItemXJYZ.class, "DETAIL_MOBILE_ID='"+escapeSql(id)+"'",0,100);
			if(values.size()==0){
				new DanJuDetailTask(context, danJuItem.BizCD, danJuItem.BILL_TYPE_NAME, handler).start();
				return;
			}
			
			detailItem = values.get(0);
			if(detailItem!=null){
				new DanJuDetailTask(context, danJuItem.BizCD, danJuItem.BILL_TYPE_NAME, handler).start();
				showDetail();
				return;
			}else{
				new DanJuDetailTask(context, danJuItem.BizCD, danJuItem.BILL_TYPE_NAME, handler).start();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			new DanJuDetailTask(context, danJuItem.BizCD, danJuItem.BILL_TYPE_NAME, handler).start();
		}
	}
	
	/**
	 * Requires detailItem to be non-null. The id joins bizType, the current date, the current time
	 * and the stored user id, so two new bills from the same user and type get the same id only if
	 * they are created within the same time reading. Only the first UserItem row supplies
	 * LegalUnitCD and the default cost center name.
	 */
	public void initNewBill(){
		// 获取当前时间和个人信息，默认部门
		// 设置Item标记变量
		detailItem.DETAIL_MOBILE_ID = bizType+MinetiaApplication.getDate()+MinetiaApplication.getTime()+PrefsUtil.getString("usernameid");
		detailItem.EditFlag = "new";
		detailItem.CreatDate = createTime;
		detailItem.ApproveType = "0";

		try{
			ArrayList<UserItem> items = DatabaseManager.getInstance().query("UserItem", UserItem.class);
			if(items!=null&&items.size()>0){
				UserItem userItem = items.get(0);
				// 法人单位代码
				detailItem.LegalUnitCD = userItem.other1;
				
				// 默认显示成本中心名称
				costCenterView.setText(userItem.CostCenterName);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	protected TextView paymentMethodView;
	protected TextView settleMethodView;
	protected TextView remarkView,costCenterView;

	/**
	 * Must run after rootView is inflated and before loadData, because loadData and showDetail use
	 * the views and adapters created here. Each list's right offset is 6/7 of the screen width
	 * using integer math, e.g. 1080 px gives 6480/7 = 925. The last three blocks load the org,
	 * project and currency choices from local tables for the stored user id, up to 1000 rows each;
	 * a failed query only logs and leaves the field unchanged.
	 */
	public void initViews(){
		bizType = arguments.getString("biz_type");
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		
		rootView.findViewById(R.id.send_btn_view).setOnClickListener(this);

		fkbListView = ((SwipeListView)rootView.findViewById(R.id.list));
		coinImage = (ImageView)rootView.findViewById(R.id.article_coin_img);
		
		fkbListView.setSwipeMode(2);   // set option here or in xml
        fkbListView.setOffsetRight(screenWidth*6/7 );
        fkbListView.setSwipeListViewListener(new com.minetia.main.yewudanju.BillEditFragment.ListOneSwipeListener());
        fkbListView.setSwipeActionLeft(0);
        fkbListView.setAnimationTime(0);
        fkbListView.setSwipeOpenOnLongPress(false);
        
        // 入账部门
        costCenterView = (TextView) rootView.findViewById(R.id.article_text_rzbm);
        costCenterView.setOnClickListener(this);
        fkbAdapter = new FkbAdapter(getActivity(), fkbListView, new ArrayList<FkbItem>());
        fkbListView.setAdapter(fkbAdapter);

		travelListView = ((SwipeListView)rootView.findViewById(R.id.list2));
        travelListView.setSwipeMode(2);   // set option here or in xml
        travelListView.setOffsetRight(screenWidth*6/7 );
        travelListView.setSwipeListViewListener(new com.minetia.main.yewudanju.BillEditFragment.ListTwoSwipeListener());
        travelListView.setSwipeActionLeft(0);
        travelListView.setAnimationTime(0);
        travelListView.setSwipeOpenOnLongPress(false);
        
        travelAdapter = new TravelAdapter(getActivity(),travelListView,new ArrayList<TravelItem>());
    	travelListView.setAdapter(travelAdapter);
    	

		danJuListView = ((SwipeListView)rootView.findViewById(R.id.list3));
        danJuListView.setSwipeMode(2);   // set option here or in xml
        danJuListView.setOffsetRight(screenWidth*6/7 );
        danJuListView.setSwipeListViewListener(new ListThreeSwipeListener());
        danJuListView.setSwipeActionLeft(0);
        danJuListView.setAnimationTime(0);
        danJuListView.setSwipeOpenOnLongPress(false);
        
        danJuAdapter = new DanJuAdapter(getActivity(),danJuListView,new ArrayList<DanJuItem>());
    	danJuListView.setAdapter(danJuAdapter);
        
    	
    	rootView.findViewById(R.id.jia_1).setOnClickListener(this);
    	rootView.findViewById(R.id.jia_2).setOnClickListener(this);
    	rootView.findViewById(R.id.jia_3).setOnClickListener(this);
    	
    	coinImage = (ImageView)rootView.findViewById(R.id.article_coin_img);
        paymentMethodView = (TextView) rootView.findViewById(R.id.article_text_zffs);
        settleMethodView = (TextView) rootView.findViewById(R.id.article_coin_text);
        remarkView = (TextView) rootView.findViewById(R.id.article_text_remark);// 事由
        remarkView.setOnClickListener(this);
        
		rootView.findViewById(R.id.article_text_zffs).setOnClickListener(this);
        rootView.findViewById(R.id.article_coin_text).setOnClickListener(this);
        
        rootView.findViewById(R.id.btn_baocun).setOnClickListener(this);
        rootView.findViewById(R.id.btn_baocun_load).setOnClickListener(this);
        coinView = rootView.findViewById(R.id.article_coin_view);
        
        
        
        // 加载数据
        try {
			DatabaseManager manager = DatabaseManager.getInstance();
			String userId = PrefsUtil.getString("usernameid");
			// orgNames and orgIdMap are built from the same rows. If two rows share a
			// FullPathName, the later OrgGUID replaces the earlier one in the map.
			ArrayList<APPORGModel> models = manager.query("APPORGModel", APPORGModel.class,"user='"+escapeSql(userId)+"'",0,1000);
			orgNames = new String[models.size()];
			orgIdMap = new HashMap<String, String>();
			for(int i=0;i<models.size();i++){
				orgNames[i] = models.get(i).FullPathName;
				orgIdMap.put(models.get(i).FullPathName, models.get(i).OrgGUID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        
        try {
			DatabaseManager manager = DatabaseManager.getInstance();
			String userId = PrefsUtil.getString("usernameid");
			ArrayList<APPORGPROJECTModel> models = manager.query("APPORGPROJECTModel", APPORGPROJECTModel.class,"user='"+escapeSql(userId)+"'",0,1000);
			projectNames = new String[models.size()];
			for(int i=0;i<models.size();i++){
				projectNames[i] = models.get(i).Project;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        try {
			DatabaseManager manager = DatabaseManager.getInstance();
			// Replaces the resource-array default. An empty result leaves both arrays empty, and a
			// thrown query keeps the resource list in currencyCodes with an empty currencyLogos.
			ArrayList<UnitItem> models = manager.query("APPSTATICModel", UnitItem.class,"TYPE_CD='ClaimCurrencyType'",0,1000);
			currencyCodes = new String[models.size()];
			currencyLogos = new String[models.size()];
			for(int i=0;i<models.size();i++){
				currencyCodes[i] = models.get(i).STATIC_CD;
				currencyLogos[i] = models.get(i).STATIC_LOGO;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Field initializers read resources through the application instance when the fragment is
	 * constructed, so that instance must already exist at that point.
	 */
	String[] currencyCodes= ShareApplication.instance.getResources().getStringArray(R.array.coin_list);
	String[] currencyLogos = new String[0];
	int selectedCoinIndex = 0;
	int selectedUnitIndex = 0;
	int defaultMode = 1;
	boolean enabled = true;
	final String[] unitNames = ShareApplication.instance.getResources().getStringArray(R.array.danwei_list);
	final String[] approvalModes = new String[]{"部门审批","项目审批"};
	String[] orgNames = null;
	String[] projectNames = null;
	String[] paymentMethods = new String[]{"现金支付","银行转账"};
	HashMap<String, String> orgIdMap = null;
	HashMap<String, String> projectIdMap = null;
	
	/**
	 * Only the first linked bill's DETAIL_MOBILE_ID is kept; saveBill refuses while this is empty.
	 */
	String preCashId = "";
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==Activity.RESULT_CANCELED){
			return;
		}
		switch (requestCode) {
		case 200:// 事由
			if(data!=null){
				remarkView.setText(data.getStringExtra("des"));
			}
			break;
		case  208:
			if(data!=null){
				costCenterView.setText(data.getStringExtra("weiduname"));
			}
			break;
		case 10:
			break;
		case 11:

			break;
		case 12:
			if(data!=null){
				// The cast is unchecked, and the list is given to the adapter by reference. Only
				// entry 0 updates preCashId, so an empty returned list leaves the previous id in
				// place.
				danJuItems =  (List<DanJuItem>) data.getSerializableExtra("data");
				if(danJuItems!=null&&danJuItems.size()>0){
					preCashId = danJuItems.get(0).DETAIL_MOBILE_ID;
				}
				danJuAdapter.updateItems(danJuItems);
			  }
			break;
		default:
			break;
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {

		if(v.getId()==R.id.send_btn_view){
			// 查看审批状态
			Intent intent = new Intent();
			intent.setClass(context, KaizhiArticleActivity.class);
			intent.putExtra("title", "审批状态");
			intent.putExtra("position", 0);
			intent.putExtra("typemark", "xxx");
			Listitem item = new Listitem();
			item.title="";
			item.des="";
			item.author = danJuItem.BizCD;
			System.out.println("列表ID："+ item.author);
			String title = "";
			
			// 出差申请（T_TravelApplyMst）
			// 现金预支（T_PreCashApplyMst）
			// 预支还款（T_BackCashApplyMst）
			// 费用报销（T_ExpenseMst）
			if(bizType.equals("T_TravelApplyMst")){
				title = (danJuItem.R_RECORD_STATUS.equals("1")?"出差申请-已审批":"出差申请-未审批");
			}else if(bizType.equals("T_PreCashApplyMst")){
				
				title = (danJuItem.R_RECORD_STATUS.equals("1")?"现金预支-已审批":"现金预支-未审批");
			}else if(bizType.equals("T_BackCashApplyMst")){
				
				title = (danJuItem.R_RECORD_STATUS.equals("1")?"预支还款-已审批":"预支还款-未审批");
			}else{
				
				title = (danJuItem.R_RECORD_STATUS.equals("1")?"费用报销-已审批":"费用报销-未审批");
			}
			
			// Uses endsWith, matching the readOnly test in loadData rather than the equals test
			// used for the title above.
			item.other1 = danJuItem.R_RECORD_STATUS.endsWith("1") ? "1":"0";
			item.other = title;
			intent.putExtra("item", item);
			intent.putExtra("BUNDLE_KEY_PAGE", 105);
			startActivity(intent);
		}
		
		if(readOnly){
			return;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_baocun:
		case R.id.btn_baocun_load:
			saveBill(v);
			break;
		case R.id.article_coin_text:
			// builder and dialog are shared fields that every picker case overwrites. Only the
			// settle-method and payment-method pickers write the chosen item back to a view; the
			// unit, approval and project pickers ignore the selection.
			builder=new AlertDialog.Builder(getActivity());
			builder.setTitle("选择结算方式");
			DialogOptionAdapter coinAdapter = new DialogOptionAdapter(getActivity(),settleMethods);
			builder.setAdapter(coinAdapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					settleMethodView.setText(settleMethods[which]);
				}
			});
			dialog = builder.create();
			dialog.show();
			break;

			
		case R.id.article_danwei_view:
			builder=new AlertDialog.Builder(getActivity());
			builder.setTitle("选择单位");
			DialogOptionAdapter danweiAdapter = new DialogOptionAdapter(getActivity(),unitNames);
			builder.setAdapter(danweiAdapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			dialog = builder.create();
			dialog.show();
			break;
		case R.id.article_text_spfs:
			builder=new AlertDialog.Builder(getActivity());
			builder.setTitle("选择审批方式");
			DialogOptionAdapter approvalAdapter = new DialogOptionAdapter(getActivity(),approvalModes);
			builder.setAdapter(approvalAdapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			dialog = builder.create();
			dialog.show();
			break;
		case R.id.article_text_rzxm:
			builder=new AlertDialog.Builder(getActivity());
			builder.setTitle("选择入账项目");
			DialogOptionAdapter projectAdapter = new DialogOptionAdapter(getActivity(),projectNames);
			builder.setAdapter(projectAdapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
				}
			});
			dialog = builder.create();
			dialog.show();
			break;
		case R.id.article_text_zffs:
			builder=new AlertDialog.Builder(getActivity());
			builder.setTitle("选择支付方式");
			DialogOptionAdapter coinAdapter2 = new DialogOptionAdapter(getActivity(),paymentMethods);
			builder.setAdapter(coinAdapter2, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					paymentMethodView.setText(paymentMethods[which]);
				}
			});
			dialog = builder.create();
			dialog.show();
			break;
		case R.id.article_text_remark:
				intent = new Intent();
				intent.setClass(getActivity(), Kaizhi_beizhu.class);
				intent.putExtra("des", remarkView.getText().toString());
				intent.putExtra("code", "300");
				startActivityForResult(intent, 200);
			break;
		case R.id.article_text_rzbm:
			// 选择入账部门
			intent = new Intent();
			intent.setClass(getActivity(), BumenChoiceActivity.class);
			// Sends the OrgGUID of the currently shown name, which is null when the text is empty
			// or not a key of orgIdMap.
			intent.putExtra("type", orgIdMap.get(costCenterView.getText().toString()));
			intent.putExtra("oldtype", "Project");
			intent.putExtra("code", "208");
			intent.putExtra("title", getResources().getString(R.string.weidu_text_8));
			startActivityForResult(intent, 208);
			break;
		case R.id.article_beizhu:
			intent = new Intent();
			intent.setClass(getActivity(), Kaizhi_beizhu.class);
			intent.putExtra("des", beizhuView.getText().toString());
			intent.putExtra("code", "102");
			startActivityForResult(intent, 1);
			break;
			
		case R.id.jia_1:
			intent = new Intent();
			intent.setClass(getActivity(), KaiDanJuReadActivity.class);
			intent.putExtra("type", "10");
			intent.putExtra("biz_type", arguments.getString("biz_type"));
			startActivityForResult(intent, 10);
			break;
		case R.id.jia_2:
			intent = new Intent();
			intent.setClass(getActivity(), KaiDanJuReadActivity.class);
			intent.putExtra("type", "11");
			intent.putExtra("biz_type", arguments.getString("biz_type"));
			startActivityForResult(intent, 11);
			break;
		case R.id.jia_3:
			intent = new Intent();
			intent.setClass(getActivity(), KaiDanJuReadActivity.class);
			intent.putExtra("type", "14");
			// danJuItems is passed as Serializable, so it may be null before any bill is linked,
			// and the result comes back under request code 12.
			intent.putExtra("sitem", (Serializable)danJuItems);
			intent.putExtra("biz_type", arguments.getString("biz_type"));
			startActivityForResult(intent, 12);
			break;
		case R.id.article_timeview_1:
			// The dialog writes its choice into the view, and the watcher then copies the trimmed
			// text into startTimeText. A new watcher is added on every click.
			new DateTimeDialog(getActivity(), startTimeText).showDialog(startTimeView,bizType);
			startTimeView.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					startTimeText = startTimeView.getText().toString().trim();
				}
			});
			break;
		case R.id.article_timeview_2:
			new DateTimeDialog(getActivity(), endTimeText).showDialog(endTimeView,bizType);
			endTimeView.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					endTimeText = endTimeView.getText().toString().trim();
				}
			});
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// arguments is read before super.onCreate, so it is already set when onCreateView runs.
		readArguments();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		if(partType==null&&savedInstanceState!=null&&savedInstanceState.containsKey("ArticleFragment:parttype")){
			partType = savedInstanceState.getString("ArticleFragment:parttype");
			arguments = savedInstanceState.getBundle("ArticleFragment:item");
		}
		if(rootView==null){
			rootView = inflater.inflate(R.layout.activity_article_creat_shengpi_yzhk, null);
			context = inflater.getContext();
			container = new LinearLayout(getActivity());
			container.addView(rootView);
			initViews();
			loadData();
		}else{
			// 复用已创建的视图
			if(container!=null){
				container.removeAllViews();
			}
			container = new LinearLayout(getActivity());
			container.addView(rootView);
		}
		return container;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ArticleFragment:parttype", partType);
		outState.putBundle("ArticleFragment:item", arguments);
	}
	
	/**
	 * Shows one title row per string with the icon hidden. getItem returns null and getItemId
	 * returns 0, so callers receive only the position index, as the picker listeners above use it.
	 */
	public class DialogOptionAdapter extends BaseAdapter{

		private String[] items= new String[]{};
    	private Context context;

    	public DialogOptionAdapter(Context context,String[] items) {
    		this.context = context;
    		this.items = items;
    	}
    	
    	@Override
    	public int getCount() {
    		return items.length;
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
    		// Reuses a recycled row when one is given and inflates a new one only otherwise.
    		if(convertView==null){
    			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_coin, null);
    		}
    		ImageView iconView = (ImageView) convertView.findViewById(R.id.listitem_icon);
    		iconView.setVisibility(View.GONE);
    		TextView titleView = (TextView) convertView.findViewById(R.id.listitem_title);
    		titleView.setText(items[position]);
    		return convertView;
    	}
    }
	
	
	protected String startTimeText = "2015年1月1日 14:44";
	protected String endTimeText = "2015年1月1日 17:44";
	protected String defaultEndTime = "2015年1月1日 17:44";
	private FkbAdapter fkbAdapter;
	private TravelAdapter travelAdapter;
	private DanJuAdapter danJuAdapter;
	private DanJuItem danJuItem;
	private List<DanJuItem> danJuItems;
	
	/**
	 * Each override except the int[] one calls the superclass method and then g() on fkbListView;
	 * the int[] override only logs a tag.
	 */
	class ListOneSwipeListener extends a_2 {
        public ListOneSwipeListener() {
        }
        @Override
        public void a() {
            super.a();
            fkbListView.g();
        }

        @Override
        public void a(int position) {
            super.a(position);
            fkbListView.g();
        }
        
        @Override
        public void a(int[] reverseSortedPositions) {
        	
            Log.d("MinetiaApplication", "ondismiss");
            for (int position : reverseSortedPositions) {
            }
        }

        @Override
        public void a(int position, int swapRight, boolean stateRight) {
            super.a(position, swapRight, stateRight);
            fkbListView.g();
        }
    }
	
	
	/**
	 * Same shape as ListOneSwipeListener, but calls g() on travelListView.
	 */
	class ListTwoSwipeListener extends a_2 {
        public ListTwoSwipeListener() {
        }
        @Override
        public void a() {
            super.a();
            travelListView.g();
        }

        @Override
        public void a(int position) {
            super.a(position);
            travelListView.g();
        }
        
        @Override
        public void a(int[] reverseSortedPositions) {
        	
            Log.d("MinetiaApplication", "ondismiss");
            for (int position : reverseSortedPositions) {
            }
        }

        @Override
        public void a(int position, int swapRight, boolean stateRight) {
            super.a(position, swapRight, stateRight);
            travelListView.g();
        }
    }
	
	/**
	 * Same shape as the other two listeners, but on danJuListView; the single-position override
	 * also opens the linked bill.
	 */
	class ListThreeSwipeListener extends a_2 {
        public ListThreeSwipeListener() {
        }
        @Override
        public void a() {
            super.a();
            danJuListView.g();
        }

        /**
         * Looks up the entry in danJuItems, which is the same list the adapter holds after
         * updateItems, and opens it in "see" mode on page 106 with R_RECORD_STATUS forced to "1".
         * The type code comes from the BILL_TYPE_NAME prefix, e.g. "T_PreCashApplyMst..." gives
         * type "2". Both sides of each title ternary are the same text, so the title depends only
         * on the prefix.
         */
        @Override
        public void a(int position) {
            super.a(position);
            
            danJuListView.g();
            // 点击查看，跳转至其他详情页
            // 显示列表中的某一项
            // 查看，而非编辑
			DanJuItem item = danJuItems.get(position);
			Intent intent = new Intent();
			TodoItem item2 = new TodoItem();
			item2.ApproveName = item.BILL_TYPE_NAME;
			item2.R_RECORD_STATUS = "1";
			item2.BizCD = item.BizCD;
			intent.setClass(context, KaizhiArticleActivity.class);
			intent.putExtra("BUNDLE_KEY_PAGE", 106);
			intent.putExtra("typemark", "liusui");
			intent.putExtra("item", item2);
			intent.putExtra("mode", "see");
			
			intent.putExtra("biz_type", item.BILL_TYPE_NAME);
			String title = "";
			String type = "1";
			
			// 出差申请（T_TravelApplyMst）
			// 现金预支（T_PreCashApplyMst）
			// 预支还款（T_BackCashApplyMst）
			// 费用报销（T_ExpenseMst）
			if(item.BILL_TYPE_NAME.startsWith("T_TravelApplyMst")){
				title = (item.R_RECORD_STATUS.equals("1")?"出差申请-查看":"出差申请-查看");
				type = "1";
			}else if(item.BILL_TYPE_NAME.startsWith("T_PreCashApplyMst")){
				
				title =  (item.R_RECORD_STATUS.equals("1")?"现金预支-查看":"现金预支-查看");
				type = "2";
			}else if(item.BILL_TYPE_NAME.startsWith("T_BackCashApplyMst")){
				
				title = (item.R_RECORD_STATUS.equals("1")?"预支还款-查看":"预支还款-查看");
				type = "3";
			}else{
				
				title =  (item.R_RECORD_STATUS.startsWith("1")?"费用报销-查看":"费用报销-查看");
				type = "4";
			}
			intent.putExtra("type", type);
			intent.putExtra("title", title);

			startActivity(intent);
        }
        
        @Override
        public void a(int[] reverseSortedPositions) {
        	
            Log.d("MinetiaApplication", "ondismiss");
            for (int position : reverseSortedPositions) {
            }
        }

        @Override
        public void a(int position, int swapRight, boolean stateRight) {
            super.a(position, swapRight, stateRight);
            danJuListView.g();
        }
    }
	
	// 能够滑动删除
	// 费用列表使用 SwipeListView
	class FkbAdapter extends BaseAdapter {
		
		 

		private SwipeListView listView;
		private List<FkbItem> items;
		private LayoutInflater inflater;
		public FkbAdapter(Context context, SwipeListView listView, List<FkbItem> items){
			this.listView = listView;
			this.items = items;
			inflater = LayoutInflater.from(BillEditFragment.this.context);
		}
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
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
			ImageView iconView = (ImageView) convertView.findViewById(R.id.listitem_icon);
			TextView titleView = (TextView) convertView.findViewById(R.id.listitem_title);
			TextView desView = (TextView) convertView.findViewById(R.id.listitem_des);
			TextView howView = (TextView) convertView.findViewById(R.id.listitem_how);
			
			FkbItem item = items.get(position);
			desView.setText(item.CREAT_TIME_STR);
			titleView.setText(item.BIZ_CATEGORY_NAME);
			
			String units =  item.ClaimCurrency;
			
			String unitStr = DecimalFormatUtil.formatDecimal(item.ExpenseAmount);
			// The currency text is placed directly before the formatted amount with no separator.
			howView.setText(units+unitStr);
			convertView.findViewById(R.id.listitem_cancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					items.remove(position);
					listView.b(position);
					notifyDataSetChanged();
				}
			});
			
			// Unknown categories keep icon 23. FEE01 to FEE19 map to the icon with the same
			// number, while FEE26, FEE29 and FEE33 map to icons 20, 21 and 22.
			int icon_resid = R.drawable.listitem_icon_bg_23;
			if(item.BIZ_CATEGORY.equals("FEE01")){
				icon_resid = R.drawable.listitem_icon_bg_1;
			}else if(item.BIZ_CATEGORY.equals("FEE02")){
				icon_resid = R.drawable.listitem_icon_bg_2;
			}else if(item.BIZ_CATEGORY.equals("FEE03")){
				icon_resid = R.drawable.listitem_icon_bg_3;
			}else if(item.BIZ_CATEGORY.equals("FEE04")){
				icon_resid = R.drawable.listitem_icon_bg_4;
			}else if(item.BIZ_CATEGORY.equals("FEE05")){
				icon_resid = R.drawable.listitem_icon_bg_5;
			}else if(item.BIZ_CATEGORY.equals("FEE06")){
				icon_resid = R.drawable.listitem_icon_bg_6;
			}else if(item.BIZ_CATEGORY.equals("FEE07")){
				icon_resid = R.drawable.listitem_icon_bg_7;
			}else if(item.BIZ_CATEGORY.equals("FEE08")){
				icon_resid = R.drawable.listitem_icon_bg_8;
			}else if(item.BIZ_CATEGORY.equals("FEE09")){
				icon_resid = R.drawable.listitem_icon_bg_9;
			}else if(item.BIZ_CATEGORY.equals("FEE10")){
				icon_resid = R.drawable.listitem_icon_bg_10;
			}else if(item.BIZ_CATEGORY.equals("FEE11")){
				icon_resid = R.drawable.listitem_icon_bg_11;
			}else if(item.BIZ_CATEGORY.equals("FEE12")){
				icon_resid = R.drawable.listitem_icon_bg_12;
			}else if(item.BIZ_CATEGORY.equals("FEE13")){
				icon_resid = R.drawable.listitem_icon_bg_13;
			}else if(item.BIZ_CATEGORY.equals("FEE14")){
				icon_resid = R.drawable.listitem_icon_bg_14;
			}else if(item.BIZ_CATEGORY.equals("FEE15")){
				icon_resid = R.drawable.listitem_icon_bg_15;
			}else if(item.BIZ_CATEGORY.equals("FEE16")){
				icon_resid = R.drawable.listitem_icon_bg_16;
			}else if(item.BIZ_CATEGORY.equals("FEE17")){
				icon_resid = R.drawable.listitem_icon_bg_17;
			}else if(item.BIZ_CATEGORY.equals("FEE18")){
				icon_resid = R.drawable.listitem_icon_bg_18;
			}else if(item.BIZ_CATEGORY.equals("FEE19")){
				icon_resid = R.drawable.listitem_icon_bg_19;
			}else if(item.BIZ_CATEGORY.equals("FEE26")){
				icon_resid = R.drawable.listitem_icon_bg_20;
			}else if(item.BIZ_CATEGORY.equals("FEE29")){
				icon_resid = R.drawable.listitem_icon_bg_21;
			}else if(item.BIZ_CATEGORY.equals("FEE33")){
				icon_resid = R.drawable.listitem_icon_bg_22;
			}else if(item.BIZ_CATEGORY.equals("FEE00")){
				icon_resid = R.drawable.listitem_icon_bg_23;
			}
			
			iconView.setBackgroundResource(icon_resid);
			return convertView;
		}
	}
	
	
	/**
	 * After updateItems(danJuItems) the adapter and the fragment share one list, so a row removed
	 * here is also gone from danJuItems, which the jia_3 extra and ListThreeSwipeListener read.
	 */
	class DanJuAdapter extends BaseAdapter {
		
		 
		
		
		private SwipeListView listView;
		private List<DanJuItem> items;
		private LayoutInflater inflater;
		public DanJuAdapter(Context context, SwipeListView listView, List<DanJuItem> items){
			this.listView = listView;
			this.items = items;
			inflater = LayoutInflater.from(BillEditFragment.this.context);
		}
		
		/**
		 * Keeps the given list by reference and does not copy it; a null list would make getCount
		 * throw.
		 */
		public void updateItems(List<DanJuItem> items){
			this.items = items;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(BillEditFragment.this.context).inflate(
						R.layout.listitem_check_liushui_delete , null);
			}
			TextView titleView = (TextView) convertView.findViewById(R.id.listitem_title);
			TextView desView = (TextView) convertView.findViewById(R.id.listitem_des);
			
			ImageView iconView = (ImageView) convertView.findViewById(R.id.listitem_icon);
			
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			DanJuItem item = items.get(position);
			desView.setText(item.CreatDateStr+"  "+item.ExpenseClaimReason);
			
			int icon_resid = R.drawable.yewu_mark_1;// 出差申请
			
			// Title and icon come from the BILL_TYPE_NAME prefix, and every prefix not listed is
			// shown as an expense claim.
			if(item.BILL_TYPE_NAME.startsWith("T_TravelApplyMst")){
				titleView.setText("差旅申请");
				icon_resid = R.drawable.yewu_mark_1;
			}else if(item.BILL_TYPE_NAME.startsWith("T_PreCashApplyMst")){
				titleView.setText("现金预支");
				icon_resid = R.drawable.yewu_mark_2;
			}else if(item.BILL_TYPE_NAME.startsWith("T_BackCashApplyMst")){
				titleView.setText("预支还款");
				icon_resid = R.drawable.yewu_mark_4;
			}else{
				titleView.setText("费用报销");
				icon_resid = R.drawable.yewu_mark_3;
			}
			
			iconView.setImageResource(icon_resid);
			convertView.findViewById(R.id.listitem_cancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					items.remove(position);
					danJuListView.b(position);
					// preCashId moves to the new first row, or becomes empty when the list is
					// empty, so removing the last linked bill makes saveBill refuse to save.
					preCashId = items.isEmpty() ? "" : items.get(0).DETAIL_MOBILE_ID;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}
	
	
	// 能够滑动删除
	// 差旅列表使用 SwipeListView
	class TravelAdapter extends BaseAdapter {
		 

		private SwipeListView listView;
		private List<TravelItem> items;
		private LayoutInflater inflater;
		public TravelAdapter(Context context, SwipeListView listView, List<TravelItem> items){
			this.listView = listView;
			this.items = items;
			inflater = LayoutInflater.from(BillEditFragment.this.context);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(BillEditFragment.this.context).inflate(
								R.layout.listitem_check_liushui_delete , null);
			}
			TextView titleView = (TextView) convertView.findViewById(R.id.listitem_title);
			TextView desView = (TextView) convertView.findViewById(R.id.listitem_des);
			
			ImageView iconView = (ImageView) convertView.findViewById(R.id.listitem_icon);
			
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			TravelItem item = items.get(position);
			desView.setText(item.CREAT_TIME_STR);
			
			// PT-机票预订   HB-酒店预订   其他-租车预订
			int icon_resid;
			// For example, BIZ_TYPE "PT" with cities A and B gives a title ending in A→B. "HB"
			// shows only the destination city, and any other type shows only the origin city.
			if(item.BIZ_TYPE.equals("PT")){
				titleView.setText("机票预订-"+item.BIZ_CITY_FROM+"→"+item.BIZ_CITY_TO );
				icon_resid = R.drawable.chalv_mark_img_1;
			}else if(item.BIZ_TYPE.equals("HB")){
				titleView.setText("酒店预订-"+item.BIZ_CITY_TO );
				icon_resid = R.drawable.chalv_mark_img_2;
			}else{
				titleView.setText("租车预订-"+item.BIZ_CITY_FROM );
				icon_resid = R.drawable.chalv_mark_img_3;
			}
			
			iconView.setBackgroundResource(icon_resid);
			convertView.findViewById(R.id.listitem_cancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					items.remove(position);
					travelListView.b(position);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

	}
}
