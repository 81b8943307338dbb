/*
 * Base fragment for an expense entry form. onCreateView inflates the layout id named in the
 * arguments, wraps it in a LinearLayout and runs setupView once. setupView loads currencies from
 * the local database, binds the shared fields, and locks editing when the record status is "1" or
 * the "typemark" argument is "shengpi". Up to six attachment photos come from the camera or
 * gallery through onActivityResult; each is uploaded on a worker thread, and onMessage adds the
 * path to imagePaths on the main thread. Unknown click ids and request codes go to the subclass's
 * onOtherClick and onSubActivityResult, and the arguments, image list and pending camera file name
 * survive through saved instance state.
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
import android.os.Parcelable;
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
import com.minetia.view.DatePickerHelper;
import com.minetia.view.DateTimeDialog;
import com.minetia.view.EditTextWithDelete;
import com.tellevan.app.ShareApplication;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;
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
 * Subclasses must supply onSubActivityResult and onOtherClick, and may override canSave,
 * onInitData and onRestoreData. The class also serves as the callback for the transaction-type
 * lookup and for ImageUploader, so results for both arrive here.
 */
public abstract class Kaizhi_BaseFragmentDate extends Fragment implements
View.OnClickListener,
ResultCallback<List<BeanTransactionType>>,
ImageUploader.UploadListener {

    /**
     * Of these, bindViews looks up only sellerText and currencyText. The click cases that use
     * startTime, endTime and expenseText need a subclass to assign those fields first.
     */
    protected TextView sellerText,adressText,expenseText,currencyText,startTime,endTime,statusText;
    /**
     * Bound by ButterKnife in onCreateView after the content is wrapped in rootLayout, and unbound
     * in onDestroyView.
     */
    @BindView(R.id.mAffairTv)
    TextView mAffairTv;
    @BindView(R.id.mAffairView)
    View mAffairView;

    protected TextView remarkText,businessTime,attachmentCount,clientText;
    protected View businessTimeView;
    protected EditText amountEdit, bankCardEdit;
    protected ImageView coinImage;
    protected View coinView;
    /**
     * Record being edited; it is never assigned here. When it is non-null and its R_RECORD_STATUS
     * is "1", the inputs, grid clicks, long presses and the add tile are all disabled.
     */
    protected FkbItem item;
    /**
     * Taken from item.BIZ_CLASS_ID in onCreateView when the item carries a class name.
     */
    public  String affairId;
    private Unbinder unbinder;
    /**
     * Filled either by fillClient from item or by the customer picker opened from the rlClient
     * row.
     */
    protected String customerId;
    protected String customerName;
    /**
     * True only when the "P_Marketing" preference equals "营销". It decides whether the client row
     * and its divider are shown.
     */
    protected boolean isMarketing;

    /**
     * A new LinearLayout is built on every onCreateView to hold contentView, so the inflated form
     * and its state outlive view destruction while setupView still runs only once.
     */
    LinearLayout rootLayout;
    View contentView;
    Context context;
    /**
     * Caps the attachments: at six paths the grid drops its add tile, and a tap at position size
     * no longer opens the picker.
     */
    protected final int maxPhotos = 6;

    /**
     * Path and name of the last file passed to uploadPhoto. They are written on the upload thread
     * and read by onMessage to add the path and delete the matching "listitemfa" row.
     */
    private String filePath;
    private String fileName;

    /**
     * Camera output file name; onActivityResult case 1 rebuilds the full path from it.
     */
    String photoFileName;

    // 处理多张图片的Grid View
    protected ArrayList<String> imagePaths;
    /**
     * Grid of attachments. Its column width is one third of the screen width, and its click
     * listener is attached in showImageDialog.
     */
    protected GridView photoGrid;
    protected PhotoGridAdapter photoAdapter;

    /**
     * Used only for enlarged server images ("DocLib" paths). Neither field is assigned in this
     * class.
     */
    protected ImageLoader imageLoader;
    protected DisplayImageOptions displayOptions;

    protected String partType = "",titleText = "",placeholder = "",code = "", localCode = "";
    protected Bundle arguments;
    protected FkbItem itemNew;
    protected Dialog dialog;
    /**
     * templateCode is passed to the date pickers, the standard-expense query and the
     * transaction-type lookup. The two date texts are placeholders that setupView overwrites with
     * today's date.
     */
    protected String templateCode = "EXPTMP01",startTimeText = "2015年1月1日 14:44",endTimeText = "2015年1月1日 17:44";
    /**
     * Becomes true only in the employee "yes" branch, and only when a standard expense longer than
     * one character is found.
     */
    protected boolean hasStandardExpense = false;

    /**
     * Read from application resources while the field initialises, so ShareApplication.instance
     * must already be set before any fragment is constructed.
     */
    protected String[] trafficNames = ShareApplication.instance.getResources().getStringArray(R.array.traffic_list);
    protected int[] trafficIcons = new int[] {
            R.drawable.traffic_taxt,
            R.drawable.traffic_bus,
            R.drawable.traffic_railway,
            R.drawable.traffic_subway,
            R.drawable.traffic_coach,
            R.drawable.traffic_ship,
            R.drawable.traffic_train,
            R.drawable.traffic_h_train,
            R.drawable.traffic_airplane
    };

    /**
     * Starts as the resource list. setupView replaces it, together with coinLogos, using database
     * rows at matching indexes.
     */
    String [] coinNames =ShareApplication.instance.getResources().getStringArray(R.array.coin_list);
    String [] coinLogos =new String[]{};
    int coinIndex = 0;
    int selectedIndex = 0,startIndex = 1;
    /**
     * Toggled by the "是否公司员工" dialog. It starts true.
     */
    boolean isEmployee = true;
    protected AlertDialog.Builder dialogBuilder;


    /**
     * Each construction of an instance, including re-creation by the framework, queues an
     * OrgDimensionSyncThread on the shared cached pool.
     */
    public Kaizhi_BaseFragmentDate() {
        MinetiaApplication.cachedThreadPool.execute(new OrgDimensionSyncThread(getActivity(),""));
    }

    /**
     * Both save buttons consult this before leaving the form. A subclass returns false to keep the
     * user on the form.
     */
    public boolean canSave() {
        return true;
    }

    /**
     * Called from onCreate before super.onCreate, so arguments is set before any view code reads
     * "typemark" or "layoutid".
     */
    public void readArguments() {
        arguments = getArguments();
    }

    /**
     * Runs once per inflated contentView, in this order: currencies, marketing row, default dates,
     * onInitData, bindViews, photo grid or client, image dialog, then the read-only lock.
     * onInitData runs before bindViews, so an override cannot use the views found there.
     * showImageDialog needs photoGrid from bindViews. The "typemark" argument must be present, or
     * the equals calls fail.
     */
    public void setupView() {
        //读取币种
        try {
            ArrayList<UnitItem> unitlist = (ArrayList<UnitItem>)DatabaseManager.getInstance().query("APPSTATICModel",com.minetia.bean.UnitItem.class,"TYPE_CD='" + "ClaimCurrencyType'", 0, 1000);
            // The two arrays are parallel: STATIC_CD becomes the display name and STATIC_LOGO the
            // logo path at the same index.
            coinNames = new String[unitlist.size()];
            coinLogos = new String[unitlist.size()];

            for (int i = 0; i < unitlist.size(); i++) {
                coinNames[i] = unitlist.get(i).STATIC_CD;
                coinLogos[i] = unitlist.get(i).STATIC_LOGO;
            }

        } catch (Exception e) {
            // If the query throws, coinNames keeps the resource list and coinLogos stays empty.
            e.printStackTrace();
        }

        //营销
        String P_Marketing = PrefsUtil.getString("P_Marketing");
        View rlClient = contentView.findViewById(R.id.rlClient);
        View vLineCustomer = contentView.findViewById(R.id.vLineCustomer);
        // Calling equals on the literal makes a missing preference count as not marketing instead
        // of throwing.
        isMarketing = "营销".equals(P_Marketing);
        rlClient.setVisibility(isMarketing ? View.VISIBLE : View.GONE);
        vLineCustomer.setVisibility(isMarketing ? View.VISIBLE : View.GONE);
        rlClient.setOnClickListener(this);
        clientText = (TextView) contentView.findViewById(R.id.tvClient);
        //返回在来 按钮
        contentView.findViewById(R.id.btn_baocun_zailai).setOnClickListener(this);

        // Start and end default to today in "yyyy年MM月dd日" form. The business time also carries
        // hours and minutes, which DateTimeDialog receives as its initial value.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy年MM月dd日");
        startTimeText = dateformat.format(new Date());
        endTimeText = dateformat.format(new Date());

        SimpleDateFormat dateformat_business = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        businessTimeText = dateformat_business.format(new Date());


        // 初始化
        onInitData();

        bindViews();
        // Only "kaizhi" mode creates an empty image list and a grid adapter here. In other modes
        // the client is filled instead, and the grid gets no adapter from this method.
        if(arguments.getString("typemark").equals("kaizhi")){
            initPhotoGrid();
        }else{
            //填充客户
            fillClient();
        }

        // In approval mode the whole save bar is hidden.
        if(arguments.getString("typemark").equals("shengpi")){//审批的时候
            contentView.findViewById(R.id.baocun_view).setVisibility(View.GONE);
        }
        // Attaches the grid's tap handling and builds the enlarge dialog. It must come after
        // bindViews has found photoGrid.
        showImageDialog();
        // Read-only lock: a null key listener stops typing, and the casts require both edits to be
        // EditTextWithDelete in the layout so their delete icons can be disabled.
        if((item != null && item.R_RECORD_STATUS.equals("1")) || arguments.getString("typemark").equals("shengpi")){
            amountEdit.setKeyListener(null);
            bankCardEdit.setKeyListener(null);
            sellerText.setKeyListener(null);
            ((EditTextWithDelete)amountEdit).disableDelete();
            ((EditTextWithDelete)bankCardEdit).disableDelete();
            contentView.findViewById(R.id.btn_baocun).setVisibility(View.GONE);
        }
    }

    /**
     * Hook for subclasses to prepare data before the views are bound. The default does nothing.
     */
    public void onInitData() {}

    //填充客户
    public void fillClient() {
        // With no item, the client fields and label stay as they are.
        if (item != null) {
            customerId = item.BIZ_CUSTOMER_ID;
            customerName = item.BIZ_CUSTOMER_NAME;
            clientText.setText(item.BIZ_CUSTOMER_NAME);
        }
    }
    /**
     * Resets the attachment list to empty and shows "0". The adapter reads the imagePaths field on
     * every call, so when onActivityCreated later assigns a restored list, the grid picks it up.
     */
    public void initPhotoGrid() {

        imagePaths = new ArrayList<String>();
        photoAdapter = new PhotoGridAdapter(getActivity());
        photoGrid.setAdapter(photoAdapter);
        attachmentCount.setText("" + imagePaths.size());
    }

    public void bindViews() {

        coinImage = (ImageView) contentView.findViewById(R.id.article_coin_img);
        sellerText = (TextView) contentView.findViewById(R.id.edit_seller);
        sellerText.setOnClickListener(this);
        currencyText = (TextView) contentView.findViewById(R.id.article_coin_text);
        // 保存按钮
        contentView.findViewById(R.id.btn_baocun).setOnClickListener(this);

        // 附件数量
        attachmentCount = (TextView) contentView.findViewById(R.id.article_fujian_bianhao);

        // 银行卡
        bankCardEdit = (EditText) contentView.findViewById(R.id.article_bank_card);

        amountEdit = (EditText) contentView.findViewById(R.id.article_jine);
        coinView = contentView.findViewById(R.id.article_coin_view);
        coinView.setOnClickListener(this);
        businessTimeView = contentView.findViewById(R.id.edit_business_time_view);
        businessTimeView.setOnClickListener(this);
        businessTime = (TextView) contentView.findViewById(R.id.edit_business_time);
        remarkText = (TextView) contentView.findViewById(R.id.article_beizhu);
        remarkText.setOnClickListener(this);

        // 照片
        photoGrid = (GridView) contentView.findViewById(R.id.gridview);
        // Three columns' worth of width per cell, taken from the screen width stored in PrefsUtil.
        photoGrid.setColumnWidth(PrefsUtil.getScreenWidth(PrefsUtil.context) / 3);
        photoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // 判断是否为编辑保单 如果是则点击没有反应
                if(item != null && item.R_RECORD_STATUS.equals("1")){
                    // Editing a saved record: the long press is consumed with no effect.
                    return true;
                }

                // The position after the last photo is the add tile, which cannot be deleted.
                if (position == imagePaths.size())
                    return true;
                new AlertDialog.Builder(getActivity())
                        .setMessage("是否删除此照片？").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Removes by the position captured at long-press time, then refreshes the
                        // count and the grid.
                        imagePaths.remove(position);
                        attachmentCount.setText("" + imagePaths.size());
                        if (photoAdapter != null)
                            photoAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                }).show();

                return true;
            }
        });

        // Keeps businessTimeText equal to the label, so the next DateTimeDialog opens at the last
        // picked value.
        businessTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                businessTimeText = businessTime.getText().toString().trim();
            }
        });


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The "parttype" key is present whenever onSaveInstanceState has run. This restore runs
        // after onCreateView, so it replaces the empty list from initPhotoGrid with the saved one
        // before the onRestoreData hook.
        if (savedInstanceState != null && savedInstanceState.containsKey("ArticleFragment:parttype")) {
            itemNew = (FkbItem) savedInstanceState.getSerializable("ArticleFragment:itemnew");
            arguments = savedInstanceState.getBundle("ArticleFragment:item");
            imagePaths = savedInstanceState.getStringArrayList("ArticleFragment:imglist");

            onRestoreData();
        }
    }

    public void onRestoreData() {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled result returns here, before super.onActivityResult, so neither the cases
        // below nor the subclass see it.
        if (resultCode == Activity.RESULT_CANCELED)
            return;

        // Request codes 102 (remark), 200 (seller), 1 (camera) and 2 (gallery) are handled here.
        // Others, such as 101 and 104 started in onClick, fall to onSubActivityResult.
        switch (requestCode) {
            // 备注
            case 102:
                if (intent != null) {
                    remarkText.setText(intent.getStringExtra("des"));
                }
                break;
            // 经销商
            case 200:
                if (intent != null) {
                    sellerText.setText(intent.getStringExtra("des"));
                }
                break;
            case 1:
                try {
                    // Rebuilds exactly the path startCamera gave the camera. isFile is false when
                    // the camera wrote nothing, and then nothing is uploaded.
                    final File photoFile = new File(
                            Environment.getExternalStorageDirectory() + "/"
                                    + getResources().getString(R.string.cache_dir)
                                    + "/" + photoFileName);
                    if (photoFile.isFile()) {
                        ToastUtil.show(getActivity(), "正在处理,请稍等...");
                        // The upload runs on a plain thread, off the main thread. The result comes
                        // back through onMessage.
                        new Thread() {
                            @Override
                            public void run() {
                                uploadPhoto(photoFile);
                            }
                        }.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show("图片获取异常，请重新获取");
                }

                break;
            case 2:
                // 压缩图片 上传到服务器上
                if (intent != null) {
                    try {
                        // The picked image is decoded on the main thread. Scaling, saving under a
                        // new generated name and uploading happen on the worker, and the bitmap is
                        // recycled there even when saving fails.
                        final Bitmap bitmap = BitmapUtil
                                .loadFromUri(intent.getData());

                        ToastUtil.show(getActivity(), "正在处理,请稍等...");
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    File file = ImageUtils.saveBytesToFile(
                                            "/" + MinetiaApplication.createImageName() + ".jpg",
                                            ImageUtils.scaleBitmapToBytes(bitmap));
                                    uploadPhoto(file);
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                bitmap.recycle();

                            }
                        }.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.show("图片获取异常，请重新获取");
                    }
                }
                break;
            default:
                // Covers every request code not listed above, including results of the activities
                // started by subclasses.
                onSubActivityResult(requestCode, resultCode, intent);
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    public abstract void onSubActivityResult(int requestCode, int resultCode, Intent intent);

    //选择照相
    public void openCamera() {
        // Without camera permission, the request goes out with cameraRequestCode and the camera is
        // started later from handleCameraPermission if access is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, cameraRequestCode);

            return;
        }
        startCamera();
    }

    public void startCamera() {
        // The name is kept in a field because result code 1 rebuilds the same path from it. If the
        // fragment is recreated in between, the field is restored from saved state.
        photoFileName = MinetiaApplication.createImageName() + ".jpg";
        // Same directory and name formula as case 1 of onActivityResult. Changing one without the
        // other breaks the lookup of the photo.
        String path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.cache_dir) + "/" + photoFileName;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri imageUri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            imageUri = Uri.fromFile(new File(path));
        } else {
            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, path);
            Uri uri = ShareApplication.instance.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            imageUri = uri;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(intent, 1);
    }

    /**
     * Builds one full-screen dialog for enlarged photos, shared by every grid tap, and attaches
     * the grid click listener that either opens the picker or shows a photo in that dialog.
     */
    public void showImageDialog() {
        final Dialog imageDialog = new Dialog(getActivity(),
                R.style.My_Dialog);
        View dialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.dialog_item, null);
        final ImageView imageView = (ImageView) dialogView
                .findViewById(R.id.imgview);
        imageDialog.setContentView(dialogView);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = imageDialog.getWindow()
                .getAttributes();
        layoutParams.height = display.getHeight();
        layoutParams.width = display.getWidth();
        imageDialog.getWindow().setAttributes(layoutParams);
        dialogView.findViewById(R.id.xuanzhe_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 每次点击顺时针旋转90度
                switch (rotation) {
                    // Rotation cycles 0→90→180→270→360→0. 360 is a separate step that looks the
                    // same as 0, so four taps return to the upright look and five return rotation
                    // to 0.
                    case 0:
                        rotation = 90;
                        imageView.setRotation(90);
                        break;
                    case 90:
                        rotation = 180;
                        imageView.setRotation(180);
                        break;
                    case 180:
                        rotation = 270;
                        imageView.setRotation(270);
                        break;
                    case 270:
                        rotation = 360;
                        imageView.setRotation(360);
                        break;
                    case 360:
                        rotation = 0;
                        imageView.setRotation(0);
                        break;
                }
                imageView.postInvalidate();
            }
        });
        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The add tile is tapped when the grid is not full and the position equals the
                // photo count. With six photos every position is a photo.
                if (imagePaths.size() != maxPhotos
                        && position == imagePaths.size()) {

                    // A saved record cannot add photos. In that state getCount hides the tile, so
                    // a tap here has nothing to act on.
                    if(item != null && item.R_RECORD_STATUS.equals("1")){
                        return;
                    }

                    // "相册" starts the gallery with request code 2, and "拍照" goes through
                    // openCamera to request code 1.
                    new AlertDialog.Builder(getActivity()).setIcon(null)
                            .setMessage("选择图片").setPositiveButton("相册", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            Intent intent = new Intent(
                                    Intent.ACTION_PICK, null);
                            intent.setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                            startActivityForResult(intent, 2);
                        }
                    }).setNegativeButton("拍照", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            openCamera();
                        }
                    }).create().show();
                } else {
                    // Tapping the enlarged image closes the dialog and resets rotation, so the
                    // next photo opens upright.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(imageDialog.isShowing()) {
                                imageDialog.dismiss();
                                rotation = 0;
                                imageView.setRotation(0);
                            }
                        }
                    });
                    //点击已选图片时放大显示
                    Bitmap imageBitmap = null;
                    String filePath;
                    // In "liusui" and "shengpi" modes a path containing "DocLib" is a server path.
                    // It is loaded through imageLoader from the "usermyurl" base plus "/". Other
                    // paths are local files.
                    if (arguments.getString("typemark").equals("liusui") || arguments.getString("typemark").equals("shengpi")) {
                        imageDialog.show();
                        filePath = imagePaths.get(position);
                        if (filePath.indexOf("DocLib") > -1) {
                            String imgPath = PrefsUtil.getString("usermyurl") + "/" + imagePaths.get(position);
                            imageLoader.displayImage(imgPath, imageView,displayOptions);
                        } else {
                            imageBitmap = BitmapCache.getBitmap(filePath, 480, 800);//以480x800的尺寸获取图片
                            imageView.setImageBitmap(imageBitmap);
                        }
                    } else {
                        imageDialog.show();
                        filePath = imagePaths.get(position);
                        imageBitmap = BitmapCache.getBitmap(filePath, 480, 800);//以480x800的尺寸获取图片
                        imageView.setImageBitmap(imageBitmap);
                    }
                }
            }
        });
    }
    /**
     * Shared by the rotate button and the close tap so both work on the same angle.
     */
    int rotation = 0;

    /**
     * Must match the code checked in handleCameraPermission, or a grant never starts the camera.
     */
    private int cameraRequestCode = 123;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        handleCameraPermission(requestCode, grantResults);
    }

    /**
     * Created while the fragment is constructed and bound to that thread's looper. It moves upload
     * results from the uploader's thread onto the UI.
     */
    private Handler handler = new Handler();



    private void handleCameraPermission(int requestCode, int[] grantResults) {
        if(requestCode == cameraRequestCode) {
            // An empty grant array, as happens when the request is interrupted, is treated as a
            // denial.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCamera();
            } else {
                ToastUtil.show("应用未获得拍照权限");
            }
        }
    }

    private void uploadPhoto(File file) {
        // A missing file, such as a failed save in the gallery path, ends with a failure toast and
        // no request.
        if (file == null || !file.exists()) {

            ToastUtil.show(R.string.toast_upload_failure);
            return;
        }
        // Recorded before the upload so onMessage can tell whether this path was already added and
        // which database row to delete.
        filePath = file.getPath();
        fileName = file.getName();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("uid", PrefsUtil.getString("usernameid"));
        map.put("pws", PrefsUtil.getString("usernamepws"));
        map.put("active_uid", PrefsUtil.getString("usernameudid"));

        // ImageUploader is a single shared instance, so the listener is reset to this fragment
        // before every upload.
        ImageUploader.getInstance().setListener(this);
        ImageUploader.getInstance().uploadFile(file,
                ApiPaths.uploadFileUrl, map);
    }

    @Override
    public void onFailure() {
        // Only a toast is shown; the attachment list is left unchanged.
        ToastUtil.show(R.string.FailedToGetDataRrNoData);
    }

    @Override
    public void onStart(int id) {

    }

    @Override
    public void onProgress(int progress) {

    }

    /**
     * Code 10 with a known path that differs from the current first entry counts as success. The
     * new path is then inserted at index 0 on the UI thread. For example, with [a], uploading b
     * gives [b, a]; a second success message for b finds b first and shows the failure toast
     * instead.
     */
    @Override
    public void onMessage(int code, String message) {
        ToastUtil.dismissProgress();
        String path = "";
        if (imagePaths != null && imagePaths.size() > 0) {
            path = imagePaths.get(0);
        }
        if (code == 10 && !TextUtils.isEmpty(filePath)
                && !TextUtils.equals(path, filePath)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(R.string.toast_upload_file_success);
                    imagePaths.add(0, filePath);
                    attachmentCount.setText("" + imagePaths.size());
                    if (photoAdapter != null)
                        photoAdapter.notifyDataSetChanged();
                    try {
                        // Removes any "listitemfa" row whose n_mark equals the uploaded file name.
                        // Errors are only logged, and the photo stays in the list.
                        DatabaseManager.getInstance().delete("listitemfa", "n_mark=?", new String[]{fileName});
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            ToastUtil.show(R.string.toast_upload_failure);
        }
    }


    /**
     * Shows one cell per path, plus an add tile at the end while the form is editable and not
     * full.
     */
    class PhotoGridAdapter extends BaseAdapter {
        private Context context;

        public PhotoGridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Examples: three photos on an editable form give four cells, the last being the add
            // tile. Six photos give six cells. A saved record or approval mode gives exactly the
            // photo count.
            if (imagePaths.size() == maxPhotos
                    || item != null && item.R_RECORD_STATUS.equals("1") || arguments.getString("typemark").equals("shengpi"))
                return imagePaths.size();
            return imagePaths.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.griditem_paizhao, null);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.ItemImage);
            // Mirrors the getCount rule, so the extra cell, and only that cell, draws the default
            // camera image.
            if (position == getCount() - 1
                    && imagePaths.size() != maxPhotos
                    && !(item != null && item.R_RECORD_STATUS.equals("1") || arguments.getString("typemark").equals("shengpi"))) {
                imageView.setImageResource(R.drawable.article_paizhao_defaultimg);
            } else {

                String filePath = imagePaths.get(position);
                // Server images are shown as thumbnails: every "DocLib" in the path becomes
                // "Thumbnail" and the result is appended to the "usermyurl" base. For example,
                // "x/DocLib/a.jpg" becomes base + "/x/Thumbnail/a.jpg".
                if (filePath.indexOf("DocLib") > -1) {
                    String IMG_URI = imagePaths.get(position);
                    IMG_URI = IMG_URI.replace("DocLib", "Thumbnail");
                    String imgPath = PrefsUtil.getString("usermyurl") + "/" + IMG_URI;
                    ShareApplication.imageLoader.displayImage(imgPath, imageView);
                    if (ShareApplication.debug)
                        System.out.println("图片地址:" + imgPath);
                } else {
                    Bitmap bitMap = null;
                    bitMap = BitmapCache.getBitmap(filePath,480, 800);
                    imageView.setImageBitmap(bitMap);
                }

            }
            return convertView;
        }
    }

    /**
     * Placeholder that setupView replaces with the current time and the businessTime watcher keeps
     * updated.
     */
    protected String businessTimeText = "2015年1月1日 17:44";


    @Override
    public void onClick(View v) {
        // Checked before the read-only guard, so "save and again" works on saved records too. For
        // those it skips canSave, since there is nothing to save.
        if (v.getId() == R.id.btn_baocun_zailai) {
            // 保存后重新打开一笔新的
            Intent intent;
            if (item != null && item.R_RECORD_STATUS.equals("1")) {
                intent = new Intent();
            } else {
                if (!canSave()) {
                    return;
                }
                intent = new Intent();
            }
            // Opens a fresh "kaizhi" form on the same page id, passed as both "position" and
            // "BUNDLE_KEY_PAGE", and finishes this activity.
            intent.setClass(context, KaizhiArticleActivity.class);
            intent.putExtra("position", arguments.getInt("id"));
            intent.putExtra("typemark", "kaizhi");
            intent.putExtra("BUNDLE_KEY_PAGE", arguments.getInt("id"));
            startActivity(intent);
            getActivity().finish();
            return;
        }
        //判断是否为编辑保单或审批 如果是 则点击没有反应
        if((item != null && item.R_RECORD_STATUS.equals("1"))
                || arguments.getString("typemark").equals("shengpi"))
            return;
        // Every case below runs only on an editable form outside approval mode.
        Intent intent;
        switch (v.getId()) {
            case R.id.edit_business_time_view:
                // 添加商务时间
                DateTimeDialog dateTimeDialog = new DateTimeDialog(getActivity(),businessTimeText);
                // The dialog writes its result into businessTime, which fires the watcher set in
                // bindViews.
                dateTimeDialog.showDialog(businessTime,templateCode);
                break;
            case R.id.btn_baocun:
                // Nothing is saved in this class itself: the form closes only when canSave returns
                // true, otherwise the user stays on it.
                if (canSave()) {
                    getActivity().finish();
                } else
                    return;

                break;
            case R.id.article_timeview_1:
                DatePickerHelper datePickerHelper = new DatePickerHelper(getActivity(),startTimeText);
                datePickerHelper.show(startTime,templateCode);
                // Each tap adds one more watcher to startTime. They all assign the same trimmed
                // text, so the value stays right.
                startTime.addTextChangedListener(new TextWatcher() {



                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        startTimeText = startTime.getText().toString().trim();
                    }
                });
                break;
            case R.id.article_timeview_2:
                DatePickerHelper datePickerHelper2 = new DatePickerHelper(getActivity(),endTimeText);
                datePickerHelper2.show(endTime, templateCode);
                endTime.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        endTimeText = endTime.getText().toString().trim();
                    }
                });
                break;
            case R.id.article_city_view:// 地址
                intent = new Intent();
                intent.setClass(getActivity(), CityListActivity.class);

                // Request code 101 is not handled here, so the chosen city reaches the subclass
                // through onSubActivityResult.
                startActivityForResult(intent, 101);
                break;
            case R.id.article_is_personnel_text:
                new AlertDialog.Builder(getActivity()).setIcon(null)
                        .setMessage("是否公司员工").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // 是公司员工时显示标准费用

                        isEmployee = true;
                        ((TextView) v).setText("是");
                        try {
                            // Looks up the standard expense for the current local code, the
                            // currency label and templateCode. A value of one character or less
                            // counts as none: "8" shows "-无-", while "80" is shown and sets
                            // hasStandardExpense.
                            String expense = DatabaseManager.getInstance().queryValue("APPSTANDARDModel", "STANDARD_EXPENSE", "LOCAL_CODE=? and ClaimCurrency=? and TEMPLATE_ID=?", new String[]{localCode, currencyText.getText().toString(), templateCode});
                            if (expense.length() > 1 && isEmployee) {
                                expenseText.setText(expense);
                                hasStandardExpense = true;
                            } else {
                                hasStandardExpense = false;
                                expenseText.setText("-无-");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        isEmployee = false;
                        ((TextView) v).setText("否");
                        expenseText.setText("-无-");
                    }
                }).create().show();

                break;
            case R.id.article_beizhu:
                // 备注
                intent = new Intent();
                // The remark editor returns its text in "des" under code 102, which
                // onActivityResult copies into remarkText.
                intent.setClass(getActivity(), Kaizhi_beizhu.class);
                intent.putExtra("des", remarkText.getText().toString());
                intent.putExtra("code", "102");
                startActivityForResult(intent, 102);

                break;
            case R.id.edit_seller: //经销商
                intent = new Intent();
                // The same editor serves the seller field with code 200, so both fields share one
                // text-entry screen.
                intent.setClass(getActivity(), Kaizhi_beizhu.class);
                intent.putExtra("des", sellerText.getText().toString());
                intent.putExtra("code", "200");
                startActivityForResult(intent, 200);
                break;
            case R.id.mAffairView:
                // The response arrives in onSuccess, which opens the type list with request code
                // 104 for the subclass to handle.
                ApproveApi.getTransactionTypes(templateCode, this);
                break;
            case R.id.rlClient:
                ApproveApi.getCustomers(new ResultCallback<List<BeanCustomer>>() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onSuccess(final List<BeanCustomer> data) {
                        // The callback may arrive after the fragment has left its activity and off
                        // the main thread, so the code returns when there is no activity and
                        // builds the dialog with runOnUiThread.
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                final com.minetia.main.kaizhiliusui.TextListAdapter<BeanCustomer> adapter = new com.minetia.main.kaizhiliusui.TextListAdapter<BeanCustomer>() {
                                    @Override
                                    public String toDisplayText(BeanCustomer item) {
                                        return item.getBIZ_CUSTOMER__NAME();
                                    }
                                };
                                adapter.setItems(data);
                                new android.app.AlertDialog.Builder(activity).setTitle(R.string.weidu_text_4)
                                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The picked customer replaces customerId,
                                                // customerName and the label. Failures in the lookup
                                                // are ignored.
                                                BeanCustomer customerItem = (BeanCustomer) adapter.getItem(which);
                                                customerId = customerItem.getBIZ_CUSTOMER_ID();
                                                customerName = customerItem.getBIZ_CUSTOMER__NAME();
                                                clientText.setText(customerItem.getBIZ_CUSTOMER__NAME());
                                            }
                                        })
                                        .create().show();
                            }
                        });

                    }
                });
                break;
            default:
                onOtherClick(v);
        }

    }

    @Override
    public void onSuccess(List<BeanTransactionType> data) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), TrafficActivity.class);
        intent.putExtra("title", getString(R.string.affair));
        // The cast requires ApproveApi to deliver an ArrayList whose elements are Parcelable.
        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) data);
        startActivityForResult(intent, 104);
    }

    public abstract void onOtherClick(View v);

    /**
     * Text-only list of names with the icon hidden. getItem returns null, so callers must map the
     * clicked position back into their own array.
     */
    public class TextListAdapter extends BaseAdapter {
        private Context context;
        private String[] coinNames = new String[0];

        public TextListAdapter(Context context, String[] coinNames) {
            this.context = context;
            this.coinNames = coinNames;
        }

        @Override
        public int getCount() {
            return coinNames.length;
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
            if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                convertView = mInflater.inflate(R.layout.listitem_coin, null);
            }

            ImageView itemIcon = (ImageView) convertView
                    .findViewById(R.id.listitem_icon);
            itemIcon.setVisibility(View.GONE);
            TextView itemTile = (TextView) convertView.findViewById(R.id.listitem_title);
            itemTile.setText(coinNames[position]);
            return convertView;
        }
    }

    /**
     * Lists currency names with logos. getView takes the logo from the fragment's coinLogos field
     * rather than the array passed in, so the names given here must line up by index with the
     * fragment's logos.
     */
    public class CoinLogoAdapter extends BaseAdapter {
        private Context context;
        private String[] coinNames = new String[0];
        private String[] coinLogos = new String[0];

        public CoinLogoAdapter(Context context, String[] coinNames, String[] coinLogos) {
            this.context = context;
            this.coinNames = coinNames;
            this.coinLogos = coinLogos;
        }

        @Override
        public int getCount() {
            return coinNames.length;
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
            if (convertView == null) {
                LayoutInflater mInflater = LayoutInflater.from(context);
                convertView = mInflater.inflate(R.layout.listitem_coin, null);
            }

            ImageView itemIcon = (ImageView) convertView
                    .findViewById(R.id.listitem_icon);
            // Logo URL is the "usermyurl" preference plus "/" plus the logo path stored in the
            // database row.
            String logoUrl = PrefsUtil.getString("usermyurl") + "/" + Kaizhi_BaseFragmentDate.this.coinLogos[position];
            ShareApplication.imageLoader.displayImage(logoUrl, itemIcon);

            TextView itemTile = (TextView) convertView.findViewById(R.id.listitem_title);
            itemTile.setText(coinNames[position]);
            return convertView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments must be read before anything else uses them. The camera file name is restored
        // here so a camera result that arrives after re-creation can still find the photo.
        readArguments();
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoFileName = savedInstanceState.getString("ArticleFragment:photoname");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (partType == null && savedInstanceState != null
                && savedInstanceState.containsKey("ArticleFragment:parttype")) {
            partType = savedInstanceState.getString("ArticleFragment:parttype");
            arguments = savedInstanceState.getBundle("ArticleFragment:item");
            imagePaths = savedInstanceState.getStringArrayList("ArticleFragment:imglist");
        }

        // contentView is kept while the fragment instance lives. The first pass inflates the
        // "layoutid" layout and runs setupView; an exception there is only logged and leaves the
        // form partly set up.
        if (contentView == null) {
            contentView = inflater.inflate(arguments.getInt("layoutid"), container, false);
            context = inflater.getContext();
            rootLayout = new LinearLayout(getActivity());
            rootLayout.addView(contentView);

            try {
                setupView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A view can have only one parent, and addView throws IllegalStateException otherwise,
            // so contentView is detached from the old root before being wrapped again.
            if (rootLayout != null) {
                rootLayout.removeAllViews();
            }
            rootLayout = new LinearLayout(getActivity());
            rootLayout.addView(contentView);
        }

        // Rebinds on every view creation because onDestroyView unbinds. mAffairView must exist in
        // every subclass layout.
        unbinder = ButterKnife.bind(this, rootLayout);
        mAffairView.setOnClickListener(this);
        // A saved class name on the item is shown and its id kept as affairId.
        if (item != null && !TextUtils.isEmpty(item.BIZ_CLASS_NAME)) {
            mAffairTv.setText(item.BIZ_CLASS_NAME);
            affairId = item.BIZ_CLASS_ID;
        }

        return rootLayout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; contentView itself is kept for the next onCreateView.
        unbinder.unbind();
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys are read back in onCreate (photo name), onCreateView and onActivityCreated
        // (arguments, item and image list).
        outState.putString("ArticleFragment:parttype", partType);
        outState.putBundle("ArticleFragment:item", arguments);
        outState.putSerializable("ArticleFragment:itemnew", itemNew);
        outState.putStringArrayList("ArticleFragment:imglist", imagePaths);
        outState.putString("ArticleFragment:photoname", photoFileName);
    }

    @Override
    public void setMenuVisibility(boolean hidden) {
        super.setMenuVisibility(hidden);

        // The call can come before any view exists, and then there is nothing to change.
        if (getView() == null)
            return;

        // Despite the parameter's name, true (as for the page being shown) makes the root visible
        // and false sets it to GONE.
        if (hidden) {
            getView().setVisibility(View.VISIBLE);
        } else {
            getView().setVisibility(View.GONE);
        }
    }
}
