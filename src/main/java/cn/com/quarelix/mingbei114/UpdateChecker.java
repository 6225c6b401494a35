/*
 * Starts an app version check. The constructor reads the local version name and code, the channel
 * and a meta-data key. check() requests the version file only when AppUtils.getNetworkType returns
 * 1, 2 or 3. VersionCheckHandler receives the response, reads and writes this object's public
 * fields, and shows the update dialog.
 */
package cn.com.quarelix.mingbei114;

import android.content.Context;
import android.widget.TextView;

import cn.com.quarelix.cache.AppUtils;
import cn.com.quarelix.cache.KeyUtils;
import cn.com.quarelix.service.HttpUtil;

public class UpdateChecker {

	/**
	 * 更新检查的上下文
	 */
	public Context context;
	/**
	 * 应用名
	 */
	public String apkName;
	/**
	 * 本地版本名
	 */
	public String versionName;
	/**
	 * 版本检查地址
	 */
	public String versionUrl;
	/**
	 * 本地版本号
	 */
	public int localVersion = 0;
	/**
	 * 服务端版本号
	 */
	public int remoteVersion = 0;
	/**
	 * WIFI连接时为1
	 */
	public int networkType = 0;
	private String channelId;
	/**
	 * 各版本信息
	 */
	public String updateContent = "";
	/**
	 * 服务端基准地址
	 */
	public String baseUrl = "http://app.example/";
	/**
	 * 文件大小
	 */
	public String fileSize = "0";
	private String appKey;
	/**
	 * 默认更新通告对话框
	 */
	public TextView contentView;
	public TextView confirmView;
	public TextView closeView;
	/**
	 * Static, so it is shared by every checker; fetchLatestVersion resets it to 0 before each
	 * request.
	 */
	public static int updateState;
	/** AsyncHttpClient只弱引用回调，检查返回前由此持有 */
	private VersionCheckHandler checkHandler;
	/**
	 * 当没有可用的新版本时，是否显示一个Toast
	 */
	public boolean showToastWhenLatest = false;
	Japplication app;

	public UpdateChecker(Context context) {
		this.context = context;
		this.versionName = AppUtils.getVersionName(this.context);
		this.localVersion = AppUtils.getVersionCode(this.context);
		this.channelId = AppUtils.getChannelId(this.context);
		this.appKey = AppUtils.getMetaData(this.context,"ZOHU_APPKEYs");
		// Requires the application object to be a Japplication, or the cast throws a
		// ClassCastException.
		app = (Japplication)this.context.getApplicationContext();
	}

	// 检查更新
	private void checkUpdate() {
		// Only type 1 sets networkType to 1; types 2 and 3 also fetch but leave networkType as it
		// is, and any other type skips the check without notice.
		switch (AppUtils.getNetworkType(this.context)) {
		// WIFI
		case 1:
			networkType = 1;
			fetchLatestVersion();
			break;
		// 非WIFI
		case 2:
		case 3:
			fetchLatestVersion();
			break;
		default:
			break;
		}
	}

	// 获取最新版本信息
	private void fetchLatestVersion() {
		updateState = 0;
		// Gives a path of json/version.json?vs=1.2&key=<key> relative to baseUrl when versionName
		// is 1.2, where the key comes from KeyUtils.generateKey on the channel and app key.
		String key = KeyUtils.generateKey(channelId, appKey);
		versionUrl = baseUrl + "json/version.json?vs=" + versionName + "&key="
				+ key;
		checkHandler = new VersionCheckHandler(this);
		HttpUtil.get(versionUrl, null, checkHandler);
	}

	/**
	 * Returns at once; the result arrives later on VersionCheckHandler.
	 */
	public void check() {
		checkUpdate();
	}

}
