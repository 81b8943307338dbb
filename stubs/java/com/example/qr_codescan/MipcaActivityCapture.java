// Stand-in for the QR scanner screen (com.example.qr_codescan.MipcaActivityCapture). No camera is
// used: the scanned text (the invite QR code's JSON, with legal_unit, invite_code, legal_unit_name,
// base_server_url, uid) comes from the intent extra "content" or, failing that, from the
// preference "content" of the preferences file "qr_codescan". It is returned as a UserLoginItem
// in the extra "item"; without a readable code the scan is cancelled.
package com.example.qr_codescan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.minetia.bean.UserLoginItem;

import org.json.JSONObject;

public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String content = getIntent().getStringExtra("content");
		if (content == null || content.length() == 0) {
			content = getSharedPreferences("qr_codescan", Context.MODE_PRIVATE).getString("content", "");
		}
		UserLoginItem item = parse(content);
		if (item == null) {
			Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra("result", content);
			data.putExtra("item", item);
			setResult(RESULT_OK, data);
		}
		finish();
	}

	private static UserLoginItem parse(String content) {
		try {
			JSONObject json = new JSONObject(content);
			UserLoginItem item = new UserLoginItem();
			item.legal_unit = json.optString("legal_unit");
			item.invite_code = json.optString("invite_code");
			item.legal_unit_name = json.optString("legal_unit_name");
			item.base_server_url = json.optString("base_server_url");
			item.uid = json.optString("uid");
			return item;
		} catch (Exception e) {
			return null;
		}
	}
}
