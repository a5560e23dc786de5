/*
 * A WebView that shows a remote page when GB.isOnline reports a connection and a bundled local
 * page otherwise. Each constructor runs init, which makes the view transparent and picks the
 * source. init also installs a client that swaps in the local page whenever a load reports an
 * error. JavaScript is enabled only on the online path.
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

public class WebViewAds2 extends WebView {
    Context context;

    public WebViewAds2(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public WebViewAds2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WebViewAds2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    @SuppressLint("NewApi")
    public void init() {
        try {
            // Applies only on API 11 and later; exceptions are ignored so loading still proceeds.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                setBackgroundColor(Color.TRANSPARENT);
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
        }

        setWebViewClient(new Ads2WebViewClient(this));

        try {

            // The remote address passes through GB.url before loading; any exception from the
            // check or the load falls back to the local asset.
            if (GB.isOnline(getContext())) {
                getSettings().setJavaScriptEnabled(true);
                loadUrl(GB.url("https://www.ads-host.example/wp-content/uploads/ads.html"));
            } else {
                loadUrl("file:///android_asset/GBWA.html");

            }
        } catch (Exception e) {

            loadUrl("file:///android_asset/GBWA.html");
        }
    }

    class Ads2WebViewClient extends WebViewClient {

        final WebViewAds2 webView;

        Ads2WebViewClient(WebViewAds2 webView) {
            this.webView = webView;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A failed remote load thus ends on the local page, with JavaScript still enabled if
            // the online path turned it on.
            webView.loadUrl("file:///android_asset/GBWA.html");
        }

    }
}
