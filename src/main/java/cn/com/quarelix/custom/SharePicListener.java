/*
 * Click handler for the picture dialog's share button: passes the hit's extra, the image URL, to
 * MyWebView.share, then dismisses the dialog.
 */
package cn.com.quarelix.custom;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView.HitTestResult;

class SharePicListener implements OnClickListener {
	SharePicListener(MyWebView webView, HitTestResult result,AlertDialog dialog) {
		this.webView = webView;
		this.hitResult = result;
		this.dialog = dialog;
	}

	final MyWebView webView;
	private final HitTestResult hitResult;
	private final AlertDialog dialog;

	@Override
	public void onClick(View v) {
		webView.share(hitResult.getExtra());
		dialog.dismiss();
	}
}
