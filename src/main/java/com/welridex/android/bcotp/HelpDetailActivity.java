/*
 * Shows the help page in a WebView with JavaScript enabled and the cache cleared before loading.
 * Links on the help page's own host over https stay in the view, and every other link goes to
 * ContextUtil.browse. Back moves through the WebView history first, and the app cache directory is
 * emptied when the screen is destroyed.
 */
package com.welridex.android.bcotp;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

public class HelpDetailActivity extends AbsOtpActivity {

	private static final String HELP_URL = "https://www.help-site.example/help.html";

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setScreen(R.string.title_help_detail, R.layout.view_help_detail, true);

		mWebView = (WebView)findViewById(R.id.webview);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.clearCache(true);
		mWebView.loadUrl(HELP_URL);

		mWebView.setWebViewClient(new HelpDetailWebViewClient());

	}


	private class HelpDetailWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Uri uri = Uri.parse(url);
			String helpHost = Uri.parse(HELP_URL).getHost();
			// Example: an https link to the help host loads in this view, while an http link to
			// the same host, or any other host, opens through ContextUtil.browse.
			if("https".equalsIgnoreCase(uri.getScheme())
					&& helpHost != null
					&& helpHost.equalsIgnoreCase(uri.getHost())) {
				view.loadUrl(url);
				return true;
			}
			mContextUtil.browse(HelpDetailActivity.this, url);
			// Both branches return true, so the WebView never follows a link on its own.
			return true;
		}

	}

	private void clearCache(File folder){

		// A null folder means start at the app cache directory; recursion deletes files but leaves
		// the directories themselves.
		if(folder == null) folder = getCacheDir();
		if(folder == null) return;

		File[] contents = folder.listFiles();

		try{

			// If listFiles returns null, the loop throws inside the try and the catch ignores it,
			// so that folder is skipped.
			for(int i = 0; i < contents.length; i++){

				if(contents[i].isDirectory()) clearCache(contents[i]);
				else contents[i].delete();

			}
		}catch(Exception e){ }

	}

	@Override
	protected void onDestroy(){

		clearCache(null);

		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes through the page history first and leaves the screen only once no earlier page
		// remains.
		if((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}


}
