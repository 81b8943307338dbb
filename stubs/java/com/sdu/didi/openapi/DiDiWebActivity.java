// Stand-in for the DiDi open SDK's ride page (obfuscated a = showDDPage). No ride service is
// reached: it opens a plain page listing the page name and the parameters it was handed.
package com.sdu.didi.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class DiDiWebActivity extends Activity {

	public static final String EXTRA_PAGE = "didi_page";
	public static final String EXTRA_PARAMS = "didi_params";

	/** showDDPage */
	public static void a(Context context, HashMap<String, String> params) {
		open(context, "ride", params);
	}

	static void open(Context context, String page, HashMap<String, String> params) {
		Intent intent = new Intent(context, DiDiWebActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.putExtra(EXTRA_PAGE, page);
		intent.putExtra(EXTRA_PARAMS, params == null ? new HashMap<String, String>() : params);
		context.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String page = getIntent().getStringExtra(EXTRA_PAGE);
		Map<String, String> params = (Map<String, String>) getIntent().getSerializableExtra(EXTRA_PARAMS);
		StringBuilder sb = new StringBuilder("滴滴出行 (" + page + ")\n");
		if (params != null) {
			for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
				sb.append(e.getKey()).append(" = ").append(e.getValue()).append('\n');
			}
		}
		TextView text = new TextView(this);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText(sb.toString());
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
		setTitle("滴滴出行");
	}
}
