/*
 * Click handler that only dismisses the dialog it was built with; the download dialog uses it for
 * its second button.
 */
package cn.com.quarelix.custom;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

class DismissListener implements OnClickListener {
	DismissListener(MyWebView webView,AlertDialog dialog) {
		this.webView = webView;
		this.dialog = dialog;
	}

	final MyWebView webView;
	private final AlertDialog dialog;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
