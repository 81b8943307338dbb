/*
 * Shows an account-management screen with three list rows and a back button. onCreateView inflates
 * the layout once, keeps it in contentView and wraps it in a new LinearLayout on every call, and
 * initViews runs only on that first inflation to wire the clicks to onClick. Back finishes the
 * hosting activity, and the third row opens SettingArticleActivity with fixed extras.
 */
package com.minetia.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetia.shunyu.R;

public class AccountManageFragment extends Fragment implements OnClickListener{
	
	LinearLayout containerLayout;
	Context context;
	String partType = "";
	/**
	 * Inflated once and kept across view recreations, so the listeners set in initViews stay
	 * attached to it.
	 */
	View contentView;
	
	/**
	 *初始化控件
	 */
	public void initViews() {
		contentView.findViewById(R.id.listitem_1).setOnClickListener(this);
		contentView.findViewById(R.id.listitem_2).setOnClickListener(this);
		
		View listitem_3 = contentView.findViewById(R.id.listitem_3);
		listitem_3.setOnClickListener(this);
		
		contentView.findViewById(R.id.title_back).setOnClickListener(this);
		
		TextView titleTextView = (TextView) contentView.findViewById(R.id.title_title);
		titleTextView.setText("账号管理");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restores partType from the bundle only when it is null and the bundle holds the key that
		// onSaveInstanceState writes.
		if (partType == null && savedInstanceState != null && savedInstanceState.containsKey("SettingFragment:parttype")) {
			partType = savedInstanceState.getString("SettingFragment:parttype");
		}
		
		// Only the first call inflates and wires the views; later calls reuse the same view, so
		// initViews does not run twice.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.setting_zhanghaoguanli, null);
			context = inflater.getContext();
			
			containerLayout = new LinearLayout(getActivity());
			containerLayout.addView(contentView);
			
			initViews();
		} else {
			// The cached view is still a child of the old wrapper, and a view can have only one
			// parent, so it is detached before being added to the new one.
			if (containerLayout != null) {
				containerLayout.removeAllViews();
			}
			containerLayout = new LinearLayout(getActivity());
			containerLayout.addView(contentView);
		}
		
		return containerLayout;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("SettingFragment:parttype", partType);
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
	      case R.id.title_back:
	    	  getActivity().finish();
		      break;  
	      case R.id.listitem_1:
			break;
	      case R.id.listitem_2:
	    	  break;
	      case R.id.listitem_3:
	    	    
				// Opens the article screen with page 207 and typemark kaizhi; title is empty and
				// position is the string "0", not an int.
				intent.setClass(context, SettingArticleActivity.class);
				intent.putExtra("title", "");
				intent.putExtra("position", "0");
				intent.putExtra("typemark", "kaizhi");
				intent.putExtra("BUNDLE_KEY_PAGE", 207);
				startActivity(intent);
				
	    	  break;
		}
	}
}
