/*
 * Static helpers over an Android Context: package lookups, manifest meta-data, the network type,
 * toasts, and writing text into FileCache. Each method takes the caller's Context and keeps no
 * state. Package-manager failures become plain return values (false, an empty PackageInfo, or
 * null) instead of being thrown.
 */
package cn.com.quarelix.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.IOException;

public class AppUtils {

	/**
	 * A package counts as installed when the package manager can resolve its name; flags 0 asks
	 * for no extra detail.
	 */
	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 将文本以url为键存入FileCache。
	 */
	public static void saveCache(String url, String text) {
		try {
			// The text is stored as its UTF-8 bytes. An IOException is printed and otherwise
			// swallowed, so callers are never told that the save failed.
			FileCache.save(url, StreamUtils.toInputStream(text.getBytes("UTF-8")));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 有网络连接时才加载图片。
	 */
	public static boolean canLoadImages(Context context) {
		// Any connected type counts here: 1, 2 and 3 all allow loading.
		return getNetworkType(context) != 0;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// With an empty PackageInfo, getVersionName returns null and getVersionCode returns 0
			// when the app's own package cannot be found.
			return new PackageInfo();
		}
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * 渠道号，取自manifest的meta-data ZOHU_CHANNEL。
	 */
	public static String getChannelId(Context context) {
		return getMetaData(context, "ZOHU_CHANNEL");
	}

	public static String getMetaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// A missing meta-data bundle or a missing key gives null. Non-string values, such as
			// numbers, come back through toString().
			Object value = info.metaData == null ? null : info.metaData.get(name);
			if (value != null) {
				return value.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @return 0 无连接，1 WIFI，2 移动网络，3 其他
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, maps to 0 before the type is looked
		// at.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any type other than Wi-Fi and mobile, such as ethernet, falls to 3.
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return 1;
		case ConnectivityManager.TYPE_MOBILE:
			return 2;
		default:
			return 3;
		}
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showMessage(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
