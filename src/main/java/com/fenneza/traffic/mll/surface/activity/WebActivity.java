/*
 * Screen with a header whose content is a single WebView. The page comes from the intent's "url"
 * extra and the title from its "headerName" extra.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * 网页: 显示intent中url的页面，标题为headerName
 */
public class WebActivity extends BaseHeaderActivity {
	private WebView webView;

	@Override
	public final View createContentView() {
		// webView is only assigned here, so the loadUrl in onCreate relies on super.onCreate
		// having called createContentView.
		webView = new WebView(this);
		return webView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showHeaderButton(false);
		setHeaderTitle(getIntent().getStringExtra("headerName"));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
