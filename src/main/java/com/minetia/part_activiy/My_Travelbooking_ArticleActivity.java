/*
 * Resolves a page type id from the launching intent to an ArticleType and shows that type's
 * fragment in R.id.part_content under the tag "ARTICLE_TYPE". onCreate must store the intent
 * before calling showPage, which throws when the intent is unset or when the id maps to no
 * ArticleType. A fragment the fragment manager already holds under that tag, as after recreation,
 * is reused instead of being built again.
 */
package com.minetia.part_activiy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.minetia.artivleactivity.BaseFragmentActivity;
import com.minetia.main.kaizhiliusui.ArticleType;
import com.minetia.shunyu.R;

public class My_Travelbooking_ArticleActivity<T> extends BaseFragmentActivity
        implements View.OnClickListener {

    /**
     * Set from getIntent() in onCreate; showPage reads the page id and "typemark" from it.
     */
    private Intent intent;
    /**
     * currentFragment is the fragment to show; previousFragment is the one this instance last
     * added, and the next showPage call removes it.
     */
    private Fragment currentFragment = null;
    private Fragment previousFragment = null;
    ArticleType page ;


    public void things(View view) {

    }

    public void initViews(){
    }


    public void showPage() {
        if (intent == null) {
            throw new RuntimeException("you must provide a page info to display");
        }
        // A missing "BUNDLE_KEY_PAGE" extra yields 0, which is then looked up like any other id.
        int pageType = intent.getIntExtra("BUNDLE_KEY_PAGE",0);
          page= ArticleType.findByTypeId(pageType);
        if (page == null){
            throw new IllegalArgumentException("can not find page by value:" + pageType);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ARTICLE_TYPE");
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (fragment != null){
            currentFragment = fragment;
        }
       try {
            // A fragment is built only when none was found by tag; a restored fragment keeps the
            // arguments it was saved with.
            if (currentFragment == null){
                // The ArticleType supplies the fragment class, which is created through its
                // no-argument constructor; the bundle gives it the layout, the code, the resolved
                // title string and the numeric id.
                currentFragment = (Fragment) page.getFragmentClass().newInstance();
                Bundle bundle = new Bundle();
                bundle.putString("typemark", intent.getStringExtra("typemark"));//区别内容

                bundle.putInt("layoutid",page.getLayoutRes());
                bundle.putString("biz_type",page.getCode());
                bundle.putString("biz_type_name",getResources().getString(page.getTitleRes()));
                bundle.putInt("id",pageType);
                currentFragment.setArguments(bundle);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
           e.printStackTrace();
        }
        if (previousFragment != null){
            ft.remove(previousFragment);
        }
        // Example: after recreation the tag lookup finds a fragment while previousFragment is
        // still null, so restored is true and the add is skipped because the manager already holds
        // that fragment; on a fresh start fragment is null and the new one is added.
        boolean restored = fragment != null && previousFragment == null;
        previousFragment = currentFragment;
        if (!restored) {
            ft.add(R.id.part_content, previousFragment, "ARTICLE_TYPE");
        }
        ft.commit();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_part);
        intent = getIntent();
        findViewById(R.id.title_item).setVisibility(View.GONE);
        initViews();
        showPage();
    }
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

}
