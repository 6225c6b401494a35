/*
 * Turns a JSON reply for the app list into rows of the shared static AppActivity.itemList, with
 * installed packages first. A reply carrying ErrorMsg only records the message. Any other reply is
 * first cached under the url, then replaces the list, and the adapter is notified after each row
 * is added. Failure, start and finish callbacks do nothing beyond printing.
 */
package cn.com.quarelix.mingbei114;

import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.com.quarelix.cache.AppUtils;

class AppListResponseHandler extends JsonHttpResponseHandler {
	private JSONArray items;
	private String errorMsg;
	final AppActivity activity;
	private final String url;
	
	AppListResponseHandler(AppActivity activity,String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onFailure(Throwable error, String content) {}

	public void onStart() {
		System.out.println("start");
	}

	public void onFinish() {}

	public void onSuccess(JSONObject response) {
		// An error reply neither touches the cache nor clears the list, so the rows already shown
		// stay.
		if (response.has("ErrorMsg")) {
			try {
				errorMsg = response.getString("ErrorMsg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// 缓存数据
			AppUtils.saveCache(url, response + "");
			// 清空列表
			AppActivity.itemList.clear();
			try {
				// A missing List key, or a missing field in an item, throws JSONException. That
				// stops the pass and leaves in place the rows added so far.
				items = response.getJSONArray("List");
				// 过滤出已安装的项目
				for (int i = 0; i < items.length(); i++) {
					final JSONObject item = items.getJSONObject(i);
					if (AppUtils.isAppInstalled(activity.activity,item.getString("package"))) {
						HashMap<String, String> listItem = new HashMap<String, String>();
						listItem.put("ItemPackage", item.getString("package"));
						listItem.put("ItemDownUrl", item.getString("downurl"));
						listItem.put("ItemName", item.getString("Name"));
						listItem.put("ItemIntro", item.getString("Intro"));
						listItem.put("ItemPic", item.getString("Picture"));
						AppActivity.itemList.add(listItem);
						activity.adapter.notifyDataSetChanged();
					}
				}
				// 过滤其余项目
				for (int i = 0; i < items.length(); i++) {
					final JSONObject item = items.getJSONObject(i);
					if (!AppUtils.isAppInstalled(activity.activity,item.getString("package"))) {
						HashMap<String, String> listItem = new HashMap<String, String>();
						listItem.put("ItemPackage", item.getString("package"));
						listItem.put("ItemDownUrl", item.getString("downurl"));
						listItem.put("ItemName", item.getString("Name"));
						listItem.put("ItemIntro", item.getString("Intro"));
						listItem.put("ItemPic", item.getString("Picture"));
						AppActivity.itemList.add(listItem);
						activity.adapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
