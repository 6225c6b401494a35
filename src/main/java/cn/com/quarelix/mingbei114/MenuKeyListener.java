package cn.com.quarelix.mingbei114;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key handler that closes BrowserActivity's menu popup on a menu key press and consumes only that
 * event; the menu key-up and all other keys return false and pass on.
 */
class MenuKeyListener implements View.OnKeyListener {
	final BrowserActivity activity;

	MenuKeyListener(BrowserActivity browseractivity) {
		activity = browseractivity;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean handled = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_MENU) {
			handled = true;
			activity.menuPopup.dismiss();
		}
		return handled;
	}
}
