package com.velvinex.earuser;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页: the page of extra "url" under the title of extra "title". Links open in the same view and
 * back goes through the page's history first.
 */
public class WebviewActivity extends BaseNewActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mWebView = findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        loadPage(getIntent());
    }

    /**
     * Starts with CLEAR_TOP | SINGLE_TOP reach a running instance here; the new url replaces the
     * page.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadPage(intent);
    }

    private void loadPage(Intent intent) {
        initTopBar(intent.getStringExtra("title"));
        mWebView.loadUrl(intent.getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
