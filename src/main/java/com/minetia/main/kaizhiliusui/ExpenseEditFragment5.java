/*
 * Edits one expense record: text fields for content, agency, location, participants and a
 * start/end date range, plus the currency, amount, bank card, time, supplier, remark and photo
 * fields held by the base fragment. onInitData binds the views and builds a fresh record id,
 * fillClient then loads a stored FkbItem from the arguments, and the pickers opened in
 * onOtherClick report back through onSubActivityResult by request code. canSave validates the
 * form, serialises it to JSON and a parameter string, stores it as a Listitem row in "listitemfa"
 * (replacing a row with the same id) and starts the upload threads. onSaveInstanceState snapshots
 * the fields into itemNew, and onRestoreData writes them back.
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
import com.minetia.part_asynctask.ImageUploadThread;
import com.minetia.part_asynctask.InfoUploadThread;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.shunyu.R;
import com.minetia.util.DateNumberUtil;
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

public class ExpenseEditFragment5 extends Kaizhi_BaseFragmentDate{
	private EditText contentEdit,daysEdit;
	private TextView agencyText,locationText,participantText;
	private View startTimeView,endTimeView;
	boolean dirty=false;
	/**
	 * Starts as the time this fragment was constructed; fillClient replaces it with the stored
	 * item's creation time, so re-saving an existing record keeps its original time.
	 */
	private String creatTimeStr = MinetiaApplication.getDateTimeChinese();
	
	/**
	 * The request code picks the field to fill: 104 sets the affair text and affairId, and 113,
	 * 116 and 117 match the codes that onOtherClick sends. A null data intent leaves the field as
	 * it was. resultCode is not checked, so any returned intent is applied.
	 */
	@Override
	public void onSubActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case 104:
			if (data != null) {
				mAffairTv.setText(data.getStringExtra("traffic"));
				affairId = (data.getStringExtra("trafficId"));

			}
			break;
		case 113: 
			if(data==null){
				break;
			}
				participantText.setText(data.getStringExtra("des"));
			 
			break; 
		case 116: 
			if(data==null){
				break;
			}
				agencyText.setText(data.getStringExtra("des"));
			 
			break; 
		case 117: 
			if(data==null){
				break;
			}
				locationText.setText(data.getStringExtra("des"));
				break; 
		 
		}
	}
	/**
	 * The currency view opens a picker dialog and returns at once. The three text fields open
	 * Kaizhi_beizhu with the code as a string and the current text under "des", and use the same
	 * number as the request code so the result comes back to the matching case. Any other view id
	 * returns early, so goIntent is never null when startActivityForResult runs.
	 */
	@Override
	public void onOtherClick(View view) {
		Intent goIntent = null;
		int requestCode=-1;
		switch (view.getId()) {
		case R.id.article_coin_view://币种
			dialogBuilder=new AlertDialog.Builder(getActivity());
			dialogBuilder.setTitle("选择币种");
			Kaizhi_BaseFragmentDate.CoinLogoAdapter adapter=new Kaizhi_BaseFragmentDate.CoinLogoAdapter(getActivity(),coinNames, coinLogos);
			DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					currencyText.setText(coinNames[which]);
					// coinNames and coinLogos are read at the same index, so the two arrays must
					// stay parallel. The logo URL is the stored "usermyurl" base, a slash, then
					// the logo entry.
					String url=PrefsUtil.getString("usermyurl")+"/"+coinLogos[which];
					ShareApplication.imageLoader.displayImage(url, coinImage);
				}
			};
			dialogBuilder.setAdapter(adapter, listener);
			dialog=dialogBuilder.create();
			dialog.show();
			return;
		case R.id.article_edittext_4://参与人
			goIntent=new Intent();
			goIntent.setClass(getActivity(), Kaizhi_beizhu.class);
			goIntent.putExtra("code", "113");
			goIntent.putExtra("des", participantText.getText().toString());
			requestCode=113;
			break;	
			
		case R.id.article_edittext_2://机构
			goIntent=new Intent();
			goIntent.setClass(getActivity(), Kaizhi_beizhu.class);
			goIntent.putExtra("code", "116");
			goIntent.putExtra("des", agencyText.getText().toString());
			requestCode=116;
			break;

		case R.id.article_edittext_3://地点
			goIntent=new Intent();
			goIntent.setClass(getActivity(), Kaizhi_beizhu.class);
			goIntent.putExtra("code", "117");
			goIntent.putExtra("des", locationText.getText().toString());
			requestCode=117;
			break;			 
			 

		default:
			return;
		}
		startActivityForResult(goIntent, requestCode);
	}

	/**
	 * Called with the itemNew snapshot from onSaveInstanceState. Dates go back as the displayed
	 * text that was saved, while the amount is passed through formatDecimal again.
	 */
	@Override
	public void onRestoreData() {
		contentEdit.setText(itemNew.BIZ_CONTENT);
		agencyText.setText(itemNew.BIZ_AGENCY);
		locationText.setText(itemNew.BIZ_LOCATION_TO);
		participantText.setText(itemNew.BIZ_PARTICIPANT);
		startTime.setText(itemNew.BIZ_DATE_FROM_STR);
		endTime.setText(itemNew.BIZ_DATE_TO_STR);
		currencyText.setText(itemNew.ClaimCurrency);
		remarkText.setText(itemNew.Remark);
		amountEdit.setText(DecimalFormatUtil.formatDecimal(itemNew.ExpenseAmount));
		bankCardEdit.setText(itemNew.BankCard);
		businessTime.setText(itemNew.ExpenseTimeStr);
		sellerText.setText(itemNew.ExpenseSupplier);
		photoAdapter=new Kaizhi_BaseFragmentDate.PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
	}

	/**
	 * templateCode comes from the "biz_type" argument. For a new record the id is built as
	 * templateCode + "_YODOO_" + date + "_" + time + user id; for example, code "T1" gives
	 * "T1_YODOO_<date>_<time><userid>". fillClient overwrites it for an existing item.
	 */
	@Override
	public void onInitData() {
		templateCode=arguments.getString("biz_type");
		imageLoader=ImageLoader.getInstance();
		displayOptions=ImageOptions.createDisplayOptions();
		daysEdit=(EditText) contentView.findViewById(R.id.article_how_many_days_text);//天数
		startTimeView=contentView.findViewById(R.id.article_timeview_1);
		startTime=(TextView) contentView.findViewById(R.id.article_timeview_1_text);//开始时间
		endTimeView=contentView.findViewById(R.id.article_timeview_2);
		endTime=(TextView) contentView.findViewById(R.id.article_timeview_2_text);//结束时间
		contentEdit=(EditText) contentView.findViewById(R.id.article_edittext_1);//内容
		agencyText=(TextView) contentView.findViewById(R.id.article_edittext_2);//机构
		locationText=(TextView) contentView.findViewById(R.id.article_edittext_3);//地点
		participantText=(TextView) contentView.findViewById(R.id.article_edittext_4);//参与人
		participantText.setOnClickListener(this);
		agencyText.setOnClickListener(this);
		locationText.setOnClickListener(this);
		
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		titleText=templateCode+"_YODOO_"+MinetiaApplication.getDate()+"_"+MinetiaApplication.getTime()+PrefsUtil.getString("usernameid");
		imagePaths=new ArrayList<String>();
	}
	
	/**
	 * Resets to an empty path list, so the attachment counter shows "0".
	 */
	@Override
	public void initPhotoGrid(){
		imagePaths=new ArrayList<String>();
		photoAdapter=new Kaizhi_BaseFragmentDate.PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		attachmentCount.setText(""+imagePaths.size());
	}
	
	
	
	/**
	 * 绑定控件
	 */
	@Override
	public void bindViews(){
		super.bindViews();
		// Gaining focus clears the "0.00" placeholder so typing starts fresh. Losing focus puts
		// "0.00" back if the field is empty, and otherwise normalises the text with formatDecimal.
		amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
		         if (hasFocus) {
		        	 if(amountEdit.getText().toString().equals("0.00"))
		        	 amountEdit.setText(""); 
		        } 
				 else {
					    if(amountEdit.getText().toString().equals(""))
					    	amountEdit.setText("0.00");
					    else amountEdit.setText(DecimalFormatUtil.formatDecimal(amountEdit.getText().toString()));
				 }
			}
		});
		// Each setText inside onTextChanged fires this listener again, so every later rule also
		// runs on the corrected text.
		amountEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//重复输入小数点的判断代码start
				if (amountEdit.getText().toString().contains(".")) {  
					// Searching for a dot after the first one finds a second dot, and the last
					// character is then dropped; for example, "1.2." becomes "1.2" with the cursor
					// moved to the end.
					if (amountEdit.getText().toString().indexOf(".", amountEdit.getText().toString().indexOf(".") + 1) > 0){  
					amountEdit.setText(amountEdit.getText().toString().substring(0, amountEdit.getText().toString().length() - 1));  
					amountEdit.setSelection(amountEdit.getText().toString().length());  
					}  
				}  
				//重复输入小数点的判断代码end
				//小数位如果超过两位则进行截断操作start
				if (s.toString().contains(".")){
					// Counts the digits after the dot. For "3.456", the length is 5 and the dot is
					// at index 1, so 5-1-1 = 3, which is more than 2. The text is cut at index
					// 1+3, giving "3.45".
					if(s.length() - 1 - s.toString().indexOf(".") > 2){
					   s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
					   amountEdit.setText(s);
					   amountEdit.setSelection(s.length());
					}
				}
				//小数位如果超过两位则进行截断操作end
				//如果第一个输入的为"."则进行替换为0加小数点start
				if (s.toString().trim().substring(0).equals(".")) {  
					s = "0" + s;
					amountEdit.setText(s);
					amountEdit.setSelection(2);
				}  
				//如果第一个输入的为"."则进行替换为0加小数点end
				//以0开头且第二位不是小数点时只保留0start
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						amountEdit.setText(s.subSequence(0, 1));
						amountEdit.setSelection(1);
					}
				}
				//以0开头且第二位不是小数点时只保留0end
				 
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	@Override
	public void fillClient() {
		
		// item is assigned from the arguments before super.fillClient() runs, so it is already set
		// when the base method executes.
		item=(FkbItem) arguments.getSerializable("item");
		super.fillClient();
		titleText=item.DETAIL_MOBILE_ID;
		creatTimeStr=item.CREAT_TIME_STR;
		imagePaths=new ArrayList<String>();
		// DOC_PATHS is a comma-separated list, parsed only when it is longer than 5 characters.
		// Entries containing "DocLib" are kept as they are. Any other entry is a bare file name
		// and is turned into a path under the cache directory on external storage. Empty entries,
		// such as the one after the trailing comma that canSave writes, are skipped.
		if(item.DOC_PATHS.length()>5){
			for(String path:item.DOC_PATHS.split(",")){
				if(!path.equals(""))
					if(path.indexOf("DocLib")>-1)
						imagePaths.add(path);
					else{
						imagePaths.add(Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.cache_dir)+"/"+path);
					}
			}
				
		}
		
		contentEdit.setText(item.BIZ_CONTENT);
		agencyText.setText(item.BIZ_AGENCY);
		locationText.setText(item.BIZ_LOCATION_TO);
		participantText.setText(item.BIZ_PARTICIPANT);
		startTime.setText(DateNumberUtil
				.formatChineseDate(item.BIZ_DATE_FROM_STR));
		endTime.setText(DateNumberUtil.formatChineseDate(item.BIZ_DATE_TO_STR));
		currencyText.setText(item.ClaimCurrency);
		//设置图片
		for(int i=0;i<coinNames.length;i++){
			if(coinNames[i].equals(item.ClaimCurrency)){
				String url=PrefsUtil.getString("usermyurl")+"/"+coinLogos[i];
				ShareApplication.imageLoader.displayImage(url, coinImage);
			}
		}
		bankCardEdit.setText((item.BankCard));
		businessTime.setText((item.ExpenseTimeStr));
		sellerText.setText((item.ExpenseSupplier));
		remarkText.setText(item.Remark);
		amountEdit.setText(DecimalFormatUtil.formatDecimal(item.ExpenseAmount));
		attachmentCount.setText(""+imagePaths.size());
		photoAdapter=new Kaizhi_BaseFragmentDate.PhotoGridAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		//如果记录状态为1, 编辑框不可编辑, 按钮变为"再记一笔"
		if(item != null && item.R_RECORD_STATUS.equals("1")){
			contentEdit.setKeyListener(null);
			agencyText.setKeyListener(null);
			locationText.setKeyListener(null);
			participantText.setKeyListener(null);
			((TextView)contentView.findViewById(R.id.btn_baocun_zailai)).setText("再记一笔");
			((EditTextWithDelete)contentEdit).disableDelete();
		}
		
		//如果是审批界面打开,编辑框不可编辑
		if(arguments.getString("typemark").equals("shengpi")){
			contentEdit.setKeyListener(null);
			agencyText.setKeyListener(null);
			locationText.setKeyListener(null);
			participantText.setKeyListener(null);
			((EditTextWithDelete)contentEdit).disableDelete();
		}
	}

	/**
	 * Returns false after a toast at the first failed check: first the required fields, then a
	 * positive numeric amount, then the end date after the start date. Only on success does it
	 * store the row, start the uploads and return true.
	 */
	@Override
	public boolean canSave() {

		// The client is required only when isMarketing is set, while the affair is always
		// required.
		if(startTime.getText().toString().trim().equals("")||endTime.getText().toString().trim().equals("")
				||locationText.getText().toString().trim().equals("")||contentEdit.getText().toString().trim().equals("")||agencyText.getText().toString().equals("")||participantText.getText().toString().equals("")
				||amountEdit.getText().toString().trim().equals("")
				||(isMarketing&&TextUtils.isEmpty(clientText.getText()))||TextUtils.isEmpty(mAffairTv.getText())){
			ToastUtil.show("请将必填信息填写完整");
			return false;
		}
		//验证金额必须是数字。
		String warn = "必须是有效的金额数字";
		try{
			// "0.00" parses to 0 and is rejected as not greater than zero, and non-numeric text
			// such as "abc" falls to the NumberFormatException branch.
			float tempAmount = Float.parseFloat(amountEdit.getText().toString().trim());
			//数值不能小于0。
			if(tempAmount < 0 || tempAmount == 0){
				ToastUtil.show("金额必须大于0");
				return false;
			}
		}catch(NumberFormatException e){
			ToastUtil.show(warn);
			return false;
		}
		
		boolean isOk=LeftOrRightActivity.isDateAfterCn(endTime.getText().toString().trim(), startTime.getText().toString().trim());
		if(!isOk){
			ToastUtil.show("培训结束时间必须晚于开始时间");
			return false;
		}
		
		HashMap<String, String> hMap=new HashMap<String, String>();
		hMap.put("DETAIL_MOBILE_ID", titleText);
		hMap.put("CREAT_TIME_STR", creatTimeStr);
		hMap.put("CREAT_USER", PrefsUtil.getString("usernameid"));
		hMap.put("LegalUnitID", getResources().getString(R.string.pid));
		hMap.put("active_uid", PrefsUtil.getString("usernameudid"));
		hMap.put("BIZ_CATEGORY", templateCode);
		hMap.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));

		//处理备注
		hMap.put("Remark", remarkText.getText().toString());
		// Every save writes status "0", so a record saved here is not locked when fillClient reads
		// it back.
		hMap.put("R_RECORD_STATUS", "0");
		
		hMap.put("BIZ_CONTENT", contentEdit.getText().toString().trim());
		hMap.put("BIZ_AGENCY", agencyText.getText().toString().trim());
		hMap.put("BIZ_LOCATION_TO", locationText.getText().toString().trim());
		hMap.put("BIZ_PARTICIPANT", participantText.getText().toString().trim());
		
		
		hMap.put("BIZ_DATE_FROM_STR", startTime.getText().toString().trim());
		hMap.put("BIZ_DATE_TO_STR", endTime.getText().toString().trim());
		hMap.put("ClaimCurrency", currencyText.getText().toString().trim());
		hMap.put("ExpenseAmount", amountEdit.getText().toString().trim());
		hMap.put("BankCard", bankCardEdit.getText().toString().trim());
		
		hMap.put("ExpenseTimeStr", businessTime.getText().toString().trim());
		hMap.put("ExpenseSupplier", sellerText.getText().toString().trim());
		
		hMap.put("BIZ_CLASS_ID", affairId);
		hMap.put("BIZ_CLASS_NAME", mAffairTv.getText().toString());
		hMap.put("BIZ_CUSTOMER_ID", customerId);
		hMap.put("BIZ_CUSTOMER_NAME", customerName);	
		// The same JSON string is sent as the "bizdata" parameter and stored as the row's title.
		String place=new JSONObject(hMap).toString();

	
		
		List<NameValuePair> HttPparams = new ArrayList<NameValuePair>();//json目前的参数
		HttPparams.add(new BasicNameValuePair("uid",PrefsUtil.getString("usernameid")));
		HttPparams.add(new BasicNameValuePair("pws",PrefsUtil.getString("usernamepws")));
		// The server id puts templateCode and "_YODOO_" in front of titleText, which already
		// starts with them when newly created.
		HttPparams.add(new BasicNameValuePair("DETAIL_MOBILE_ID",templateCode+"_YODOO_"+titleText));
		HttPparams.add(new BasicNameValuePair("action_type","upload"));
		HttPparams.add(new BasicNameValuePair("active_uid",PrefsUtil.getString("usernameudid")));
		HttPparams.add(new BasicNameValuePair("biz_type",templateCode));
		HttPparams.add(new BasicNameValuePair("bizdata",place));
		// Server paths containing "DocLib" are kept whole, and local paths are cut to their file
		// name; each entry is followed by a comma, so "/sd/cache/a.jpg" becomes "a.jpg,".
		// fillClient reverses this when it rebuilds the paths.
		String docs="";
		if(imagePaths!=null&&imagePaths.size()>0){
			for(int i=0,size=imagePaths.size();i<size;i++){
				docs+=
						(imagePaths.get(i).indexOf("DocLib")>-1?
								imagePaths.get(i)
								:imagePaths.get(i).substring(imagePaths.get(i).lastIndexOf("/")+1))
						+",";
			}
		}
		HttPparams.add(new BasicNameValuePair("doclist","{\"doclist\":"+"\t\""+docs+"\""+"}"));
		// Joins the pairs as name=value& with the values as they are, leaving a trailing "&".
		String paramString = "";
        for (NameValuePair param : HttPparams) {
            BasicNameValuePair bnvp = (BasicNameValuePair) param;
            paramString += bnvp.getName() + "=" + bnvp.getValue() + "&";
        }
        
        //保存内容
        Listitem litem = new Listitem();
        // nid and n_mark both take the record id, and n_mark is the key used below to find an
        // existing row.
        litem.nid = titleText;
        litem.n_mark = litem.nid;
        litem.des = paramString;
        litem.img_list_1 = docs;
        litem.list_type = "des";
        litem.other3 = templateCode;
        litem.other = "false";
        litem.ishead = "0";
        litem.show_type =templateCode;
        litem.shangjia = creatTimeStr;
        litem.title=place;
        litem.user = PrefsUtil.getString("usernameid");
        //判断数据库中是否存在当前记录,如果存在,则更新
        if(DatabaseManager.getInstance().count("listitemfa", "n_mark='"+litem.n_mark+"'") > 0){
        	DatabaseManager.getInstance().delete("listitemfa", "n_mark=?",new String[]{litem.n_mark});
        	try {
    			DatabaseManager.getInstance().insert(litem, "listitemfa");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }else{
        	try {
    			DatabaseManager.getInstance().insert(litem, "listitemfa");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
        // Both upload threads are started only after the row has been written.
        new InfoUploadThread(ShareApplication.instance, "").start();
        new ImageUploadThread(ShareApplication.instance, "").start();
        ToastUtil.show("保存完成");
		
		return true;
	}
	/**
	 * Copies the form into a new itemNew before the base state is saved; Remark is kept untrimmed
	 * while the other fields are trimmed.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		itemNew=new FkbItem();
		itemNew.BIZ_CONTENT=contentEdit.getText().toString().trim();
		itemNew.BIZ_AGENCY=agencyText.getText().toString().trim();
		itemNew.BIZ_LOCATION_TO=locationText.getText().toString().trim();
		itemNew.BIZ_PARTICIPANT=participantText.getText().toString().trim();
		itemNew.BIZ_DATE_FROM_STR=startTime.getText().toString().trim();
		itemNew.BIZ_DATE_TO_STR=endTime.getText().toString().trim();
		itemNew.ClaimCurrency=currencyText.getText().toString().trim();
		itemNew.ExpenseAmount=amountEdit.getText().toString().trim();
		itemNew.BankCard=bankCardEdit.getText().toString().trim();
		itemNew.ExpenseTimeStr=businessTime.getText().toString().trim();
		itemNew.ExpenseSupplier=sellerText.getText().toString().trim();
		itemNew.Remark=remarkText.getText().toString() ;
		super.onSaveInstanceState(outState);
	}
}
