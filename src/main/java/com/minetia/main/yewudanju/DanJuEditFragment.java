/*
 * Fragment for editing one bill, by default a travel application, held as a DanJuinfoItem that is
 * either new or read from the local DanJuinfoItem table. onCreate copies the arguments.
 * onCreateView inflates the layout once and runs initViews, which binds the widgets and fills the
 * picker lists from local tables, then loadData, which chooses a path from the mode argument and
 * calls initNewBill or fillForm. Picker screens and choice dialogs write their results into the
 * text views and id fields through onActivityResult and onClick, and two swipe lists track
 * attached travel bookings and planned cash lines. saveBill checks the form, copies every field
 * into billInfo, replaces the stored row and hands the upload to ExpenseUploadThread, whose
 * handler reports the result.
 */
package com.minetia.main.yewudanju;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.prefs.PrefsUtil;
import com.minetia.bean.APPEXPENSEITEMModel;
import com.minetia.bean.APPLegalUnitModel;
import com.minetia.bean.APPORGModel;
import com.minetia.bean.APPORGPROJECTModel;
import com.minetia.bean.DanJuItem;
import com.minetia.bean.DanJuinfoItem;
import com.minetia.bean.LiusuiItem;
import com.minetia.bean.PreCashDtlItem;
import com.minetia.bean.TravelItem;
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
import java.util.List;
import java.util.Map;

/**
 * The fragment is the click listener for every bound view in rootView and popupView, and onClick
 * dispatches on the view id. Widget fields stay null until initViews runs, so any method that
 * touches them needs the view created first.
 */
public class DanJuEditFragment extends Fragment implements OnClickListener{
	/**
	 * Filled in onCreate before super.onCreate. initViews, initNewBill, fillForm and the pre-cash
	 * dismiss handler read biz_type and mode from it directly, so a bundle with those keys has to
	 * be supplied before the view is created.
	 */
	protected Bundle arguments;
	/**
	 * Summary row of an existing bill, set only on loadData's last path. Its BizCD keys the local
	 * lookup and the DanJuDetailTask download, and its R_RECORD_STATUS decides readOnly and the
	 * status label in onClick.
	 */
	private DanJuItem billItem;
	/**
	 * Saved under ArticleFragment:parttype by onSaveInstanceState; onCreateView restores it only
	 * when the field is null.
	 */
	protected String partType="";
	protected final int pageMode=3;
	
	private Gson gson=new Gson();

	protected ImageView coinImage;
	Context context;
	LinearLayout container;
	View rootView;

	protected String billKey="";
	/**
	 * Starts as the travel-application type. initViews, initNewBill and fillForm overwrite it from
	 * the biz_type argument, and onClick uses it to choose the label passed to the status page.
	 */
	protected String bizType="T_TravelApplyMst";
	protected String formUser="";
	protected String formDept="";
	protected String formNote="";
	
	/**
	 * The bill being edited. saveBill writes every field into it, and it is the object stored in
	 * and later deleted from the DanJuinfoItem table by its DETAIL_MOBILE_ID.
	 */
	private DanJuinfoItem billInfo;
	
	public SwipeListView preCashList;
	ToggleButton preCashToggle;
	
	public SwipeListView travelList;
	ToggleButton travelToggle;
	private TravelItemAdapter travelAdapter;
	private PreCashDtlAdapter preCashAdapter;
	/**
	 * Bookings shown in travelList. A picker result (request 11) or fillForm replaces the whole
	 * list, and a swipe dismissal removes entries from it. After either replacement the adapter
	 * holds this same list object.
	 */
	private List<TravelItem> travelItems=new ArrayList<TravelItem>();
	/**
	 * All planned cash lines, including lines flagged delete. The adapter hides those, but this
	 * list keeps them so that saveBill can serialize them.
	 */
	private List<PreCashDtlItem> preCashItems=new ArrayList<PreCashDtlItem>();
	
	protected Dialog dialog;
	
	protected AlertDialog.Builder dialogBuilder;
	
	/**
	 * Static, so every instance shares it. initViews sets it and uses it for the swipe offset of
	 * both lists.
	 */
	public static int screenWidth;
	
	/**
	 * Returns a fragment with no arguments bundle. A caller has to attach one with setArguments
	 * before the view is created, because initViews reads biz_type from it.
	 */
	public static DanJuEditFragment newInstance(String strArg1, String strArg2)
	{
		DanJuEditFragment fragment = new DanJuEditFragment();

		return fragment;
	}
	
	/**
	 * Full-screen popup for entering one planned cash line. initPopup builds it once, the jia_2
	 * button shows it, and close, cancel or a complete confirm dismisses it.
	 */
	private PopupWindow popupWindow;
	private LayoutInflater popupInflater;
	private View popupView;
	protected TextView beizhuText;
	
	private TextView expenseTypeText;
	private TextView popupCurrencyText;
	private TextView popupAmountText;
	
	private TextView approveTypeText;
	private TextView costCenterText;
	private TextView projectText;
	private TextView paymentText;
	private TextView settleText;
	private TextView bankUserText;
	private TextView bankCardText;
	private TextView bankNameText;
	protected TextView departureText;
	private TextView remarkText;
	protected EditText participantEdit;
	private TextView dayMuchText;
	
	private ScrollView scrollView;
	
	/**
	 * Remembers which city field opened CityListActivity: 91 for departure, 92 for arrival. Both
	 * fields use request code 101, so onActivityResult reads this value to know which field to
	 * fill.
	 */
	private int pendingRequestCode=91;
	
	/**
	 * Display strings in the yyyy年MM月dd日 HH:mm pattern. initViews sets the first two to the
	 * current time, and fillForm replaces them from the bill's stored times when those parse.
	 */
	protected String departureDisplay="2015年1月1日 14:44";
	protected String arrivalDisplay="2015年1月1日 17:44";
	protected String defaultTime="2015年1月1日 17:44";
	
	/**
	 * Begins as a resource array. initViews replaces it with the STATIC_CD values of
	 * APPSTATICModel rows of type ClaimCurrencyType and fills currencyLogos in parallel, so the
	 * same index refers to the same currency in both arrays.
	 */
	String[] currencyCodes=ShareApplication.instance.getResources().getStringArray(R.array.coin_list);
	String[] currencyLogos=new String[0];
	String[] expenseTypes=new String[0];
	String[] expenseTypeIds=new String[0];
	/**
	 * Finds the expense model by its display name; the popup's confirm button uses it to get the
	 * ExpenseItemID. When two models share a name, only the last one read is kept.
	 */
	HashMap<String,APPEXPENSEITEMModel> expenseTypeMap=new HashMap<String,APPEXPENSEITEMModel>();
	/**
	 * Keyed by STATIC_CD. The confirm button turns the chosen currency code into the STATIC_VALUE
	 * stored as ClaimCurrencyCD.
	 */
	HashMap<String,UnitItem> currencyMap=new HashMap<String,UnitItem>();
	
	int costCenterSel=0;
	int projectSel=0;
	int modeSel=1;
	boolean flagSel=true;
    final String[] unitNames=ShareApplication.instance.getResources().getStringArray(R.array.danwei_list);
    /**
     * Maps cost-center full path names to OrgGUID. It is null until initViews fills it. The
     * cost-center picker result adds the pair it returns, and saveBill and every picker launch
     * look names up here.
     */
    HashMap<String,String> costCenterIds=null;
	
	/**
	 * Maps project names to the row's OrgGUID. Each loadProjects call replaces it, and the project
	 * picker result (request 209) adds to it.
	 */
	HashMap<String,String> projectIds=null;
	

	/**
	 * Index 0 is stored as ApproveType 0 and index 1 as 1. saveBill matches the second label by
	 * its text, so these labels and the literal checks in saveBill and fillForm must change
	 * together.
	 */
	final String[] approveModes=new String[]{"部门审批","项目审批"};
	String[] costCenterNames=null;
	
	String[] projectNames=null;
	/**
	 * saveBill compares against the second label literally: choosing it makes the bank name and
	 * card number required.
	 */
	String[] payModes=new String[]{"现金支付","银行转账"};
	/**
	 * The first label is stored as SettleMethod 0 and any other text as 1. fillForm shows 0 as the
	 * first label and every other value as the second.
	 */
	final String[] settleModes=new String[]{"折合本币结算","单据币种结算"};

	private TextView businessText;
	private TextView productionLineText;
	private TextView channelText;
	private TextView customerText;
	private TextView supplierText;
	private TextView internalOrderText;
	private EditText dimensionEdit;
	private EditText productModelEdit;
	/**
	 * Ids of the chosen dimension values, set by picker results 201 to 206 and by fillForm.
	 * saveBill copies them into billInfo next to the displayed names.
	 */
	private String businessId="";
	private String productionLineId="";
	private String channelId="";
	private String customerId="";
	private String supplierId="";
	private String internalOrderId="";

	/**
	 * Set just before the upload starts and shown by the upload handler on success, so the message
	 * reflects whether save or submit was pressed.
	 */
	String saveMessage="保存成功";
	
	String selectedA="";
	/**
	 * Holds the JSON array of selected bookings. saveBill assigns it only when the selection map
	 * has entries and then copies it into ApplyBookList.
	 */
	String applyBookJson="";
	String selectedB="";
	/**
	 * Bookings to send, keyed by DETAIL_MOBILE_ID, each with an EditFlag of new, Update or Delete.
	 * saveBill serializes its values into ApplyBookList.
	 */
	HashMap<String,LiusuiItem> selectedTravelMap=new HashMap<String,LiusuiItem>();
	/**
	 * Bookings that came with the loaded bill or were swiped away. When the picker returns,
	 * bookings kept from here are flagged Update and bookings no longer present are flagged
	 * Delete.
	 */
	HashMap<String,LiusuiItem> originalTravelMap=new HashMap<String,LiusuiItem>();
	
	/**
	 * Taken once when the fragment object is built. It serves as CreatDate for a new bill and as
	 * SubmitDate on every save from this instance.
	 */
	private String submitDate=MinetiaApplication.getDateTimeChinese();
	
	/**
	 * Set for an existing bill whose status ends in 1. onClick then ignores every click except the
	 * status button, and fillForm stops keyboard input on the bank and plan fields.
	 */
	boolean readOnly=false;
	
	/**
	 * Called from onCreate, so the bundle is available before onCreateView runs.
	 */
	public void loadArguments() {
		arguments = getArguments();
	}

	/**
	 * Quotes a value as an SQL string literal for the where clauses built in this class.
	 * String.valueOf turns a null into the text null, so a null key is matched as 'null'.
	 */
	private static String sqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	public DanJuEditFragment() {
	}
	
	/**
	 * Receives messages from DanJuDetailTask on the main thread. 1003 scrolls the form to the
	 * bottom, 1001 rereads the bill from the local table and fills the form, and 1004 reports that
	 * no data exists and closes the hosting activity.
	 */
	Handler uiHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
	    	switch (msg.what) {
	    	case 1003:
	    		scrollView.fullScroll(ScrollView.FOCUS_DOWN);
	    		break;
	    	case 1001:
	    		try {
					DatabaseManager db=DatabaseManager.getInstance();
	    			// The bill is read back from the local table by BizCD; the message carries no
	    			// data that this case uses.
	    			String billKey=billItem.BizCD;
					ArrayList<DanJuinfoItem> items=(ArrayList<DanJuinfoItem>) db.query("DanJuinfoItem", DanJuinfoItem.class,"BizCD="+sqlLiteral(billKey), 0, 100);
					// An empty result, a null first row and any exception all show the same
					// message and close the activity. getActivity returns null once the fragment
					// is detached, so each case checks it.
					if (items.size()==0) {
		    			ToastUtil.show("暂无对应数据");

		    			if (getActivity()!=null) {
		    				getActivity().finish();
		    			
		    			}return;
					}
	    			billInfo=items.get(0);
	    			if (billInfo==null) {
		    			ToastUtil.show("暂无对应数据");

		    			if (getActivity()!=null) {
		    				getActivity().finish();
		    			
		    			}return;
	    			}
					fillForm();
				} catch (Exception e) {
					e.printStackTrace();
	    			ToastUtil.show("暂无对应数据");

	    			if (getActivity()!=null) {
	    				getActivity().finish();
	    			
	    			}
				}
				break;
	    	case 1004:
	    		ToastUtil.show("暂无对应数据");

    			if (getActivity()!=null) {
    				getActivity().finish();
    			
    			}
	    		break;    		
	    	}
	    	}};

	/**
	 * Rebuilds projectNames and projectIds from the current user's APPORGPROJECTModel rows, up to
	 * 1000. A non-empty cost center limits the rows to that OrgGUID; an empty one loads all of the
	 * user's projects. A thrown exception is printed, and the arrays built before it stay.
	 */
	public void loadProjects(String costCenter) {
		try{
    		if(!costCenter.equals("")){
    			DatabaseManager db=DatabaseManager.getInstance();
    			String user=PrefsUtil.getString("usernameid");
    			ArrayList<APPORGPROJECTModel> orgs=(ArrayList<APPORGPROJECTModel>) db.query("APPORGPROJECTModel", APPORGPROJECTModel.class, "user="+sqlLiteral(user)+" and OrgGUID="+sqlLiteral(costCenter), 0, 1000);
    			projectNames=new String[orgs.size()];
    			projectIds=new HashMap<String, String>();
    				for (int i = 0; i < orgs.size(); i++) {
    					projectNames[i]=orgs.get(i).Project;
    					// Keyed by project name, so two projects with the same name keep the last
    					// GUID read.
    					projectIds.put(orgs.get(i).Project, orgs.get(i).OrgGUID);
    				}
    				
    		}else{
    			DatabaseManager db=DatabaseManager.getInstance();
    			String user=PrefsUtil.getString("usernameid");
    			ArrayList<APPORGPROJECTModel> orgs=(ArrayList<APPORGPROJECTModel>) db.query("APPORGPROJECTModel", APPORGPROJECTModel.class, "user="+sqlLiteral(user), 0, 1000);
    			projectNames=new String[orgs.size()];
    			projectIds=new HashMap<String, String>();
    				for (int i = 0; i < orgs.size(); i++) {
    					projectNames[i]=orgs.get(i).Project;
    					projectIds.put(orgs.get(i).Project, orgs.get(i).OrgGUID);
    				}
    			
    		}
    		
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Checks the fields in a fixed order and shows a message for the first that fails, returning
	 * false. On success it writes the form into billInfo, stores it, starts the upload and returns
	 * true before the upload ends. v must be the save or submit button: the submit button sets
	 * ApplyStatus 10 and a progress text for submitting, any other view sets 0.
	 */
	public boolean saveBill(View v){
		if(costCenterText.getText().toString().equals("")){
				ToastUtil.show("入账部门未选择");
			
			return false;
		}else if(approveTypeText.getText().toString().equals("项目审批")&&projectText.getText().toString().equals("")){
				ToastUtil.show("入账项目未选择");
			
			return false;
		}else if(departureText.getText().toString().equals("")){
				ToastUtil.show("计划日期未填写");
			
			return false;
		}else if(participantEdit.getText().toString().equals("")){
				ToastUtil.show("参加人员未填写");
			
			return false;
		}
		
		// view_xj is visible only while the pre-cash toggle is off or after jia_3 shows it, so the
		// payment method is required only in that case.
		if(rootView.findViewById(R.id.view_xj).getVisibility()==View.VISIBLE&&paymentText.getText().toString().equals("")){
				ToastUtil.show("结算方式未选择");
				
			
			return false;
		}
			String remark=remarkText.getText().toString().trim();
			if (remark.equals("")) {
				ToastUtil.show("事由未填写");
				return false;
			}
		
		// IsNeedPreCashApply follows the visibility of the cash section, not the toggle itself.
		// fillForm later turns the toggle off when this is true, which shows the section again.
		if(rootView.findViewById(R.id.view_xj).getVisibility()==View.VISIBLE){
			billInfo.IsNeedPreCashApply="true";
			if(paymentText.getText().toString().equals("银行转账")){
				if(bankNameText.getText().toString().equals("")){
					ToastUtil.show("开户银行必须填写");
					return false;
				}else if(bankCardText.getText().toString().equals("")){
					ToastUtil.show("银行卡号必须填写");
					return false;
				}
			}
			
		}else{
			billInfo.IsNeedPreCashApply="false";
		}
		
		// Project approval is stored as "1" and any other choice as "0", which fillForm shows as
		// department approval.
		if(approveTypeText.getText().toString().equals("项目审批")){
			billInfo.ApproveType="1";
		}else{
			billInfo.ApproveType="0";
		}
		
		// The stored 0 or 1 is turned back into the label by fillForm.
		if(settleText.getText().toString().equals("折合本币结算")){
			billInfo.SettleMethod="0";
		}else{
			billInfo.SettleMethod="1";
		}
		
		// Cleared here and set further down from applyBookJson.
		billInfo.ApplyBookList="";
		// Entries flagged new, Update and Delete all go into one list, so dropped bookings are
		// serialized in the same JSON array as kept ones.
		if (selectedTravelMap!=null&&selectedTravelMap.size()>0) {
			List<LiusuiItem> items=new ArrayList<LiusuiItem>();
			for (Map.Entry<String, LiusuiItem> item : selectedTravelMap.entrySet()) {
				item.getKey();
				items.add(item.getValue());
			}
			
			if (items!=null&&items.size()>0) {
				applyBookJson=JSON.toJSONString(items);
			}
		}
		
		/**维度信息补充************************************************/
		billInfo.BusinessName=businessText.getText().toString().trim();
		billInfo.ProductionLine=productionLineText.getText().toString().trim();
		billInfo.DistributionChannel=channelText.getText().toString().trim();
		billInfo.CustomerName=customerText.getText().toString().trim();
		billInfo.SupplierName=supplierText.getText().toString().trim();
		billInfo.InternalOrder=internalOrderText.getText().toString().trim();
		billInfo.DimensionRemark01=dimensionEdit.getText().toString().trim();
		billInfo.ProductionModel=productModelEdit.getText().toString().trim();
		
		billInfo.BusinessID=businessId;
		billInfo.ProductionLineID=productionLineId;
		billInfo.DistributionChannelID=channelId;
		billInfo.CustomerID=customerId;
		billInfo.SupplierID=supplierId;
		billInfo.InternalOrderID=internalOrderId;
		
		
		
		billInfo.BIZ_TYPE=bizType;
		billInfo.TravelApplyPlan=dayMuchText.getText().toString().trim();
		// Both sites are the texts of the city fields, which the CityListActivity result (request
		// 101) sets.
		billInfo.DepartureSite=((TextView) rootView.findViewById(R.id.address_go)).getText().toString();
		billInfo.ArrivalSite=((TextView) rootView.findViewById(R.id.address_where)).getText().toString();
		billInfo.ChargeCostCenter=costCenterText.getText().toString().trim();
		billInfo.Project=projectText.getText().toString();
		// The displayed names are mapped back to ids. Picker results add their ids to the maps. A
		// name not present in the map, such as text typed in, yields a null id.
		billInfo.ChargeCostCenterID=costCenterIds.get(costCenterText.getText().toString().trim());
		// A project name that is not in projectIds yields a null ProjectID, just as the
		// cost-center lookup above does.
		billInfo.ProjectID=projectIds.get(projectText.getText().toString());
		billInfo.PaymentMethod=paymentText.getText().toString();
		billInfo.DepartureTime=departureText.getText().toString();
		billInfo.BankUser=bankUserText.getText().toString();
		billInfo.BankCard=bankCardText.getText().toString();
		billInfo.Bank=bankNameText.getText().toString();
		billInfo.ExpenseClaimReason=remarkText.getText().toString();
		billInfo.Remark=participantEdit.getText().toString();
		billInfo.ApplyBookList=applyBookJson;
		billInfo.SubmitDate=submitDate;
		billInfo.IsSelected="false";
		billInfo.ApplyDtlList="";
		billInfo.ArrivalTime=departureText.getText().toString();
		
		// Every line not flagged Update is serialized: New lines from the popup and lines swiped
		// away and flagged delete. When nothing qualifies, ApplyDtlList keeps the empty string set
		// above.
		if(preCashItems!=null&&preCashItems.size()>0){
			List<PreCashDtlItem> items=new ArrayList<>();
			for (int i = 0; i < preCashItems.size(); i++) {
				PreCashDtlItem info=preCashItems.get(i);
				if (!info.EditFlag.equals("Update")) {
					items.add(info);
				}
			}
			if (items!=null&&items.size()>0) {
				billInfo.ApplyDtlList=JSON.toJSONString(items);
			}
		}
		
		billInfo.isUpload="1";
		if(v.getId()==R.id.btn_baocun_load){
			billInfo.ApplyStatus="10";
		}else{
			billInfo.ApplyStatus="0";
		}
		DatabaseManager db=DatabaseManager.getInstance();
		// An existing row with the same DETAIL_MOBILE_ID is deleted first, so the table holds one
		// row per bill. Insert errors are only printed, and the upload still starts.
		long count=db.count("DanJuinfoItem", "DETAIL_MOBILE_ID="+sqlLiteral(billInfo.DETAIL_MOBILE_ID));
		if(count>0){
			DatabaseManager.getInstance().delete("DanJuinfoItem", "DETAIL_MOBILE_ID=?", new String[]{billInfo.DETAIL_MOBILE_ID});
			try{
				db.insert(billInfo,"DanJuinfoItem");
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			try{
				db.insert(billInfo,"DanJuinfoItem");
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		if(v.getId()==R.id.btn_baocun_load){
				ToastUtil.showProgress(getActivity(), "正在提交...");

			saveMessage="提交成功";
		}else{
				ToastUtil.showProgress(getActivity(), "正在保存...");
			
			saveMessage="保存成功";
		}

		// The upload runs on the shared cached pool. The Handler is created here on the main
		// thread, since saveBill is reached from onClick, so its messages are handled there.
		MinetiaApplication.cachedThreadPool.execute(new ExpenseUploadThread(ShareApplication.instance, "",new Handler(){
			@Override
			public void handleMessage(Message msg) {
					ToastUtil.dismissProgress();

				switch(msg.what){
				// On success the local row is deleted and the activity finished. On 1004 the row
				// is also deleted and msg.obj is shown when its text is non-empty, but the form
				// stays open so the user can save again.
				case 1001:
						ToastUtil.show(saveMessage);
					
					try{
						DatabaseManager.getInstance().delete("DanJuinfoItem", "DETAIL_MOBILE_ID=?", new String[]{billInfo.DETAIL_MOBILE_ID});
					}catch(Exception e){
						
					}
					if(getActivity()!=null){
						getActivity().finish();
					}
					break;
				case 1004:
					if(!msg.obj.toString().equals("")){
							ToastUtil.show(msg.obj+"");
						
					}
					try{
						DatabaseManager.getInstance().delete("DanJuinfoItem", "DETAIL_MOBILE_ID=?", new String[]{billInfo.DETAIL_MOBILE_ID});
					}catch(Exception e){
						
					}
					break;
				}
			}
		}));
		return true;
	}

	
	/**
	 * resultCode 0 is RESULT_CANCELED, so a cancelled picker changes nothing. Each request code
	 * feeds one field: 11 the bookings, 201 to 207 the dimensions, 208 the cost center, 209 the
	 * project, 200 the reason text, 101 a city.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (resultCode==0) {
			return;
		}

		switch (requestCode) {

		case 11:
			if(data!=null){
				if (selectedTravelMap==null) {
					selectedTravelMap=new HashMap<String, LiusuiItem>();
				}
				selectedTravelMap.clear();
				
				// The picker returns the whole booking list, which replaces travelItems.
				travelItems=(List<TravelItem>) data.getSerializableExtra("data");
				
				// The selection is rebuilt from this result. Items loaded with the bill are
				// flagged "Update". Other ids are flagged "new". A repeated id overwrites its
				// earlier entry, so each id appears once.
				for (TravelItem item : travelItems) {
					LiusuiItem item2=new LiusuiItem();
					item2.DETAIL_MOBILE_ID=item.DETAIL_MOBILE_ID;
					item2.EditFlag=originalTravelMap.containsKey(item.DETAIL_MOBILE_ID)?"Update":"new";
					selectedTravelMap.put(item2.DETAIL_MOBILE_ID, item2);
				}
				
				// Loaded bookings missing from the result are added back flagged Delete. For
				// example, with A and B loaded and B and C returned, the map ends as B Update, C
				// new and A Delete, using A's stored entry.
				for (Map.Entry<String, LiusuiItem> item : originalTravelMap.entrySet()) {
					String key=item.getKey();
					LiusuiItem info=item.getValue();

					if (!selectedTravelMap.containsKey(key)) {
						info.EditFlag="Delete";
						selectedTravelMap.put(String.valueOf(key), info);
					}
				}
				// The adapter takes the new list object itself, so later swipe removals from
				// travelItems show in it.
				travelAdapter.updateItems(travelItems);
			}
			break;
		case 201:
			if(data!=null){
				businessText.setText(data.getStringExtra("weiduname"));
				businessId=data.getStringExtra("weiduid");
			}
			break;
		case 202:
			if(data!=null){
				productionLineText.setText(data.getStringExtra("weiduname"));
				productionLineId=data.getStringExtra("weiduid");
			}
			break;
		case 203:
			if(data!=null){
				channelText.setText(data.getStringExtra("weiduname"));
				channelId=data.getStringExtra("weiduid");
			}
			break;
		case 204:
			if(data!=null){
				customerText.setText(data.getStringExtra("weiduname"));
				customerId=data.getStringExtra("weiduid");
			}
			break;
		case 205:
			if(data!=null){
				supplierText.setText(data.getStringExtra("weiduname"));
				supplierId=data.getStringExtra("weiduid");
			}
			break;
		case 206:
			if(data!=null){
				internalOrderText.setText(data.getStringExtra("weiduname"));
				internalOrderId=data.getStringExtra("weiduid");
			}
			break;
		case 207:
			if(data!=null){
				dimensionEdit.setText(data.getStringExtra("weiduname"));
			}
			break;
		case 208:
			if(data!=null){
				costCenterText.setText(data.getStringExtra("weiduname"));
				// The pair is recorded so that saveBill can map the shown name back to its id. The
				// key is trimmed to match the lookup in saveBill.
				costCenterIds.put(costCenterText.getText().toString().trim(), data.getStringExtra("weiduid"));
			}
			break;
		case 209:
			if(data!=null){
				projectText.setText(data.getStringExtra("weiduname"));
				// Adds the returned name and id so that saveBill's projectIds lookup finds the
				// picked project.
				projectIds.put(projectText.getText().toString(), data.getStringExtra("weiduid"));
			}
			break;
		case 200:
			if(data!=null){
				remarkText.setText(data.getStringExtra("des"));
			}
			break;
		// pendingRequestCode, set by the click that opened the picker, selects the target: 91
		// fills the departure field, any other value the arrival field.
		case 101:
			if(data!=null){
				((TextView) rootView.findViewById(pendingRequestCode==91?R.id.address_go:R.id.address_where)).setText(data.getStringExtra("cityname"));
			}
			break;
		case 12:
			break;

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Inflates pop_danju_yusuan into a full-screen focusable popup and routes its close, type,
	 * currency, cancel, confirm and view1 clicks to this fragment. It runs once from initViews.
	 */
	@SuppressWarnings("deprecation")
	private void initPopup() {

		this.popupInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.popupView = this.popupInflater
				.inflate(R.layout.pop_danju_yusuan, null);

		this.popupWindow = new PopupWindow(this.popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// PopupWindow on older platform versions reacts to the back key and outside touches only
		// when it has a background drawable.
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
		this.popupWindow.setAnimationStyle(-1);

		this.popupWindow.setOutsideTouchable(false);

		this.popupWindow.setFocusable(true);

		this.popupWindow.setSoftInputMode(1);

		// Each call replaces the mode, so only 16, the adjust-resize mode, stays in effect.
		this.popupWindow.setSoftInputMode(16);

		popupView.findViewById(R.id.btn_close).setOnClickListener(this);
		popupView.findViewById(R.id.article_text_1).setOnClickListener(this);
		popupView.findViewById(R.id.article_text_2).setOnClickListener(this);
		expenseTypeText=(TextView) popupView.findViewById(R.id.article_text_1);
		popupCurrencyText=(TextView) popupView.findViewById(R.id.article_text_2);
		popupAmountText=(TextView) popupView.findViewById(R.id.article_text_3);
		
		popupView.findViewById(R.id.pop_quxiao).setOnClickListener(this);
		popupView.findViewById(R.id.pop_queding).setOnClickListener(this);
		
		popupView.findViewById(R.id.view1).setOnClickListener(this);

	}

	/**
	 * Anchors the full-screen popup at the top of rootView; initPopup must have run first.
	 */
	private void showPopup() {
		popupWindow.showAtLocation(rootView, Gravity.TOP, 0, 0);
	}

	/**
	 * Chooses by the mode argument. add starts a blank bill through initNewBill. didi takes a
	 * whole DanJuinfoItem from the arguments and fills an editable form. Any other mode takes a
	 * DanJuItem summary and loads the full bill. It needs the widgets bound by initViews.
	 */
	public void loadData(){
		if(arguments!=null){
			if(arguments.getString("mode").equals("add")){
				billInfo=new DanJuinfoItem();
				initNewBill();
			}else if (arguments.getString("mode").equals("didi")) {
				billInfo=(DanJuinfoItem) arguments.getSerializable("item");
				readOnly=false;
				fillForm();
			}
			else{
				billItem=(DanJuItem) arguments.getSerializable("item");
				// A status ending in 1 makes the bill read-only: the save bar is hidden and the
				// status button shown in its place.
				if (billItem.R_RECORD_STATUS.endsWith("1")) {
					readOnly=true;
					rootView.findViewById(R.id.baocun_view).setVisibility(View.GONE);
					rootView.findViewById(R.id.send_btn_view).setVisibility(View.VISIBLE);
				}else {
					rootView.findViewById(R.id.baocun_view).setVisibility(View.VISIBLE);
					rootView.findViewById(R.id.send_btn_view).setVisibility(View.GONE);
					readOnly=false;
				}
				try{
					DatabaseManager db=DatabaseManager.getInstance();
		    		String billKey=billItem.BizCD;
					// A local copy, when found, fills the form at once. Every branch also starts
					// DanJuDetailTask, whose 1001 message fills the form again from the table.
					ArrayList<DanJuinfoItem> items=(ArrayList<DanJuinfoItem>) db.query("DanJuinfoItem", DanJuinfoItem.class,"BizCD="+sqlLiteral(billKey), 0, 100);
		    		if(items.size()==0){
		    			new DanJuDetailTask(context,billItem.BizCD,billItem.BILL_TYPE_NAME, uiHandler).start();
		    			
		    		}else{
		    			billInfo=items.get(0);
		    			if (billInfo==null) {
		    				new DanJuDetailTask(context,billItem.BizCD,billItem.BILL_TYPE_NAME, uiHandler).start();
			    			
		    			}else{
			    			new DanJuDetailTask(context,billItem.BizCD,billItem.BILL_TYPE_NAME, uiHandler).start();
							fillForm();
		    			}
		    		}
					
				}catch(Exception e){
					e.printStackTrace();
	    			new DanJuDetailTask(context,billItem.BizCD,billItem.BILL_TYPE_NAME, uiHandler).start();

				}
			}
		}
	}
	/**
	 * Plain text rows for the choice dialogs, with the icon hidden. getItem and getItemId return
	 * fixed values, so each dialog's listener uses the clicked index against the same array it
	 * passed in.
	 */
	public class CoinListAdapter extends BaseAdapter{
		private Context context;
		private String[] items=new String[0];
		public CoinListAdapter(Context context,String[] data) {
			this.context=context;
			this.items=data;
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
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if(v==null){
				v=LayoutInflater.from(context).inflate(R.layout.listitem_coin, null);
			}
			ImageView iv=(ImageView) v.findViewById(R.id.listitem_icon);
			
			iv.setVisibility(View.GONE);
			TextView tv=(TextView) v.findViewById(R.id.listitem_title);
			tv.setText(items[position]);
			return v;
		}
	}
	
	/**
	 * Rows showing a currency code with its logo. The image path is the user's base URL from
	 * prefs, a slash, and the entry of the fragment's currencyLogos at the same index as the name.
	 */
	public class CurrencyAdapter extends BaseAdapter{
		private Context context;
		private String[] logos=new String[0];
		private String[] names=new String[0];
		public CurrencyAdapter(Context context,String[] name,String[] logo_path) {
			this.context=context;
			this.names=name;
			this.logos=logo_path;
		}
		@Override
		public int getCount() {
			return names.length;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if(v==null){
				v=LayoutInflater.from(context).inflate(R.layout.listitem_coin, null);
			}
			ImageView iv=(ImageView) v.findViewById(R.id.listitem_icon);
			String path=PrefsUtil.getString("usermyurl")+"/"+currencyLogos[position];
			ShareApplication.imageLoader.displayImage(path, iv);
			
			TextView tv=(TextView) v.findViewById(R.id.listitem_title);
			tv.setText(names[position]);
			return v;
		}
	}

	/**
	 * Prepares a blank bill. DETAIL_MOBILE_ID joins the biz type, the date and time strings and
	 * the user id with no separators, and saveBill and the upload handler use it to replace or
	 * delete the stored row.
	 */
	public void initNewBill(){
		bizType=arguments.getString("biz_type");
		billInfo.DETAIL_MOBILE_ID=bizType+MinetiaApplication.getDate()+MinetiaApplication.getTime()+PrefsUtil.getString("usernameid");
		billInfo.MOBILE_DEVICE_ID=PrefsUtil.getString("usernameudid");
		billInfo.EditFlag="new";
		billInfo.BIZ_TYPE=bizType;
		billInfo.CreatDate=submitDate;
		billInfo.IsSelected="false";
		billInfo.IsNeedPreCashApply="false";
		try{
			DatabaseManager db=DatabaseManager.getInstance();
			ArrayList<UserItem> users=(ArrayList<UserItem>) db.query("UserItem", UserItem.class);
			if(users!=null&&users.size()>0){
				// Only the first UserItem row is used; it prefills the bank fields and the
				// cost-center name and gives the bill its legal unit code.
				UserItem user=users.get(0);
				bankUserText.setText(user.EmployeeName);
				bankCardText.setText(user.BankCard);
				bankNameText.setText(user.Bank);
				costCenterText.setText(user.CostCenterName);
				billInfo.LegalUnitCD=user.other1;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Binds the widgets, registers listeners and fills the lookup arrays from local tables. Each
	 * table read has its own try block, so a failed query leaves that one list as it was while the
	 * rest still load. It has to run before loadData, whose paths write into these widgets.
	 */
	public void initViews() {
		
		rootView.findViewById(R.id.article_view_weidu).setVisibility(View.GONE);
		rootView.findViewById(R.id.article_all_weidu).setVisibility(View.GONE);
		
		bizType=arguments.getString("biz_type");
		
		scrollView=(ScrollView) rootView.findViewById(R.id.scrollview);
		rootView.findViewById(R.id.send_btn_view).setOnClickListener(this);
		participantEdit=(EditText) rootView.findViewById(R.id.article_renyuan);
		preCashToggle=(ToggleButton) rootView.findViewById(R.id.toggleButton1);
		travelToggle=(ToggleButton) rootView.findViewById(R.id.toggleButton2);
		// Checked hides the cash section view_xj and unchecked shows it. Setting the toggle
		// checked after registering the listener starts the form with the section hidden.
		preCashToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					rootView.findViewById(R.id.view_xj).setVisibility(View.GONE);
				}else {
					rootView.findViewById(R.id.view_xj).setVisibility(View.VISIBLE);
				}
			}
		});
		
		preCashToggle.setChecked(true);
		travelToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if (arg1) {
					rootView.findViewById(R.id.view_xx).setVisibility(View.GONE);
				}else {
					rootView.findViewById(R.id.view_xx).setVisibility(View.VISIBLE);
				}
			}
		});
		// Same pattern for the booking section view_xx, which also starts hidden.
		travelToggle.setChecked(true);
		dayMuchText=(TextView) rootView.findViewById(R.id.article_text_day_much);
		departureText=(TextView) rootView.findViewById(R.id.article_text_time_start);
		departureText.setOnClickListener(this);
		rootView.findViewById(R.id.address_go).setOnClickListener(this);
		rootView.findViewById(R.id.address_where).setOnClickListener(this);
		
		
		coinImage=(ImageView) rootView.findViewById(R.id.article_coin_img);
		
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		
		travelList=(SwipeListView)rootView.findViewById(R.id.list);
		travelList.setSwipeMode(2);
		// Six sevenths of the screen width with integer arithmetic; for example, 1080 px gives
		// 6480 / 7 = 925.
		travelList.setOffsetRight(screenWidth * 6 / 7);
		travelList.setSwipeListViewListener(new TravelSwipeListener());
		travelList.setSwipeActionLeft(0);
		travelList.setAnimationTime(0);
		travelList.setSwipeOpenOnLongPress(false);

		List<TravelItem> items=new ArrayList<TravelItem>();
		travelAdapter=new TravelItemAdapter(getActivity(),travelList,items);
		travelList.setAdapter(travelAdapter);

		preCashList=(SwipeListView)rootView.findViewById(R.id.list2);
		preCashList.setSwipeMode(2);
		preCashList.setOffsetRight(screenWidth * 6 / 7);
		preCashList.setSwipeListViewListener(new PreCashSwipeListener());
		preCashList.setSwipeActionLeft(0);
		preCashList.setAnimationTime(0);
		preCashList.setSwipeOpenOnLongPress(false);

		List<PreCashDtlItem> items2=new ArrayList<PreCashDtlItem>();
		preCashAdapter=new PreCashDtlAdapter(getActivity(),preCashList,items2);
		preCashList.setAdapter(preCashAdapter);
		
		// The popup is built before the list button listeners, so jia_2 always finds it.
		initPopup();
		rootView.findViewById(R.id.jia_1).setOnClickListener(this);
		rootView.findViewById(R.id.jia_2).setOnClickListener(this);
		rootView.findViewById(R.id.jia_3).setOnClickListener(this);
		


		coinImage=(ImageView) rootView.findViewById(R.id.article_coin_img);

		approveTypeText=(TextView) rootView.findViewById(R.id.article_text_spfs);
		costCenterText=(TextView) rootView.findViewById(R.id.article_text_rzbm);
		projectText=(TextView) rootView.findViewById(R.id.article_text_rzxm);
		paymentText=(TextView) rootView.findViewById(R.id.article_text_zffs);
		settleText=(TextView) rootView.findViewById(R.id.article_coin_text);
		bankUserText=(TextView) rootView.findViewById(R.id.article_text_name);
		bankCardText=(TextView) rootView.findViewById(R.id.article_text_bank_card);
		bankNameText=(TextView) rootView.findViewById(R.id.article_text_bank);
		remarkText=(TextView) rootView.findViewById(R.id.article_text_remark);
		remarkText.setOnClickListener(this);
		rootView.findViewById(R.id.article_text_spfs).setOnClickListener(this);
		rootView.findViewById(R.id.article_text_rzbm).setOnClickListener(this);
		rootView.findViewById(R.id.article_text_rzxm).setOnClickListener(this);
		rootView.findViewById(R.id.article_text_zffs).setOnClickListener(this);
		rootView.findViewById(R.id.article_coin_text).setOnClickListener(this);
		rootView.findViewById(R.id.btn_baocun).setOnClickListener(this);
		rootView.findViewById(R.id.btn_baocun_load).setOnClickListener(this);
		
		coinView=rootView.findViewById(R.id.article_coin_view);
		
		try{
			DatabaseManager db=DatabaseManager.getInstance();
			String user=PrefsUtil.getString("usernameid");
			// Cost-center names are the FullPathName of each APPORGModel row, up to 1000 for the
			// current user.
			ArrayList<APPORGModel> orgs=(ArrayList<APPORGModel>) db.query("APPORGModel", APPORGModel.class, "user="+sqlLiteral(user), 0, 1000);
			costCenterNames=new String[orgs.size()];
			costCenterIds=new HashMap<String, String>();
				for (int i = 0; i < orgs.size(); i++) {
					costCenterNames[i]=orgs.get(i).FullPathName;
					costCenterIds.put(orgs.get(i).FullPathName, orgs.get(i).OrgGUID);
				}
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The user's own cost center limits the first project list. With no user row it stays
		// empty, and loadProjects then loads all of the user's projects.
		String costCenter="";
		try {
			DatabaseManager db=DatabaseManager.getInstance();
			ArrayList<UserItem> users=(ArrayList<UserItem>) db.query("UserItem", UserItem.class);
			if(users!=null&&users.size()>0){
				UserItem user=users.get(0);
				costCenter=user.CostCenterID;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		loadProjects(costCenter);
		
		try{
			// Codes, logos and the code-to-row map are filled from one query, so index i refers to
			// the same currency in all three.
			ArrayList<UnitItem> items_btype=(ArrayList<UnitItem>) DatabaseManager.getInstance().query("APPSTATICModel", UnitItem.class,"TYPE_CD='ClaimCurrencyType'",0,1000);
			currencyCodes=new String[items_btype.size()];
			currencyLogos=new String[items_btype.size()];
			for (int i = 0; i < items_btype.size(); i++) {
				currencyCodes[i]=items_btype.get(i).STATIC_CD;
				currencyLogos[i]=items_btype.get(i).STATIC_LOGO;
				currencyMap.put(items_btype.get(i).STATIC_CD, items_btype.get(i));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			ArrayList<APPEXPENSEITEMModel> expenseItemList=new ArrayList<APPEXPENSEITEMModel>();
			// An empty where string reads up to 1000 expense items. expenseTypes keeps the query
			// order and feeds the type dialog of the popup.
			ArrayList<APPEXPENSEITEMModel> models=(ArrayList<APPEXPENSEITEMModel>) DatabaseManager.getInstance().query("APPEXPENSEITEMModel", APPEXPENSEITEMModel.class,"",0,1000);
				expenseTypes=new String[models.size()];
				expenseTypeIds=new String[models.size()];
			for (int i = 0,len=models.size(); i < len; i++) {
				expenseTypes[i]=models.get(i).ExpenseItem;
				expenseTypeMap.put(models.get(i).ExpenseItem,models.get(i));
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// Both display times start as the current time in the Chinese date pattern.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		this.departureDisplay=sdf.format(new Date());
		this.arrivalDisplay=sdf.format(new Date());

		
		businessText=(TextView) rootView.findViewById(R.id.weidu_text_1);
		productionLineText=(TextView) rootView.findViewById(R.id.weidu_text_2);
		channelText=(TextView) rootView.findViewById(R.id.weidu_text_3);
		customerText=(TextView) rootView.findViewById(R.id.weidu_text_4);
		supplierText=(TextView) rootView.findViewById(R.id.weidu_text_5);
		internalOrderText=(TextView) rootView.findViewById(R.id.weidu_text_6);
		dimensionEdit=(EditText) rootView.findViewById(R.id.weidu_text_7);
		productModelEdit=(EditText) rootView.findViewById(R.id.weidu_text_8);
		
		rootView.findViewById(R.id.article_view_weidu).setOnClickListener(this);
		businessText.setOnClickListener(this);
		productionLineText.setOnClickListener(this);
		channelText.setOnClickListener(this);
		customerText.setOnClickListener(this);
		supplierText.setOnClickListener(this);
		internalOrderText.setOnClickListener(this);

		try{
		DatabaseManager db=DatabaseManager.getInstance();
		String user=PrefsUtil.getString("usernameid");
		// Only the user's first legal-unit row counts. Each flag equal to true shows a dimension
		// row and its divider line. If no row exists, get(0) throws, the catch prints it, and the
		// visibilities stay unchanged.
		ArrayList<APPLegalUnitModel> models=(ArrayList<APPLegalUnitModel>) db.query("APPLegalUnitModel", APPLegalUnitModel.class, "user="+sqlLiteral(user),0,1000);
		APPLegalUnitModel info=models.get(0);
		
		if(info.IsBusinessActive.equals("true")){
			rootView.findViewById(R.id.article_weidu_item1).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.article_weidu_xian1).setVisibility(View.VISIBLE);

		}else{
			rootView.findViewById(R.id.article_weidu_item1).setVisibility(View.GONE);
			rootView.findViewById(R.id.article_weidu_xian1).setVisibility(View.GONE);
		}
		if(info.IsProductLineActive.equals("true")){
			rootView.findViewById(R.id.article_weidu_item2).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.article_weidu_xian2).setVisibility(View.VISIBLE);
		}else{
			rootView.findViewById(R.id.article_weidu_item2).setVisibility(View.GONE);
			rootView.findViewById(R.id.article_weidu_xian2).setVisibility(View.GONE);
		}
		if(info.IsDistributionActive.equals("true")){
			rootView.findViewById(R.id.article_weidu_item3).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.article_weidu_xian3).setVisibility(View.VISIBLE);
		}else{
			rootView.findViewById(R.id.article_weidu_item3).setVisibility(View.GONE);
			rootView.findViewById(R.id.article_weidu_xian3).setVisibility(View.GONE);
		}
		if(info.IsCustomerActive.equals("true")){
			rootView.findViewById(R.id.article_weidu_item4).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.article_weidu_xian4).setVisibility(View.VISIBLE);
		}else{
			rootView.findViewById(R.id.article_weidu_item4).setVisibility(View.GONE);
			rootView.findViewById(R.id.article_weidu_xian4).setVisibility(View.GONE);
		}
		if(info.IsSupplierActive.equals("true")){
			rootView.findViewById(R.id.article_weidu_item5).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.article_weidu_xian5).setVisibility(View.VISIBLE);
		}else{
			rootView.findViewById(R.id.article_weidu_item5).setVisibility(View.GONE);
			rootView.findViewById(R.id.article_weidu_xian5).setVisibility(View.GONE);
		}
		if(info.IsInternalOrderActive.equals("true")){
			rootView.findViewById(R.id.article_weidu_item6).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.article_weidu_xian6).setVisibility(View.VISIBLE);
		}else{
			rootView.findViewById(R.id.article_weidu_item6).setVisibility(View.GONE);
			rootView.findViewById(R.id.article_weidu_xian6).setVisibility(View.GONE);
		}
		if(info.IsDimensionRemark01Active.equals("true")){
			rootView.findViewById(R.id.article_weidu_item7).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.article_weidu_xian7).setVisibility(View.VISIBLE);
		}else{
			rootView.findViewById(R.id.article_weidu_item7).setVisibility(View.GONE);
			rootView.findViewById(R.id.article_weidu_xian7).setVisibility(View.GONE);
		}
		if(info.IsProductModelActive.equals("true")){
			rootView.findViewById(R.id.article_weidu_item8).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.article_weidu_xian8).setVisibility(View.VISIBLE);
		}else{
			rootView.findViewById(R.id.article_weidu_item8).setVisibility(View.GONE);
			rootView.findViewById(R.id.article_weidu_xian8).setVisibility(View.GONE);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies billInfo into the widgets and flags the bill Update so that the next save sends it as
	 * an edit. It runs after initViews, and a second time for a downloaded bill when uiHandler
	 * gets 1001.
	 */
	public void fillForm() {
		
		bizType=arguments.getString("biz_type");
		
		// ApproveType 0 shows department approval; any other value shows project approval.
		approveTypeText.setText(billInfo.ApproveType.equals("0")?"部门审批":"项目审批");
		
		businessText.setText(billInfo.BusinessName);
		productionLineText.setText(billInfo.ProductionLine);
		channelText.setText(billInfo.DistributionChannel);
		customerText.setText(billInfo.CustomerName);
		supplierText.setText(billInfo.SupplierName);
		internalOrderText.setText(billInfo.InternalOrder);
		dimensionEdit.setText(billInfo.DimensionRemark01);
		productModelEdit.setText(billInfo.ProductionModel);
		
		businessId=billInfo.BusinessID;
		productionLineId=billInfo.ProductionLineID;
		channelId=billInfo.DistributionChannelID;
		customerId=billInfo.CustomerID;
		supplierId=billInfo.SupplierID;
		internalOrderId=billInfo.InternalOrderID;
		
		participantEdit.setText(billInfo.Remark);
		costCenterText.setText(billInfo.ChargeCostCenter);
		projectText.setText(billInfo.Project);
		paymentText.setText(billInfo.PaymentMethod);
		settleText.setText(billInfo.SettleMethod.equals("0")?"折合本币结算":"单据币种结算");
		bankUserText.setText(billInfo.BankUser);
		bankCardText.setText(billInfo.BankCard);
		bankNameText.setText(billInfo.Bank);
		departureText.setText(billInfo.DepartureTime);
		dayMuchText.setText(billInfo.TravelApplyPlan);
		((TextView) rootView.findViewById(R.id.address_go)).setText(billInfo.DepartureSite);
		((TextView) rootView.findViewById(R.id.address_where)).setText(billInfo.ArrivalSite);
		
		billInfo.EditFlag="Update";
		
		remarkText.setText(billInfo.ExpenseClaimReason);
		// Stored times use yyyy-MM-dd HH:mm:ss and are shown in the Chinese pattern without
		// seconds. A value that does not parse is printed and leaves the earlier display string.
		if (!billInfo.DepartureTime.equals("")) {
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf2=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			Date now;
			try {
				now = sdf.parse(billInfo.DepartureTime);
				departureDisplay=sdf2.format(now);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (!billInfo.ArrivalTime.equals("")) {
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf2=new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			Date now;
			try {
				now = sdf.parse(billInfo.ArrivalTime);
				arrivalDisplay=sdf2.format(now);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		try{
			// The stored booking JSON becomes travelItems and is handed to the adapter, or to a
			// new adapter if none exists yet.
			travelItems=ExpenseJsonParser.parseTravelItems(billInfo.ApplyBookList);
				if (travelAdapter!=null) {
					travelAdapter.updateItems(travelItems);
				}else{
					travelAdapter=new TravelItemAdapter(getActivity(), travelList, travelItems);
					travelList.setAdapter(travelAdapter);
				}
			// When bookings exist, the booking section is opened, and each booking is recorded as
			// Update in both maps so that a later picker result can flag dropped ones Delete.
			if (travelItems!=null&&travelItems.size()>0) {
				travelToggle.setChecked(false);
				selectedTravelMap=new HashMap<String, LiusuiItem>();
				for (TravelItem item : travelItems) {
					LiusuiItem item2=new LiusuiItem();
					item2.DETAIL_MOBILE_ID=item.DETAIL_MOBILE_ID;
					item2.EditFlag="Update";
					item2.TravelApplyID=billInfo.TravelApplyID;
					selectedTravelMap.put(item2.DETAIL_MOBILE_ID, item2);
					originalTravelMap.put(item2.DETAIL_MOBILE_ID, item2);
				}
			}else {
				travelToggle.setChecked(true);
				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		try{
			preCashItems=ExpenseJsonParser.parsePreCashDtlItems(billInfo.ApplyDtlList);
			
			if (preCashAdapter!=null) {
				preCashAdapter.updateItems(preCashItems);
			}else{
				preCashAdapter=new PreCashDtlAdapter(getActivity(), preCashList, preCashItems);
				preCashList.setAdapter(preCashAdapter);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The casts require these four fields to be EditTextWithDelete in the layout. Removing the
		// key listener stops typing while the text stays visible.
		if (readOnly) {
			((EditTextWithDelete) bankUserText).disableDelete();
			((EditTextWithDelete) bankNameText).disableDelete();
			((EditTextWithDelete) bankCardText).disableDelete();
			((EditTextWithDelete) dayMuchText).disableDelete();
			((EditTextWithDelete) bankUserText).setKeyListener(null);
			((EditTextWithDelete) bankNameText).setKeyListener(null);
			((EditTextWithDelete) bankCardText).setKeyListener(null);
			((EditTextWithDelete) dayMuchText).setKeyListener(null);
		}
		
		// Toggle off shows the cash section, which matches how saveBill derived the flag from that
		// section's visibility.
		if(billInfo.IsNeedPreCashApply.equals("true")){
			preCashToggle.setChecked(false);
		}else{
			preCashToggle.setChecked(true);
		}
	
	}
	
	protected View coinView;
	
	/**
	 * The status button is handled first, so it works even when readOnly is set. It opens
	 * KaizhiArticleActivity with a Listitem carrying the BizCD and a status label chosen by
	 * bizType.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.send_btn_view) {
			Intent i = new Intent();
			i.setClass(context, KaizhiArticleActivity.class);
			i.putExtra("title", "审批状态");
			i.putExtra("position", 0);
			i.putExtra("typemark", "xxx");
			Listitem tl=new Listitem();
			tl.title="";
			tl.des="";
			tl.author=billItem.BizCD;
			String other="";
			String status="";
			// bizType picks the kind of bill named in the label; any type not listed falls back to
			// the expense-claim label.
			if (bizType.equals("T_TravelApplyMst")) {
				status=billItem.R_RECORD_STATUS.equals("1")?"出差申请-已审批":"出差申请-未审批";
			}else if (bizType.equals("T_PreCashApplyMst")) {
				status=billItem.R_RECORD_STATUS.equals("1")?"现金预支-已审批":"现金预支-未审批";
			}
			else if (bizType.equals("T_BackCashApplyMst")) {
				status=billItem.R_RECORD_STATUS.equals("1")?"预支还款-已审批":"预支还款-未审批";
			}
			else{
				status=billItem.R_RECORD_STATUS.equals("1")?"费用报销-已审批":"费用报销-未审批";
			}
			other=billItem.R_RECORD_STATUS.endsWith("1")?"1":"0";
			
			tl.other1=other;
			tl.other=status;
			i.putExtra("item", tl);
			i.putExtra("BUNDLE_KEY_PAGE", 105);
			startActivity(i);
			return;
		}
		
		Intent i;
		// Every other click is ignored for a read-only bill, so no picker or save can change it.
		if (readOnly) {
			return;
		}
		switch (v.getId()) {

		case R.id.article_beizhu:
			i=new Intent();
			i.setClass(getActivity(), Kaizhi_beizhu.class); 
			i.putExtra("des", this.beizhuText.getText().toString());
			i.putExtra("code", "102");
			startActivityForResult(i, 1);
			break;
		
		case R.id.address_where:
			i=new Intent();
			i.setClass(getActivity(), CityListActivity.class); 
			i.putExtra("code", "92");
			// Both city fields share request code 101, so the target field is stored before the
			// picker opens.
			pendingRequestCode=92;
			startActivityForResult(i, 101);
			break;
			
		case R.id.address_go:
			i=new Intent();
			i.setClass(getActivity(), CityListActivity.class); 
			i.putExtra("code", "91");
			pendingRequestCode=91;
			startActivityForResult(i, 101);
			break;
			
		// departureDisplay is parsed with the dashed pattern and reformatted into the Chinese one
		// for the dialog. If it does not match the dashed pattern, the error is printed and
		// custom0 stays empty.
		case R.id.article_text_time_start:
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String custom0="";
			try {
				custom0 = sdf.format(sdf2.parse(departureDisplay));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			DateTimeDialog ddf = new DateTimeDialog(getActivity(),custom0);
			ddf.showDialog(departureText, "danju");
			
			// A new watcher is added on each click, and each one copies the field text back into
			// departureDisplay after every change.
			departureText.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					departureDisplay=departureText.getText().toString().trim();
				}
			});
			break;

		// The chosen label is written to settleText; saveBill turns it into SettleMethod 0 or 1.
		case R.id.article_coin_text:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择结算方式");
			CoinListAdapter adapter=new CoinListAdapter(getActivity(),settleModes);
			DialogInterface.OnClickListener l=new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					settleText.setText(settleModes[arg1]);
				}
			};
			dialogBuilder.setAdapter(adapter, l);
			dialog = dialogBuilder.create();
			dialog.show();
			break;

		case R.id.article_danwei_view:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择单位");
			CoinListAdapter adapter2=new CoinListAdapter(getActivity(),unitNames);
			DialogInterface.OnClickListener l2=new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {

					
				}
			};
			dialogBuilder.setAdapter(adapter2, l2);
			dialog = dialogBuilder.create();
			dialog.show();
			
			break;
		case R.id.article_text_spfs:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择审批方式");
			CoinListAdapter adapter3=new CoinListAdapter(getActivity(),approveModes);
			DialogInterface.OnClickListener l3=new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					approveTypeText.setText(approveModes[arg1]);
				}
			};
			dialogBuilder.setAdapter(adapter3, l3);
			dialog = dialogBuilder.create();
			dialog.show();
			
			break;
		// Sends the current cost-center id, looked up by the shown name, to the picker; its result
		// returns under 208.
		case R.id.article_text_rzbm:
			
			 i=new Intent();
			i.setClass(getActivity(), BumenChoiceActivity.class); 
			i.putExtra("type", costCenterIds.get(costCenterText.getText().toString()));
			i.putExtra("oldtype", "Project");
			i.putExtra("code", "208");
			i.putExtra("title", getResources().getString(R.string.weidu_text_8));
			startActivityForResult(i, 208);
			
			
			break;
		// Sends the cost-center id the same way; the chosen project returns under 209.
		case R.id.article_text_rzxm:
			 i=new Intent();
			i.setClass(getActivity(), XiangmuChoiceActivity.class); 
			i.putExtra("type", costCenterIds.get(costCenterText.getText().toString()));
			i.putExtra("oldtype", "Project");
			i.putExtra("code", "209");
			i.putExtra("title", getResources().getString(R.string.weidu_text_9));
			startActivityForResult(i, 209);

			
			break;
		case R.id.article_text_zffs:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择支付方式");
			CoinListAdapter adapter4=new CoinListAdapter(getActivity(),payModes);
			DialogInterface.OnClickListener l4=new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					paymentText.setText(payModes[arg1]);
				}
			};
			dialogBuilder.setAdapter(adapter4, l4);
			dialog = dialogBuilder.create();
			dialog.show();
			
			break;
		case R.id.article_text_remark:
			i=new Intent();
			i.setClass(getActivity(), Kaizhi_beizhu.class); 
			i.putExtra("des", this.remarkText.getText().toString());
			i.putExtra("code", "300");
			startActivityForResult(i, 200);
			
			break;
			
		// Both buttons go to saveBill, which tells save from submit by the view id.
		case R.id.btn_baocun:
		case R.id.btn_baocun_load:
			saveBill(v);
			
			break;
			
			
			
		case R.id.btn_close:
			if (this.popupWindow != null) {
				this.popupWindow.dismiss();
			}
			
			break;

		// The current bookings go along as sitem together with the biz type, and the returned list
		// comes back under request 11.
		case R.id.jia_1:
			i=new Intent();
			i.setClass(getActivity(), KaiDanJuReadActivity.class);
			i.putExtra("type", "13");
			i.putExtra("sitem", (Serializable) travelItems);
			i.putExtra("biz_type",arguments.getString("biz_type"));
			startActivityForResult(i, 11);
			break;
		case R.id.jia_2:
			showPopup();
			break;
		// Switches the cash section directly without changing the toggle, so the toggle's state
		// and the section's visibility can differ; saveBill goes by the visibility.
		case R.id.jia_3:
			View vxj=rootView.findViewById(R.id.view_xj);
			if (vxj.getVisibility()==View.VISIBLE) {
				vxj.setVisibility(View.GONE);
			}else{
				vxj.setVisibility(View.VISIBLE);

			}
			
			break;

		// Type, currency and amount must all be non-empty after trimming. The line gets EditFlag
		// New, is added to preCashItems and shown, and the popup closes. Amount and type are
		// cleared while the currency stays for the next line.
		case R.id.pop_queding:
			
			if(!expenseTypeText.getText().toString().trim().equals("")&&!popupCurrencyText.getText().toString().trim().equals("")&&!popupAmountText.getText().toString().trim().equals("")){
				PreCashDtlItem item=new PreCashDtlItem();
				item.ExpenseItem=expenseTypeText.getText().toString();
				item.PlanAmount=popupAmountText.getText().toString();
				item.ClaimCurrency=popupCurrencyText.getText().toString();
				// Both ids are found by the shown text, so the type and currency must be ones
				// chosen from the dialogs for the lookups to find entries.
				item.ExpenseItemID=expenseTypeMap.get(item.ExpenseItem).ExpenseItemID;
				item.ClaimCurrencyCD=currencyMap.get(item.ClaimCurrency).STATIC_VALUE;
				item.EditFlag="New";
				popupAmountText.setText("");
				expenseTypeText.setText("");
				if (preCashItems==null) {
					preCashItems=new ArrayList<PreCashDtlItem>();
				}
				preCashItems.add(item);
				preCashAdapter.updateItems(preCashItems);
				if (this.popupWindow != null) {
					this.popupWindow.dismiss();
				}
			}else{
				ToastUtil.show("信息未填写完整");
			}
			break;
		case R.id.pop_quxiao:
			if (this.popupWindow != null) {
				this.popupWindow.dismiss();
			}
			break;
			
		case R.id.article_text_1:
			 dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择种类");
			adapter=new CoinListAdapter(getActivity(),expenseTypes);
			l=new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					expenseTypeText.setText(expenseTypes[arg1]);
				}
			};
			dialogBuilder.setAdapter(adapter, l);
			dialog = dialogBuilder.create();
			dialog.show();
			break;
		case R.id.article_text_2:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择币种");
			CurrencyAdapter currencyAdapter=new CurrencyAdapter(getActivity(),currencyCodes,currencyLogos);
			DialogInterface.OnClickListener cl=new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					popupCurrencyText.setText(currencyCodes[arg1]);
				}
			};
			dialogBuilder.setAdapter(currencyAdapter, cl);
			dialog = dialogBuilder.create();
			dialog.show();
			break;	
			
		// Expands or collapses the dimension block and switches the arrow image to match.
		case R.id.article_view_weidu:
			
			if(rootView.findViewById(R.id.article_all_weidu).getVisibility()==View.VISIBLE){
				rootView.findViewById(R.id.article_all_weidu).setVisibility(View.GONE);
				((ImageView)rootView.findViewById(R.id.weidu_jiantou)).setImageResource(R.drawable.item_jiantou);
			}else{
				rootView.findViewById(R.id.article_all_weidu).setVisibility(View.VISIBLE);
				((ImageView)rootView.findViewById(R.id.weidu_jiantou)).setImageResource(R.drawable.item_jiantou_xia);
			}
			break;
			
		// Each dimension picker gets the cost-center id, a kind name, a title and its own code,
		// and returns under that code, 201 to 207.
		case R.id.weidu_text_1:
			 i=new Intent();
			i.setClass(getActivity(), WeiduChoiceActivity.class); 
			i.putExtra("type", costCenterIds.get(costCenterText.getText().toString()));
			i.putExtra("oldtype", "Business");
			i.putExtra("code", "201");
			i.putExtra("title", getResources().getString(R.string.weidu_text_1));
			startActivityForResult(i, 201);
			break;
		case R.id.weidu_text_2:
			 i=new Intent();
			i.setClass(getActivity(), WeiduChoiceActivity.class); 
			i.putExtra("type", costCenterIds.get(costCenterText.getText().toString()));
			i.putExtra("oldtype", "ProductionLine");
			i.putExtra("code", "202");
			i.putExtra("title", getResources().getString(R.string.weidu_text_2));
			startActivityForResult(i, 202);
			break;
		case R.id.weidu_text_3:
			 i=new Intent();
			i.setClass(getActivity(), WeiduChoiceActivity.class); 
			i.putExtra("type", costCenterIds.get(costCenterText.getText().toString()));
			i.putExtra("oldtype", "DistributionChannel");
			i.putExtra("title", getResources().getString(R.string.weidu_text_3));
			i.putExtra("code", "203");
			startActivityForResult(i, 203);
			break;
		case R.id.weidu_text_4:
			 i=new Intent();
			i.setClass(getActivity(), WeiduChoiceActivity.class); 
			i.putExtra("type", costCenterIds.get(costCenterText.getText().toString()));
			i.putExtra("oldtype", "Customer");
			i.putExtra("code", "204");
			i.putExtra("title", getResources().getString(R.string.weidu_text_4));
			startActivityForResult(i, 204);
			break;
		case R.id.weidu_text_5:
			 i=new Intent();
			i.setClass(getActivity(), WeiduChoiceActivity.class); 
			i.putExtra("type", costCenterIds.get(costCenterText.getText().toString()));
			i.putExtra("oldtype", "Supplier");
			i.putExtra("code", "205");
			i.putExtra("title", getResources().getString(R.string.weidu_text_5));
			startActivityForResult(i, 205);
			break;
		case R.id.weidu_text_6:
			 i=new Intent();
			i.setClass(getActivity(), WeiduChoiceActivity.class); 
			i.putExtra("type", costCenterIds.get(costCenterText.getText().toString()));
			i.putExtra("oldtype", "InternalOrder");
			i.putExtra("code", "206");
			i.putExtra("title", getResources().getString(R.string.weidu_text_6));
			startActivityForResult(i, 206);
			break;

		// This picker sends Project as its kind, and its result (207) sets only the text of
		// dimensionEdit, with no id.
		case R.id.weidu_text_7:
			 i=new Intent();
			i.setClass(getActivity(), WeiduChoiceActivity.class); 
			i.putExtra("type", costCenterIds.get(costCenterText.getText().toString()));
			i.putExtra("oldtype", "Project");
			i.putExtra("code", "207");
			i.putExtra("title", getResources().getString(R.string.weidu_text_7));
			startActivityForResult(i, 207);
			break;

		default:
			break;
		}
	}

	/**
	 * The arguments are copied before super.onCreate so that they are already set when
	 * onCreateView runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		loadArguments();
		super.onCreate(savedInstanceState);
	}

	/**
	 * The layout is inflated and filled once per fragment object. Later calls reuse the same
	 * rootView inside a fresh LinearLayout wrapper, so entered values survive recreation of the
	 * view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if ((this.partType == null) && (savedInstanceState != null)
				&& (savedInstanceState.containsKey("ArticleFragment:parttype"))) {
			this.partType = savedInstanceState
					.getString("ArticleFragment:parttype");
			this.arguments = savedInstanceState
					.getBundle("ArticleFragment:item");
		}
		
		// rootView is a field, so it outlives onDestroyView and is non-null when the view is built
		// again.
		if (rootView==null) {
		rootView = inflater.inflate(
				R.layout.activity_article_creat_shengpi_kz, null);
			context = inflater.getContext();
			this.container = new LinearLayout(getActivity());
			this.container.addView(rootView);
			initViews();
			loadData();
		}else {

			// The old wrapper is emptied first because a view can have only one parent; addView on
			// a view that still has one throws.
			if (this.container!=null) {
				this.container.removeAllViews();
			}
			this.container = new LinearLayout(getActivity());
			this.container.addView(rootView);
		}

		return this.container;
	}

	/**
	 * Stores partType and the arguments under the keys that onCreateView reads back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ArticleFragment:parttype", this.partType);
		outState.putBundle("ArticleFragment:item", this.arguments);
	}

	/**
	 * Swipe callbacks for the booking list. The callback with a position opens the booking's
	 * detail page, and a dismissal records removed bookings as Delete.
	 */
	class TravelSwipeListener extends BaseSwipeListViewListener {
		@Override
		public void a() {
			super.a();
			travelList.g();
		}

		/**
		 * Sets the booking's R_RECORD_STATUS to 1 and opens KaizhiArticleActivity with it: page
		 * 100 for BIZ_TYPE PT, 101 for HB and 102 for any other type.
		 */
		@Override
		public void a(int position) {
			super.a(position);
			travelList.g();
			if (travelItems!=null) {
				TravelItem item=travelItems.get(position);
				item.R_RECORD_STATUS="1";
				Intent i = new Intent();
				i.setClass(context, KaizhiArticleActivity.class);
				String title="";
				if(item.BIZ_TYPE.equals("PT")){
					title="机票预订";
					i.putExtra("BUNDLE_KEY_PAGE", 100);
					i.putExtra("position", 100);
				}else if (item.BIZ_TYPE.equals("HB")) {
					title="酒店预订";
					i.putExtra("BUNDLE_KEY_PAGE", 101);
					i.putExtra("position", 101);
					
				}else {
					title="租车预订";
					i.putExtra("BUNDLE_KEY_PAGE", 102);
					i.putExtra("position", 102);
				}
				i.putExtra("title", title);
				i.putExtra("type", "ss");
				i.putExtra("typemark", "liusui");
				i.putExtra("item", item);
				startActivity(i);
			}
		}

		@Override
		public void onStartOpen(int position, int swipedirection, boolean useraction) {
			super.onStartOpen(position, swipedirection, useraction);
			travelList.g();
		}

		/**
		 * Each removed booking goes into both maps flagged Delete with the bill's TravelApplyID.
		 * Any exception ends the loop without a message, and the adapter is refreshed either way.
		 */
		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			Log.d("MainActivity", "ondismiss");

			try{
				// Removing by index is correct only when positions arrive highest first, for
				// example 3 then 1; ascending order would shift the later indexes.
				for (int position : reverseSortedPositions) {
					TravelItem item=travelItems.get(position);

					LiusuiItem lsitem=new LiusuiItem();
					lsitem.DETAIL_MOBILE_ID=item.DETAIL_MOBILE_ID;
					lsitem.EditFlag="Delete";
					lsitem.TravelApplyID=billInfo.TravelApplyID;
					selectedTravelMap.put(lsitem.DETAIL_MOBILE_ID, lsitem);
					originalTravelMap.put(lsitem.DETAIL_MOBILE_ID, lsitem);
					travelItems.remove(position);
				} 
			}catch(Exception e){
				
			}
			// After fillForm or a picker result the adapter holds the same list as travelItems, so
			// this refresh shows the removal.
			travelAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Swipe callbacks for the cash-line list. Only onDismiss changes data; it removes lines or
	 * flags them delete.
	 */
	class PreCashSwipeListener extends BaseSwipeListViewListener {
		@Override
		public void a() {
			super.a();
			preCashList.g();
		}

		@Override
		public void a(int position) {
			super.a(position);
			preCashList.g();
		}

		@Override
		public void onStartOpen(int position, int swipedirection, boolean useraction) {
			super.onStartOpen(position, swipedirection, useraction);
			preCashList.g();
		}

		/**
		 * Each position is handled and the adapter rebuilt before the next one is read.
		 */
		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			Log.d("MainActivity", "ondismiss");
			for (int position : reverseSortedPositions) {
				
				// In add mode no line is ever flagged delete, so the adapter's list and
				// preCashItems hold the same lines in the same order and the position fits both.
				// Otherwise the visible line is flagged delete and kept, so that saveBill still
				// sends it while the adapter hides it.
				if (arguments.getString("mode").equals("add")) {
					preCashItems.remove(position);
				}else{
					PreCashDtlItem deletedItem=(PreCashDtlItem) preCashAdapter.getItem(position);
					deletedItem.EditFlag="delete";	
				}
				
				preCashAdapter.updateItems(preCashItems);
			}
			preCashAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Booking rows. The adapter keeps the list it is given rather than a copy, so changes made
	 * through travelItems appear after notifyDataSetChanged.
	 */
	class TravelItemAdapter extends BaseAdapter {

		private SwipeListView swipeList;
		private LayoutInflater inflater;
		private List<TravelItem> items;

		public TravelItemAdapter(Context context,
				SwipeListView parentListView,List<TravelItem> data) {

			this.swipeList = parentListView;
			this.items=data;
			// The inflater comes from the fragment's context, not the constructor's context
			// argument.
			inflater = LayoutInflater.from(DanJuEditFragment.this.context);
		}

		/**
		 * Takes the list object itself; fillForm and the picker result pass travelItems here.
		 */
		public void updateItems(List<TravelItem> data) {
			this.items=data;
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View v, ViewGroup container) {
			if (v == null) {
				v = inflater.inflate(R.layout.listitem_check_liushui_delete, null);
			}
			TextView title = (TextView) v.findViewById(R.id.listitem_title);
			TextView des = (TextView) v.findViewById(R.id.listitem_des);
			ImageView icon = (ImageView) v.findViewById(R.id.listitem_icon);
			CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox);
			TravelItem item = items.get(position);

			des.setText(item.CREAT_TIME_STR);

			int imgid=0;
			// PT rows show departure and destination cities, HB rows the destination city, and any
			// other type the departure city, each with its own mark image.
			if (item.BIZ_TYPE.equals("PT")) {
				title.setText("机票预订-"+item.BIZ_CITY_FROM+"→"+item.BIZ_CITY_TO);
				imgid=R.drawable.chalv_mark_img_1;
			} else if (item.BIZ_TYPE.equals("HB")) {
				title.setText("酒店预订-"+item.BIZ_CITY_TO);
				imgid=R.drawable.chalv_mark_img_2;
			} else {
				title.setText("租车预订-"+item.BIZ_CITY_FROM);
				imgid=R.drawable.chalv_mark_img_3;

			}
			icon.setBackgroundResource(imgid);

			v.findViewById(R.id.listitem_cancel).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							swipeList.a(position);
							swipeList.b(position);
							TravelItemAdapter.this.notifyDataSetChanged();
						}
					});
			return v;
		}

	}

	
	/**
	 * Cash-line rows. The adapter keeps its own filtered copy that leaves out lines flagged
	 * delete; for example, lines A New, B delete and C Update display as A and C.
	 */
	class PreCashDtlAdapter extends BaseAdapter{
		private SwipeListView swipeList;
		private LayoutInflater inflater;
		List<PreCashDtlItem> items=new ArrayList<PreCashDtlItem>();

		public PreCashDtlAdapter(Context context,
				SwipeListView parentListView,List<PreCashDtlItem> items) {

			this.swipeList = parentListView;
			inflater = LayoutInflater.from(DanJuEditFragment.this.context);
			for (PreCashDtlItem info : items) {
				if (!info.EditFlag.equals("delete")) {
					this.items.add(info);
				}
			}
		}
		
		/**
		 * Rebuilds the filtered copy. It has to be called after a flag changes for the list to
		 * drop the line, and it reads EditFlag on every entry.
		 */
		public void updateItems(List<PreCashDtlItem> data) {
			items.clear();
			for (PreCashDtlItem info : data) {
				if (!info.EditFlag.equals("delete")) {
					this.items.add(info);
				}
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View v, ViewGroup arg2) {
			if (v == null) {
				v = LayoutInflater.from(context).inflate(
						R.layout.listitem_check_liushui_delete, null);
			}
			TextView title = (TextView) v.findViewById(R.id.listitem_title);
			TextView des = (TextView) v.findViewById(R.id.listitem_des);
			ImageView icon = (ImageView) v.findViewById(R.id.listitem_icon);
			icon.setVisibility(View.GONE);
			des.setVisibility(View.GONE);
			TextView how = (TextView) v.findViewById(R.id.listitem_how);
			PreCashDtlItem item = items.get(position);

			// The amount is formatted by DecimalFormatUtil and appended directly after the
			// currency code, with no space.
			how.setText(item.ClaimCurrency+DecimalFormatUtil.formatDecimal(item.PlanAmount));
			title.setText(item.ExpenseItem);

			v.findViewById(R.id.listitem_cancel).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							preCashList.a(position);
							preCashList.b(position);
							PreCashDtlAdapter.this.notifyDataSetChanged();
						}
					});
			return v;
		}
		
		
	}
	
	
}
