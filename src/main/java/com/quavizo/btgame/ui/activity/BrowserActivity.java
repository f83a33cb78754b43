/*
 * Loads the URL passed in the url extra into a WebView and copies each page title onto the title
 * bar. newInstance starts the screen with that extra; bindView sets up the WebView, back presses
 * walk its history before leaving, and the WebView is destroyed with the activity.
 */
package com.quavizo.btgame.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavizo.btgame.R;
import com.quavizo.btgame.base.BaseActivity;
import com.quavizo.btgame.base.BasePresenter;

/**
 * Shows a web page in a WebView under the title bar; the bar shows the page title.
 */
public class BrowserActivity extends BaseActivity {

    private String url;

    private WebView mWebView;

    /**
     * Started from an Activity, so no new-task flag is added; a null url leaves the page blank.
     */
    public static void newInstance(Activity activity, String url) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    public void getIntentValue() {
        url = getIntent().getStringExtra("url");
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_browser;
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void bindView(Bundle savedInstanceState) {
        initActionBackBarAndTitle("");
        mWebView = (WebView) findViewById(R.id.webView);
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage (localStorage) are enabled so script-driven pages run.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this WebView rather than in another browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Runs whenever a page reports a title, so the bar follows navigation inside the
                // WebView.
                setTitle(title);
            }
        });
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the page history first.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Frees the WebView; mWebView is null only if bindView never ran.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
