/*
 * Shows the page at an intent URL in an X5WebView, with an optional toolbar title, and exposes
 * itself to the page's scripts under the name Android. The page sends JSON strings to
 * onJsCallNative, which can close the screen, broadcast a lottery event or open another instance
 * on a new URL. parseIntent must fill the URL and title fields before initToolbar and initWebView
 * read them.
 */
package com.cybetix.witty.base.webview

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.support.v7.widget.Toolbar
import android.webkit.JavascriptInterface
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.blankj.rxbus.RxBus
import com.cybetix.witty.base.R
import com.cybetix.witty.base.core.BaseAppActivity
import com.cybetix.witty.base.utils.LogUtils2
import com.cybetix.witty.base.x5.X5WebView
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebViewClient

class WebViewActivity : BaseAppActivity() {

    private var mIntentUrl: String? = null
    private var mIntentTitle: String? = null

    override fun parseIntent() {
        mIntentUrl = intent.getStringExtra("intent_url")
        mIntentTitle = intent.getStringExtra("intent_title")
    }

    override fun initLayout() {

        window.setFormat(PixelFormat.TRANSLUCENT)
        setContentView(R.layout.activity_webview)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initToolbar() {

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // The toolbar is set up with an empty title; the custom title view is filled only when one
        // was passed.
        setupToolbar(toolbar, true, "")

        if (!mIntentTitle.isNullOrEmpty()) {
            val title = findViewById<TextView>(R.id.toolbar_title)
            title.text = mIntentTitle ?: ""
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initWebView() {

        val url = mIntentUrl
        // Without a URL the web view is left unconfigured and blank.
        if (url.isNullOrEmpty()) {
            return
        }

        val webSettings = findViewById<X5WebView>(R.id.webView).settings

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            X5WebView.setWebContentsDebuggingEnabled(true)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(2)
        }

        findViewById<X5WebView>(R.id.webView).run {

            requestFocus()
            webViewClient = WebViewClient()
            webChromeClient = WebChromeClient()
            // Page scripts reach the annotated onJsCallNative through this Android object.
            addJavascriptInterface(this@WebViewActivity, "Android")
            loadUrl(url)
            LogUtils2.log("mIntentUrl------$url")
        }
    }

    /**
     * Parses the message with fastjson: type 1 with back finishes, type 2 with lottery posts an
     * empty string tagged event_lottery on RxBus, and type 3 with a non-empty url opens a new
     * instance with a fixed title; any other combination is ignored.
     */
    @JavascriptInterface
    fun onJsCallNative(message: String) {
        val jsCallNative = JSON.parseObject(message, JsCallNative::class.java)
        LogUtils2.log(jsCallNative)
        when (jsCallNative.type) {
            1 -> if (jsCallNative.back) {
                finish()
            }
            2 -> if (jsCallNative.lottery) {
                RxBus.getDefault().post("", "event_lottery")
            }
            3 -> if (!jsCallNative.url.isNullOrEmpty()) {
                startActivity(Intent(this, WebViewActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("intent_url", jsCallNative.url)
                    .putExtra("intent_title", "往期查看")
                )
            }
        }
    }
}
