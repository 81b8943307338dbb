/*
 * Edits one expense claim bill held in a DanJuinfoItem, together with three linked lists: expense
 * flow rows, a travel application and payment bills. onCreateView inflates the layout once and
 * runs initViews, which binds widgets and loads departments, projects, currencies and dimension
 * switches from the local database. It then runs initData, which picks a new, prefilled or stored
 * bill by the "mode" argument and fills the form, either directly or after DanJuDetailTask reports
 * to handler. Picker screens return through onActivityResult, which diffs each selection into edit
 * maps flagged "new", "Update" or "Delete". save validates the form, stores the bill locally and
 * hands it to ExpenseUploadThread.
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
import android.util.DisplayMetrics;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpenseApplyFragment extends Fragment implements View.OnClickListener{
	LinearLayout rootLayout;
	View contentView;
	Context context;
	/**
	 * Swipe lists for expense flow rows, the linked travel application and payment bills;
	 * initViews binds each one to its own adapter and swipe listener.
	 */
	public SwipeListView expenseListView,travelListView,cashListView;
	
	/**
	 * Copied from getArguments() in onCreate, before the view is built. initViews, initNewItem and
	 * fillForm read "biz_type" and "mode" from it, so it must be set before onCreateView runs.
	 */
	protected Bundle arguments;
	protected AlertDialog.Builder dialogBuilder;
	protected Dialog dialog;
	protected TextView remarkText;
	protected String partType = "";
	protected TextView arrivalCityText,departureTimeText,arrivalTimeText;
	protected View coinView;
	protected final int initialCount = 3;
	
    private TextView approveTypeText,costCenterText,projectText,paymentMethodText,settleMethodText,bankUserText,bankCardText,bankText,reasonText;
    private TextView businessText,productionLineText,distributionChannelText,customerText,supplierText,internalOrderText;
    private EditText dimensionRemarkEdit,productionModelEdit,summaryEdit;
    private Gson gson = new Gson();
    private String businessId = "",productionLineId = "",distributionChannelId = "",customerId = "",supplierId = "",internalOrderId = "";
    protected String defaultText = "";
    /**
     * bizType defaults to the travel application type but is replaced from the "biz_type" argument
     * in initViews, initNewItem and fillForm. It prefixes new mobile ids, is saved as BIZ_TYPE and
     * picks the approval-status label in onClick.
     */
    protected String bizType = "T_TravelApplyMst",pendingText = "",draftText = "",tempText = "";
	private ExpenseItemAdapter expenseAdapter;
	private TravelItemAdapter travelAdapter;
	private CashItemAdapter cashAdapter;
	private List<FkbItem> expenseItems = new ArrayList<FkbItem>();
	private List<DanJuItem> travelItems = new ArrayList<DanJuItem>(),cashItems = new ArrayList<DanJuItem>();
	/**
	 * Per-line change sets keyed by DETAIL_MOBILE_ID. The *Originals maps hold the rows loaded by
	 * fillForm, and the *Edits maps hold what save serializes, each entry flagged "new", "Update"
	 * or "Delete". save skips entries flagged "Update", so only additions and removals reach the
	 * upload.
	 */
	private HashMap<String, LiusuiItem> expenseEdits = new HashMap<String, LiusuiItem>(),expenseOriginals = new HashMap<String, LiusuiItem>(),
			cashEdits = new HashMap<String, LiusuiItem>(),cashOriginals = new HashMap<String, LiusuiItem>();
	private DanJuItem danJuItem;
	private DanJuinfoItem danJuInfoItem;
	/**
	 * initData sets this to true when the stored record status ends in "1". Once it is true,
	 * onClick returns after the header toggle and the approval-status button, so no other click
	 * can change the form.
	 */
	public boolean readOnly = false;
	/**
	 * Static, so every instance shares it. initViews sets it from the display width and uses six
	 * sevenths of it as the swipe offset of all three lists.
	 */
	public static int screenWidth;
	
	/**
	 * Returns a fragment with no arguments bundle attached. setArguments with "biz_type" and
	 * "mode" must be called before the fragment is attached, because initViews and initData read
	 * both keys.
	 */
	public static ExpenseApplyFragment newInstance(String partType,String defaultText) {
		ExpenseApplyFragment f = new ExpenseApplyFragment();
		return f;
	}
	
	public void loadArguments() {
		arguments = getArguments();
	}

	public ExpenseApplyFragment(){
	}
        
	/**
	 * The arguments are copied before super.onCreate, so the field is already set by the time any
	 * later lifecycle step builds the view.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		loadArguments();
		super.onCreate(savedInstanceState);
	}

	//保存项目列表
	String[] projectNames;
	HashMap<String, String> projectOrgIds = null; 
	/**
	 * Rebuilds projectNames and projectOrgIds for the signed-in user, whose id comes from the
	 * prefs key "usernameid". An empty costCenterId selects every project of the user; any other
	 * value keeps only rows whose OrgGUID equals it. The map goes from project name to that row's
	 * OrgGUID, and save later stores this value as ProjectID. When two rows share a name, the
	 * later row wins. An exception from the query is printed and leaves the previous arrays in
	 * place.
	 */
	public void loadProjects(String costCenterId) {
		boolean allProjects = costCenterId.equals("");
		try {
			if(!allProjects){
				String username = PrefsUtil.getString("usernameid");
				List<APPORGPROJECTModel> items = DatabaseManager.getInstance().query(
						"APPORGPROJECTModel",
						APPORGPROJECTModel.class,
						"user=" + sqlQuote(username) + " and OrgGUID=" + sqlQuote(costCenterId), 0, 1000);
				projectNames = new String[items.size()];
				projectOrgIds = new HashMap<String, String>(); 
				for(int i=0;i<items.size();i++){
					projectNames[i] = items.get(i).Project;
					projectOrgIds.put(items.get(i).Project, items.get(i).OrgGUID);
				}
			}else{
				String username = PrefsUtil.getString("usernameid");
				List<APPORGPROJECTModel> items = DatabaseManager.getInstance().query(
						"APPORGPROJECTModel",
						APPORGPROJECTModel.class,
						"user=" + sqlQuote(username), 0, 1000);
				projectNames = new String[items.size()];
				projectOrgIds = new HashMap<String, String>(); 
				for(int i=0;i<items.size();i++){
					projectNames[i] = items.get(i).Project;
					projectOrgIds.put(items.get(i).Project, items.get(i).OrgGUID);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Produces an SQLite string literal: the value is wrapped in single quotes and inner quotes
	 * are doubled, so ab'c becomes 'ab''c'. String.valueOf turns null into the text null, so a
	 * missing pref yields 'null' instead of throwing.
	 */
	private static String sqlQuote(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	//保存部门列表
	String[] orgNames,unusedNames;
	HashMap<String, String> orgIdByName = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A restored state is used only when partType is null. In that case both partType and the
		// arguments bundle are read back from the keys that onSaveInstanceState wrote.
		if (partType == null && savedInstanceState != null && savedInstanceState.containsKey("ArticleFragment:parttype")) {
			partType = savedInstanceState.getString("ArticleFragment:parttype");
			arguments = savedInstanceState.getBundle("ArticleFragment:item");
		}
		// contentView is kept across view recreation, so initViews and initData run only on the
		// first call. Later calls only rewrap the same view, and the form keeps its entered
		// values.
		if(contentView == null){
			contentView = inflater.inflate(R.layout.activity_article_creat_shengpi_bx, null);//最原始的页面生成
			// The adapters' LayoutInflater and the detail intents use this context, so it must be
			// set before initViews creates the adapters.
			context = inflater.getContext();
			rootLayout = new LinearLayout(getActivity());
			rootLayout.addView(contentView);
			initViews();
			initData();
		}else{
			// The old wrapper is emptied first because a view that still has a parent cannot be
			// added to another one; addView would throw IllegalStateException.
			if(rootLayout !=null )rootLayout.removeAllViews();
			rootLayout = new LinearLayout(getActivity());
			rootLayout.addView(contentView);
		}
		return rootLayout;
	}
	
	//币种列表
	String[] coinList = ShareApplication.instance.getResources().getStringArray(R.array.coin_list);
	String[] placeholderList = {};
	int selectedCoinIndex = 0;
	int selectedDepartmentIndex = 0;
	int selectedSettleIndex = 1;
	boolean autoSave = true;


	/**
	 * Shows a plain string array in an AlertDialog list with the icon hidden. getItem returns null
	 * and getItemId returns 0, so dialog listeners identify a choice only by its which index,
	 * which they use to index the same array.
	 */
	public class CoinChoiceAdapter extends BaseAdapter {
		private Context context;
		private String[] items = new String[] {};

		public CoinChoiceAdapter(Context context, String[] items) {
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
			// A view passed back by the list is reused; only the title text changes from row to
			// row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.listitem_coin, null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.listitem_icon);
			img.setVisibility(View.GONE);
			TextView txt = (TextView) convertView.findViewById(R.id.listitem_title);
			txt.setText(items[position]);
			return convertView;
		}
	}
	
	/**
	 * This initializer and the one for coinList read resources through ShareApplication.instance,
	 * so the application object must exist before the fragment is constructed. initViews replaces
	 * coinList with currency codes from the local database when that query succeeds.
	 */
	final String[] unitList = ShareApplication.instance.getResources().getStringArray(R.array.danwei_list);
	/**
	 * The order sets how onClick's which index maps to text. save compares the displayed text with
	 * the second entry to choose ApproveType "1" rather than "0".
	 */
	final String[] approveTypes = new String[]{
			"部门审批","项目审批",
	};
	/**
	 * save maps the first entry to SettleMethod "0" and any other text to "1"; fillForm maps the
	 * stored value back the same way.
	 */
	final String[] settleMethods = new String[]{
			"折合本币结算","单据币种结算",
	};
	String[] paymentMethods = new String[]{
			"现金支付","银行转账",
	};
	
	//保存成功回执
	String successMessage = "保存成功";
	/**
	 * Kept between saves. save overwrites it only when expenseEdits is not empty; otherwise the
	 * JSON from an earlier save is sent again.
	 */
	String expenseJson = "";//费用行项目
	String travelDetailId = "";//出差申请
	String cashJson = "";//付款行项目
	String unusedJson = "";

	/**
	 * Validates in a fixed order and stops at the first failure, shows that message and returns
	 * false: cost center, then project when project approval is chosen, then settlement method and
	 * account holder, then reason, then at least one expense row. On success it copies every form
	 * field into danJuInfoItem and replaces the local DanJuinfoItem row that has the same
	 * DETAIL_MOBILE_ID. It then shows a progress toast and starts ExpenseUploadThread, returning
	 * true before the upload ends.
	 */
	public boolean save(View v){
		String msg = "";
		if(costCenterText.getText().toString().equals("")){
			msg = "入账部门未选择";
		}else if(approveTypeText.getText().toString().equals("项目审批") && projectText.getText().toString().equals("")){
			msg = "入账项目未选择";
		}else if(settleMethodText.getText().toString().equals("") || bankUserText.getText().toString().equals("")){
			msg = "结算方式未选择";
		}else{
			//准备数据
			if(approveTypeText.getText().toString().equals("项目审批")){
				// ApproveType is written before the reason and expense checks below, so
				// danJuInfoItem already carries the new value even when one of those checks fails.
				this.danJuInfoItem.ApproveType = "1";
			}else{
				this.danJuInfoItem.ApproveType = "0";
			}
			if(reasonText.getText().toString().trim().equals("")){
				msg = "事由未填写";
			}else if(expenseItems.size() == 0){
				msg = "必须关联开支流水";
			}else{
				//费用行项目
				this.danJuInfoItem.ExpenseBILLList = "";
				if(expenseEdits  != null && expenseEdits.size() > 0){
					List<LiusuiItem> newexpenseEdits = new ArrayList<LiusuiItem>();
					// Entries flagged "Update" are left out, so only "new" and "Delete" rows are
					// serialized. For example, edits {A: Update, B: new, C: Delete} give a JSON
					// array holding B and C, in HashMap iteration order.
					for (Map.Entry<String, LiusuiItem> entry : expenseEdits.entrySet()) {
						LiusuiItem value = entry.getValue();
						if(!value.EditFlag.equals("Update"))
							newexpenseEdits.add(value);
					}
					if(newexpenseEdits != null) expenseJson = JSON.toJSONString(newexpenseEdits); 
				}
				//付款行项目
				this.danJuInfoItem.ExpenseCashList = "";
				// Payment edits are filtered in the same way. cashJson keeps its earlier value
				// when cashEdits is empty.
				if(cashEdits  != null && cashEdits.size() > 0){
					List<LiusuiItem> newcashEdits = new ArrayList<LiusuiItem>();
					for (Map.Entry<String, LiusuiItem> entry : cashEdits.entrySet()) {
						LiusuiItem value = entry.getValue();
						if(!value.EditFlag.equals("Update"))
							newcashEdits.add(value);
					}
					if(newcashEdits != null) cashJson = JSON.toJSONString(newcashEdits); 
				}
				//维度
				this.danJuInfoItem.BusinessName = businessText.getText().toString().trim();
				this.danJuInfoItem.ProductionLine = productionLineText.getText().toString().trim();
				this.danJuInfoItem.DistributionChannel = distributionChannelText.getText().toString().trim();
				this.danJuInfoItem.CustomerName = customerText.getText().toString().trim();
				this.danJuInfoItem.SupplierName = supplierText.getText().toString().trim();
				this.danJuInfoItem.InternalOrder = internalOrderText.getText().toString().trim();
				this.danJuInfoItem.DimensionRemark01 = dimensionRemarkEdit.getText().toString().trim();
				this.danJuInfoItem.ProductionModel = productionModelEdit.getText().toString().trim();
				this.danJuInfoItem.BusinessID = businessId;
				this.danJuInfoItem.ProductionLineID = productionLineId;
				this.danJuInfoItem.DistributionChannelID = distributionChannelId;
				this.danJuInfoItem.CustomerID = customerId;
				this.danJuInfoItem.SupplierID = supplierId;
				this.danJuInfoItem.InternalOrderID = internalOrderId;
				this.danJuInfoItem.BIZ_TYPE = bizType;
				
				this.danJuInfoItem.ChargeCostCenter = costCenterText.getText().toString().trim();
				this.danJuInfoItem.Project = projectText.getText().toString();
				// Ids are looked up by the displayed name. If the cost center text does not equal
				// a FullPathName loaded in initViews, or the project text is not a key of
				// projectOrgIds, the stored id is null. ProjectID receives the OrgGUID kept for
				// that project name.
				this.danJuInfoItem.ChargeCostCenterID = orgIdByName.get(costCenterText.getText().toString().trim());
				this.danJuInfoItem.ProjectID = projectOrgIds.get(projectText.getText().toString());
				this.danJuInfoItem.PaymentMethod = paymentMethodText.getText().toString();
				this.danJuInfoItem.BankUser = bankUserText.getText().toString();
				this.danJuInfoItem.BankCard = bankCardText.getText().toString();
				this.danJuInfoItem.Bank = bankText.getText().toString();
				this.danJuInfoItem.ExpenseClaimReason = reasonText.getText().toString();
				this.danJuInfoItem.ExpenseBILLList = expenseJson;
				this.danJuInfoItem.ExpenseCashList = cashJson;
				this.danJuInfoItem.isUpload = "1";
				// currentDate is fixed when the fragment is constructed, so SubmitDate records
				// that moment and not the time of this call.
				this.danJuInfoItem.SubmitDate = this.currentDate;
				this.danJuInfoItem.IsSelected = "false";
				
				this.danJuInfoItem.DepartureTime = departureTimeText.getText().toString();
				this.danJuInfoItem.ArrivalTime = arrivalTimeText.getText().toString();
				this.danJuInfoItem.ExpenseClaimReport = summaryEdit.getText().toString();
				this.danJuInfoItem.ArrivalSite = arrivalCityText.getText().toString();
				// Only the first travel row counts. An empty list gives an empty id, which sets
				// ExpenseByTravel to "false" and clears TravelModel; any other id sets it to
				// "true".
				this.danJuInfoItem.Travel_DETAIL_MOBILE_ID = (travelItems != null && travelItems.size() > 0 ) ? travelItems.get(0).DETAIL_MOBILE_ID : "";
				if(this.danJuInfoItem.Travel_DETAIL_MOBILE_ID.toString().trim().equals("")){
					this.danJuInfoItem.ExpenseByTravel = "false";
					this.danJuInfoItem.TravelModel = "";
				}else{
					this.danJuInfoItem.ExpenseByTravel = "true";
				}
				
				this.danJuInfoItem.SettleMethod = settleMethodText.getText().toString().equals("折合本币结算") ? "0" : "1";
				
				// The submit button stores status "10" and the save button stores "0". The same
				// button id also picks the progress text and the success text below.
				this.danJuInfoItem.ApplyStatus = v.getId() == R.id.btn_baocun_load ? "10" : "0";
				// A row that already has this DETAIL_MOBILE_ID is deleted before the insert, so
				// the table keeps one row per bill no matter how often it is saved.
				if (DatabaseManager.getInstance().count("DanJuinfoItem", "DETAIL_MOBILE_ID=" + sqlQuote(danJuInfoItem.DETAIL_MOBILE_ID)) > 0L)
				{
					DatabaseManager.getInstance().delete("DanJuinfoItem", "DETAIL_MOBILE_ID=?", new String[]{danJuInfoItem.DETAIL_MOBILE_ID});
					try {
						DatabaseManager.getInstance().insert(danJuInfoItem, "DanJuinfoItem");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						DatabaseManager.getInstance().insert(danJuInfoItem, "DanJuinfoItem");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if(v.getId() == R.id.btn_baocun_load){
					ToastUtil.showProgress(getActivity(), "正在提交...");
					successMessage = "提交成功";
				}else{
					ToastUtil.showProgress(getActivity(), "正在保存...");
					successMessage = "保存成功";
				}

				// The Handler is created on the thread that calls save, which is the UI thread
				// when save is reached from onClick, so its callbacks may touch views. On 1001 it
				// shows the success text, removes the local draft row and closes the activity. On
				// 1004 it also removes the row and shows msg.obj when that text is not empty, but
				// leaves the screen open. Any other code only dismisses the progress.
				MinetiaApplication.cachedThreadPool.execute(new ExpenseUploadThread(ShareApplication.instance, "", new Handler(){
			        public void handleMessage(Message msg) {
			        	ToastUtil.dismissProgress();
			            switch (msg.what) {
			            case 1001:
			            	ToastUtil.show(successMessage);
			            	try {
							 	DatabaseManager.getInstance().delete("DanJuinfoItem", "DETAIL_MOBILE_ID=?", new String[]{danJuInfoItem.DETAIL_MOBILE_ID});
			            	} catch (Exception e) {}
							if(getActivity() != null) getActivity().finish();
			            	break;
			            case 1004:
			            	try {
							 	DatabaseManager.getInstance().delete("DanJuinfoItem", "DETAIL_MOBILE_ID=?", new String[]{danJuInfoItem.DETAIL_MOBILE_ID});
			            	} catch (Exception e) {}
							if(!msg.obj.toString().equals(""))
					        	ToastUtil.show(msg.obj+"");
			            	break;
			            }
			        }
				}));
				// true only means the upload has started; the outcome arrives later in the handler
				// above.
				return true;
			}
		}
		ToastUtil.show(msg);
		return false;
		
	}
	
	/**
	 * Copies danJuInfoItem onto the widgets and rebuilds the three lists from its JSON fields.
	 * initViews must have run first, because this method writes to the views and adapters found
	 * there, and arguments must hold "mode". Only ApproveType "0" shows department approval and
	 * only SettleMethod "0" shows the first settle option; any other value shows the second. Each
	 * list is parsed in its own try block, so a bad JSON field leaves that list as it was and the
	 * other lists still load.
	 */
	public void fillForm() {
		this.bizType = arguments.getString("biz_type");
		//审批类型
		if(danJuInfoItem.ApproveType.equals("0")){
			approveTypeText.setText("部门审批");
		}else{
			approveTypeText.setText("项目审批");
		}
		//结算方式
		settleMethodText.setText(danJuInfoItem.SettleMethod.equals("0") ? "折合本币结算" : "单据币种结算");
		//维度
		businessId = danJuInfoItem.BusinessID;
		productionLineId = danJuInfoItem.ProductionLineID;
		distributionChannelId = danJuInfoItem.DistributionChannelID;
		customerId = danJuInfoItem.CustomerID;
		supplierId = danJuInfoItem.SupplierID;
		internalOrderId = danJuInfoItem.InternalOrderID;
		businessText.setText(danJuInfoItem.BusinessName);
		productionLineText.setText(danJuInfoItem.ProductionLine);
		distributionChannelText.setText(danJuInfoItem.DistributionChannel);
		customerText.setText(danJuInfoItem.CustomerName);
		supplierText.setText(danJuInfoItem.SupplierName);
		internalOrderText.setText(danJuInfoItem.InternalOrder);
		dimensionRemarkEdit.setText(danJuInfoItem.DimensionRemark01);
		productionModelEdit.setText(danJuInfoItem.ProductionModel);
		
		//其它事项
		costCenterText.setText(danJuInfoItem.ChargeCostCenter);
		projectText.setText(danJuInfoItem.Project);
		paymentMethodText.setText(danJuInfoItem.PaymentMethod);
		bankUserText.setText(danJuInfoItem.BankUser);
		bankCardText.setText(danJuInfoItem.BankCard);
		bankText.setText(danJuInfoItem.Bank);
		reasonText.setText(danJuInfoItem.ExpenseClaimReason);
		//关联的出差申请
		travelDetailId = danJuInfoItem.Travel_DETAIL_MOBILE_ID;
		//集合解析
		//1.费用行表
		try {
			this.expenseItems = ExpenseJsonParser.parseFkbItems(danJuInfoItem.ExpenseBILLList);
			if(this.expenseAdapter != null){
				expenseAdapter.refresh(expenseItems);
			}else{
				expenseAdapter = new ExpenseItemAdapter(getActivity(), expenseListView, expenseItems);
				expenseListView.setAdapter(expenseAdapter);
			}
			// Each loaded row goes into both expenseEdits and expenseOriginals as the same
			// LiusuiItem object, and onActivityResult later compares selections against
			// expenseOriginals. In "didi" mode the rows are flagged "new", so save uploads them;
			// in other modes they are flagged "Update", so save skips them until they are removed.
			// An empty list keeps the previous maps.
			if(this.expenseItems != null && this.expenseItems.size() > 0){
				this.expenseEdits  = new HashMap<String, LiusuiItem>();
				expenseOriginals  = new HashMap<String, LiusuiItem>();
				for(FkbItem newItem : expenseItems){
					LiusuiItem thisitem = new LiusuiItem();
					thisitem.DETAIL_MOBILE_ID = newItem.DETAIL_MOBILE_ID;
					thisitem.EditFlag = arguments.getString("mode").equals("didi") ? "new" : "Update";
					thisitem.ExpenseApplyID = newItem.BIZ_FEE08;
					thisitem.DETAIL_ITEM_ID = newItem.DETAIL_ITEM_ID;
					expenseEdits.put(newItem.DETAIL_MOBILE_ID, thisitem);
					expenseOriginals.put(newItem.DETAIL_MOBILE_ID, thisitem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// TravelModel is parsed into travelItems, and save later takes the first entry's
		// DETAIL_MOBILE_ID as the linked travel id.
		try {
			//2.出差行表
			this.travelItems = ExpenseJsonParser.parseSingleDanJuItem(danJuInfoItem.TravelModel);
			if(this.travelAdapter != null){
				travelAdapter.refresh(travelItems);
			}else{
				travelAdapter = new TravelItemAdapter(getActivity(), travelListView, travelItems);
				expenseListView.setAdapter(travelAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			//3.付款行表
			this.cashItems = ExpenseJsonParser.parseDanJuItems(danJuInfoItem.ExpenseCashList);
			if(this.cashAdapter != null){
				cashAdapter.refresh(cashItems);
			}else{
				cashAdapter = new CashItemAdapter(getActivity(), cashListView, cashItems);
				expenseListView.setAdapter(cashAdapter);
			}
			// Loaded payment rows are flagged "Update" in every mode, unlike expense rows, whose
			// flag depends on "mode".
			if(this.cashItems != null && this.cashItems.size() > 0){
				this.cashEdits  = new HashMap<String, LiusuiItem>();
				cashOriginals  = new HashMap<String, LiusuiItem>();
				for(DanJuItem newItem : cashItems){
					LiusuiItem thisitem = new LiusuiItem();
					thisitem.DETAIL_MOBILE_ID = newItem.DETAIL_MOBILE_ID;
					thisitem.EditFlag = "Update";
					cashEdits.put(newItem.DETAIL_MOBILE_ID, thisitem);
					cashOriginals.put(newItem.DETAIL_MOBILE_ID, thisitem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//只读时银行信息不可编辑
		if(this.readOnly){
			((EditTextWithDelete)bankUserText).disableDelete();
			((EditTextWithDelete)bankCardText).disableDelete();
			((EditTextWithDelete)bankText).disableDelete();
			// With the key listener removed, the bank fields still show their text but accept no
			// typing. The disableDelete calls above need these views to be EditTextWithDelete in
			// the layout; otherwise the cast throws.
			bankUserText.setKeyListener(null);
			bankCardText.setKeyListener(null);
			bankText.setKeyListener(null);
		}
		
		departureTimeText.setText(danJuInfoItem.DepartureTime);
		arrivalTimeText.setText(danJuInfoItem.ArrivalTime);
		summaryEdit.setText(danJuInfoItem.ExpenseClaimReport);
		arrivalCityText.setText(danJuInfoItem.ArrivalSite);
		
	}
	/**
	 * Seed values for the date-time dialogs. TextWatchers added in onClick replace them with the
	 * text written into the time fields, so the next dialog is seeded from the last choice.
	 */
	protected String defaultStartTime = "2015年1月1日 14:44",defaultEndTime = "2015年1月1日 17:44",
			fallbackEndTime = "2015年1月1日 17:44";
	/**
	 * Binds every widget and click listener of the inflated layout and loads lookup data from the
	 * local database: departments into orgNames and orgIdByName, projects for the user's cost
	 * center, currency codes, and the legal unit's dimension switches. It runs once per inflated
	 * layout and before initData, which depends on the text fields and adapters assigned here.
	 */
	public void initViews() {
		bizType = arguments.getString("biz_type");
		((TextView)contentView.findViewById(R.id.guanlian_dan)).setText("关联日常开支申请单");
		contentView.findViewById(R.id.chucai_view).setVisibility(View.GONE);
		contentView.findViewById(R.id.user_title_view).setOnClickListener(this);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		//审批状态
		contentView.findViewById(R.id.send_btn_view).setOnClickListener(this);
		//设置滑动开关等
		expenseListView = (SwipeListView) contentView.findViewById(R.id.list);
		expenseListView.setSwipeMode(2);
		// The swipe offset is six sevenths of the screen width using integer division; for
		// example, 1080 px gives 6480 / 7 = 925 px.
		expenseListView.setOffsetRight(screenWidth*6/7);
		expenseListView.setSwipeListViewListener(new ExpenseSwipeListener());
		expenseListView.setSwipeActionLeft(0);
		expenseListView.setAnimationTime(0);
		expenseListView.setSwipeOpenOnLongPress(false);
		// Each adapter reads the fragment's list field rather than the list it is given here. A
		// later reassignment of expenseItems, travelItems or cashItems therefore shows up after
		// notifyDataSetChanged.
		expenseAdapter = new ExpenseItemAdapter(getActivity(), expenseListView, new ArrayList<FkbItem>());
		expenseListView.setAdapter(expenseAdapter);
		
		travelListView = (SwipeListView) contentView.findViewById(R.id.list2);
		travelListView.setSwipeMode(2);
		travelListView.setOffsetRight(screenWidth*6/7);
		travelListView.setSwipeListViewListener(new TravelSwipeListener());
		travelListView.setSwipeActionLeft(0);
		travelListView.setAnimationTime(0);
		travelListView.setSwipeOpenOnLongPress(false);
		travelAdapter = new TravelItemAdapter(getActivity(), travelListView, new ArrayList<DanJuItem>());
		travelListView.setAdapter(travelAdapter);
		
		cashListView = (SwipeListView) contentView.findViewById(R.id.list3);
		cashListView.setSwipeMode(2);
		cashListView.setOffsetRight(screenWidth*6/7);
		cashListView.setSwipeListViewListener(new CashSwipeListener());
		cashListView.setSwipeActionLeft(0);
		cashListView.setAnimationTime(0);
		cashListView.setSwipeOpenOnLongPress(false);
		cashAdapter = new CashItemAdapter(getActivity(), cashListView, new ArrayList<DanJuItem>());
		cashListView.setAdapter(cashAdapter);
		//关联单据点击行
		contentView.findViewById(R.id.jia_1).setOnClickListener(this);
		contentView.findViewById(R.id.jia_2).setOnClickListener(this);
		contentView.findViewById(R.id.jia_3).setOnClickListener(this);

		approveTypeText = (TextView) contentView.findViewById(R.id.article_text_1);
		costCenterText = (TextView) contentView.findViewById(R.id.article_text_2);
		projectText = (TextView) contentView.findViewById(R.id.article_text_3);
		paymentMethodText = (TextView) contentView.findViewById(R.id.article_text_4);
		settleMethodText = (TextView) contentView.findViewById(R.id.article_coin_text);
		bankUserText = (TextView) contentView.findViewById(R.id.article_text_6);
		bankCardText = (TextView) contentView.findViewById(R.id.article_text_7);
		bankText = (TextView) contentView.findViewById(R.id.article_text_8);
		departureTimeText = (TextView) contentView.findViewById(R.id.article_text_time_start);
		arrivalTimeText = (TextView) contentView.findViewById(R.id.article_text_time_end);
		arrivalCityText = (TextView) contentView.findViewById(R.id.article_city_text);
		reasonText = (TextView) contentView.findViewById(R.id.article_text_9);

		contentView.findViewById(R.id.article_time1).setOnClickListener(this);
		contentView.findViewById(R.id.article_time2).setOnClickListener(this);
		contentView.findViewById(R.id.article_city).setOnClickListener(this);
		reasonText.setOnClickListener(this);
		
		contentView.findViewById(R.id.article_text_1).setOnClickListener(this);
		contentView.findViewById(R.id.article_text_2).setOnClickListener(this);
		contentView.findViewById(R.id.article_text_3).setOnClickListener(this);
		contentView.findViewById(R.id.article_text_4).setOnClickListener(this);
		contentView.findViewById(R.id.article_coin_text).setOnClickListener(this);
		contentView.findViewById(R.id.btn_baocun).setOnClickListener(this);
		contentView.findViewById(R.id.btn_baocun_load).setOnClickListener(this);

		coinView = contentView.findViewById(R.id.article_coin_view);
		
		//保存部门列表
		try {
			// Maps each department FullPathName to its OrgGUID. save and the pickers look ids up
			// by the displayed cost center name, so the name shown must match a FullPathName
			// exactly.
			String username = PrefsUtil.getString("usernameid");
			List<APPORGModel> items = DatabaseManager.getInstance().query(
					"APPORGModel",
					APPORGModel.class,
					"user=" + sqlQuote(username), 0, 1000);
			orgNames = new String[items.size()];
			orgIdByName = new HashMap<String, String>(); 
			for(int i=0;i<items.size();i++){
				orgNames[i] = items.get(i).FullPathName;
				orgIdByName.put(items.get(i).FullPathName, items.get(i).OrgGUID);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//保存项目列表
		String costcenterId = "";
		// The cost center of the first stored UserItem filters the project list. With no user row,
		// or on an error, costcenterId stays empty and loadProjects loads every project of the
		// user.
		try {
			List<UserItem> items = DatabaseManager.getInstance().query("UserItem", UserItem.class);
			if(items != null && items.size() > 0)
			costcenterId = items.get(0).CostCenterID;
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadProjects(costcenterId);
		
		//保存币种列表
		try {
			// Replaces the resource currency list with the STATIC_CD values of rows of type
			// ClaimCurrencyType. If the query throws, the resource list stays in place.
			List<UnitItem> items = DatabaseManager.getInstance().query(
					"APPSTATICModel",
					UnitItem.class,
					"TYPE_CD='ClaimCurrencyType'", 0, 1000);
			coinList = new String[items.size()];
			for(int i=0;i<items.size();i++){
				coinList[i] = items.get(i).STATIC_CD;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		businessText = (TextView) contentView.findViewById(R.id.weidu_text_1);
		productionLineText = (TextView) contentView.findViewById(R.id.weidu_text_2);
		distributionChannelText = (TextView) contentView.findViewById(R.id.weidu_text_3);
		customerText = (TextView) contentView.findViewById(R.id.weidu_text_4);
		supplierText = (TextView) contentView.findViewById(R.id.weidu_text_5);
		internalOrderText = (TextView) contentView.findViewById(R.id.weidu_text_6);
		
		dimensionRemarkEdit = (EditText) contentView.findViewById(R.id.weidu_text_7);
		productionModelEdit = (EditText) contentView.findViewById(R.id.weidu_text_8);
		
		contentView.findViewById(R.id.article_view_weidu).setOnClickListener(this);
		businessText.setOnClickListener(this);
		productionLineText.setOnClickListener(this);
		distributionChannelText.setOnClickListener(this);
		customerText.setOnClickListener(this);
		supplierText.setOnClickListener(this);
		internalOrderText.setOnClickListener(this);
		
		summaryEdit = (EditText) contentView.findViewById(R.id.article_zongjie);
		
		//维度显示与隐藏
		try {
			// Only the user's first legal unit row is consulted. Each of the eight flags equal to
			// "true" shows its row and divider. If none is true, the whole dimension block and its
			// toggle are hidden. An empty result throws at get(0), which is caught, and the layout
			// keeps its own visibility.
			String username = PrefsUtil.getString("usernameid");
			List<APPLegalUnitModel> modellist = DatabaseManager.getInstance().query(
					"APPLegalUnitModel",
					APPLegalUnitModel.class,
					"user=" + sqlQuote(username), 0, 1000);
			APPLegalUnitModel model = modellist.get(0);
			boolean isInens = false;
			if(model.IsBusinessActive.equals("true")){
				contentView.findViewById(R.id.article_weidu_item1).setVisibility(View.VISIBLE);
				contentView.findViewById(R.id.article_weidu_xian1).setVisibility(View.VISIBLE);
				isInens = true;
			}else{
				contentView.findViewById(R.id.article_weidu_item1).setVisibility(View.GONE);
				contentView.findViewById(R.id.article_weidu_xian1).setVisibility(View.GONE);
			}
			if(model.IsProductLineActive.equals("true")){
				contentView.findViewById(R.id.article_weidu_item2).setVisibility(View.VISIBLE);
				contentView.findViewById(R.id.article_weidu_xian2).setVisibility(View.VISIBLE);
				isInens = true;
			}else{
				contentView.findViewById(R.id.article_weidu_item2).setVisibility(View.GONE);
				contentView.findViewById(R.id.article_weidu_xian2).setVisibility(View.GONE);
			}
			if(model.IsDistributionActive.equals("true")){
				contentView.findViewById(R.id.article_weidu_item3).setVisibility(View.VISIBLE);
				contentView.findViewById(R.id.article_weidu_xian3).setVisibility(View.VISIBLE);
				isInens = true;
			}else{
				contentView.findViewById(R.id.article_weidu_item3).setVisibility(View.GONE);
				contentView.findViewById(R.id.article_weidu_xian3).setVisibility(View.GONE);
			}
			if(model.IsCustomerActive.equals("true")){
				contentView.findViewById(R.id.article_weidu_item4).setVisibility(View.VISIBLE);
				contentView.findViewById(R.id.article_weidu_xian4).setVisibility(View.VISIBLE);
				isInens = true;
			}else{
				contentView.findViewById(R.id.article_weidu_item4).setVisibility(View.GONE);
				contentView.findViewById(R.id.article_weidu_xian4).setVisibility(View.GONE);
			}
			if(model.IsSupplierActive.equals("true")){
				contentView.findViewById(R.id.article_weidu_item5).setVisibility(View.VISIBLE);
				contentView.findViewById(R.id.article_weidu_xian5).setVisibility(View.VISIBLE);
				isInens = true;
			}else{
				contentView.findViewById(R.id.article_weidu_item5).setVisibility(View.GONE);
				contentView.findViewById(R.id.article_weidu_xian5).setVisibility(View.GONE);
			}
			if(model.IsInternalOrderActive.equals("true")){
				contentView.findViewById(R.id.article_weidu_item6).setVisibility(View.VISIBLE);
				contentView.findViewById(R.id.article_weidu_xian6).setVisibility(View.VISIBLE);
				isInens = true;
			}else{
				contentView.findViewById(R.id.article_weidu_item6).setVisibility(View.GONE);
				contentView.findViewById(R.id.article_weidu_xian6).setVisibility(View.GONE);
			}
			if(model.IsDimensionRemark01Active.equals("true")){
				contentView.findViewById(R.id.article_weidu_item7).setVisibility(View.VISIBLE);
				contentView.findViewById(R.id.article_weidu_xian7).setVisibility(View.VISIBLE);
				isInens = true;
			}else{
				contentView.findViewById(R.id.article_weidu_item7).setVisibility(View.GONE);
				contentView.findViewById(R.id.article_weidu_xian7).setVisibility(View.GONE);
			}
			if(model.IsProductModelActive.equals("true")){
				contentView.findViewById(R.id.article_weidu_item8).setVisibility(View.VISIBLE);
				contentView.findViewById(R.id.article_weidu_xian8).setVisibility(View.VISIBLE);
				isInens = true;
			}else{
				contentView.findViewById(R.id.article_weidu_item8).setVisibility(View.GONE);
				contentView.findViewById(R.id.article_weidu_xian8).setVisibility(View.GONE);
			}
			if(!isInens){
				contentView.findViewById(R.id.article_all_weidu).setVisibility(View.GONE);
				contentView.findViewById(R.id.article_view_weidu).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Chooses the bill by the "mode" argument. "add" builds a new DanJuinfoItem through
	 * initNewItem. "didi" takes the serialized DanJuinfoItem, makes it an editable new bill with
	 * ApproveType "0" and fills the form. Any other mode takes a DanJuItem summary and loads its
	 * details. Nothing happens when arguments is null.
	 */
	public void initData() {
		if(this.arguments != null){
			if(this.arguments.getString("mode").equals("add")){
				this.danJuInfoItem = new DanJuinfoItem();
				initNewItem();
		    }else if(this.arguments.getString("mode").equals("didi")){
				this.danJuInfoItem = (DanJuinfoItem) this.arguments.getSerializable("item");
				this.readOnly = false;
				this.danJuInfoItem.EditFlag = "new";
		    	this.danJuInfoItem.ApproveType = "0";
		    	fillForm();
		    }else{
		    	this.danJuItem = (DanJuItem) this.arguments.getSerializable("item");
				// A record status ending in "1" makes the bill read-only: the save bar is hidden,
				// the approval-status button is shown and the delete icons of the editable fields
				// are disabled.
				if(this.danJuItem.R_RECORD_STATUS.endsWith("1")){
					this.readOnly = true;
					contentView.findViewById(R.id.baocun_view).setVisibility(View.GONE);
					contentView.findViewById(R.id.send_btn_view).setVisibility(View.VISIBLE);
					((EditTextWithDelete) bankUserText).disableDelete();
					((EditTextWithDelete) bankCardText).disableDelete();
					((EditTextWithDelete) bankText).disableDelete();
					((EditTextWithDelete) dimensionRemarkEdit).disableDelete();
				}else{
					contentView.findViewById(R.id.baocun_view).setVisibility(View.VISIBLE);
					contentView.findViewById(R.id.send_btn_view).setVisibility(View.GONE);
					this.readOnly = false;
				}
				try {
					//先从本地读取
					List<DanJuinfoItem> danJuInfos = DatabaseManager.getInstance().query("DanJuinfoItem", DanJuinfoItem.class, "BizCD=" + sqlQuote(danJuItem.BizCD) + " or DETAIL_MOBILE_ID=" + sqlQuote(danJuItem.DETAIL_MOBILE_ID), 0, 100);
					if(danJuInfos.size() == 0){
						//请求详情数据
						DanJuDetailTask detail = new DanJuDetailTask(context, danJuItem.BizCD, danJuItem.BILL_TYPE_NAME, handler);
						detail.start();
					}else{
						this.danJuInfoItem = danJuInfos.get(0);
						if(this.danJuInfoItem != null){
							//请求详情数据
							DanJuDetailTask detail = new DanJuDetailTask(context, danJuItem.BizCD, danJuItem.BILL_TYPE_NAME, handler);
							detail.start();
							this.danJuInfoItem.EditFlag = "Update";
							fillForm();
						}else{
							DanJuDetailTask detail = new DanJuDetailTask(context, danJuItem.BizCD, danJuItem.BILL_TYPE_NAME, handler);
							detail.start();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					DanJuDetailTask detail = new DanJuDetailTask(context, danJuItem.BizCD, danJuItem.BILL_TYPE_NAME, handler);
					detail.start();
				}
			
		    }
		}

	}
	
	//详情数据加载结果
	Handler handler = new Handler(){
        // Created when the fragment is constructed, on that thread's looper, and passed to
        // DanJuDetailTask; it relies on danJuItem, which only the non-add path of initData sets.
        // On 1001 it reads the bill stored under danJuItem.BizCD, marks it "Update" and fills the
        // form. On 1004, when no row is found or on an exception, it shows a no-data toast and
        // closes the activity.
        public void handleMessage(Message m) {
            switch (m.what) {
            case 1001:
            	try {
            		// This lookup matches by BizCD only, unlike initData's lookup, so a bill
            		// stored locally under only its mobile id is not found here.
            		List<DanJuinfoItem> danJuInfos = DatabaseManager.getInstance().query("DanJuinfoItem", DanJuinfoItem.class, "BizCD=" + sqlQuote(danJuItem.BizCD), 0, 100);
					if(danJuInfos.size() == 0){
						ToastUtil.show("暂无对应数据");
						if(getActivity() != null) getActivity().finish();
						return;
					}
					danJuInfoItem = danJuInfos.get(0);
					if(danJuInfoItem == null){
						ToastUtil.show("暂无对应数据");
						if(getActivity() != null) getActivity().finish();
					} else {
						danJuInfoItem.EditFlag = "Update";
						fillForm();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					ToastUtil.show("暂无对应数据");
					if(getActivity() != null) getActivity().finish();
				}
            	break;
            case 1004:
            	ToastUtil.show("暂无对应数据");
				if(getActivity() != null) getActivity().finish();
            	break;
            }
        }
	};
	
	
	/**
	 * Gives a new bill its identity and defaults. Must run after initViews, because it writes into
	 * the bank and cost center fields.
	 */
	public void initNewItem(){

		this.bizType = arguments.getString("biz_type");
		// The id joins bizType, the current date, the current time and the user id with no
		// separators. Two bills of one type by one user therefore get distinct ids only when the
		// date and time strings differ.
		this.danJuInfoItem.DETAIL_MOBILE_ID = bizType + MinetiaApplication.getDate() + MinetiaApplication.getTime()+PrefsUtil.getString("usernameid");
		this.danJuInfoItem.MOBILE_DEVICE_ID = PrefsUtil.getString("usernameudid");
		this.danJuInfoItem.EditFlag = "new";
		this.danJuInfoItem.BIZ_TYPE = bizType;
		this.danJuInfoItem.CreatDate = this.currentDate;
		this.danJuInfoItem.IsSelected = "false";
		
		// The first stored UserItem prefills the account holder, card, bank and cost center name,
		// and it supplies LegalUnitCD. Without such a row these fields stay blank.
		try {
			//读取本地数据
			List<UserItem> items = DatabaseManager.getInstance().query("UserItem", UserItem.class);
			if(items != null && items.size() > 0){
				UserItem item = items.get(0);
				bankUserText.setText(item.EmployeeName);
				bankCardText.setText(item.BankCard);
				bankText.setText(item.Bank);
				costCenterText.setText(item.CostCenterName);
				this.danJuInfoItem.LegalUnitCD = item.other1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Evaluated once when the fragment is constructed; CreatDate and SubmitDate both use this
	 * value.
	 */
	private String currentDate = MinetiaApplication.getDateTimeChinese();
	/**
	 * Handles every click registered in initViews. The header toggle and the approval-status
	 * button work in any state; after them, a read-only bill ignores all clicks. The remaining
	 * branches either act in place and return (dialogs, date pickers, the dimension toggle, save)
	 * or build an intent and fall through to startActivityForResult with a request code that
	 * onActivityResult dispatches on.
	 */
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.user_title_view){
			if(contentView.findViewById(R.id.user_title_content).getVisibility() == View.VISIBLE){
				contentView.findViewById(R.id.user_title_content).setVisibility(View.GONE);
			}else{
				contentView.findViewById(R.id.user_title_content).setVisibility(View.VISIBLE);
			}
		}
		//流水审批
		if(v.getId() == R.id.send_btn_view){
			Intent intent = new Intent();
			intent.setClass(context, KaizhiArticleActivity.class);
			intent.putExtra("title","审批状态");
			intent.putExtra("position", 0);
			intent.putExtra("typemark", "xxx");
			Listitem item = new Listitem();
			item.title = "";
			item.des = "";
			item.author = danJuItem.BizCD;
			// The label depends on bizType and on whether the record status equals "1". For
			// example, bizType "T_PreCashApplyMst" with status "1" gives the pre-cash approved
			// label, and an unknown type falls to the expense-claim labels. other1 instead tests
			// whether the status ends in "1".
			item.other = this.bizType.equals("T_TravelApplyMst") ? ( danJuItem.R_RECORD_STATUS.equals("1") ? "出差申请-已审批" : "出差申请-未审批") : (this.bizType.equals("T_PreCashApplyMst") ? ( danJuItem.R_RECORD_STATUS.equals("1") ? "现金预支-已审批" : "现金预支-未审批") : this.bizType.equals("T_BackCashApplyMst") ? ( danJuItem.R_RECORD_STATUS.equals("1") ? "预支还款-已审批" : "预支还款-未审批") : ( danJuItem.R_RECORD_STATUS.equals("1") ? "费用报销-已审批" : "费用报销-未审批"));
			item.other1 = danJuItem.R_RECORD_STATUS.endsWith("1") ? "1" : "0";
			intent.putExtra("item", item);
			intent.putExtra("BUNDLE_KEY_PAGE", 105);
			startActivity(intent);
		}
		if(this.readOnly)return;
		
		Intent intent;
		int requestCode;
		if(v.getId() == R.id.article_time1){
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String oldDate1 = "";
			try {
				oldDate1 = formatter1.format(formatter.parse(defaultStartTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// DateTimeDialog writes the chosen value into departureTimeText, and the watcher then
			// copies that text into defaultStartTime, which seeds the next dialog.
			DateTimeDialog dialog1 = new DateTimeDialog(getActivity(),oldDate1);
			dialog1.showDialog(departureTimeText,"danju");
			departureTimeText.addTextChangedListener(new TextWatcher() {
				@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override public void beforeTextChanged(CharSequence s,int start, int count, int after) {}
				public void afterTextChanged(Editable s) {
					if(defaultStartTime != departureTimeText.getText().toString().trim()){
						defaultStartTime = departureTimeText.getText().toString().trim();
					}
				}
			});
			return;
		}else if(v.getId() == R.id.article_time2){
			SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			String oldDate2 = "";
			try {
				oldDate2 = formatter1.format(formatter.parse(defaultEndTime));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			DateTimeDialog dialog1 = new DateTimeDialog(getActivity(),oldDate2);
			dialog1.showDialog(arrivalTimeText,"danju");
			arrivalTimeText.addTextChangedListener(new TextWatcher() {
				@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
				@Override public void beforeTextChanged(CharSequence s,int start, int count, int after) {}
				public void afterTextChanged(Editable s) {
					if(defaultEndTime != arrivalTimeText.getText().toString().trim()){
						defaultEndTime = arrivalTimeText.getText().toString().trim();
					}
				}
			});
			return;
		}else if(v.getId() == R.id.article_beizhu){
			intent = new Intent();
			intent.setClass(getActivity(), Kaizhi_beizhu.class);
			intent.putExtra("des",remarkText.getText().toString());
			intent.putExtra("code","102");
			requestCode = 1;
		}else if(v.getId() == R.id.article_city){
			intent = new Intent();
			intent.setClass(getActivity(), CityListActivity.class);
			intent.putExtra("code","91");
			requestCode = 101;
		}else if(v.getId() == R.id.article_text_9){
			intent = new Intent();
			intent.setClass(getActivity(), Kaizhi_beizhu.class);
			intent.putExtra("des",reasonText.getText().toString());
			intent.putExtra("code","300");
			requestCode = 200;
		}
		//维度
		else if(v.getId() == R.id.article_view_weidu){
			if(contentView.findViewById(R.id.article_all_weidu).getVisibility() == View.VISIBLE){
				contentView.findViewById(R.id.article_all_weidu).setVisibility(View.GONE);
				((ImageView)contentView.findViewById(R.id.weidu_jiantou)).setImageResource(R.drawable.item_jiantou);
			}else{
				contentView.findViewById(R.id.article_all_weidu).setVisibility(View.VISIBLE);
				((ImageView)contentView.findViewById(R.id.weidu_jiantou)).setImageResource(R.drawable.item_jiantou_xia);
			}
			return;
		}else if(v.getId() == R.id.weidu_text_1){
			intent = new Intent();
			intent.setClass(getActivity(), WeiduChoiceActivity.class);
			// Dimension pickers receive the OrgGUID of the department shown in costCenterText,
			// looked up by its name. The value is null when the text matches no loaded department.
			intent.putExtra("type", orgIdByName.get(costCenterText.getText().toString()));
			intent.putExtra("oldtype","Business");//查询类型
			intent.putExtra("code","201");//返回标识
			intent.putExtra("title",getResources().getString(R.string.weidu_text_1));
			requestCode = 201;
		}else if(v.getId() == R.id.weidu_text_2){
			intent = new Intent();
			intent.setClass(getActivity(), WeiduChoiceActivity.class);
			intent.putExtra("type", orgIdByName.get(costCenterText.getText().toString()));
			intent.putExtra("oldtype","ProductionLine");//查询类型
			intent.putExtra("code","202");//返回标识
			intent.putExtra("title",getResources().getString(R.string.weidu_text_2));
			requestCode = 202;
		}else if(v.getId() == R.id.weidu_text_3){
			intent = new Intent();
			intent.setClass(getActivity(), WeiduChoiceActivity.class);
			intent.putExtra("type", orgIdByName.get(costCenterText.getText().toString()));
			intent.putExtra("oldtype","DistributionChannel");//查询类型
			intent.putExtra("title",getResources().getString(R.string.weidu_text_3));
			intent.putExtra("code","203");//返回标识
			requestCode = 203;
		}else if(v.getId() == R.id.weidu_text_4){
			intent = new Intent();
			intent.setClass(getActivity(), CustomerListActivity.class);
			intent.putExtra("type", orgIdByName.get(costCenterText.getText().toString()));
			intent.putExtra("oldtype","Customer");//查询类型
			intent.putExtra("code","204");//返回标识
			intent.putExtra("title",getResources().getString(R.string.weidu_text_4));
			requestCode = 204;
		}else if(v.getId() == R.id.weidu_text_5){
			intent = new Intent();
			intent.setClass(getActivity(), WeiduChoiceActivity.class);
			intent.putExtra("type", orgIdByName.get(costCenterText.getText().toString()));
			intent.putExtra("oldtype","Supplier");//查询类型
			intent.putExtra("code","205");//返回标识
			intent.putExtra("title",getResources().getString(R.string.weidu_text_5));
			requestCode = 205;
		}else if(v.getId() == R.id.weidu_text_6){
			intent = new Intent();
			intent.setClass(getActivity(), WeiduChoiceActivity.class);
			intent.putExtra("type", orgIdByName.get(costCenterText.getText().toString()));
			intent.putExtra("oldtype","InternalOrder");//查询类型
			intent.putExtra("code","206");//返回标识
			intent.putExtra("title",getResources().getString(R.string.weidu_text_6));
			requestCode = 206;
		}else if(v.getId() == R.id.weidu_text_7){
			intent = new Intent();
			intent.setClass(getActivity(), WeiduChoiceActivity.class);
			intent.putExtra("type", orgIdByName.get(costCenterText.getText().toString()));
			intent.putExtra("oldtype","innerOrder");//查询类型
			intent.putExtra("code","207");//返回标识
			intent.putExtra("title",getResources().getString(R.string.weidu_text_7));
			requestCode = 207;
		}else if(v.getId() == R.id.article_text_1){
			// The approval type is kept only as the displayed text; save reads that text back when
			// it builds ApproveType.
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择部门");
			CoinChoiceAdapter adapter = new CoinChoiceAdapter(getActivity(), approveTypes);
			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					approveTypeText.setText(approveTypes[which]);
				}
			};
			dialogBuilder.setAdapter(adapter, clickListener);
			dialog = dialogBuilder.create();
			dialog.show();
			return;
		}else if(v.getId() == R.id.article_text_2){
			intent = new Intent();
			intent.setClass(getActivity(), BumenChoiceActivity.class);
			// The department picker's result, request code 208, only replaces the displayed name;
			// save resolves the id from orgIdByName.
			intent.putExtra("type", orgIdByName.get(costCenterText.getText().toString()));
			intent.putExtra("oldtype","Project");//查询类型
			intent.putExtra("code","208");//返回标识
			intent.putExtra("title",getResources().getString(R.string.weidu_text_8));
			requestCode = 208;
		}else if(v.getId() == R.id.article_text_3){
			intent = new Intent();
			intent.setClass(getActivity(), XiangmuChoiceActivity.class);
			intent.putExtra("type", orgIdByName.get(costCenterText.getText().toString()));
			intent.putExtra("oldtype","Project");//查询类型
			intent.putExtra("code","209");//返回标识
			intent.putExtra("title",getResources().getString(R.string.weidu_text_9));
			requestCode = 209;
		}else if(v.getId() == R.id.article_text_4){
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择支付方式");
			CoinChoiceAdapter adapter = new CoinChoiceAdapter(getActivity(), paymentMethods);
			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					paymentMethodText.setText(paymentMethods[which]);
				}
			};
			dialogBuilder.setAdapter(adapter, clickListener);
			dialog = dialogBuilder.create();
			dialog.show();
			return;
		}else if(v.getId() == R.id.article_coin_text){
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择结算方式");
			CoinChoiceAdapter adapter = new CoinChoiceAdapter(getActivity(), settleMethods);
			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					settleMethodText.setText(settleMethods[which]);
				}
			};
			dialogBuilder.setAdapter(adapter, clickListener);
			dialog = dialogBuilder.create();
			dialog.show();
			return;
		}
		//关联单据
		else if(v.getId() == R.id.jia_1){
			intent = new Intent();
			intent.setClass(getActivity(), KaiDanJuReadActivity.class);
			intent.putExtra("type","10");
			// The current list is passed as "sitem", and the picker's answer comes back under
			// "data" with request code 10; the travel and payment pickers below follow the same
			// scheme with codes 11 and 12.
			intent.putExtra("sitem",(Serializable)expenseItems);
			intent.putExtra("biz_type",arguments.getString("biz_type"));
			requestCode = 10;
		}else if(v.getId() == R.id.jia_2){
			intent = new Intent();
			intent.setClass(getActivity(), KaiDanJuReadActivity.class);
			intent.putExtra("type","15");
			intent.putExtra("sitem",(Serializable)travelItems);
			intent.putExtra("biz_type",arguments.getString("biz_type"));
			requestCode = 11;
		}else if(v.getId() == R.id.jia_3){
			intent = new Intent();
			intent.setClass(getActivity(), KaiDanJuReadActivity.class);
			intent.putExtra("type","12");
			intent.putExtra("sitem",(Serializable)cashItems);
			intent.putExtra("biz_type",arguments.getString("biz_type"));
			requestCode = 12;
		}else if(v.getId() == R.id.btn_baocun || v.getId() == R.id.btn_baocun_load){
			save(v);
			return;
		}else{
			return;
		}
		startActivityForResult(intent, requestCode);
	}



	/**
	 * A resultCode of 0 (Activity.RESULT_CANCELED) leaves the form untouched. Otherwise the method
	 * dispatches on the request code set in onClick. Codes 10 to 12 replace a linked list, and for
	 * expense and payment rows they also rebuild the edit map. Codes 101, 200 and 201 to 209 copy
	 * a picked text, and 201 to 206 also copy its id.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 0) return;
		switch (requestCode) {
		case 10:
			if(data != null){
				// The selection replaces expenseItems, and expenseEdits is rebuilt from scratch.
				// Example: originals {A, B} and selection [B, C] give B "Update", C "new" and A
				// "Delete". A's entry is the same object held in expenseOriginals, so its flag
				// there becomes "Delete" as well.
				if(this.expenseItems != null){
					ArrayList<FkbItem> newlist = (ArrayList<FkbItem>) data.getSerializableExtra("data");
					//对比
					this.expenseEdits  = new HashMap<String, LiusuiItem>();
					if(this.expenseOriginals != null && this.expenseOriginals.size() > 0){
					}else{
						this.expenseOriginals  = new HashMap<String, LiusuiItem>();
					}
					// The list is cleared and refilled in place, so the adapter, which reads this
					// field, keeps seeing the same list object.
					this.expenseItems.clear();
					for(FkbItem newItem : newlist){
						this.expenseItems.add(newItem);
						LiusuiItem thisitem = new LiusuiItem();
						thisitem.DETAIL_MOBILE_ID = newItem.DETAIL_MOBILE_ID;
						thisitem.DETAIL_ITEM_ID = newItem.DETAIL_ITEM_ID;
						// An id among expenseOriginals is marked "Update" and a new one "new", so
						// rows loaded by fillForm keep their server identity when the selection
						// screen returns them again.
						thisitem.EditFlag = this.expenseOriginals.containsKey(newItem.DETAIL_MOBILE_ID) ? "Update" : "new";
						this.expenseEdits.put(newItem.DETAIL_MOBILE_ID, thisitem);
					}
					for (Map.Entry<String, LiusuiItem> entry : expenseOriginals.entrySet()) {
						Object key = entry.getKey();
						LiusuiItem value = entry.getValue();
						if(!this.expenseEdits.containsKey(key)){
							value.EditFlag = "Delete";
							this.expenseEdits.put(String.valueOf(key), value);
						}
					}
				}else{
					//对比
					this.expenseEdits  = new HashMap<String, LiusuiItem>();
					if(this.expenseOriginals != null && this.expenseOriginals.size() > 0){
					}else{
						this.expenseOriginals  = new HashMap<String, LiusuiItem>();
					}
					// With no existing list, expenseItems becomes the picker's own list, and flags
					// are derived exactly as in the branch above.
					this.expenseItems = new ArrayList<FkbItem>();
					this.expenseItems = (List<FkbItem>) data.getSerializableExtra("data");
					for(FkbItem item : this.expenseItems){
						LiusuiItem thisitem = new LiusuiItem();
						thisitem.DETAIL_MOBILE_ID = item.DETAIL_MOBILE_ID;
						thisitem.DETAIL_ITEM_ID = item.DETAIL_ITEM_ID;
						thisitem.EditFlag = this.expenseOriginals.containsKey(item.DETAIL_MOBILE_ID) ? "Update" : "new";
						this.expenseEdits.put(item.DETAIL_MOBILE_ID, thisitem);
					}
					for (Map.Entry<String, LiusuiItem> entry : expenseOriginals.entrySet()) {
						Object key = entry.getKey();
						LiusuiItem value = entry.getValue();
						if(!this.expenseEdits.containsKey(key)){
							value.EditFlag = "Delete";
							this.expenseEdits.put(String.valueOf(key), value);
						}
					}
				}
				expenseAdapter.refresh(expenseItems);
			}
			break;
		// A travel link is a single bill: the previous entry is dropped and the returned one, if
		// any, is added. travelDetailId changes only when an entry exists, so an empty result
		// keeps the old value in that field.
		case 11:
			if(data != null){
				if(this.travelItems != null){
					travelItems.clear();
					DanJuItem newItem = (DanJuItem) data.getSerializableExtra("data");
					if(newItem != null) travelItems.add(newItem);
				}else{
					travelItems = new ArrayList<DanJuItem>();
					DanJuItem newItem = (DanJuItem) data.getSerializableExtra("data");
					if(newItem != null) travelItems.add(newItem);
				}
				if(travelItems != null && travelItems.size() > 0){
					this.travelDetailId = travelItems.get(0).DETAIL_MOBILE_ID;
				}
				travelAdapter.refresh(travelItems);
			}
			break;
		case 12:
			if(data != null){
				// The picker's list replaces cashItems outright. cashOriginals is used as fillForm
				// left it, so when no payment rows were loaded every returned row is "new".
				cashItems = (List<DanJuItem>) data.getSerializableExtra("data");
				this.cashEdits  = new HashMap<String, LiusuiItem>();
				for(DanJuItem newItem : cashItems){
					LiusuiItem thisitem = new LiusuiItem();
					thisitem.DETAIL_MOBILE_ID = newItem.DETAIL_MOBILE_ID;
					// An id among cashOriginals is marked "Update" and a new one "new", as for
					// the expense rows above.
					thisitem.EditFlag = this.cashOriginals.containsKey(newItem.DETAIL_MOBILE_ID) ? "Update" : "new";
					this.cashEdits.put(newItem.DETAIL_MOBILE_ID, thisitem);
				}
				for (Map.Entry<String, LiusuiItem> entry : cashOriginals.entrySet()) {
					Object key = entry.getKey();
					LiusuiItem value = entry.getValue();
					if(!this.cashEdits.containsKey(key)){
						value.EditFlag = "Delete";
						this.cashEdits.put(String.valueOf(key), value);
					}
				}
				cashAdapter.refresh(cashItems);
			}
			break;
		case 101:
			if(data != null) arrivalCityText.setText(data.getStringExtra("cityname"));
			break;
		case 201:
			// Dimension results carry both the name shown in the text field and the id that save
			// stores; code 207 below sets only the text.
			if(data != null){
				businessText.setText(data.getStringExtra("weiduname"));
				businessId = data.getStringExtra("weiduid");
			}
			break;
		case 202:
			if(data != null){
				productionLineText.setText(data.getStringExtra("weiduname"));
				productionLineId = data.getStringExtra("weiduid");
			}
			break;
		case 203:
			if(data != null){
				distributionChannelText.setText(data.getStringExtra("weiduname"));
				distributionChannelId = data.getStringExtra("weiduid");
			}
			break;
		case 204:
			if(data != null){
				customerText.setText(data.getStringExtra("weiduname"));
				customerId = data.getStringExtra("weiduid");
			}
			break;
		case 205:
			if(data != null){
				supplierText.setText(data.getStringExtra("weiduname"));
				supplierId = data.getStringExtra("weiduid");
			}
			break;
		case 206:
			if(data != null){
				internalOrderText.setText(data.getStringExtra("weiduname"));
				internalOrderId = data.getStringExtra("weiduid");
			}
			break;
		case 207:
			if(data != null){
				dimensionRemarkEdit.setText(data.getStringExtra("weiduname"));
			}
			break;
		case 208:
			if(data != null) costCenterText.setText(data.getStringExtra("weiduname"));
			break;
		case 209:
			if(data != null) projectText.setText(data.getStringExtra("weiduname"));
			break;
		case 200:
			if(data != null) reasonText.setText(data.getStringExtra("des"));
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Stores partType and the arguments bundle under the keys that onCreateView reads back when
	 * restoring.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ArticleFragment:parttype", partType);
		outState.putBundle("ArticleFragment:item", arguments);
	}
	/**
	 * Renders expenseItems by reading the fragment field on every call, so refresh only needs
	 * notifyDataSetChanged and also picks up a reassigned list. Inflation uses the fragment's
	 * context, which onCreateView sets.
	 */
	class ExpenseItemAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private SwipeListView listView;
		
		public ExpenseItemAdapter(Context context, SwipeListView listView, List<FkbItem> items){
			this.listView = listView;
			inflater = LayoutInflater.from(ExpenseApplyFragment.this.context);
		}
		
		public void refresh(List<FkbItem> newItems) {		
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return expenseItems.size();
		}

		@Override
		public Object getItem(int position) {	
			return expenseItems.get(position);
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
			ImageView icon = (ImageView) convertView.findViewById(R.id.listitem_icon);
			TextView title = (TextView) convertView.findViewById(R.id.listitem_title);
			TextView des = (TextView) convertView.findViewById(R.id.listitem_des);
			TextView how = (TextView) convertView.findViewById(R.id.listitem_how);
			final FkbItem item = expenseItems.get(position);
			
			des.setText(item.CREAT_TIME_STR);
			title.setText(item.BIZ_CATEGORY_NAME);
			// The amount text is the currency code followed directly by the formatted amount, with
			// no space between them.
			how.setText(item.ClaimCurrency+DecimalFormatUtil.formatDecimal(item.ExpenseAmount));

			final View delete = convertView.findViewById(R.id.listitem_cancel);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.b(position);
					expenseListView.a(position);
				}
			});
			
			// Category codes FEE01 to FEE19 pick backgrounds 1 to 19, and FEE26, FEE29 and FEE33
			// take 20, 21 and 22. Every other code, FEE00 included, takes 23; for example, FEE29
			// gives listitem_icon_bg_21.
			if(item.BIZ_CATEGORY.equals("FEE01")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_1);
			}else if(item.BIZ_CATEGORY.equals("FEE02")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_2);
			}else if(item.BIZ_CATEGORY.equals("FEE03")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_3);
			}else if(item.BIZ_CATEGORY.equals("FEE04")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_4);
			}else if(item.BIZ_CATEGORY.equals("FEE05")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_5);
			}else if(item.BIZ_CATEGORY.equals("FEE06")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_6);
			}else if(item.BIZ_CATEGORY.equals("FEE07")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_7);
			}else if(item.BIZ_CATEGORY.equals("FEE08")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_8);
			}else if(item.BIZ_CATEGORY.equals("FEE09")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_9);
			}else if(item.BIZ_CATEGORY.equals("FEE10")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_10);
			}else if(item.BIZ_CATEGORY.equals("FEE11")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_11);
			}else if(item.BIZ_CATEGORY.equals("FEE12")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_12);
			}else if(item.BIZ_CATEGORY.equals("FEE13")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_13);
			}else if(item.BIZ_CATEGORY.equals("FEE14")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_14);
			}else if(item.BIZ_CATEGORY.equals("FEE15")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_15);
			}else if(item.BIZ_CATEGORY.equals("FEE16")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_16);
			}else if(item.BIZ_CATEGORY.equals("FEE17")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_17);
			}else if(item.BIZ_CATEGORY.equals("FEE18")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_18);
			}else if(item.BIZ_CATEGORY.equals("FEE19")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_19);
			}else if(item.BIZ_CATEGORY.equals("FEE26")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_20);
			}else if(item.BIZ_CATEGORY.equals("FEE29")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_21);
			}else if(item.BIZ_CATEGORY.equals("FEE33")){
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_22);
			}else{
				icon.setBackgroundResource(R.drawable.listitem_icon_bg_23);
			}
			
			return convertView;
		}

	} 
	/**
	 * Renders travelItems with the same field-reading pattern as ExpenseItemAdapter. Title and
	 * icon come from the BILL_TYPE_NAME prefix, and unknown prefixes are shown as expense claims.
	 */
	class TravelItemAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private SwipeListView listView;
		
		public TravelItemAdapter(Context context, SwipeListView listView, List<DanJuItem> items){
			this.listView = listView;
			inflater = LayoutInflater.from(ExpenseApplyFragment.this.context);
		}
		
		public void refresh(List<DanJuItem> newItems) {		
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
				convertView = inflater.inflate(R.layout.listitem_check_liushui_delete, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.listitem_title);
			TextView des = (TextView) convertView.findViewById(R.id.listitem_des);
			ImageView icon = (ImageView) convertView.findViewById(R.id.listitem_icon);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			final DanJuItem item = travelItems.get(position);
			
			// The description joins the creation date and the reason with two spaces.
			des.setText(item.CreatDateStr+"  "+item.ExpenseClaimReason);
			if(item.BILL_TYPE_NAME.startsWith("T_TravelApplyMst")){
				title.setText("出差申请");
				icon.setImageResource(R.drawable.yewu_mark_1);
			}else if(item.BILL_TYPE_NAME.startsWith("T_PreCashApplyMst")){
				title.setText("现金预支");
				icon.setImageResource(R.drawable.yewu_mark_2);
			}else if(item.BILL_TYPE_NAME.startsWith("T_BackCashApplyMst")){
				title.setText("预支还款");
				icon.setImageResource(R.drawable.yewu_mark_4);
			}else{
				title.setText("费用报销");
				icon.setImageResource(R.drawable.yewu_mark_3);
			}

			final View delete = convertView.findViewById(R.id.listitem_cancel);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					travelListView.b(position);
					travelListView.a(position);
				}
			});
			
			return convertView;
		}

	} 
	/**
	 * Renders cashItems with the same prefix rules as TravelItemAdapter; only the title text for
	 * travel bills differs.
	 */
	class CashItemAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private SwipeListView listView;
		
		public CashItemAdapter(Context context, SwipeListView listView, List<DanJuItem> items){
			this.listView = listView;
			inflater = LayoutInflater.from(ExpenseApplyFragment.this.context);
		}
		
		public void refresh(List<DanJuItem> newItems) {		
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
				convertView = inflater.inflate(R.layout.listitem_check_liushui_delete, null);
			}
			TextView title = (TextView) convertView.findViewById(R.id.listitem_title);
			TextView des = (TextView) convertView.findViewById(R.id.listitem_des);
			ImageView icon = (ImageView) convertView.findViewById(R.id.listitem_icon);
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
			final DanJuItem item = cashItems.get(position);
			
			des.setText(item.CreatDateStr+"  "+item.ExpenseClaimReason);
			if(item.BILL_TYPE_NAME.startsWith("T_TravelApplyMst")){
				title.setText("差旅申请");
				icon.setImageResource(R.drawable.yewu_mark_1);
			}else if(item.BILL_TYPE_NAME.startsWith("T_PreCashApplyMst")){
				title.setText("现金预支");
				icon.setImageResource(R.drawable.yewu_mark_2);
			}else if(item.BILL_TYPE_NAME.startsWith("T_BackCashApplyMst")){
				title.setText("预支还款");
				icon.setImageResource(R.drawable.yewu_mark_4);
			}else{
				title.setText("费用报销");
				icon.setImageResource(R.drawable.yewu_mark_3);
			}

			final View delete = convertView.findViewById(R.id.listitem_cancel);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cashListView.b(position);
					cashListView.a(position);
				}
			});
			
			return convertView;
		}

	} 
	/**
	 * Reacts to swipe events on the expense list. One override opens the selected row's detail
	 * screen, and onDismiss turns removed rows into "Delete" edits for save.
	 */
	class ExpenseSwipeListener extends BaseSwipeListViewListener {

		@Override
		public void a() {
			super.a();
			expenseListView.g();
		}

		/**
		 * Opens the detail screen of the flow row at position. The category code picks the page,
		 * the position extra and the title, and the title index equals the position extra in every
		 * branch. FEE01 to FEE19 give page n and position n-1. FEE26, FEE29 and FEE33 give pages
		 * 26, 29 and 33 with positions 19 to 21. FEE00 and any other code give page 0 and position
		 * 22. For FEE05 this yields page 5, position 4 and titleList[4].
		 */
		@Override
		public void a(int position) {
			super.a(position);
			expenseListView.g();
			if(expenseItems != null){
				FkbItem item = expenseItems.get(position);
				Intent intent= new Intent();
				intent.setClass(context, KaizhiArticleActivity.class);
				String comTitle = "";
				if(item.BIZ_CATEGORY.equals("FEE01")){
					intent.putExtra("BUNDLE_KEY_PAGE", 1);
					intent.putExtra("position", 0);
					comTitle = titleList[0];
				}else if(item.BIZ_CATEGORY.equals("FEE02")){
					intent.putExtra("BUNDLE_KEY_PAGE", 2);
					intent.putExtra("position", 1);
					comTitle = titleList[1];
				}else if(item.BIZ_CATEGORY.equals("FEE03")){
					intent.putExtra("BUNDLE_KEY_PAGE", 3);
					intent.putExtra("position", 2);
					comTitle = titleList[2];
				}else if(item.BIZ_CATEGORY.equals("FEE04")){
					intent.putExtra("BUNDLE_KEY_PAGE", 4);
					intent.putExtra("position", 3);
					comTitle = titleList[3];
				}else if(item.BIZ_CATEGORY.equals("FEE05")){
					intent.putExtra("BUNDLE_KEY_PAGE", 5);
					intent.putExtra("position", 4);
					comTitle = titleList[4];
				}else if(item.BIZ_CATEGORY.equals("FEE06")){
					intent.putExtra("BUNDLE_KEY_PAGE", 6);
					intent.putExtra("position", 5);
					comTitle = titleList[5];
				}else if(item.BIZ_CATEGORY.equals("FEE07")){
					intent.putExtra("BUNDLE_KEY_PAGE", 7);
					intent.putExtra("position", 6);
					comTitle = titleList[6];
				}else if(item.BIZ_CATEGORY.equals("FEE08")){
					intent.putExtra("BUNDLE_KEY_PAGE", 8);
					intent.putExtra("position", 7);
					comTitle = titleList[7];
				}else if(item.BIZ_CATEGORY.equals("FEE09")){
					intent.putExtra("BUNDLE_KEY_PAGE", 9);
					intent.putExtra("position", 8);
					comTitle = titleList[8];
				}else if(item.BIZ_CATEGORY.equals("FEE10")){
					intent.putExtra("BUNDLE_KEY_PAGE", 10);
					intent.putExtra("position", 9);
					comTitle = titleList[9];
				}else if(item.BIZ_CATEGORY.equals("FEE11")){
					intent.putExtra("BUNDLE_KEY_PAGE", 11);
					intent.putExtra("position", 10);
					comTitle = titleList[10];
				}else if(item.BIZ_CATEGORY.equals("FEE12")){
					intent.putExtra("BUNDLE_KEY_PAGE", 12);
					intent.putExtra("position", 11);
					comTitle = titleList[11];
				}else if(item.BIZ_CATEGORY.equals("FEE13")){
					intent.putExtra("BUNDLE_KEY_PAGE", 13);
					intent.putExtra("position", 12);
					comTitle = titleList[12];
				}else if(item.BIZ_CATEGORY.equals("FEE14")){
					intent.putExtra("BUNDLE_KEY_PAGE", 14);
					intent.putExtra("position", 13);
					comTitle = titleList[13];
				}else if(item.BIZ_CATEGORY.equals("FEE15")){
					intent.putExtra("BUNDLE_KEY_PAGE", 15);
					intent.putExtra("position", 14);
					comTitle = titleList[14];
				}else if(item.BIZ_CATEGORY.equals("FEE16")){
					intent.putExtra("BUNDLE_KEY_PAGE", 16);
					intent.putExtra("position", 15);
					comTitle = titleList[15];
				}else if(item.BIZ_CATEGORY.equals("FEE17")){
					intent.putExtra("BUNDLE_KEY_PAGE", 17);
					intent.putExtra("position", 16);
					comTitle = titleList[16];
				}else if(item.BIZ_CATEGORY.equals("FEE18")){
					intent.putExtra("BUNDLE_KEY_PAGE", 18);
					intent.putExtra("position", 17);
					comTitle = titleList[17];
				}else if(item.BIZ_CATEGORY.equals("FEE19")){
					intent.putExtra("BUNDLE_KEY_PAGE", 19);
					intent.putExtra("position", 18);
					comTitle = titleList[18];
				}else if(item.BIZ_CATEGORY.equals("FEE26")){
					intent.putExtra("BUNDLE_KEY_PAGE", 26);
					intent.putExtra("position", 19);
					comTitle = titleList[19];
				}else if(item.BIZ_CATEGORY.equals("FEE29")){
					intent.putExtra("BUNDLE_KEY_PAGE", 29);
					intent.putExtra("position", 20);
					comTitle = titleList[20];
				}else if(item.BIZ_CATEGORY.equals("FEE33")){
					intent.putExtra("BUNDLE_KEY_PAGE", 33);
					intent.putExtra("position", 21);
					comTitle = titleList[21];
				}else if(item.BIZ_CATEGORY.equals("FEE00")){
					intent.putExtra("BUNDLE_KEY_PAGE", 0);
					intent.putExtra("position", 22);
					comTitle = titleList[22];
				}else{
					intent.putExtra("BUNDLE_KEY_PAGE", 0);
					intent.putExtra("position", 22);
					comTitle = titleList[22];
				}
				intent.putExtra("title",comTitle);
				// type is FEE01 for every category; the row's own category travels inside the item
				// extra.
				intent.putExtra("type","FEE01");
				intent.putExtra("typemark","liusui");
				intent.putExtra("item",item);
				startActivity(intent);
			}
		}

		@Override
		public void onStartOpen(int position, int hey, boolean toLeft) {
			super.onStartOpen(position, hey, toLeft);
			expenseListView.g();
		}

		/**
		 * Positions arrive in descending order, so removing the highest index first keeps the
		 * lower indices valid; for example, [3, 1] removes index 3, then index 1. Each removed row
		 * is recorded as a "Delete" edit under its mobile id, replacing any "new" or "Update"
		 * entry for that id, and BIZ_FEE08 is kept as ExpenseApplyID.
		 */
		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			Log.d("MainActivity", "ondismiss");
			for (int position : reverseSortedPositions) {
				FkbItem olddateitem = expenseItems.get(position);
				//将删除的放入单据等待提交
				LiusuiItem thisitem = new LiusuiItem();
				thisitem.DETAIL_MOBILE_ID = olddateitem.DETAIL_MOBILE_ID;
				thisitem.EditFlag = "Delete";
				thisitem.ExpenseApplyID = olddateitem.BIZ_FEE08;
				thisitem.DETAIL_ITEM_ID = olddateitem.DETAIL_ITEM_ID;
					
				expenseEdits.put(thisitem.DETAIL_MOBILE_ID, thisitem);
				expenseItems.remove(position);
			}
			expenseAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Filled by the instance initializer at construction, from resources. ExpenseSwipeListener
	 * indexes it up to 22, so the array needs at least 23 entries.
	 */
	private String[] titleList;
	{
		titleList = ShareApplication.instance.getResources().getStringArray(R.array.title_list);
	}
	class TravelSwipeListener extends BaseSwipeListViewListener {

		@Override
		public void a() {
			super.a();
			travelListView.g();
		}

		@Override
		public void a(int position) {
			super.a(position);
			travelListView.g();
			if(travelItems != null){
				DanJuItem item = travelItems.get(position);
				Intent intent = new Intent();
				TodoItem newitem = new TodoItem();
				newitem.ApproveName = item.BILL_TYPE_NAME;
				newitem.R_RECORD_STATUS = item.R_RECORD_STATUS;
				newitem.BizCD = item.BizCD;
				intent.setClass(context, KaizhiArticleActivity.class);
				intent.putExtra("BUNDLE_KEY_PAGE", 106);
				intent.putExtra("typemark","liusui");
				intent.putExtra("item",newitem);
				intent.putExtra("mode","see");
				intent.putExtra("biz_type",item.BILL_TYPE_NAME);
				String comTitle = "";
				String typeString = "1";
				if(item.BILL_TYPE_NAME.startsWith("T_TravelApplyMst")){
					comTitle = item.R_RECORD_STATUS.equals("1") ? "出差申请-查看" : "出差申请-查看";
					typeString = "1";
				}else if(item.BILL_TYPE_NAME.startsWith("T_PreCashApplyMst")){
					comTitle = item.R_RECORD_STATUS.equals("1") ? "现金预支-查看" : "现金预支-查看";
					typeString = "2";
				}else if(item.BILL_TYPE_NAME.startsWith("T_BackCashApplyMst")){
					comTitle = item.R_RECORD_STATUS.equals("1") ? "预支还款-查看" : "预支还款-查看";
					typeString = "3";
				}else{
					comTitle = item.R_RECORD_STATUS.startsWith("1") ? "费用报销-查看" : "费用报销-查看";
					typeString = "4";
				}
				intent.putExtra("type",typeString);
				intent.putExtra("title",comTitle);
				startActivity(intent);
			}
		}

		@Override
		public void onStartOpen(int position, int hey, boolean toLeft) {
			super.onStartOpen(position, hey, toLeft);
			travelListView.g();
		}

		/**
		 * Removing the travel link only drops it from travelItems and records no edit entry. save
		 * then reads the empty list as no travel link.
		 */
		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			Log.d("MainActivity", "ondismiss");
			for (int position : reverseSortedPositions) {
				travelItems.remove(position);
			}
			travelAdapter.notifyDataSetChanged();
		}
	}

	class CashSwipeListener extends BaseSwipeListViewListener {

		@Override
		public void a() {
			super.a();
			cashListView.g();
		}

		/**
		 * Opens the same view-mode detail screen as travel rows, but the status passed is fixed to
		 * "1" rather than the row's own status.
		 */
		@Override
		public void a(int position) {
			super.a(position);
			cashListView.g();
			DanJuItem item = cashItems.get(position);
			Intent intent = new Intent();
			TodoItem newitem = new TodoItem();
			newitem.ApproveName = item.BILL_TYPE_NAME;
			newitem.R_RECORD_STATUS = "1";
			newitem.BizCD = item.BizCD;
			intent.setClass(context, KaizhiArticleActivity.class);
			intent.putExtra("BUNDLE_KEY_PAGE", 106);
			intent.putExtra("typemark","liusui");
			intent.putExtra("item",newitem);
			intent.putExtra("mode","see");
			intent.putExtra("biz_type",item.BILL_TYPE_NAME);
			String comTitle = "";
			String typeString = "1";
			if(item.BILL_TYPE_NAME.startsWith("T_TravelApplyMst")){
				comTitle = item.R_RECORD_STATUS.equals("1") ? "出差申请-查看" : "出差申请-查看";
				typeString = "1";
			}else if(item.BILL_TYPE_NAME.startsWith("T_PreCashApplyMst")){
				comTitle = item.R_RECORD_STATUS.equals("1") ? "现金预支-查看" : "现金预支-查看";
				typeString = "2";
			}else if(item.BILL_TYPE_NAME.startsWith("T_BackCashApplyMst")){
				comTitle = item.R_RECORD_STATUS.equals("1") ? "预支还款-查看" : "预支还款-查看";
				typeString = "3";
			}else{
				comTitle = item.R_RECORD_STATUS.startsWith("1") ? "费用报销-查看" : "费用报销-查看";
				typeString = "4";
			}
			intent.putExtra("type",typeString);
			intent.putExtra("title",comTitle);
			startActivity(intent);
		}

		@Override
		public void onStartOpen(int position, int hey, boolean toLeft) {
			super.onStartOpen(position, hey, toLeft);
			cashListView.g();
		}

		/**
		 * Each removal is recorded as a "Delete" edit for save. The item is read before it is
		 * removed so that its mobile id is still available, and the descending positions keep the
		 * remaining indices valid.
		 */
		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			Log.d("MainActivity", "ondismiss");
			for (int position : reverseSortedPositions) {
				DanJuItem olddateitem = cashItems.get(position);
				cashItems.remove(position);
				//将删除的放入单据等待提交
				LiusuiItem thisitem = new LiusuiItem();
				thisitem.DETAIL_MOBILE_ID = olddateitem.DETAIL_MOBILE_ID;
				thisitem.EditFlag = "Delete";
				cashEdits.put(thisitem.DETAIL_MOBILE_ID, thisitem);
			}
			cashAdapter.notifyDataSetChanged();
		}
	}
}
