/*
 * Close button handler for the update dialog; it only dismisses the dialog and leaves the
 * application's ready flag and apk URL as they were.
 */
package cn.com.quarelix.mingbei114;

import android.view.View;

import cn.com.quarelix.custom.ThemedDialog;

class UpdateCloseListener implements android.view.View.OnClickListener {
	final VersionCheckHandler handler;
	private final ThemedDialog dialog;
	
	UpdateCloseListener(VersionCheckHandler versioncheckhandler,ThemedDialog themedDialog) {
		handler = versioncheckhandler;
		dialog = themedDialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

}
