/*
 * Builds a photo-and-text entry form whose layout id, mode and record id come from the fragment
 * arguments, and leaves concrete click handling and extra result handling to subclasses. The
 * "typemark" argument picks the mode: "kaizhi" starts an empty attachment list; any other value
 * copies the customer from currentItem. "shengpi", or a currentItem whose R_RECORD_STATUS is "1",
 * makes the form read-only. Control flows onCreate → readArguments, then onCreateView → initData
 * once (onBindViews, initViews, mode setup, showPreviewDialog), then onActivityCreated restores
 * saved state. Attachments go from camera or gallery to a background upload, and onMessage adds
 * each uploaded path to imagePaths, which the grid adapter reads live.
 */
package com.minetia.main.kaizhiliusui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prefs.PrefsUtil;
import com.minetia.approve.util.ApproveApi;
import com.minetia.approve.util.ResultCallback;
import com.minetia.bean.BeanCustomer;
import com.minetia.bean.BeanTransactionType;
import com.minetia.bean.FkbItem;
import com.minetia.bean.UnitItem;
import com.minetia.entity.MinetiaApplication;
import com.minetia.part_activiy.CityListActivity;
import com.minetia.part_activiy.TrafficActivity;
import com.minetia.part_asynctask.OrgDimensionSyncThread;
import com.minetia.shunyu.R;
import com.minetia.view.BitmapCache;
import com.minetia.view.DateTimeDialog;
import com.minetia.view.EditTextWithDelete;
import com.tellevan.app.ShareApplication;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
import com.tellevan.util.ToastUtil;
import com.uploadmsg.BitmapUtil;
import com.uploadmsg.ImageUploader;
import com.uploadmsg.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as click listener for its own views, as the callback that receives the transaction-type
 * list from ApproveApi, and as the listener for image upload results.
 */
public abstract class Kaizhi_BaseFragment18 extends Fragment implements View.OnClickListener, ResultCallback<List<BeanTransactionType>>, ImageUploader.UploadListener {

    /**
     * Bound by ButterKnife in onCreateView; shows currentItem's BIZ_CLASS_NAME when it has one.
     */
    @BindView(R.id.mAffairTv)
    TextView mAffairTv;
    @BindView(R.id.mAffairView)
    View mAffairView;
    /**
     * Created by each ButterKnife.bind in onCreateView and released in onDestroyView, so each view
     * creation has exactly one matching unbind.
     */
    private Unbinder unbinder;

    /**
     * Filled from currentItem in non-"kaizhi" mode or from the customer picker dialog opened by
     * the rlClient row.
     */
    protected String customerName;
    protected String customerId;
    /**
     * True only when the "P_Marketing" preference equals "营销"; it controls whether the customer
     * row is shown.
     */
    protected boolean isMarketing;

    protected View coinView, businessTimeView;
    protected GridView imageGrid;
    protected ImageLoader imageLoader;
    protected DisplayImageOptions imageOptions;
    /**
     * This class only reads currentItem; while it is null, editing is blocked only by the
     * "shengpi" mode.
     */
    protected FkbItem fkbItem, currentItem;
    protected PhotoGridAdapter photoAdapter;
    protected TextView remarkText, businessTimeText, sellerText, cityText, standardText, attachmentCountText,
            startTimeText, endTimeText, clientText;
    protected EditText amountEdit, bankCardEdit;
    protected ImageView coinImage;
    /**
     * Comes from getArguments() or from saved state; initData and several click paths call
     * getString("typemark").equals, so it must hold "typemark", and onCreateView needs "layoutid".
     */
    protected Bundle arguments;
    Context context;
    /**
     * Inflated only once and kept across view re-creation; contentLayout is the wrapper that is
     * rebuilt and returned each time.
     */
    View rootView;
    LinearLayout contentLayout;
    /**
     * Name of the photo the camera is writing; onActivityResult rebuilds the same path from it,
     * and it is saved in instance state so the path survives re-creation while the camera is open.
     */
    String imageFileName;
    /**
     * Passed to the standard-expense lookup, to every DateTimeDialog and to the transaction-type
     * request.
     */
    protected String templateCode = "EXPTMP01";
    protected AlertDialog.Builder dialogBuilder;
    /**
     * Set by uploadImage just before the upload starts and read back in onMessage; uploadFileName
     * keys the database row removed after success.
     */
    private String uploadFilePath;
    private String uploadFileName;

    protected Dialog dialog;
    protected TextView coinText;

    /**
     * Saved under "ArticleFragment:parttype"; the presence of that key is what onCreateView and
     * onActivityCreated check before restoring state.
     */
    protected String pageType = "";

    // 上传图片
    protected final int maxImages = 6; //最大图片数量
    /**
     * Newest upload is inserted at index 0; entries are either local file paths or server paths
     * containing "DocLib".
     */
    protected ArrayList<String> imagePaths;

    /**
     * Every new instance queues an OrgDimensionSyncThread on the application's shared cached pool,
     * so the sync starts when the object is built, before any view exists.
     */
    public Kaizhi_BaseFragment18() {
        MinetiaApplication.cachedThreadPool.execute(new OrgDimensionSyncThread(getActivity(), ""));
    }

    /**
     * 检查界面合法性
     *
     * @return
     */
    public boolean canSave() {
        // Both save buttons check this before leaving the page; subclasses override it to validate
        // input and return false to stay.
        return true;
    }

    /**
     * 读取参数的分离实现
     */
    public void readArguments() {
        // Called from onCreate before super.onCreate, so arguments is set before any view code
        // runs.
        arguments = getArguments();
    }


    /**
     * 界面绑定分离实现
     */
    public void onBindViews() {
    }

    /**
     * 恢复保存的状态后调用,子类可选实现
     */
    public void onDataLoaded() {
    }

    /**
     * 初始化数据
     */
    public void initData() {

        try {
            // Loads the currency rows of type ClaimCurrencyType from the local static table, with
            // bounds 0 and 1000; on any exception the resource-based coinNames and empty coinLogos
            // stay in place.
            List<UnitItem> list = DatabaseManager.getInstance().query("APPSTATICModel", UnitItem.class, "TYPE_CD='ClaimCurrencyType'", 0, 1000);
            // The two arrays are parallel: index i holds the code and logo path of the same row.
            coinNames = new String[list.size()];
            coinLogos = new String[list.size()];

            for (int i = 0; i < list.size(); i++) {
                coinNames[i] = list.get(i).STATIC_CD;
                coinLogos[i] = list.get(i).STATIC_LOGO;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The marketing preference decides whether the customer row and its divider line are
        // shown.
        String value = PrefsUtil.getString("P_Marketing");
        View clientLayout = rootView.findViewById(R.id.rlClient);
        View vLineCustomer = rootView.findViewById(R.id.vLineCustomer);
        isMarketing = "营销".equals(value);
        clientLayout.setVisibility(isMarketing ? View.VISIBLE : View.GONE);
        vLineCustomer.setVisibility(isMarketing ? View.VISIBLE : View.GONE);
        clientLayout.setOnClickListener(this);
        clientText = (TextView) rootView.findViewById(R.id.tvClient);

        rootView.findViewById(R.id.btn_baocun_zailai).setOnClickListener(this);
        // Start and end times default to the current moment in the "yyyy年MM月dd日 HH:mm" form,
        // replacing the field defaults; DateTimeDialog later opens on these strings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        startTime = sdf.format(new Date());
        endTime = sdf.format(new Date());
        businessTime = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date());
        // The subclass hook runs first, then initViews; initViews must precede the mode setup
        // because setupKaizhiMode uses imageGrid and attachmentCountText.
        onBindViews();
        initViews();

        // Any typemark other than "kaizhi", including "liusui", goes to the customer-loading setup
        // and leaves imagePaths as it was.
        if (arguments.getString("typemark").equals("kaizhi")) {
            setupKaizhiMode();
        } else {
            setupShengpiMode();
        }

        // 审批环节屏蔽保存
        if (arguments.getString("typemark").equals("shengpi")) {
            // In approval mode the whole "save and add another" area is hidden.
            rootView.findViewById(R.id.baocun_view).setVisibility(View.GONE);
        }
        //生成预览窗口
        showPreviewDialog();
        //已完结或审批时 屏蔽编辑框 屏蔽保存按钮
        if ((currentItem != null && currentItem.R_RECORD_STATUS.equals("1"))
                || arguments.getString("typemark").equals("shengpi")) {
            // A null key listener stops typing while keeping the text visible; the cast below
            // needs the bank card field in the layout to be an EditTextWithDelete.
            amountEdit.setKeyListener(null);
            bankCardEdit.setKeyListener(null);
            sellerText.setKeyListener(null);
            ((EditTextWithDelete) bankCardEdit).disableDelete();
            rootView.findViewById(R.id.btn_baocun).setVisibility(View.GONE);
        }
    }

    /**
     * 初始化视图相关
     */
    public void initViews() {
        // Every id looked up here must exist in the layout given by "layoutid", or a later call on
        // the null view throws.
        coinImage = (ImageView) rootView.findViewById(R.id.article_coin_img);
        sellerText = (TextView) rootView.findViewById(R.id.edit_seller);//商户
        sellerText.setOnClickListener(this);
        coinText = (TextView) rootView.findViewById(R.id.article_coin_text);//币种
        rootView.findViewById(R.id.btn_baocun).setOnClickListener(this);
        attachmentCountText = (TextView) rootView.findViewById(R.id.article_fujian_bianhao);//附件数量显示框
        bankCardEdit = (EditText) rootView.findViewById(R.id.article_bank_card);//银行卡号输入框
        amountEdit = (EditText) rootView.findViewById(R.id.article_jine);//金额输入框
        coinView = rootView.findViewById(R.id.article_coin_view);//币种所在的View 点击编辑
        coinView.setOnClickListener(this);
        businessTimeView = rootView.findViewById(R.id.edit_business_time_view);//消费时间所在的View 点击编辑
        businessTimeView.setOnClickListener(this);
        businessTimeText = (TextView) rootView.findViewById(R.id.edit_business_time);//消费时间显示框
        remarkText = (TextView) rootView.findViewById(R.id.article_beizhu);//备注显示框
        remarkText.setOnClickListener(this);
        imageGrid = (GridView) rootView.findViewById(R.id.gridview);//照片显示区域
        // Each grid column is a third of the screen width, so the grid shows three photos per row.
        imageGrid.setColumnWidth(PrefsUtil.getScreenWidth(PrefsUtil.context) / 3);
        imageGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A finished record swallows the long press; position equal to imagePaths.size()
                // is the "add photo" cell and is not deletable. With two photos, positions 0 and 1
                // offer deletion and position 2 does nothing.
                if (currentItem != null && currentItem.R_RECORD_STATUS.equals("1")) {
                    return true;
                } else if (position != imagePaths.size()) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage("是否删除此照片？")
                            .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Removing shifts later paths down one place; the counter and
                                    // grid are refreshed to match.
                                    imagePaths.remove(position);
                                    attachmentCountText.setText(imagePaths.size() + "");
                                    if (photoAdapter != null)
                                        photoAdapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();//在按键响应事件中显示此对话框
                }
                return true;
            }
        });
        // DateTimeDialog writes its choice into businessTimeText, and this watcher copies that
        // text into businessTime so the next dialog opens on it.
        businessTimeText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                businessTime = businessTimeText.getText().toString().trim();
            }
        });
    }

    /**
     * 开支模式
     */
    public void setupKaizhiMode() {
        // A fresh empty list; PhotoGridAdapter reads the outer imagePaths field on every call, so
        // a list later replaced by onActivityCreated restoring state shows on the next refresh.
        imagePaths = new ArrayList<String>();
        photoAdapter = new PhotoGridAdapter(getActivity());
        imageGrid.setAdapter(photoAdapter);
        attachmentCountText.setText(imagePaths.size() + "");
    }

    /**
     * 非开支模式,载入已有的客户信息
     */
    public void setupShengpiMode() {
        // With no currentItem the customer fields keep their current values and the row text is
        // unchanged.
        if (currentItem != null) {
            customerId = currentItem.BIZ_CUSTOMER_ID;
            customerName = currentItem.BIZ_CUSTOMER_NAME;
            clientText.setText(currentItem.BIZ_CUSTOMER_NAME);
        }
    }

    /**
     * CAMERA权限请求的requestCode
     */
    private int cameraRequestCode = 123;
    /**
     * 处理授权的返回
     *
     * @param requestCode
     * @param grantResults
     */
    private void handleCameraPermission(int requestCode, int[] grantResults) {
        // Only the first grant result is checked because requestCameraPermission asks for the
        // camera permission alone.
        if (requestCode == cameraRequestCode){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //开启相机
                launchCamera();
            } else {
                ToastUtil.show("应用未获得拍照权限");
            }
        }
    }
    /**
     * When permission is missing, the result returns through onRequestPermissionsResult to
     * handleCameraPermission, which then opens the camera on grant.
     */
    public void requestCameraPermission(){
        int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        if (result != PackageManager.PERMISSION_GRANTED){
            /*系统授权框*/
            requestPermissions(new String[]{Manifest.permission.CAMERA},cameraRequestCode);
        } else {
            /*开启相机*/
            launchCamera();
        }
    }
    /**
     * Result returns to onActivityResult with request code 1, which rebuilds the file path from
     * imageFileName.
     */
    public void launchCamera(){
        //调用系统自带相机
        imageFileName = MinetiaApplication.createImageName() + ".jpg";
        // The photo goes to the cache_dir folder under external storage; onActivityResult builds
        // this same path string.
        String imagePath = Environment.getExternalStorageDirectory() + "/"+getResources().getString(R.string.cache_dir)+"/" + imageFileName;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        /*适配7.0*/
        Uri uri;
        boolean b = Build.VERSION.SDK_INT<24;
        if (b){
            uri = Uri.fromFile(new File(imagePath));
        } else {
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.DATA,imagePath);
            uri = ShareApplication.instance.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1);
    }
    /**
     * 是否是公司人员
     */
    boolean isPersonnel = true;
    /**
     * 是否已经获得标准,默认false表示未取到
     */
    protected boolean standardFound = false;
    /**
     * Resource list used until initData replaces both arrays with the database rows; coinLogos is
     * empty before that.
     */
    String[] coinNames = ShareApplication.instance.getResources().getStringArray(R.array.coin_list), coinLogos = new String[0];
    protected int[] coinIcons = new int[]{R.drawable.traffic_taxt, R.drawable.traffic_bus, R.drawable.traffic_railway,
            R.drawable.traffic_subway, R.drawable.traffic_coach, R.drawable.traffic_ship, R.drawable.traffic_train,
            R.drawable.traffic_h_train, R.drawable.traffic_airplane};
    /* 预览旋转角度 */
    int previewRotation = 0,
            selectedCoin = 0, coinIndex = 0, fieldState = 1;

    /**
     * Taken from currentItem.BIZ_CLASS_ID in onCreateView when the class name is present.
     */
    public  String bizClassId;
    /**
     * Placeholders; initData overwrites all three with the current time before the form is shown.
     */
    protected String startTime = "2015年1月1日 14:44", endTime = "2015年1月1日 17:44", businessTime = "2015年1月1日 17:44";
    protected String localCode = "";
    protected String formCode = "";
    protected String typeCode = "",itemCode = "";
    protected String[] trafficNames = ShareApplication.instance.getResources().getStringArray(R.array.traffic_list);


    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper; onMessage
     * posts list and view updates through it.
     */
    private Handler handler = new Handler();


    /**
     * Runs on worker threads started by onActivityResult. A null or missing file shows the failure
     * toast and nothing is sent.
     */
    private void uploadImage(File file){
        if (file == null || !file.exists()){
            ToastUtil.show(R.string.toast_upload_failure);
        }else {
            // Path and name are kept so onMessage, which receives only a code and message, knows
            // which file succeeded.
            uploadFilePath = file.getPath();
            uploadFileName = file.getName();
            HashMap<String,String> params = new HashMap<>();
            params.put("uid",PrefsUtil.getString("usernameid"));
            params.put("pws",PrefsUtil.getString("usernamepws"));
            params.put("active_uid",PrefsUtil.getString("usernameudid"));
            // The uploader is a shared instance; setting this fragment as its listener routes the
            // coming callbacks here.
            ImageUploader.getInstance().setListener(this);
            ImageUploader.getInstance().uploadFile(file, ApiPaths.uploadFileUrl,params);
        }
    }
    @Override
    public void onFailure() {
        ToastUtil.show(R.string.FailedToGetDataRrNoData);
    }

    /**
     * 照片上传过程中.
     *
     * @param progress  上传进度
     */
    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onStart(int status) {

    }

    /**
     * 图片上传结果.
     *
     * @param code 错误码
     */
    @Override
    public void onMessage(int code, String msg) {
        // Success needs code 10, a known upload path, and a newest entry different from it, so the
        // same file is not added twice. With imagePaths ["a.jpg"] and uploadFilePath "a.jpg", the
        // failure toast is shown instead.
        ToastUtil.dismissProgress();
        String imagePath = imagePaths != null && imagePaths.size() > 0 ? imagePaths.get(0) : "";
        if(code == 10 && !TextUtils.isEmpty(uploadFilePath) &&
                !TextUtils.equals(imagePath,uploadFilePath)) {
            // The list, counter and grid are changed only inside this posted runnable, on the
            // handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(R.string.toast_upload_file_success);
                    imagePaths.add(0,uploadFilePath);
                    attachmentCountText.setText(imagePaths.size() + "");
                    if (photoAdapter != null) {
                        photoAdapter.notifyDataSetChanged();
                    }
                    try{
                        // Removes the local listitemfa row whose n_mark equals the uploaded file
                        // name; a failure is only printed.
                        DatabaseManager.getInstance().delete("listitemfa","n_mark=?", new String[]{uploadFileName});
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtil.show(R.string.toast_upload_failure);
        }
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns before the switch and before super.onActivityResult.
        if (resultCode == Activity.RESULT_CANCELED) return;

        // Request codes: 1 camera, 2 gallery, 102 remark, 200 seller, 104 transaction type; any
        // other code, such as 101 from the city picker, goes to the subclass.
        switch (requestCode) {
            case 1:
                try {
                    // Rebuilt from imageFileName, which onCreate restores, so a result arriving
                    // after re-creation still finds the photo.
                    final File cacheFile = new File(Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.cache_dir)+"/" + imageFileName);
                    if(cacheFile.isFile()) {
                        ToastUtil.show(getActivity(),"正在处理,请稍等...");
                        String uploadPath = cacheFile.getPath();
                        //Thread线程中进行上传
                        new Thread(){
                            @Override
                            public void run() {
                                uploadImage(cacheFile);
                            }
                        }.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("图片获取异常，请重新获取");
                }
                break;

            case 2:
                if (data != null) {
                    try {
                        // The bitmap is decoded here; compression, saving and upload run on the
                        // worker, and the bitmap is recycled after the attempt even when saving
                        // threw IllegalArgumentException or IOException.
                        final Bitmap bitmap = BitmapUtil.loadFromUri(data.getData());
                        ToastUtil.show(getActivity(),"正在处理,请稍等...");
                        //Thread线程将图片压缩后进行上传
                        new Thread(){
                            @Override
                            public void run() {
                                try {
                                    // The new file gets a fresh generated name, so gallery picks
                                    // never reuse the camera's imageFileName.
                                    File cacheFile = ImageUtils.saveBytesToFile("/" + MinetiaApplication.createImageName()+ ".jpg", ImageUtils.scaleBitmapToBytes(bitmap));
                                    uploadImage(cacheFile);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                bitmap.recycle();
                            }
                        }.start();

                    } catch (Exception e) {
                        ToastUtil.show("图片获取异常，请重新获取");
                    }
                }
                break;

            // Handled the same way as the default case; the subclass processes the TrafficActivity
            // selection.
            case 104:
                onActivityResultExtra(requestCode, resultCode, data);
                break;
            // Kaizhi_beizhu returns the edited text under "des", which replaces the remark shown.
            case 102: //备注
                if (data != null) {
                    String backNoTe = data.getStringExtra("des");
                    remarkText.setText(backNoTe);
                }

                break;
            case 200: //商家
                if (data != null) {
                    String sellerdata = data.getStringExtra("des");
                    sellerText.setText(sellerdata);
                }
                break;

            default:
                onActivityResultExtra(requestCode, resultCode, data);
                break;
        }
        // Reached for every non-cancelled result, after this class and the subclass have handled
        // it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives request code 104 and every code not handled in the switch, with the raw result and
     * data.
     */
    public abstract void onActivityResultExtra(int requestCode, int resultCode, Intent data);

    /**
     * 界面事件由子类决定
     *
     * @param v
     */
    public abstract void onViewClicked(View v);
    /*显示预览框*/
    public void showPreviewDialog() {
        /*预览  模仿dialog生成预览框*/
        final Dialog previewDialog = new Dialog(getActivity(), R.style.My_Dialog);
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item, null);

        final ImageView previewImage = (ImageView) v.findViewById(R.id.imgview);// 得到加载view
        previewDialog.setContentView(v);
        /*调节dialog大小*/
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // The window is sized to the full display height and width so the preview covers the
        // screen.
        WindowManager.LayoutParams lp = previewDialog.getWindow().getAttributes();
        lp.height = display.getHeight();
        lp.width = display.getWidth();
        previewDialog.getWindow().setAttributes(lp);
        v.findViewById(R.id.xuanzhe_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap adds 90 degrees: from 0, four taps reach 360, the fifth returns to 0.
                // Any other stored value leaves the rotation unchanged.
                switch (previewRotation) {
                    case 0:
                        previewRotation = 90;
                        previewImage.setRotation(90.0f);
                        break;
                    case 90:
                        previewRotation = 180;
                        previewImage.setRotation(180.0f);
                        break;
                    case 180:
                        previewRotation = 270;
                        previewImage.setRotation(270.0f);
                        break;
                    case 270:
                        previewRotation = 360;
                        previewImage.setRotation(360.0f);
                        break;
                    case 360:
                        previewRotation = 0;
                        previewImage.setRotation(0.0f);
                        break;
                    default:
                        break;
                }
                // Requests a redraw so the new rotation is painted.
                previewImage.postInvalidate();
            }
        });

        // Positions below imagePaths.size() are photos to preview; the position equal to the size
        // is the "add photo" cell.
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //如果是启动拍照
                if (imagePaths.size() != maxImages && position == imagePaths.size() ) {
                    if(currentItem != null && currentItem.R_RECORD_STATUS.equals("1")){
                        return;
                    }
                    new AlertDialog.Builder(getActivity())
                            .setIcon(null).setMessage("选择图片")
                            .setPositiveButton("相册", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                    // Result returns as request code 2, with the picked image URI
                                    // in the intent data.
                                    startActivityForResult(intent, 2);
                                }
                            })
                            .setNegativeButton("拍照", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Goes through the permission check, which opens the camera
                                    // when granted.
                                    requestCameraPermission();
                                }
                            }).create().show();
                    return;
                } else {
                    // Tapping the preview closes it and resets rotation, so the next photo opens
                    // upright.
                    previewImage.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (previewDialog.isShowing()) {
                                previewDialog.dismiss();
                                previewRotation = 0;
                                previewImage.setRotation(0f);
                            }
                        }
                    });
                    String imageurl;
                    // In "liusui" and "shengpi" modes a path containing "DocLib" is a server path,
                    // fetched from the "usermyurl" base through imageLoader with imageOptions;
                    // this class assigns neither, so a subclass must set both before such a
                    // preview.
                    if (!arguments.getString("typemark").equals("liusui") && !arguments.getString("typemark").equals("liusui")
                            && !arguments.getString("typemark").equals("shengpi")) {
                        previewDialog.show();
                        imageurl = imagePaths.get(position);
                    } else {
                        previewDialog.show();
                        imageurl = imagePaths.get(position);
                        if(imageurl.indexOf("DocLib")>-1){
                            // 网络图片,通过图片加载器显示
                            String download = PrefsUtil.getString("usermyurl") + "/" + imagePaths.get(position);
                            imageLoader.displayImage(download, previewImage, imageOptions);
                            System.out.println("地址:" + download);
                            return;
                        }
                    }
                    // Local files are decoded through BitmapCache with bounds 480 and 800 and
                    // shown directly.
                    Bitmap bitmap = BitmapCache.getBitmap(imageurl, 480, 800);
                    previewImage.setImageBitmap(bitmap);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores state only when the parttype key was saved; runs after onCreateView, so
        // onDataLoaded sees the bound views and the restored imagePaths.
        if (savedInstanceState != null && savedInstanceState.containsKey("ArticleFragment:parttype")) {
            fkbItem = (FkbItem) savedInstanceState.getSerializable("ArticleFragment:itemnew");
            arguments = savedInstanceState.getBundle("ArticleFragment:item");
            imagePaths = savedInstanceState.getStringArrayList("ArticleFragment:imglist");
            onDataLoaded();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate so they exist before any subclass code that
        // runs during creation.
        readArguments();
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the name of the photo being taken so the camera result handler can find the
            // file.
            imageFileName = savedInstanceState.getString("ArticleFragment:photoname");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restores only while pageType is null and the parttype key was saved.
        if (pageType == null && savedInstanceState != null && savedInstanceState.containsKey("ArticleFragment:parttype")) {

            pageType = savedInstanceState.getString("ArticleFragment:parttype");

            arguments = savedInstanceState.getBundle("ArticleFragment:item");

            imagePaths = savedInstanceState.getStringArrayList("ArticleFragment:imglist");

        }

        // The root view is inflated and initialised once; on re-creation the same view, with its
        // state and listeners, is reused.
        if (rootView == null) {
            // The layout id comes from the "layoutid" argument, so one base class serves several
            // form layouts.
            rootView = inflater.inflate(arguments.getInt("layoutid"), container, false);
            context = inflater.getContext();
            contentLayout = new LinearLayout(getActivity());
            contentLayout.addView(rootView);
            // Any exception from initData is printed and the view is still returned, possibly half
            // set up.
            try {
                initData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (contentLayout != null) {
                // The old wrapper must release rootView before it is added to a new one, since
                // addView throws IllegalStateException for a child that already has a parent.
                contentLayout.removeAllViews();
            }

            contentLayout = new LinearLayout(getActivity());
            contentLayout.addView(rootView);
        }

        // Binding targets the new wrapper, so the @BindView fields point at views inside the
        // reused rootView.
        unbinder = ButterKnife.bind(this, contentLayout);
        mAffairView.setOnClickListener(this);
        if (null != currentItem && !TextUtils.isEmpty(currentItem.BIZ_CLASS_NAME)) {
            mAffairTv.setText(currentItem.BIZ_CLASS_NAME);
            bizClassId = currentItem.BIZ_CLASS_ID;
        }

        return contentLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onClick(final View view) {
        Intent intent = null;
        Intent intent2 = null;
        if (view.getId() == R.id.btn_baocun_zailai) {
            if ((currentItem != null && currentItem.R_RECORD_STATUS.equals("1"))) {
                intent2=new Intent();
            } else {
                if (canSave() == false)
                    return;
                intent2=new Intent();
            }
            intent2.setClass(context, KaizhiArticleActivity.class);
            intent2.putExtra("position", arguments.getInt("id"));
            intent2.putExtra("typemark", "kaizhi");
            intent2.putExtra("BUNDLE_KEY_PAGE", arguments.getInt("id"));
            startActivity(intent2);
            getActivity().finish();
            return;
        }
        // Finished records and approval mode ignore every other click, including those meant for
        // onViewClicked.
        if (( currentItem != null && currentItem
                .R_RECORD_STATUS.equals("1")) || arguments.getString("typemark")
                .equals("shengpi")) {
            return;
        }
        switch (view.getId()) {
            case R.id.article_beizhu:
                intent = new Intent();
                intent.setClass(getActivity(), Kaizhi_beizhu.class);
                intent.putExtra("des", remarkText.getText().toString());
                intent.putExtra("code", "102");
                // Request code 102 matches the remark case in onActivityResult.
                startActivityForResult(intent, 102);
                break;
            case R.id.article_city_view://点击"城市"
                intent = new Intent();
                intent.setClass(getActivity(), CityListActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.edit_seller://商户点击
                intent = new Intent();
                intent.setClass(getActivity(), Kaizhi_beizhu.class);
                intent.putExtra("des", sellerText.getText().toString());
                intent.putExtra("code", "200");
                // Request code 200 matches the seller case in onActivityResult.
                startActivityForResult(intent, 200);
                break;
            case R.id.article_is_personnel_text://点击“是否为公司人员”
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).setIcon(null).setMessage("是否公司员工")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isPersonnel = true;
                                ((TextView) view).setText("是");
                                try {
                                    // Looks up the standard amount by local code, the currency
                                    // text shown and the template. A result of one character, such
                                    // as "5", counts as not found and shows "-无-"; standardText is
                                    // not assigned in this class, so a subclass layout must supply
                                    // it.
                                    String standardExpense = DatabaseManager.getInstance().queryValue("APPSTANDARDModel",
                                            "STANDARD_EXPENSE", "LOCAL_CODE=? and ClaimCurrency=? and TEMPLATE_ID=?",
                                            new String[]{localCode, coinText.getText().toString(), templateCode});
                                    if (standardExpense.length() > 1 && isPersonnel == true) {
                                        standardText.setText(standardExpense);
                                        standardFound = true;
                                    } else {
                                        standardFound = false;
                                        standardText.setText("-无-");
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                isPersonnel = false;
                                ((TextView) view).setText("否");
                                standardText.setText("-无-");
                            }
                        }).create();
                dialog.show();
                break;
            case R.id.article_timeview_1:
                /*日期时间选择*/
                DateTimeDialog dateTimeDialog = new DateTimeDialog(getActivity(), startTime);
                dateTimeDialog.showDialog(startTimeText, templateCode);
                startTimeText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        startTime = startTimeText.getText().toString().trim();
                    }
                });
                break;
            case R.id.article_timeview_2:
                /*时间选择*/
                DateTimeDialog dateTimeDialog1 = new DateTimeDialog(getActivity(), endTime);
                dateTimeDialog1.showDialog(endTimeText, templateCode);
                endTimeText.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        endTime = endTimeText.getText().toString().trim();
                    }
                });
                break;
            case R.id.edit_business_time_view:
                // businessTimeText already has a watcher from initViews, so no watcher is added
                // here.
                DateTimeDialog dateTimeDialog2 = new DateTimeDialog(getActivity(), businessTime);
                dateTimeDialog2.showDialog(businessTimeText, templateCode);
                break;
            case R.id.btn_baocun:
                // Only leaves the page when canSave passes; this class stores nothing itself at
                // this point.
                if (canSave())
                    getActivity().finish();
                break;

            case R.id.mAffairView:
                // The list arrives in onSuccess, which opens TrafficActivity with request code
                // 104.
                ApproveApi.getTransactionTypes(templateCode, this);
                break;

            case R.id.rlClient:
                ApproveApi.getCustomers(new ResultCallback<List<BeanCustomer>>() {
                    @Override
                    public void onSuccess(final List<BeanCustomer> items) {
                        // The callback may arrive after the fragment is detached; a null activity
                        // ends it, and the dialog is built on the UI thread.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final TextListAdapter<BeanCustomer> adapter = new TextListAdapter<BeanCustomer>() {
                                    @Override
                                    public String toDisplayText(BeanCustomer value) {
                                        return value.getBIZ_CUSTOMER__NAME();
                                    }
                                };
                                adapter.setItems(items);
                                new AlertDialog.Builder(activity)
                                        .setTitle(R.string.weidu_text_4)
                                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The chosen row's id and name are kept in the
                                                // fields and its name is shown in the customer row.
                                                BeanCustomer item = (BeanCustomer) adapter.getItem(which);
                                                customerId = item.getBIZ_CUSTOMER_ID();
                                                customerName = item.getBIZ_CUSTOMER__NAME();
                                                clientText.setText(item.getBIZ_CUSTOMER__NAME());
                                            }
                                        })
                                        .create()
                                        .show();
                            }
                        });
                    }

                    @Override
                    public void onFailure() {

                    }
                });
                break;
            default:
                onViewClicked(view);
                break;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so a camera grant opens the camera right away.
        handleCameraPermission(requestCode,grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("ArticleFragment:parttype", pageType);

        outState.putBundle("ArticleFragment:item", arguments);

        outState.putSerializable("ArticleFragment:itemnew", fkbItem);
        outState.putString("ArticleFragment:photoname", imageFileName);

        outState.putStringArrayList("ArticleFragment:imglist", imagePaths);
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (this.getView() == null)
            return;
        this.getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 照片墙适配器
     */
    class PhotoGridAdapter extends BaseAdapter {
        private Context context;

        public PhotoGridAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            // No add cell when the list is full, the record is finished or the mode is "shengpi".
            // Three photos while editable give four cells; six give six.
            if (imagePaths.size() == maxImages || (currentItem != null
                    && currentItem.R_RECORD_STATUS.equals("1")
                    || arguments.getString("typemark").equals("shengpi"))) {
                return imagePaths.size();
            } else {
                return imagePaths.size() + 1;
            }
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.griditem_paizhao, null);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.ItemImage);

            // 占位图
            if (position == getCount() - 1 && (imagePaths.size() != maxImages
                    && (currentItem == null
                    || !currentItem.R_RECORD_STATUS.equals("1"))
                    && !arguments.getString("typemark").equals("shengpi"))) {
                iv.setImageResource(R.drawable.article_paizhao_defaultimg);
            } else {
                String imageitem = imagePaths.get(position);
                // Server paths are shown as thumbnails: every "DocLib" becomes "Thumbnail", so
                // "x/DocLib/a.jpg" loads "usermyurl" + "/x/Thumbnail/a.jpg".
                if (imageitem.indexOf("DocLib") > -1) { // 判断是否为网络图片
                    String edit = "";
                    edit = imagePaths.get(position).replace("DocLib", "Thumbnail");
                    String downloadStr = PrefsUtil.getString("usermyurl") + "/" + edit;
                    if (ShareApplication.debug) {
                        System.out.println("图片地址:" + downloadStr);
                    }

                    ShareApplication.imageLoader.displayImage(downloadStr, iv);
                } else {
                    // Local paths are decoded through BitmapCache with the same 480 and 800 bounds
                    // as the preview.
                    Bitmap bitmap = BitmapCache.getBitmap(imageitem, 480, 800);
                    iv.setImageBitmap(bitmap);
                }
            }

            return convertView;
        }
    }

    /**
     * 币种适配器
     */
    public class CoinAdapter extends BaseAdapter {

        private Context context;
        private String[] names = new String[0], logos = new String[0];

        public CoinAdapter(Context context, String[] coinName, String[] coinLogoNames) {
            this.context = context;
            this.names = coinName;
            this.logos = coinLogoNames;
        }

        public int getCount() {
            return names.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_coin, null);
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.listitem_icon);
            String coinlogo = coinLogos[position];
            // Logo paths are relative to the "usermyurl" base and loaded through the shared image
            // loader.
            String downloadStr = PrefsUtil.getString("usermyurl") + "/" + coinlogo;
            ShareApplication.imageLoader.displayImage(downloadStr, iv);
            ((TextView) convertView.findViewById(R.id.listitem_title)).setText(names[position]);
            return convertView;
        }
    }

    @Override
    public void onSuccess(List<BeanTransactionType> beanTransactionTypes) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), TrafficActivity.class);
        intent.putExtra("title", getString(R.string.affair));
        intent.putParcelableArrayListExtra("data", (ArrayList) beanTransactionTypes);
        startActivityForResult(intent, 104);
    }
}
