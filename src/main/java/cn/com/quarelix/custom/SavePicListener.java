/*
 * Click handler for the picture dialog's save button. It copies the hit's extra, the image URL,
 * into webView.imageUrl before starting SavePictureTask, because the task reads only that field.
 * It then dismisses the dialog.
 */
package cn.com.quarelix.custom;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView.HitTestResult;

class SavePicListener implements OnClickListener {
	SavePicListener(MyWebView webView, HitTestResult result,AlertDialog dialog) {
		this.webView = webView;
		this.hitResult = result;
		this.dialog = dialog;
	}

	final MyWebView webView;
	private final HitTestResult hitResult;
	private final AlertDialog dialog;

	@Override
	public void onClick(View v) {
		webView.imageUrl = hitResult.getExtra();
		new SavePictureTask(webView).execute();
		dialog.dismiss();
	}
}
