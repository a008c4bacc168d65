package com.lj.until;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lj.common.NetworkUtils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** An 11-digit mainland mobile number starting 13-19. */
	public static boolean isValidMobile(String mobile) {
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}

	/** Standard settings of the app's web pages: JS and DOM storage on, cache used when offline. */
	public static void initWebView(WebView webView, Activity activity) {
		WebSettings s = webView.getSettings();
		s.setJavaScriptEnabled(true);
		s.setDomStorageEnabled(true);
		s.setDatabaseEnabled(true);
		s.setDefaultTextEncodingName("UTF-8");
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		s.setCacheMode(NetworkUtils.isNetworkAvailable(activity) ? WebSettings.LOAD_DEFAULT
				: WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}
}
