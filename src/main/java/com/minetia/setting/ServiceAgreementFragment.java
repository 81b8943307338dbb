/*
 * Shows the service agreement page. onCreateView inflates the layout once and keeps it in
 * rootView, initViews loads a fixed web page into the WebView and wires the title bar, and onClick
 * finishes the host activity from the back button. The part type is saved with the instance state
 * and read back when the view is created.
 */
package com.minetia.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minetia.shunyu.R;

/**
 * 服务协议
 */
public class ServiceAgreementFragment extends Fragment implements View.OnClickListener{
    /*root view*/
    View rootView;
    LinearLayout container;
    Context context;
    String partType = "";
    WebView webView;

    public void initViews(){
        webView = (WebView)rootView.findViewById(R.id.webView);
        // loadUrl returns before the page arrives, so the loading indicator is hidden right away,
        // not when loading ends.
        webView.loadUrl("http://portal.example/service.html");
        rootView.findViewById(R.id.loading).setVisibility(View.GONE);
        rootView.findViewById(R.id.title_back).setOnClickListener(this);

        ((TextView)rootView.findViewById(R.id.title_title)).setText("服务协议");
    }

    @Override
    public void onClick(View view) {
        // The three list item ids fall through to an empty branch, so clicks on them do nothing;
        // only the back button acts.
        switch (view.getId()){
            case R.id.listitem_1:
            case R.id.listitem_2:
            case R.id.listitem_3:
                break;
            case R.id.title_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The saved value is read back only when the field is null; the field starts as an empty
        // string.
        if(partType==null){
            //取出保存的信息
            if(savedInstanceState!=null && savedInstanceState.containsKey("SettingFragment:parttype")){
                partType = savedInstanceState.getString("SettingFragment:parttype");
            }
        }
        // The inflated view is reused across view re-creations, so the WebView and its loaded page
        // survive; initViews runs only on the first inflation.
        if(rootView == null){
           rootView = inflater.inflate(R.layout.setting_fuwuxieyi, null);
            context = inflater.getContext();
            this.container = new LinearLayout(getActivity());
            this.container.addView(rootView);
           initViews();
        }else{
            //如果重新创建视图，则先从父视图中移除
            if(this.container!=null){
                // A view can have only one parent, so rootView must leave the old wrapper before
                // it joins a new one; otherwise addView throws.
                this.container.removeAllViews();
            }
            this.container = new LinearLayout(getActivity());
            this.container.addView(rootView);
        }
        return this.container;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that onCreateView reads back.
        outState.putString("SettingFragment:parttype", partType);
    }
}
