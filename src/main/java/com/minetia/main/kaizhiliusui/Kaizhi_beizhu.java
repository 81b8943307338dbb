/*
 * A single-field text editor screen that is started for a result. It prefills the field from the
 * "des" extra and picks its title and hint from the "code" extra. Send returns the trimmed text as
 * "des", with the code parsed as the result code. Back closes the screen without returning text.
 */
package com.minetia.main.kaizhiliusui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.minetia.approve.util.SpeechToTextEditText;
import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.shunyu.R;

public class Kaizhi_beizhu extends BaseFragmentActivity {

	public SpeechToTextEditText inputView;
	String typeCode = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_st_beizhu);
		inputView = (SpeechToTextEditText) this.findViewById(R.id.suggest_info);
		inputView.setText(getIntent().getStringExtra("des"));
		inputView.setIzBaseActivity(this);
		// The "code" extra is required: it is compared with equals below and parsed as the result
		// code on send, so it must be non-null and numeric.
		typeCode = getIntent().getStringExtra("code");

		// Each known code sets its own title and hint; any other code, e.g. "101", falls into the
		// final branch and gets the generic remark title and hint.
		if (typeCode.equals("113")) {
			((TextView) findViewById(R.id.share_title)).setText("参加人员");
			inputView.setHint("输入参加人员，多人逗号隔开");
		} else if (typeCode.equals("114")) {
			((TextView) findViewById(R.id.share_title)).setText("地点信息");
			inputView.setHint("输入你地点的信息");
		} else if (typeCode.equals("115")) {
			((TextView) findViewById(R.id.share_title)).setText("维修厂商");
			inputView.setHint("输入维修厂商");
		} else if (typeCode.equals("116")) {
			((TextView) findViewById(R.id.share_title)).setText("培训机构");
			inputView.setHint("输入培训机构");
		} else if (typeCode.equals("117")) {
			((TextView) findViewById(R.id.share_title)).setText("培训地点");
			inputView.setHint("输入培训地点");
		} else if (typeCode.equals("118")) {
			((TextView) findViewById(R.id.share_title)).setText("出租信息");
			inputView.setHint("输入出租单位/人");
		} else if (typeCode.equals("119")) {
			((TextView) findViewById(R.id.share_title)).setText("租房地址");
			inputView.setHint("输入租房地址");
		} else if (typeCode.equals("200")) {
			((TextView) findViewById(R.id.share_title)).setText("商家信息");
			inputView.setHint("输入商家信息");
		} else if (typeCode.equals("120")) {
			((TextView) findViewById(R.id.share_title)).setText("人员信息");
			inputView.setHint("输入使用部门/人");
		} else if (typeCode.equals("121")) {
			((TextView) findViewById(R.id.share_title)).setText("我司人员");
			inputView.setHint("输入我司人员，多人逗号隔开");
		} else if (typeCode.equals("122")) {
			((TextView) findViewById(R.id.share_title)).setText("对方人员");
			inputView.setHint("输入对方人员，多人逗号隔开");
		} else {
			((TextView) findViewById(R.id.share_title)).setText("备注");
			inputView.setHint("输入你备注的信息");
		}
		// initExtra runs after the title and hint are set, so a subclass overriding it can replace
		// them.
		initExtra();

		findViewById(R.id.title_send).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("des", inputView.getText().toString()
								.trim());
						// The result code is the request type itself, e.g. code "114" returns
						// result 114, so the caller can tell which field the text belongs to.
						setResult(Integer.parseInt(typeCode), intent);
						finish();
					}
				});
		findViewById(R.id.title_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Back finishes without setResult, so the caller receives no "des" extra.
						finish();
					}
				});

	}

	public void initExtra() {
	}

}
