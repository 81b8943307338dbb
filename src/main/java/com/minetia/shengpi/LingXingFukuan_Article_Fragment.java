package com.minetia.shengpi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetia.bean.TodoItem;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.part_asynctask.PaymentDetailTask;
import com.minetia.shunyu.R;
import com.google.gson.Gson;
import com.tellevan.util.ToastUtil;
import com.tellevan.entity.Listitem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LingXingFukuan_Article_Fragment extends Fragment implements
		View.OnClickListener {

	/**
	 * Keys under which onSaveInstanceState stores parttype and the arguments bundle, and under
	 * which onCreateView looks for them again.
	 */
	protected static final String KEY_CONTENT = "ArticleFragment:parttype";
	protected static final String KEY_CONTENT_ITEM = "ArticleFragment:item";

	protected String parttype = "";
	protected Bundle article_item;

	Context mContext;
	LinearLayout containers;

	View main_view;

	/**
	 * Runs from onCreate before super.onCreate, so article_item is already set when onCreateView
	 * calls initdatas.
	 */
	public void init() {
		article_item = getArguments();
	}

	TodoItem bitem;

	public HashMap<String, Integer> biz_icon;
	public HashMap<String, Integer> biz_coin;
	
	
	LinearLayout bizLL, payLL;

	private TextView text_1;
	private TextView text_2;
	private TextView text_3;
	private TextView text_4;
	private TextView text_5;

	public void initdatas() {
		main_view.findViewById(R.id.send_btn_view).setOnClickListener(this);
		if (article_item != null) {
			bitem = (TodoItem) article_item.getSerializable("item");
			
			// Both branches show the button; only its label differs. A status ending in "1", such
			// as "1" or "11", gives the status-view label; any other gives the approve label.
			if (bitem.R_RECORD_STATUS.endsWith("1")) {
				main_view.findViewById(R.id.send_btn_view).setVisibility(View.VISIBLE);
				((TextView)main_view.findViewById(R.id.btn_baocun)).setText("查看单据状态");
			} else {
				main_view.findViewById(R.id.send_btn_view).setVisibility(View.VISIBLE);
				((TextView)main_view.findViewById(R.id.btn_baocun)).setText("审批");
			}

			// A failure to create or start the task is only printed, so no message reaches
			// mHandler and the fields stay blank.
			try {
				new  PaymentDetailTask(mContext, bitem.BizCD, bitem.ApproveName, mHandler).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Called only from the handler after a reply has been parsed. A null mPayApplyMst throws here,
	 * and the handler's catch then shows the toast and closes the activity.
	 */
	public void initnewdate() {
		
		loading = main_view.findViewById(R.id.loading);
		loading.setVisibility(View.GONE);
		
		
		mTextView1 = (TextView) main_view.findViewById(R.id.article_text_1);
		mTextView2 = (TextView) main_view.findViewById(R.id.article_text_2);
		mTextView3 = (TextView) main_view.findViewById(R.id.article_text_3);
		mTextView4 = (TextView) main_view.findViewById(R.id.article_text_4);
		mTextView5 = (TextView) main_view.findViewById(R.id.article_text_5);
		
		componeyName= (TextView) main_view.findViewById(R.id.componeyName);
		currencyName= (TextView) main_view.findViewById(R.id.currencyName);
		
		
		
		// Appending "" turns a null field into the text "null". The double Amount prints in Java
		// form, so 1500 shows as "1500.0".
		mTextView1.setText(mPayApplyMst.getApplyPersonName()+""); //	申请人
		mTextView2.setText(mPayApplyMst.getApplyDept()+""); //	所属部门
		mTextView3.setText(mPayApplyMst.getSupplierName()+"");//供应商
		mTextView4.setText(mPayApplyMst.getAmount()+"");//	支付金额

		mTextView5.setText(mPayApplyMst.getApplyInformation()+"");//	使用说明
		
		componeyName.setText(mPayApplyMst.getCompanyFlagStr()+""); //	公司主体
		currencyName.setText(mPayApplyMst.getCurrency()+"");//币种

		bizLL = (LinearLayout) main_view.findViewById(R.id.bizLL);
		payLL = (LinearLayout) main_view.findViewById(R.id.payLL);
		
		// Adds one inflated row per cost-center entry: expense item, accounting department and pay
		// amount. Rows are appended without clearing payLL, so a second call would add a second
		// set.
		if (mPayCostCenterList!=null&&mPayCostCenterList.size()>0) {
			for (int i = 0; i < mPayCostCenterList.size(); i++) {
				// With a null parent the row's root layout parameters from the XML are not
				// applied.
				View view = LayoutInflater.from(mContext).inflate(R.layout.lingxing_payitem, null);
				payCostCenterList item =   mPayCostCenterList.get(i);
				TextView ht_zongjine = (TextView) view.findViewById(R.id.ht_zongjine);
				TextView ht_yizhufu = (TextView) view.findViewById(R.id.ht_yizhifu);
				TextView ht_shengyu = (TextView) view.findViewById(R.id.ht_shengyu);
				
				ht_zongjine.setText(item.getExpenseItem()+"");
				ht_yizhufu.setText(item.getAccountDept()+"");
				ht_shengyu.setText(item.getPayAmount()+"");
				payLL.addView(view);
			}
		}
		
		// Same pattern for the detail list: project code, quantity, amount and pay category. A
		// missing or empty list leaves bizLL with no rows.
		if (mPayApplyDtlList != null && mPayApplyDtlList.size() > 0) {
			for (int i = 0; i < mPayApplyDtlList.size(); i++) {
				View view = LayoutInflater.from(mContext).inflate(R.layout.lingxing_bizitem, null);
				payApplyDtlList item =   mPayApplyDtlList.get(i);
				TextView xm_zongjine = (TextView) view.findViewById(R.id.xm_zongjine);
				TextView xm_yizhufu = (TextView) view.findViewById(R.id.xm_yizhufu);
				TextView xm_shengyu = (TextView) view.findViewById(R.id.xm_shengyu);
				TextView billTypeName = (TextView) view.findViewById(R.id.billTypeName);
				
				xm_zongjine.setText(item.getProjectReportCD()+"");
				xm_yizhufu.setText(item.getQuantity()+"");
				xm_shengyu.setText(item.getAmount()+"");
				// No "" is appended here, so a null category shows as empty text rather than
				// "null".
				billTypeName.setText(item.getPayCategory());
				bizLL.addView(view);
			}
		}
		
	}

	/**
	 * Set only by the handler on message 1001, and read by initnewdate and onClick.
	 */
	private payApplyMst mPayApplyMst;
	private List<payApplyDtlList> mPayApplyDtlList;
	private List<payCostCenterList> mPayCostCenterList;
	
	TextView componeyName;
	TextView currencyName;
	TextView mTextView1;
	TextView mTextView2;
	TextView mTextView3;
	TextView mTextView4;
	TextView mTextView5;

	View loading;
	
	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that
	 * constructs the fragment. handleMessage runs there, and that is what lets it touch views.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 1001:
				try {

					// A null msg.obj or text that is not a JSON object throws and falls into the
					// catch below.
					JSONObject jsonObj = new JSONObject(msg.obj.toString());

					if (jsonObj.has("payApplyMst")) {
						String jsonString = jsonObj.get("payApplyMst")
								.toString();
						// Gson matches JSON keys to field names exactly, so the reply must use
						// names such as "ApplyDept" and "Amount". Keys with no matching field are
						// ignored.
						mPayApplyMst = mGson.fromJson(jsonString,payApplyMst.class);
					}
					if (jsonObj.has("payApplyDtlList")) {

						JSONArray array = jsonObj.getJSONArray("payApplyDtlList");
						// Each reply replaces the list. If the key is absent, the field keeps its
						// old value (null on first load), and initnewdate skips that section.
						mPayApplyDtlList = new ArrayList<payApplyDtlList>();
						for (int i = 0; i < array.length(); i++) {

							JSONObject jobj = array.getJSONObject(i);
							payApplyDtlList payApplyDtl = mGson.fromJson(
									jobj.toString(), payApplyDtlList.class);
							mPayApplyDtlList.add(payApplyDtl);
						}
					}
					if (jsonObj.has("payCostCenterList")) {

						JSONArray array = jsonObj
								.getJSONArray("payCostCenterList");
						mPayCostCenterList = new ArrayList<payCostCenterList>();
						for (int i = 0; i < array.length(); i++) {

							JSONObject jobj = array.getJSONObject(i);
							payCostCenterList payCostCenter = mGson.fromJson(
									jobj.toString(), payCostCenterList.class);
							mPayCostCenterList.add(payCostCenter);
						}
					}
					// Rendering starts only after all three keys are parsed. Any exception, in
					// parsing or in rendering, leads to the same toast-and-finish path.
					initnewdate();
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show("暂无对应数据");
					// getActivity() can be null if the fragment has been detached before the reply
					// arrives.
					if(getActivity()!=null){
						getActivity().finish();
					}
				}

				break;
			// Treated the same as a failed parse: the toast is shown and the host activity is
			// closed.
			case 1004:
				ToastUtil.show("暂无对应数据");
				if(getActivity()!=null){
					getActivity().finish();
				}
				break;
			}
		};
	};

	private Gson mGson = new Gson();

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, parttype);
		outState.putBundle(KEY_CONTENT_ITEM, article_item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Restores only when parttype is null. The saved arguments bundle then replaces
		// article_item.
		if ((parttype == null) && (savedInstanceState != null)
				&& savedInstanceState.containsKey(KEY_CONTENT)) {
			parttype = savedInstanceState.getString(KEY_CONTENT);
			article_item = savedInstanceState.getBundle(KEY_CONTENT_ITEM);
		}

		// main_view is kept for the fragment's lifetime, so the layout is inflated and the request
		// sent only once. Later calls reuse the loaded view.
		if (main_view == null) {
			main_view = inflater
					.inflate(
							R.layout.activity_article_shengpi_lingxingfukuanshengqing,
							null);

			mContext = inflater.getContext();

			containers = new LinearLayout(getActivity());
			containers.addView(main_view);

			initdatas();

		} else {

			// Emptying the old container detaches main_view. Adding a view that still has a parent
			// throws IllegalStateException.
			if (containers != null) {
				containers.removeAllViews();
			}
			containers = new LinearLayout(getActivity());
			containers.addView(main_view);
		}

		return containers;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		init();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.send_btn_view:
			intent.setClass(mContext, KaizhiArticleActivity.class);
			intent.putExtra("title", "单据状态");
			intent.putExtra("position", 0);
			intent.putExtra("typemark", "xxx");
			Listitem item = new Listitem();
			intent.putExtra("BUNDLE_KEY_PAGE", 105);
			
			item.des=(bitem.ApproveNodeGUID);
			// item.des is already set at this point, but it is discarded with the rest of the
			// Intent when no data has loaded.
			if (mPayApplyMst == null) {
				break;
			}
			item.author=(mPayApplyMst.getPayApplyID());
			
			String result = "";
			// The label is chosen by the ApproveName prefix, with "已审批" only when the status
			// equals "1". For example, "PurPayApplyForCotr…" with status "1" gives "采购支付申请单-已审批"
			// and page 151.
			if (bitem.ApproveName.startsWith("T_TravelApplyMst")) {
				result = (bitem.R_RECORD_STATUS.equals("1"))?"出差申请-已审批":"出差申请-未审批";
			} else if(bitem.ApproveName.startsWith("T_PreCashApplyMst")) {
				result = (bitem.R_RECORD_STATUS.equals("1"))?"现金预支-已审批":"现金预支-未审批";
			}
			else if(bitem.ApproveName.startsWith("T_BackCashApplyMst")) {
				result = (bitem.R_RECORD_STATUS.equals("1"))?"预支还款-已审批":"预支还款-未审批";
			}
			else if(bitem.ApproveName.startsWith("T_DailyApplyMst")) {
				result = (bitem.R_RECORD_STATUS.equals("1"))?"日常开支申请-已审批":"日常开支申请-未审批";
			}
			else if(bitem.ApproveName.startsWith("T_DailyExpenseApplyMst")) {
				result = (bitem.R_RECORD_STATUS.equals("1"))?"日常费用报销-已审批":"日常费用报销-未审批";
			}
			else if(bitem.ApproveName.startsWith("PurPayApplyForCotr")) {
				result = (bitem.R_RECORD_STATUS.equals("1"))?"采购支付申请单-已审批":"采购支付申请单-未审批";
				intent.putExtra("BUNDLE_KEY_PAGE", 151);
			}
			else if(bitem.ApproveName.startsWith("PurPayApplyForSpor")) {
				result = (bitem.R_RECORD_STATUS.equals("1"))?"资本开支申请单-已审批":"资本开支申请单-未审批";
				intent.putExtra("BUNDLE_KEY_PAGE", 151);
			}
			else{
				//"出差费用报销单"
				result =(bitem.R_RECORD_STATUS.startsWith("1"))?"出差费用报销单-已审批":"出差费用报销单-未审批";
			}
			// other1 follows the same endsWith("1") test that chose the button label in initdatas,
			// so "11" gives "1" and "10" gives "0".
			item.other1=( bitem.R_RECORD_STATUS.endsWith("1") ? "1" : "0");
			item.other=(result);
			intent.putExtra("item", item);

			// Request code 901 is what the started activity's result comes back tagged with.
			startActivityForResult(intent, 901);
			break;

		}
	}

	/**
	 * Gson target for the reply's "payApplyMst" object. Its fields feed initnewdate's header texts
	 * and onClick's PayApplyID.
	 */
	class payApplyMst {
		
		private String ApplyDept;//	所属部门
		private String SupplierName;//	供应商名称
		private double Amount;//	金额
		private String ApplyInformation;//	摘要
		
		
		private String PayApplyID;//		单据ID
		private String PayApplyCD;//	单据号
		private String ApplyPersonName;//	申请人姓名
		private String CompanyFlagStr;//	公司主体
		private String Currency;//	币种
		private double ApplyStatus;//	单据状态

		
		public double getAmount() {
			return Amount;
		}
		public String getApplyDept() {
			return ApplyDept;
		}
		public String getApplyInformation() {
			return ApplyInformation;
		}
		public String getApplyPersonName() {
			return ApplyPersonName;
		}
		public double getApplyStatus() {
			return ApplyStatus;
		}
		public String getCompanyFlagStr() {
			return CompanyFlagStr;
		}
		public String getCurrency() {
			return Currency;
		}
		public String getPayApplyCD() {
			return PayApplyCD;
		}
		public String getPayApplyID() {
			return PayApplyID;
		}
		public String getSupplierName() {
			return SupplierName;
		}
		public void setAmount(double amount) {
			Amount = amount;
		}
		public void setApplyDept(String applyDept) {
			ApplyDept = applyDept;
		}
		public void setApplyInformation(String applyInformation) {
			ApplyInformation = applyInformation;
		}
		public void setApplyPersonName(String applyPersonName) {
			ApplyPersonName = applyPersonName;
		}
		public void setApplyStatus(double applyStatus) {
			ApplyStatus = applyStatus;
		}
		public void setCompanyFlagStr(String companyFlagStr) {
			CompanyFlagStr = companyFlagStr;
		}
		public void setCurrency(String currency) {
			Currency = currency;
		}
		public void setPayApplyCD(String payApplyCD) {
			PayApplyCD = payApplyCD;
		}
		public void setPayApplyID(String payApplyID) {
			PayApplyID = payApplyID;
		}
		public void setSupplierName(String supplierName) {
			SupplierName = supplierName;
		}
		 
	}

	/**
	 * One entry of "payApplyDtlList", rendered as a row in bizLL. Amount is a BigDecimal, so a
	 * JSON value of 12.50 is kept and printed as "12.50" rather than 12.5.
	 */
	class payApplyDtlList {

		private String PayApplyDtlID;//			单据ID
		private String ProjectReport;//	项目(费用类型)
		private String ProjectReportCD;//	项目代码
		private String PayCategory;//	款项类别
		private double Quantity;//	数量
		private BigDecimal Amount;//	金额
		private String Currency;//	币种
		private String Remark;//	备注
		
		public BigDecimal getAmount() {
			return Amount;
		}
		public String getCurrency() {
			return Currency;
		}
		public String getPayApplyDtlID() {
			return PayApplyDtlID;
		}
		public String getPayCategory() {
			return PayCategory;
		}
		public String getProjectReport() {
			return ProjectReport;
		}
		 
		public void setAmount(BigDecimal amount) {
			Amount = amount;
		}
		
		public String getProjectReportCD() {
			return ProjectReportCD;
		}
		public double getQuantity() {
			return Quantity;
		}
		public String getRemark() {
			return Remark;
		}
		public void setCurrency(String currency) {
			Currency = currency;
		}
		public void setPayApplyDtlID(String payApplyDtlID) {
			PayApplyDtlID = payApplyDtlID;
		}
		public void setPayCategory(String payCategory) {
			PayCategory = payCategory;
		}
		public void setProjectReport(String projectReport) {
			ProjectReport = projectReport;
		}
		public void setProjectReportCD(String projectReportCD) {
			ProjectReportCD = projectReportCD;
		}
		public void setQuantity(double quantity) {
			Quantity = quantity;
		}
		public void setRemark(String remark) {
			Remark = remark;
		}

	}
	/**
	 * One entry of "payCostCenterList", rendered as a row in payLL. PayAmount keeps its decimal
	 * scale the same way, while TaxRate is a plain double.
	 */
	class payCostCenterList{
		
		private String PayCostCenterID;//  单据ID
		private String ExpenseItem;//	费用项目
		private BigDecimal PayAmount;//		金额
		private double TaxRate;//		税率
		private String AccountDept;//	归口部门
		private String Currency;//	币种
		private String Remark;//	备注

		
		
		public String getAccountDept() {
			return AccountDept;
		}
		public String getCurrency() {
			return Currency;
		}
		public String getExpenseItem() {
			return ExpenseItem;
		}
		
		public BigDecimal getPayAmount() {
			return PayAmount;
		}
		public String getPayCostCenterID() {
			return PayCostCenterID;
		}
		public String getRemark() {
			return Remark;
		}
		public double getTaxRate() {
			return TaxRate;
		}
		public void setAccountDept(String accountDept) {
			AccountDept = accountDept;
		}
		public void setCurrency(String currency) {
			Currency = currency;
		}
		public void setExpenseItem(String expenseItem) {
			ExpenseItem = expenseItem;
		}
		public void setPayAmount(BigDecimal payAmount) {
			PayAmount = payAmount;
		}
		public void setPayCostCenterID(String payCostCenterID) {
			PayCostCenterID = payCostCenterID;
		}
		public void setRemark(String remark) {
			Remark = remark;
		}
		public void setTaxRate(double taxRate) {
			TaxRate = taxRate;
		}
		
		
	}

}
