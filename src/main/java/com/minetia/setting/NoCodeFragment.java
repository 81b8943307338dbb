/*
 * Shows a static support page whose rows open a web page, place a call, compose an email or open
 * another site. The inflated rootView is kept in a field across onCreateView calls and is wrapped
 * in a fresh LinearLayout each time, so its listeners survive when the fragment's view is rebuilt.
 */
package com.minetia.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.minetia.shunyu.R;
import com.tellevan.util.ToastUtil;

/**
 * Support-links page. It uses the same cached-view rewrapping as the contact page, and listeners
 * are bound only on first inflation.
 */
public class NoCodeFragment extends Fragment implements View.OnClickListener {
	View rootView;
	Context context;
	String partType = "";
	LinearLayout container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(partType == null){
			if(savedInstanceState != null){
				if(savedInstanceState.containsKey("SettingFragment:parttype"))
					partType = savedInstanceState.getString("SettingFragment:parttype");
			}
		}
		// The first call inflates without a parent, records the inflater's Context and binds the
		// clicks. Later calls reuse the same view tree.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.activity_st_nocode, null);
			context = inflater.getContext();
			this.container = new LinearLayout(getActivity());
			this.container.addView(rootView);
			
			bindClicks();
		}
		else {
			// removeAllViews frees rootView from its previous wrapper, since a view can hold only
			// one parent.
			if(this.container != null){
				this.container.removeAllViews();
			}
			// A new wrapper is built on every call, so the returned view never already has a
			// parent from an earlier call.
			this.container = new LinearLayout(getActivity());
			this.container.addView(rootView);
		}
		return this.container;
	}
	
	public void bindClicks(){
		rootView.findViewById(R.id.text1).setOnClickListener(this);
		// This id comes from the support library's R, not the app's. The case in onClick must use
		// the same class or the click will not match.
		rootView.findViewById(android.support.v4.R.id.text2).setOnClickListener(this);
		rootView.findViewById(R.id.text3).setOnClickListener(this);
		rootView.findViewById(R.id.text4).setOnClickListener(this);
		rootView.findViewById(R.id.title_back).setOnClickListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// The other setting fragments use the same key. onCreateView reads it back only while
		// partType is null.
		outState.putString("SettingFragment:parttype", partType);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			// Back finishes the whole host activity, not just this fragment.
			getActivity().finish();
			return;
		case R.id.text1:{
			Uri uri = Uri.parse("http://biz.product.example/demo.htm");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			return;
		}
		case android.support.v4.R.id.text2:{
			// ACTION_CALL places the call directly instead of opening the dialer, and it needs the
			// CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));  
			startActivity(intent);
			return;
		}
		case R.id.text3:
			// ACTION_SENDTO with a mailto URI limits the choice to email apps; the subject and
			// body extras only prefill the draft.
			Intent data=new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:info@vendor.example"));
			data.putExtra(Intent.EXTRA_SUBJECT, "标题");
			data.putExtra(Intent.EXTRA_TEXT, "内容");
			// If no mail app can take the intent, startActivity throws and a toast explains it
			// instead of the app crashing.
			try {
				startActivity(data);
			} catch (Exception e) {
				ToastUtil.show("未安装邮件服务");
			}
			return;
		case R.id.text4:{
			Uri uri = Uri.parse("http://www.product.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			return;
		}
		}
	}
}
