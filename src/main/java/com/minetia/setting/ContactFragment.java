/*
 * Shows a contact screen whose rows open a website, a product page, a prefilled email draft or a
 * phone call, and whose back button finishes the host activity. The layout is inflated once and
 * kept in rootView, and each later onCreateView wraps that same view in a new LinearLayout.
 * Dialing starts in checkCallPermissionAndDial, which either calls at once or requests CALL_PHONE
 * and leaves onRequestPermissionsResult to finish the call through handlePermissionResult.
 */
package com.minetia.setting;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.minetia.shunyu.R;
import com.tellevan.util.ToastUtil;

public class ContactFragment extends Fragment implements View.OnClickListener{
	View rootView;
	Context context;
	String partType = "";
	LinearLayout container;
	
	/**
	 * Request code that ties the CALL_PHONE request to its result; handlePermissionResult ignores
	 * results that carry any other code.
	 */
	private int callPermissionCode = 123;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(partType == null){
			if(savedInstanceState != null){
				if(savedInstanceState.containsKey("SettingFragment:parttype"))
					partType = savedInstanceState.getString("SettingFragment:parttype");
			}
		}
		// The first call inflates and wires clicks; later calls reuse rootView, so the listeners
		// are bound only once.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.activity_st_lianxi, null);
			context = inflater.getContext();
			this.container = new LinearLayout(getActivity());
			this.container.addView(rootView);
			bindClicks();
		}
		else {
			// Emptying the old wrapper detaches rootView, so that addView on the new wrapper does
			// not throw for a child that still has a parent.
			if(this.container != null){
				this.container.removeAllViews();
			}
			this.container = new LinearLayout(getActivity());
			this.container.addView(rootView);
		}
		return this.container;
	}
	
	public void bindClicks(){
		rootView.findViewById(R.id.item1).setOnClickListener(this);
		rootView.findViewById(R.id.item2).setOnClickListener(this);
		rootView.findViewById(R.id.item3).setOnClickListener(this);
		rootView.findViewById(R.id.item4).setOnClickListener(this);
		rootView.findViewById(R.id.item5).setOnClickListener(this);
		rootView.findViewById(R.id.title_back).setOnClickListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		// Stored under the same key that onCreateView reads back.
		outState.putString("SettingFragment:parttype", partType);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			getActivity().finish();
			return;
		case R.id.item1:{
			Uri uri = Uri.parse("http://www.vendor.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			return;
		}
		case R.id.item2:{
			Uri uri = Uri.parse("http://www.product.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			return;
		}
		case R.id.item3:
			// startActivity throws when no app handles mailto, and the catch shows a toast instead
			// of letting the click crash the screen.
			try {
				Intent data=new Intent(Intent.ACTION_SENDTO);
				data.setData(Uri.parse("mailto:info@vendor.example"));
				data.putExtra(Intent.EXTRA_SUBJECT, "标题");
				data.putExtra(Intent.EXTRA_TEXT, "内容");
				startActivity(data);
			}
			catch (Exception e) {	
				ToastUtil.show("未发现可用邮箱");
			}
			return;
		case R.id.item4:{
			checkCallPermissionAndDial();
			return;
		}
		case R.id.item5:
			return;
		}
	}
	
	
	public void checkCallPermissionAndDial(){
		// Dials at once if CALL_PHONE is already granted; otherwise the call waits for the user's
		// answer to the request.
		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.CALL_PHONE)
				!= PackageManager.PERMISSION_GRANTED) {
			
			requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, callPermissionCode);
			
		}
		else {
			callHotline();
		}
	}
	
	public void callHotline(){
		// ACTION_CALL places the call directly rather than opening the dialer, which is why
		// CALL_PHONE must be granted first.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));  
		startActivity(intent);
	}
	
	private void handlePermissionResult(int requestCode, int[] grantResults){
		if (requestCode == callPermissionCode) {
			// An empty grantResults, as when the request is interrupted, counts as a denial and
			// shows the manual-dial toast.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				callHotline();
			} else {
				ToastUtil.show("授权失败,请手动拨打电话");
			} 
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		handlePermissionResult(requestCode, grantResults);
	}
}
