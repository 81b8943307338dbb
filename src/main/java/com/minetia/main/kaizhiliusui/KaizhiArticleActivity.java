/*
 * Shows a single article screen: the "BUNDLE_KEY_PAGE" extra picks an ArticleType, which supplies
 * the fragment class, layout, title and code. onCreate sets the layout, keeps the launching
 * Intent, lets initData choose the record from the "item" extra, and then runs initContent.
 * initContent sets the title, builds a popup menu behind the right title button for pages 104 and
 * 106, and attaches the fragment tagged "ARTICLE_TYPE" to part_content. The back key and the title
 * back button may ask for confirmation before finishing, depending on the page code, the record
 * and "typemark". Popup entries open statistics screens for the record's BizCD.
 */
package com.minetia.main.kaizhiliusui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minetia.approve.cost.CostActivity;
import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.bean.BillItem;
import com.minetia.bean.FkbItem;
import com.minetia.bean.TodoItem;
import com.minetia.bean.TodoinfoItem;
import com.minetia.bean.TravelItem;
import com.minetia.part_activiy.TongjiActivity;
import com.minetia.part_activiy.TongjiTuBiaoActivity;
import com.minetia.part_article.TongJiTuBiao_Activity;
import com.minetia.shengpi.YeWu_Article_Fragment;
import com.minetia.shunyu.R;

import java.io.Serializable;

public class KaizhiArticleActivity<T> extends BaseFragmentActivity implements
View.OnClickListener {

/**
 * Set only in initContent; dispatchKeyEvent and onClick read its code, so they depend on
 * initContent having run.
 */
ArticleType page;
private Fragment articleFragment = null;
private Fragment displayedFragment = null;
private T item;

/**
 * The launching Intent, cached in onCreate. Each typemark check calls equals on its "typemark"
 * extra, so that extra has to be present.
 */
private Intent intent;
private long lastTime = 0;

/**
 * Puts the window back to full opacity whenever the popup closes, whichever way it is closed.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {

	@Override
	public void onDismiss() {
		setBackgroundAlpha(1.0f);
	}
}

/**
 * 初始化弹出的和应查看的popup
 */
private void initPopup() {
	// 初始化一个填充布局
	inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	popupView = inflater.inflate(R.layout.pop_part2, null);
	ColorDrawable dw = new ColorDrawable(0x000000);
	// 创造一个popupWindow
	popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
	// 点击其他区域使registpopwindow消失
	popupWindow.setBackgroundDrawable(new BitmapDrawable());
	// Together with the background drawable set above, these let a touch outside the popup or the
	// back key close it.
	popupWindow.setOutsideTouchable(true);
	popupWindow.setFocusable(true);
	// The visibility rules run in order, and a later rule overrides an earlier one. Example:
	// ApproveName "T_TravelApplyMst" with typemark "yewu": item3 is hidden here, item4 is shown
	// below, and item2 and item3 are hidden again. That leaves item1 and item4, or only item4 when
	// the status is "1".
	if (intent.getStringExtra("typemark").equals("yewu")) {
		popupView.findViewById(R.id.item3).setVisibility(View.GONE);
		popupView.findViewById(R.id.lin_2).setVisibility(View.GONE);
	} else {
		popupView.findViewById(R.id.item3).setVisibility(View.VISIBLE);
		popupView.findViewById(R.id.lin_2).setVisibility(View.VISIBLE);
	}
	// A pre-cash application viewed in "shengpi" mode loses item1 and item2 together with their
	// dividers.
	if (((TodoItem) item).ApproveName.equals("T_PreCashApplyMst")
			&& intent.getStringExtra("typemark").equals("shengpi")) {
		popupView.findViewById(R.id.item1).setVisibility(View.GONE);
		popupView.findViewById(R.id.lin_1).setVisibility(View.GONE);
		popupView.findViewById(R.id.item2).setVisibility(View.GONE);
		popupView.findViewById(R.id.lin_2).setVisibility(View.GONE);
	}
	// item4 appears only for these four application types, and in that case item2 and item3 are
	// always hidden, whatever typemark set earlier.
	if (!((TodoItem) item).ApproveName.equals("T_DailyExpenseApplyMst")&&
			!((TodoItem) item).ApproveName.equals("T_TravelApplyMst")
			&& !((TodoItem) item).ApproveName.equals("T_DailyApplyMst")
			&& !((TodoItem) item).ApproveName.equals("T_ExpenseApplyMst")) {
		
		popupView.findViewById(R.id.item4).setVisibility(View.GONE);
		popupView.findViewById(R.id.lin_3).setVisibility(View.GONE);

	} else {
		popupView.findViewById(R.id.item4).setVisibility(View.VISIBLE);
		popupView.findViewById(R.id.lin_3).setVisibility(View.VISIBLE);
		popupView.findViewById(R.id.item2).setVisibility(View.GONE);
		popupView.findViewById(R.id.lin_1).setVisibility(View.GONE);
		popupView.findViewById(R.id.item3).setVisibility(View.GONE);
		popupView.findViewById(R.id.lin_2).setVisibility(View.GONE);

	}
	// Runs last, so a record with status "1" never shows item1.
	if (((TodoItem) item).R_RECORD_STATUS.equals("1")) {
		popupView.findViewById(R.id.item1).setVisibility(View.GONE);
	}
	// All four entries go to this activity's onClick, which dispatches on the view id.
	popupView.findViewById(R.id.item1).setOnClickListener(this);
	popupView.findViewById(R.id.item2).setOnClickListener(this);
	popupView.findViewById(R.id.item3).setOnClickListener(this);
	popupView.findViewById(R.id.item4).setOnClickListener(this);
	popupWindow.setOnDismissListener(new PopupDismissListener());
	popupView.findViewById(R.id.view1).setOnClickListener(
			new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popupWindow != null)
						popupWindow.dismiss();
				}
			});
}

private void showPopup() {
	// Alpha 1 keeps the window fully opaque while the popup is open.
	setBackgroundAlpha(1f);

	popupWindow.showAsDropDown(findViewById(R.id.title_btn_right));
}

/**
 * 获取你想展示的页面的action
 */
public void initData() {
	// The back button is wired here because initContent does not touch it.
	findViewById(R.id.title_back).setOnClickListener(this);
	if (intent != null) {
		// "kaizhi" marks a new record with no item; any other typemark reads the serialized "item"
		// extra.
		if (intent.getStringExtra("typemark").equals("kaizhi")) {
			item = null;
		} else {
			// The cast to T is unchecked, so a wrong type only fails later, at the explicit casts.
			item = (T) intent.getSerializableExtra("item");
		}
	}
}

/**
 * 设置activity背景的透明度
 */
public void setBackgroundAlpha(float bgAlpha) {
	// Window alpha runs from 0, fully transparent, to 1, fully opaque.
	WindowManager.LayoutParams lp = getWindow().getAttributes();
	lp.alpha = bgAlpha;
	getWindow().setAttributes(lp);
}

public void initContent() {
	if (intent == null) {
		throw new RuntimeException("you must provide a page info to display");
	}
	// Defaults to 0 when the extra is missing; findByTypeId then decides whether 0 names a page.
	int pageIndex = intent.getIntExtra("BUNDLE_KEY_PAGE", 0);
	page = ArticleType.findByTypeId(pageIndex);
	if (page == null) {
		throw new IllegalArgumentException("can not find page by value:"
				+ pageIndex);
	}
	// Pages 104 to 106 take the title straight from the "title" extra. Other pages use the same
	// extra and fall back to the page's title resource only if setting it throws.
	if (pageIndex == 104 || pageIndex == 105 || pageIndex == 106) {
		((TextView) findViewById(R.id.title_title)).setText(intent
				.getStringExtra("title"));
	} else {
		try {
			((TextView) findViewById(R.id.title_title)).setText(intent
					.getStringExtra("title"));

		} catch (Exception e) {
			((TextView) findViewById(R.id.title_title))
					.setText(page.getTitleRes());
		}

	}
	if (pageIndex == 104) {
		initPopup();
		if (((BillItem) item).ApproveName.equals("T_TravelApplyMst")
				|| ((BillItem) item).ApproveName.equals("T_ExpenseApplyMst")
				|| ((BillItem) item).ApproveName.equals("T_DailyApplyMst")
				|| ((BillItem) item).ApproveName
						.equals("T_DailyExpenseApplyMst")) {

			findViewById(R.id.title_btn_right).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.title_btn_right).setVisibility(View.GONE);

		}
		// For a pre-cash application in "shengpi" mode the button opens the fund-control chart
		// directly; in every other case it opens the popup.
		findViewById(R.id.title_btn_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (((TodoItem) item).ApproveName
								.equals("T_PreCashApplyMst")
								&& intent.getStringExtra("typemark").equals(
										"shengpi")) {
							// This local Intent shadows the field; the condition above still read
							// the field, which holds the launching Intent.
							Intent intent = new Intent();
							intent.setClass(KaizhiArticleActivity.this,
									TongJiTuBiao_Activity.class);
							intent.putExtra("isbumen", "1");
							intent.putExtra("id",
									((TodoItem) item).BizCD);
							intent.putExtra("title", "资金控制");
							intent.putExtra("biz_type", "3");
							intent.putExtra("type", "1");
							intent.putExtra("who", "3");
							intent.putExtra("mode", "see");
							startActivity(intent);
						} else {
							showPopup();
						}

					}
				});
	}
	if (pageIndex == 106) {
		initPopup();

		if (((TodoItem) item).ApproveName.equals("T_TravelApplyMst")
				|| ((TodoItem) item).ApproveName.equals("T_ExpenseApplyMst")
				|| ((TodoItem) item).ApproveName.equals("T_DailyApplyMst")
				|| ((TodoItem) item).ApproveName
						.equals("T_DailyExpenseApplyMst")) {

			findViewById(R.id.title_btn_right).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.title_btn_right).setVisibility(View.GONE);

		}
		// Page 106, like page 104, shows the right button for those four types only.
		if (((TodoItem) item).ApproveName.equals("T_PreCashApplyMst")
				&& intent.getStringExtra("typemark").equals("shengpi")) {
			findViewById(R.id.title_btn_right).setVisibility(View.GONE);
		}
		findViewById(R.id.title_btn_right).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (((TodoItem) item).ApproveName
								.equals("T_PreCashApplyMst")
								&& intent.getStringExtra("typemark").equals(
										"shengpi")) {
							Intent intent = new Intent();
							intent.setClass(KaizhiArticleActivity.this,
									TongJiTuBiao_Activity.class);
							intent.putExtra("isbumen", "1");
							intent.putExtra("id",
									((TodoItem) item).BizCD);
							intent.putExtra("title", "资金控制");
							intent.putExtra("biz_type", "3");
							intent.putExtra("type", "1");
							intent.putExtra("who", "3");
							intent.putExtra("mode", "see");
							startActivity(intent);
						} else {
							showPopup();
						}

					}
				});
	}
	// After the activity is re-created, the FragmentManager has already restored the fragment
	// under this tag. Reusing it keeps a second copy from being added.
	Fragment fragment = this.getSupportFragmentManager().findFragmentByTag(
			"ARTICLE_TYPE");
	FragmentTransaction transaction = getSupportFragmentManager()
			.beginTransaction();
	if (fragment != null) {
		articleFragment = fragment;
	}

	if (articleFragment == null) {
		try {
			// Reflection needs the page's fragment class to have a public no-argument constructor.
			articleFragment = (Fragment) page.getFragmentClass().newInstance();
			Bundle bundle = new Bundle();
			bundle.putSerializable("item", (Serializable) item);
			bundle.putString("typemark", intent.getStringExtra("typemark"));

			// "layoutid" is the key that BaseLayoutFragment inflates its layout from.
			bundle.putInt("layoutid", page.getLayoutRes());
			bundle.putString("biz_type", page.getCode());
			bundle.putString("biz_type_name",
					this.getResources().getString(page.getTitleRes()));
			if (item instanceof TodoinfoItem) {
				bundle.putString("biz_cd", ((TodoinfoItem) item).BizCD);
			}
			bundle.putInt("id", pageIndex);
			articleFragment.setArguments(bundle);
		} catch (java.lang.InstantiationException e) {

			e.printStackTrace();
		} catch (IllegalAccessException e) {

			e.printStackTrace();
		}
	}
	// Matters only when initContent runs again: the previous fragment is removed in the same
	// transaction.
	if (displayedFragment != null) {
		transaction.remove(displayedFragment);
	}
	displayedFragment = articleFragment;

	// A restored fragment is already added and only needs showing. A new one is added under the
	// tag the lookup above searches for.
	if (((Fragment) displayedFragment).isAdded()) {
		transaction.show(displayedFragment);
	} else {
		transaction.add(R.id.part_content, displayedFragment,
				"ARTICLE_TYPE");
	}
	// commit only schedules the transaction, so the fragment attaches after onCreate returns.
	transaction.commit();

}

@Override
public boolean dispatchKeyEvent(KeyEvent event) {
	// Only ACTION_DOWN of the back key is handled here, and it is always consumed, so the default
	// back handling never runs for it.
	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
			&& event.getAction() == KeyEvent.ACTION_DOWN) {
		// The confirmation applies only to codes starting with "FEE" and to "PT", "HB" and "CR".
		// The title back button also covers "TB".
		if (page.getCode().startsWith("FEE")||page.getCode().equals("PT")||page.getCode().equals("HB")||page.getCode().equals("CR")) {
			// A new record outside "shengpi" mode asks first; in "shengpi" mode it drops through
			// and finishes at once.
			if (item == null) {
					if (!intent.getStringExtra("typemark").equals("shengpi")) {
					new AlertDialog.Builder(this).setMessage("尚未编辑保存是否退出？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).setNegativeButton("取消", null).show();
					return true;
				}
				
			} else if (page.getCode().startsWith("FEE")) {
				// "FEE" pages read the record as an FkbItem. Status "1" finishes without asking.
				if (item != null) {

					if (!((FkbItem) item).R_RECORD_STATUS.equals("1")) {
						if (!intent.getStringExtra("typemark").equals(
								"shengpi")) {

							new AlertDialog.Builder(this)
									.setMessage("尚未编辑保存是否退出？")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													finish();
												}
											}).setNegativeButton("取消", null)
									.show();
							return true;
						}
					}
				}
			} else {
				// "PT", "HB" and "CR" pages read the record as a TravelItem, with the same status
				// and typemark rule.
				if (item != null) {

					if (!((TravelItem) item).R_RECORD_STATUS.equals("1")) {
						if (!intent.getStringExtra("typemark").equals(
								"shengpi")) {

							new AlertDialog.Builder(this)
									.setMessage("尚未编辑保存是否退出？")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													finish();
												}
											}).setNegativeButton("取消", null)
									.show();
							return true;
						}
					}
				}
			}
		}
		// Every case that showed no dialog ends here and closes the screen.
		finish();
		return true;
	}

	return super.dispatchKeyEvent(event);
}

/**
 * Created only by initPopup, so they stay null on pages other than 104 and 106; that is why every
 * dismiss call checks for null first.
 */
private PopupWindow popupWindow;
private LayoutInflater inflater;
private View popupView;

public void things(View v) {
}

@Override
public void onClick(View v) {
	// Builds the screen to launch; this.intent still refers to the Intent that started this
	// activity.
	Intent intent = new Intent();
	switch (v.getId()) {
	case R.id.title_back:

		// Uses the same confirmation rules as dispatchKeyEvent and also covers the "TB" code; the
		// method returns early while a dialog is open.
		if (page.getCode().startsWith("FEE")||page.getCode().equals("PT")||page.getCode().equals("HB")||page.getCode().equals("CR")||page.getCode().equals("TB")) {
			if (item == null) {
					if (!this.intent.getStringExtra("typemark").equals("shengpi")) {
					new AlertDialog.Builder(this).setMessage("尚未编辑保存是否退出？")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							}).setNegativeButton("取消", null).show();
					return;
				}
				
			} else if (page.getCode().startsWith("FEE")) {
				if (item != null) {

					if (!((FkbItem) item).R_RECORD_STATUS.equals("1")) {
						if (!this.intent.getStringExtra("typemark").equals(
								"shengpi")) {

							new AlertDialog.Builder(this)
									.setMessage("尚未编辑保存是否退出？")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													finish();
												}
											}).setNegativeButton("取消", null)
									.show();
							return;
						}
					}
				}
			} else {
				if (item != null) {

					if (!((TravelItem) item).R_RECORD_STATUS.equals("1")) {
						if (!this.intent.getStringExtra("typemark").equals(
								"shengpi")) {

							new AlertDialog.Builder(this)
									.setMessage("尚未编辑保存是否退出？")
									.setPositiveButton(
											"确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													finish();
												}
											}).setNegativeButton("取消", null)
									.show();
							return;
						}
					}
				}
			}
		}
		finish();
		break;
	case R.id.item1:
		// item1 chooses its target screen by typemark and always passes the record's BizCD with
		// who "1" in view mode.
		if (this.intent.getStringExtra("typemark").equals("yewu")) {
			intent.setClass(this, TongJiTuBiao_Activity.class);
		} else {
			intent.setClass(this, TongjiActivity.class);
		}
		intent.putExtra("title", "动态预算");
		intent.putExtra("id", ((TodoItem) item).BizCD);
		intent.putExtra("who", "1");
		intent.putExtra("mode", "see");
		startActivity(intent);
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		break;
	case R.id.item2:
		if (this.intent.getStringExtra("typemark").equals("shengpi")) {
			intent.setClass(this, TongjiTuBiaoActivity.class);
		} else {
			intent.setClass(this, TongJiTuBiao_Activity.class);
		}
		intent.putExtra("isbumen", "2");
		intent.putExtra("id", ((TodoItem) item).BizCD);
		intent.putExtra("title", "业绩费率");
		// biz_type is "1" only when the launching Intent's biz_type equals "T_TravelApplyMst"
		// exactly, so "T_ExpenseApplyMst" gives "2". item3 below uses startsWith instead.
		intent.putExtra(
				"biz_type",
				((this.getIntent().getStringExtra("biz_type"))
						.equals("T_TravelApplyMst") ? "1" : "2"));
		intent.putExtra("who", "2");
		intent.putExtra("mode", "see");
		intent.putExtra("type", "2");
		startActivity(intent);
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		break;
	case R.id.item3:
		// In "shengpi" mode a pre-cash application goes to TongJiTuBiao_Activity, and any other
		// record goes to TongjiTuBiaoActivity.
		if (this.intent.getStringExtra("typemark").equals("shengpi")) {
			intent.setClass(
					this,
					((TodoItem) item).ApproveName
							.equals("T_PreCashApplyMst") ? TongJiTuBiao_Activity.class
							: TongjiTuBiaoActivity.class);
			intent.putExtra(
					"isbumen",
					((TodoItem) item).ApproveName
							.equals("T_PreCashApplyMst") ? "1" : "2");
		} else {
			intent.setClass(this, TongJiTuBiao_Activity.class);
		}
		intent.putExtra("isbumen", "1");
		intent.putExtra("who", "3");
		intent.putExtra("mode", "see");
		intent.putExtra("id", ((TodoItem) item).BizCD);
		intent.putExtra("title", "资金控制");
		intent.putExtra(
				"biz_type",
				(this.getIntent().getStringExtra("biz_type")
						.startsWith("T_TravelApplyMst") ? "1" : "2"));
		intent.putExtra("type", "1");
		startActivity(intent);
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		break;
	case R.id.item4:
		//添加费用
		if (displayedFragment instanceof YeWu_Article_Fragment) {
			((YeWu_Article_Fragment) displayedFragment).onClick(v);
		} else {
			intent.setClass(this, CostActivity.class);
			TodoinfoItem Item=new TodoinfoItem();
			Item.BizCD=((TodoItem) item).BizCD;
			intent.putExtra("todoinfoitem",Item);
			startActivity(intent);
		}
		// The popup is closed after any of the four entries, once the new screen has been started.
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		break;
	default:
		break;
	}
}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The content view must be set before initData and initContent, because both look up views in
	// it.
	setContentView(R.layout.activity_main_part);
	// Both init methods read this field, so it has to be set before they run.
	intent = getIntent();
	initData();
	initContent();
}

@Override
protected void onPause() {

	super.onPause();
}

@Override
protected void onResume() {
	super.onResume();

}

/**
 * Mirrors the title into the custom title TextView, which exists only after setContentView.
 */
@Override
public void setTitle(CharSequence title) {
	super.setTitle(title);
	((TextView) findViewById(R.id.title_title)).setText(title);
}
}
