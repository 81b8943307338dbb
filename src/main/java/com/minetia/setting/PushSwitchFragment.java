/*
 * Hosts three toggles: push on or off, sound and vibration. Each is written to its preference as
 * soon as it changes, and the push toggle also enables or disables PushAgent. The view is inflated
 * once, cached in rootView and wrapped in a new LinearLayout on later onCreateView calls, so
 * setupViews, and with it the listener wiring, runs only on the first inflation.
 */
package com.minetia.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.minetia.shunyu.R;
import com.prefs.PrefsUtil;
import com.umeng.message.PushAgent;

/**
 * Do-not-disturb settings. Under "p_push_setting", true means push is off, so the push switch
 * shows the inverse of the stored value.
 */
public class PushSwitchFragment extends Fragment implements View.OnClickListener {
	View rootView;
	Context context;
	String partType = "";
	ToggleButton pushSwitch,voiceSwitch,shockSwitch;
	View intervalItem;
	PushAgent pushAgent;
	
	LinearLayout container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(partType == null){
			if(savedInstanceState != null){
				if(savedInstanceState.containsKey("SettingFragment:parttype"))
					partType = savedInstanceState.getString("SettingFragment:parttype");
			}
		}
		// setupViews looks up children of rootView, so it must follow the inflate. The else branch
		// skips it, which keeps the listeners wired only once.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.setting_tuisong_kaiguan, null);
			context = inflater.getContext();
			this.container = new LinearLayout(getActivity());
			this.container.addView(rootView);
			setupViews();
		}
		else {
			// Emptying the old wrapper detaches rootView so it can be added to the new one,
			// because a view can have only one parent.
			if(this.container != null){
				this.container.removeAllViews();
			}
			this.container = new LinearLayout(getActivity());
			this.container.addView(rootView);
		}
		return this.container;
	}

	
	@Override
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putString("SettingFragment:parttype", partType);
	}
	
	public void setupViews(){
		
		// PushAgent is fetched before the listeners are attached, because the push listener may
		// call enable or disable on it during the restoring setChecked below.
		pushAgent = PushAgent.getInstance(getActivity());
		
		
		((TextView)rootView.findViewById(R.id.title_title)).setText("消息免打扰");
		rootView.findViewById(R.id.title_back).setOnClickListener(this);
		
		intervalItem = rootView.findViewById(R.id.listitem_2);
		pushSwitch = (ToggleButton)rootView.findViewById(R.id.toggleButton1);
		voiceSwitch = (ToggleButton)rootView.findViewById(R.id.toggleButton2);
		shockSwitch = (ToggleButton)rootView.findViewById(R.id.toggleButton3);
		
		// Both branches hide the interval row, so it stays hidden whatever the stored value.
		if(PrefsUtil.getBoolean("p_push_setting")){
			intervalItem.setVisibility(View.GONE);
		}
		else {
			intervalItem.setVisibility(View.GONE);
		}
		
		// Listeners are attached before setChecked restores each switch. If a restored state
		// differs from the layout default, the listener fires once and reapplies the stored value,
		// including enable or disable on pushAgent.
		pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					intervalItem.setVisibility(View.GONE);
					// Checked means push on, which is stored as false to match the inverse read
					// below.
					PrefsUtil.putBoolean("p_push_setting", false);
					if(pushAgent != null){
						pushAgent.enable();
					}
				}
				else {
					PrefsUtil.putBoolean("p_push_setting", true);
					if(pushAgent != null){
						pushAgent.disable();
					}
					intervalItem.setVisibility(View.GONE);
				}
				
			}
		});
		
		// Example: a stored true (push off) gives setChecked(false). If the layout's default is
		// checked, the listener fires with false, writes true back and calls disable().
		pushSwitch.setChecked(!PrefsUtil.getBoolean("p_push_setting"));
		
		
		// Each toggle saves its new state at once, so leaving the screen needs no separate save
		// step.
		voiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Restoring through setChecked below writes the same value back, so the preference
				// is left unchanged.
				PrefsUtil.putBoolean("usergvoive", isChecked);
			}
		});
		
		voiceSwitch.setChecked(PrefsUtil.getBoolean("usergvoive"));
		
		
		shockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Same pattern as the sound toggle: usershock mirrors the switch directly, with no
				// inversion.
				PrefsUtil.putBoolean("usershock", isChecked);
			}
		});
		
		shockSwitch.setChecked(PrefsUtil.getBoolean("usershock"));
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			// Back finishes the host activity; every switch value has already been stored by its
			// listener.
			getActivity().finish();
			return;
		}
	}
}
