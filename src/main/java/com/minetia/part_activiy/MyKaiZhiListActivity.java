/*
 * Hosts one fragment in the part_content container and chooses it from the "type" extra: "kaizhi"
 * shows the expense list, "yusuan" the budget view, and any other value the detail fragment for a
 * serialized "item". All three show methods follow one pattern, use one tag, "Part1ListFragment",
 * and keep the chosen fragment in targetFragment and currentFragment. onClick launches entry
 * screens, settings or an image picker. The picker chain runs through onActivityResult: a camera
 * result (request 1) or a gallery result (request 2) feeds cropImage, whose result comes back as
 * request 3.
 */
package com.minetia.part_activiy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.bean.KaizhiMsg;
import com.minetia.entity.MinetiaApplication;
import com.minetia.fragment.BudgetFragment;
import com.minetia.fragment.KaizhiFragment;
import com.minetia.fragment.KaizhiFragment2;
import com.minetia.main.kaizhiliusui.KaizhiArticleActivity;
import com.minetia.setting.SettingActivity;
import com.minetia.shunyu.R;

import java.io.File;

public class MyKaiZhiListActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_part);
		// The back arrow is shown and simply finishes the activity; the right title button is
		// hidden.
		findViewById(R.id.title_back).setVisibility(View.VISIBLE);
		findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		findViewById(R.id.title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		// The "type" extra must be present, because calling equals on a missing extra throws
		// before any fragment is shown.
		if (getIntent().getStringExtra("type").equals("kaizhi")) {
			showListFragment();
			((TextView) findViewById(R.id.title_title)).setText("我的开支");
		} else if (getIntent().getStringExtra("type").equals("yusuan")) {
			showBudgetFragment();
			((TextView) findViewById(R.id.title_title)).setText("我的预算");
		} else {
			// Only the detail branch reads "item". It is stored before showDetailFragment is
			// called, so a new fragment's arguments can carry it.
			item = (KaizhiMsg) getIntent().getSerializableExtra("item");
			showDetailFragment();
			((TextView) findViewById(R.id.title_title)).setText("开支详情");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * targetFragment is the fragment chosen by the last show call and currentFragment is the one
	 * placed in the container. Both are reused across calls, so a new fragment is created only
	 * when neither the tag lookup nor an earlier call supplied one.
	 */
	private Fragment targetFragment = null, currentFragment = null;

	/**
	 * Reuses a fragment already registered under "Part1ListFragment" or otherwise builds a new
	 * KaizhiFragment2. It then removes whatever was current and adds or shows the target. The
	 * tagged fragment is cast, so it must really be a KaizhiFragment2.
	 */
	public void showListFragment() {
		Fragment kaizhiFragment2 = getSupportFragmentManager()
				.findFragmentByTag("Part1ListFragment");
		FragmentTransaction tran = getSupportFragmentManager()
				.beginTransaction();
		if (kaizhiFragment2 != null) {
			targetFragment = (KaizhiFragment2) kaizhiFragment2;
		}
		if (targetFragment == null) {
			targetFragment = KaizhiFragment2.newInstance("Part1ListFragment",
					"Part1ListFragment");
		}
		if (currentFragment != null) {
			tran.remove(currentFragment);
		}
		currentFragment = targetFragment;
		if (currentFragment.isAdded()) {
			tran.show(currentFragment);
		} else {
			tran.add(R.id.part_content, currentFragment, "Part1ListFragment");
		}
		// commitAllowingStateLoss lets this run even after the activity state was saved, at the
		// price that the change may be dropped if that state is restored.
		tran.commitAllowingStateLoss();
	}

	/**
	 * Same steps as showListFragment but for BudgetFragment. Since both methods use the same tag,
	 * a tagged fragment found here must be a BudgetFragment or the cast throws.
	 */
	public void showBudgetFragment() {
		Fragment kaizhiFragment2 = getSupportFragmentManager()
				.findFragmentByTag("Part1ListFragment");
		FragmentTransaction tran = getSupportFragmentManager()
				.beginTransaction();
		if (kaizhiFragment2 != null) {
			targetFragment = (BudgetFragment) kaizhiFragment2;
		}
		if (targetFragment == null) {
			targetFragment = BudgetFragment.newInstance("Part1ListFragment",
					"Part1ListFragment");
		}
		if (currentFragment != null) {
			tran.remove(currentFragment);
		}
		currentFragment = targetFragment;
		if (currentFragment.isAdded()) {
			tran.show(currentFragment);
		} else {
			tran.add(R.id.part_content, currentFragment, "Part1ListFragment");
		}
		tran.commitAllowingStateLoss();
	}

	private KaizhiMsg item;

	/**
	 * Same steps for KaizhiFragment, which is created by reflection. It receives the item field
	 * under the "item" argument key only when it is freshly made, so a reused fragment keeps its
	 * earlier arguments.
	 */
	public void showDetailFragment() {
		Fragment kaizhiFragment = getSupportFragmentManager()
				.findFragmentByTag("Part1ListFragment");
		FragmentTransaction tran = getSupportFragmentManager()
				.beginTransaction();
		if (kaizhiFragment != null) {
			targetFragment = (KaizhiFragment) kaizhiFragment;
		}

		if (targetFragment == null)
			try {
				targetFragment = KaizhiFragment.class.newInstance();
				Bundle b = new Bundle();
				b.putSerializable("item", item);
				targetFragment.setArguments(b);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		if (currentFragment != null) {
			tran.remove(currentFragment);
		}
		currentFragment = targetFragment;
		if (currentFragment.isAdded()) {
			tran.show(currentFragment);
		} else {
			tran.add(R.id.part_content, currentFragment, "Part1ListFragment");
		}
		tran.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// Buttons 1 to 7 open KaizhiArticleActivity with an empty title, "typemark" kaizhi, and
		// the same number twice: once as the string "position" and once as the int
		// "BUNDLE_KEY_PAGE". For example, button 5 sends "2" and 2.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.sy_img_btn_1:
			intent = new Intent();
			intent.setClass(this, KaizhiArticleActivity.class);
			intent.putExtra("title", "");
			intent.putExtra("position", "0");
			intent.putExtra("typemark", "kaizhi");
			intent.putExtra("BUNDLE_KEY_PAGE",  0);
			startActivity(intent);
			break;
		case R.id.sy_img_btn_2:
			intent = new Intent();
			intent.setClass(this, KaizhiArticleActivity.class);
			intent.putExtra("title", "");
			intent.putExtra("position", "1");
			intent.putExtra("typemark", "kaizhi");
			intent.putExtra("BUNDLE_KEY_PAGE",  1);
			startActivity(intent);
			break;
		case R.id.sy_img_btn_3:
			intent = new Intent();
			intent.setClass(this, KaizhiArticleActivity.class);
			intent.putExtra("title", "");
			intent.putExtra("position", "3");
			intent.putExtra("typemark", "kaizhi");
			intent.putExtra("BUNDLE_KEY_PAGE", 3);
			startActivity(intent);
			break;
		case R.id.sy_img_btn_4:
			intent = new Intent();
			intent.setClass(this, KaizhiArticleActivity.class);
			intent.putExtra("title", "");
			intent.putExtra("position", "5");
			intent.putExtra("typemark", "kaizhi");
			intent.putExtra("BUNDLE_KEY_PAGE",  5);
			startActivity(intent);
			break;
		case R.id.sy_img_btn_5:
			intent = new Intent();
			intent.setClass(this, KaizhiArticleActivity.class);
			intent.putExtra("title", "");
			intent.putExtra("position", "2");
			intent.putExtra("typemark", "kaizhi");
			intent.putExtra("BUNDLE_KEY_PAGE",  2);
			startActivity(intent);
			break;
		case R.id.sy_img_btn_6:
			intent = new Intent();
			intent.setClass(this, KaizhiArticleActivity.class);
			intent.putExtra("title", "");
			intent.putExtra("position", "19");
			intent.putExtra("typemark", "kaizhi");
			intent.putExtra("BUNDLE_KEY_PAGE",  19);
			startActivity(intent);
			break;
		case R.id.sy_img_btn_7:
			intent = new Intent();
			intent.setClass(this, KaizhiArticleActivity.class);
			intent.putExtra("title", "");
			intent.putExtra("position", "17");
			intent.putExtra("typemark", "kaizhi");
			intent.putExtra("BUNDLE_KEY_PAGE",  17);
			startActivity(intent);
			break;
		case R.id.sy_img_btn_8:
			intent = new Intent();
			intent.setClass(this, KaiZhiLiuSui_ListActivity.class);
			intent.putExtra("title", "开支随手记");
			startActivity(intent);
			break;
		// The dialog's positive button opens the gallery with request code 2. The negative button
		// opens the camera with request code 1 and tells it to write to a new file in the cache
		// directory on external storage.
		case R.id.item1:
			new AlertDialog.Builder(this).setIcon(null).setMessage("选择图片")
					.setPositiveButton("相册", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent sintent = new Intent(Intent.ACTION_PICK, null);
							sintent.setDataAndType(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									"image/*");
							startActivityForResult(sintent, 2);
						}
					}).setNegativeButton("拍照", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The generated name is kept in cacheFileName because onActivityResult
							// rebuilds the photo's file path from this field rather than from the
							// returned intent.
							cacheFileName = "/" + MinetiaApplication.createImageName()
									+ ".jpg";
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(Environment
											.getExternalStorageDirectory()
											+ "/"
											+ getResources().getString(
													R.string.cache_dir) + "/",
											cacheFileName)));
							startActivityForResult(intent, 1);
						}
					}).create().show();
			break;
		case R.id.item2:
			intent = new Intent();
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
			break;
		}

	}

	/**
	 * Name of the pending camera photo, beginning with a slash. It is set when the camera is
	 * launched and read when request 1 returns.
	 */
	private String cacheFileName;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 0 is RESULT_CANCELED, so a cancelled pick, photo or crop ends here
		// without cropping.
		if (resultCode == 0) {
			return;
		}
		// The camera case is handled before the null check on data because the photo is read from
		// the file named by cacheFileName, not from the returned intent.
		if (requestCode == 1) {
			Uri uri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory()
					+ "/"
					+ getResources().getString(R.string.cache_dir)
					+ "/"
					+ cacheFileName));
			cropImage(uri);
		}
		if (data == null) {
			return;
		}
		// A gallery result carries the chosen image's Uri in data, and that Uri is passed straight
		// to the cropper.
		if (requestCode == 2) {
			Uri uri = data.getData();
			cropImage(uri);
		}
		if (requestCode == 3) {
			Bundle bundle = data.getExtras();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts the crop screen for the given image with request code 3, asking for a 100 by 100
	 * output returned in the result extras ("return-data") rather than written to a file.
	 */
	public void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);
		intent.putExtra("outputX", 100);
		intent.putExtra("outputY", 100);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}
	public void things(View v){

	}
}
