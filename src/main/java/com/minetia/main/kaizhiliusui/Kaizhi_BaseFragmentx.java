/*
 * Base for the expense-item form fragments. It inflates the layout named by the "layoutid"
 * argument, wires the shared fields (currency, seller, amount, bank card, business time, remark,
 * customer, affair) and a photo grid, and hands any click or activity result it does not handle to
 * subclasses through onCustomClick and handlePhotoResult. The "typemark" argument sets the mode:
 * "kaizhi" starts an empty photo list and any other value calls fillExistingData. "shengpi", or an
 * existingItem whose R_RECORD_STATUS is "1", makes the form read-only. Photos come from the camera
 * (request 1) or the gallery (request 2) and are uploaded on a worker thread; onMessage then adds
 * each path to photoPaths on the handler's thread.
 */
package com.minetia.main.kaizhiliusui;

import android.app.Activity;
import android.Manifest;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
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
 * Acts as the click listener for its own views, as the callback for the transaction-type request
 * made from the affair row, and as the listener for photo uploads.
 */
public abstract class Kaizhi_BaseFragmentx extends Fragment implements
		View.OnClickListener, ResultCallback<List<BeanTransactionType>>,
		ImageUploader.UploadListener {
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment.
	 * onMessage and postUploadFailure post through it so that list and toast updates leave the
	 * uploader's worker thread.
	 */
	private Handler handler;
	/**
	 * Set in onCreate from getArguments() and replaced from saved state when one is restored. The
	 * code reads the keys "typemark", "layoutid" and "id", and calls methods on the "typemark"
	 * value directly, so that key must be present.
	 */
	protected Bundle arguments;
	/**
	 * Saved under "ArticleFragment:parttype". The presence of that key in a saved Bundle is what
	 * triggers restoring the other saved fields.
	 */
	protected String fragmentType = "";
	protected View photoSection, extraSection;
	protected FkbItem newItem;
	protected String customerId;
	protected String customerName;
	protected TextView customerText;
	protected boolean isMarketing;
	protected FkbItem existingItem;
	protected EditText bankCardEdit;
	protected TextView accountText, photoCountText;
	/**
	 * Holds local file paths, or server paths that contain "DocLib". onMessage inserts at index 0,
	 * so the newest upload comes first. The grid stops offering an add tile once the size reaches
	 * maxPhotos.
	 */
	protected ArrayList<String> photoPaths;
	protected final int maxPhotos = 6;
	protected View coinView;
	protected TextView coinNameText;
	protected ImageView coinImage;
	/**
	 * Starts as the coin_list resource array. initViews replaces it with STATIC_CD values from the
	 * database, and fills coinLogos from the same rows so that both arrays share indexes.
	 */
	String[] coinCodes = ShareApplication.instance.getResources().getStringArray(
			R.array.coin_list);
	String[] coinLogos = new String[0];
	protected EditText amountEdit;
	protected TextView businessTimeText;
	protected View businessTimeLayout;
	protected TextView sellerText;
	protected TextView remarkView;
	protected TextView timeStartView;
	protected TextView timeEndView;
	protected String tempText = "";
	/**
	 * Used as TEMPLATE_ID in the standard-expense lookup, and also passed to DateTimeDialog and to
	 * getTransactionTypes.
	 */
	protected String expenseTypeCode = "EXPTMP01";
	protected String extraText = "";
	protected String periodStart = "";
	protected String periodEnd = "";
	/**
	 * Set only by the employee dialog: true when a standard amount longer than one character was
	 * found, false otherwise.
	 */
	protected boolean standardFound = false;
	protected TextView localNameText;
	protected TextView standardAmountText;
	protected PhotoAdapter photoAdapter;
	LinearLayout rootLayout;
	View rootView;
	Context context;

	/**
	 * initViews overwrites these three times with the current time, in the same "yyyy年MM月dd日
	 * HH:mm" pattern.
	 */
	protected String timeStart = "2015年1月1日 14:44";
	protected String timeEnd = "2015年1月1日 17:44";
	protected String businessTimeValue = "2015年1月1日 17:44";
	protected String[] trafficNames = ShareApplication.instance.getResources().getStringArray(
			R.array.traffic_list);
	protected int[] trafficIcons = new int[] { R.drawable.traffic_taxt,
			R.drawable.traffic_bus, R.drawable.traffic_railway,
			R.drawable.traffic_subway, R.drawable.traffic_coach,
			R.drawable.traffic_ship, R.drawable.traffic_train,
			R.drawable.traffic_h_train, R.drawable.traffic_airplane };
	int tempIndex = 0;
	int tempCount = 0;
	int tempLimit = 1;
	 /**
	  * Toggled by the employee dialog in onClick. A standard amount is shown only while this is
	  * true.
	  */
	 boolean isEmployee = true;
	protected com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	protected com.nostra13.universalimageloader.core.DisplayImageOptions imageOptions;
	/**
	 * Null until ButterKnife.bind runs at the end of onCreateView. On first creation initViews
	 * runs before that bind, which is why fillExistingData checks it for null.
	 */
	@BindView(R.id.mAffairTv)
	TextView mAffairTv;
	@BindView(R.id.mAffairView)
	View mAffairView;
	public String affairClassId;
	Animation rotateAnimation;
	/**
	 * currentPhotoName and currentPhotoPath are set by uploadPhoto just before each upload.
	 * onMessage reads them to decide whether to add the path and which database row to delete.
	 */
	private String currentPhotoName;
	private String currentPhotoPath;

	/**
	 * Every construction, including the framework re-creating the fragment, submits a new
	 * OrgDimensionSyncThread to the shared cached thread pool. At this point the fragment is not
	 * attached, so getActivity() returns null.
	 */
	public Kaizhi_BaseFragmentx() {
		handler = new Handler();
		MinetiaApplication.cachedThreadPool.execute(new OrgDimensionSyncThread(getActivity(),""));
	}

	protected Dialog dialog;
	protected AlertDialog.Builder dialogBuilder;
	protected GridView photoGrid;
	String photoFileName;
	private Unbinder unbinder;

	@Override
	public void onStart(int i) {

	}

	/**
	 * Failure callback of the transaction-type request started from the affair row.
	 */
	@Override
	public void onFailure() {
		ToastUtil.show(R.string.FailedToGetDataRrNoData);
	}

	/**
	 * Upload result callback. A photo is added only when the code is 10, a current path exists,
	 * and that path differs from the current first entry. This stops a repeated callback for the
	 * same file from adding it twice. Example: with photoPaths ["a.jpg"] and currentPhotoPath
	 * "a.jpg", the failure toast is shown and nothing is added.
	 */
	@Override
	public void onMessage(int i, String s) {
		ToastUtil.dismissProgress();

		String oldPath=photoPaths != null && photoPaths.size() > 0 ? photoPaths.get(0) : "";
		if (i == 10 && !TextUtils.isEmpty(currentPhotoPath)&&!TextUtils.equals(oldPath,currentPhotoPath)) {
			// Inserts at the front, updates the count label and the grid, then deletes the
			// "listitemfa" rows whose n_mark equals the uploaded file's name. A failed delete is
			// only logged.
			handler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.show(R.string.toast_upload_file_success);
					photoPaths.add(0, currentPhotoPath);
					photoCountText.setText(photoPaths.size() + "");
					if (photoAdapter != null) photoAdapter.notifyDataSetChanged();
					try{
						DatabaseManager.getInstance().delete("listitemfa", "n_mark=?", new String[]{currentPhotoName});
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			ToastUtil.show(R.string.toast_upload_failure);
		}
	}

	@Override
	public void onProgress(int i) {

	}

	/**
	 * Opens TrafficActivity with the affair list and request code 104. That code has no case in
	 * onActivityResult, so the result goes to handlePhotoResult. The cast means the callback must
	 * deliver an ArrayList.
	 */
	@Override
	public void onSuccess(List<BeanTransactionType> beanTransactionTypes) {
		Intent intent = new Intent();
		intent.setClass(getActivity(), TrafficActivity.class);
		intent.putExtra("title", getString(R.string.affair));
		intent.putParcelableArrayListExtra("data",
				(ArrayList<BeanTransactionType>) beanTransactionTypes);
		startActivityForResult(intent, 104);
	}

	/**
	 * Shows one tile per photo and, while the form is editable and not full, one trailing "add"
	 * tile that uses the default image.
	 */
	class PhotoAdapter extends BaseAdapter {
		private Context context;
		public PhotoAdapter(Context c) {
			context = c;
		}
		@Override
		public int getCount() {
			// Example: 3 photos in an editable form give 4 tiles. 6 photos give 6. 2 photos in
			// "shengpi" mode, or in a record with status "1", give 2.
			return photoPaths.size() == maxPhotos || (existingItem != null && existingItem.R_RECORD_STATUS.equals("1"))||arguments.getString("typemark").equals("shengpi") ? photoPaths.size() : photoPaths.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			if (arg1 == null) {
				LayoutInflater factory = LayoutInflater.from(context);
				arg1 = factory.inflate(R.layout.griditem_paizhao, null);// griditem_paizhao条目图片布局名称
			}
			ImageView v = (ImageView) arg1.findViewById(R.id.ItemImage);
			// Every position is a photo unless it is the last tile in an editable list that is not
			// full; that last tile gets the add image.
			if (arg0 != getCount() - 1 || photoPaths.size() == maxPhotos|| (existingItem != null && existingItem.R_RECORD_STATUS.equals("1"))||arguments.getString("typemark").equals("shengpi")) {
				// The image is loaded only when the parent's child count equals the position, that
				// is, when this view is about to become the next child. Other calls return the
				// view with whatever image it already had.
				if (arg2.getChildCount() == arg0) {
						// Server paths have "DocLib" swapped for "Thumbnail" and are prefixed with
						// the "usermyurl" preference. Example: "DocLib/x.jpg" loads
						// "<usermyurl>/Thumbnail/x.jpg". Local paths are decoded through
						// BitmapCache with a 480 by 800 bound.
						if(photoPaths.get(arg0).indexOf("DocLib")>-1){
							String imgpath= photoPaths.get(arg0).replace("DocLib", "Thumbnail");
							String url=PrefsUtil.getString("usermyurl")+"/"+imgpath;
							ShareApplication.imageLoader.displayImage(url, v);
						}else {
							v.setImageBitmap(BitmapCache.getBitmap(
									photoPaths.get(arg0), 480, 800));
						}
				}
			} else {
				v.setImageResource(R.drawable.article_paizhao_defaultimg);
			}
			return arg1;
		}
	}

	/**
	 * Called from onCreate before super.onCreate, so arguments is set before any view is built.
	 */
	public void loadArguments() {
		arguments = getArguments();
	}

	/**
	 * The order matters. The currency arrays and times are prepared first, then initExtraViews and
	 * bindFormViews look up the views, then the mode-specific data is filled, then
	 * setupPhotoPreview uses photoGrid, and the read-only lock comes last.
	 */
	public void initViews() {
		newItem = new FkbItem();
		try {
			// Reads up to 1000 currency rows. If the query or copy throws, the arrays keep
			// whatever was assigned before the exception.
			ArrayList<UnitItem> tempResults = (ArrayList<UnitItem>) DatabaseManager
					.getInstance().query("APPSTATICModel", UnitItem.class,
							"TYPE_CD='ClaimCurrencyType'", 0, 1000);
			coinCodes = new String[tempResults.size()];
			coinLogos = new String[tempResults.size()];
			for (int i = 0; i < tempResults.size(); i++) {
				coinCodes[i] = tempResults.get(i).STATIC_CD;
				coinLogos[i] = tempResults.get(i).STATIC_LOGO;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The customer row and its divider are shown only when the "P_Marketing" preference equals
		// this fixed marketing value.
		isMarketing = "营销".equals(PrefsUtil.getString("P_Marketing"));
		View clientSection = rootView.findViewById(R.id.rlClient);
		View clientLine = rootView.findViewById(R.id.vLineCustomer);
		clientSection.setVisibility(isMarketing ? View.VISIBLE : View.GONE);
		clientLine.setVisibility(isMarketing ? View.VISIBLE : View.GONE);
		clientSection.setOnClickListener(this);
		customerText = (TextView) rootView.findViewById(R.id.tvClient);
		rootView.findViewById(R.id.btn_baocun_zailai).setOnClickListener(this);
		SimpleDateFormat sfDate = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		timeStart = sfDate.format(new Date());
		timeEnd = sfDate.format(new Date());
		businessTimeValue = sfDate.format(new Date());
		initExtraViews();
		bindFormViews();
		// "kaizhi" creates a new empty photo list and adapter. Every other mode copies customer
		// and affair data from existingItem instead.
		if (arguments.getString("typemark").equals("kaizhi")) {
			setupNewPhotos();
		} else {
			fillExistingData();
		}
		if (arguments.getString("typemark").equals("shengpi")) {
			rootView.findViewById(R.id.baocun_view).setVisibility(View.GONE);
		}
		setupPhotoPreview();
		// Read-only mode removes the key listeners so the fields cannot be typed in, and hides the
		// save button. The casts require amountEdit and bankCardEdit to be EditTextWithDelete
		// instances.
		if ((existingItem != null && existingItem.R_RECORD_STATUS.equals("1"))||arguments.getString("typemark").equals("shengpi")) {
			amountEdit.setKeyListener(null);
			bankCardEdit.setKeyListener(null);
			sellerText.setKeyListener(null);
			((EditTextWithDelete) amountEdit).disableDelete();
			((EditTextWithDelete) bankCardEdit).disableDelete();
			rootView.findViewById(R.id.btn_baocun).setVisibility(View.GONE);
		}
	}

	/**
	 * Hook for subclasses, called before bindFormViews. The default does nothing.
	 */
	public void initExtraViews() {

	}

	/**
	 * Looks up the shared form views and attaches this fragment as their click listener. It must
	 * run before setupNewPhotos and setupPhotoPreview, which use photoGrid and photoCountText.
	 */
	public void bindFormViews() {
		coinImage=(ImageView) rootView.findViewById(R.id.article_coin_img);
		sellerText = (TextView) rootView.findViewById(R.id.edit_seller);
		sellerText.setOnClickListener(this);
		coinNameText = (TextView) rootView.findViewById(R.id.article_coin_text);
		rootView.findViewById(R.id.btn_baocun).setOnClickListener(this);
		photoCountText = (TextView) rootView.findViewById(R.id.article_fujian_bianhao);
		bankCardEdit = (EditText) rootView.findViewById(R.id.article_bank_card);
		amountEdit = (EditText) rootView.findViewById(R.id.article_jine);
		coinView = rootView.findViewById(R.id.article_coin_view);
		coinView.setOnClickListener(this);
		businessTimeLayout=rootView.findViewById(R.id.edit_business_time_view);
		businessTimeLayout.setOnClickListener(this);
		businessTimeText = (TextView) rootView
				.findViewById(R.id.edit_business_time);
		remarkView = (TextView) rootView.findViewById(R.id.article_beizhu);
		remarkView.setOnClickListener(this);
		photoGrid = (GridView) rootView.findViewById(R.id.gridview);
		// Each column is one third of the screen width.
		photoGrid.setColumnWidth(PrefsUtil.getScreenWidth(PrefsUtil.context) / 3);
		photoGrid
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
												   View arg1, final int position, long arg3) {
						// A long press is consumed but ignored for a record with status "1".
						// position != photoPaths.size() excludes the add tile. Example: with 2
						// photos the add tile is at position 2 and gets no delete dialog.
						if (existingItem != null && existingItem.R_RECORD_STATUS.equals("1")) {
							return true;
						}
						if (position != photoPaths.size()) {
							new AlertDialog.Builder(getActivity())
									.setMessage("是否删除此照片？")
									.setPositiveButton(
											"是",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialogInterface,
														int i) {
													// Removes the index captured when the long press
													// happened, then updates the count and the grid.
													photoPaths.remove(position);
													photoCountText.setText(photoPaths.size() + "");
													if (photoAdapter != null)
														photoAdapter.notifyDataSetChanged();
												}
											})
									.setNegativeButton(
											"否",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialogInterface,
														int i) {
												}
											}).show();
						}
						return true;
					}
				});
		// Keeps businessTimeValue in sync with whatever DateTimeDialog writes into the label, so
		// reopening the dialog starts from the last chosen time.
		businessTimeText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				businessTimeValue = businessTimeText
						.getText().toString().trim();
			}
		});
	}
	/**
	 * Starts with zero photos. The adapter reads the outer photoPaths field, so it also sees any
	 * later replacement of that list.
	 */
	public void setupNewPhotos() {
		photoPaths = new ArrayList<String>();
		photoAdapter = new PhotoAdapter(getActivity());
		photoGrid.setAdapter(photoAdapter);
		photoCountText.setText(String.valueOf(photoPaths.size()));
	}

	/**
	 * Does nothing when existingItem is null. Otherwise it copies the customer id, customer name
	 * and affair class into the fields and labels.
	 */
	public void fillExistingData() {

		if (existingItem != null) {
			customerId = existingItem.BIZ_CUSTOMER_ID;
			customerName = existingItem.BIZ_CUSTOMER_NAME;
			if (customerText != null) {
				customerText.setText(existingItem.BIZ_CUSTOMER_NAME);
			}
			if (mAffairTv != null) {
				mAffairTv.setText(existingItem.BIZ_CLASS_NAME);
			}
			affairClassId = existingItem.BIZ_CLASS_ID;
		}
	}

	/**
	 * Gate for both save buttons. The default always allows saving.
	 */
	public boolean canSave() {
		return true;
	}

	/**
	 * Request code matched in handleCameraPermission.
	 */
	private int cameraRequestCode = 123;
	/**
	 * Without the camera permission this only asks for it and returns. The camera is then launched
	 * from onRequestPermissionsResult once the permission is granted.
	 */
	public void requestCamera() {
		if (ContextCompat.checkSelfPermission(getActivity(),
				Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(
					new String[]{Manifest.permission.CAMERA},
					cameraRequestCode);

			return;
		}
		launchCamera();
	}
	/**
	 * photoFileName is kept in a field and in saved state, so the request-1 case of
	 * onActivityResult can rebuild the same path even after the fragment is re-created.
	 */
	public void launchCamera() {
		photoFileName = MinetiaApplication.createImageName() + ".jpg";
		String path = Environment.getExternalStorageDirectory() + "/"
				+ getResources().getString(R.string.cache_dir) + "/"
				+ photoFileName;

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri tempUri;
		// 7.0 及以上不能直接传 file:// Uri，改为通过 MediaStore 获取
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			tempUri = Uri.fromFile(new File(path));
		}else {
			ContentValues contentValues = new ContentValues(1);
			contentValues.put(MediaStore.Images.Media.DATA, path);
			tempUri = ShareApplication.instance.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					contentValues);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
		startActivityForResult(
				intent,
				1
		);
	}

	/**
	 * Lets the super call run first, then checks for the camera request.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		handleCameraPermission(requestCode, grantResults);
	}

	private void handleCameraPermission(int requestCode, int[] grantResults) {
		if (requestCode == cameraRequestCode) {
			// An empty grantResults array, which the framework delivers when the request is
			// interrupted, counts as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				launchCamera();

			} else {
				ToastUtil.show("应用未获得拍照权限");
			}
		}
	}
	/**
	 * Cycles 0 → 90 → 180 → 270 → 360 → 0 on each tap of the rotate button, and is reset to 0 when
	 * the preview is dismissed.
	 */
	int photoRotation = 0;

	/**
	 * Builds one full-screen preview dialog, shared by all taps on grid items. It also installs
	 * the grid's item-click listener, which either offers a photo source or previews a photo.
	 */
	public void setupPhotoPreview() {
		// Uses the context field, which onCreateView sets before it calls initViews.
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.init_rotate);
		LinearInterpolator lin = new LinearInterpolator();
		rotateAnimation.setInterpolator(lin);
		final Dialog pictureDialog = new Dialog(getActivity(),
				R.style.My_Dialog);
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View dlgview = inflater.inflate(R.layout.dialog_item, null);
		final ImageView iv_dai = (ImageView) dlgview.findViewById(R.id.imgview);
		pictureDialog.setContentView(dlgview);
		Display display = getActivity().getWindowManager()
				.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams layoutParams = pictureDialog.getWindow()
				.getAttributes(); // 获取对话框当前的参数值
		layoutParams.height = display.getHeight(); // 高度设置为屏幕高度
		layoutParams.width = display.getWidth(); // 宽度设置为屏幕
		pictureDialog.getWindow().setAttributes(layoutParams); // 设置生效
		dlgview.findViewById(R.id.xuanzhe_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 每次点击顺时针旋转 90 度
						switch (photoRotation) {
							case 0:
								photoRotation = 90;
								iv_dai.setRotation(90);
								break;
							case 90:
								photoRotation = 180;
								iv_dai.setRotation(180);
								break;
							case 180:
								photoRotation = 270;
								iv_dai.setRotation(270);
								break;
							case 270:
								photoRotation = 360;
								iv_dai.setRotation(360);
								break;
							case 360:
								photoRotation = 0;
								iv_dai.setRotation(0);
								break;
						}
						iv_dai.postInvalidate();
					}
				});
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2,
										long arg3) {
					// Only the add tile has index equal to the list size. Example: with 6 photos
					// there is no add tile, so tapping index 5 opens the preview.
					if (photoPaths.size() != maxPhotos
							&& arg2 == photoPaths.size()) {
						// A record with status "1" ignores taps on the add tile.
						if (existingItem != null && existingItem.R_RECORD_STATUS.equals("1")) {
							return;
						}
						new AlertDialog.Builder(getActivity())
								.setIcon(null)
								.setMessage("选择图片")
								.setPositiveButton(
										"相册",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												// The gallery result comes back as request 2.
												Intent intent = new Intent(
														Intent.ACTION_PICK,
														null);
												intent.setDataAndType(
														MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
														"image/*");
												startActivityForResult(
														intent,
														2);
											}
										})
								.setNegativeButton(
										"拍照",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface arg0,
													int arg1) {
												requestCamera();
											}
										}).create().show();
					} else {
						// The listener is set again on every preview. Tapping the image closes the
						// dialog and clears the rotation, so the next photo opens upright.
						iv_dai.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (pictureDialog.isShowing()) {
									pictureDialog.dismiss();
									photoRotation = 0;
									iv_dai.setRotation(0);
								}
							}
						});
						Bitmap scaledBitmap;
						// In "liusui" and "shengpi" modes, a "DocLib" path loads the full server
						// image (not the thumbnail) through the imageLoader and imageOptions
						// fields. Those fields are null unless they are assigned before the tap.
						// Any other path is decoded locally.
						if(arguments.getString("typemark").equals("liusui")||arguments.getString("typemark").equals("shengpi")){
							pictureDialog.show();
							if (photoPaths.get(arg2).indexOf("DocLib") > -1) {
								String picPath = PrefsUtil.getString("usermyurl")+"/"+ photoPaths.get(arg2);
								imageLoader.displayImage(picPath, iv_dai, imageOptions);
								System.out.println("地址:" + picPath);
							}else {
								scaledBitmap = BitmapCache.getBitmap(
										photoPaths.get(arg2), 480, 800);
								iv_dai.setImageBitmap(scaledBitmap);
							}
						}else {
							pictureDialog.show();
							scaledBitmap = BitmapCache.getBitmap(
									photoPaths.get(arg2), 480, 800);
							iv_dai.setImageBitmap(scaledBitmap);
						}
					}
				}
			});

	}

	/**
	 * Saves mode, arguments, the new item, the photo list and the pending camera file name under
	 * the "ArticleFragment:" keys.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("ArticleFragment:parttype", fragmentType);
		outState.putBundle("ArticleFragment:item", arguments);
		outState.putSerializable("ArticleFragment:itemnew", newItem);
		outState.putStringArrayList("ArticleFragment:imglist", photoPaths);
		outState.putString("ArticleFragment:photoname", photoFileName);
	}

	/**
	 * Hook run after onActivityCreated restores saved fields. The default does nothing.
	 */
	public void onRestored() {

	}

	/**
	 * Runs after onCreateView, so the views already exist when photoPaths is replaced. The adapter
	 * reads the field and picks up the restored list on its next refresh.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("ArticleFragment:parttype")) {
			newItem = (FkbItem) savedInstanceState
					.getSerializable("ArticleFragment:itemnew");
			arguments = savedInstanceState
					.getBundle("ArticleFragment:item");
			photoPaths = savedInstanceState
					.getStringArrayList("ArticleFragment:imglist");
			onRestored();
		}
	}

	/**
	 * Receives clicks on views that have no case in onClick's switch.
	 */
	public abstract void onCustomClick(View view);

	/**
	 * Receives every result whose request code is not 200, 102, 1 or 2, for example 101 from the
	 * city list and 104 from the affair list.
	 */
	public abstract void handlePhotoResult(int requestCode, int resultCode,
										   Intent data);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0 is Activity.RESULT_CANCELED. A cancelled pick or capture does nothing, not even the
		// super call.
		if (resultCode == 0) {
			return;
		}
		switch (requestCode) {
		// Codes 200 and 102 return the text edited in Kaizhi_beizhu in the "des" extra.
		case 200:
			if (data != null) {
				sellerText.setText(data.getStringExtra("des"));
			}
			break;
		case 102:
			if (data != null) {
				remarkView.setText(data.getStringExtra("des"));
			}
			break;
		// Rebuilds the path launchCamera used. The upload starts only if the camera actually wrote
		// that file, and runs on a new thread behind a progress dialog.
		case 1:
			try {
				final File tempFile = new File(Environment
						.getExternalStorageDirectory()
						+ "/"
						+ getResources().getString(R.string.cache_dir)
						+ "/"
						+ photoFileName);
				if (tempFile.isFile()) {
					ToastUtil.showProgress(getActivity(),"正在处理,请稍等...");

					new Thread(){
						public void run(){
							uploadPhoto(tempFile);
						};
					}.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.show("图片获取异常，请重新获取");
			}
			break;
		// The bitmap is loaded on the calling thread. Scaling, writing to a new file and the
		// upload run on a worker, and the bitmap is recycled after either outcome.
		case 2:
			if (data != null) {
				try {
					final Bitmap bitmap = BitmapUtil
							.loadFromUri(data.getData());
					ToastUtil.showProgress(getActivity(),"正在处理,请稍等...");
					new Thread(){
						public void run(){
							try {
								File file = ImageUtils.saveBytesToFile(
										"/" + MinetiaApplication.createImageName() + ".jpg",
										ImageUtils.scaleBitmapToBytes(bitmap));
								uploadPhoto(file);
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
								postUploadFailure();
							} catch (IOException e) {
								e.printStackTrace();
								postUploadFailure();
							}
							bitmap.recycle();
						};
					}.start();

				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.show("图片获取异常，请重新获取");
				}
			}
			break;
		default:
			handlePhotoResult(requestCode, resultCode, data);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called from worker threads, so it posts to the handler to dismiss the progress dialog and
	 * show the failure toast.
	 */
	private void postUploadFailure() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ToastUtil.dismissProgress();
				ToastUtil.show(R.string.toast_upload_failure);
			}
		});
	}

	/**
	 * Runs on a worker thread. It records the path and name for onMessage, builds the form map
	 * from the stored user preferences, and registers this fragment as the uploader's listener
	 * before each upload.
	 */
	private void uploadPhoto(File file) {
		if (file != null && file.exists()) {
			currentPhotoPath=file.getPath();
			currentPhotoName=file.getName();
			HashMap<String, String> map=new HashMap<>();
			map.put("uid", PrefsUtil.getString("usernameid"));
			map.put("pws",PrefsUtil.getString("usernamepws"));
			map.put("active_uid",PrefsUtil.getString("usernameudid"));
			ImageUploader.getInstance().setListener(Kaizhi_BaseFragmentx.this);
			ImageUploader.getInstance().uploadFile(file, ApiPaths.uploadFileUrl, map);
		} else {
			ToastUtil.show(R.string.toast_upload_failure);
		}

	}

	/**
	 * Ties the root view's visibility to menu visibility, so a fragment whose menu is hidden is
	 * also hidden.
	 */
	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		if (getView() != null)
			getView().setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(final View view) {
		// Handled before the read-only guard. Either branch opens a fresh "kaizhi" form at the
		// same "id" page and finishes the current activity. Only an editable record needs canSave
		// to pass first.
		if (view.getId() == R.id.btn_baocun_zailai) {
			if (existingItem != null && existingItem.R_RECORD_STATUS.equals("1")) {
				Intent intent = new Intent();
				intent.setClass(context, KaizhiArticleActivity.class);
				intent.putExtra("position", arguments.getInt("id"));
				intent.putExtra("typemark", "kaizhi");
				intent.putExtra("BUNDLE_KEY_PAGE", arguments
						.getInt("id"));
				startActivity(intent);
				getActivity().finish();
				return;
			}
			if (canSave()) {
				Intent intent = new Intent();
				intent.setClass(context, KaizhiArticleActivity.class);
				intent.putExtra("position", arguments.getInt("id"));
				intent.putExtra("typemark", "kaizhi");
				intent.putExtra("BUNDLE_KEY_PAGE", arguments
						.getInt("id"));
				startActivity(intent);
				getActivity().finish();
			}
			return;
		}

		// All remaining clicks are ignored in read-only mode.
		if((existingItem != null && existingItem.R_RECORD_STATUS.equals("1"))||arguments.getString("typemark").equals("shengpi")){
			return;
		}
		Intent intent;
		switch (view.getId()) {


			case R.id.btn_baocun:
				if (canSave()) {
					getActivity().finish();
				}
				break;
			// The remark and seller fields are both edited in Kaizhi_beizhu. The request code
			// chooses which label the result fills.
			case R.id.article_beizhu:
				intent = new Intent();
				intent.setClass(getActivity(), Kaizhi_beizhu.class);
				intent.putExtra("des", remarkView.getText().toString());
				intent.putExtra("code", "102");
				startActivityForResult(intent, 102);
				break;
			case R.id.edit_seller:
				intent = new Intent();
				intent.setClass(getActivity(), Kaizhi_beizhu.class);
				intent.putExtra("des", sellerText.getText().toString());
				intent.putExtra("code", "200");
				startActivityForResult(intent, 200);
				break;
			// The city result has no case of its own, so it reaches handlePhotoResult.
			case R.id.article_city_view:
				intent = new Intent();
				intent.setClass(getActivity(), CityListActivity.class);
				startActivityForResult(intent, 101);
				break;
			case R.id.edit_business_time_view:
			    new DateTimeDialog(getActivity(),businessTimeValue).showDialog(businessTimeText, expenseTypeCode);

				break;
			// The watcher copies whatever the dialog writes into the label back into timeStart.
			case R.id.article_timeview_1:
			    new DateTimeDialog(getActivity(),timeStart).showDialog(timeStartView, expenseTypeCode);
				timeStartView.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						timeStart = timeStartView.getText().toString()
								.trim();
					}
				});
				break;
			// Same pattern as the start time, for timeEnd.
			case R.id.article_timeview_2:
			    new DateTimeDialog(getActivity(),timeEnd).showDialog(timeEndView, expenseTypeCode);
				timeEndView.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,
												  int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start,
											  int before, int count) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						timeEnd = timeEndView.getText().toString()
								.trim();
					}
				});
				break;
			// "Yes" looks up STANDARD_EXPENSE by local name, currency text and template. Only
			// values longer than one character count. Example: "200" is shown and sets
			// standardFound, while "0" shows the placeholder. A failed lookup is only logged.
			case R.id.article_is_personnel_text:
				new AlertDialog.Builder( getActivity())
						.setIcon(null)
						.setMessage("是否公司员工")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										isEmployee = true;
										((TextView) view).setText("是");
										try {
											String standard = DatabaseManager
													.getInstance()
													.queryValue("APPSTANDARDModel",
															"STANDARD_EXPENSE",
															"LOCAL_NAME=? and ClaimCurrency=? and TEMPLATE_ID=?",
															new String[] {
																	localNameText == null ? ""
																			: localNameText
																			.getText()
																			.toString()
																			.trim(),
																	coinNameText
																			.getText()
																			.toString(),
																	expenseTypeCode });
											if (standard.length() > 1&&isEmployee) {
												standardAmountText.setText(standard);
												standardFound = true;
											} else {
												standardFound = false;
												standardAmountText.setText("-无-");
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										isEmployee = false;
										((TextView) view).setText("否");
										standardAmountText
												.setText("-无-");
									}
								}).create().show();
				break;
			// On success the callback is this fragment's onSuccess, which opens TrafficActivity.
			case R.id.mAffairView:
				ApproveApi.getTransactionTypes(expenseTypeCode,this);
				break;
			// The result is handled only if the fragment is still attached, and the dialog is
			// built on the UI thread. Choosing an entry sets customerId, customerName and the
			// label.
			case R.id.rlClient:
				ApproveApi.getCustomers(new ResultCallback<List<BeanCustomer>>() {
					@Override
					public void onFailure() {

					}
					@Override
					public void onSuccess(final List<BeanCustomer> beanCustomers) {
						final Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								final TextListAdapter<BeanCustomer> adapter=new TextListAdapter<BeanCustomer>() {
									@Override
									public String toDisplayText(BeanCustomer beanCustomer) {
										return beanCustomer.getBIZ_CUSTOMER__NAME();
									}
								};
								adapter.setItems(beanCustomers);
								AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle(R.string.weidu_text_4).setAdapter(adapter, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										BeanCustomer item = (BeanCustomer) adapter.getItem(which);
										customerId = item.getBIZ_CUSTOMER_ID();
										customerName = item.getBIZ_CUSTOMER__NAME();
										customerText.setText(item.getBIZ_CUSTOMER__NAME());
									}
								}).create();
								alertDialog.show();
							}
						});
					}
				});
				break;
			default:
				onCustomClick(view);
				break;
		}
	}

	/**
	 * The saved camera file name is restored here, so a capture result that arrives after
	 * re-creation still finds its file.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		loadArguments();
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			photoFileName = savedInstanceState.getString("ArticleFragment:photoname");
		}

	}

	/**
	 * The inflated rootView is built once and reused when the view is re-created. Each time it is
	 * placed in a new LinearLayout wrapper, which is bound with ButterKnife and returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (fragmentType == null && savedInstanceState != null
				&& savedInstanceState.containsKey("ArticleFragment:parttype")) {
			fragmentType = savedInstanceState
					.getString("ArticleFragment:parttype");
			newItem = (FkbItem) savedInstanceState
					.getSerializable("ArticleFragment:itemnew");
			arguments = savedInstanceState
					.getBundle("ArticleFragment:item");
			photoPaths = savedInstanceState
					.getStringArrayList("ArticleFragment:imglist");
		}
		if (rootView == null) {
			// The "layoutid" argument must name the layout to inflate. An exception in initViews
			// is only logged.
			rootView = inflater.inflate(arguments.getInt("layoutid"), container, false);
			context = inflater.getContext();
			rootLayout = new LinearLayout(getActivity());
			rootLayout.addView(rootView);
			try {
				initViews();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// A View can have only one parent, so the old wrapper is emptied before rootView is
			// added to the new one.
			if (rootLayout != null) {
				rootLayout.removeAllViews();
			}
			rootLayout = new LinearLayout(getActivity());
			rootLayout.addView(rootView);
		}
		// Binding runs on every view creation and is undone in onDestroyView. After it, the affair
		// row can be wired and labelled from existingItem.
		unbinder=ButterKnife.bind(this,rootLayout);
		mAffairView.setOnClickListener(this);
		//设置加入事项
		if (existingItem!=null&&!TextUtils.isEmpty(existingItem.BIZ_CLASS_NAME)){
			mAffairTv.setText(existingItem.BIZ_CLASS_NAME);
			affairClassId=existingItem.BIZ_CLASS_ID;
		}
		return rootLayout;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unbinder.unbind();
	}

	/**
	 * Currency list adapter. The titles come from the array passed in, but each icon URL is built
	 * from the fragment's coinLogos at the same index. coinLogos therefore needs at least as many
	 * entries as titles.
	 */
	public class CoinAdapter extends BaseAdapter {
		private Context context;
		private String[] titles = new String[0];
		private String[] logos = new String[0];

		public CoinAdapter(Context c, String[] itemTitle, String[] itemicon) {
			context = c;
			titles = itemTitle;
			logos = itemicon;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			if (arg1 == null) {
				arg1 = LayoutInflater.from(context).inflate(
						R.layout.listitem_coin, null);
			}
			ImageView icon = (ImageView) arg1
					.findViewById(R.id.listitem_icon);
			// Example: a logo "img/usd.png" loads "<usermyurl>/img/usd.png".
			String url=PrefsUtil.getString("usermyurl")+"/"+coinLogos[arg0];
			ShareApplication.imageLoader.displayImage(url, icon);
			((TextView) arg1.findViewById(R.id.listitem_title))
					.setText(titles[arg0]);
			return arg1;
		}
	}

}
