package cn.com.quarelix.mingbei114;

/**
 * Runnable that calls MainActivity.checkDailyUpdate, so the check can be posted or delayed.
 */
class MainRunnable implements Runnable {
	final MainActivity activity;

	MainRunnable(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public void run() {
		activity.checkDailyUpdate();
	}

}
