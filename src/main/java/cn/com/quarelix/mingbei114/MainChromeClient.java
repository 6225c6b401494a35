/*
 * Passes WebView page events to MainActivity. Progress updates the bar, the back visibility and
 * the swipe-refresh spinner, and the page title goes to the title view.
 */
package cn.com.quarelix.mingbei114;

import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

public class MainChromeClient extends WebChromeClient {
	final MainActivity activity;

	public MainChromeClient(MainActivity mainactivity) {
		activity = mainactivity;
	}

	public void onProgressChanged(WebView view, int newProgress) {
		Log.e(activity.logTag, "onProgressChanged");
		activity.webView.progressBar.setProgress(newProgress);
		// Back visibility is refreshed on every progress step, including the final one, not only
		// when loading completes.
		activity.updateBackVisibility();
		// At 100 the bar hides and the spinner stops; below 100 both are turned on again if they
		// are off.
		if (newProgress >= 100) {
			activity.webView.progressBar.setVisibility(View.GONE);
			activity.swipeRefresh.setRefreshing(false);
		} else {
			if (!activity.swipeRefresh.isRefreshing())
				activity.swipeRefresh.setRefreshing(true);
			if (activity.webView.progressBar.getVisibility() == View.GONE) {
				activity.webView.progressBar.setVisibility(View.VISIBLE);
			}
		}
		super.onProgressChanged(view, newProgress);
	}

	public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
			WebStorage.QuotaUpdater quotaUpdater) {
		// Grants twice the required storage, so 5 MB required gives a 10 MB quota.
		quotaUpdater.updateQuota(2L * requiredStorage);
	}

	public void onReceivedTitle(WebView view, String title) {
		activity.titleView.setText(title);
		super.onReceivedTitle(view, title);
	}

	/**
	 * Empty override, so requests for a full-screen custom view are ignored and the callback is
	 * never invoked.
	 */
	public void onShowCustomView(View view, CustomViewCallback callback) {
	}
}
