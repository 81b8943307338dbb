/*
 * Edits one meeting expense record: it collects content, location, participants, start and end
 * dates, currency, amount, bank card, expense time, supplier, remark and photos, then checks and
 * stores them. onInitData must run first because it binds the views that fillClient, onRestoreData
 * and canSave read and write. When an FkbItem comes in the arguments, fillClient loads it and
 * reuses its id and creation time. It locks some fields for status "1" or the "shengpi" mark.
 * canSave turns the form into JSON, replaces the matching row in the local "listitemfa" table and
 * starts the info and image upload threads. onSaveInstanceState copies the form into itemNew,
 * which onRestoreData writes back.
 */
package com.minetia.main.kaizhiliusui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.minetia.image.ImageOptions;
import com.prefs.PrefsUtil;
import com.minetia.bean.FkbItem;
import com.minetia.entity.DecimalFormatUtil;
import com.minetia.entity.MinetiaApplication;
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
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

//----------------------------new 会议------------------------------------
public class ExpenseEditFragment6 extends Kaizhi_BaseFragmentDate{
	
	//参加人
  private TextView participantText;
  //会议地点
  private TextView locationText;
  //会议持续天数
  private EditText daysEdit;
  //开始/结束日期
  private View startTimeContainer, endTimeContainer;
  //会议内容
  private EditText contentEdit;
  boolean edited = false;
  /**
   * Default creation time for a new record; fillClient replaces it with the item's CREAT_TIME_STR,
   * so saving an existing record again keeps its first creation time.
   */
  private String createTime = MinetiaApplication.getDateTimeChinese();

  /**
   * Binds the meeting views, makes the fragment the click listener for four of them, and builds a
   * default record id and an empty photo list.
   */
  @Override
  public void onInitData() {
		templateCode=arguments.getString("biz_type");
		imageLoader = ImageLoader.getInstance();
		displayOptions = ImageOptions.createDisplayOptions();
		daysEdit = (EditText) contentView.findViewById(R.id.article_how_many_days_text);
		// 开始时间
    	startTimeContainer = contentView.findViewById(R.id.article_timeview_1);
		startTime = (TextView) contentView.findViewById(R.id.article_timeview_1_text);
		// 结束时间
		endTimeContainer = contentView.findViewById(R.id.article_timeview_2);
		endTime = (TextView) contentView.findViewById(R.id.article_timeview_2_text);
		// 会议内容
		contentEdit = (EditText)contentView.findViewById(R.id.article_edittext_1);
		// 会议地点
		locationText = (TextView) contentView.findViewById(R.id.article_edittext_2);
		// 参加人
		participantText = (TextView) contentView.findViewById(R.id.article_edittext_3);
		
		// onOtherClick has a case for each of these two view ids.
		participantText.setOnClickListener(this);
		locationText.setOnClickListener(this);
		
		startTimeContainer.setOnClickListener(this);
		endTimeContainer.setOnClickListener(this);
		// Default record id: biz_type, "_YODOO_", date, "_", time, then the user id. fillClient
		// overwrites it when an existing item is edited, and canSave uses it as the local row key.
		titleText=templateCode+"_YODOO_"+MinetiaApplication.getDate()+"_"+MinetiaApplication.getTime()+PrefsUtil.getString("usernameid");
		imagePaths = new ArrayList<String>();
  }
  @Override
  public void initPhotoGrid() {
	  // Resets the photo list to empty, so the attachment counter below always shows 0 here.
	  imagePaths = new ArrayList<String>();
	  photoAdapter = new PhotoGridAdapter(getActivity());
	  photoGrid.setAdapter(photoAdapter);
	  attachmentCount.setText(imagePaths.size() + "");
  }
  @Override
  public void bindViews() {

    super.bindViews();

    // "0.00" acts as a placeholder. It is cleared on focus only when the text is exactly "0.00".
    // On blur, empty text returns to "0.00" and any other text is reformatted by
    // DecimalFormatUtil.
    amountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          if(!amountEdit.getText().toString().equals("0.00"))
            return;
          amountEdit.setText("");
        }
        else {
          if(amountEdit.getText().toString().equals(""))
            amountEdit.setText("0.00");
          else
            amountEdit.setText(DecimalFormatUtil.formatDecimal(amountEdit.getText().toString()));
        }
      }
    });
    // Keeps the amount to one decimal point, at most two decimals and no leading zero before a
    // digit. Each setText here fires this watcher again on the shorter text.
    amountEdit.addTextChangedListener(new TextWatcher(){

        public void onTextChanged(CharSequence s, int start, int before, int count) {
          if(amountEdit.getText().toString().contains("."))
          {
            // A second '.' after the first means the last typed character is dropped: "1.2."
            // becomes "1.2".
            if (amountEdit.getText().toString().indexOf(".", amountEdit.getText().toString().indexOf(".")+1)>0){
              amountEdit.setText(amountEdit.getText().toString().substring(0, amountEdit.getText().toString().length()-1));
              amountEdit.setSelection(amountEdit.getText().toString().length());
            }
          }

          if (s.toString().contains(".")) {
            // Digits after the point are counted as length - 1 - index. For "3.456" that is 5 - 1
            // - 1 = 3 > 2, so the text is cut to index + 3 and becomes "3.45".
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

          // "0" followed by anything but '.' is cut back to "0": "05" becomes "0", while "0.5" is
          // kept.
          if (s.toString().startsWith("0")
              && s.toString().trim().length() > 1) {
            if (!s.toString().substring(1, 2).equals(".")) {
              amountEdit.setText(s.subSequence(0, 1));
              amountEdit.setSelection(1);
              return;
            }
          }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
      });
  }
  @Override
  public void fillClient() {
    // Loads the item being edited. Its id and creation time replace the defaults from onInitData,
    // so canSave overwrites the same local row.
    item = (FkbItem) arguments.getSerializable("item");
    super.fillClient();
    titleText = item.DETAIL_MOBILE_ID;
    createTime = item.CREAT_TIME_STR;
    this.imagePaths = new ArrayList<String>();
    // DOC_PATHS is a comma list, read only when longer than 5 characters. Empty entries are
    // skipped and entries containing "DocLib" are kept whole. Any other entry is a file name
    // placed under external storage, e.g. "a.jpg" becomes <external>/<cache_dir>/a.jpg. canSave
    // reverses this by keeping the text after the last '/'.
    if(item.DOC_PATHS.length()>5){
    	 String s[] = item.DOC_PATHS.split(",");
         for(int i=0;i<s.length;i++){
         	if(!s[i].equals("")){
         		if (s[i].contains("DocLib")) {
         			this.imagePaths.add(s[i]);
         		}else{
         			this.imagePaths.add(Environment.getExternalStorageDirectory()
         					+ "/"
         					+ getResources().getString(
         							R.string.cache_dir) + "/"
         							+ s[i]);
         			}
         	}
         }
    }
    contentEdit.setText(item.BIZ_CONTENT);
    locationText.setText(item.BIZ_LOCATION_TO);
    participantText.setText(item.BIZ_PARTICIPANT);
    startTime.setText(item.BIZ_DATE_FROM_STR);
    endTime.setText(item.BIZ_DATE_TO_STR);
    //-----结算 -----
    currencyText.setText(item.ClaimCurrency);
    // coinNames and coinLogos are parallel arrays. The icon URL uses the code at the same
    // index as the matching name.
    for(int i=0;i<coinNames.length;i++){
		// The loop does not stop at a match, so if a name appeared twice the last matching logo
		// would be the one shown.
		if(coinNames[i].equals(item.ClaimCurrency)){
			ShareApplication.imageLoader.displayImage(PrefsUtil.getString("usermyurl") +"/"+coinLogos[i], coinImage);
		}
	}
    // ------金额------
    bankCardEdit.setText(item.BankCard);
    businessTime.setText(item.ExpenseTimeStr);
    sellerText.setText(item.ExpenseSupplier);
    remarkText.setText(item.Remark);
    amountEdit.setText(DecimalFormatUtil.formatDecimal(item.ExpenseAmount));
    // ------------图片-------------
    attachmentCount.setText(this.imagePaths.size() + "");
    photoAdapter = new PhotoGridAdapter(getActivity());
    photoGrid.setAdapter(photoAdapter);
    // Status "1" makes content and location read-only, disables the delete control and relabels
    // the save-again button.
    if(item!=null && item.R_RECORD_STATUS.equals("1")){
    	contentEdit.setKeyListener(null);
        locationText.setKeyListener(null);
        ((TextView)contentView.findViewById(R.id.btn_baocun_zailai)).setText("再记一笔");
      
    	((EditTextWithDelete)contentEdit).disableDelete();
    }
    // The "shengpi" mark locks the same two fields, but leaves the button label as it is.
    if (arguments.getString("typemark").equals("shengpi")) {
		contentEdit.setKeyListener(null);
	    locationText.setKeyListener(null);
      ((EditTextWithDelete)contentEdit).disableDelete();
	}
  }

  @Override
  public void onOtherClick(View v) {
    switch (v.getId()) {
    case R.id.article_edittext_2:
    	Intent intent2=new Intent();
		intent2.setClass(getActivity(), Kaizhi_beizhu.class);
		intent2.putExtra("code", "114");
		intent2.putExtra("des", locationText.getText().toString());
		startActivityForResult(intent2,114);
        break;
    case R.id.article_edittext_3 :
    	Intent intent=new Intent();
		intent.setClass(getActivity(), Kaizhi_beizhu.class);
		intent.putExtra("code", "113");
		intent.putExtra("des", participantText.getText().toString());
		startActivityForResult(intent,113);
      break;
    case R.id.article_coin_view:
		dialogBuilder = new AlertDialog.Builder(getActivity());
		dialogBuilder.setTitle("选择币种");
		CoinLogoAdapter d = new CoinLogoAdapter(getActivity(), coinNames, coinLogos);

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				currencyText.setText(coinNames[which]);
				ShareApplication.imageLoader.displayImage(PrefsUtil.getString("usermyurl")+"/"+coinLogos[which], coinImage);
			}
		};

		dialogBuilder.setAdapter(d, listener);
		dialog = dialogBuilder.create();
		dialog.show();
		break;
    }
  }

  
  
  @Override
  public void onSubActivityResult(int requestCode, int resultCode, Intent data)
  {
    // resultCode is not checked; a reply is applied whenever data is non-null. Code 104 stores the
    // chosen id in affairId for canSave and shows its label.
    switch (requestCode)
    {
    case 113:
      if (data != null) 
        participantText.setText(data.getStringExtra("des"));
      break;
    case 114:
      if (data != null)  
        locationText.setText(data.getStringExtra("des"));
      break;
	case 104:
		if (data != null)
		{
			// 实际存储 id
			affairId = data.getStringExtra("trafficId");
			// 显示在以edittext上
			mAffairTv.setText(data.getStringExtra("traffic"));
		}
		break;
    }
  }

  @Override
  public void onRestoreData() {
    // Writes back the values captured in onSaveInstanceState. The photo grid is rebuilt from
    // whatever imagePaths now holds.
    contentEdit.setText(itemNew.BIZ_CONTENT);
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

    photoAdapter = new PhotoGridAdapter(getActivity());
    photoGrid.setAdapter(photoAdapter);
  }

  @Override
  public boolean canSave()
  {
    // Required fields: dates, participants, content, location, amount and the affair label, plus
    // the client when isMarketing is set. The location text is tested without trim.
    if (
			(startTime.getText().toString().trim().equals("")) ||
	        endTime.getText().toString().trim().equals("") ||
	        participantText.getText().toString().trim().equals("")||
			contentEdit.getText().toString().trim().equals("") ||
			locationText.getText().toString().equals("")||
			amountEdit.getText().toString().trim().equals("")||
			(isMarketing && TextUtils.isEmpty(clientText.getText()))||TextUtils.isEmpty(mAffairTv.getText())
        )
    {
    	 ToastUtil.show("请将必填信息填写完整");
        return false;
    }
    try{
    	// The amount must parse as a float greater than zero: "0.00" and "-5" are rejected with
    	// one message, "abc" with another.
    	float f=Float.parseFloat(amountEdit.getText().toString().trim());
    	if (f < 0 || f==0) {
    		ToastUtil.show("金额必须大于0");
            return false;
		}
    }catch(NumberFormatException e){
    	ToastUtil.show("必须是有效的金额数字");
        return false;
    }
    // The end date is passed first; when isDateAfterCn returns false, the save stops.
    if(!LeftOrRightActivity.isDateAfterCn(endTime.getText().toString().trim(), startTime.getText().toString().trim()))
    {
    	 ToastUtil.show("会议结束时间必须晚于开始时间");
        return false;
    }
    // Every save writes R_RECORD_STATUS "0". The JSON built from this map is reused as the bizdata
    // value and as the list item title.
    Map<String, String> s1 = new HashMap<String, String>();
    s1.put("DETAIL_MOBILE_ID", titleText);
    s1.put("CREAT_TIME_STR", createTime);
    s1.put("CREAT_USER", PrefsUtil.getString("usernameid"));
    s1.put("LegalUnitID", getResources().getString(R.string.pid));
    s1.put("active_uid", PrefsUtil.getString("usernameudid"));
    s1.put("BIZ_CATEGORY", templateCode);
    s1.put("BIZ_CATEGORY_NAME", arguments.getString("biz_type_name"));
    s1.put("Remark", remarkText.getText().toString());
    s1.put("R_RECORD_STATUS", "0");
    s1.put("BIZ_CONTENT", contentEdit.getText().toString().trim());
    s1.put("BIZ_LOCATION_TO", locationText.getText().toString().trim());
    s1.put("BIZ_PARTICIPANT", participantText.getText().toString().trim());
    s1.put("BIZ_DATE_FROM_STR", startTime.getText().toString().trim());
    s1.put("BIZ_DATE_TO_STR", endTime.getText().toString().trim());
    s1.put("ClaimCurrency", currencyText.getText().toString().trim());
    s1.put("ExpenseAmount", amountEdit.getText().toString().trim());
    s1.put("BankCard", bankCardEdit.getText().toString().trim());
    s1.put("ExpenseTimeStr", businessTime.getText().toString().trim());
    s1.put("ExpenseSupplier", sellerText.getText().toString().trim());
    s1.put("BIZ_CLASS_ID", affairId);
    s1.put("BIZ_CLASS_NAME", mAffairTv.getText().toString());
    s1.put("BIZ_CUSTOMER_ID", customerId);
    s1.put("BIZ_CUSTOMER_NAME", customerName);
	 
    placeholder = new JSONObject(s1).toString();

    List<NameValuePair> docparams1 = new ArrayList<NameValuePair>();
    docparams1.add(new BasicNameValuePair("uid", PrefsUtil
        .getString("usernameid")));

    docparams1.add(new BasicNameValuePair("pws", PrefsUtil
        .getString("usernamepws")));
    // The upload id puts templateCode + "_YODOO_" in front of titleText. A new record's titleText
    // already starts with that prefix, so code "X" gives "X_YODOO_X_YODOO_…".
    docparams1.add(new BasicNameValuePair("DETAIL_MOBILE_ID", templateCode + "_YODOO_" + titleText));
    docparams1.add(new BasicNameValuePair("action_type", "upload"));
    docparams1.add(new BasicNameValuePair("active_uid", PrefsUtil
        .getString("usernameudid")));
    docparams1.add(new BasicNameValuePair("biz_type", templateCode));
    docparams1.add(new BasicNameValuePair(
        "bizdata", placeholder));
    // Builds a comma list with a trailing comma: paths with "DocLib" are kept whole, others are
    // cut to their file name. For example ["/sd/c/a.jpg", "DocLib/b.png"] gives
    // "a.jpg,DocLib/b.png,".
    String str1 = "";
    if (this.imagePaths != null && this.imagePaths.size() > 0)
    {
      for (int j = 0; j < this.imagePaths.size(); j++)
      {
        if (this.imagePaths.get(j).indexOf("DocLib") > -1)
          str1 = str1 + this.imagePaths.get(j) + ",";
        else
          str1 = str1 + this.imagePaths.get(j).substring(this.imagePaths.get(j).lastIndexOf("/") + 1) + ",";
      }
    }
    docparams1.add(new BasicNameValuePair("doclist", "{\"doclist\":\t\"" + str1 + "\"}"));
    String doclist = "";
    // Joins the pairs as name=value& in list order, values as given, leaving a trailing '&'.
    for (NameValuePair pair : docparams1)
    {
      BasicNameValuePair tp = (BasicNameValuePair) pair;
      doclist = doclist + tp.getName() + "=" + tp.getValue() + "&";
    }

    Listitem mListItem = new Listitem();
    // n_mark is the key used by the count, delete and insert calls below.
    mListItem.nid = titleText;
    mListItem.n_mark = titleText;
    mListItem.des = (doclist);
    mListItem.shangjia = (createTime);
    mListItem.img_list_1 = (str1);

    mListItem.ishead = "0";
    mListItem.list_type = ("des");
    mListItem.other3 = (templateCode);
    mListItem.other = ("false");
    mListItem.show_type=templateCode;
    mListItem.title = (placeholder);
    mListItem.user = (PrefsUtil.getString("usernameid"));
    // The count query escapes n_mark itself, while the delete binds it as an argument. An existing
    // row is deleted before the insert, so a save replaces the row instead of adding a second one.
    long count = DatabaseManager.getInstance().count(
			"listitemfa", "n_mark" + "=" + DatabaseUtils.sqlEscapeString(mListItem.n_mark));
    if (count > 0) {
		DatabaseManager.getInstance().delete("listitemfa",
				"n_mark" + "=?", new String[] { mListItem.n_mark });
		try {
			// An insert failure is only printed; the method still reports success and returns
			// true.
			DatabaseManager.getInstance().insert(mListItem , "listitemfa");
		} catch (Exception e) {
			e.printStackTrace();
		}
	} else {
		try {
			DatabaseManager.getInstance().insert(mListItem ,"listitemfa");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    // Both upload threads start only after the row has been written.
    new InfoUploadThread(ShareApplication.instance, "").start();
    new ImageUploadThread(ShareApplication.instance, "").start();
    ToastUtil.show("保存完成");
    return true;
  }

  @Override
	public void onSaveInstanceState(Bundle outState) {
		// Captures the text fields into a fresh itemNew for onRestoreData. Photos and the affair
		// and client selections are not part of it.
		itemNew = new FkbItem();
		itemNew.BIZ_CONTENT = contentEdit.getText().toString().trim();
		itemNew.BIZ_LOCATION_TO = locationText.getText().toString().trim();
		itemNew.BIZ_PARTICIPANT  = participantText.getText().toString().trim();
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
