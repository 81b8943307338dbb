/*
 * Edits one travel-type expense line (from/to places, start and end times, transport type,
 * currency, amount, photos), either new or loaded from an existing FkbItem. The base class calls
 * the overridden hooks: initExtraViews and bindFormViews wire the views, fillExistingData or
 * setupNewPhotos fills them, and onSaveInstanceState/onRestored carry the form through a rebuild
 * via newItem. canSave validates the form, then builds a JSON record and a URL-style parameter
 * string. It writes them as a Listitem row in the local listitemfa table, keyed by tempText, and
 * then starts background upload threads that work from that table.
 */
package com.minetia.main.kaizhiliusui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prefs.PrefsUtil;
import com.minetia.bean.FkbItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.entity.MinetiaApplication;
import com.minetia.image.ImageOptions;
import com.minetia.part_activiy.TrafficActivity;
import com.minetia.part_asynctask.ImageUploadThread;
import com.minetia.part_asynctask.InfoUploadThread;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.shunyu.R;
import com.minetia.view.EditTextWithDelete;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Listitem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Most views and state used here (amountEdit, coinCodes, photoPaths, tempText, arguments and
 * others) are not declared in this class, so they come from Kaizhi_BaseFragmentx and are shared
 * with it.
 */
public class ExpenseEditFragment3 extends Kaizhi_BaseFragmentx{
	

	/**
	 * The two place fields are the only form views this class declares itself; fillExistingData
	 * casts both to EditTextWithDelete, so the layout must supply that type.
	 */
	private EditText locationFromEdit,locationToEdit;
	
	
	boolean hasChanged = false;
	
	/**
	 * Starts as the time the fragment was created for a new entry; fillExistingData replaces it
	 * with the stored CREAT_TIME_STR so re-saving keeps the original value.
	 */
	private String creationTime=MinetiaApplication.getDateTimeChinese();

	/**
	 * Only the request codes handled below have an effect; any other code and any null Intent are
	 * ignored.
	 */
	@Override
	public void handlePhotoResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 103:
			if (data != null) {
				accountText.setText(data.getStringExtra("traffic"));
			}
			break;

		// Both the display name and the id are taken from the same result, so mAffairTv and
		// affairClassId stay paired for canSave.
		case 104:
			if (data != null) {
				mAffairTv.setText(data.getStringExtra("traffic"));
				affairClassId = data.getStringExtra("trafficId");
			}
			break;

		}
	}
	/**
	 * Clicks on views with other ids fall to default and do nothing here.
	 */
	@Override
	public void onCustomClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.article_coin_view:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择币种");
			CoinAdapter adapter = new CoinAdapter(getActivity(), coinCodes, coinLogos);
			final DialogInterface.OnClickListener coinClickListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					coinNameText.setText(coinCodes[which]);
					// The logo URL is the stored "usermyurl" preference, a slash, then the logo
					// name at the same index, so coinCodes and coinLogos must line up index for
					// index.
					String s= PrefsUtil.getString("usermyurl")+"/"+coinLogos[which];
					ShareApplication.imageLoader.displayImage(s, coinImage);
				}
			};
			dialogBuilder.setAdapter(adapter, coinClickListener);
			dialog = dialogBuilder.create();
			dialog.show();
			break;
		case R.id.article_traffic_text:
			intent = new Intent();
			intent.setClass(getActivity(),TrafficActivity.class);
			intent.putExtra("arrayFruit", trafficNames);
			intent.putExtra("arrayFruit_int", trafficIcons);
			// Opens the picker with request code 103, which handlePhotoResult maps back onto
			// accountText.
			startActivityForResult(intent, 103);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Puts the values captured by onSaveInstanceState back into the views, and also restores
	 * timeStart/timeEnd, which are kept alongside the visible date text.
	 */
	@Override
	public void onRestored(){
		timeStartView.setText(newItem.BIZ_DATE_FROM_STR);
		timeEndView.setText(newItem.BIZ_DATE_TO_STR);
		timeStart = newItem.BIZ_DATE_FROM_STR;
		timeEnd = newItem.BIZ_DATE_TO_STR;
		
		accountText.setText(newItem.BIZ_TYPE);
		
		coinNameText.setText(newItem.ClaimCurrency);
		
		locationFromEdit.setText(newItem.BIZ_LOCATION_FROM);
		locationToEdit.setText(newItem.BIZ_LOCATION_TO);
		remarkView.setText(newItem.Remark);
		
		amountEdit.setText(DecimalFormatUtil.formatDecimal(newItem.ExpenseAmount));
		
		bankCardEdit.setText(newItem.BankCard);
		businessTimeText.setText(newItem.ExpenseTimeStr);
		sellerText.setText(newItem.ExpenseSupplier);
		
		// A fresh adapter is bound so the grid redraws from the current photo list after the
		// rebuild.
		photoAdapter = new PhotoAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
	}
	
	/**
	 * Reads the expense type code from the "biz_type" argument; the code below dereferences it, so
	 * that argument must be present.
	 */
	@Override
	
	public void initExtraViews(){
		expenseTypeCode=arguments.getString("biz_type");
		
		imageLoader = ImageLoader.getInstance();
		imageOptions = ImageOptions.createDisplayOptions();
		
		photoSection = rootView.findViewById(R.id.article_timeview_1);
		extraSection = rootView.findViewById(R.id.article_timeview_2);
		
		timeStartView = (TextView)rootView.findViewById(R.id.article_timeview_1_text);
		timeEndView = (TextView)rootView.findViewById(R.id.article_timeview_2_text);
		locationFromEdit = (EditText) rootView.findViewById(R.id.article_edittext_1);
		locationToEdit = (EditText) rootView.findViewById(R.id.article_edittext_2);
		
		
		photoSection.setOnClickListener(this);
		extraSection.setOnClickListener(this);
		
	
		
		accountText = (TextView) rootView.findViewById(R.id.article_traffic_text);
		accountText.setOnClickListener(this);
		
		// Builds the record key as type code, "_YODOO_", date, "_", time and then the user id,
		// with no separator before the id. canSave uses it as DETAIL_MOBILE_ID and as the local
		// row key.
		tempText=expenseTypeCode+"_YODOO_"+MinetiaApplication.getDate()+"_"+MinetiaApplication.getTime()+PrefsUtil.getString("usernameid");
		photoPaths = new ArrayList<String>();
		
		// "FEE01" gets the three-entry list and icon set and every other code gets the five-entry
		// set. Both arrays are passed to TrafficActivity side by side, so names and icons pair up
		// by index.
		if(expenseTypeCode.equals("FEE01")){
			trafficNames = ShareApplication.instance.getResources().getStringArray(R.array.traffic_list_1);
			trafficIcons = new int[3];
			trafficIcons[0] = R.drawable.traffic_taxt;
			trafficIcons[1] = R.drawable.traffic_subway;
			trafficIcons[2] = R.drawable.traffic_bus;
		}else{
			trafficNames = ShareApplication.instance.getResources().getStringArray(R.array.traffic_list_2);
			trafficIcons = new int[5];
			trafficIcons[0] = R.drawable.traffic_airplane;
			trafficIcons[1] = R.drawable.traffic_train;
			trafficIcons[2] = R.drawable.traffic_h_train;
			trafficIcons[3] = R.drawable.traffic_ship;
			trafficIcons[4] = R.drawable.traffic_coach;
		}
	}
	
	//重载基类方法，为金额输入框设置监听器，实现输入验证
		
		@Override
		public void bindFormViews(){
			// The base wiring runs first so amountEdit already exists before the listeners are
			// attached.
			super.bindFormViews();
			amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View arg0, boolean arg1) {
					// Gaining focus clears only the exact placeholder "0.00", so the user types
					// into an empty box; any other value is left alone.
					if (arg1) {
						if (amountEdit.getText().toString().equals("0.00")) {
							amountEdit.setText("");
						} else {
							return;
						}
					} else {
						// Losing focus turns an empty box back into "0.00" and normalises anything
						// else through DecimalFormatUtil.formatDecimal.
						if (amountEdit.getText().toString().equals("")) {
							amountEdit.setText("0.00");
						} else {
							amountEdit.setText(DecimalFormatUtil.formatDecimal(amountEdit
									.getText().toString()));
						}
					}
				}
			});

			amountEdit.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// 出现第二个小数点时删除最后一个字符
					if (amountEdit.getText().toString().contains(".")
							&& amountEdit.getText().toString()
									.indexOf(".", amountEdit.getText().toString()
											.indexOf(".") + 1) > 0) {
						// A second point is removed by cutting the last character, e.g. "1.2." has
						// a point after index 1, so it becomes "1.2". Every setText here fires
						// this watcher again on the new text.
						amountEdit.setText(amountEdit.getText().toString()
								.substring(0,
										amountEdit.getText().toString().length() - 1));
						amountEdit.setSelection(amountEdit.getText().toString()
								.length());
					}
					// Caps the digits after the point at two: for "1.234", 5 - 1 - 1 = 3 > 2, so
					// the text becomes the first 1 + 3 characters, "1.23".
					if (s.toString().contains(".")) {
						if (s.length() - 1 - s.toString().indexOf(".") > 2) {
							s = s.toString().subSequence(0,
									s.toString().indexOf(".") + 3);
							amountEdit.setText(s);
							amountEdit.setSelection(s.length());
						}
					}
					// A lone "." becomes "0." with the cursor after the point.
					if (s.toString().trim().substring(0).equals(".")) {
						s = "0" + s;
						amountEdit.setText(s);
						amountEdit.setSelection(2);
					}

					// A leading zero followed by anything but a point keeps only the zero, e.g.
					// "05" becomes "0", so the extra digit is dropped rather than replacing the
					// zero.
					if (s.toString().startsWith("0")
							&& s.toString().trim().length() > 1) {
						if (!s.toString().substring(1, 2).equals(".")) {
							amountEdit.setText(s.subSequence(0, 1));
							amountEdit.setSelection(1);
							return;
						}
					}

				}
			});
			
		}
		
		/**
		 * A new entry starts with an empty photo list, and the counter shows 0.
		 */
		@Override
		public void setupNewPhotos(){
			photoPaths = new ArrayList<String>();
			photoAdapter = new PhotoAdapter(getActivity());
			photoGrid.setAdapter(photoAdapter);
			photoCountText.setText(photoPaths.size() + "");
		}
		
		@Override
		public void fillExistingData(){
			// existingItem has to be set before the base method runs, since that method runs with
			// it already set.
			existingItem=(FkbItem) arguments.getSerializable("item");
			super.fillExistingData();
			
			
			// Reusing the stored id makes a later canSave replace the same local row instead of
			// adding a new one.
			tempText=existingItem.DETAIL_MOBILE_ID;
			creationTime = existingItem.CREAT_TIME_STR;
			photoPaths = new ArrayList<String>();
			// Only a DOC_PATHS value longer than five characters is split. Entries containing
			// "DocLib" are kept as they are, and bare file names get the external storage path and
			// cache_dir put in front, reversing how canSave shortens them.
			if (existingItem.DOC_PATHS.length() > 5) {
				String[] temp = existingItem.DOC_PATHS.split(",");

				for (String i : temp) {
					if (!i.equals(""))
						if (i.contains("DocLib"))
							photoPaths.add(i);
						else
							photoPaths.add(Environment
									.getExternalStorageDirectory()
									+ "/"
									+ getResources().getString(R.string.cache_dir)
									+ "/" + i);
				}

			}
			
			timeStartView.setText(existingItem.BIZ_DATE_FROM_STR);
			timeEndView.setText(existingItem.BIZ_DATE_TO_STR);
			timeStart = existingItem.BIZ_DATE_FROM_STR;
			timeEnd = existingItem.BIZ_DATE_TO_STR;
			
			
			accountText.setText(existingItem.BIZ_TYPE);
			coinNameText.setText(existingItem.ClaimCurrency);
			// Shows the logo of whichever code matches the stored currency; if none matches, the
			// image is left as it was.
			for (int i = 0; i < coinCodes.length; i++) {
				if (coinCodes[i].equals(existingItem.ClaimCurrency)) {
					String s= PrefsUtil.getString("usermyurl")+"/"+coinLogos[i];
					ShareApplication.imageLoader.displayImage(s, coinImage);
				}
			}
			locationFromEdit.setText(existingItem.BIZ_LOCATION_FROM);
			locationToEdit.setText(existingItem.BIZ_LOCATION_TO);
			remarkView.setText(existingItem.Remark);
			amountEdit.setText(DecimalFormatUtil.formatDecimal(existingItem.ExpenseAmount));
			photoCountText.setText(String.valueOf(photoPaths.size()));
			
			bankCardEdit.setText(existingItem.BankCard);
			businessTimeText.setText(existingItem.ExpenseTimeStr);
			sellerText.setText(existingItem.ExpenseSupplier);
			
			photoAdapter = new PhotoAdapter(getActivity());
			photoGrid.setAdapter(photoAdapter);
			
			// A record with status "1" gets read-only place fields, and the save button reads as
			// recording another entry.
			if (existingItem != null)
				if (existingItem.R_RECORD_STATUS
								.equals("1")) {
					locationFromEdit.setKeyListener(null);
					locationToEdit.setKeyListener(null);
					
					((TextView) rootView.findViewById(R.id.btn_baocun_zailai))
							.setText("再记一笔");
					((EditTextWithDelete) locationFromEdit).disableDelete();
					((EditTextWithDelete) locationToEdit).disableDelete();
					
				}
			// The "typemark" argument is compared directly, so it must be present; "shengpi" also
			// locks the place fields.
			if (arguments.getString("typemark").equals("shengpi")) {
				locationFromEdit.setKeyListener(null);
				locationToEdit.setKeyListener(null);
				
				((EditTextWithDelete) locationFromEdit).disableDelete();
				((EditTextWithDelete) locationToEdit).disableDelete();
				
			}
			
		}
		
	
	/**
	 * Validation returns false with a toast at the first failure; only a fully valid form is
	 * stored, uploaded and answered with true.
	 */
	@Override
	public boolean canSave(){
				//判断是否是输入过空白
				if (timeStartView.getText().toString().trim().equals("") || timeEndView.getText().toString().trim().equals("")
						|| locationFromEdit.getText().toString().trim().equals("") || locationToEdit.getText().toString().equals("") 
						|| amountEdit.getText().toString().trim().equals("")|| (isMarketing && TextUtils.isEmpty(customerText.getText())) 
						|| TextUtils.isEmpty(mAffairTv.getText())) {
					ToastUtil.show("请将必填信息填写完整");
					return false;
				}
				// Zero and negative amounts are rejected, and any text Float cannot parse is
				// rejected with its own message.
				try {
					if (Float.parseFloat(amountEdit.getText().toString().trim()) < 0
							|| Float.parseFloat(amountEdit.getText().toString().trim()) == 0) {
						ToastUtil.show("金额必须大于0");
						return false;
					}
				} catch (NumberFormatException e) {
					ToastUtil.show("必须是有效的金额数字");
					return false;
				}
				
				
				// The end time is passed first, so the check fails unless the end is after the
				// start.
				if (!LeftOrRightActivity.isDateTimeAfterCn(timeEndView.getText()
						.toString().trim(), timeStartView.getText().toString().trim())) {
					ToastUtil.show("到达时间必须晚于出发时间");
					return false;
				}
				// The keys here are the field names of the stored record; fillExistingData reads
				// the same names back from FkbItem.
				final HashMap<String, String> text4Server = new HashMap<String, String>();
				text4Server.put("DETAIL_MOBILE_ID", tempText);
				text4Server.put("CREAT_TIME_STR", creationTime);				
				text4Server.put("LegalUnitID",
						getResources().getString(R.string.pid));
				text4Server.put("BIZ_LOCATION_FROM", locationFromEdit.getText()
						.toString().trim());
				text4Server.put("BIZ_DATE_FROM_STR", timeStartView.getText().toString()
						.trim());
				text4Server.put("BIZ_LOCATION_TO", locationToEdit.getText()
						.toString().trim());
				text4Server.put("BIZ_DATE_TO_STR", timeEndView.getText().toString().trim());
				text4Server.put("BIZ_TYPE", accountText.getText().toString());
				text4Server.put("ClaimCurrency", coinNameText.getText()
						.toString().trim());
				text4Server.put("ExpenseAmount", amountEdit.getText().toString()
						.trim());
				text4Server.put("BankCard",
						bankCardEdit.getText().toString().trim());
				text4Server.put("ExpenseTimeStr", businessTimeText.getText().toString().trim());
				text4Server.put("ExpenseSupplier",
						sellerText.getText().toString().trim());
				text4Server.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));
				text4Server.put("BIZ_CATEGORY", expenseTypeCode);
				text4Server.put("R_RECORD_STATUS", "0");
				text4Server.put("active_uid", PrefsUtil.getString("usernameudid"));
				text4Server.put("Remark", remarkView.getText()
						.toString());
				text4Server.put("BIZ_CLASS_ID", affairClassId);
				text4Server.put("BIZ_CLASS_NAME", mAffairTv.getText().toString());
				text4Server.put("BIZ_CUSTOMER_ID", customerId);
				text4Server.put("BIZ_CUSTOMER_NAME", customerName);
				// The JSON text goes out twice, as the "bizdata" parameter and as the row title.
				extraText = new JSONObject(text4Server).toString();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
				params.add(new BasicNameValuePair("pws", PrefsUtil
						.getString("usernamepws")));
				params.add(new BasicNameValuePair("DETAIL_MOBILE_ID", tempText));
				params.add(new BasicNameValuePair("action_type", "upload"));

				params.add(new BasicNameValuePair("active_uid", PrefsUtil
						.getString("usernameudid")));
				params.add(new BasicNameValuePair("biz_type", expenseTypeCode));
				params.add(new BasicNameValuePair("bizdata", extraText));
				String imgs = "";
				// The doclist value is a comma-terminated list. "DocLib" entries stay whole, and
				// local files keep only the part after the last slash, e.g. "/sdcard/x/a.jpg"
				// gives "a.jpg,".
				if (photoPaths != null && photoPaths.size() > 0) {
					int size = photoPaths.size();
					for (int i = 0; i < size; i++) {
						if (photoPaths.get(i).indexOf("DocLib") > -1) {
							imgs += photoPaths.get(i) + ",";
						} else {
							imgs += photoPaths.get(i).substring(
									photoPaths.get(i).lastIndexOf("/") + 1)
									+ ",";
						}
					}
				}
				params.add(new BasicNameValuePair("doclist",
						"{\"doclist\":\t\"" + imgs + "\"}"));
				// Joins every pair as name=value& with no encoding, so the string always ends in
				// "&"; it is stored in des for the upload thread.
				String strparams = "";
				for (NameValuePair pair : params) {

					BasicNameValuePair basicpair = (BasicNameValuePair) pair;
					strparams += basicpair.getName() + "="
							+ basicpair.getValue() + "&";

				}
				// tempText fills both nid and n_mark, and creationTime goes into shangjia.
				Listitem list = new Listitem();

				list.nid = tempText;
				list.shangjia = creationTime;
				list.n_mark = tempText;
				list.des = strparams;
				list.img_list_1 = imgs;
				list.img_list_2 = imgs;

				list.list_type = "des";
				list.other = "false";
				list.other3 = expenseTypeCode;
				list.other2 = "1";
				list.ishead = "0";
				list.show_type = expenseTypeCode;
				list.title = extraText;
				list.user = PrefsUtil.getString("usernameid");
               
				// 保存到本地数据库，已有同一记录时先删除
				long nums = DatabaseManager.getInstance().count(
						"listitemfa", "n_mark='" + String.valueOf(list.n_mark).replace("'", "''") + "'");
				// An existing row with the same n_mark is deleted before the insert, so each
				// record id keeps one local row. The count query doubles single quotes so the key
				// stays inside its SQL literal. An insert failure is only printed.
				if (nums > 0) {
					String whereClause = "n_mark=?";
					String[] whereArgs = { list.n_mark };
					DatabaseManager.getInstance().delete(
							"listitemfa", whereClause, whereArgs);
					try {
						DatabaseManager.getInstance().insert(
								list, "listitemfa");
							
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						DatabaseManager.getInstance().insert(
								list, "listitemfa");
						
								
					
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Both uploads run on the shared pool and are not awaited, so the toast and the
				// true result come before any upload finishes.
				MinetiaApplication.cachedThreadPool
						.execute(new InfoUploadThread(ShareApplication.instance, ""));
				MinetiaApplication.cachedThreadPool
						.execute(new ImageUploadThread(ShareApplication.instance, ""));
				ToastUtil.show("保存完成");
				
				return true;
			}
			
		
		
		/**
		 * Copies the current view values into a new FkbItem before the base class saves state;
		 * onRestored reads these same fields back.
		 */
		@Override
		public void onSaveInstanceState(Bundle icicle) {
			newItem = new FkbItem();

			newItem.BIZ_DATE_FROM_STR = timeStartView.getText().toString().trim();

			newItem.BIZ_LOCATION_FROM = locationFromEdit.getText()
					.toString().trim();

			newItem.BIZ_LOCATION_TO = locationToEdit.getText()
					.toString().trim();

			newItem.BIZ_DATE_TO_STR = timeEndView.getText().toString().trim();
			newItem.BIZ_TYPE = accountText.getText().toString()
					.trim();
			newItem.ClaimCurrency = coinNameText.getText()
					.toString().trim();

			newItem.ExpenseAmount = amountEdit
					.getText().toString().trim();

			newItem.BankCard = bankCardEdit.getText()
					.toString().trim();
			newItem.ExpenseTimeStr = businessTimeText.getText().toString().trim();
			newItem.ExpenseSupplier = sellerText.getText()
					.toString().trim();
			newItem.Remark=remarkView.getText().toString();
			// newItem must be filled before this call, so the base class sees the current form.
			super.onSaveInstanceState(icicle);
		}    
		
	
}
