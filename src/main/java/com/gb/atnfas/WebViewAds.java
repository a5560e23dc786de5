/*
 * A WebView that shows a bundled local page. Every constructor runs init, which makes the view
 * transparent and loads that asset. An inner client reloads the same asset whenever a page load
 * reports an error. When GB.isOnline reports a connection, JavaScript is enabled first; otherwise
 * the page loads without it.
 */
package com.gb.atnfas;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewAds extends WebView {
    Context context;

    public WebViewAds(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WebViewAds(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WebViewAds(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    @SuppressLint("NewApi")
    public void init() {
        try {
            // Transparent background and software rendering apply only on API 11 and later; any
            // exception here is ignored so the page still loads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                setBackgroundColor(Color.TRANSPARENT);
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
        }

        setWebViewClient(new AdsWebViewClient(this));

        // Each branch, and the exception path, loads the same asset, so a failing isOnline check
        // only leaves JavaScript off.
        try {
            if (GB.isOnline(getContext())) {
                getSettings().setJavaScriptEnabled(true);
                loadUrl("file:///android_asset/zkker.html");
            } else {
                loadUrl("file:///android_asset/zkker.html");

            }
        } catch (Exception e2) {
            loadUrl("file:///android_asset/zkker.html");
        }
    }

    class AdsWebViewClient extends WebViewClient {

        final WebViewAds webView;

        AdsWebViewClient(WebViewAds webView) {
            this.webView = webView;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Replaces the failed page with the bundled asset.
            webView.loadUrl("file:///android_asset/zkker.html");
        }

    }
}
