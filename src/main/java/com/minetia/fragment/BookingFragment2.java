/*
 * Shows a travel-booking screen around a 3D carousel of six entries. The carousel index sets the
 * subtitle and decides which page each button or tap opens. A tap on a carousel item waits 400 ms,
 * then either opens an in-app booking page or a web page carrying a CtripRequest; which one
 * depends on the first stored user's CtripCardType. The root view is inflated and wired once and
 * then rewrapped in a new container each time the fragment's view is recreated.
 */
package com.minetia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.bean.CtripRequest;
import com.minetia.bean.UserItem;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.part_activiy.CtripWebArticleActivity;
import com.minetia.part_activiy.My_Travelbooking_List_Activity;
import com.minetia.shunyu.R;
import com.minetia.view.Rotate3DCircleLayoutNew;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.DatabaseManager;

import java.util.ArrayList;

/**
 * 差旅预订
 */
public class BookingFragment2 extends Fragment implements View.OnClickListener {

	/**
	 * Bundle key under which savedTag is saved.
	 */
	public static final String TAG = "Main_Part_yudingFragment";
	String savedTag = "";
	Handler handler = new Handler();
	View rootView;
	LinearLayout layoutContainer;
	Context context;
	ArrayList<UserItem> userItems;
	UserItem currentUserItem;
	/**
	 * Read when the fragment is constructed through the application instance. checkTitles feeds
	 * the subtitle and checkTitlesAlt the titles passed to the opened pages; both are indexed by
	 * carousel position 0 to 5.
	 */
	String[] checkTitles = ShareApplication.instance.getResources().getStringArray(R.array.travel_check_title_list);
	String[] checkTitlesAlt = ShareApplication.instance.getResources().getStringArray(R.array.travel_check_title_lists);
	TextView secondTitleView;

	public BookingFragment2() {
	}

	public static BookingFragment2 newInstance(String tag) {
		BookingFragment2 bookingFragment = new BookingFragment2();
		return bookingFragment;
	}

        /**
         * Set by the carousel's scroll listener and read by sy_img_btn_1.
         */
        private int currentIndex=0;
	public void initViews() {
		// 以下是3D转盘
		final Rotate3DCircleLayoutNew rotatelayout = (Rotate3DCircleLayoutNew) rootView.findViewById(R.id.rotatelayout);
		secondTitleView = (TextView) rootView.findViewById(R.id.second_title);
		// Title for index 0, shown until the first scroll callback.
		secondTitleView.setText(checkTitles[0]);
		rootView.findViewById(R.id.title_back).setOnClickListener(this);
		rootView.findViewById(R.id.title_btn_right).setOnClickListener(this);
		rotatelayout.setOnScrollChangeListener(new Rotate3DCircleLayoutNew.OnItemSelectedListener() {

			@Override
			public void onItemSelected(int index) {
				
				secondTitleView.setText(checkTitles[index]);
				currentIndex=index;
			}
		});
		// If the user table is empty or the query throws, currentUserItem stays null and the later
		// CtripCardType checks treat it as a card type other than "0".
		try {
			userItems = DatabaseManager.getInstance().query(UserItem.class.getSimpleName(), UserItem.class);
			currentUserItem = userItems.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		rotatelayout.setOnItemClickListener(new Rotate3DCircleLayoutNew.OnItemClickListener() {
			@Override
			public void onItemClick(final int index) {
				// Navigation runs 400 ms after the tap.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						final CtripRequest item = new CtripRequest();
						item.business_type = "1";

						Intent mIntent;
						item.book_order_no = "NOTNEED";
						item.business_type = "1";
						item.action_type = "1";

						// Fills trip_book_type for indices 0 to 4: 0 gives "03", 1 "01", 2 "05", 3
						// "02", 4 "04"; any other index leaves it unset.
						switch (index) {
						case 0:
							item.trip_book_type = "03";
							break;
						case 1:
							item.trip_book_type = "01";
							break;
						case 2:
							item.trip_book_type = "05";
							break;
						case 3:
							item.trip_book_type = "02";
							break;
						case 4:
							item.trip_book_type = "04";
							break;
						}

						// Index 5 always opens page 108. Other indices open page 109 when the card
						// type is "0". Otherwise they start the web page with the request and
						// return, because that activity is already started.
						switch (index) {
						case 5:
							mIntent = new Intent();
							mIntent.putExtra("typemark", "kaizhi");
							mIntent.setClass(context, KaizhiArticleActivity.class);
							mIntent.putExtra("BUNDLE_KEY_PAGE", 108);
							mIntent.putExtra("title", checkTitlesAlt[5]);
							mIntent.putExtra("position", 108);
							break;
						default:
							if (currentUserItem != null && currentUserItem.CtripCardType.equals("0")) {
								mIntent = new Intent();
								mIntent.setClass(context, KaizhiArticleActivity.class);
								mIntent.putExtra("typemark", "kaizhi");
								mIntent.putExtra("BUNDLE_KEY_PAGE", 109);
								mIntent.putExtra("title", ShareApplication.instance.getString(R.string.title_chalvyuding));
								mIntent.putExtra("position", 109);
							} else {
								mIntent = new Intent();
								mIntent.putExtra("item", item);
								mIntent.setClass(context, CtripWebArticleActivity.class);
								startActivity(mIntent);
								return;
							}
							break;
						}
						startActivity(mIntent);
						
					}
				}, 400);
			}
		});
		// After 100 ms the carousel is scrolled to the child tagged with the Integer 1.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				rotatelayout.scrollToChild(rotatelayout.findViewWithTag(1));
			}
		}, 100);

		rootView.findViewById(R.id.sy_img_btn_1).setOnClickListener(this);
		rootView.findViewById(R.id.sy_img_btn_2).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.sy_img_btn_1:
			i=new Intent();
			// Index 0 and 4 open page 101 and store the hotel type, 1 and 3 open page 100 and
			// store the air type, 2 opens 107, and 5 opens 108. Any other index starts the
			// activity with no page extras.
			switch (currentIndex) {
			case 0:
				i.putExtra("BUNDLE_KEY_PAGE", 101);
				i.putExtra("position", 101);
				i.putExtra("title", checkTitlesAlt[0]);
				PrefsUtil.putString("userhoteltype",checkTitlesAlt[0]);
				break;
			case 1:
				i.putExtra("BUNDLE_KEY_PAGE", 100);
				i.putExtra("position", 100);
				i.putExtra("title", checkTitlesAlt[1]);
				PrefsUtil.putString("userairltype",checkTitlesAlt[1]);
				break;
			case 2:
				i.putExtra("BUNDLE_KEY_PAGE", 107);
				i.putExtra("title", checkTitlesAlt[2]);
				i.putExtra("position", 107);
				break;
			case 3:
				i.putExtra("BUNDLE_KEY_PAGE", 100);
				i.putExtra("title", checkTitlesAlt[3]);
				i.putExtra("position", 100);
				PrefsUtil.putString("userairltype",checkTitlesAlt[3]);
				break;
			case 4:
				i.putExtra("BUNDLE_KEY_PAGE", 101);
				i.putExtra("title", checkTitlesAlt[4]);
				i.putExtra("position", 101);
				PrefsUtil.putString("userhoteltype",checkTitlesAlt[4]);
				break;
			case 5:
				i.putExtra("BUNDLE_KEY_PAGE", 108);
				i.putExtra("title", checkTitlesAlt[5]);
				i.putExtra("position", 108);
				break;
			default:
				break;
			}
			i.setClass(context, KaizhiArticleActivity.class);
			i.putExtra("typemark", "kaizhi");
			startActivity(i);
			break;
		case R.id.sy_img_btn_2:
			i = new Intent();
			i.setClass(context, My_Travelbooking_List_Activity.class);
			startActivity(i);
			break;
		case R.id.title_back:
			getActivity().finish();
			break;
		case R.id.title_btn_right:
			// Same card-type test as the carousel. The web request ends with business_type "2",
			// because the first "1" is overwritten, action_type "0\t" and trip_book_type "06".
			if (currentUserItem != null && currentUserItem.CtripCardType.equals("0")) {
				i = new Intent();
				i.setClass(context, KaizhiArticleActivity.class);
				i.putExtra("typemark", "kaizhi");
				i.putExtra("BUNDLE_KEY_PAGE", 109);
				i.putExtra("title", ShareApplication.instance.getString(R.string.title_chalvyuding));
				i.putExtra("position", 109);
				startActivity(i);
			} else {
				CtripRequest item = new CtripRequest();
				item.business_type = "1";

				item.book_order_no = "NOTNEED";
				item.business_type = "2";

				item.action_type = "0\t";

				item.trip_book_type = "06";

				Intent mIntent = new Intent();
				mIntent.putExtra("item", item);
				mIntent.setClass(context, CtripWebArticleActivity.class);
				startActivity(mIntent);
			}
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(TAG, savedTag);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (savedTag == null) {
			if (savedInstanceState != null) {
				if (savedInstanceState.containsKey(TAG))
					savedTag = savedInstanceState.getString(TAG);
			}
		}
		// rootView is kept across view re-creation, so initViews runs once. Later calls detach it
		// from the old container with removeAllViews before adding it to a new one, since a view
		// can have only one parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_main_part_yuding, null);
			context = inflater.getContext();
			layoutContainer = new LinearLayout(getActivity());
			layoutContainer.addView(rootView);
			initViews();
		} else {
			if (layoutContainer != null) {
				layoutContainer.removeAllViews();
			}
			layoutContainer = new LinearLayout(getActivity());
			layoutContainer.addView(rootView);
		}
		return layoutContainer;
	}

}
