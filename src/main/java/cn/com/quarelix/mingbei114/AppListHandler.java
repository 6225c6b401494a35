/*
 * Replays the JSON that JsonFetchThread stored in activity.jsonData through the same success path
 * as a network reply. Cached lists and live lists are therefore built the same way.
 */
package cn.com.quarelix.mingbei114;

import android.os.Handler;
import android.os.Message;

/**
 * 用缓存的列表数据填充APP列表，msg.obj为列表的url。
 */
class AppListHandler extends Handler {
	final AppActivity activity;

	AppListHandler(AppActivity appactivity) {
		activity = appactivity;
	}

	@Override
	public void handleMessage(Message msg) {
		new AppListResponseHandler(activity, (String) msg.obj).onSuccess(activity.jsonData);
	}
}
