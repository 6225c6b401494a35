/*
 * Methods that page scripts call in BrowserActivity's web view. Each one first checks, through
 * fromPortal, that the current page comes from the portal or from the app's assets, and otherwise
 * does nothing.
 */
package cn.com.quarelix.mingbei114;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 安卓JS方法集合
 */
class ZohuJS {
	final BrowserActivity activity;
	public ZohuJS(BrowserActivity activity){
		this.activity=activity;
	}
	/**
	 * 只响应门户自己的页面及内置错误页，其他网站的脚本调用不处理。
	 */
	private boolean fromPortal() {
		String url = this.activity.webView.getUrl();
		// Matches on the prefix of the current url. A null url, before any page has loaded, is
		// refused.
		return url != null && (url.startsWith(this.activity.getString(R.string.app_web))
				|| url.startsWith("file:///android_asset/"));
	}
	public void OpenImage(String img) {
		if (!fromPortal()) return;
		Uri uri = Uri.parse(img);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		this.activity.startActivity(intent);
	}

	public void erroNetSet() {
		if (!fromPortal()) return;
		Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		this.activity.startActivity(wifiSettingsIntent);
	}

	public void erroPageClick() {
		if (!fromPortal()) return;
		if (this.activity.webView.getUrl() != null) {
			// A remote page is reloaded. An asset page, such as the bundled error page, sends the
			// view to homeUrl instead.
			if (this.activity.webView.getUrl().indexOf("file:///") == -1) {
				this.activity.webView.reload();
			} else {
				this.activity.loadUrl(this.activity.homeUrl);
			}
		}
	}

	public void goback() {
		if (!fromPortal()) return;
		// Finishes the activity with a slide-right transition.
		this.activity.activity.finish();
		this.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	public void goapp() {
		if (!fromPortal()) return;
		this.activity.startActivity(new Intent(this.activity.activity, AppActivity.class));
	}
}
