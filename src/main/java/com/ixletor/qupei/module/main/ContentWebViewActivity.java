package com.ixletor.qupei.module.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixletor.base.app.BaseActivity;
import com.ixletor.qupei.R;

/**
 * A web page under the title bar: the "url" extra, titled by the optional "title" extra.
 */
public class ContentWebViewActivity extends BaseActivity {

    private WebView webView;

    public static void startActivity(Context context, String title, String url) {
        Intent intent = new Intent(context, ContentWebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_content_webview;
    }

    @Override
    protected void readIntent() {
        String title = getIntent().getStringExtra("title");
        setTitleTxt(title == null ? "" : title);
    }

    @Override
    protected void initControls(Bundle savedInstanceState) {
        webView = (WebView) findViewById(R.id.content_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // links open in this page, not in a browser
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

}
