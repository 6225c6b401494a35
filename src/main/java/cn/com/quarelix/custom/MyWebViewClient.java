/*
 * Routes page loads for MyWebView. Special URLs go to other activities, load errors show a bundled
 * 404 page, SSL errors abort the load, and image loading is unblocked once a page finishes.
 */
package cn.com.quarelix.custom;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.quarelix.mingbei114.BrowserActivity;

public class MyWebViewClient extends WebViewClient {
	public MyWebViewClient(MyWebView webView) {
		this.webView = webView;
	}

	final MyWebView webView;

	/**
	 * Pairs with setBlockNetworkImage(true) in MyWebView.init, so the text renders first and the
	 * images are fetched after it.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		webView.getSettings().setBlockNetworkImage(false);
		super.onPageFinished(view, url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		view.stopLoading();
		view.clearView();
		view.loadUrl("file:///android_asset/404.htm");
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		handler.cancel();
	}

	/**
	 * Checked in order. mailto:, geo:, tel: and the link.asp?url and link=jump markers open in an
	 * external app. link.asp?api and link=app open a new BrowserActivity with the URL as its data.
	 * For example, "tel:123" takes the first branch. Any other URL returns false and loads in this
	 * view.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean flag = false;
		if (url.startsWith("mailto:") || url.startsWith("geo:")
				|| url.startsWith("tel:") || url.indexOf("link.asp?url") != -1
				|| url.indexOf("link=jump") != -1) {
			webView.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(url)));
			flag = true;
		} else if (url.indexOf("link.asp?api") != -1
				|| url.indexOf("link=app") != -1) {
			Intent intent = new Intent(webView.context, BrowserActivity.class);
			intent.setData(Uri.parse(url));
			webView.context.startActivity(intent);
			flag = true;
		}
		return flag;
	}
}
