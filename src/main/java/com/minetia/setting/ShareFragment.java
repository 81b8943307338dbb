/*
 * Shares a fixed promotional text through eight buttons: WeChat, QQ, Weibo, SMS, email and the
 * clipboard. onCreate runs before any view exists and sets up weiboShareHandler, passing it the
 * activity's intent with this fragment as the response handler. The first onCreateView inflates
 * the layout and calls initShareSdks, which binds the clicks and creates the WeChat, Weibo and
 * Tencent objects that the click handlers use. Later onCreateView calls reuse the cached view in a
 * fresh wrapper. weiboToken is loaded from AccessTokenStore and replaced by WeiboAuthListener, and
 * both save new tokens back to that store.
 */
package com.minetia.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.minetia.shunyu.R;
import com.minetia.token.AccessTokenStore;
import com.tellevan.util.ToastUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.share.m;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareFragment extends Fragment implements View.OnClickListener,com.sina.weibo.sdk.api.share.e.a_2,IWXAPIEventHandler {
	View rootView;
	Context context;
	String partType = "";
	LinearLayout contentLayout;
	ClipboardManager clipboardManager;
	Tencent tencentApi;
	private IWXAPI wxApi;
	//微博
	private com.sina.weibo.sdk.a.a_2 weiboAuthHelper;
	private com.sina.weibo.sdk.a.a.a_2 weiboAuthInfo;
	private com.sina.weibo.sdk.a.b_2 weiboToken;
	private com.sina.weibo.sdk.api.share.f weiboShareHandler = null;
	
	/**
	 * WeChat and Weibo text shares read this field, but the SMS and email cases carry their own
	 * copy of the same text, so a wording change must be made in each place.
	 */
	public String shareText = "费控宝（E-claim）是一款为企业客户提供一站式费控解决方案的企业移动应用，帮助客户降低商旅成本及日常运营费用。http://www.product.example";
	
	
	/**
	 * Makes a per-request id, for example "text" becomes "text" followed by the current
	 * milliseconds; a null prefix yields the bare milliseconds.
	 */
	private String appendTimestamp(String src) {
		return (src == null) ? String.valueOf(System.currentTimeMillis()) : (src + System.currentTimeMillis());
	}

	private TextObject buildWeiboText() {
		TextObject textObject = new TextObject();
		textObject.g = shareText;
		return textObject;
	}

	/**
	 * Decodes the help5 drawable afresh on every call, so each Weibo share carries a new bitmap.
	 */
	private ImageObject buildWeiboImage() {
		ImageObject imageObject = new ImageObject();
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.help5);
		imageObject.a(bitmap);
		return imageObject;
	}
	
	/**
	 * The activity's launching intent goes to wxApi with this fragment as handler, so any request
	 * or response it holds reaches onReq or onResp.
	 */
	public void initWxApi(){
		wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
		wxApi.handleIntent(getActivity().getIntent(), this);
	}

	
	public void shareToWeChat(int scene){
		WXTextObject textObject = new WXTextObject();
		textObject.text = shareText;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObject;
		msg.description = shareText;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = appendTimestamp("text");
		req.message = msg;
		// Argument 1 sets req.scene to 1 and argument 2 sets it to 0; any other value leaves
		// req.scene at its default. Button 1 passes 2 and button 2 passes 1.
		switch(scene){
		case 1:
			req.scene = 1;
			break;
		case 2:
			req.scene = 0;
			break;
		default:
			break;
		}
	    // wxApi is set only in initWxApi, which runs from initShareSdks on the first onCreateView,
	    // before any click can arrive.
	    wxApi.sendReq(req);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate precedes onCreateView, so weiboShareHandler exists before the Weibo button can
		// be pressed.
		weiboShareHandler = m.a(getActivity(), "YOUR_WEIBO_APP_KEY");
		weiboShareHandler.a();
		weiboShareHandler.a(getActivity().getIntent(), this);
	}
	
	public void initWeiboApi(){
		weiboAuthHelper = new com.sina.weibo.sdk.a.a_2(
				getActivity(), "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		weiboAuthInfo = new com.sina.weibo.sdk.a.a.a_2(getActivity(), weiboAuthHelper);
		// Loaded once here; WeiboAuthListener replaces it later, and the Weibo click reads this
		// field for its branch test.
		weiboToken = AccessTokenStore.load(getActivity());
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		outState.putString("SettingFragment:parttype", partType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(partType == null){
			if(savedInstanceState != null){
				if(savedInstanceState.containsKey("SettingFragment:parttype"))
					partType = savedInstanceState.getString("SettingFragment:parttype");
			}
		}
		if(rootView == null){
			rootView = inflater.inflate(R.layout.activity_st_tuijian, null);
			context = inflater.getContext();
			contentLayout = new LinearLayout(getActivity());
			contentLayout.addView(rootView);
			
			// SDK setup happens once per fragment instance, only when the view is first inflated.
			initShareSdks();
		}
		else {
			if(contentLayout != null){
				contentLayout.removeAllViews();
			}
			contentLayout = new LinearLayout(getActivity());
			contentLayout.addView(rootView);
		}
		return contentLayout;
	}

	public void initShareSdks(){
		
		// Uses the inflater's context stored just before, so this must stay after that assignment
		// in onCreateView.
		clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		
		
		rootView.findViewById(R.id.sy_img_btn_1).setOnClickListener(this);
		rootView.findViewById(R.id.sy_img_btn_2).setOnClickListener(this);
		rootView.findViewById(R.id.sy_img_btn_3).setOnClickListener(this);
		rootView.findViewById(R.id.sy_img_btn_4).setOnClickListener(this);
		rootView.findViewById(R.id.sy_img_btn_5).setOnClickListener(this);
		rootView.findViewById(R.id.sy_img_btn_6).setOnClickListener(this);
		rootView.findViewById(R.id.sy_img_btn_7).setOnClickListener(this);
		rootView.findViewById(R.id.sy_img_btn_8).setOnClickListener(this);
		rootView.findViewById(R.id.title_back).setOnClickListener(this);
		
		
		initWxApi();
		initWeiboApi();
		
		tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			getActivity().finish();
			return;
		case R.id.sy_img_btn_1:{
			shareToWeChat(2);
			return;
		}
		case R.id.sy_img_btn_2:{
			shareToWeChat(1);
			return;
		}
		case R.id.sy_img_btn_3:{
			return;
		}
		case R.id.sy_img_btn_4:{
			shareToQq();
			return;
		}
		case R.id.sy_img_btn_5:{
			// When weiboToken.a() returns true, the click calls weiboShareHandler.a() and starts
			// weiboAuthInfo with a WeiboAuthListener, and no share request is built. Otherwise it
			// builds and sends the text and image message below.
			boolean authed = weiboToken.a();
			if(authed){
				weiboShareHandler.a();
				weiboAuthInfo.a(new WeiboAuthListener());
				return;
			}
			com.sina.weibo.sdk.api.b_2 weiboMessage = new com.sina.weibo.sdk.api.b_2();
			weiboMessage.a = buildWeiboText();
			weiboMessage.b = buildWeiboImage();
			
			com.sina.weibo.sdk.api.share.i request = new com.sina.weibo.sdk.api.share.i();
	        // The current milliseconds give each Weibo request a distinct id, as appendTimestamp
	        // does for WeChat.
	        request.a = String.valueOf(System.currentTimeMillis());
	        request.c = weiboMessage;
	        
	        com.sina.weibo.sdk.a.a_2 wbAuthListener = new com.sina.weibo.sdk.a.a_2(
                    getActivity(), "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                    "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
	        
	        
	        // Reads the stored token afresh instead of the weiboToken field; when nothing is
	        // stored, an empty token string is passed.
	        com.sina.weibo.sdk.a.b_2 accessToken = AccessTokenStore.load(getActivity());
	        String token = "";
	        if (accessToken != null) {
	            token = accessToken.c();
	        }
	        // 发送分享请求到微博，授权回调中保存新的 Token
	        weiboShareHandler.a(getActivity(), request, wbAuthListener,
	                token, new com.sina.weibo.sdk.a.c_2() {

	            @Override
	            public void a() {
	            }

	            @Override
	            public void a(Bundle arg0) {
	                // Building the token from the returned Bundle and saving it makes the next
	                // AccessTokenStore.load see it.
	                com.sina.weibo.sdk.a.b_2 newToken =
	                        com.sina.weibo.sdk.a.b_2.a(arg0);
	                AccessTokenStore.save(getActivity(), newToken);
	            }

	            @Override
	            public void a(com.sina.weibo.sdk.c.b_2 arg0) {
	            }
	        });
			
			return;
		}
		case R.id.sy_img_btn_6:{
			try {
	            // An smsto URI with no number opens a message with only the body filled, and the
	            // catch turns a missing SMS handler into a toast.
	            Uri smsToUri = Uri.parse("smsto:");
	            Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
	            intent.putExtra("sms_body", "费控宝（E-claim）是一款为企业客户提供一站式费控解决方案的企业移动应用，帮助客户降低商旅成本及日常运营费用。http://www.product.example");
	            startActivity(intent);
			} catch (Exception e) {
				ToastUtil.show("未安装短信服务");
			}
			return;
		}
		case R.id.sy_img_btn_7:{
			Intent data=new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:info@vendor.example"));
			data.putExtra(Intent.EXTRA_SUBJECT, "费控宝，您首选的费用管控专家！");
			data.putExtra(Intent.EXTRA_TEXT, "费控宝（E-claim）是一款为企业客户提供一站式费控解决方案的企业移动应用，帮助客户降低商旅成本及日常运营费用。http://www.product.example");
			// Only startActivity is guarded, because it is the step that throws when no mail app
			// is installed.
			try {
				startActivity(data);
			} catch (Exception e) {
				ToastUtil.show("未安装邮件服务");
			}
			return;
		}
		case R.id.sy_img_btn_8:{
			// Copies only the link, not the full promotional text.
			ClipData mClipData = ClipData.newPlainText("text", "http://www.product.example");
			clipboardManager.setPrimaryClip(mClipData);
			ToastUtil.show("复制成功");
			return;
		}
		}
	}
	
	
	
	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void onResp(BaseResp arg0) {
		
	}


	/**
	 * Builds a token from the Bundle, stores it in weiboToken, calls f() on it, and saves it only
	 * when a() then returns true. The other two callbacks do nothing.
	 */
	class WeiboAuthListener implements com.sina.weibo.sdk.a.c_2 {

	    @Override
	    public void a(Bundle values) {
	    	weiboToken = com.sina.weibo.sdk.a.b_2.a(values);
	        weiboToken.f();
	        if (weiboToken.a()) {
	            // 保存Token
	            AccessTokenStore.save(getActivity(), weiboToken);
	        }
	    }

	    @Override
	    public void a(com.sina.weibo.sdk.c.b_2 arg0) {
	    }

	    @Override
	    public void a() {
	    }
	}

	@Override
	public void a(com.sina.weibo.sdk.api.share.c_2 baseResp) {
		String content;
		// Maps status 0 to a success toast, 1 to a cancel toast and 2 to a failure toast with c
		// appended; any other value returns without a toast.
		switch (baseResp.b) {
        case 0:
        	content = "分享成功";
            break;
        case 1:
        	content = "分享取消";
            break;
        case 2:
        	content = "分享失败:"+baseResp.c;
            break;
        default:
            return;
    }
		ToastUtil.show(content);
}

	
	/**
	 * The share is sent as title, summary, link and app name, and its outcome goes to
	 * QqShareListener, whose empty callbacks give the user no feedback.
	 */
	private void shareToQq(){
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "费控宝（E-claim）");
		params.putString("summary",  "费控宝（E-claim）是一款为企业客户提供一站式费控解决方案的企业移动应用，帮助客户降低商旅成本及日常运营费用");
		params.putString("targetUrl",  "http://www.product.example");
		params.putString("appName",  "费控宝");
		tencentApi.shareToQQ(getActivity(), params, new QqShareListener());
	}
	
	private class QqShareListener implements IUiListener {

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onComplete(Object arg0) {
			
		}

		@Override
		public void onError(UiError arg0) {
			
		}
		
	}


}
