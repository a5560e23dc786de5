package com.OB.MODS.by.Omar.Batheeb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gb.atnfas.GB;

public class OB_currency_by_Omar_Batheeb_OB extends WebView {
Context context;
 
    public OB_currency_by_Omar_Batheeb_OB(Context context) {
        super(context);
        this.context = context;
        init();
    }
 
    public OB_currency_by_Omar_Batheeb_OB(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
 
    public OB_currency_by_Omar_Batheeb_OB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
	@SuppressLint("NewApi")
	public void init() {	
    	try {
			// The check covers setLayerType, which needs API 11. If either call throws, the
			// exception is dropped and setup proceeds.
			if (Build.VERSION.SDK_INT >= 11) {
			    setBackgroundColor(0);
			    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {}
    	// Installed before any loadUrl so that errors from the first load are handled.
    	setWebViewClient(new ErrorReloadClient(this));	
		try {
    		if (GB.isOnline(getContext()))
    		{
    			// Enabling JavaScript happens only here, when GB.isOnline returns true. The page
    			// URL is the same on all three paths.
    			this.getSettings().setJavaScriptEnabled(true);
    	        this.loadUrl("file:///android_asset/OB_currency_by_jane_ob.html");
    		}
    		else
    			this.loadUrl("file:///android_asset/OB_currency_by_jane_ob.html");
    	}
    	catch (Exception e) {this.loadUrl("file:///android_asset/OB_currency_by_jane_ob.html");}
    }
 class ErrorReloadClient extends WebViewClient {
  final OB_currency_by_Omar_Batheeb_OB webView;
  
  ErrorReloadClient(OB_currency_by_Omar_Batheeb_OB webView) {
   this.webView = webView;
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
   // Runs the base error handling, then reloads the asset page into the view that created this
   // client.
   super.onReceivedError(view, errorCode, description, failingUrl);
   webView.loadUrl("file:///android_asset/OB_currency_by_jane_ob.html");
  }
 }
}
