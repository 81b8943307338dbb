/*
 * Shows a web page whose relative path arrives in the "url" intent extra, loaded from the base
 * address held in the usermyurl preference. Caching is cleared and disabled, so each visit fetches
 * the page fresh. Links open inside the same WebView, and pages with SSL errors are cancelled. The
 * loading view is hidden once progress reaches 100. WebView timers are paused and resumed with the
 * activity.
 */
package com.minetia.part_activiy;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.prefs.PrefsUtil;
import com.minetia.shunyu.R;
import com.tellevan.baseui.BaseActivity;

public class VcardWebArticleActivity extends BaseActivity {

    WebViewClient webViewClient;
    WebView webView;
    /**
     * Relative page path from the intent. If the extra is missing it becomes null, and string
     * concatenation then puts the text "null" into the address.
     */
    String url="";

    public void setupWebView(){
        ((TextView) findViewById(R.id.title_title)).setText(getResources().getString(R.string.title_vcard));
        url=getIntent().getStringExtra("url");
        findViewById(R.id.loading).setVisibility(View.VISIBLE);
        findViewById(R.id.title_item).setVisibility(View.VISIBLE);
        webView=(WebView) findViewById(R.id.webView);
        webView.requestFocusFromTouch();
        // Together with LOAD_NO_CACHE below, this means no earlier copy of the page is ever shown.
        webView.clearCache(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setSaveFormData(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setAllowFileAccess(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Both onReceivedError overrides are empty, so load errors show no message, and the
        // loading view is hidden only by the progress callback.
        webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);  // 在当前的webview中跳转到新的url
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() stops the load, so a page with a certificate error is not shown.
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }
        };
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress 100 means the page finished loading; the indicator is never shown again
                // afterwards.
                if (progress == 100) {
                    findViewById(R.id.loading).setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Full address is the preference base + "/" + the relative path.
        webView.loadUrl(PrefsUtil.getString("usermyurl")+"/"+url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_fuwuxieyi);
        setupWebView();
    }

    @Override
    public void things(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates to the base class; the back key does not step back through WebView
        // history.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            // pauseTimers pauses JavaScript and layout timers for every WebView in the process,
            // not only this one, so resumeTimers must be called in onResume.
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
