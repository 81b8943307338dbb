/*
 * Collects feedback text and a contact field, which is prefilled with the stored user id. An
 * AsyncTask posts both with the stored credentials. onPostExecute reads upload_status and either
 * finishes the screen or shows the server's message or a generic failure.
 */
package com.minetia.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.shunyu.R;
import com.prefs.PrefsUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.HttpUtil;
import com.tellevan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 意见反馈: 填写意见和联系方式, 提交到服务器.
 */
public class FeedBack extends BaseFragmentActivity implements View.OnClickListener {

	private EditText contentEdit, contactEdit;
	private View submitButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		((TextView) findViewById(R.id.title_title)).setText("意见反馈");
		findViewById(R.id.title_back).setOnClickListener(this);
		contentEdit = (EditText) findViewById(R.id.feedback_content);
		contactEdit = (EditText) findViewById(R.id.feedback_contact);
		submitButton = findViewById(R.id.feedback_submit);
		submitButton.setOnClickListener(this);
		contactEdit.setText(PrefsUtil.getString("usernameid"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.feedback_submit:
			String content = contentEdit.getText().toString().trim();
			// The content is trimmed first, so input made only of whitespace is rejected without
			// sending a request.
			if (content.length() == 0) {
				ToastUtil.show("请填写反馈内容");
				return;
			}
			// The button stays disabled and the progress stays visible until onPostExecute
			// re-enables it, which blocks a second submit while one is in flight.
			submitButton.setEnabled(false);
			ToastUtil.showProgress(this, "正在提交...");
			// params[0] is the trimmed content and params[1] the trimmed contact, the order
			// doInBackground relies on.
			new SubmitTask().execute(content, contactEdit.getText().toString().trim());
			break;
		}
	}

	class SubmitTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("uid", "" + PrefsUtil.getString("usernameid")));
			values.add(new BasicNameValuePair("pws", "" + PrefsUtil.getString("usernamepws")));
			values.add(new BasicNameValuePair("active_uid", "" + PrefsUtil.getString("usernameudid")));
			values.add(new BasicNameValuePair("comment", params[0]));
			values.add(new BasicNameValuePair("contact", params[1]));
			// This runs off the UI thread; whatever HttpUtil returns goes unchanged to
			// onPostExecute.
			return HttpUtil.post(ApiPaths.uploadCommentUrl, values);
		}

		@Override
		protected void onPostExecute(String result) {
			ToastUtil.dismissProgress();
			submitButton.setEnabled(true);
			try {
				// An unparsable or missing response ends in the catch and shows the generic
				// failure. An empty upload_message also falls back to the same text.
				JSONObject object = new JSONObject(result);
				if ("true".equals(object.optString("upload_status"))) {
					ToastUtil.show("提交成功，感谢您的反馈");
					finish();
					return;
				}
				String message = object.optString("upload_message");
				ToastUtil.show(message.length() > 0 ? message : "提交失败，请稍后再试");
			} catch (Exception e) {
				ToastUtil.show("提交失败，请稍后再试");
			}
		}
	}
}
