/*
 * A WebView that displays a single packaged HTML page from the app's assets. Every constructor
 * runs init. init makes the background transparent, switches to software rendering, registers
 * ErrorReloadClient and loads the page. The client reloads that page whenever a load reports an
 * error.
 */
package com.OB.MODS.by.Omar.Batheeb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gb.atnfas.GB;

public class OB_age_by_OB_Omar_Batheeb_OB extends WebView {
Context context;
 
    public OB_age_by_OB_Omar_Batheeb_OB (Context context) {
        super(context);
        this.context = context;
        init();
    }
 
    public OB_age_by_OB_Omar_Batheeb_OB (Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
 
    public OB_age_by_OB_Omar_Batheeb_OB (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
	@SuppressLint("NewApi")
	public void init() {	
    	try {
			// Color value 0 is fully transparent. The layer call needs API 11, hence the guard,
			// and a failure in either is swallowed so setup goes on.
			if (Build.VERSION.SDK_INT >= 11) {
			    setBackgroundColor(0);
			    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {}
    	// Registered before the first loadUrl so a failing initial load is caught too.
    	setWebViewClient(new ErrorReloadClient(this));	
		try {
    		if (GB.isOnline(getContext()))
    		{
    			// Only this branch enables JavaScript. Every path loads the same asset URL.
    			this.getSettings().setJavaScriptEnabled(true);
    	        this.loadUrl("file:///android_asset/OB_age_by_jane_ob.html");
    		}
    		else
    			this.loadUrl("file:///android_asset/OB_age_by_jane_ob.html");
    	}
    	catch (Exception e) {this.loadUrl("file:///android_asset/OB_age_by_jane_ob.html");}
    }
 class ErrorReloadClient extends WebViewClient {
  final OB_age_by_OB_Omar_Batheeb_OB webView;
  
  ErrorReloadClient(OB_age_by_OB_Omar_Batheeb_OB webView) {
   this.webView = webView;
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
   // Calls super, then reloads the asset page into the outer view, which init passed in as this.
   super.onReceivedError(view, errorCode, description, failingUrl);
   webView.loadUrl("file:///android_asset/OB_age_by_jane_ob.html");
  }
 }
}
