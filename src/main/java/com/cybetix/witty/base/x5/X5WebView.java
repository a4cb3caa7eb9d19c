/*
 * Web view built on the Tencent X5 SDK that keeps link navigation inside itself and reports scroll
 * changes to an optional listener. Only the two-argument constructor stores the context, installs
 * urlOverrideClient and applies configureSettings; the other constructors skip that setup.
 */
package com.cybetix.witty.base.x5;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5WebView extends WebView {
    private Context context;

    public X5WebView(Context context) {
        super(context);
        setBackgroundColor(85621);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be set before configureSettings, which reads it for the cache path.
        this.context = context;

        // Field initializers have already run once super() returns, so urlOverrideClient is
        // non-null here.
        setWebViewClient(urlOverrideClient);
        configureSettings();
        this.getView().setClickable(true);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // Loads every requested URL inside this view
    public WebViewClient urlOverrideClient = new WebViewClient(){

        // Returns true for every url, after passing it to view.loadUrl.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    };

    public interface OnScrollChangedListener {
        void onScrolled(WebView webView, int l, int t, int oldl, int oldt);
    }

    /**
     * Null means no listener; setScrollViewListener(null) removes the current one.
     */
    private OnScrollChangedListener scrollListener = null;

    public void setScrollViewListener(OnScrollChangedListener scrollViewListener) {
        this.scrollListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Forwards all four values unchanged after the superclass call; for example, scrolling
            // down from 0 to 120 reports t=120 and oldt=0.
            scrollListener.onScrolled(this, l, t, oldl, oldt);
        }
    }

    private void configureSettings() {
        WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        // Drops that JavaScript bridge name right after JavaScript is switched on.
        removeJavascriptInterface("searchBoxJavaBridge_");
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDisplayZoomControls(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setGeolocationEnabled(true);
        // Long.MAX_VALUE means this code sets no size cap on the app cache.
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.getMixedContentMode();
        // 100 keeps page text at its unscaled size.
        settings.setTextZoom(100);
        // The cache lives in the application's cache directory.
        settings.setAppCachePath(context.getApplicationContext().getCacheDir().getAbsolutePath());
    }

}
