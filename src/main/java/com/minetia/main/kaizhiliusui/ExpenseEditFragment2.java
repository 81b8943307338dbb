/*
 * A fragment for entering or editing one expense record: it gathers category, date range,
 * currency, amount, bank card, expense time, supplier, remark, affair and photo attachments. Many
 * of its views and fields (startTime, amountEdit, templateCode, imagePaths, itemNew and others)
 * come from Kaizhi_BaseFragmentDate. onInitData wires the views and loads the category templates,
 * fillClient fills the form from a serialized FkbItem when editing, and onOtherClick opens the
 * currency and category pickers. canSave validates the form, stores a JSON and form-style copy in
 * the local "listitemfa" table, starts the upload threads and closes the activity.
 * onSaveInstanceState copies the text fields into itemNew, and onRestoreData writes them back.
 */
package com.minetia.main.kaizhiliusui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prefs.PrefsUtil;
import com.minetia.bean.CommonItem;
import com.minetia.bean.FkbItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.entity.MinetiaApplication;
import com.minetia.image.ImageOptions;
import com.minetia.part_asynctask.ImageUploadThread;
import com.minetia.part_asynctask.InfoUploadThread;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.shunyu.R;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.entity.Listitem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ExpenseEditFragment2 extends Kaizhi_BaseFragmentDate {
	private EditText daysEdit;
	private View dateFromLayout;
	private View dateToLayout;
	private TextView categoryText;

	/**
	 * Template rows of type EXPTMP00 used by the category picker. Dialog positions index straight
	 * into this list, and it stays empty if the query in onInitData throws.
	 */
	private List<CommonItem> categoryItems;

	boolean isEditable = false;

	/**
	 * 数据记录生成时间
	 */
	private String creatTime = MinetiaApplication.getDateTimeChinese();

	String[] unitNames = ShareApplication.instance.getResources().getStringArray(R.array.danwei_list);

	
   /**
    * Adapter for the category dialog that shows only each template's TEMPLATE_NAME. getItem and
    * getItemId carry no data, so the click handler reads categoryItems by position.
    */
   public class CommonItemAdapter extends BaseAdapter {
	   private List<CommonItem> items;
	   private Context context;
       public CommonItemAdapter(Context context, List<CommonItem> items){
    	   this.context = context;
    	   this.items = items;
       }
       @Override
       public int getCount() {
           return items.size();
       }
       @Override
       public Object getItem(int position) {
           return null;
       }
       @Override
       public long getItemId(int position) {
           return 0;
       }
       @Override
       public View getView(final int position, View convertView, ViewGroup parent) {
           // Reuses a recycled row when one is given, otherwise inflates listitem_coin.
           if(convertView == null){
               convertView = LayoutInflater.from(context).inflate(R.layout.listitem_coin,null);
           }

           ImageView iconView = (ImageView)convertView.findViewById(R.id.listitem_icon);
           // Category rows have no logo, so the icon slot from the shared coin layout is hidden.
           iconView.setVisibility(View.GONE);
           TextView titleView = (TextView)convertView.findViewById(R.id.listitem_title);
           titleView.setText(items.get(position).TEMPLATE_NAME);
           return convertView;
       }
   }

	@Override
	public void onSubActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			// Result 104 returns the affair's display name ("traffic") and id ("trafficId").
			// canSave sends the id as BIZ_CLASS_ID, and a null Intent leaves the previous choice
			// unchanged.
			case 104:
				if (data != null) {
					this.mAffairTv.setText(data.getStringExtra("traffic"));
					this.affairId = data.getStringExtra("trafficId");
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onOtherClick(View view) {
		switch (view.getId()) {
		case R.id.article_coin_view:
			dialogBuilder = new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择币种");
			// which indexes coinNames and coinLogos in parallel. The logo URL is the "usermyurl"
			// preference plus "/" plus the logo file name.
			dialog = dialogBuilder.setAdapter(
					new CoinLogoAdapter(getActivity(), coinNames, coinLogos),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							currencyText.setText(coinNames[which]);
							String path = PrefsUtil.getString("usermyurl") + "/"
									+ coinLogos[which];
							ShareApplication.imageLoader.displayImage(path, coinImage); 
						}
					}).create();
			dialog.show();
			break;
		case R.id.article_edittext_1_view:
				dialogBuilder = new AlertDialog.Builder(getActivity());
				dialogBuilder.setTitle("选择项目");
				// Choosing a category sets both the shown name and templateCode, which canSave
				// sends as BIZ_CATEGORY and biz_type.
				dialog = dialogBuilder.setAdapter(
								new CommonItemAdapter(getActivity(), categoryItems),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										categoryText.setText(categoryItems.get(which).TEMPLATE_NAME);
										templateCode = categoryItems.get(which).TEMPLATE_ID;
									}
								}).create();
				dialog.show();

			break;
		default:
			break;
		}
	}

	@Override
	public void onRestoreData() {
		// Reads back the values captured into itemNew by onSaveInstanceState. Only the text fields
		// are restored, and the photo grid gets a fresh adapter.
		categoryText.setText(itemNew.BIZ_CATEGORY_NAME);
		startTime.setText(itemNew.BIZ_DATE_FROM_STR);
		endTime.setText(itemNew.BIZ_DATE_TO_STR);
		currencyText.setText(itemNew.ClaimCurrency);
		remarkText.setText(itemNew.Remark);
		amountEdit.setText(DecimalFormatUtil.formatDecimal(itemNew.ExpenseAmount));
		bankCardEdit.setText(itemNew.BankCard);
		businessTime.setText(itemNew.ExpenseTimeStr);
		sellerText.setText(itemNew.ExpenseSupplier);
        photoAdapter = new Kaizhi_BaseFragmentDate.PhotoGridAdapter(getActivity());
        photoGrid.setAdapter(photoAdapter);
	}
	
    @Override
    public void onInitData() {
		// The "biz_type" argument gives the starting category code; fillClient or the category
		// picker may replace it later.
		templateCode = arguments.getString("biz_type");
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageOptions.createDisplayOptions();
		daysEdit = (EditText) contentView.findViewById(R.id.article_how_many_days_text);
		dateFromLayout = contentView.findViewById(R.id.article_timeview_1);
		startTime = (TextView) contentView.findViewById(R.id.article_timeview_1_text);
		dateToLayout = contentView.findViewById(R.id.article_timeview_2);
		endTime = (TextView) contentView.findViewById(R.id.article_timeview_2_text);
		categoryText = (TextView) contentView.findViewById(R.id.article_edittext_1);
		contentView.findViewById(R.id.article_edittext_1_view).setOnClickListener(this);

		dateFromLayout.setOnClickListener(this);
		dateToLayout.setOnClickListener(this);
		// titleText is the record's mobile id and also its local row key (n_mark): templateCode +
		// "_YODOO_" + date + "_" + time + user id.
		titleText = templateCode + "_YODOO_" + MinetiaApplication.getDate() + "_" + MinetiaApplication.getTime() + PrefsUtil.getString("usernameid");
		imagePaths = new ArrayList<String>();

		categoryItems = new ArrayList<CommonItem>();
		try {
			// Loads up to 1000 templates. If this throws, the empty list from the line above
			// stays, so the category dialog shows no rows.
			categoryItems   = DatabaseManager.getInstance().query("APPTEMPLATEModel",CommonItem.class,"TEMPLATE_TYPE_ID='EXPTMP00'", 0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	@Override
	public void initPhotoGrid() {
		// Starts with no attachments, so the count reads "0".
		this.imagePaths = new ArrayList<String>();
	    photoAdapter = new Kaizhi_BaseFragmentDate.PhotoGridAdapter(getActivity());
	    photoGrid.setAdapter(photoAdapter);
	    attachmentCount.setText(this.imagePaths.size() + "");
	}

	@Override
	public void bindViews() {
		super.bindViews();
		// Gaining focus clears the "0.00" placeholder. Losing focus puts "0.00" back into an empty
		// field, and otherwise reformats the text through formatDecimal.
		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean b) {
				if(b){
					if(!amountEdit.getText().toString().equals("0.00"))
						return;
					amountEdit.setText("");
				}else{
					if(amountEdit.getText().toString().equals("")){
						amountEdit.setText("0.00");
					}else{
						amountEdit.setText(DecimalFormatUtil.formatDecimal(amountEdit.getText().toString()));
					}
				}
			}
		});
		// 限制金额输入：只允许一个小数点、最多两位小数、不允许多余的前导0
		amountEdit.addTextChangedListener(new TextWatcher() {
			// Each setText here fires this watcher again, so every pass fixes one breach of the
			// rules below until the text is stable.
			public void onTextChanged(CharSequence s, int start, int before, int count){
				if(amountEdit.getText().toString().contains(".")){
					// A second '.' exists, so the last character is dropped; "1.2." becomes "1.2".
					if(amountEdit.getText().toString().indexOf(".",amountEdit.getText().toString().indexOf(".")+1) >0){
						amountEdit.setText(amountEdit.getText().toString().substring(0,amountEdit.getText().toString().length()-1));
						amountEdit.setSelection(amountEdit.getText().toString().length());
					}
				}

				if(s.toString().contains(".")){
					// More than two decimals are cut to two: for "3.456", indexOf('.') is 1 and
					// 5-1-1 = 3 > 2, so subSequence(0, 4) gives "3.45".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						amountEdit.setText(s);
						amountEdit.setSelection(s.length());
					}
				}
				// A lone "." becomes "0.", with the cursor placed after it at 2.
				if(s.toString().trim().substring(0).equals(".")){
					s = "0" + s;
					amountEdit.setText(s);
					amountEdit.setSelection(2);
				}

				// A leading 0 may only be followed by '.', so "05" is cut back to "0".
				if (s.toString().startsWith("0")&&s.toString().trim().length()>1) {
					if(!s.toString().substring(1, 2).equals(".")){
						amountEdit.setText(s.subSequence(0, 1));
						amountEdit.setSelection(1);
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
	
	@Override
	public void fillClient() {
		// item must be assigned before super.fillClient() runs, and the fields below then override
		// the base values for this form.
		item = (FkbItem) arguments.getSerializable("item");
		super.fillClient();
		templateCode = item.BIZ_CATEGORY;
		// Reusing the stored mobile id means canSave replaces this record's local row instead of
		// adding a new one.
		titleText = item.DETAIL_MOBILE_ID;
		creatTime = item.CREAT_TIME_STR;
        imagePaths = new ArrayList<String>();
		// DOC_PATHS is comma-separated and parsed only when longer than 5 characters. Entries
		// containing "DocLib" are kept as they are, other names resolve to the cache_dir folder on
		// external storage, and empty entries are skipped.
		if (item.DOC_PATHS.length() > 5) {
			String[] docArray = item.DOC_PATHS.split(",");
			for (String docPath : docArray) {
				if (!docPath.equals("")) {
					String path = "";
					if (docPath.contains("DocLib"))
						path = docPath;
					else
						path = Environment.getExternalStorageDirectory() + "/"
								+ getResources().getString(R.string.cache_dir) + "/"
								+ docPath;
					imagePaths.add(path);
				}
			}
		}
		categoryText.setText(item.BIZ_CATEGORY_NAME);
		startTime.setText(item.BIZ_DATE_FROM_STR);
		endTime.setText(item.BIZ_DATE_TO_STR);
		currencyText.setText(item.ClaimCurrency);
		// Finds the logo whose name matches the saved currency; if none matches, the coin image is
		// left as it was.
		for (int i = 0; i < coinNames.length; i++) {
			if (coinNames[i].equals(item.ClaimCurrency)) {
				String path = PrefsUtil.getString("usermyurl") + "/"+ coinLogos[i];
				ShareApplication.imageLoader.displayImage(path, coinImage);
			}
		}
		bankCardEdit.setText(item.BankCard);
		businessTime.setText(item.ExpenseTimeStr);
		sellerText.setText(item.ExpenseSupplier);
		remarkText.setText(item.Remark);
		amountEdit.setText(DecimalFormatUtil.formatDecimal(item.ExpenseAmount));
		attachmentCount.setText(this.imagePaths.size() + "");

	    photoAdapter = new Kaizhi_BaseFragmentDate.PhotoGridAdapter(getActivity());
	    photoGrid.setAdapter(photoAdapter);
	    // A record with status "1" relabels the save button to "再记一笔".
	    if (item != null && item.R_RECORD_STATUS.equals("1")) {
			((TextView)contentView.findViewById(R.id.btn_baocun_zailai)).setText("再记一笔");
		}
	}

	@Override
	public boolean canSave() {

		// Dates, category, amount and affair are always required, and the client is required only
		// when isMarketing is set.
		if (startTime.getText().toString().trim().equals("")
				|| endTime.getText().toString().trim().equals("")
				|| categoryText.getText().toString().trim().equals("")
				|| amountEdit.getText().toString().trim().equals("")
				|| ( isMarketing && TextUtils.isEmpty(clientText.getText()) )
				|| TextUtils.isEmpty(mAffairTv.getText())) {
			ToastUtil.show("请将必填信息填写完整");
			return false;

		}
		try {
			// The amount must parse and be greater than 0. Text that Float cannot parse gets its
			// own toast.
			if (Float.parseFloat(amountEdit.getText().toString().trim()) < 0
					|| Float.parseFloat(amountEdit.getText().toString().trim()) == 0) {
				ToastUtil.show("金额必须大于0");
				return false;
			}
		} catch (NumberFormatException e) {
			ToastUtil.show("必须是有效的金额数字");
			return false;
		}
		// isDateAfterCn is called with the end date first, and the save stops when it returns
		// false.
		if (!LeftOrRightActivity.isDateAfterCn(endTime.getText().toString().trim(),
				startTime.getText().toString().trim())) {
			ToastUtil.show("费用结束时间必须晚于开始时间");
			return false;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("DETAIL_MOBILE_ID", titleText);
		map.put("CREAT_TIME_STR", creatTime);
		map.put("CREAT_USER", PrefsUtil.getString("usernameid"));
		map.put("LegalUnitID", getResources().getString(R.string.pid));
		map.put("active_uid", PrefsUtil.getString("usernameudid"));
		map.put("BIZ_CATEGORY", templateCode);
		map.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));
		map.put("Remark", remarkText.getText().toString());

		// This second put replaces the "biz_type_name" value above, so the JSON carries the picked
		// category text.
		map.put("BIZ_CATEGORY_NAME", categoryText.getText().toString().trim());
		map.put("BIZ_DATE_FROM_STR", startTime.getText().toString().trim());
		map.put("BIZ_DATE_TO_STR", endTime.getText().toString().trim());

		map.put("ClaimCurrency", currencyText.getText().toString().trim());
		map.put("ExpenseAmount", amountEdit.getText().toString().trim());
		map.put("BankCard", bankCardEdit.getText().toString().trim());
		map.put("ExpenseTimeStr", businessTime.getText().toString().trim());
		map.put("ExpenseSupplier", sellerText.getText().toString().trim());
		// Every save writes status "0".
		map.put("R_RECORD_STATUS", "0");

        map.put("BIZ_CLASS_ID", this.affairId);
        map.put("BIZ_CLASS_NAME", this.mAffairTv.getText().toString());
		
        map.put("BIZ_CUSTOMER_ID", customerId);
		map.put("BIZ_CUSTOMER_NAME", customerName);

		String jsonData = new JSONObject(map).toString();
		String docName = "";
		List<NameValuePair> parmas = new ArrayList<NameValuePair>();
		parmas.add(new BasicNameValuePair("uid", PrefsUtil.getString("usernameid")));
		parmas.add(new BasicNameValuePair("pws", PrefsUtil.getString("usernamepws")));
		// This id is prefixed with templateCode again, so it differs from the plain titleText sent
		// inside bizdata.
		parmas.add(new BasicNameValuePair("DETAIL_MOBILE_ID", templateCode
				+ "_YODOO_" + titleText));
		parmas.add(new BasicNameValuePair("action_type", "upload"));
		parmas.add(new BasicNameValuePair("active_uid", PrefsUtil
				.getString("usernameudid")));
		System.out.println("--biz_type-" + templateCode);
		parmas.add(new BasicNameValuePair("biz_type", templateCode));
		parmas.add(new BasicNameValuePair("bizdata", jsonData));
		// DocLib entries keep their full path and local files keep only their file name, each
		// followed by a comma; "/x/cache/a.jpg" adds "a.jpg,". With no images, docName stays "".
		if (imagePaths != null && imagePaths.size() > 0) {
			for (int i = 0, len = imagePaths.size(); i < len; i++) {
				if (imagePaths.get(i).indexOf("DocLib") > -1)
					docName += imagePaths.get(i) + ",";
				else
					docName += imagePaths.get(i).substring(
							imagePaths.get(i).lastIndexOf("/") + 1)
							+ ",";
			}
		}
		// Gives {"doclist":<tab>"a.jpg,b.jpg,"}, with a tab before the quoted list.
		parmas.add(new BasicNameValuePair("doclist", "{\"doclist\":" + "\t\""
				+ docName + "\"}"));

		// Joins every pair as name=value& with values unencoded and a trailing '&'; the result is
		// kept in li.des.
		String strPut = "";
		for (NameValuePair p : parmas) {
			BasicNameValuePair p1 = (BasicNameValuePair) p;
			strPut += p1.getName() + "=" + p1.getValue() + "&";
		}

		Listitem li = new Listitem();
		li.nid = titleText;
		li.shangjia = creatTime;
		li.n_mark = titleText;
		li.des = strPut;
		li.img_list_1 = docName;
		li.list_type = "des";
		li.ishead = "0";
		li.other = "false";
		li.other3 = templateCode;
		li.show_type = "FEE00";
		li.title = jsonData;
		li.user = PrefsUtil.getString("usernameid");
		// An existing row with the same n_mark is deleted first so an edit replaces it. An insert
		// failure is only printed, and the save still reports success.
		if (DatabaseManager.getInstance().count("listitemfa","n_mark=" + DatabaseUtils.sqlEscapeString(li.n_mark)) > 0) {
			DatabaseManager.getInstance().delete("listitemfa", "n_mark=?", new String[] { li.n_mark });
			try {
				DatabaseManager.getInstance().insert(li, "listitemfa");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}else {
			try {
				DatabaseManager.getInstance().insert(li, "listitemfa");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}

		// Both upload threads start only after the local row has been written.
		new InfoUploadThread(ShareApplication.instance, "").start();
		new ImageUploadThread(ShareApplication.instance, "").start();
		
		ToastUtil.show("保存完成");
		// Finishes the host activity on success, so the method returns true only after the screen
		// is closing.
		getActivity().finish();
		return true;
	}

	// 记录上次填写的信息
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Captures only the listed text fields; templateCode, affairId, client and image paths are
		// not kept for onRestoreData.
		itemNew = new FkbItem();
		itemNew.BIZ_CATEGORY_NAME = categoryText.getText().toString().trim();
		itemNew.BIZ_DATE_FROM_STR = startTime.getText().toString().trim();
		itemNew.BIZ_DATE_TO_STR = endTime.getText().toString().trim();
		itemNew.ClaimCurrency = currencyText.getText().toString().trim();
		itemNew.ExpenseAmount = amountEdit.getText().toString().trim();
		itemNew.BankCard = bankCardEdit.getText().toString().trim();
		itemNew.ExpenseTimeStr = businessTime.getText().toString().trim();
		itemNew.ExpenseSupplier = sellerText.getText().toString().trim();
		itemNew.Remark = remarkText.getText().toString();
		super.onSaveInstanceState(outState);
	}
}
