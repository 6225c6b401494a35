/*
 * An AlertDialog subclass whose only addition is a public constructor that takes a theme resource,
 * used for the app's styled dialogs.
 */
package cn.com.quarelix.custom;

import android.app.AlertDialog;
import android.content.Context;

public class ThemedDialog extends AlertDialog {

	public ThemedDialog(Context context, int theme) {
		super(context, theme);
	}

}
