/*
 * Pull-to-refresh handler for BrowserActivity. A page loaded from a file URL is replaced by
 * homeUrl through loadUrl, any other page is reloaded, and nothing happens while no page is
 * loaded.
 */
package cn.com.quarelix.mingbei114;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final BrowserActivity activity;
	
	RefreshListener(BrowserActivity browseractivity) {
		activity = browseractivity;
	}

	@Override
	public void onRefresh() {
		if (activity.webView.getUrl() != null) {
			if (activity.webView.getUrl().indexOf("file:///") == -1) {
				activity.webView.reload();
			} else {
				activity.loadUrl(activity.homeUrl);
			}

		}
	}

}
