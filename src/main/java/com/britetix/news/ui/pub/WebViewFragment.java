/*
 * Embedded version of the web page screen, hosted as a fragment. newInstance stores the title and
 * address in the arguments bundle; onCreate reads them back, and onNewBundle replaces them when
 * the fragment is reused with a new bundle. onCreateView inflates the layout, configures the
 * WebView the same way WebViewActivity does and loads the page. It then posts an EventBus message
 * tagged "show_home_bottom" with false, and onDestroyView posts the same tag with true.
 * Subscribers to that tag therefore get false while this view exists and true once it is gone.
 * Both inner clients drive the single shared progress bar.
 */
package com.britetix.news.ui.pub;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.britetix.news.R;
import com.britetix.news.base.BaseFragment;
import com.britetix.news.util.CommonUtils;
import com.britetix.news.util.Logger;
import com.britetix.news.help.EventMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 内嵌 WebView 页面
 */
public class WebViewFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = WebViewFragment.class.getSimpleName();

    /**
     * These key strings match WebViewActivity's; the URL is stored under "arg_id".
     */
    private static final String ARG_TITLE_KEY = "arg_title";
    
    private static final String ARG_URL_KEY = "arg_id";
    
    /**
     * Replaces the WebView's default user agent string entirely.
     */
    private static final String USER_AGENT = "MX_WebView";

    private WebView webView;

    private ProgressBar progressBar;
    
    private String title;
    
    private String url;

    /**
     * loadUrl opens the url argument; a null or empty one loads nothing.
     */
    public static WebViewFragment newInstance(final String title,
                final String url){
        // The arguments bundle survives the fragment being recreated, so onCreate can read title
        // and url back from it.
        WebViewFragment f = new WebViewFragment();

        Bundle args = new Bundle();
        args.putString(ARG_TITLE_KEY, title);
        args.putString(ARG_URL_KEY, url);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, title and url stay null and no page is loaded.
        Bundle arguments = getArguments();
        if(arguments != null) {
            title = arguments.getString(ARG_TITLE_KEY);
            url = arguments.getString(ARG_URL_KEY);
            Logger.d(TAG, " mTitle=" + title
                    + " mId=" + url
            );

        }
    }

    @Override
    protected void onNewBundle(Bundle newBundle) {
        super.onNewBundle(newBundle);
        Logger.d(TAG, " onNewBundle");
        // loadUrl reads these fields only from onCreateView, so a new bundle changes the shown
        // page once the view is created again.
        title = newBundle.getString(ARG_TITLE_KEY);
        url = newBundle.getString(ARG_URL_KEY);
        Logger.d(TAG, " mTitle=" + title
                + " mId=" + url
        );
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_webview, container, false);
        initViews(rootView);

        // Posted after initViews, so the WebView is already set up and loading when subscribers
        // receive false.
        EventBus.getDefault().post(new EventMessage(false,
                "show_home_bottom"));
        return rootView;
    }

    private void initViews(View rootView) {
        // rootView is kept on the fragment because loadUrl passes it to setupTitleBarWithIcon.
        this.rootView = rootView;
        webView = (WebView) rootView.findViewById(R.id.web_view);
        webView.setWebViewClient(new FragmentPageClient());
        webView.setWebChromeClient(new FragmentProgressChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUserAgentString(USER_AGENT);

        // From API 19 (KitKat) on, text autosizing is used; earlier versions use the normal layout
        // algorithm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }

        // Assigned before loadUrl, so the page clients find the bar when their callbacks run.
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);

        loadUrl();
    }

    private void loadUrl() {
        Logger.d(TAG, " mTitle=" + title
                        + " url=" + url
        );
        // The title bar is set up before the url check, so the title appears even when no page is
        // loaded.
        setupTitleBarWithIcon(rootView, true, title, false, 0, null);
        // A url that CommonUtils.isEmpty treats as empty leaves the WebView blank.
        if (!CommonUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onEnterAnimationEnd(final Bundle savedInstanceState) {
    }
    
    @Override
    public void onFragmentResult(final int requestCode, final int resultCode,
            final Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // No view id has its own case, so every click falls through to default and does nothing.
        final int id = v.getId();
        switch (id) {

            default:
                break;
        }
    }
    
    private class FragmentPageClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.i(TAG, "onPageStarted: " + url);
            // Shown again on every navigation inside the page and hidden by onPageFinished.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.i(TAG, "onPageStarted: " + url);
            progressBar.setVisibility(View.GONE);
        }
    }

    private class FragmentProgressChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress values from 0 to 100 are passed directly to the bar.
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the false posted in onCreateView, so each view lifetime sends one false
        // followed by one true.
        EventBus.getDefault().post(new EventMessage(true,
                "show_home_bottom"));
    }
}
