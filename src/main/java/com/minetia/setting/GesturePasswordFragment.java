/*
 * Shows a local gesture-password screen with an on/off switch image and a row that opens
 * SettingUnlockGesturePasswordActivity. The state lives in the stored boolean usergpaw: true shows
 * the close drawable and hides the row, while false shows the open drawable and the row.
 * initViews, onClick and onResume all read or write that flag and keep the image and row
 * visibility in step with it. onResume applies it again each time the fragment comes back, so the
 * screen matches whatever value is stored at that point.
 */
package com.minetia.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.entity.MinetiaApplication;
import com.minetia.shunyu.R;
import com.way.pattern.SettingUnlockGesturePasswordActivity;

public class GesturePasswordFragment extends Fragment implements OnClickListener{
	
	LinearLayout containerLayout;
	Context context;
	String partType = "";
	View contentView;
	
	/**
	 * Its background always mirrors usergpaw; it is set in initViews and used by onClick, the
	 * dialog and onResume.
	 */
	ImageView switchButton;
	View gestureView;
	
	/**
	 *初始化控件
	 */
	public void initViews() {
		TextView titleTextView = (TextView) contentView.findViewById(R.id.title_title);
		titleTextView.setText("本地手势密码");
		
		contentView.findViewById(R.id.view3).setOnClickListener(this);
		contentView.findViewById(R.id.title_back).setOnClickListener(this);
		// The same view3 row that gets the click listener above, kept so its visibility can follow
		// the flag.
		gestureView = contentView.findViewById(R.id.view3);
		
		contentView.findViewById(R.id.Button1).setOnClickListener(this);
		switchButton = (ImageView) contentView.findViewById(R.id.Button1);
		// usergpaw true means close drawable and hidden row; false means open drawable and visible
		// row.
		if (PrefsUtil.getBoolean("usergpaw")) {
			switchButton.setBackgroundResource(R.drawable.close);
			gestureView.setVisibility(View.GONE);
		} else {
			switchButton.setBackgroundResource(R.drawable.open);
			gestureView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (partType == null && savedInstanceState != null && savedInstanceState.containsKey("SettingFragment:parttype")) {
			partType = savedInstanceState.getString("SettingFragment:parttype");
		}
		
		// Only the first call inflates and wires the views; later calls reuse contentView, which
		// keeps switchButton and gestureView valid.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.setting_zhanghaoshoushimima, null);
			context = inflater.getContext();
			
			containerLayout = new LinearLayout(getActivity());
			containerLayout.addView(contentView);
			
			initViews();
		} else {
			// The cached view is still attached to the old wrapper and can have only one parent,
			// so it is detached first.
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
		switch (v.getId()) {
		  case R.id.view3:
			Intent intent=new Intent();
			intent.setClass(context, SettingUnlockGesturePasswordActivity.class);
	    	startActivity(intent);
			break;
	      case R.id.title_back:
	    	  getActivity().finish();
		      break;
	      case R.id.Button1:
			// Flips the stored flag and updates both views to the new value; for example, true
			// becomes false, giving the open drawable and a visible row.
			if (PrefsUtil.getBoolean("usergpaw")) {
				switchButton.setBackgroundResource(R.drawable.open);
				PrefsUtil.putBoolean("usergpaw", false);
				gestureView.setVisibility(View.VISIBLE);
			} else {
				switchButton.setBackgroundResource(R.drawable.close);
				PrefsUtil.putBoolean("usergpaw", true);
				gestureView.setVisibility(View.GONE);
			}
			// Checked after the flip: if no gesture is set yet, the dialog offers to set one, and
			// Cancel forces the flag back to true with the close drawable and hidden row, whatever
			// the toggle just did.
			if (!MinetiaApplication.getInstance().getViewHelper().isGestureSet()) {
				new AlertDialog.Builder(context).setMessage("未设置过手势密码,是否现在设置？")
		           .setPositiveButton("设置", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent=new Intent();
							intent.setClass(context, SettingUnlockGesturePasswordActivity.class);
					    	startActivity(intent);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				    	 public void onClick(DialogInterface dialog, int whichButton) {
				    		 switchButton.setBackgroundResource(R.drawable.close);
				    		 PrefsUtil.putBoolean("usergpaw", true);
				    		 gestureView.setVisibility(View.GONE);
				    	 }
				     })
					.show();
			}
			break;
		}
	}

	/**
	 * Runs after onCreateView, so switchButton and gestureView are already set; it applies the
	 * stored flag again whenever the fragment returns.
	 */
	@Override
	public void onResume() {
        super.onResume();
        if (PrefsUtil.getBoolean("usergpaw")) {
			switchButton.setBackgroundResource(R.drawable.close);
			gestureView.setVisibility(View.GONE);
		} else {
			switchButton.setBackgroundResource(R.drawable.open);
			gestureView.setVisibility(View.VISIBLE);
		}
    }
}
