/*
 * Shows a pie chart that breaks one expense summary down by template type. The summary item passed
 * in the fragment arguments is shown as a currency total. KaizhiLoadTask then posts the user's
 * stored credentials plus that item's currency, status and period to the bill report endpoint on a
 * background thread. The parsed entries go into the shared data field and their amounts are summed
 * into total. When the task finishes, message 1001 on messageHandler turns the entries into
 * colored slices, each sized by its amount's share of total, and selecting a slice fills the two
 * detail text views.
 */
package com.minetia.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetia.bean.KaizhiMsg;
import com.minetia.shunyu.R;
import com.minetia.view.ChartView;
import com.minetia.view.PieSlice;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.entity.DensityUtil;
import com.prefs.PrefsUtil;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaizhiFragment extends Fragment implements View.OnClickListener,ChartView.OnChartItemSelectedListener  {
	protected Bundle args;

	LinearLayout rootLayout;
	View contentView;
	String partType = "";

	public void initArguments() {
		args = this.getArguments();
	}

	Context mContext;

	KaizhiMsg kaizhiMsg;
	ChartView chartView;
	TextView amountText,priceText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// args must be set here because initViews, run later from onCreateView, reads the "item"
		// argument from it.
		initArguments();
		super.onCreate(savedInstanceState);
	}

	public Data data = null;

	boolean enabled = true;
	// 默认的饼图颜色
	int[] colors = { -171223, -16277011, -92949, -2656807,
			-14816001, -9508757, -13109, -411866, -339925,
			-987355, -43803, -16731960, -13158, -12397405,
			-14483636, -26010, -4915456, -16659487, -1974015,
			-10039860, -92949, -4194049, -34586, -3303117,
			-13785857, -5247947, -609937, -5010945, -11749889,
			-5376411 };

	/**
	 * Created without a Looper argument, so it runs on the thread that constructs the fragment.
	 * Message 1001 reads data and total, which the task writes on its background thread before
	 * onPostExecute sends the message. Message 1004 falls to default, so nothing is drawn on
	 * failure.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case 1001:
				if (data != null && data.list.size() > 0) {
					int size = data.list.size();
					// One slice is requested per parsed entry, and each slice index is matched to
					// the entry at the same position in data.list.
					final ArrayList<PieSlice> slices = chartView.createSlices(size);
					int csize=slices.size();
					for (int i = 0; i < csize; i++) {
						KaizhiMsg klass = (KaizhiMsg) data.list.get(i);
						PieSlice slice = slices.get(i);
						// 超出颜色数量时从头循环取色
						if(i>=colors.length){
							slice.setColor(colors[i-colors.length]);
							}else{
								slice.setColor(colors[i]);
								}
						// Example: amounts "30" and "70" give a total of 100, so the slices get
						// progress 0.3 and 0.7.
						slice.setProgress(Float.parseFloat(klass.ExpenseAmount)
								/ total);
						slice.setLabel(klass.TEMPLATE_TYPE_NAME);
						slice.setAmount(Float.parseFloat(klass.ExpenseAmount));
						slice.setTextSize(20);
					}
					// With exactly one slice, a plain click listener on the chart shows that
					// slice's details. It also tints the label with the slice color, which
					// onChartItemSelected does not do.
					if(csize==1){
						chartView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								KaizhiFragment.this.contentView.findViewById(R.id.feiyong_view).setVisibility(0);
								
								amountText.setText(slices.get(0).getLabel()+ " " + DecimalFormatUtil.formatDecimal(slices.get(0).getProgress()*100+"")+"%");
								amountText.setTextColor(slices.get(0).getColor());
								
								// The amount is turned into text and parsed back as a double so
								// "#0.00" prints two decimals, e.g. 70 becomes "70.00元".
								double s = Double.parseDouble(slices.get(0).getAmount()+"");

								DecimalFormat df = new DecimalFormat("#0.00");
								priceText.setText(df.format(s)+"元");
							}
						});
					}

				}

				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Reads back the value that onSaveInstanceState stores under the same key.
		if (null == partType) {// 取出备份的数据
			if (savedInstanceState != null
					&& savedInstanceState
							.containsKey("SettingFragment:parttype")) {
				partType = savedInstanceState
						.getString("SettingFragment:parttype");
			}
		}
		// Inflation and initViews happen only on the first call, so the load task starts once per
		// fragment instance, and later calls reuse the same contentView.
		if (contentView == null) {
			contentView = (View) inflater.inflate(R.layout.fragment_kaizhi,
					null);
			mContext = inflater.getContext();
			rootLayout = new LinearLayout(getActivity());
			rootLayout.addView(contentView);

			initViews();
		} else {
			if (rootLayout != null) {
				// contentView must be detached from the old wrapper first, because Android will
				// not add a view that still has a parent.
				rootLayout.removeAllViews();
			}
			rootLayout = new LinearLayout(getActivity());
			rootLayout.addView(contentView);
		}
		return rootLayout;
	}
	
	public void initViews() {
		chartView = (ChartView) contentView.findViewById(R.id.yuan);
		chartView.setAntiAlias(true);
		chartView.setR(DensityUtil.dip2px(getActivity(), 120.0F));// 设置半径
		chartView.setStartAngle(0.0F);// 设置开始的弧度
		chartView.setChartViewListener(this);

		// The "item" argument must hold a KaizhiMsg. Its currency, status, time1 and time2 become
		// the request fields in fetchKaizhi.
		kaizhiMsg = (KaizhiMsg) args.getSerializable("item");
		
		TextView textView = (TextView) contentView.findViewById(R.id.how);
		textView.setText(kaizhiMsg.ClaimCurrency
				+ DecimalFormatUtil.formatDecimal(kaizhiMsg.ExpenseAmount));
		
		amountText = (TextView) contentView.findViewById(R.id.feiyong1);
		priceText = (TextView) contentView.findViewById(R.id.feiyong2);
		
		new KaizhiLoadTask("1", "1").execute((Void) null);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("SettingFragment:parttype", partType);
	}

	/**
	 * Reset and summed by parseResponse, then used as the divisor for each slice's share.
	 */
	float total = 0;

	class KaizhiLoadTask extends AsyncTask<Void, Void, HashMap<String, Object>> {

		String firstParam = "";
		String secondParam = "";

		public KaizhiLoadTask(String param1, String param2) {
			firstParam = param1;
			secondParam = param2;
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> result) {
			notifyResult(result);
		}

		/**
		 * A null map or any responseCode other than "0" sends 1004 instead of 1001.
		 */
		protected void notifyResult(HashMap<String, Object> map) {
			super.onPostExecute(map);
			ToastUtil.dismissProgress();
			if (map != null) {
				if ("0".equals(map.get("responseCode"))) {
					messageHandler.sendEmptyMessage(1001);
				} else {
					messageHandler.sendEmptyMessage(1004);
				}
			} else {
				messageHandler.sendEmptyMessage(1004);
			}
		}

		/**
		 * A response code of 0 maps to "0" and any other code maps to "1"; if the code is absent,
		 * obj keeps its default. A missing "results" array throws, and any failure while reading
		 * an entry, such as a non-numeric ExpenseAmount, discards the whole response by returning
		 * null.
		 */
		public Data parseResponse(String response) throws JSONException {
			Data data = new Data();
			JSONObject jobj = new JSONObject(response);
			if (jobj.has("responseCode")) {
				int rc = jobj.getInt("responseCode");
				data.obj = rc == 0 ? "0" : "1";
			}

			JSONArray jsonArray;
			jsonArray = jobj.getJSONArray("results");
			int len = jsonArray.length();
			total = 0;
			for (int i = 0; i < len; i++) {
				KaizhiMsg item = new KaizhiMsg();
				JSONObject rjobj = (JSONObject) jsonArray.getJSONObject(i);
				try {
					if (rjobj.has("ClaimCurrency")) {
						item.ClaimCurrency = rjobj.getString("ClaimCurrency");
					}
					if (rjobj.has("ExpenseAmount")) {
						item.ExpenseAmount = rjobj.getString("ExpenseAmount");
						total += Float.parseFloat(item.ExpenseAmount);
					}
					
					if (rjobj.has("R_RECORD_STATUS")) {
						item.R_RECORD_STATUS = rjobj.getString("R_RECORD_STATUS");
					}
					if (rjobj.has("STATIC_LOGO")) {
						item.STATIC_LOGO = rjobj.getString("STATIC_LOGO");
					}
					if (rjobj.has("TEMPLATE_TYPE_NAME")) {
						item.TEMPLATE_TYPE_NAME = rjobj.getString("TEMPLATE_TYPE_NAME");
					}
				} catch (Exception e) {
					return null;
				}
				data.list.add((KaizhiMsg) item);
			}
			return data;

		}

		@Override
		protected HashMap<String, Object> doInBackground(Void... arg0) {
			return fetchKaizhi(arg0);
		}

		/**
		 * The credentials are prefixed with "", so a null stored value is sent as the text "null".
		 */
		protected HashMap<String, Object> fetchKaizhi(Void... arg0) {
			List<NameValuePair> p = new ArrayList<NameValuePair>();
			p.add(new BasicNameValuePair("uid", ""
					+ PrefsUtil.getString("usernameid")));
			p.add(new BasicNameValuePair("pws", ""
					+ PrefsUtil.getString("usernamepws")));
			
			p.add(new BasicNameValuePair("currency", kaizhiMsg.ClaimCurrency));
			p.add(new BasicNameValuePair("status", kaizhiMsg.R_RECORD_STATUS));
			p.add(new BasicNameValuePair("period_start", kaizhiMsg.time1));
			p.add(new BasicNameValuePair("period_end", kaizhiMsg.time2));
			
			p.add(new BasicNameValuePair("active_uid", ""
					+ PrefsUtil.getString("usernameudid")));
			HashMap<String, Object> result = new HashMap<String, Object>();
			try {
				String response = HttpUtil.post(
						ApiPaths.downloadBillReportUrl, p);

				if (ShareApplication.debug)
					System.out.println("fkb_get_kaizhi:" + response);

				// If parseResponse returns null, reading rs.obj throws, the catch below handles
				// it, and the task yields null, which leads to message 1004.
				Data rs = parseResponse(response);

				// This field is written on the background thread. The handler only reads it after
				// message 1001 is posted.
				KaizhiFragment.this.data = rs;

				result.put("responseCode", rs.obj);
				return result;
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
				return null;
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}
		}

	}

	@Override
	public void onChartItemSelected(PieSlice slice) {
		// Shows the hidden detail panel. The percentage comes from progress times 100, e.g.
		// progress 0.3 gives 30.
		KaizhiFragment.this.contentView.findViewById(R.id.feiyong_view).setVisibility(0);
		amountText.setText(slice.getLabel()+ " " + DecimalFormatUtil.formatDecimal(slice.getProgress()*100+"")+"%");
		double s = Double.parseDouble(slice.getAmount()+"");

		DecimalFormat df = new DecimalFormat("#0.00");
		priceText.setText(df.format(s)+"元");
	}
}
