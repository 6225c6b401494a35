// Stand-in for the push SDK's entry point (the real SDK talks to its maker's push servers and
// is served by no registry here). It only logs the calls the app makes, so the app can run.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
	private static final String TAG = "JPushInterface";

	public static void init(Context context) {
		Log.d(TAG, "init");
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause");
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume");
	}
}
