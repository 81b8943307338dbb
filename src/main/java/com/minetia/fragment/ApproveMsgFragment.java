/*
 * Shows one category of approval messages as a paged list, with a multi-select delete mode and
 * taps that open the matching document. Loading, counting and removing are all delegated to the
 * presenter held in approveService, which is null until setPresenter runs, so no load may start
 * before the presenter has registered. getDataFromNet ignores its arguments: it asks for fresh
 * counts, then returns whatever data the presenter holds at that moment. Selection state lives in
 * three fields: a flag plus two parallel comma-terminated strings of message ids and list
 * positions. Every removal path ends in onMsgRemoved, which clears the selection and reloads page
 * 0.
 */
package com.minetia.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.minetia.approve.model.MsgCount;
import com.minetia.approve.presenter.ApproveContract;
import com.minetia.approve.presenter.ApprovePresenter;
import com.minetia.artivleactivity.BaseListFragment;
import com.minetia.bean.MsgItem;
import com.minetia.bean.TodoItem;
import com.minetia.image.ImageOptions;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.part_asynctask.MessageConfirmThread;
import com.minetia.shunyu.R;
import com.prefs.PrefsUtil;
import com.tellevan.util.ToastUtil;
import com.tellevan.entity.Data;
import com.tellevan.entity.Entity;

import java.util.List;

import org.json.JSONException;

@SuppressLint("ResourceAsColor")
public class ApproveMsgFragment extends BaseListFragment implements View.OnClickListener, ApproveContract.Presenter {

	/**
	 * Presenter-side service behind every list, count and remove call; assigned only through
	 * setPresenter.
	 */
	private ApproveContract.View2 approveService;

	public ApproveMsgFragment() {
		// The presenter is built only for its side effect; it is assumed to register itself
		// through setPresenter, and approveService stays null until it does.
		new ApprovePresenter(this);
	}

	public static ApproveMsgFragment newInstance(String oldtype, String parttype) {
		// The type codes go straight to initType together with the fixed third argument "x".
		ApproveMsgFragment k = new ApproveMsgFragment();
		k.initType(oldtype, parttype, "x");
		return k;
	}

	public void setPresenter(ApproveContract.View2 approveService) {
		this.approveService = approveService;
	}

	/** 加载更多 */
	@Override
	public void loadMore() {
		// The page counter is bumped before the request and the sent value is one higher still,
		// e.g. mPage 0 becomes 1 and "2" is passed to loadList.
		mPage++;
		loadList((mPage + 1) + "");
	}

	/**
	 * The second argument is sent as given: onRefresh passes "1" and loadMore passes a page
	 * number.
	 */
	private void loadList(String isShow) {
		String b1 = mParttype;
		String b2 = isShow;
		String b3 = mLength + "";

		approveService.loadApproveList(b1, b2, b3);

	}

	@Override
	public void addListener() {
		super.addListener();
		// Each time listeners are attached, paging restarts at page 0.
		mPage = 0;
		// Returning true marks the long press as handled. On "是" the server confirmation is sent
		// by MailID on a separate thread, and the row is removed through the presenter by MsgID
		// and position.
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				try {
					// If the row is not a MsgItem the cast throws, and the outer catch drops it
					// with no dialog.
					final MsgItem e = (MsgItem) parent.getItemAtPosition(position);
					try {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
						.setIcon(null).setMessage("是否删除单据 ")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 服务器删除
								new MessageConfirmThread(mContext, e.MailID, null).start();
								// ui删除显示
								approveService.removeMsg(e.MsgID, position + "");
								
							}
						}).setNegativeButton("否", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						builder.create().show();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} catch (Exception e) {
				}
				return true;
			}
		});
	}
	public void reloadService() {
		// Counts come back asynchronously through onMsgCountLoaded.
		approveService.loadMsgCount();
	}
	
	
	
	//刷新分类的未读消息数量
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The message content is ignored; any message refreshes the unread count of this
			// fragment's mOldtype.
			MsgListFragment.refreshTypeCount(mOldtype);

		}
	};
	/** 页面被显示的时候 */
	@Override
	public void onDataLoaded() {
		// Page 0 is handed to RefreshTask and returns at once, so isloading is only cleared here
		// for later pages. For those pages, a null or empty result sends 1002 instead of
		// completing the load.
		if (mPage == 0) {
			new RefreshTask().execute(new String[]{"refulsh"});
			return;
		} else {
			Data localData = getDataFromNet(mUrltype, mOldtype, mPage, mLength, false, mParttype);
			if (localData != null && localData.list != null && localData.list.size() > 0) {
				mData = localData;
				onDataLoadComplete(mData, false);
			} else {
				mHandler.sendEmptyMessage(1002);
			}
		}
		isloading = false;
	}
	public ImageLoader imageLoader;
	public DisplayImageOptions displayOptions;

	/** 初始化 */
	@Override
	public void findView() {
		super.findView();
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageOptions.createDisplayOptions();
	}

	/** 装载数据 */
	@Override
	public Data getDataFromNet(String urltype, String oldtype, int page, int length, boolean refulsh, String parttype) {
		
		// Every data read also re-requests the unread counts.
		reloadService();
		Data result = approveService.getData();
		return result;
	}

	/** 绑订每个 */
	@Override
	public View getListItemview(View v, Object entity, int type) {
		// Both overloads route to bindItemView; any entity that is not a MsgItem fails the cast.
		return bindItemView(v, (MsgItem) entity, type);
	}

	/**
	 * Toggled by deleteBtn or title_time in onClick, and cleared after a removal.
	 */
	private boolean isSelecting = false;
	/**
	 * Comma-terminated lists such as "12,15," and "3,7,". The n-th id belongs to the n-th
	 * position, and both are edited together.
	 */
	private String selectedIds = "";
	private String selectedPositions = "";

	@Override
	public View getListItemview(View v, Entity entity, int type) {
		return bindItemView(v, (MsgItem) entity, type);
	}

	public View bindItemView(View v, final MsgItem item, final int position) {
		// Category "03" uses one row layout and every other category the "_s" variant; a passed-in
		// view is reused as is.
		if (mOldtype.equals("03")) {
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				v = inflater.inflate(R.layout.listitem_main_tongzi, null);
			}
		} else {
			if (v == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				v = inflater.inflate(R.layout.listitem_main_tongzi_s, null);
			}
		}

		TextView title = (TextView) v.findViewById(R.id.listitem_title);
		TextView des = (TextView) v.findViewById(R.id.listitem_des);
		TextView timestr = (TextView) v.findViewById(R.id.listitem_time);
		ImageView imageView = (ImageView) v.findViewById(R.id.listitem_icon);
		ImageView listitem_tongbu_img = (ImageView) v.findViewById(R.id.listitem_tongbu_img);
		ImageView listitem_delete = (ImageView) v.findViewById(R.id.list_item_delete);
		if (isSelecting) {
			listitem_delete.setVisibility(View.VISIBLE);
		} else {
			listitem_delete.setVisibility(View.GONE);
		}

		// Same whole-entry match as toggleSelection. With selectedIds "12,15," the search is in
		// ",12,15,", so MsgID 5 looks for ",5," and stays unchecked.
		listitem_delete.setImageResource(("," + selectedIds).contains("," + item.MsgID + ",") ? R.drawable.check_true : R.drawable.check_false);
		listitem_tongbu_img.setVisibility(View.GONE);
		String time = "";
		// For type "01" the time is put before the description and the separate time label is left
		// empty; other types show "-" plus the time.
		if (!item.MsgType.equals("01")) {
			des.setText(item.MsgDesc);
			title.setText(item.MsgTitle);
			time = "-" + item.MsgTimeStr;
		} else {
			des.setText(item.MsgTimeStr + " " + item.MsgDesc);
			title.setText(item.MsgTitle);
		}
		timestr.setText(time);
		// The image URL is the stored "usermyurl" base plus "/DocLib/" plus the item's relative
		// ImagePath.
		imageLoader.displayImage(PrefsUtil.getString("usermyurl") + "/DocLib/" + item.ImagePath, imageView, displayOptions);
		return v;
	}

	@Override
	public boolean dealClick(Entity entity, int type) {
		return onItemChosen((MsgItem) entity, type);
	}

	/**
	 * A null item is reported as handled without doing anything.
	 */
	public boolean onItemChosen(MsgItem item, int position) {
		if (item == null) {
			return true;
		}

		if (isSelecting) {
			return toggleSelection(item, position);
		}
		return openDetail(item, position);
	}

	private boolean toggleSelection(MsgItem item, int position) {
		// entries are matched whole (with the commas around them), so "5," does not match inside "15,"
		if (("," + selectedIds).contains("," + item.MsgID + ",")) {
			// Removal example: selectedIds "12,15,", MsgID 15 gives ",12,15,", then ",12," after
			// the replace, and "12," after substring(1). The position list is edited the same way.
			selectedIds = ("," + selectedIds).replace("," + item.MsgID + ",", ",").substring(1);
			selectedPositions = ("," + selectedPositions).replace("," + position + ",", ",").substring(1);
		} else {
			// Appending keeps the trailing comma, which the whole-entry match relies on.
			selectedIds = selectedIds + item.MsgID + ",";
			selectedPositions = selectedPositions + position + ",";
		}
		if (mlistAdapter != null) {
			mlistAdapter.notifyDataSetChanged();
		}
		return true;
	}

	/**
	 * The BizCD prefix (TA, CA, CR, DS, DC, EC) picks the table name and title. mParttype "03"
	 * picks the 已审批 title and any other value 未审批. An unknown prefix leaves both empty.
	 */
	private boolean openDetail(MsgItem item, int position) {
		Intent i = new Intent();
		String title = "";
		String TableName = "";
		if (item.BizCD.startsWith("TA")) {
			// 出差申请
			if (mParttype.equals("03")) {
				TableName = "T_TravelApplyMst";
				title = "出差申请-已审批";
			} else {
				TableName = "T_TravelApplyMst";
				title = "出差申请-未审批";
			}
		} else if (item.BizCD.startsWith("CA")) {
			// 现金预支
			if (mParttype.equals("03")) {
				TableName = "T_PreCashApplyMst";
				title = "现金预支-已审批";
			} else {
				TableName = "T_PreCashApplyMst";
				title = "现金预支-未审批";
			}
		} else if (item.BizCD.startsWith("CR")) {
			// 预支还款
			if (mParttype.equals("03")) {
				TableName = "T_BackCashApplyMst";
				title = "预支还款-已审批";
			} else {
				TableName = "T_BackCashApplyMst";
				title = "预支还款-未审批";
			}
		} else if (item.BizCD.startsWith("DS")) {
			// 日常开支申请
			if (mParttype.equals("03")) {
				TableName = "T_DailyApplyMst";
				title = "日常开支申请-已审批";
			} else {
				TableName = "T_DailyApplyMst";
				title = "日常开支申请-未审批";
			}
		} else if (item.BizCD.startsWith("DC")) {
			// 日常费用报销
			if (mParttype.equals("03")) {
				TableName = "T_DailyExpenseApplyMst";
				title = "日常费用报销-已审批";
			} else {
				TableName = "T_DailyExpenseApplyMst";
				title = "日常费用报销-未审批";
			}
		} else if (item.BizCD.startsWith("EC")) {
			// 出差费用报销单
			if (mParttype.equals("03")) {
				TableName = "T_ExpenseApplyMst";
				title = "出差费用报销单-已审批";
			} else {
				TableName = "T_ExpenseApplyMst";
				title = "出差费用报销单-未审批";
			}
		}
		i.putExtra("title", title);

		if (mParttype.equals("01")) {
			TodoItem item2 = new TodoItem();
			item2.BizCD = item.BizCD;
			item2.ApproveName = TableName;
			item2.R_RECORD_STATUS = "0";
			try {
				i.setClass(mContext, KaizhiArticleActivity.class);
				i.putExtra("BUNDLE_KEY_PAGE", 106);
				i.putExtra("mode", "see");
				i.putExtra("typemark", "shengpi");
				i.putExtra("item", item2);
				i.putExtra("biz_type", item2.ApproveName);
				startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show("暂无对应数据");
			}
		} else {
			try {
				TodoItem item2 = new TodoItem();
				item2.BizCD = item.BizCD;

				i.setClass(mContext, KaizhiArticleActivity.class);
				i.putExtra("BUNDLE_KEY_PAGE", 106);
				i.putExtra("typemark", "liusui");
				i.putExtra("item", item2);
				i.putExtra("mode", "see");
				startActivity(i);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show("暂无对应数据");
			}
		}
		try {
			// The message is removed from the list even when starting the activity failed.
			approveService.removeMsg(item.MsgID, position + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void initData() {
		super.initData();
	}

	/** 请求数据 */
	@Override
	public void onRefresh() {
		// A refresh restarts at page 0 and sends "1" as the page argument.
		mPage = 0;
		loadList("1");
	}

	/** 发生点击事件触发的操作 */
	@Override
	public void onClick(View v) {
		// Leaving selection mode empties both lists. Redrawing shows or hides the checkboxes on
		// every row.
		if (v.getId() == R.id.deleteBtn || v.getId() == R.id.title_time) {
			isSelecting = !isSelecting;
			if (!isSelecting) {
				selectedIds = "";
				selectedPositions = "";
			}
			if (mlistAdapter != null) {
				mlistAdapter.notifyDataSetChanged();
			}
		} else if (v.getId() == R.id.msgListOK && !TextUtils.isEmpty(selectedIds)) {
			// The whole id and position lists go in one call; the selection is cleared later, in
			// onMsgRemoved.
			approveService.removeMsg(selectedIds, selectedPositions);
		} else if (v.getId() == R.id.msgListOK || v.getId() == R.id.item_1 || v.getId() == R.id.item_2 || v.getId() == R.id.item_3 || v.getId() == R.id.item_4) {
			isSelecting = false;
			selectedIds = "";
			selectedPositions = "";
			if (mlistAdapter != null) {
				mlistAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onMsgRemoved(String ids) {
		// The ids argument is not read; any completed removal resets the selection and reloads
		// page 0.
		isSelecting = false;
		selectedIds = "";
		selectedPositions = "";
		onRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		onRefresh();
	}

	@Override
	public void onMsgCountLoaded(List<MsgCount> counts) {
		// Counts are forwarded to MsgListFragment's static updateCounts.
		MsgListFragment.updateCounts(counts);
	}

	@Override
	public void reFlush() {

		// Synchronous reload of page 0, with isloading held true until the finally block. An empty
		// but non-null list still replaces mData before message 15 is sent; a null result leaves
		// mData as it was.
		String urlSufix = mOldtype;
		try {
			mPage = 0;
			isloading = true;
			Data localData = getDataFromNet(mUrltype, mOldtype, mPage, mLength, true, mParttype);
			if (localData != null && localData.list != null && localData.list.size() > 0) {
				mData = localData;
				fillHead();
				onDataLoadComplete(localData, true);
			} else {
				if (localData != null && localData.list != null && localData.list.size() == 0) {
					mData = localData;
				}
				mHandler.sendEmptyMessage(15);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			// A JSONException becomes 1007 with a text: "cannot be converted" or "End of input"
			// map to the data_type_error string, and other texts are passed as they are. Any other
			// exception becomes 1004 with no text.
			if (e instanceof JSONException) {
				message.what = 1007;
				String errMsg = "";
				if (e.getMessage() == null) {
					errMsg = e.getMessage();
				} else if (e.getMessage().indexOf("cannot be converted") != -1) {
					errMsg = mContext.getResources().getString(R.string.data_type_error);
				} else if (e.getMessage().indexOf("End of input") != -1) {
					errMsg = mContext.getResources().getString(R.string.data_type_error);
				} else {
					errMsg = e.getMessage();
				}
				message.obj = errMsg;
				mHandler.sendMessage(message);
			} else {
				message.what = 1004;
				mHandler.sendMessage(message);
			}
		} finally {
			isloading = false;
		}
	}
	
	
	@Override
	public void resumeAction() {
		// initData is rerun only after the adapter exists.
		if(mlistAdapter!=null)
		{
			mParttype.startsWith("FAV_TAG");
			this.initData();
		}
	}
}
