/*
 * Touch handler that dismisses MainActivity's menu popup on a touch outside it; it returns false,
 * so the touch still reaches default handling.
 */
package cn.com.quarelix.mingbei114;

import android.view.MotionEvent;
import android.view.View;

class MainDismissTouchListener implements View.OnTouchListener {
	final MainActivity activity;
	
	MainDismissTouchListener(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
			activity.menuPopup.dismiss();
		return false;
	}
}
