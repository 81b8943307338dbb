/*
 * Base fragment activity that, on creation, makes sure a shared image fetcher exists and registers
 * a receiver that ends the whole process when the app-wide finish broadcast arrives. The receiver
 * is unregistered again in onDestroy.
 */
package com.minetia.artivleactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ImageCache;
import com.tellevan.util.ImageFetcher;

public abstract class BaseFragmentActivity extends FragmentActivity{

	public boolean isNightMode = false;
	
    public static String ACTIVITY_FINSH = "com.minetia.activity.activity_finish";

	FinishCastReceiver finishBroadCastReceiver;
	
	public View actionbar_title;
	
	static {
		// The action is replaced by a string resource when the class loads, so
		// ShareApplication.instance must already be set. Senders must use the same resource value
		// to reach this receiver.
		ACTIVITY_FINSH = ShareApplication.instance.getResources()
				.getString(R.string.activity_all_finish);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fetcher is created once and then shared through ShareApplication, so later
		// activities reuse it along with its "images" cache.
		if (ShareApplication.imageFetcher == null) {
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams("images");
			ImageFetcher mImageFetcher = new ImageFetcher(this, 800);
			mImageFetcher.setImageCache(ImageCache.findOrCreateCache(this, cacheParams));
			ShareApplication.imageFetcher = mImageFetcher;
		}

		setFinish();
	}
	

	protected void onDestroy() {
		try {
            // The call is wrapped because the receiver may not be registered at this point; a
            // failure is only logged.
            unregisterReceiver(finishBroadCastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
		
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * 功能描述:注册全局退出广播
	 */
	public void setFinish() {
		finishBroadCastReceiver = new FinishCastReceiver();
        IntentFilter filter = new IntentFilter(ACTIVITY_FINSH);               
        registerReceiver(finishBroadCastReceiver, filter);
	}
	

	/**
	 * 功能描述:<br/> 广播接收
	 */
	public class FinishCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Ends the process at once for every activity that registered this action.
			System.exit(0);
			try {
	            unregisterReceiver(this);
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
			
			
		}

	}
	
}
