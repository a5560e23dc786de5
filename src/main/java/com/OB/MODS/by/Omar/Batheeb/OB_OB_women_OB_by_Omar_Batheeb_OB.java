package com.OB.MODS.by.Omar.Batheeb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gb.atnfas.GB;

public class OB_OB_women_OB_by_Omar_Batheeb_OB extends WebView {
Context context;
 
    public OB_OB_women_OB_by_Omar_Batheeb_OB(Context context) {
        super(context);
        this.context = context;
        init();
    }
 
    public OB_OB_women_OB_by_Omar_Batheeb_OB(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
 
    public OB_OB_women_OB_by_Omar_Batheeb_OB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
	@SuppressLint("NewApi")
	public void init() {	
    	try {
			// setLayerType only exists from API 11 on, so it sits behind this check. An exception
			// here is ignored, so the error client and page load still run.
			if (Build.VERSION.SDK_INT >= 11) {
			    setBackgroundColor(0);
			    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {}
    	// The client is installed before loadUrl so that an error in the very first load already
    	// triggers the reload.
    	setWebViewClient(new ErrorReloadClient(this));	
		try {
    		if (GB.isOnline(getContext()))
    		{
    			// JavaScript is turned on only when GB.isOnline returns true. The offline and
    			// exception paths load the same page without enabling it.
    			this.getSettings().setJavaScriptEnabled(true);
    	        this.loadUrl("file:///android_asset/OB_OB_women_OB_by_Jane_Doe_OB.html");
    		}
    		else
    			this.loadUrl("file:///android_asset/OB_OB_women_OB_by_Jane_Doe_OB.html");
    	}
    	catch (Exception e) {this.loadUrl("file:///android_asset/OB_OB_women_OB_by_Jane_Doe_OB.html");}
    }
 class ErrorReloadClient extends WebViewClient {
  final OB_OB_women_OB_by_Omar_Batheeb_OB webView;
  
  ErrorReloadClient(OB_OB_women_OB_by_Omar_Batheeb_OB webView) {
   this.webView = webView;
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
   // Lets the base class handle the error first, then points the owning view back at the asset
   // page.
   super.onReceivedError(view, errorCode, description, failingUrl);
   webView.loadUrl("file:///android_asset/OB_OB_women_OB_by_Jane_Doe_OB.html");
  }
 }
}
