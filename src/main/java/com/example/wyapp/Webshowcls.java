/*
 * Loads the url extra into a WebView. A plain WebViewClient keeps link navigation inside this view
 * instead of handing it to a browser app.
 */
package com.example.wyapp;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** 显示文章：在 WebView 中打开传入的网址 url */
public class Webshowcls extends Activity {
	private WebView web;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webshow);
		web = (WebView) findViewById(R.id.web_view);
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(getIntent().getExtras().getString("url"));
	}
}
