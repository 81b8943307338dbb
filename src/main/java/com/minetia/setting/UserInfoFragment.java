/*
 * Shows the signed-in user's profile. onCreateView inflates the layout once, and initViews looks
 * up the name, company, post and icon views and sets up a Volley image loader. Each time the
 * fragment resumes, onResume fills those views from the first UserItem row in the local database,
 * so changes made on the icon upload screen show on return. Tapping the user row opens that upload
 * screen, and the back button finishes the host activity. The fragment lifecycle runs onCreateView
 * before onResume, so the views exist when they are filled.
 */
package com.minetia.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.minetia.bean.UserItem;
import com.minetia.part_activiy.UserIconUploadActivity;
import com.minetia.shunyu.R;
import com.minetia.view.BitmapCache;
import com.minetia.image.LruImageCache;
import com.prefs.PrefsUtil;
import com.tellevan.dao.DatabaseManager;

import java.util.ArrayList;

/**
 * 个人信息
 */
public class UserInfoFragment extends Fragment implements View.OnClickListener{
    /*root view*/
    View rootView;
    LinearLayout container;
    Context context;
    private TextView nameView,companyView,postView;
    String partType = "";
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private ImageView iconView;

    public void initViews(){
        ((TextView)rootView.findViewById(R.id.title_title)).setText("个人信息");
        rootView.findViewById(R.id.title_back).setOnClickListener(this);
        // A new request queue is built whenever initViews runs, which is once per fragment because
        // rootView is reused.
        requestQueue = Volley.newRequestQueue(getActivity());
        imageLoader = new ImageLoader(requestQueue, new LruImageCache());
        iconView = ((ImageView)rootView.findViewById(R.id.user_icon));
        companyView = ((TextView)rootView.findViewById(R.id.listitem_des));
        postView = ((TextView)rootView.findViewById(R.id.listitem_office));
        nameView = ((TextView)rootView.findViewById(R.id.listitem_title));
        rootView.findViewById(R.id.user_item).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()){
            // Only this case builds an intent; the back case leaves it null, so nothing is started
            // after finish.
            case R.id.user_item:
                intent = new Intent();
                intent.setClass(context,UserIconUploadActivity.class);
                break;
            case R.id.title_back:
                getActivity().finish();
                break;
        }
        if(intent != null){
            startActivity(intent);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The saved part type is restored only when the field is null; it starts as an empty
        // string.
        if(partType==null){
            //取出保存的信息
            if(savedInstanceState!=null && savedInstanceState.containsKey("SettingFragment:parttype")){
                partType = savedInstanceState.getString("SettingFragment:parttype");
            }
        }
        // initViews runs only on the first inflation; later calls just rewrap the kept view.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.user_icon_setting, null);
            context = inflater.getContext();
            this.container = new LinearLayout(getActivity());
            this.container.addView(rootView);
            initViews();
        }else{
            //如果重新创建视图，则先从父视图中移除
            if(this.container!=null){
                // rootView must be detached from its old wrapper before it is added to a new one,
                // since a view can have only one parent.
                this.container.removeAllViews();
            }
            this.container = new LinearLayout(getActivity());
            this.container.addView(rootView);
        }
        return this.container;
    }

    @Override
    public void onResume() {
        super.onResume();
        /*用户登录之后，保存的个人信息 */
        try{
            // The table is read again on every resume, so edits made elsewhere appear when the
            // user comes back.
            ArrayList<UserItem> userITEM = DatabaseManager.getInstance().query("UserItem", UserItem.class);
            // Only the first row is used. An empty list makes get(0) throw, and the catch below
            // then sets the default icon, leaving the text views as they were.
            nameView.setText(userITEM.get(0).EmployeeName);
            companyView.setText(userITEM.get(0).CompanyName);
            postView.setText(userITEM.get(0).Post);
            // A null photo value, or one of 8 characters or fewer, counts as no photo and shows
            // the default icon.
            if(userITEM.get(0).EmployeePhoto != null && userITEM.get(0).EmployeePhoto.length() > 8){
                // A value containing DocLib is appended after a slash to the base URL stored under
                // usermyurl and fetched by Volley, scaled to at most 200 by 200. The default icon
                // shows while it loads and on error.
                if(userITEM.get(0).EmployeePhoto.indexOf("DocLib")>-1){//如果要是图片路径
                    ImageLoader.ImageListener listener = ImageLoader.getImageListener(iconView,R.drawable.use_icon_img,R.drawable.use_icon_img);
                    imageLoader.get(PrefsUtil.getString("usermyurl")+"/"+userITEM.get(0).EmployeePhoto,listener,200,200);
                }else{
                    // Any other value goes to BitmapCache.getBitmap with 480 and 800, and the
                    // result is set on the icon directly.
                    Bitmap bitmap = BitmapCache.getBitmap(userITEM.get(0).EmployeePhoto, 480, 800);
                    iconView.setImageBitmap(bitmap);
                }
            }else{
                iconView.setImageResource(R.drawable.use_icon_img);
            }
        }catch(Exception e){
            // Any failure, from the database query or the image code, falls back to the default
            // icon.
            e.printStackTrace();
            iconView.setImageResource(R.drawable.use_icon_img);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreateView reads back.
        outState.putString("SettingFragment:parttype", partType);
    }
}
