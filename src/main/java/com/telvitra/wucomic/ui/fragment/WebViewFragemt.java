/*
 * Shows a web page inside the toolbar base fragment: it loads the "url" argument, or a fixed
 * inline HTML notice when that argument is null or empty. initView inflates the layout once and
 * keeps it in mRootView. initWebView then turns on JavaScript and media autoplay, drives a
 * progress bar from page-load progress, and maps the back key to browsing history. A back key
 * press sends a message to the handler, which calls goBack. The pause, resume and destroy
 * callbacks are passed on to the WebView, so nothing may touch webview after onDestroy.
 */
package com.telvitra.wucomic.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.telvitra.wucomic.R;
import com.telvitra.wucomic.ui.fragment.base.BaseToolBarFragment;

public class WebViewFragemt extends BaseToolBarFragment {
    private String url;
    WebView webview;
    protected View mRootView;
    private ProgressBar progress;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        url = getArguments().getString("url");
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Because of the cached root view, a second call returns the same view without inflating
        // again or reloading the page.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_webview, null);
            progress = mRootView.findViewById(R.id.progress_web);
            initWebView();
        }
        return mRootView;
    }

    @Override
    public void initData(Bundle bundle) {

    }

    @Override
    public void onClick(View v) {

    }


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            if (msg.what == 1) {

                webview.goBack(); // goBack()表示返回WebView的上一页面

            }

        }

    };

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        webview = mRootView.findViewById(R.id.web_content);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);

        // setMediaPlaybackRequiresUserGesture exists only from API 17, so older devices skip it
        // and keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }

        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A value of 100 means the load is done and hides the bar. Any other value, for
                // example 40, shows the bar at 40.
                if (newProgress == 100) {
                    progress.setVisibility(View.GONE);
                } else {
                    progress.setVisibility(View.VISIBLE);
                    progress.setProgress(newProgress);
                }
            }
        });

        if (!TextUtils.isEmpty(url)) {
            webview.loadUrl(url);
        } else {
            String html = "<p>本站所有漫画均来自于互联网，由站长辛苦编辑，</p>"
                    + " <p>仅提供给漫画爱好者研究。</p>"
                    + " <p>如在漫画观看中您觉得某部漫画作品有侵犯到您的权益，</p>"
                    + " <p>请立即联系本站删除，</p>"
                    + " <p>本APP不负任何相关责任。 </p>"
                    + " <p>COPYRIGHT © 2018</p>"
                    + " <p>客服QQ: 1000000000</p>";
            // The encoding argument is null, so the charset comes from the MIME type string.
            webview.loadData(html, "text/html; charset=UTF-8", null);
        }


        webview.setOnKeyListener(new View.OnKeyListener() {

            @Override

            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // The back key is consumed only while the WebView has history. Otherwise returning
                // false lets the host handle back as usual. Only the key-down goes back a page.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        handler.sendEmptyMessage(1);
                    }

                    return true;

                }

                return false;

            }

        });


    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause and onResume exist only from API 11, hence the version check here and in
        // onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webview.onResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This fragment's WebView must not be used after this.
        webview.destroy();
    }

    /**
     * "title" is read by BaseToolBarFragment and "url" by this class's onAttach, so both keys must
     * match those reads.
     */
    public static WebViewFragemt newInstance(String title, String url) {
        WebViewFragemt frag = new WebViewFragemt();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("url", url);
        frag.setArguments(args);

        return frag;
    }
}
