/*
 * Shows the approval chain of one record as a list and lets the user pass or return it. The
 * Listitem stored under the "item" argument drives it: its title holds the JSON array that
 * parseJson turns into ApproveItem rows for getListItemview, its other and other1 set the header
 * text and whether pinlun_view shows, and its des and author are sent with the decision and
 * matched afterwards. The two buttons set approveResult and open a popup prefilled with a comment.
 * The popup's send_2 button starts ApproveThread, which posts the decision and, on success, marks
 * the local to-do row done and finishes the activity.
 */
package com.minetia.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.minetia.approve.util.SpeechToTextEditText;
import com.minetia.entity.DensityUtil;
import com.minetia.shunyu.R;
import com.minetia.image.LruImageCache;
import com.prefs.PrefsUtil;
import com.tellevan.app.ShareApplication;
import com.minetia.artivleactivity.BaseListFragment;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.dao.HttpUtil;
import com.tellevan.entity.Data;
import com.tellevan.entity.Entity;
import com.tellevan.entity.Listitem;
import com.tellevan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveFragment extends BaseListFragment<ApproveFragment.ApproveItem> implements View.OnClickListener {


	/**
	 * Filled by loadArguments from getArguments(). findView, getDataFromNet and ApproveThread each
	 * cast the "item" entry to Listitem.
	 */
	protected Bundle arguments;

	/**
	 * One approval node as built by parseJson. Every field defaults to "", so a key missing from
	 * the JSON leaves an empty string, which getListItemview tests to hide the matching view.
	 */
	class ApproveItem extends Entity {
		public String description = "";
		public String authAmount = "";
		public String guid = "";
		public String nodeGuid = "";
		public String approveTime = "";
		public String approveUser = "";
		public String arriveTime = "";
		public String bizId = "";
		public String nodeOrder = "";
		public String nodeStatus = "";
		public String userName = "";
		public String postName = "";
		public String photo = "";
	}

	/**
	 * Binds one node to a recycled or freshly inflated row. Each optional view's visibility is set
	 * in both branches because convertView may still carry another node's state.
	 */
	@Override
	public View getListItemview(View convertView, ApproveItem item, int position) {
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_shengpiarticle, null);
		} else {
			view = convertView;
		}
		TextView nameText = (TextView) view.findViewById(R.id.article_name);
		TextView postText = (TextView) view.findViewById(R.id.article_zhiwei);
		TextView descText = (TextView) view.findViewById(R.id.article_yijian);
		TextView timeText = (TextView) view.findViewById(R.id.article_time);
		TextView authText = (TextView) view.findViewById(R.id.article_quanxian);
		TextView statusText = (TextView) view.findViewById(R.id.article_zhuangtai);
		ImageView statusMark = (ImageView) view.findViewById(R.id.article_mark);
		ImageView userIcon = (ImageView) view.findViewById(R.id.article_icon);
		ImageView lineMark = (ImageView) view.findViewById(R.id.article_line_mark);

		// finance nodes get a shorter connector line
		if (item.userName.startsWith("财务")) {
			// Width 3 and height 30, against height 55 in the other branch.
			lineMark.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 3.0f),
					DensityUtil.dip2px(mContext, 30.0f)));
		} else {
			lineMark.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 3.0f),
					DensityUtil.dip2px(mContext, 55.0f)));
		}

		nameText.setText(item.userName);
		postText.setText(item.postName);
		descText.setText(item.description);
		timeText.setText(item.approveTime);
		authText.setText("权限:" + item.authAmount);

		if (item.postName.equals("")) {
			postText.setVisibility(View.GONE);
		} else {
			postText.setVisibility(View.VISIBLE);
		}
		if (item.description.equals("")) {
			descText.setVisibility(View.GONE);
		} else {
			descText.setVisibility(View.VISIBLE);
		}
		if (item.approveTime.equals("")) {
			timeText.setVisibility(View.GONE);
		} else {
			timeText.setVisibility(View.VISIBLE);
		}
		// Nodes whose user name starts with the finance prefix show no authority amount.
		if (item.userName.startsWith("财务")) {
			authText.setVisibility(View.GONE);
		} else {
			authText.setVisibility(View.VISIBLE);
		}
		// The connector line leads to the next node, so the last row hides it. With 3 nodes only
		// positions 0 and 1 show it.
		if (position == mData.list.size() - 1) {
			lineMark.setVisibility(View.GONE);
		} else {
			lineMark.setVisibility(View.VISIBLE);
		}

		// NodeStatusStr picks one of three looks: "-1" is returned (or not yet done for the two
		// finance kinds), "10" is in progress, and "20" is passed (or done for finance). Within a
		// finance node the longer prefix chooses the label.
		if (item.nodeStatus.equals("-1")) {
			if (item.userName.startsWith("财务核销")) {
				statusText.setText("未核销");
			} else if (item.userName.startsWith("财务支付")) {
				statusText.setText("未支付");
			} else {
				statusText.setText("退回\u3000");
			}
			statusText.setTextColor(getResources().getColor(R.color.shengpi_tuihui));
			statusMark.setBackgroundResource(R.drawable.btn_no_tongguo);
		} else if (item.nodeStatus.equals("10")) {
			statusMark.setBackgroundResource(R.drawable.btn_shengpi_wait);
			statusText.setText("审批中");
			statusText.setTextColor(getResources().getColor(R.color.shengpi_dengdai));
		} else if (item.nodeStatus.equals("20")) {
			if (item.userName.startsWith("财务核销")) {
				statusText.setText("已核销");
			} else if (item.userName.startsWith("财务支付")) {
				statusText.setText("已支付");
			} else {
				statusText.setText("通过\u3000");
			}
			statusText.setTextColor(getResources().getColor(R.color.shengpi_tongguo));
			statusMark.setBackgroundResource(R.drawable.btn_tonggou);
		}

		// Only photo paths containing "DocLib" are fetched, from the "usermyurl" preference, then
		// "/", then the path. For example, base B and path DocLib/a.jpg give B/DocLib/a.jpg. The
		// default icon shows while loading and on error, and the image is capped at 200 by 200.
		if (item.photo.indexOf("DocLib") > -1) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(userIcon, R.drawable.use_icon_img,
					R.drawable.use_icon_img);
			imageLoader.get(PrefsUtil.getString("usermyurl") + "/" + item.photo, listener, 200, 200);
			return view;
		}
		// Resets the icon so a recycled row does not keep a previous node's photo.
		userIcon.setImageResource(R.drawable.use_icon_img);
		return view;
	}

	/**
	 * Returns true regardless of item or position.
	 */
	@Override
	public boolean dealClick(ApproveItem item, int pos) {
		return true;
	}

	/**
	 * Adds delete-on-long-press only when mOldtype starts with "FAV_TAG"; other lists keep just
	 * the base listeners.
	 */
	@Override
	public void addListener() {
		super.addListener();
		if (mOldtype.startsWith("FAV_TAG")) {
			mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
					final Listitem entity = (Listitem) parent.getItemAtPosition(position);
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage("您确认要删除本条记录吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// ListView positions count header views, so the header count is
							// subtracted to index the adapter's items. The row leaves the list
							// first and then the listitemfa table, matched by its n_mark.
							mlistAdapter.items.remove(position - mListview.getHeaderViewsCount());
							mlistAdapter.notifyDataSetChanged();
							DatabaseManager.getInstance().delete("listitemfa", "n_mark=?", new String[] { entity.n_mark });
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
					// Returning false reports the long press as not consumed.
					return false;
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private LayoutInflater inflater;

	private PopupWindow popupWindow;
	private View sendView;
	private SpeechToTextEditText commentEditText;
	private TextView titleText;

	/**
	 * Builds the full-screen comment popup on each findView call. showApproveResult, onClick and
	 * ApproveThread rely on the commentEditText, titleText and popupWindow set here.
	 */
	public void initSendPopup() {
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sendView = inflater.inflate(R.layout.shengpi_send_item, null);
		commentEditText = (SpeechToTextEditText) sendView.findViewById(R.id.des);
		commentEditText.setIzBaseActivity(getActivity());
		titleText = (TextView) sendView.findViewById(android.support.v4.R.id.title);
		sendView.findViewById(R.id.send_1).setOnClickListener(this);
		sendView.findViewById(R.id.send_2).setOnClickListener(this);
		popupWindow = new PopupWindow(sendView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 设置背景图片
		popupWindow.setOutsideTouchable(true); // 触摸popupwindow外部，popupwindow会关闭
		// Focusable so the comment field can take keyboard input.
		popupWindow.setFocusable(true);
	}

	public void loadArguments() {
		arguments = getArguments();
	}

	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments and layout_id are both set before super.onCreateView runs, so they are in
		// place for whatever that call builds from them.
		loadArguments();
		layout_id = R.layout.list_loadmoresinglerlist_liaotian;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void findView() {
		super.findView();
		// Creates a new Volley queue and an ImageLoader with an LRU cache on each findView call;
		// getListItemview fetches node photos through imageLoader.
		requestQueue = Volley.newRequestQueue(getActivity());
		imageLoader = new ImageLoader(requestQueue, new LruImageCache());
		initSendPopup();
		// The header is inflated only once, so it survives repeated findView calls.
		if (headView == null) {
			headView = LayoutInflater.from(mContext).inflate(R.layout.shengpi_head_mark, null);
			TextView title = (TextView) headView.findViewById(android.support.v4.R.id.title);
			Listitem listitem = (Listitem) arguments.getSerializable("item");
			title.setText(listitem.other);
		}
		// pinlun_view is hidden when the item's other1 is "1" and shown otherwise.
		if (((Listitem) arguments.getSerializable("item")).other1.equals("1")) {
			mMain_layout.findViewById(R.id.pinlun_view).setVisibility(View.GONE);
		} else
			mMain_layout.findViewById(R.id.pinlun_view).setVisibility(View.VISIBLE);
		// item_send_1 returns the record (approveResult "false") and item_send_2 passes it
		// ("true"); see onClick.
		approveButton = mMain_layout.findViewById(R.id.item_send_1);
		sendButton = mMain_layout.findViewById(R.id.item_send_2);
		approveButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}

	View approveButton;
	View sendButton;
	View headView;

	/**
	 * Turns a JSON array of node objects into a Data whose list holds one ApproveItem per element,
	 * in order. An empty array yields an empty list. Each key is copied only when present. An
	 * exception inside one element is swallowed, so that element is still added with the fields
	 * read before it. A malformed array makes the JSONArray constructor throw JSONException, which
	 * is rethrown unchecked.
	 */
	@Override
	public Data parseJson(String result) {
		try {
			Data items = new Data();
			JSONArray jsonArray = new JSONArray(result);

			int length = jsonArray.length();

			for (int i = 0; i < length; i++) {
				ApproveItem item = new ApproveItem();

				JSONObject news = jsonArray.getJSONObject(i);
				try {
					if (news.has("ApproveDesc")) {
						item.description = news.getString("ApproveDesc");
					}

					if (news.has("ApproveGUID")) {
						item.guid = news.getString("ApproveGUID");
					}

					if (news.has("ApproveNodeGUID")) {
						item.nodeGuid = news.getString("ApproveNodeGUID");
					}

					if (news.has("ApproveTimeStr")) {
						item.approveTime = news.getString("ApproveTimeStr");
					}

					if (news.has("ApproveUser")) {
						item.approveUser = news.getString("ApproveUser");
					}

					if (news.has("ArriveTimeStr")) {
						item.arriveTime = news.getString("ArriveTimeStr");
					}

					if (news.has("BizID")) {
						item.bizId = news.getString("BizID");
					}

					if (news.has("NodeOrder")) {
						item.nodeOrder = news.getString("NodeOrder");
					}

					if (news.has("NodeStatusStr")) {
						item.nodeStatus = news.getString("NodeStatusStr");
					}

					if (news.has("UserName")) {
						item.userName = news.getString("UserName");
					}

					if (news.has("UserPostName")) {
						item.postName = news.getString("UserPostName");
					}

					if (news.has("UserPhoto")) {
						item.photo = news.getString("UserPhoto");
					}

					if (news.has("UserAuthAmount")) {
						item.authAmount = news.getString("UserAuthAmount");
					}

				} catch (Exception e) {
				}

				items.list.add(item);
			}
			return items;

		} catch (Throwable localThrowable) {
			throw rethrowUnchecked(localThrowable);
		}
	}

	/**
	 * Adds the stored credentials, plus the item's author as pay_apply_id when the item's other
	 * text starts with the capital-expense form name, or as bill_id otherwise.
	 */
	@Override
	public Data getDataFromNet(String paramString1, String paramString2, int paramInt1, int paramInt2, boolean paramBoolean, String paramString3) {

		Data data = null;
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();

		nvps.add(new BasicNameValuePair("uid", "" + PrefsUtil.getString("usernameid")));
		nvps.add(new BasicNameValuePair("pws", "" + PrefsUtil.getString("usernamepws")));
		nvps.add(new BasicNameValuePair("active_uid", "" + PrefsUtil.getString("usernameudid")));

		Listitem item1 = (Listitem) arguments.getSerializable("item");

		if (item1.other.startsWith("资本开支申请单"))

			nvps.add(new BasicNameValuePair("pay_apply_id", ((Listitem) arguments.getSerializable("item")).author));
		else
			nvps.add(new BasicNameValuePair("bill_id", ((Listitem) arguments.getSerializable("item")).author));
		String biz_cd = arguments.getString("biz_cd");
		// the approval list is parsed from the item's title rather than requested
		data = parseJson(item1.title);

		return data;
	}

	/**
	 * Returns a Listitem whose nid is "1" only when the response has upload_status equal to
	 * "true", and "0" otherwise. JSONObject.getString also renders a boolean true as "true". A
	 * response that is not a JSON object throws JSONException.
	 */
	public Listitem parseUploadStatus(String result) throws JSONException {
		Listitem item = new Listitem();
		JSONObject json = new JSONObject(result);
		if (json.has("upload_status") && json.getString("upload_status").equals("true"))
			item.nid = "1";
		else
			item.nid = "0";
		return item;
	}

	/**
	 * The decision ApproveThread sends: "true" passes and "false" returns. The two buttons set it
	 * before the popup opens.
	 */
	String approveResult = "true";

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.item_send_1:
			approveResult = "false";
			showApproveResult();
			break;

		case R.id.item_send_2:
			approveResult = "true";
			showApproveResult();

			break;

		case R.id.send_1:

			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}

			break;
		// Shows progress and posts on a new thread. ApproveThread dismisses the progress once it
		// has parsed a response.
		case R.id.send_2:

			ToastUtil.showProgress(mContext, "正在发送...");
			try {
				new ApproveThread().start();
			} catch (Exception e) {
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Prefills the comment with a default text for the chosen decision, sets the popup title to
	 * match, and shows the popup below the mark_1 view.
	 */
	private void showApproveResult() {

		if (approveResult.equals("true")) {
			commentEditText.setText("同意");
			titleText.setText(R.string.shenpi_pass);
		} else {
			commentEditText.setText("审批退回");
			titleText.setText(R.string.shenpi_deny);
		}

		popupWindow.showAsDropDown(mMain_layout.findViewById(R.id.mark_1));
	}

	/**
	 * Throws any Throwable, checked or not, without declaring it. T is inferred as
	 * RuntimeException at the call site and the cast is erased, so the original exception
	 * propagates unchanged. The RuntimeException return type only lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

	class ApproveThread extends Thread {
		public ApproveThread() {

		}

		@Override
		public void run() {

			// approveResult and the comment text are read when the thread runs, after send_2 was
			// pressed.
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
			nvps.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
			nvps.add(new BasicNameValuePair("active_uid", "" + PrefsUtil.getString("usernameudid")));
			nvps.add(new BasicNameValuePair("approve_node", ((Listitem) arguments.getSerializable("item")).des));
			nvps.add(new BasicNameValuePair("approve_desc", commentEditText.getText().toString()));
			nvps.add(new BasicNameValuePair("approve_result", approveResult));

			try {
				String result = HttpUtil.post(ApiPaths.uploadApproveUrl, nvps);
				if (ShareApplication.debug)
					System.out.println("审批情况:" + result);
				Listitem uploadStatus = parseUploadStatus(result);

				ToastUtil.dismissProgress();
				if (uploadStatus != null && uploadStatus.nid.equals("1")) {
					ToastUtil.show("审批成功");
					// Single quotes in the author are doubled so it can sit inside the quoted
					// BizCD literal of the count query; a'b becomes a''b.
					String bizCd = String.valueOf(((Listitem) arguments.getSerializable("item")).author).replace("'", "''");
					if (DatabaseManager.getInstance().count("TodoItem", "BizCD='" + bizCd + "'") > 0) {
						DatabaseManager.getInstance().update("TodoItem", "BizCD", ((Listitem) arguments.getSerializable("item")).author, "R_RECORD_STATUS",
								"1");
					}
					getActivity().setResult(902);

					getActivity().finish();

				} else {
					ToastUtil.show("审批失败");
				}

			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show("审批失败");
			}
		}

	}

}
