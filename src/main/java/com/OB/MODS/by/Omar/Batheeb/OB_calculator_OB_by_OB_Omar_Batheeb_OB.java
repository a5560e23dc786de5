package com.OB.MODS.by.Omar.Batheeb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gb.atnfas.GB;

public class OB_calculator_OB_by_OB_Omar_Batheeb_OB extends WebView {
/**
 * Set from the constructor argument before init runs.
 */
Context context;
 
    public OB_calculator_OB_by_OB_Omar_Batheeb_OB (Context context) {
        super(context);
        this.context = context;
        init();
    }
 
    public OB_calculator_OB_by_OB_Omar_Batheeb_OB (Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
 
    public OB_calculator_OB_by_OB_Omar_Batheeb_OB (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
	@SuppressLint("NewApi")
	public void init() {	
    	try {
			// Guarded because setLayerType was added in API 11. Any exception from these two calls
			// is ignored, so init continues.
			if (Build.VERSION.SDK_INT >= 11) {
			    setBackgroundColor(0);
			    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {}
    	// Set before loading so the first load's errors already reach the reload handler.
    	setWebViewClient(new ErrorReloadClient(this));	
		try {
    		if (GB.isOnline(getContext()))
    		{
    			// JavaScript is enabled only when GB.isOnline is true. The offline branch and the
    			// catch block load the page without it.
    			this.getSettings().setJavaScriptEnabled(true);
    	        this.loadUrl("file:///android_asset/OB_calculator_OB_by_OB_Jane_Doe_OB.html");
    		}
    		else
    			this.loadUrl("file:///android_asset/OB_calculator_OB_by_OB_Jane_Doe_OB.html");
    	}
    	catch (Exception e) {this.loadUrl("file:///android_asset/OB_calculator_OB_by_OB_Jane_Doe_OB.html");}
    }
 class ErrorReloadClient extends WebViewClient {
  final OB_calculator_OB_by_OB_Omar_Batheeb_OB webView;
  
  ErrorReloadClient(OB_calculator_OB_by_OB_Omar_Batheeb_OB webView) {
   this.webView = webView;
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
   // After the base handling, the asset page is loaded again into the owning view.
   super.onReceivedError(view, errorCode, description, failingUrl);
   webView.loadUrl("file:///android_asset/OB_calculator_OB_by_OB_Jane_Doe_OB.html");
  }
 }
}
