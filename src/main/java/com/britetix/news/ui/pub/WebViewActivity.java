/*
 * Shows one web page full screen in a WebView, with the title and address passed as intent extras
 * by the static start helper. onCreate hides the action bar and inflates the layout. initViews
 * then reads the extras, sets up the title bar and configures the WebView: JavaScript on, no
 * cache, a fixed user agent, and a layout algorithm chosen by API level. It then loads the
 * address. The two inner clients share the progress bar field: the page client shows it when
 * loading starts and hides it when loading ends, and the chrome client updates its value as the
 * page loads.
 */
package com.britetix.news.ui.pub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.britetix.news.R;
import com.britetix.news.base.BaseActivity;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.Logger;

/**
 * 
 * WebView 页面
 * 
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Replaces the WebView's default user agent string entirely, so pages receive only this value.
     */
    private static final String USER_AGENT = "MX_WebView";

    public static final String TAG = WebViewActivity.class.getSimpleName();

    private static final String ARG_TITLE_KEY = "arg_title";
    
    /**
     * Despite the "arg_id" text, this key carries the page URL. WebViewFragment uses the same key
     * strings.
     */
    private static final String ARG_URL_KEY = "arg_id";

    private WebView webView;

    private ProgressBar progressBar;

    private String title;

    private String url;

    /**
     * @param activity    上下文
     * @param title       页面名称
     * @param url         页面地址
     */
    public static void start(final Activity activity, final String title, final String url) {
        // A null activity starts nothing and reports nothing. The null options bundle means no
        // transition options are applied.
        if (activity != null) {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra(ARG_TITLE_KEY, title);
            intent.putExtra(ARG_URL_KEY, url);
            ActivityCompat.startActivity(activity, intent, null);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.fragment_webview);
        initViews();
    }

    private void initViews() {
        // Missing extras leave title and url null. A null url then loads no page.
        title = getIntent().getStringExtra(ARG_TITLE_KEY);
        url = getIntent().getStringExtra(ARG_URL_KEY);
        
        setupTitleBar(findViewById(R.id.titlebar), true, title);
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUserAgentString(USER_AGENT);
        // From API 19 (KitKat) on, text autosizing is used; earlier versions fall back to the
        // normal layout algorithm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
       
        // The field is set before loadUrl, so it is ready when the page clients' callbacks use it.
        progressBar = (ProgressBar) findViewById(R.id.progress);
        loadUrl();
    }



    private void loadUrl() {
        Logger.d(TAG, " mTitle=" + title
                        + " url=" + url
        );
        // The page loads only when CommonUtils.isEmpty reports the url as non-empty. Otherwise the
        // WebView stays blank, while the title bar still shows.
        if (!CommonUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Clicks are ignored; this method has no body.
     */
    @Override
    public void onClick(View v) {
    }
    
    private class PageClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.i(TAG, "onPageStarted: " + url);
            // Shown again on every navigation, including links followed inside the page, and
            // hidden by onPageFinished.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.i(TAG, "onPageStarted: " + url);
            progressBar.setVisibility(View.GONE);
        }
    }

    private class ProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebChromeClient reports progress from 0 to 100, which is passed straight through and
            // matches a bar whose max is 100.
            progressBar.setProgress(newProgress);
        }
    }
}
