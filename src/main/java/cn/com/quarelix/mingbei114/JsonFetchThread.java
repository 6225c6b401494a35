/*
 * Off the main thread, loads the cached bytes for the url and parses them as JSON into
 * activity.jsonData. It then posts a message carrying the url, which AppListHandler answers on the
 * handler's thread.
 */
package cn.com.quarelix.mingbei114;

import org.json.JSONObject;

import cn.com.quarelix.cache.FileCache;
import cn.com.quarelix.cache.StreamUtils;

/**
 * 读取url对应的缓存列表，交给AppListHandler显示；无缓存时不发消息。
 */
class JsonFetchThread extends Thread {
	final AppActivity activity;
	private final String url;

	JsonFetchThread(AppActivity appactivity, String url) {
		activity = appactivity;
		this.url = url;
	}

	@Override
	public void run() {
		byte[] data = FileCache.load(url);
		if (data == null) {
			return;
		}
		try {
			// If the cached data cannot be parsed, the error is printed and no message is sent.
			activity.jsonData = new JSONObject(StreamUtils.bytesToString(data));
			activity.handler.sendMessage(activity.handler.obtainMessage(0, url));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
