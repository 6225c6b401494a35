/*
 * Confirm button handler. It opens NoUpdateActivity from the checker's context, sets the
 * application's ready flag, then dismisses the dialog. VersionCheckHandler has already stored the
 * apk URL on the application before the dialog appeared.
 */
package cn.com.quarelix.mingbei114;

import android.content.Intent;
import android.view.View;

import cn.com.quarelix.custom.ThemedDialog;

class UpdateConfirmListener implements View.OnClickListener{
	final VersionCheckHandler handler;
	private final ThemedDialog dialog;
	
	UpdateConfirmListener(VersionCheckHandler versioncheckhandler,ThemedDialog themedDialog) {
		handler = versioncheckhandler;
		dialog = themedDialog;
	}

	@Override
	public void onClick(View v) {
		handler.manager.context.startActivity(new Intent(handler.manager.context, NoUpdateActivity.class));
		handler.manager.app.setReady(true);
		dialog.dismiss();
	}
	
}
