/*
 * Drives an expense entry form that adds name, user, number and date fields to the amount,
 * currency, bank card, time, supplier, remark and photo views of Kaizhi_BaseFragmentDate.
 * onInitData binds the extra views and builds a default record key. fillClient loads an existing
 * FkbItem, and onSaveInstanceState and onRestoreData carry the typed text through itemNew. canSave
 * validates the form, then writes one row into the local listitemfa table keyed by titleText and
 * starts the info and image upload threads. Listeners on the amount field keep it a non-negative
 * number with at most two decimals.
 */
package com.minetia.main.kaizhiliusui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.InputType;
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
import com.minetia.part_asynctask.ImageUploadThread;
import com.minetia.part_asynctask.InfoUploadThread;
import com.minetia.shunyu.R;
import com.minetia.view.EditTextWithDelete;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Listitem;
import com.tellevan.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ExpenseEditFragment4 extends Kaizhi_BaseFragmentDate {
	private EditText	daysEdit;
	private View		dateView;
	private EditText	nameEdit;
	private EditText	userEdit;
	private EditText	numsEdit;
	boolean				enabled=false;
	/**
	 * Starts as the current date-time from MinetiaApplication; fillClient swaps in the stored
	 * creation time, so re-saving an existing record keeps its original CREAT_TIME_STR.
	 */
	private String		createTime=MinetiaApplication.getDateTimeChinese();// 创建时间

	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
			// Request 104 returns a chosen "traffic" name and id; affairId is later sent as
			// BIZ_CLASS_ID. A null result leaves the previous choice in place.
			case 104:
				if (data != null)
				{
					mAffairTv.setText(data.getStringExtra("traffic"));
					affairId = data.getStringExtra("trafficId");
				}
				break;
			default:
				break;
		}
	}
	@Override
	public void onOtherClick(View v)
	{
		switch (v.getId())
		{
			case R.id.article_coin_view:

				// Currency picker. The chosen index is used in both coinNames and coinLogos, so
				// the two arrays must stay the same length and order.
				dialogBuilder = new AlertDialog.Builder(getActivity());
				dialogBuilder.setTitle("选择币种");
				CoinLogoAdapter adapter = new CoinLogoAdapter(getActivity(), coinNames, coinLogos);
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						currencyText.setText(coinNames[which]);
						// The logo URL is the "usermyurl" preference, a slash, then the logo file
						// name at the chosen index.
						String mLogoPath = PrefsUtil.getString("usermyurl") + "/" + coinLogos[which];
						ShareApplication.imageLoader.displayImage(mLogoPath, coinImage);
					}
				};
				dialogBuilder.setAdapter(adapter, listener);
				dialog = dialogBuilder.create();
				dialog.show();

				break;
		}

	}

	@Override
	public void onRestoreData()
	{
		// Reads from itemNew as filled by onSaveInstanceState; the number comes from BIZ_NUMS, the
		// field written there, not BIZ_NUM. Photos are not restored, only a fresh adapter is set.
		nameEdit.setText(itemNew.BIZ_NAME);
		userEdit.setText(itemNew.BIZ_USER);
		numsEdit.setText(itemNew.BIZ_NUMS);
		startTime.setText(itemNew.BIZ_DATE_STR);
		currencyText.setText(itemNew.ClaimCurrency);
		remarkText.setText(itemNew.Remark);
		amountEdit.setText(DecimalFormatUtil.formatDecimal(itemNew.ExpenseAmount));
		bankCardEdit.setText(itemNew.BankCard);
		businessTime.setText(itemNew.ExpenseTimeStr);
		sellerText.setText(itemNew.ExpenseSupplier);
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);

	}

	@Override
	public void onInitData()
	{
		templateCode = arguments.getString("biz_type");
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageOptions.createDisplayOptions();
		daysEdit = (EditText) contentView.findViewById(R.id.article_how_many_days_text);
		dateView = (View) contentView.findViewById(R.id.article_timeview_1);
		startTime = (TextView) contentView.findViewById(R.id.article_timeview_1_text);
		nameEdit = (EditText) contentView.findViewById(R.id.article_edittext_1);
		nameEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		userEdit = (EditText) contentView.findViewById(R.id.article_edittext_2);
		numsEdit = (EditText) contentView.findViewById(R.id.article_edittext_3);
		dateView.setOnClickListener(this);
		// Default key for a new record: template code, "_YODOO_", date, time and user id. It
		// becomes n_mark of the saved row, and fillClient replaces it with the stored
		// DETAIL_MOBILE_ID so edits overwrite the same row.
		titleText = templateCode + "_YODOO_" + MinetiaApplication.getDate() + "_" + MinetiaApplication.getTime() + PrefsUtil.getString("usernameid");
		imagePaths = new ArrayList<String>();
	}

	@Override
	public void initPhotoGrid()
	{
		// Starts with no attachments, so the count label shows 0.
		imagePaths = new ArrayList<String>();

		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		attachmentCount.setText("" + imagePaths.size());
	}

	@Override
	public void bindViews()
	{
		super.bindViews();

		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean bl)
			{
				// On focus the placeholder "0.00" is cleared for typing; on losing focus an empty
				// field goes back to "0.00", and any other text is reformatted by
				// DecimalFormatUtil.
				if (bl)
				{
					if (amountEdit.getText().toString().equals("0.00"))
					{
						amountEdit.setText("");
					}
				}
				else
				{
					if (amountEdit.getText().toString().equals(""))
					{
						amountEdit.setText("0.00");
					}
					else
					{
						amountEdit.setText(DecimalFormatUtil.formatDecimal(amountEdit.getText().toString()));
					}
				}

			}
		});
		amountEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// A dot found after the first dot means a second one was typed; the last character
				// is dropped, e.g. "1.2." becomes "1.2", on the assumption that the new dot is at
				// the end.
				if (amountEdit.getText().toString().contains("."))
				{
					if (amountEdit.getText().toString().indexOf(".", amountEdit.getText().toString().indexOf(".") + 1) > 0)
					{
						amountEdit.setText(amountEdit.getText().toString().substring(0, amountEdit.getText().toString().length() - 1));
						amountEdit.setSelection(amountEdit.getText().toString().length());
					}
				}

				if (s.toString().contains("."))
				{
					// More than two digits after the dot are cut. For "3.456" the length is 5 and
					// the dot is at 1, so 4 − 1 = 3 > 2 and the text becomes "3.45".
					if ((s.length() - 1) - s.toString().indexOf(".") > 2)
					{
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						amountEdit.setText(s);
						amountEdit.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after the dot.
				if (s.toString().trim().substring(0).equals("."))
				{
					s = "0" + s;
					amountEdit.setText(s);
					amountEdit.setSelection(2);
				}

				// Each setText here fires this watcher again. The rewritten text passes these
				// checks, so the loop stops after one more pass.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1)
				{
					// 以0开头且第二位不是小数点时只保留0
					if (!s.toString().substring(1, 2).equals("."))
					{
						amountEdit.setText(s.subSequence(0, 1));
						amountEdit.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
	}

	@Override
	public void fillClient()
	{
		// The record being edited arrives as a Serializable under "item".
		item = (FkbItem) arguments.getSerializable("item");
		super.fillClient();
		titleText = item.DETAIL_MOBILE_ID;
		createTime = item.CREAT_TIME_STR;
		imagePaths = new ArrayList<String>();
		// 处理附件
		if (item.DOC_PATHS.length() > 5)
		{
			String[] imgs = item.DOC_PATHS.split(",");
			for (String imgurl : imgs)
			{
				if (!imgurl.equals(""))
				{
					if (imgurl.indexOf("DocLib") > -1)
					{
						imagePaths.add(imgurl);
					}
					else
					{
						imagePaths.add(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.cache_dir) + "/" + imgurl);
					}
				}
			}
		}
		nameEdit.setText(item.BIZ_NAME);
		userEdit.setText(item.BIZ_USER);
		numsEdit.setText(item.BIZ_NUM);
		startTime.setText(item.BIZ_DATE_STR);
		currencyText.setText(item.ClaimCurrency);
		// Shows the logo of the stored currency. If no name matches, the logo view is left
		// unchanged.
		for (int i = 0; i < coinNames.length; i++)
		{
			if (coinNames[i].equals(item.ClaimCurrency))
			{
				String mLogoPath = PrefsUtil.getString("usermyurl") + "/" + coinLogos[i];
				ShareApplication.imageLoader.displayImage(mLogoPath, coinImage);
			}
		}
		bankCardEdit.setText(item.BankCard);
		businessTime.setText(item.ExpenseTimeStr);
		sellerText.setText(item.ExpenseSupplier);
		remarkText.setText(item.Remark);
		amountEdit.setText(DecimalFormatUtil.formatDecimal(item.ExpenseAmount));
		attachmentCount.setText("" + imagePaths.size());
		photoAdapter = new PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		// Status "1" makes name, user and number read-only and relabels the save button.
		if (item != null && item.R_RECORD_STATUS.equals("1"))
		{
			nameEdit.setKeyListener(null);
			userEdit.setKeyListener(null);
			((TextView) contentView.findViewById(R.id.btn_baocun_zailai))
					.setText("再记一笔");
			numsEdit.setKeyListener(null);
			((EditTextWithDelete) nameEdit).disableDelete();
			((EditTextWithDelete) userEdit).disableDelete();
			((EditTextWithDelete) numsEdit).disableDelete();
		}
		// 如果是审批过来的，则不可编辑
		if (arguments.getString("typemark").equals("shengpi"))
		{
			// Opened from the approval flow ("shengpi"), the same three fields become read-only. A
			// missing "typemark" argument would make equals throw here.
			nameEdit.setKeyListener(null);
			userEdit.setKeyListener(null);
			numsEdit.setKeyListener(null);
			((EditTextWithDelete) nameEdit).disableDelete();
			((EditTextWithDelete) userEdit).disableDelete();
			((EditTextWithDelete) numsEdit).disableDelete();
		}

	}

	@Override
	public boolean canSave()
	{

		// Required fields are date, number, name, user, amount and the affair choice, plus client
		// when isMarketing is set. Any blank one stops the save with a single message.
		if (startTime.getText().toString().trim().equals("") || numsEdit.getText().toString().trim().equals("")
				|| nameEdit.getText().toString().trim().equals("") || userEdit.getText().toString().equals("")
				|| amountEdit.getText().toString().trim().equals("") || (isMarketing && TextUtils.isEmpty(clientText.getText())) || TextUtils.isEmpty(mAffairTv.getText()))
		{
			ToastUtil.show("请将必填信息填写完整");
			return false;
		}
		try
		{
			// The amount must parse as a float and be above zero, so "0" and "-5" are rejected.
			// Text such as "abc" reaches the NumberFormatException branch.
			if ((Float.parseFloat(amountEdit.getText().toString().trim()) < 0) || (Float.parseFloat(amountEdit.getText().toString().trim()) == 0))
			{
				ToastUtil.show("金额必须大于0");
				return false;
			}
		}
		catch (NumberFormatException e)
		{
			ToastUtil.show("必须是有效的金额数字");
			return false;
		}



		// These fields become bizData, a JSON object. R_RECORD_STATUS is always "0" on save.
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("DETAIL_MOBILE_ID", titleText);
		data.put("CREAT_TIME_STR", createTime);
		data.put("CREAT_USER", PrefsUtil.getString("usernameid"));
		data.put("LegalUnitID", getResources().getString(R.string.pid));
		data.put("active_uid", PrefsUtil.getString("usernameudid"));
		data.put("BIZ_CATEGORY", templateCode);
		data.put("Remark", remarkText.getText().toString());
		data.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));
		data.put("R_RECORD_STATUS", "0");
		data.put("BIZ_NAME", nameEdit.getText().toString().trim());
		data.put("BIZ_USER", userEdit.getText().toString().trim());
		data.put("BIZ_NUM", numsEdit.getText().toString().trim());
		data.put("BIZ_DATE_STR", startTime.getText().toString().trim());
		data.put("ClaimCurrency", currencyText.getText().toString().trim());
		data.put("ExpenseAmount", amountEdit.getText().toString().trim());
		data.put("BankCard", bankCardEdit.getText().toString().trim());
		data.put("ExpenseTimeStr", businessTime.getText().toString().trim());
		data.put("ExpenseSupplier", sellerText.getText().toString().trim());
		data.put("BIZ_CLASS_ID", affairId);
		data.put("BIZ_CLASS_NAME", mAffairTv.getText().toString());
		data.put("BIZ_CUSTOMER_ID", customerId);
		data.put("BIZ_CUSTOMER_NAME", customerName);

		/* 需要备份的数据，以json格式存放 */
		String bizData = new JSONObject(data).toString();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
		params.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
		// The parameter sends titleText with template code and "_YODOO_" put in front, unlike
		// DETAIL_MOBILE_ID in bizData.
		params.add(new BasicNameValuePair("DETAIL_MOBILE_ID", templateCode + "_YODOO_" + titleText));
		params.add(new BasicNameValuePair("action_type", "upload"));
		params.add(new BasicNameValuePair("active_uid", PrefsUtil.getString("usernameudid")));
		params.add(new BasicNameValuePair("biz_type", templateCode));
		params.add(new BasicNameValuePair("bizdata", bizData));
		// Builds a comma-terminated list: ["/sd/cache/a.jpg", "DocLib/x.png"] gives
		// "a.jpg,DocLib/x.png,". fillClient splits this same format.
		String imgstr = "";
		if (imagePaths != null && imagePaths.size() > 0)
		{
			for (int i = 0, length = imagePaths.size(); i < length; i++)
			{
				// 含DocLib的路径原样保存，其余只保存文件名
				if (imagePaths.get(i).indexOf("DocLib") > -1)
				{
					imgstr += imagePaths.get(i) + ",";
				}
				else
				{
					imgstr += imagePaths.get(i).substring(imagePaths.get(i).lastIndexOf("/") + 1) + ",";
				}
			}
		}
		// Wraps the list as {"doclist": "..."} with no escaping of the file names.
		params.add(new BasicNameValuePair("doclist", "{\"doclist\":	" + "\"" + imgstr + "\"" + "}"));
		// 存储数据库
		String requestBody = "";
		// Joins the parameters as name=value& with a trailing "&" and no URL encoding. The result
		// is stored as the row's des column.
		for (NameValuePair param : params)
		{
			requestBody += ((BasicNameValuePair) param).getName() + "=" + ((BasicNameValuePair) param).getValue() + "&";
		}
		// The row shares titleText as both nid and n_mark. It keeps the JSON in title and the
		// image list in img_list_1.
		Listitem item = new Listitem();
		item.nid = titleText;
		item.n_mark = titleText;
		item.shangjia = createTime;
		item.des = requestBody;
		item.img_list_1 = imgstr;
		item.list_type = "des";
		item.other3 = templateCode;
		item.ishead = "0";
		item.other = "false";
		item.show_type = templateCode;
		item.title = bizData;
		item.user = PrefsUtil.getString("usernameid");

		// 如果存在，删除再加
		if (DatabaseManager.getInstance().count("listitemfa", "n_mark=" + DatabaseUtils.sqlEscapeString(String.valueOf(item.n_mark))) > 0)
		{
			DatabaseManager.getInstance().delete("listitemfa", "n_mark=?", new String[] { item.n_mark });
			try
			{
				DatabaseManager.getInstance().insert(item, "listitemfa");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			try
			{
				DatabaseManager.getInstance().insert(item, "listitemfa");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Both upload threads start only after the local row is written, each with an empty string
		// argument.
		new InfoUploadThread(ShareApplication.instance, "").start();
		new ImageUploadThread(ShareApplication.instance, "").start();

		ToastUtil.show("保存完成");

		return true;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// Copies the visible text into a new itemNew for onRestoreData. The affair, customer and
		// photo list are not kept here.
		itemNew = new FkbItem();
		itemNew.BIZ_NAME = nameEdit.getText().toString().trim();
		itemNew.BIZ_USER = userEdit.getText().toString().trim();
		itemNew.BIZ_NUMS = numsEdit.getText().toString().trim();
		itemNew.BIZ_DATE_STR = startTime.getText().toString().trim();
		itemNew.ClaimCurrency = currencyText.getText().toString().trim();
		itemNew.ExpenseAmount = amountEdit.getText().toString().trim();
		itemNew.BankCard = bankCardEdit.getText().toString().trim();
		itemNew.ExpenseTimeStr = businessTime.getText().toString().trim();
		itemNew.ExpenseSupplier = sellerText.getText().toString().trim();
		itemNew.Remark = remarkText.getText().toString();
		super.onSaveInstanceState(outState);
	}

}
