/*
 * Hashes the channel id followed by the app key into one md5 key.
 */
package cn.com.quarelix.cache;

public class KeyUtils {
	/**
	 * 版本检查的校验码：渠道号与应用key拼接后的md5。
	 */
	public static String generateKey(String channelId, String appKey) {
		return HashUtils.md5(channelId + appKey);
	}
}
