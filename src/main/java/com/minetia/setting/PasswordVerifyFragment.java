/*
 * Asks the user to re-enter the current account password before moving on to
 * UserSMSGetPass_Queren. initViews keeps the input field and wires the back and send buttons to
 * onClick. On send, the trimmed input is checked against the stored usernamepws value. On a match,
 * the stored usernameid goes into a Listitem as phone, is passed under the extra "item", and this
 * activity finishes.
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
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prefs.PrefsUtil;
import com.minetia.shunyu.R;
import com.tellevan.util.ToastUtil;
import com.tellevan.entity.Listitem;

public class PasswordVerifyFragment extends Fragment implements OnClickListener{
	
	LinearLayout containerLayout;
	Context context;
	String partType = "";
	View contentView;
	
	EditText inputEdit;
	
	/**
	 *初始化控件
	 */
	public void initViews() {
		
		// Kept as a field because onClick reads its text on send.
		inputEdit = (EditText) contentView.findViewById(R.id.editt_user_xiugai_one);
		
		contentView.findViewById(R.id.title_back).setOnClickListener(this);
		contentView.findViewById(R.id.title_send).setOnClickListener(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Restores partType only when it is null and the saved bundle carries the key written by
		// onSaveInstanceState.
		if (partType == null && savedInstanceState != null && savedInstanceState.containsKey("SettingFragment:parttype")) {
			partType = savedInstanceState.getString("SettingFragment:parttype");
		}
		
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.activity_st_yuanmimaqueren, null);
			context = inflater.getContext();
			
			containerLayout = new LinearLayout(getActivity());
			containerLayout.addView(contentView);
			
			initViews();
		} else {
			// The reused view is still a child of the old wrapper, so it is removed before being
			// added to the new one.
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
	      case R.id.title_back:
	    	  getActivity().finish();
		      break;  
	      case R.id.title_send:
	    	  String  pas = inputEdit.getText().toString().trim();
	          // Empty or whitespace-only input stops here with a prompt, before any stored value
	          // is read.
	          if(pas.equals("")){
	        	  ToastUtil.show("请输入当前账号密码");
	        	  return;
	          }
	          String pw= PrefsUtil.getString("usernamepws");
	          // Compares the trimmed input with the stored password exactly, so any difference,
	          // including case, shows an error and keeps the screen open.
	          if(!inputEdit.getText().toString().trim().equals(pw)){
	        	  ToastUtil.show("密码输入错误,请重新输入");
	        	  return;
	          }
	          Listitem item=new Listitem();
	          Intent intent=new Intent();
		      item.phone = PrefsUtil.getString("usernameid");
		      ToastUtil.show("验证成功，输入密码");
		      intent.putExtra("item", item);
		      intent.setClass(context, UserSMSGetPass_Queren.class);
		      startActivity(intent);
		      // Finishes the hosting activity after starting the next screen, so going back from
		      // there does not return to this check.
		      getActivity().finish();
			break;
		}
	}
}
