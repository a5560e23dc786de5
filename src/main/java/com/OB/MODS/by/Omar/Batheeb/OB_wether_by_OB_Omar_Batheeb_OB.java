package com.OB.MODS.by.Omar.Batheeb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gb.atnfas.GB;

public class OB_wether_by_OB_Omar_Batheeb_OB extends WebView {
Context context;
 
    public OB_wether_by_OB_Omar_Batheeb_OB(Context context) {
        super(context);
        this.context = context;
        init();
    }
 
    public OB_wether_by_OB_Omar_Batheeb_OB(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
 
    public OB_wether_by_OB_Omar_Batheeb_OB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
	@SuppressLint("NewApi")
	public void init() {	
    	try {
			// The API 11 check covers setLayerType. Any exception from these calls is ignored so
			// the client and page load still happen.
			if (Build.VERSION.SDK_INT >= 11) {
			    setBackgroundColor(0);
			    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {}
    	// Attached before loading so errors in the initial load already cause a reload.
    	setWebViewClient(new ErrorReloadClient(this));	
		try {
    		if (GB.isOnline(getContext()))
    		{
    			// Only when GB.isOnline returns true is JavaScript enabled. Both other paths load
    			// the identical URL without enabling it.
    			this.getSettings().setJavaScriptEnabled(true);
    	        this.loadUrl("file:///android_asset/OB_wether_by_ob_jane.html");
    		}
    		else
    			this.loadUrl("file:///android_asset/OB_wether_by_ob_jane.html");
    	}
    	catch (Exception e) {this.loadUrl("file:///android_asset/OB_wether_by_ob_jane.html");}
    }
 class ErrorReloadClient extends WebViewClient {
  final OB_wether_by_OB_Omar_Batheeb_OB webView;
  
  ErrorReloadClient(OB_wether_by_OB_Omar_Batheeb_OB webView) {
   this.webView = webView;
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
   // Calls the base handler first, then reloads the asset page into the outer view passed in by
   // init.
   super.onReceivedError(view, errorCode, description, failingUrl);
   webView.loadUrl("file:///android_asset/OB_wether_by_ob_jane.html");
  }
 }
}
