/*
 * Opens its stored URL with an ACTION_VIEW intent through the web view's context, then closes the
 * dialog; the download dialog uses it.
 */
package cn.com.quarelix.custom;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

class OpenLinkListener implements OnClickListener {
	OpenLinkListener(MyWebView webView,String url,AlertDialog dialog) {
		this.webView = webView;
		this.url = url;
		this.dialog = dialog;
	}

	final MyWebView webView;
	private final String url;
	private final AlertDialog dialog;

	@Override
	public void onClick(View v) {
		webView.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		dialog.dismiss();
	}
}
