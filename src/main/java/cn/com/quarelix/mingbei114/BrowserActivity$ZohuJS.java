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
	public void OpenImage(String img) {
		Uri uri = Uri.parse(img);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setComponent(null);
		intent.setSelector(null);
		this.activity.startActivity(intent);
	}

	public void erroNetSet() {
		Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
		this.activity.startActivity(wifiSettingsIntent);
	}

	public void erroPageClick() {
		if (this.activity.webView.getUrl() != null) {
			if (this.activity.webView.getUrl().indexOf("file:///") == -1) {
				this.activity.webView.reload();
			} else {
				this.activity.loadUrl(this.activity.homeUrl);
			}
		}
	}

	public void goback() {
		this.activity.activity.finish();
		this.activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	public void goapp() {
		this.activity.startActivity(new Intent(this.activity.activity, AppActivity.class));
	}
}
