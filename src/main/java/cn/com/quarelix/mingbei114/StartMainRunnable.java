/*
 * Opens MainActivity from LoadingActivity and then finishes the loading screen, so Back does not
 * return to it.
 */
package cn.com.quarelix.mingbei114;

import android.content.Intent;

class StartMainRunnable implements Runnable {
	final LoadingActivity activity;
	
	StartMainRunnable(LoadingActivity loadingactivity) {
		activity = loadingactivity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity.activity, MainActivity.class));
		activity.activity.finish();
	}

}
