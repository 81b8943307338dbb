/*
 * Shows and saves one car-rental travel record, either as a new record pre-filled from the stored
 * user profile or as an existing record passed in through the fragment arguments. onCreate loads
 * the arguments, and onCreateView inflates the layout named by them once and runs initView, which
 * binds the views, builds the car lookup maps and fills the form. Clicks open city, car and remark
 * pickers or the option and date dialogs, and their results flow back through onActivityResult or
 * dialog callbacks into the shared TextViews. Saving validates the form, writes a TravelItem row
 * keyed by mobileId, and then starts a background upload thread.
 */
package com.minetia.main.article;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetia.bean.TravelItem;
import com.minetia.bean.UserItem;
import com.minetia.entity.MinetiaApplication;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.main.kaizhiliusui.Kaizhi_beizhu;
import com.minetia.part_activiy.CarsListActivity;
import com.minetia.part_activiy.CityListActivity;
import com.minetia.part_asynctask.TravelUploadThread;
import com.minetia.part_ui.LeftOrRightActivity;
import com.minetia.shunyu.R;
import com.minetia.view.EditTextWithDelete;
import com.minetia.view.DateTimeDialog;
import com.prefs.PrefsUtil;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fragment for the car-rental form; it is its own click listener, and every clickable view is
 * routed through onClick by view id.
 */
@SuppressWarnings("static-access")
public class ArticleFragment2 extends Fragment implements OnClickListener {
   
    /**
     * Inflated once and then reused, so later onCreateView calls re-wrap the same view tree
     * instead of rebuilding it and losing its input.
     */
    View contentView;
    Context context;
    /**
     * Throwaway wrapper around contentView; a new one is made on each onCreateView.
     */
    LinearLayout container;
    protected Dialog dialog;
    protected String partType = "";
    protected Bundle arguments;
    /**
     * Set only by fillItemInfo, so it stays null for a new record; the null checks in initView and
     * onClick depend on this.
     */
    protected TravelItem item;
    /**
     * Record key: built fresh in fillUserInfo or taken from the passed item, then used by
     * saveRecord to replace any row with the same key.
     */
    protected String mobileId = "";
    /**
     * Business type code; it prefixes new keys, is saved as BIZ_TYPE and is passed to
     * DateTimeDialog.
     */
    protected String bizType = "CR";
    /**
     * doc 数据集合字符串
     */
    protected String jsonDes = "";
    protected String tempText = "";
    protected String tempText2 = "";
    protected boolean checked = false;
    private EditText userNameEdit;
    private EditText idCardEdit;
    private EditText passportEdit;
    private EditText cardNoEdit;
    private EditText phoneEdit;
    private EditText fromPlaceEdit;
    private EditText toPlaceEdit;
    protected TextView cityFromText;
    protected TextView cityToText;
    /**
     * Maps the second comma-separated field of each cars_all_word entry to the whole entry; filled
     * by initCarMaps.
     */
    private HashMap<String, String> carCodeMap;
    /**
     * Maps the image key found in a car entry's fourth field to its drawable resource id.
     */
    private HashMap<String, Integer> carImageMap;
    protected ImageView carIcon;

    /**
     * 出发时间
     */
    protected String fromTimeValue = "2015年1月1日 14:44";
    /**
     * 还车时间
     */
    protected String toTimeValue = "2015年1月1日 17:44";
    protected String nowTimeText = "2015年1月1日 17:44";
    protected TextView fromTimeText;
    protected TextView toTimeText;
    protected TextView carText;
    protected TextView carTypeText;
    protected TextView gearText;
    protected TextView priceText;
    int pendingCount = 0;
    int retryCount = 0;

    /**
     * Read from application resources during construction, so ShareApplication.instance must
     * already exist when the fragment is created; the same holds for the arrays below.
     */
    private String[] carTypes = ShareApplication.instance.getResources().getStringArray(
            R.array.cars_type);

    private String[] gearTypes = ShareApplication.instance.getResources().getStringArray(
            R.array.cars_gear);
    private String[] priceOptions = ShareApplication.instance.getResources().getStringArray(
            R.array.cars_Price);

    protected TextView remarkText;

    public ArticleFragment2() {
    }

    /**
     * Called from onCreate; the bundle must hold "typemark" and "layoutid", plus "item" for the
     * edit and approval modes.
     */
    public void loadArguments() {
        arguments = getArguments();
    }

    public void setupExtras() {
    }

    /** 出发城市，和，还车城市的选择标识 */
    private int cityRequestCode = 0x0005B;
    /**
     * Defaults to the current date-time; fillItemInfo replaces it with the stored CREAT_TIME_STR,
     * so re-saving an existing record keeps its original creation time.
     */
    private String creationTime = MinetiaApplication.getDateTimeChinese();

    /**
     * Order matters: bindViews must run before either fill method, because both write into the
     * bound views and fillItemInfo reads the car maps. A missing "typemark" would fail at the
     * equals call.
     */
    public void initView() {

        contentView.findViewById(R.id.btn_baocun_zailai).setOnClickListener(this);
        // All three start at the current minute in the same Chinese-style pattern that the date
        // dialog and saveRecord's time check use.
        fromTimeValue = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date());
        toTimeValue = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date());
        nowTimeText = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date());
        // Empty here; it runs before the form is filled, so an override can change fields such as
        // bizType before fillUserInfo builds mobileId from it.
        setupExtras();
        bindViews();
        if (arguments.getString("typemark").equals("kaizhi")) {
            fillUserInfo();
        } else {
            fillItemInfo();
        }
        // A record with status "1" also loses its btn_view button; fillItemInfo has already made
        // it read-only.
        if (item != null && item.R_RECORD_STATUS.equals("1")) {
            contentView.findViewById(R.id.btn_view).setVisibility(View.GONE);

        }
    }

    /**
     * Looks up every form view and attaches this fragment as the click listener for the pickers,
     * dialogs, remark field and save button.
     */
    public void bindViews() {

        carIcon = (ImageView) contentView.findViewById(R.id.article_mark_icon);

        contentView.findViewById(R.id.article_city_1).setOnClickListener(this);
        contentView.findViewById(R.id.article_city_2).setOnClickListener(this);
        cityFromText = (TextView) contentView.findViewById(R.id.article_city_1_text);
        cityToText = (TextView) contentView.findViewById(R.id.article_city_2_text);

        contentView.findViewById(R.id.btn_baocun).setOnClickListener(this);

        contentView.findViewById(R.id.article_cars_view).setOnClickListener(this);
        contentView.findViewById(R.id.article_cars_jiage_view).setOnClickListener(this);
        contentView.findViewById(R.id.article_cars_leixing_view).setOnClickListener(this);
        contentView.findViewById(R.id.article_cars_dangwei_view).setOnClickListener(this);
        contentView.findViewById(R.id.article_cars_view).setOnClickListener(this);

        contentView.findViewById(R.id.article_timeview_1).setOnClickListener(this);
        contentView.findViewById(R.id.article_timeview_2).setOnClickListener(this);

        fromTimeText = (TextView) contentView.findViewById(R.id.article_timeview_1_text);
        toTimeText = (TextView) contentView.findViewById(R.id.article_timeview_2_text);
        carText = (TextView) contentView.findViewById(R.id.article_cars_text);
        priceText = (TextView) contentView.findViewById(R.id.article_cars_jiage_text);
        carTypeText = (TextView) contentView.findViewById(R.id.article_cars_leixing_text);
        gearText = (TextView) contentView.findViewById(R.id.article_cars_dangwei_text);
        remarkText = (TextView) contentView.findViewById(R.id.article_beizhu);
        remarkText.setOnClickListener(this);

        userNameEdit = (EditText) contentView.findViewById(R.id.article_edittext_1);
        idCardEdit = (EditText) contentView.findViewById(R.id.article_edittext_2);
        passportEdit = (EditText) contentView.findViewById(R.id.article_edittext_3);
        cardNoEdit = (EditText) contentView.findViewById(R.id.article_edittext_4);
        phoneEdit = (EditText) contentView.findViewById(R.id.article_edittext_5);
        fromPlaceEdit = (EditText) contentView.findViewById(R.id.article_edittext_6);
        toPlaceEdit = (EditText) contentView.findViewById(R.id.article_edittext_7);

        // Must finish before fillItemInfo, which resolves the saved car name to an icon through
        // these maps.
        initCarMaps();
    }

    /**
     * New-record mode: makes a fresh key and pre-fills the name, ID card, passport and phone from
     * the stored user profile.
     */
    public void fillUserInfo() {
        // The key joins bizType, a fixed "_YODOO_" tag, the current date and time and the stored
        // user id, for example "CR_YODOO_" + date + "_" + time + id.
        mobileId = bizType + "_YODOO_" + MinetiaApplication.getDate() + "_"
                + MinetiaApplication.getTime() + PrefsUtil.getString("usernameid");

        try {
            ArrayList<UserItem> listitem = DatabaseManager.getInstance()
                    .query("UserItem", UserItem.class);
            // Only the first stored UserItem is used. With no rows, or if the query throws (the
            // error is only printed), the fields stay empty.
            if (listitem != null && listitem.size() > 0) {
                UserItem item = listitem.get(0);
                userNameEdit.setText(item.EmployeeName);
                idCardEdit.setText(item.IDCard);
                passportEdit.setText(item.PassportCard);
                phoneEdit.setText(item.CellPhone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Edit or approval mode: copies the passed TravelItem into the form; "item" must be present or
     * the next line fails.
     */
    public void fillItemInfo() {
        item = (TravelItem) arguments.getSerializable("item");
        mobileId = item.DETAIL_MOBILE_ID;
        userNameEdit.setText(item.BIZ_USER_NAME);
        idCardEdit.setText(item.BIZ_CARD_NO_ID);
        passportEdit.setText(item.BIZ_CARD_NO_PASSPORT);
        cardNoEdit.setText(item.BIZ_CARD_NO_EXT);
        phoneEdit.setText(item.BIZ_USER_PHONE);
        fromPlaceEdit.setText(item.BIZ_LOCATION_FROM);
        toPlaceEdit.setText(item.BIZ_LOCATION_TO);
        // The formatted time string wins, and the raw date is shown only when that string is
        // empty.
        fromTimeText
                .setText(TextUtils.isEmpty(item.BIZ_DATE_FROM_STR) ? item.BIZ_DATE_FROM
                        : item.BIZ_DATE_FROM_STR);
        toTimeText
                .setText(TextUtils.isEmpty(item.BIZ_DATE_TO_STR) ? item.BIZ_DATE_TO
                        : item.BIZ_DATE_TO_STR);
        cityFromText.setText(item.BIZ_CITY_FROM);
        cityToText.setText(item.BIZ_CITY_TO);
        carText.setText(item.BIZ_REMARK1);
        System.out.println("汽车:" + item.BIZ_REMARK1);

        // The icon is shown only for a real car name; an empty string and the literal text "null"
        // are both treated as no car.
        if (item.BIZ_REMARK1 != null && !item.BIZ_REMARK1.equals("")
                && !item.BIZ_REMARK1.equals("null")) {
            // Two lookups: car name to full entry in carCodeMap, then the entry's fourth field to
            // a drawable in carImageMap. The name must be a key in the first map and that field a
            // key in the second, or the lookup throws.
            carIcon.setBackgroundResource(carImageMap.get(
                    carCodeMap.get(item.BIZ_REMARK1).split(",")[3]).intValue());
            carIcon.setVisibility(View.VISIBLE);
        }
        carTypeText.setText(item.BIZ_REMARK2);
        gearText.setText(item.BIZ_REMARK3);
        priceText.setText(item.BIZ_REMARK4);
        // Keeps the record's original creation time for the next save.
        creationTime = item.CREAT_TIME_STR;
        remarkText.setText(item.REMARK);
        // Status "1" locks the record: the save button is hidden, key listeners are removed so the
        // fields accept no typing, and the clear buttons are turned off. The casts require these
        // fields to be EditTextWithDelete views.
        if (item.R_RECORD_STATUS.equals("1")) {
            contentView.findViewById(R.id.btn_baocun).setVisibility(View.GONE);
            userNameEdit.setKeyListener(null);
            idCardEdit.setKeyListener(null);
            passportEdit.setKeyListener(null);
            cardNoEdit.setKeyListener(null);
            phoneEdit.setKeyListener(null);
            fromPlaceEdit.setKeyListener(null);
            toPlaceEdit.setKeyListener(null);
            ((EditTextWithDelete) userNameEdit).disableDelete();
            ((EditTextWithDelete) idCardEdit).disableDelete();
            ((EditTextWithDelete) passportEdit).disableDelete();
            ((EditTextWithDelete) cardNoEdit).disableDelete();
            ((EditTextWithDelete) phoneEdit).disableDelete();
            ((EditTextWithDelete) fromPlaceEdit).disableDelete();
            ((EditTextWithDelete) toPlaceEdit).disableDelete();
        }
        // Approval mode locks the same fields and hides btn_view, whatever the record status.
        if (arguments.getString("typemark").equals("shengpi")) {
            contentView.findViewById(R.id.btn_view).setVisibility(View.GONE);
            userNameEdit.setKeyListener(null);
            idCardEdit.setKeyListener(null);
            passportEdit.setKeyListener(null);
            cardNoEdit.setKeyListener(null);
            phoneEdit.setKeyListener(null);
            fromPlaceEdit.setKeyListener(null);
            toPlaceEdit.setKeyListener(null);
            ((EditTextWithDelete) userNameEdit).disableDelete();
            ((EditTextWithDelete) idCardEdit).disableDelete();
            ((EditTextWithDelete) passportEdit).disableDelete();
            ((EditTextWithDelete) cardNoEdit).disableDelete();
            ((EditTextWithDelete) phoneEdit).disableDelete();
            ((EditTextWithDelete) fromPlaceEdit).disableDelete();
            ((EditTextWithDelete) toPlaceEdit).disableDelete();

        }
    }

    /** 基本信息的保存 */
    public boolean saveRecord() {
        // Required fields are name, card number, both places and both times; ID card, passport,
        // phone, cities, car options and remark may be blank.
        if (userNameEdit.getText().toString().trim().equals("")
                || cardNoEdit.getText().toString().trim().equals("")
                || fromPlaceEdit.getText().toString().trim().equals("")
                || toPlaceEdit.getText().toString().trim().equals("")
                || fromTimeText.getText().toString().trim().equals("")
                || toTimeText.getText().toString().trim().equals("")) {
            ToastUtil.show("请将必填信息填写完整");
            return false;
        }
        // The return time is passed first and the pickup time second; a false result stops the
        // save with a toast.
        if (!LeftOrRightActivity.isDateTimeAfterCn(toTimeText.getText().toString()
                .trim(), fromTimeText.getText().toString().trim())) {
            ToastUtil.show("还车时间必须晚于提车时间");
            return false;
        }
        // Holds the whole record as JSON in item.des, including LegalUnitID and active_uid, which
        // have no separate TravelItem fields here.
        HashMap map = new HashMap();
        map.put("DETAIL_MOBILE_ID", mobileId);
        map.put("CREAT_TIME_STR", creationTime);
        map.put("LegalUnitID", getResources().getString(R.string.pid));
        map.put("BIZ_USER_NAME", userNameEdit.getText().toString().trim());
        map.put("BIZ_CARD_NO_ID", idCardEdit.getText().toString().trim());
        map.put("BIZ_CARD_NO_PASSPORT", passportEdit.getText().toString().trim());
        map.put("BIZ_CARD_NO_EXT", cardNoEdit.getText().toString().trim());
        map.put("BIZ_USER_PHONE", phoneEdit.getText().toString().trim());
        map.put("BIZ_LOCATION_FROM", fromPlaceEdit.getText().toString().trim());
        map.put("BIZ_LOCATION_TO", toPlaceEdit.getText().toString().trim());
        map.put("BIZ_CITY_FROM", cityFromText.getText().toString().trim());
        map.put("BIZ_CITY_TO", cityToText.getText().toString().trim());
        map.put("BIZ_REMARK1", carText.getText().toString().trim());
        map.put("BIZ_REMARK2", carTypeText.getText().toString().trim());
        map.put("BIZ_REMARK3", gearText.getText().toString().trim());
        map.put("BIZ_REMARK4", priceText.getText().toString().trim());
        map.put("BIZ_DATE_FROM_STR", fromTimeText.getText().toString().trim());
        map.put("BIZ_DATE_TO_STR", toTimeText.getText().toString().trim());
        map.put("BIZ_TYPE", bizType);
        // Every save writes status "0", both in the JSON and in the row, so an edited record goes
        // back to that status.
        map.put("R_RECORD_STATUS", "0");
        map.put("active_uid", PrefsUtil.getString("usernameudid"));
        map.put("REMARK", remarkText.getText().toString());
        jsonDes = new JSONObject(map).toString();
        // A local object that hides the field of the same name; the field item is not changed by
        // saving.
        TravelItem item = new TravelItem();
        item.des = jsonDes;
        item.CREAT_TIME_STR = creationTime;
        item.UPLOAD_TYPE = "false";
        item.R_RECORD_STATUS = "0";
        item.DETAIL_MOBILE_ID = mobileId;
        item.BIZ_USER_NAME = userNameEdit.getText().toString().trim();
        item.BIZ_CARD_NO_ID = idCardEdit.getText().toString().trim();
        item.BIZ_CARD_NO_PASSPORT = passportEdit.getText().toString().trim();
        item.BIZ_CARD_NO_EXT = cardNoEdit.getText().toString().trim();
        item.BIZ_USER_PHONE = phoneEdit.getText().toString().trim();
        item.BIZ_LOCATION_FROM = fromPlaceEdit.getText().toString().trim();
        item.BIZ_LOCATION_TO = toPlaceEdit.getText().toString().trim();
        item.BIZ_CITY_FROM = cityFromText.getText().toString().trim();
        item.BIZ_CITY_TO = cityToText.getText().toString().trim();
        item.BIZ_REMARK1 = carText.getText().toString().trim();
        item.BIZ_REMARK2 = carTypeText.getText().toString().trim();
        item.BIZ_REMARK3 = gearText.getText().toString().trim();
        item.BIZ_REMARK4 = priceText.getText().toString().trim();
        item.BIZ_DATE_FROM_STR = fromTimeText.getText().toString().trim();
        item.BIZ_DATE_TO_STR = toTimeText.getText().toString().trim();
        item.BIZ_TYPE = bizType;
        item.REMARK = remarkText.getText().toString().trim();
        item.user = PrefsUtil.getString("usernameid");
        // Acts as an upsert: any row with this key is deleted, then the new row is inserted.
        // Insert errors are only printed, so the method still returns true.
        if (DatabaseManager.getInstance().count("TravelItem", "DETAIL_MOBILE_ID='"
                + item.DETAIL_MOBILE_ID + "'") > 0) {
            DatabaseManager.getInstance().delete("TravelItem", "DETAIL_MOBILE_ID=?",
                    new String[] { item.DETAIL_MOBILE_ID });
            try {
                DatabaseManager.getInstance().insert(item, "TravelItem");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else {
            try {
                DatabaseManager.getInstance().insert(item, "TravelItem");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Submitted after every save that passes validation, whether or not the insert succeeded.
        MinetiaApplication.cachedThreadPool.execute(new TravelUploadThread(
                ShareApplication.instance, ""));
        ToastUtil.show("保存完成");
        return true;
    }

    /**
     * Builds the two lookup maps used to turn a chosen car into its icon.
     */
    public void initCarMaps() {
        // 拆分数组为Map 结构
        carCodeMap = new HashMap<String, String>();
        // An entry shaped "a,Name,c,ad_carimg" is stored under the key "Name"; if two entries
        // share a name, the later one wins.
        for (String string : allCarWords) {
            carCodeMap.put(string.split(",")[1], string);
        }
        carImageMap = new HashMap<String, Integer>();
        // These keys must match the fourth field of the car entries, and of the "des" string
        // returned by the car list, for an icon to be found.
        carImageMap.put("ad_carimg", R.drawable.ad_carimg);
        carImageMap.put("bm_carimg", R.drawable.bm_carimg);
        carImageMap.put("bt_carimg", R.drawable.bt_carimg);
        carImageMap.put("bz_carimg", R.drawable.bz_carimg);
        carImageMap.put("bk_carimg", R.drawable.bk_carimg);
        carImageMap.put("cc_carimg", R.drawable.cc_carimg);
        carImageMap.put("dz_carimg", R.drawable.dz_carimg);
        carImageMap.put("ft_carimg", R.drawable.ft_carimg);
        carImageMap.put("fut_carimg", R.drawable.fut_carimg);
        carImageMap.put("jb_carimg", R.drawable.jb_carimg);
        carImageMap.put("kdlk_carimg", R.drawable.kdlk_carimg);
        carImageMap.put("lm_carimg", R.drawable.lm_carimg);
        carImageMap.put("mzd_carimg", R.drawable.mzd_carimg);
        carImageMap.put("qr_carimg", R.drawable.qr_carimg);
        carImageMap.put("qy_carimg", R.drawable.qy_carimg);
        carImageMap.put("skd_carimg", R.drawable.skd_carimg);
        carImageMap.put("xd_carimg", R.drawable.xd_carimg);
        carImageMap.put("xfl_carimg", R.drawable.xfl_carimg);
        carImageMap.put("xtl_carimg", R.drawable.xtl_carimg);
        carImageMap.put("zh_carimg", R.drawable.zh_carimg);
        carImageMap.put("jieb_carimg", R.drawable.jieb_carimg);
        carImageMap.put("rc_carimg", R.drawable.rc_carimg);
        carImageMap.put("wrw_carimg", R.drawable.wrw_carimg);
        carImageMap.put("ywk_carimg", R.drawable.ywk_carimg);
        carImageMap.put("ht_carimg", R.drawable.ht_carimg);
        carImageMap.put("ym_carimg", R.drawable.ym_carimg);
        carImageMap.put("sl_carimg", R.drawable.sl_carimg);
        carImageMap.put("ds_carimg", R.drawable.ds_carimg);
        carImageMap.put("bjqc_carimg", R.drawable.bjqc_carimg);
        carImageMap.put("jh_carimg", R.drawable.jh_carimg);
        carImageMap.put("fyt_carimg", R.drawable.fyt_carimg);
        carImageMap.put("jl_carimg", R.drawable.jl_carimg);
        carImageMap.put("bc_carimg", R.drawable.bc_carimg);
        carImageMap.put("wl_carimg", R.drawable.wl_carimg);
        carImageMap.put("mini_carimg", R.drawable.mini_carimg);
        carImageMap.put("smart_carimg", R.drawable.smart_carimg);
        carImageMap.put("lb_carimg", R.drawable.lb_carimg);

    }

    /**
     * Dispatches on request code only; resultCode is ignored, and a null data intent leaves every
     * field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case 101:
            if (data != null) {
                // Both city pickers share request code 101, so cityRequestCode, set just before
                // launch, decides which text gets the city.
                if (cityRequestCode == 0x0005B) {
                    cityFromText.setText(data.getStringExtra("cityname"));
                } else {
                    cityToText.setText(data.getStringExtra("cityname"));
                }
            }
            break;
        case 102:
            if (data != null) {
                remarkText.setText(data.getStringExtra("des"));
            }
            break;
            // The car list returns a comma-separated "des" in the same layout as the car entries:
            // field two becomes the car name, and field four selects the icon.
            case 131:
                if (data != null) {
                    carText.setText(data.getStringExtra("des").split(",")[1]);
                    carIcon.setBackgroundResource(carImageMap.get(
                            data.getStringExtra("des").split(",")[3]).intValue());
                    carIcon.setVisibility(View.VISIBLE);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    int mode = 1;
    boolean enabled = true;
    boolean visible = true;

    /**
     * Handles "save and add another" first, then drops all other clicks for a locked record, then
     * dispatches by view id.
     */
    @Override
    public void onClick(View v) {
            // After a successful save, it opens KaizhiArticleActivity in "kaizhi" mode with this
            // page's "id" as both position and page, then finishes the current activity so a blank
            // form replaces it. A failed save keeps the user on the form.
            if (v.getId() == R.id.btn_baocun_zailai) {
                if (!saveRecord()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(context, KaizhiArticleActivity.class);
                intent.putExtra("position", arguments.getInt("id"));
                intent.putExtra("typemark", "kaizhi");
                intent.putExtra("BUNDLE_KEY_PAGE", arguments.getInt("id"));
    
                startActivity(intent);
                getActivity().finish();
    
            }
            // For a status "1" record every picker, dialog and the save button below are ignored.
            if (item != null && item.R_RECORD_STATUS.equals("1")) {
                return;
            }
            Intent intent = null;
            OptionAdapter adapter;
            switch (v.getId()) {
            // Marks the departure city as the target before launching, so the result lands in
            // cityFromText.
            case R.id.article_city_1:
                intent = new Intent();
                intent.setClass(getActivity(), CityListActivity.class);
                intent.putExtra("code", "91");
                cityRequestCode = 0x0005B;
                startActivityForResult(intent, 101);
                break;
            case R.id.article_city_2:
                intent = new Intent();
                cityRequestCode = 0x0005C;
                intent.setClass(getActivity(), CityListActivity.class);
                intent.putExtra("code", "92");
                startActivityForResult(intent, 101);
                break;
            // Closes the screen only if validation passed and the record was saved.
            case R.id.btn_baocun:
                if (saveRecord()) {
                    getActivity().finish();
                }
                break;
            // Requests code 131; the chosen car comes back in onActivityResult.
            case R.id.article_cars_view:
                intent = new Intent();
                intent.setClass(getActivity(), CarsListActivity.class);
                intent.putExtra("id", "131");
                startActivityForResult(intent, 131);
                break;
            case R.id.article_cars_leixing_view:
                // Each option dialog lists one resource array through OptionAdapter and writes
                // array[which] into its text, so the list order must match the array.
                dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle("车辆类型");
                adapter = new OptionAdapter(getActivity(), carTypes);
                dialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        carTypeText.setText(carTypes[which]);
                    }
                });
                dialog = dialogBuilder.create();
                dialog.show();
                break;
            case R.id.article_cars_dangwei_view:
                dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle("车辆档位");
                adapter = new OptionAdapter(getActivity(), gearTypes);
                dialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gearText.setText(gearTypes[which]);
                    }
                });
                dialog = dialogBuilder.create();
                dialog.show();
                break;
            case R.id.article_cars_jiage_view:
                dialogBuilder = new AlertDialog.Builder(getActivity());
                dialogBuilder.setTitle("日租价位");
                adapter = new OptionAdapter(getActivity(), priceOptions);
                dialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        priceText.setText(priceOptions[which]);
    
                    }
                });
                dialog = dialogBuilder.create();
                dialog.show();
                break;
            // Listed but has no action.
            case R.id.edit_business_time_view:
                break;
            case R.id.article_timeview_1:
                // The dialog opens at the last chosen pickup time and writes its pick into
                // fromTimeText; the watcher copies that text back into fromTimeValue, so the next
                // opening starts from it.
                new DateTimeDialog(getActivity(), fromTimeValue).showDialog(
                        fromTimeText, bizType);
                fromTimeText.addTextChangedListener(new TextWatcher() {
    
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                            int count) {
                    }
    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
    
                    }
    
                    @Override
                    public void afterTextChanged(Editable s) {
                        fromTimeValue = fromTimeText.getText().toString().trim();
                    }
                });
                break;
            case R.id.article_timeview_2:// 还车时间
                // The return-time dialog also opens seeded with fromTimeValue; its watcher keeps
                // toTimeValue in step with toTimeText.
                new DateTimeDialog(getActivity(), fromTimeValue).showDialog(toTimeText,
                        bizType);
                toTimeText.addTextChangedListener(new TextWatcher() {
    
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before,
                            int count) {
                    }
    
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                            int after) {
    
                    }
    
                    @Override
                    public void afterTextChanged(Editable s) {
                        toTimeValue = toTimeText.getText().toString().trim();
                    }
                });
                break;
            // Sends the current remark so the editor opens with it; the edited text returns under
            // "des" with request code 102.
            case R.id.article_beizhu:
                intent = new Intent();
                intent.setClass(getActivity(), Kaizhi_beizhu.class);
                intent.putExtra("des", remarkText.getText().toString());
                intent.putExtra("code", "102");
                startActivityForResult(intent, 102);
                break;
            default:
                break;
            }
        
    }

    /**
     * Shared by the three option dialogs; each click builds a new dialog and keeps it in dialog.
     */
    protected AlertDialog.Builder dialogBuilder;

    /**
     * Shows a string array as text-only rows; getItem returns null and getItemId returns 0, so
     * callers must work by position.
     */
    public class OptionAdapter extends BaseAdapter {
        private String[] items = new String[] {};
        private Context context;

        public OptionAdapter(Context con, String[] strs) {

            this.context = con;
            items = strs;
        }

        @Override
        public int getCount() {
            return items.length;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and inflates listitem_coin only when needed.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.listitem_coin, null);
            }
            ImageView iconImageView = (ImageView) convertView
                    .findViewById(R.id.listitem_icon);
            // The icon is hidden on every bind, because this row layout is shared with lists that
            // show one.
            iconImageView.setVisibility(View.GONE);
            TextView titleTextView = (TextView) convertView
                    .findViewById(R.id.listitem_title);
            titleTextView.setText(items[position]);

            return convertView;
        }
    }

    /**
     * Arguments are read before the super call, so they are ready by the time onCreateView runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        loadArguments();
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns a fresh wrapper around the cached contentView; initView runs only on the first
     * inflation, so input typed earlier survives when the view is recreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
            Bundle savedInstanceState) {
        // Restores partType and arguments from saved state only when partType is null and the
        // saved bundle holds the part-type key.
        if (null == partType && savedInstanceState != null
                && savedInstanceState.containsKey("ArticleFragment:parttype")) {
            partType = savedInstanceState.getString("ArticleFragment:parttype");
            arguments = savedInstanceState.getBundle("ArticleFragment:item");
        }
        if (contentView == null) {
            // The layout comes from the "layoutid" argument, so one fragment class serves
            // different form layouts that share these view ids.
            contentView = inflater.inflate(arguments.getInt("layoutid"), null);
            context = inflater.getContext();
            container = new LinearLayout(getActivity());
            container.addView(contentView);
            initView();
        } else {
            // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
            if (null != container)
                container.removeAllViews();
            // The old wrapper has just been emptied, which detaches contentView so it can be added
            // to this new one.
            container = new LinearLayout(getActivity());
            container.addView(contentView);
        }
        return container;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private Handler handler = new Handler();
    /**
     * Although declared last, it is set with the other field initializers when the fragment is
     * constructed, before initCarMaps reads it.
     */
    private String[] allCarWords = ShareApplication.instance.getResources().getStringArray(
            R.array.cars_all_word);
}
