/*
 * Hosts one of several screens, choosing which fragment to show from the integer in the "type"
 * extra and setting it up from the "mode", "item", "biz_type" and "sitem" extras. onCreate first
 * starts three background sync tasks when the local APPEXPENSEITEMModel table is empty. It then
 * fills the shared fragmentArgs bundle, wires the title buttons and calls one show method through
 * the switch on pageType. Every show method puts its fragment into R.id.part_content under the
 * single tag "Part1ListFragment", reusing a fragment the manager already holds under that tag. In
 * "see" mode for two bill types, a dropdown popup offers two statistics screens, and both the
 * title back button and the hardware back key may ask for confirmation before finishing.
 */
package com.minetia.main.yewudanju;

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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.bean.APPEXPENSEITEMModel;
import com.minetia.bean.DanJuItem;
import com.minetia.entity.MinetiaApplication;
import com.minetia.part_article.TongJiTuBiao_Activity;
import com.minetia.part_asynctask.ExpenseItemSyncThread;
import com.minetia.part_asynctask.OrgProjectSyncThread;
import com.minetia.part_asynctask.OrgSyncThread;
import com.minetia.shunyu.R;
import com.tellevan.dao.DatabaseManager;

public class KaiDanJuReadActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Set to getIntent() in onCreate. onClick declares a local Intent of the same name that hides
     * this field, and the rest of the class calls getIntent() directly.
     */
    private Intent intent;
    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    private View popupView;
    /**
     * Fragment picked by the last show method: the one found under the "Part1ListFragment" tag, or
     * a newly created one when that tag is empty. Once set it stays non-null, so later show calls
     * reuse it instead of creating another.
     */
    private Fragment currentFragment = null;
    /**
     * Fragment currently placed in R.id.part_content. A show method removes it in the same
     * transaction before adding or showing the new currentFragment.
     */
    private Fragment shownFragment = null;
    private DanJuItem danJuItem;
    /**
     * Arguments shared by every fragment that the show methods for types 1 to 6 create: "item",
     * "mode" and "biz_type". onCreate fills it before the switch that calls those methods, so a
     * fragment created there gets the full set. Types 10 to 15 build their own bundles instead.
     */
    Bundle fragmentArgs = new Bundle();
    // 页面类型，决定显示的 Fragment 和标题
    String pageType = "0";

    /**
     * Only reached from the title_btn_right click, and that button is visible only when
     * initPopupWindow ran, so popupWindow is set by then. Alpha is reset to fully opaque before
     * showing, so the window is not dimmed while the popup is open.
     */
    private void showPopupWindow() {
        setWindowAlpha(1f);
        popupWindow.showAsDropDown(findViewById(R.id.title_btn_right));
    }

    /**
     * Builds the dropdown menu from pop_part2 at full-screen size. Its only caller runs it when
     * BILL_TYPE_NAME is "T_TravelApplyMst" or "T_ExpenseApplyMst", so the check below always holds
     * and item3 with lin_2 is hidden whenever the popup exists.
     */
    @SuppressWarnings("deprecation")
    private void initPopupWindow() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.pop_part2, null);
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // A non-null background, together with outside touch and focus, lets a tap outside the
        // popup or the back key dismiss it. The no-argument BitmapDrawable constructor is
        // deprecated, hence the warning suppression.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        if (danJuItem.BILL_TYPE_NAME.equals("T_TravelApplyMst") || danJuItem.BILL_TYPE_NAME.equals("T_ExpenseApplyMst")) {
            popupView.findViewById(R.id.item3).setVisibility(View.GONE);
            popupView.findViewById(R.id.lin_2).setVisibility(View.GONE);
        }
        // item1 and item2 are handled in onClick. item3 is also routed there but has no case of
        // its own, so a click on it does nothing.
        popupView.findViewById(R.id.item1).setOnClickListener(this);
        popupView.findViewById(R.id.item2).setOnClickListener(this);
        popupView.findViewById(R.id.item3).setOnClickListener(this);
        // Dismissal by any path resets the window alpha to 1 through PopupDismissListener.
        popupWindow.setOnDismissListener(new PopupDismissListener());
        // view1 acts as a close area: tapping it dismisses the popup, which in turn fires the
        // dismiss listener.
        popupView.findViewById(R.id.view1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * 出差申请
     */
    public void showTravelApplyFragment() {
        // A fragment left in the manager under the tag, such as one restored after the activity is
        // recreated, is reused rather than duplicated. The cast expects it to be a
        // DanJuEditFragment.
        Fragment f = getSupportFragmentManager().findFragmentByTag("Part1ListFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (f != null) {
            currentFragment = (DanJuEditFragment) f;
        }
        // Only a newly created fragment gets fragmentArgs; a reused one keeps the arguments it
        // already has. newInstance receives two empty strings here.
        if (currentFragment == null) {
            currentFragment = DanJuEditFragment.newInstance("", "");
            currentFragment.setArguments(fragmentArgs);
        }
        // On the first call from onCreate shownFragment is still null, so nothing is removed.
        if (shownFragment != null) {
            ft.remove(shownFragment);
        }
        shownFragment = currentFragment;
        // isAdded is true for a fragment that is already attached, such as one found under the
        // tag. Adding it again would throw, so it is shown instead.
        if (shownFragment.isAdded()) {
            ft.show(shownFragment);
        } else {
            ft.add(R.id.part_content, shownFragment, "Part1ListFragment");
        }
        // commitAllowingStateLoss does not throw if the activity state has already been saved; the
        // change may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Sets the alpha of the whole window, where 1f is fully opaque. Both callers, showPopupWindow
     * and the dismiss listener, pass 1f.
     */
    public void setWindowAlpha(float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }

    /**
     * Registered in initPopupWindow, so the window returns to full opacity however the popup
     * closes.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(1f);
        }
    }

    /**
     * 现金预支
     */
    public void showCashAdvanceFragment() {
        // Used for type 2. It follows the same steps as showTravelApplyFragment, with the same
        // DanJuEditFragment type and fragmentArgs; only the title that onCreate sets differs.
        Fragment f = getSupportFragmentManager().findFragmentByTag("Part1ListFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (f != null) {
            currentFragment = (DanJuEditFragment) f;
        }
        if (currentFragment == null) {
            currentFragment = DanJuEditFragment.newInstance("", "");
            currentFragment.setArguments(fragmentArgs);
        }
        if (shownFragment != null) {
            ft.remove(shownFragment);
        }
        shownFragment = currentFragment;
        if (shownFragment.isAdded()) {
            ft.show(shownFragment);
        } else {
            ft.add(R.id.part_content, shownFragment, "Part1ListFragment");
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 预支还款单
     */
    public void showAdvanceRepayFragment() {
        // Used for type 3 with the same reuse-or-create steps. Here the fragment under the shared
        // tag must be a BillEditFragment for the cast to succeed.
        Fragment f = getSupportFragmentManager().findFragmentByTag("Part1ListFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (f != null) {
            currentFragment = (BillEditFragment) f;
        }
        if (currentFragment == null) {
            currentFragment = BillEditFragment.newInstance("", "");
            currentFragment.setArguments(fragmentArgs);
        }
        if (shownFragment != null) {
            ft.remove(shownFragment);
        }
        shownFragment = currentFragment;
        if (shownFragment.isAdded()) {
            ft.show(shownFragment);
        } else {
            ft.add(R.id.part_content, shownFragment, "Part1ListFragment");
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 日常开支申请
     */
    public void showDailyApplyFragment() {
        // Used for type 5. Its steps and fragment type match showTravelApplyFragment, including
        // the shared fragmentArgs.
        Fragment f = getSupportFragmentManager().findFragmentByTag("Part1ListFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (f != null) {
            currentFragment = (DanJuEditFragment) f;
        }
        if (currentFragment == null) {
            currentFragment = DanJuEditFragment.newInstance("", "");
            currentFragment.setArguments(fragmentArgs);
        }
        if (shownFragment != null) {
            ft.remove(shownFragment);
        }
        shownFragment = currentFragment;
        if (shownFragment.isAdded()) {
            ft.show(shownFragment);
        } else {
            ft.add(R.id.part_content, shownFragment, "Part1ListFragment");
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handles only the back key's ACTION_DOWN. Every branch below returns true, so super never
        // sees that event.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Types above 6 (10 to 15 in onCreate) finish at once. Example: type "12" parses to
            // 12, which is above 6, so the dialogs are skipped.
            if (Integer.parseInt(pageType) > 6) {
                finish();
                return true;
            }
            // In "add" mode, back always asks before leaving. "确定" finishes the activity, while
            // "取消" only closes the dialog.
            if ("add".equals(getIntent().getStringExtra("mode"))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("尚未编辑保存是否退出？");
                builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        finish();
                    }
                });

                builder.setNegativeButton("取消", null);
                builder.show();
                return true;
            } else if (danJuItem != null && !danJuItem.R_RECORD_STATUS.equals("1")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("尚未编辑保存是否退出？");
                builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        finish();
                    }
                });

                builder.setNegativeButton("取消", null);
                builder.show();
                return true;
            } else {
                finish();
                return true;
            }

        }

        // Every other key, and the back key's up event, take the default path.
        return super.dispatchKeyEvent(event);
    }

    /**
     * 日常费用报销单
     */
    public void showDailyReimburseFragment() {
        // Used for type 6. It shows an ExpenseApplyFragment under the shared tag, created with
        // fragmentArgs when no fragment is reused.
        Fragment f = getSupportFragmentManager().findFragmentByTag("Part1ListFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (f != null) {
            currentFragment = (ExpenseApplyFragment) f;
        }
        if (currentFragment == null) {
            currentFragment = ExpenseApplyFragment.newInstance("", "");
            currentFragment.setArguments(fragmentArgs);
        }
        if (shownFragment != null) {
            ft.remove(shownFragment);
        }
        shownFragment = currentFragment;
        if (shownFragment.isAdded()) {
            ft.show(shownFragment);
        } else {
            ft.add(R.id.part_content, shownFragment, "Part1ListFragment");
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * 出差费用报销单
     */
    public void showTravelReimburseFragment() {
        // Used for type 4. It shows an ExpenseFormFragment; otherwise its steps match the other
        // show methods.
        Fragment f = getSupportFragmentManager().findFragmentByTag("Part1ListFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (f != null) {
            currentFragment = (ExpenseFormFragment) f;
        }
        if (currentFragment == null) {
            currentFragment = ExpenseFormFragment.newInstance("", "");
            currentFragment.setArguments(fragmentArgs);
        }
        if (shownFragment != null) {
            ft.remove(shownFragment);
        }
        shownFragment = currentFragment;
        if (shownFragment.isAdded()) {
            ft.show(shownFragment);
        } else {
            ft.add(R.id.part_content, shownFragment, "Part1ListFragment");
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Types 10 to 15 differ from types 1 to 6: newInstance receives the "biz_type" extra as both
     * of its arguments, and a fresh bundle replaces fragmentArgs.
     */
    public void showBizFragment10() {
        Fragment f = getSupportFragmentManager().findFragmentByTag("Part1ListFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (f != null) {
            currentFragment = (ExpenseFlowSelectFragment) f;
        }
        if (currentFragment == null) {
            currentFragment = ExpenseFlowSelectFragment.newInstance(getIntent().getStringExtra("biz_type"), getIntent().getStringExtra("biz_type"));
            Bundle b = new Bundle();
            // This bundle carries the current danJuItem and the "sitem" extra, which is passed
            // through without being read here. "mode" and "biz_type" are not included.
            b.putSerializable("item", danJuItem);

            b.putSerializable("sitem", getIntent().getSerializableExtra("sitem"));

            currentFragment.setArguments(b);
        }
        if (shownFragment != null) {
            ft.remove(shownFragment);
        }
        shownFragment = currentFragment;
        if (shownFragment.isAdded()) {
            ft.show(shownFragment);
        } else {
            ft.add(R.id.part_content, shownFragment, "Part1ListFragment");
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Like showBizFragment10, but for a BillSelectFragment whose bundle holds only "sitem" and not
     * "item".
     */
    public void showBizFragment11() {
        Fragment f = getSupportFragmentManager().findFragmentByTag("Part1ListFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (f != null) {
            currentFragment = (BillSelectFragment) f;
        }
        if (currentFragment == null) {
            currentFragment = BillSelectFragment.newInstance(getIntent().getStringExtra("biz_type"), getIntent().getStringExtra("biz_type"));
            Bundle b = new Bundle();

            b.putSerializable("sitem", getIntent().getSerializableExtra("sitem"));

            currentFragment.setArguments(b);
        }
        if (shownFragment != null) {
            ft.remove(shownFragment);
        }
        shownFragment = currentFragment;
        if (shownFragment.isAdded()) {
            ft.show(shownFragment);
        } else {
            ft.add(R.id.part_content, shownFragment, "Part1ListFragment");
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Type 12 uses a MultiSelectDanJuFragment with only "sitem" in its arguments.
     */
    public void showBizFragment12() {
        Fragment f = getSupportFragmentManager().findFragmentByTag("Part1ListFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (f != null) {
            currentFragment = (MultiSelectDanJuFragment) f;
        }
        if (currentFragment == null) {
            currentFragment = MultiSelectDanJuFragment.newInstance(getIntent().getStringExtra("biz_type"), getIntent().getStringExtra("biz_type"));
            Bundle b = new Bundle();
            b.putSerializable("sitem", getIntent().getSerializableExtra("sitem"));
            currentFragment.setArguments(b);
        }
        if (shownFragment != null) {
            ft.remove(shownFragment);
        }
        shownFragment = currentFragment;
        if (shownFragment.isAdded()) {
            ft.show(shownFragment);
        } else {
            ft.add(R.id.part_content, shownFragment, "Part1ListFragment");
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Type 13 uses a TravelOrderSelectFragment with only "sitem" in its arguments.
     */
    public void showBizFragment13() {
        Fragment f = getSupportFragmentManager().findFragmentByTag("Part1ListFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (f != null) {
            currentFragment = (TravelOrderSelectFragment) f;
        }
        if (currentFragment == null) {
            currentFragment = TravelOrderSelectFragment.newInstance(getIntent().getStringExtra("biz_type"), getIntent().getStringExtra("biz_type"));
            Bundle b = new Bundle();
            b.putSerializable("sitem", getIntent().getSerializableExtra("sitem"));
            currentFragment.setArguments(b);
        }
        if (shownFragment != null) {
            ft.remove(shownFragment);
        }
        shownFragment = currentFragment;
        if (shownFragment.isAdded()) {
            ft.show(shownFragment);
        } else {
            ft.add(R.id.part_content, shownFragment, "Part1ListFragment");
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Type 14 uses a SingleSelectDanJuFragment. Like type 10, its bundle also carries danJuItem
     * under "item".
     */
    public void showBizFragment14() {
        Fragment f = getSupportFragmentManager().findFragmentByTag("Part1ListFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (f != null) {
            currentFragment = (SingleSelectDanJuFragment) f;
        }
        if (currentFragment == null) {
            currentFragment = SingleSelectDanJuFragment.newInstance(getIntent().getStringExtra("biz_type"), getIntent().getStringExtra("biz_type"));
            Bundle b = new Bundle();
            b.putSerializable("item", danJuItem);
            b.putSerializable("sitem", getIntent().getSerializableExtra("sitem"));
            currentFragment.setArguments(b);
        }
        if (shownFragment != null) {
            ft.remove(shownFragment);
        }
        shownFragment = currentFragment;
        if (shownFragment.isAdded()) {
            ft.show(shownFragment);
        } else {
            ft.add(R.id.part_content, shownFragment, "Part1ListFragment");
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Type 15 uses a LinkableBillListFragment with only "sitem" in its arguments.
     */
    public void showBizFragment15() {
        Fragment f = getSupportFragmentManager().findFragmentByTag("Part1ListFragment");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (f != null) {
            currentFragment = (LinkableBillListFragment) f;
        }
        if (currentFragment == null) {
            currentFragment = LinkableBillListFragment.newInstance(getIntent().getStringExtra("biz_type"), getIntent().getStringExtra("biz_type"));
            Bundle b = new Bundle();
            b.putSerializable("sitem", getIntent().getSerializableExtra("sitem"));
            currentFragment.setArguments(b);
        }
        if (shownFragment != null) {
            ft.remove(shownFragment);
        }
        shownFragment = currentFragment;
        if (shownFragment.isAdded()) {
            ft.show(shownFragment);
        } else {
            ft.add(R.id.part_content, shownFragment, "Part1ListFragment");
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Handles the title's right button and the popup's items. item3 and any other id reach the
     * empty default case.
     */
    @Override
    public void onClick(View v) {
        // This local Intent hides the intent field. Each popup case fills it and starts
        // TongJiTuBiao_Activity with it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_btn_right:
                showPopupWindow();
                break;
            case R.id.item1:
                intent.setClass(this, TongJiTuBiao_Activity.class);
                intent.putExtra("title", "动态预算");
                // danJuItem is non-null here, because the popup only exists after onCreate has
                // read danJuItem.BILL_TYPE_NAME in "see" mode.
                intent.putExtra("id", danJuItem.BizCD);
                intent.putExtra("who", "1");
                startActivity(intent);
                // The popup is closed after the activity starts, and through the dismiss listener
                // this restores alpha 1.
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.item2:
                intent.setClass(this, TongJiTuBiao_Activity.class);
                intent.putExtra("isbumen", "2");
                intent.putExtra("id", danJuItem.BizCD);
                intent.putExtra("title", "业绩费率");
                // Maps the bill type to a code: "T_TravelApplyMst" gives "1", and any other value,
                // including "T_ExpenseApplyMst", gives "2". The biz_type extra must be present,
                // since equals is called on it.
                intent.putExtra("biz_type", getIntent().getStringExtra("biz_type").equals("T_TravelApplyMst") ? "1" : "2");
                intent.putExtra("who", "2");
                intent.putExtra("type", "2");
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Order matters here. The extras are read and fragmentArgs is filled before the switch at the
     * end, because the show methods for types 1 to 6 hand fragmentArgs to the fragments they
     * create.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_part);
        findViewById(R.id.title_back).setVisibility(View.VISIBLE);
        intent = getIntent();
        try {
            // When the local APPEXPENSEITEMModel table has no rows, three sync tasks start on the
            // shared cached thread pool and run in the background while the screen is built. Any
            // exception from the query or the submissions is caught and ignored, so a failure here
            // only skips the sync.
            if (DatabaseManager.getInstance().query("APPEXPENSEITEMModel", APPEXPENSEITEMModel.class).size() <= 0) {
                MinetiaApplication.cachedThreadPool.execute(new OrgSyncThread(this, ""));
                MinetiaApplication.cachedThreadPool.execute(new OrgProjectSyncThread(this, ""));
                MinetiaApplication.cachedThreadPool.execute(new ExpenseItemSyncThread(this, ""));
            }
        } catch (Exception e) {
        }
        // The right title button is wired in every mode, but it is made visible below only in
        // "see" mode for two bill types.
        findViewById(R.id.title_btn_right).setOnClickListener(this);

        // Overwrites the "0" default. The value must parse as an integer, because both the switch
        // below and dispatchKeyEvent call Integer.parseInt on it.
        pageType = getIntent().getStringExtra("type");
        // In "didi" mode the "item" extra is not cast to DanJuItem, so danJuItem stays null;
        // fragmentArgs below takes the raw extra instead.
        if (getIntent().getStringExtra("mode") == null || !getIntent().getStringExtra("mode").equals("didi"))
            danJuItem = (DanJuItem) getIntent().getSerializableExtra("item");
        // "see" mode reads danJuItem.BILL_TYPE_NAME, so such launches must carry an "item" extra.
        // Only the two listed bill types get the popup and a visible right button; every other
        // case hides the button.
        if (getIntent().getStringExtra("mode") != null && getIntent().getStringExtra("mode").equals("see")) {
            if (danJuItem.BILL_TYPE_NAME.equals("T_TravelApplyMst") || danJuItem.BILL_TYPE_NAME.equals("T_ExpenseApplyMst")) {
                initPopupWindow();
                findViewById(R.id.title_btn_right).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.title_btn_right).setVisibility(View.GONE);
            }
        } else
            findViewById(R.id.title_btn_right).setVisibility(View.GONE);
        // Either way, the fragments of types 1 to 6 find the item under the same "item" key.
        if (getIntent().getStringExtra("mode") != null && getIntent().getStringExtra("mode").equals("didi"))
            fragmentArgs.putSerializable("item", getIntent().getSerializableExtra("item"));
        else
            fragmentArgs.putSerializable("item", danJuItem);
        // mode and biz_type are copied as given, and either may be null when its extra is absent.
        fragmentArgs.putString("mode", getIntent().getStringExtra("mode"));
        fragmentArgs.putString("biz_type", getIntent().getStringExtra("biz_type"));
        // The title back button repeats the back-key checks, but without the shortcut for types
        // above 6 and with an extra "didi" branch that always asks before finishing. Example: mode
        // "see" with R_RECORD_STATUS "1" finishes at once, while status "0" shows the dialog.
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("add".equals(getIntent().getStringExtra("mode"))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(KaiDanJuReadActivity.this).setMessage("尚未编辑保存是否退出？");
                    builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            finish();
                        }
                    });

                    builder.setNegativeButton("取消", null);
                    builder.show();
                } else if ("didi".equals(getIntent().getStringExtra("mode"))) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(KaiDanJuReadActivity.this).setMessage("尚未编辑保存是否退出？");
                    builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            finish();
                        }
                    });

                    builder.setNegativeButton("取消", null);
                    builder.show();
                } else if (danJuItem != null && !danJuItem.R_RECORD_STATUS.equals("1")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(KaiDanJuReadActivity.this).setMessage("尚未编辑保存是否退出？");
                    builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                            finish();
                        }
                    });

                    builder.setNegativeButton("取消", null);
                    builder.show();
                } else
                    finish();
            }
        });

        // Types 1 to 6 set a title text, while types 10 to 15 hide title_item instead. Example:
        // type "4" shows the ExpenseFormFragment and the title "出差费用报销单". Any other number, such
        // as 0 or 7, matches no case and leaves the content area empty.
        switch (Integer.parseInt(pageType)) {
            case 1:
                showTravelApplyFragment();
                ((TextView) findViewById(R.id.title_title)).setText("出差申请单");
                break;
            case 2:
                showCashAdvanceFragment();
                ((TextView) findViewById(R.id.title_title)).setText("现金预支单");
                break;
            case 3:
                showAdvanceRepayFragment();
                ((TextView) findViewById(R.id.title_title)).setText("预支还款单");
                break;
            case 4:
                showTravelReimburseFragment();
                ((TextView) findViewById(R.id.title_title)).setText("出差费用报销单");
                break;
            case 5:
                showDailyApplyFragment();
                ((TextView) findViewById(R.id.title_title)).setText("日常开支申请单");
                break;
            case 6:
                showDailyReimburseFragment();
                ((TextView) findViewById(R.id.title_title)).setText("日常费用报销单");
                break;
            case 10:
                showBizFragment10();
                findViewById(R.id.title_item).setVisibility(View.GONE);
                break;
            case 11:
                showBizFragment11();
                findViewById(R.id.title_item).setVisibility(View.GONE);
                break;
            case 12:
                showBizFragment12();
                findViewById(R.id.title_item).setVisibility(View.GONE);
                break;
            case 13:
                showBizFragment13();
                findViewById(R.id.title_item).setVisibility(View.GONE);
                break;
            case 14:
                showBizFragment14();
                findViewById(R.id.title_item).setVisibility(View.GONE);
                break;
            case 15:
                showBizFragment15();
                findViewById(R.id.title_item).setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * onPause and onResume only delegate to the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void things(View view) {
    }

}
