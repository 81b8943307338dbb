package com.minetia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.approve.model.MsgCount;
import com.minetia.bean.BadgeUtil;
import com.minetia.shunyu.R;
import com.prefs.PrefsUtil;
import com.tellevan.app.ShareApplication;

import java.util.List;

/**
 * 消息页: 待办、预警、审批、系统四个分类, 每个分类一页 ApproveMsgFragment, 分类标签上显示未读数量.
 * 标题和底部的选择、删除按钮交给当前页处理.
 */
public class MsgListFragment extends Fragment implements View.OnClickListener {

	/** 分类编号, 与 MsgCount.TypeCD 对应 */
	static final String[] TYPES = { "01", "02", "03", "04" };
	static final String[] NAMES = { "待办", "预警", "审批", "系统" };
	static final int[] ICONS_H = { R.drawable.msg_daiban_mark_h, R.drawable.msg_yujin_mark_h,
			R.drawable.msg_shengpi_mark_h, R.drawable.msg_xitong_mark_h };
	static final int[] ICONS_N = { R.drawable.msg_daiban_mark_n, R.drawable.msg_yujin_mark_n,
			R.drawable.msg_shengpi_mark_n, R.drawable.msg_xitong_mark_n };
	static final int[] ITEM_IDS = { R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4 };

	/** 正在显示的消息页, 供分类数量刷新使用 */
	private static MsgListFragment current;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	String partType = "";
	View rootView;
	ViewPager pager;
	private final ApproveMsgFragment[] pages = new ApproveMsgFragment[TYPES.length];
	private final ImageView[] indicators = new ImageView[TYPES.length];
	private final ImageView[] icons = new ImageView[TYPES.length];
	private final TextView[] labels = new TextView[TYPES.length];

	public static MsgListFragment newInstance(String partType) {
		MsgListFragment fragment = new MsgListFragment();
		Bundle args = new Bundle();
		args.putString("parttype", partType);
		fragment.setArguments(args);
		return fragment;
	}

	/** 按服务器返回的各分类数量更新标签, 并保存 */
	public static void updateCounts(final List<MsgCount> counts) {
		if (counts == null) {
			return;
		}
		int total = 0;
		for (MsgCount count : counts) {
			if (count.getTypeCD() != null) {
				PrefsUtil.putString("TypeCD" + count.getTypeCD() + PrefsUtil.getString("usernameid"),
						count.getTypeCount() == null ? "" : count.getTypeCount());
			}
			try {
				total += Integer.parseInt(count.getTypeCount());
			} catch (NumberFormatException e) {
			}
		}
		// 桌面图标角标显示未读总数
		BadgeUtil.setBadgeCount(ShareApplication.instance, total);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (current != null) {
					for (String type : TYPES) {
						current.showTypeCount(type);
					}
				}
			}
		});
	}

	/** 按保存的数量刷新一个分类的标签 */
	public static void refreshTypeCount(final String type) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (current != null) {
					current.showTypeCount(type);
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			partType = getArguments().getString("parttype", "");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_msg_list, container, false);
		((TextView) rootView.findViewById(R.id.title_title)).setText("消息");
		rootView.findViewById(R.id.title_time).setOnClickListener(this);
		rootView.findViewById(R.id.deleteBtn).setOnClickListener(this);
		rootView.findViewById(R.id.msgListOK).setOnClickListener(this);

		int[] indicatorIds = { R.id.msg_indicator_1, R.id.msg_indicator_2, R.id.msg_indicator_3, R.id.msg_indicator_4 };
		int[] iconIds = { R.id.msg_icon_1, R.id.msg_icon_2, R.id.msg_icon_3, R.id.msg_icon_4 };
		int[] labelIds = { R.id.msg_label_1, R.id.msg_label_2, R.id.msg_label_3, R.id.msg_label_4 };
		for (int i = 0; i < TYPES.length; i++) {
			rootView.findViewById(ITEM_IDS[i]).setOnClickListener(this);
			indicators[i] = (ImageView) rootView.findViewById(indicatorIds[i]);
			icons[i] = (ImageView) rootView.findViewById(iconIds[i]);
			labels[i] = (TextView) rootView.findViewById(labelIds[i]);
		}

		pager = (ViewPager) rootView.findViewById(R.id.pager);
		pager.setOffscreenPageLimit(TYPES.length - 1);
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return ApproveMsgFragment.newInstance(TYPES[position], TYPES[position]);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Object page = super.instantiateItem(container, position);
				pages[position] = (ApproveMsgFragment) page;
				return page;
			}

			@Override
			public int getCount() {
				return TYPES.length;
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		current = this;
		selectTab(0);
		for (String type : TYPES) {
			showTypeCount(type);
		}
		return rootView;
	}

	@Override
	public void onDestroyView() {
		if (current == this) {
			current = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("SettingFragment:parttype", partType);
	}

	/** 高亮选中的分类 */
	void selectTab(int position) {
		for (int i = 0; i < TYPES.length; i++) {
			boolean selected = i == position;
			indicators[i].setBackgroundColor(getResources().getColor(selected ? R.color.banner_color : R.color.huise_e1));
			icons[i].setBackgroundResource(selected ? ICONS_H[i] : ICONS_N[i]);
			labels[i].setTextColor(getResources().getColor(selected ? R.color.banner_color : R.color.huise));
		}
	}

	void showTypeCount(String type) {
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equals(type) && labels[i] != null) {
				String count = PrefsUtil.getString("TypeCD" + type + PrefsUtil.getString("usernameid"));
				boolean hasCount = count != null && count.length() > 0 && !"0".equals(count);
				labels[i].setText(hasCount ? NAMES[i] + "(" + count + ")" : NAMES[i]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// 选择、删除由当前页处理; 切换分类时当前页先清除选择
		ApproveMsgFragment page = pages[pager.getCurrentItem()];
		if (page != null) {
			page.onClick(v);
		}
		for (int i = 0; i < ITEM_IDS.length; i++) {
			if (v.getId() == ITEM_IDS[i]) {
				pager.setCurrentItem(i);
				selectTab(i);
			}
		}
	}
}
