/*
 * A WebView that displays one HTML page bundled in the app's assets, drawn over a transparent
 * background. Each constructor stores the context and runs init. init configures the layer,
 * registers ErrorReloadClient, and loads the page. The client reloads the same page whenever a
 * load error is reported.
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

public class OB_x_o_ob_game_OB_by_OB_Omar_Batheeb_OB extends WebView {
/**
 * Set from each constructor's argument before init is called.
 */
Context context;
 
    public OB_x_o_ob_game_OB_by_OB_Omar_Batheeb_OB(Context context) {
        super(context);
        this.context = context;
        init();
    }
 
    public OB_x_o_ob_game_OB_by_OB_Omar_Batheeb_OB(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
 
    public OB_x_o_ob_game_OB_by_OB_Omar_Batheeb_OB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }
	@SuppressLint("NewApi")
	public void init() {	
    	try {
			// Needs API 11 for setLayerType, hence the guard. An exception from either call is
			// caught and ignored so setup continues.
			if (Build.VERSION.SDK_INT >= 11) {
			    setBackgroundColor(0);
			    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {}
    	// Registered before loadUrl so the first load is covered by the reload handler.
    	setWebViewClient(new ErrorReloadClient(this));	
		try {
    		if (GB.isOnline(getContext()))
    		{
    			// JavaScript is enabled only on this branch, when GB.isOnline is true. The else
    			// and catch paths load the same page without it.
    			this.getSettings().setJavaScriptEnabled(true);
    	        this.loadUrl("file:///android_asset/OB_x_o_OB_game_by_Jane_Doe_OB.html");
    		}
    		else
    			this.loadUrl("file:///android_asset/OB_x_o_OB_game_by_Jane_Doe_OB.html");
    	}
    	catch (Exception e) {this.loadUrl("file:///android_asset/OB_x_o_OB_game_by_Jane_Doe_OB.html");}
    }
 class ErrorReloadClient extends WebViewClient {
  final OB_x_o_ob_game_OB_by_OB_Omar_Batheeb_OB webView;
  
  ErrorReloadClient(OB_x_o_ob_game_OB_by_OB_Omar_Batheeb_OB webView) {
   this.webView = webView;
  }

  @Override
  public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
   // Base handling runs first, then the owning view loads the asset page again.
   super.onReceivedError(view, errorCode, description, failingUrl);
   webView.loadUrl("file:///android_asset/OB_x_o_OB_game_by_Jane_Doe_OB.html");
  }
 }
}
