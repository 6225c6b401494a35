/*
 * Touch handler that dismisses BrowserActivity's menu popup on a touch outside it; it always
 * returns false, so every touch still gets default handling.
 */
package cn.com.quarelix.mingbei114;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {
	final BrowserActivity activity;
	
	DismissTouchListener(BrowserActivity browseractivity) {
		activity = browseractivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
			activity.menuPopup.dismiss();
		return false;
	}
}
