/*
 * Opens a travel booking site in a WebView and signs the user in with a single sign-on POST.
 * setupWebView maps the incoming request's trip_book_type to a start page, loads the first stored
 * UserItem and starts a CtripTokenTask built from both. The task answers through messageHandler:
 * 1001 carries the text from which postData is built and POSTed to ApiPaths.ctripSingleSignOnUrl,
 * while 1004 closes the screen. The WebViewClient keeps every navigation inside the view, ends the
 * activity when the callback address is reached, and repeats the POST for links on the sign-on
 * origin. WebView timers pause and resume with the activity.
 */
package com.minetia.part_activiy;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.minetia.bean.CtripRequest;
import com.minetia.bean.UserItem;
import com.minetia.part_asynctask.CtripTokenTask;
import com.minetia.shunyu.R;
import com.tellevan.baseui.BaseActivity;
import com.tellevan.util.ToastUtil;
import com.tellevan.dao.ApiPaths;
import com.tellevan.dao.DatabaseManager;

import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class CtripWebArticleActivity extends BaseActivity {
	WebView webView;
	WebViewClient webViewClient;
	/**
	 * The caller must put a CtripRequest under the extra item; setupWebView reads its fields at
	 * once.
	 */
	CtripRequest request;
	ArrayList<UserItem> userItems;

	UserItem user;

	Handler messageHandler;

	/**
	 * Empty until message 1001 arrives, so a sign-on link followed before then is posted with an
	 * empty body.
	 */
	String postData = "";
	String initPage = "HotelSearch";

	@Override
	public void things(View v) {

	}

	public void setupWebView() {
		findViewById(R.id.loading).setVisibility(View.GONE);
		findViewById(R.id.title_item).setVisibility(View.GONE);
		request = (CtripRequest) getIntent().getSerializableExtra("item");
		// 01 or 02 opens flights, 03 or 04 hotels and 05 trains; any other value opens Home.
		if (request.trip_book_type.equals("01")||request.trip_book_type.equals("02")) {
			initPage = "FlightSearch";
		} else if (request.trip_book_type.equals("03")||request.trip_book_type.equals("04")) {
			initPage = "HotelSearch";
		} else if (request.trip_book_type.equals("05")){
			initPage = "TrainSearch";
		}else {
			initPage = "Home";
		}
		try {
			userItems = DatabaseManager.getInstance().query("UserItem",
					UserItem.class);
			// The first stored user supplies EmployeeID and other2. If none exists, a toast is
			// shown and the screen closes.
			user = userItems.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (user == null) {
			ToastUtil.show("服务异常,稍后再试");
			finish();
			return;
		}
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1001:
				try {
					// The text is split on ';' into the user id and the token, and Appid is the
					// second '_'-separated part of the user id; for example, "ab_12;tk" gives
					// AccessUserId=ab_12, Token=tk, Appid=12. Too few parts throws, and the catch
					// closes the screen.
					String[] data = String.valueOf(msg.obj).split(";");
					String appId = String.valueOf(data[0]).split("_")[1];
					postData = "AccessUserId="
							+ data[0]
							+ "&Token="+data[1]
							+ "&EmployeeId="
							+ user.EmployeeID
							+"&Appid="+appId
							+"&InitPage="
							+ initPage
							+ "&Callback=http://www.travel-portal.example&EndorsementID="
							+ request.book_order_no;
					webView.postUrl(ApiPaths.ctripSingleSignOnUrl,
								EncodingUtils.getBytes(postData, "base64"));
				} catch (Exception e) {
					 ToastUtil.show("服务异常,稍后再试");
					 CtripWebArticleActivity.this.finish();
				}
									break;
				// The same toast and close as a parse failure.
				case 1004:
					ToastUtil.show("服务异常,稍后再试");
					CtripWebArticleActivity.this.finish();
					break;
				}
			}
		};

		// The token request copies the order fields from the incoming request and takes
		// legal_unit_id and employee_cd from the stored user.
		CtripRequest request2 = new CtripRequest();
		request2.legal_unit_id = user.other2;
		request2.action_type = request.action_type;
		request2.book_order_no = request.book_order_no;
		request2.business_type = request.business_type;
		request2.employee_cd = user.EmployeeID;
		request2.trip_book_type = request.trip_book_type;

		// The task starts before webView is assigned; messages sent to messageHandler are handled
		// on this thread only after setupWebView returns, by which time webView is set.
		new CtripTokenTask(this,
			messageHandler, request2).start();
		webView = (WebView) findViewById(R.id.webView);
		webView.requestFocusFromTouch();
		webView.clearCache(true);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(false);
		webSettings.setSaveFormData(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDomStorageEnabled(true);
		// Combined with clearCache above, each visit fetches pages fresh from the network.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webViewClient = new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
			}

			@Override
			public void onReceivedError(WebView view,
					WebResourceRequest request, WebResourceError error) {
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// A certificate error cancels the load, so such a page is never shown.
				handler.cancel();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// This is the same address sent as Callback in postData, so reaching it means the
				// site has sent the user back; the screen closes with result 301 and an empty
				// intent.
				if (url.startsWith("http://www.travel-portal.example")) {
					Intent i = new Intent();
					CtripWebArticleActivity.this.setResult(301, i);
					CtripWebArticleActivity.this.finish();
				} else if (isSingleSignOnOrigin(url)) {
					view.postUrl(url,
							EncodingUtils.getBytes(postData, "base64"));
				} else {
					view.loadUrl(url);
				}
				return true;
			}
		};
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The loading view is hidden once a page reports full progress.
				if (newProgress == 100) {
					findViewById(R.id.loading).setVisibility(View.GONE);
				}
			}

		});
		findViewById(R.id.title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CtripWebArticleActivity.this.finish();
					}
				});
	}

	private boolean isSingleSignOnOrigin(String url) {
		Uri target = Uri.parse(url);
		Uri sso = Uri.parse(ApiPaths.ctripSingleSignOnUrl);
		return target.getHost() != null && target.getScheme() != null
				&& target.getHost().equalsIgnoreCase(sso.getHost())
				&& target.getScheme().equalsIgnoreCase(sso.getScheme());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_fuwuxieyi);
		setupWebView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// webView stays null when setupWebView returned early; pauseTimers acts on every WebView
		// in the process, not only this one.
		if (webView != null) {
			webView.pauseTimers();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.resumeTimers();
		}
	}

}
