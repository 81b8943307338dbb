/*
 * Posts the stored credentials plus one message id to the message-info endpoint on a background
 * thread. The reply is printed when the debug flag is set; otherwise it is neither returned nor
 * passed on.
 */
package com.minetia.part_asynctask;

import android.content.Context;
import android.os.Handler;

import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.prefs.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class MessageConfirmThread extends Thread{
	Context context;
	String mailId;

	Handler handler;
	public MessageConfirmThread(Context context,String mailId,Handler handler){
		this.context = context;
		this.mailId = mailId;
		this.handler = handler;
	}
	@Override
	public void run() {
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("uid", ""+PrefsUtil.getString("usernameid")));
		nameValuePairs.add(new BasicNameValuePair("pws", ""+PrefsUtil.getString("usernamepws")));
		nameValuePairs.add(new BasicNameValuePair("active_uid", ""+PrefsUtil.getString("usernameudid")));
		// mailId goes in as given, so unlike the credential fields a null id is not turned into
		// the text "null".
		nameValuePairs.add(new BasicNameValuePair("mail_id", mailId));
		String ret = null;
		try {
			ret = HttpUtil.post(ApiPaths.downloadMsgInfoUrl, nameValuePairs);
			if (ShareApplication.debug) {
				System.out.println("--消息确认返回--:"+ret);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Thread.run has no target to call here, so this line has no effect.
		super.run();
	}
}
