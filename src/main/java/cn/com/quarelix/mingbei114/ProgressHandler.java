/*
 * Shows download progress in NoUpdateActivity's status text, taking the percent from the message's
 * what code; for example, what 42 shows 当前进度 ： 42%.
 */
package cn.com.quarelix.mingbei114;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler{
	final NoUpdateActivity activity;
	
	ProgressHandler(NoUpdateActivity noupdateactivity) {
		activity = noupdateactivity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.statusText.setText("当前进度 ： " + msg.what + "%");
	}
}
