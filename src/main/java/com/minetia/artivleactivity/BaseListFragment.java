package com.minetia.artivleactivity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.minetia.shunyu.R;
import com.tellevan.entity.Data;
import com.tellevan.entity.Entity;
import com.tellevan.util.ToastUtil;

import org.json.JSONException;

/**
 * 分页列表Fragment：加载layout_id布局，先读本地缓存再刷新，滚动到底部时加载下一页。
 *
 * Loading runs off the main thread (RefreshTask, or a thread for the first page and for each
 * further page). Results reach the list through mHandler:
 * 1000 refresh loaded (mData replaces the rows), 1001 next page loaded (mData is appended),
 * 1002 no further page, 1004 request failed, 1006 more pages may follow,
 * 1007 data error with the text in msg.obj, 15 refresh returned no rows.
 */
public abstract class BaseListFragment<T extends Entity> extends ArticleListContract<T> {

	public Context mContext;
	/**
	 * 由layout_id加载的根视图
	 */
	public View mMain_layout;
	public ListView mListview;
	public ListAdapter mlistAdapter;

	/**
	 * 布局，必须包含 list_id_list(ListView)、loading、laoding_no_date；子类在onCreateView里先设置
	 */
	public int layout_id = R.layout.list_loadmoresinglerlist;

	/**
	 * 加载中
	 */
	public View mLoading;
	/**
	 * 暂无数据
	 */
	public View mLoading_nodate;

	/**
	 * A page with fewer rows than this is taken as the last one.
	 */
	public int mFooter_limit = 20;

	/**
	 * Size of a header image: full width, half as high.
	 */
	public LinearLayout.LayoutParams mHeadIconParams;

	private View mHeadView;
	private View mFooter;
	private View mFooterProgress;
	private TextView mFooterText;

	private static final int STATE_MORE = 1;
	private static final int STATE_LOADING = 2;
	private static final int STATE_NO_MORE = 3;
	/**
	 * 加载更多状态
	 */
	private int loadMoreState = STATE_NO_MORE;

	public Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The view may already be gone when a late load finishes.
			if (mMain_layout == null) {
				return;
			}
			switch (msg.what) {
			case 1000:
				// 刷新：用mData重建适配器
				mlistAdapter = null;
				update();
				break;
			case 1001:
				// 下一页：追加mData
				update();
				break;
			case 1002:
				isloading = false;
				mLoading.setVisibility(View.GONE);
				loadMoreState = STATE_NO_MORE;
				if (mFooter != null) {
					mFooterProgress.setVisibility(View.GONE);
					mFooterText.setText(R.string.list_no_more);
				}
				showNoData();
				break;
			case 1006:
				loadMoreState = STATE_MORE;
				if (mFooter != null) {
					mFooterProgress.setVisibility(View.VISIBLE);
					mFooterText.setText(R.string.loading);
				}
				break;
			case 15:
				// 刷新没有数据：清空列表
				isloading = false;
				mLoading.setVisibility(View.GONE);
				loadMoreState = STATE_NO_MORE;
				if (mlistAdapter != null && mlistAdapter.items != null) {
					mlistAdapter.items.clear();
					mlistAdapter.notifyDataSetChanged();
				}
				if (mFooter != null) {
					mFooterProgress.setVisibility(View.GONE);
					mFooterText.setText(R.string.list_no_more);
				}
				showNoData();
				break;
			case 1004:
				isloading = false;
				mLoading.setVisibility(View.GONE);
				loadMoreState = STATE_MORE;
				ToastUtil.show(ToastUtil.isNetworkAvailable(mContext) ? R.string.server_error : R.string.network_error);
				showNoData();
				break;
			case 1007:
				isloading = false;
				mLoading.setVisibility(View.GONE);
				loadMoreState = STATE_MORE;
				if (msg.obj != null) {
					ToastUtil.show(msg.obj.toString());
				}
				showNoData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mContext == null) {
			mContext = getActivity();
		}
		// A new view gets a new adapter, header and footer.
		mlistAdapter = null;
		mHeadView = null;
		mFooter = null;
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		mHeadIconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width / 2);
		mMain_layout = inflater.inflate(layout_id, container, false);
		findView();
		addListener();
		initData();
		return mMain_layout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onResume() {
		super.onResume();
		resumeAction();
	}

	/**
	 * 查找视图，并放一个表头占位（列表位置从表头算起）
	 */
	public void findView() {
		mListview = (ListView) mMain_layout.findViewById(R.id.list_id_list);
		mLoading = mMain_layout.findViewById(R.id.loading);
		mLoading_nodate = mMain_layout.findViewById(R.id.laoding_no_date);
		mLoading.setVisibility(View.VISIBLE);
		mLoading_nodate.setVisibility(View.GONE);
		mHeadView = getEmptyHeadView(null, 0);
		mListview.addHeaderView(mHeadView, null, false);
	}

	/**
	 * 点击行、滚动到底部加载更多
	 */
	public void addListener() {
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position);
				// The header and the footer carry no item.
				if (item != null) {
					dealClick((T) item, position);
				}
			}
		});
		mListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (mlistAdapter != null && mlistAdapter.getCount() > 0 && !isloading
						&& loadMoreState == STATE_MORE && firstVisibleItem + visibleItemCount >= totalItemCount) {
					startLoadMore();
				}
			}
		});
	}

	private void startLoadMore() {
		isloading = true;
		loadMoreState = STATE_LOADING;
		new Thread() {
			@Override
			public void run() {
				loadMore();
			}
		}.start();
	}

	/**
	 * 首次加载：本地有数据先显示本地的，否则刷新
	 */
	public void initData() {
		isloading = true;
		new Thread() {
			@Override
			public void run() {
				String key = mOldtype;
				try {
					Data d = getDataFromDB(mOldtype, mPage, mLength, mParttype);
					if (d != null && d.list != null && d.list.size() > 0) {
						if (!mOldtype.equals(key)) {
							return;
						}
						mData = d;
						fillHead();
						onDataLoadComplete(d, true);
					} else {
						reFlush();
					}
				} catch (Exception e) {
					e.printStackTrace();
					onDataError(e);
				} finally {
					isloading = false;
				}
			}
		}.start();
	}

	/**
	 * 下拉或切换条件后刷新
	 */
	public void onRefresh() {
		new RefreshTask().execute("refulsh");
	}

	/**
	 * 从第一页重新加载（在后台线程执行）
	 */
	public void reFlush() {
		String key = mOldtype;
		try {
			mPage = 1;
			isloading = true;
			Data d = getDataFromNet(mUrltype, mOldtype, mPage, mLength, true, mParttype);
			// 加载期间类型变了，结果属于别的列表
			if (!mOldtype.equals(key)) {
				return;
			}
			if (d != null && d.list != null && d.list.size() > 0) {
				mData = d;
				fillHead();
				onDataLoadComplete(d, true);
			} else {
				if (d != null && d.list != null) {
					mData = d;
				}
				mHandler.sendEmptyMessage(15);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onDataError(e);
		} finally {
			isloading = false;
		}
	}

	/**
	 * 加载下一页（在后台线程执行）：本地有整页就用本地的，否则取网络
	 */
	public void loadMore() {
		mPage++;
		String key = mOldtype;
		try {
			Data d = getDataFromDB(mOldtype, mPage, mLength, mParttype);
			if (d != null && d.list != null && d.list.size() >= mLength) {
				mData = d;
				mHandler.sendEmptyMessage(1001);
				return;
			}
			d = getDataFromNet(mUrltype, mOldtype, mPage, mLength, false, mParttype);
			if (d != null && d.list != null && d.list.size() > 0) {
				if (mOldtype.equals(key)) {
					mData = d;
					onDataLoadComplete(mData, false);
				}
			} else {
				mHandler.sendEmptyMessage(1002);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onDataError(e);
		} finally {
			isloading = false;
		}
	}

	/**
	 * 回到页面时，已显示过的列表重新加载
	 */
	public void resumeAction() {
		if (mlistAdapter != null) {
			initData();
		}
	}

	/**
	 * 数据加载完成，交给主线程显示
	 */
	public void onDataLoadComplete(Data data, boolean isRefresh) {
		mData = data;
		mHandler.sendEmptyMessage(isRefresh ? 1000 : 1001);
	}

	/**
	 * 加载出错，交给主线程提示
	 */
	public void onDataError(Exception e) {
		Message msg = new Message();
		if (e instanceof JSONException) {
			msg.what = 1007;
			// 类型转换、数据不完整这类解析错误换成统一的提示
			if (e.getMessage() != null && (e.getMessage().indexOf("cannot be converted") != -1
					|| e.getMessage().indexOf("End of input") != -1)) {
				msg.obj = mContext.getResources().getString(R.string.data_type_error);
			} else {
				msg.obj = e.getMessage();
			}
		} else {
			msg.what = 1004;
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * 把mData显示到列表（主线程）：第一页建适配器，之后追加
	 */
	public void update() {
		initfooter();
		mLoading.setVisibility(View.GONE);
		if (mData != null) {
			onupdate(mData);
			isloading = false;
			if (mlistAdapter == null) {
				mlistAdapter = new ListAdapter(mData.list, mParttype);
				mListview.setAdapter(mlistAdapter);
			} else {
				mlistAdapter.addData(mData.list);
			}
			if (mData.list.size() < mFooter_limit) {
				mHandler.sendEmptyMessage(1002);
				return;
			}
			mHandler.sendEmptyMessage(1006);
		}
	}

	/**
	 * 显示前：有数据时隐藏“暂无数据”
	 */
	public void onupdate(Data data) {
		if (data.list != null && data.list.size() > 0) {
			mLoading_nodate.setVisibility(View.GONE);
		}
	}

	/**
	 * 列表底部的“加载更多”，第一次调用时加到列表上
	 */
	public void initfooter() {
		if (mFooter == null) {
			mFooter = LayoutInflater.from(mContext).inflate(R.layout.footer, null);
			mFooterProgress = mFooter.findViewById(R.id.footer_pb);
			mFooterText = (TextView) mFooter.findViewById(R.id.footer_text);
			mListview.addFooterView(mFooter, null, false);
		}
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterText.setText(R.string.loading);
	}

	/**
	 * 用mData.obj（如果有）填充表头（可在后台线程调用）
	 */
	public void fillHead() {
		mHandler.post(new Runnable() {

			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (mListview == null || mData == null || !(mData.obj instanceof Entity)) {
					return;
				}
				View head = getHeadView((T) mData.obj);
				if (head != null && head != mHeadView) {
					mListview.removeHeaderView(mHeadView);
					mListview.addHeaderView(head, null, false);
					mHeadView = head;
				}
			}
		});
	}

	/**
	 * 有表头数据时的表头，没有表头时返回null
	 */
	public View getHeadView(T item) {
		return null;
	}

	/**
	 * 没有表头数据时的占位表头
	 */
	public View getEmptyHeadView(Object item, int height) {
		View view = new View(mContext);
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
		return view;
	}

	private void showNoData() {
		boolean empty = mlistAdapter == null || mlistAdapter.getCount() == 0;
		mLoading_nodate.setVisibility(empty ? View.VISIBLE : View.GONE);
	}

	/**
	 * 后台刷新（参数取Object：原始类型的子类调用execute时传入的是Object[]）
	 */
	public class RefreshTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			reFlush();
			return null;
		}
	}
}
