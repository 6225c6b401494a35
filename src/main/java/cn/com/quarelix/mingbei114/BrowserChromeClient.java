/*
 * Passes WebView page events to BrowserActivity. Load progress drives the progress bar and the
 * swipe-refresh spinner, and completion also updates the back button. The page title goes to the
 * title view, and file inputs go to the activity's chooser.
 */
package cn.com.quarelix.mingbei114;

import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

public class BrowserChromeClient extends WebChromeClient {
	final BrowserActivity activity;

	public BrowserChromeClient(BrowserActivity browseractivity) {
		activity = browseractivity;
	}

	public void onProgressChanged(WebView view, int newProgress) {
		activity.webView.progressBar.setProgress(newProgress);
		// At 100 the bar hides and the spinner stops; below 100 both are shown again, which also
		// covers a new load started from a link.
		if (newProgress >= 100) {
			activity.updateBackButton();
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
		// Grants twice the storage the page requires, regardless of the current quota; for
		// example, 5 MB required gives a 10 MB quota.
		quotaUpdater.updateQuota(2L * requiredStorage);
	}

	public void onReceivedTitle(WebView view, String title) {
		activity.titleView.setText(title);
		super.onReceivedTitle(view, title);
	}

	/**
	 * 网页表单选择上传文件，选择结果经BrowserActivity.onActivityResult回传。
	 */
	public void openFileChooser(ValueCallback uploadMsg, String acceptType,
			String capture) {
		// The callback must be stored before the chooser opens, because the chosen file arrives
		// later and is delivered through it.
		activity.uploadCallback = uploadMsg;
		activity.startFileChooser();
	}

	public void onShowCustomView(View view, CustomViewCallback callback) {
	}
}
