/*
 * Builds one page of a paged screen. onCreateView picks a layout by page index and wraps it in a
 * new LinearLayout, and on page 3 an image opens the login screen. The page index set by
 * newInstance is written to the saved state and read back there, so a recreated fragment shows the
 * same page. The inflated view is kept in contentView, so a later onCreateView on the same
 * instance reuses it instead of inflating again.
 */
package com.minetia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.minetia.shunyu.R;
import com.minetia.user_activity.UserLogin;

public class HelpFragment extends Fragment implements View.OnClickListener {

	private int pageIndex;
	Context context;
	LinearLayout container;
	String partType = "";
	View contentView;
	/**
	 * The page index is set through a setter rather than arguments, and is kept in the saved
	 * instance state so a recreated fragment restores it.
	 */
	public static HelpFragment newInstance(int page) {
		HelpFragment pageFragment = new HelpFragment();
		pageFragment.setPageIndex(page);
		return pageFragment;
	}
	public void bindImageClick(){

		// Only page 3 gets a click handler. This must run after contentView is inflated, because
		// imgview_3 is looked up inside it.
		if(this.pageIndex==3){
			
			contentView.findViewById(R.id.imgview_3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent();
					intent.setClass(getActivity(), UserLogin.class);
					getActivity().startActivity(intent);
					// Finishing the host activity means Back from the login screen does not return
					// to this pager.
					getActivity().finish();
				}
			});
		
		}
	
	}
	public void setPageIndex(int page) {
		pageIndex = page;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		if (partType == null && savedInstanceState != null && savedInstanceState.containsKey("SettingFragment:parttype")) partType = savedInstanceState.getString("SettingFragment:parttype");
		// A saved index takes precedence over the one set through newInstance.
		if (savedInstanceState != null && savedInstanceState.containsKey("HelpFragment:pageindex")) pageIndex = savedInstanceState.getInt("HelpFragment:pageindex");
		if (this.contentView == null) {
			switch (pageIndex) {
			case 0:
				contentView=inflater.inflate(R.layout.help_fragment_1, null);
				break;
			case 1:
				contentView=inflater.inflate(R.layout.help_fragment_2, null);
				break;
			case 4:
			// Indices 2 and 4 share one layout.
			case 2:
				contentView=inflater.inflate(R.layout.help_fragment_3, null);
				break;
			case 3:
				contentView=inflater.inflate(R.layout.help_fragment_5, null);
				break;
			default:
				break;
			}
			context=inflater.getContext();
			this.container=new LinearLayout(getActivity());
			this.container.addView(contentView);
			this.bindImageClick();
		} else {
			if (this.container != null)
				this.container.removeAllViews();
			this.container = new LinearLayout(this.getActivity());
			this.container.addView(this.contentView);
		}
		return this.container;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("SettingFragment:parttype", partType);
		// Saved under the same key that onCreateView reads.
		outState.putInt("HelpFragment:pageindex", pageIndex);
	}
}
