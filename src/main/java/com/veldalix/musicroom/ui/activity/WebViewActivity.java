/*
 * Shows a web page whose address arrives as the intent's "url" extra, in a WebView with JavaScript
 * enabled and mixed content blocked. initData reads the address and sets up the WebView, which
 * loads it as its final step. The back button closes the screen, and no presenter is used.
 */
package com.veldalix.musicroom.ui.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldalix.musicroom.R;
import com.veldalix.musicroom.base.BasePresenter;
import com.veldalix.musicroom.base.BaseMvpActivity;

public class WebViewActivity extends BaseMvpActivity {

    @BindView(R.id.webView)
    WebView webView;

    String url;
    String title;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
    }

    /**
     * The binder routes back-button taps here. The switch has a single case, so any other id does
     * nothing.
     */
    @OnClick({R.id.img_back})
    public void bindClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        url = getIntent().getStringExtra("url");
        initWebView();
    }


    @Override
    protected void initEvent() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // Returns null because this screen has no presenter.
        return null;
    }

    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String ua = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(ua);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Stops an HTTPS page loading HTTP content; the setting only exists from Lollipop on.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Overlay scrollbars are drawn over the content and take no layout space.
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        //设置如可以获取焦点，如可以获取焦点，h5页面输入框的焦点才可以被选中
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the WebView still scrolls and
                // handles clicks after taking focus.
                webView.requestFocus();
                return false;
            }
        });
        //设置客户端
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each override only defers to the default. Setting a client at all keeps link
                // navigation inside this WebView instead of handing it to another app.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        // Loading comes last, after every setting and the client are in place.
        webView.loadUrl(url);
    }


}
