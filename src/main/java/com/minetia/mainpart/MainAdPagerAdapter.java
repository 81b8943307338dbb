/*
 * Supplies a three-page ad carousel whose pages are inflated once and reused; each shows a fixed
 * drawable and runs its own action on tap. The first page opens the user's company card page if
 * the local database holds a usable address. The second opens the fragments activity in "chalv"
 * mode, and the third starts a phone call.
 */
package com.minetia.mainpart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prefs.PrefsUtil;
import com.minetia.bean.APPLegalUnitModel;
import com.minetia.part_activiy.MainPartFragmentsActivity;
import com.minetia.part_activiy.VcardWebArticleActivity;
import com.minetia.shunyu.R;
import com.minetia.util.PermissionHelper;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MainAdPagerAdapter
 * @Description: 广告轮播
 */
public class MainAdPagerAdapter extends PagerAdapter {

    private List<View> views;
    AdListener listener;
    Context context;

    protected static final String[] titles = new String[]{"1", "2", "3"};
	/**
	 * Its length sets getCount, so it must match the number of views built in the constructor,
	 * which instantiateItem indexes by position.
	 */
	protected static final int[] imageResIds = new int[]{
            R.drawable.mainpart_ad_1,
            R.drawable.mainpart_ad_2,
            R.drawable.customer_br,
            };

    public MainAdPagerAdapter(Context context) {
        this.context = context;
		// Each page is inflated with no parent and kept for the adapter's lifetime, then added to
		// and removed from the pager as needed.
		View v = LayoutInflater.from(context).inflate(
				R.layout.listitem_aditem, null);
		((ImageView) v.findViewById(R.id.img))
				.setBackgroundResource(imageResIds[0]);
		View v2 = LayoutInflater.from(context).inflate(
				R.layout.listitem_aditem, null);
		((ImageView) v2.findViewById(R.id.img))
				.setBackgroundResource(imageResIds[1]);
		View v3 = LayoutInflater.from(context).inflate(
				R.layout.listitem_aditem, null);
		((ImageView) v3.findViewById(R.id.img))
				.setBackgroundResource(imageResIds[2]);

		views = new ArrayList<View>();
		views.add(v);
		views.add(v2);
		views.add(v3);


    }

    public void setAdListener(AdListener listener) { 
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This only detaches the view; it stays in views, and instantiateItem adds it again later.
        container.removeView((View)object);
    }

    @Override
    public int getCount() { 
        return imageResIds.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position % titles.length];
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View v = views.get(position); 
        // Replaces any listener set by an earlier instantiation of the same view.
        v.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
            	if (position == 0) {
					try {
						DatabaseManager mDatabaseManager;
						mDatabaseManager = DatabaseManager.getInstance();
						APPLegalUnitModel model;
						String curuser = PrefsUtil.getString("usernameid");
						// Takes the first matching row. An empty result makes get(0) throw, which
						// lands in the catch and shows the same toast as a missing card.
						model = (APPLegalUnitModel) mDatabaseManager.query("APPLegalUnitModel",
								APPLegalUnitModel.class, "user='" + curuser + "'", 0, 1000).get(0);

						if (model != null && !model.CompanyCardUrl.equals("") && model.CompanyCardUrl.length()>8){
							Intent intent = new Intent();
							intent.putExtra("url", model.CompanyCardUrl);
							intent.setClass(context, VcardWebArticleActivity.class);
							context.startActivity(intent);
							return;
						}
						ToastUtil.show(context
								.getResources()
								.getString(R.string.part1_vcard_toast));

					}catch(Exception ex){
						ex.printStackTrace();
						ToastUtil.show(context
								.getResources()
								.getString(R.string.part1_vcard_toast));
					}
				} else {
					if (position == 1) {
						Intent intent = new Intent();
						intent.setClass(context, MainPartFragmentsActivity.class);
						intent.putExtra("type","chalv");
						context.startActivity(intent);
					} else {
						// With a non-Activity context the tap does nothing, because callPhone
						// takes an Activity.
						if (context instanceof Activity) {
							Activity activity = (Activity) context;
							PermissionHelper.callPhone(activity);
						}
					}
				}
            }
        }); 
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return arg0 == arg1;
    }

    public interface AdListener {

    }
}
