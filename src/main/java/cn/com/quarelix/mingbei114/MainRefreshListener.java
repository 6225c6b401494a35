/*
 * Pull-to-refresh handler for MainActivity. A page loaded from a file URL is replaced by homeUrl
 * through openUrl, any other page is reloaded, and nothing happens while no page is loaded.
 */
package cn.com.quarelix.mingbei114;

import android.support.v4.widget.SwipeRefreshLayout;

class MainRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final MainActivity activity;
	
	MainRefreshListener(MainActivity mainactivity) {
		activity = mainactivity;
	}

	@Override
	public void onRefresh() {
		if (activity.webView.getUrl() != null) {
			if (activity.webView.getUrl().indexOf("file:///") == -1) {
				activity.webView.reload();
			} else {
				activity.openUrl(activity.homeUrl);
			}

		}
	}

}
