/*
 * A WebView that loads one HTML page packaged in the app's assets. Every constructor keeps the
 * context and calls init. init sets a transparent background and software layer, registers
 * ErrorReloadClient, and loads the page. That client reloads the same page after each load error.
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

public class OB_date_OB_convert_by_Omar_Batheeb_OB extends WebView {
/**
 * Holds the context handed to the constructor. init itself reads it through getContext.
 */
Context context;
 
    public OB_date_OB_convert_by_Omar_Batheeb_OB(Context context) {
        super(context);
        this.context = context;
        init();
    }
 
    public OB_date_OB_convert_by_Omar_Batheeb_OB(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
 
    public OB_date_OB_convert_by_Omar_Batheeb_OB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
	@SuppressLint("NewApi")
	public void init() {	
    	try {
			// setLayerType is available from API 11, so both calls sit behind this check.
			// Exceptions here are swallowed and init moves on.
			if (Build.VERSION.SDK_INT >= 11) {
			    setBackgroundColor(0);
			    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {}
    	// Must precede loadUrl so that the first load's errors reach onReceivedError.
    	setWebViewClient(new ErrorReloadClient(this));	
		try {
    		if (GB.isOnline(getContext()))
    		{
    			// JavaScript is turned on only when GB.isOnline returns true. Offline or on an
    			// exception the page still loads, without it.
    			this.getSettings().setJavaScriptEnabled(true);
    	        this.loadUrl("file:///android_asset/OB_date_OB_convert_by_Jane_Doe_OB.html");
    		}
    		else
    			this.loadUrl("file:///android_asset/OB_date_OB_convert_by_Jane_Doe_OB.html");
    	}
    	catch (Exception e) {this.loadUrl("file:///android_asset/OB_date_OB_convert_by_Jane_Doe_OB.html");}
    }
 class ErrorReloadClient extends WebViewClient {
  final OB_date_OB_convert_by_Omar_Batheeb_OB webView;
  
  ErrorReloadClient(OB_date_OB_convert_by_Omar_Batheeb_OB webView) {
   this.webView = webView;
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
   // After super, the owning view is sent back to the bundled page.
   super.onReceivedError(view, errorCode, description, failingUrl);
   webView.loadUrl("file:///android_asset/OB_date_OB_convert_by_Jane_Doe_OB.html");
  }
 }
}
