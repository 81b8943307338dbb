/*
 * A dialog with a status line and a volume image. Incoming volume values are mapped to levels 0 to
 * 5, and the image for a level is looked up by name each time the level changes.
 */
package com.minetia.approve.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.minetia.shunyu.R;

public class VolumeDialog extends Dialog {

	private ImageView volumeView;
	private TextView statusView;
	
	private int volumeLevel = 0;
	private final int maxLevel = 6;
	private final int levelCount = 30;
	/**
	 * levelStep is 30 / (6 - 1) = 6, so each level covers six volume values.
	 */
	private final int levelStep = levelCount / (maxLevel - 1);
	
	public VolumeDialog(Context context, int theme) {
		super(context, R.style.theme_dialog_alert);
		initViews();
	}

	private void initViews(){
		this.setContentView(R.layout.speech_dialog);
		volumeView = (ImageView) findViewById(R.id.speechVolume);
		statusView = (TextView) findViewById(R.id.speechStatus);
	}
	
	public void setVolumeLevel(int volume){
		if(volume == 0 && volumeLevel != 0){
			volumeLevel = 0;
		}else if(volume <= 0){
			return;
		}else if(((volume - 1) / levelStep) + 1 == volumeLevel){
			return;
		}else{
			// Worked values: volume 13 gives 12 / 6 + 1 = 3; volume 40 gives 7, which is clamped
			// to 5.
			volumeLevel = ((volume - 1) / levelStep) + 1;
			if(volumeLevel >= maxLevel){
				volumeLevel = maxLevel - 1;
			}
		}
		volumeView.setImageResource(resolveVolumeIcon());
	}
	
	public void setStatus(String status){
		statusView.setText(status);
	}
	
	private int resolveVolumeIcon(){
		// The drawable is found by the name "speeching" plus the level, such as speeching3;
		// getIdentifier returns 0 when there is no such drawable, and then speeching0 is used.
		int id = getContext().getResources().getIdentifier("speeching" + volumeLevel, "drawable", getContext().getPackageName());
		if(id == 0){
			id = R.drawable.speeching0;
		}
		return id; 
	}
}
