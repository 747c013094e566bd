/*
 * Fills the screen Common builds with a WebView, titles it and loads the given address.
 */
package com.pelralor.realestateprojects;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the web page of the "Url" extra under the title of the "ActivityName" extra.
 */
public class ViewUrl extends Common {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup vg = (ViewGroup) findViewById(R.id.ll_data);
		// No setContentView here: ll_data and tv_scr_name must come from the layout that
		// super.onCreate sets, so this has to run after it.
		ViewGroup.inflate(this, R.layout.webview, vg);
		((TextView) findViewById(R.id.tv_scr_name)).setText(getIntent().getStringExtra("ActivityName"));
		WebView webview = (WebView) findViewById(R.id.webview);
		// Links on the page open here too, not in a browser.
		webview.setWebViewClient(new WebViewClient());
		// AccountTest's disclaimer check expects Common.root_url + "disclaimer.htm" to arrive
		// here.
		webview.loadUrl(getIntent().getStringExtra("Url"));
	}
}
