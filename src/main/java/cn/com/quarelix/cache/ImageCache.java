/*
 * Stores and reads image bytes as files named by the key's MD5 plus ".cach", under the acme/cache
 * folder of external storage. saveBitmap writes the raw bytes and loadBitmap decodes them into a
 * Bitmap. isCacheValid reports whether an entry exists and, when asked, deletes entries older than
 * three days. A successful load refreshes the file's modification time, so the three-day age
 * counts from the last load, not from the save.
 */
package cn.com.quarelix.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCache {

	private static int cacheLimit = 1024 * 1024;

	/**
	 * Returns null when storage is unmounted, the file is absent or decoding fails. A file that
	 * cannot be decoded is deleted, so the next save can replace it.
	 */
	public static Bitmap loadBitmap(String key) {
		if (!isSdCardMounted()) {
			return null;
		}

		String filename = HashUtils.md5(key) + ".cach";
		String cachPath = Environment.getExternalStorageDirectory() + "/"
				+ appDir + "/" + cacheDir;
		String filePath = cachPath + "/" + filename;

		File file = new File(cachPath, filename);
		if (file.exists()) {
			Bitmap b = BitmapFactory.decodeFile(filePath);
			if (b != null) {
				touchFile(filePath);
				return b;
			} else {
				file.delete();
			}
		}

		return null;
	}

	/**
	 * Creates the cache directories only when the file does not exist yet, then overwrites the
	 * file with the whole array.
	 */
	private static void writeFile(String cachpath, String filename, byte[] data)
			throws IOException {
		File file = new File(cachpath, filename);
		if (!file.exists()) {
			createDirs();
		}
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}
	}

	public static void saveBitmap(String key, byte[] data) throws IOException {
		if (!isSdCardMounted()) {
			return;
		}
		String filename = HashUtils.md5(key) + ".cach";
		String cachpath = Environment.getExternalStorageDirectory() + "/"
				+ appDir + "/" + cacheDir;

		writeFile(cachpath, filename, data);
	}

	private static String appDir = "acme";

	private static String cacheDir = "cache";

	private static String imagesDir = "images";

	public static boolean isSdCardMounted() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		}

		return false;
	}

	/**
	 * The limit is 3 * 24 * 60 * 60 * 1000 = 259,200,000 ms. A missing file reports lastModified
	 * 0, so with checkExpire it always counts as expired and the method returns false. Without
	 * checkExpire, only existence is checked.
	 */
	public static boolean isCacheValid(String key, boolean checkExpire) {
		boolean result = false;

		String filename = HashUtils.md5(key) + ".cach";

		String cachpath = Environment.getExternalStorageDirectory() + "/"
				+ appDir + "/" + cacheDir;

		File target = new File(cachpath, filename);

		if (checkExpire
				&& (System.currentTimeMillis() - target.lastModified()) > 24 * 60 * 60 * 1000L * 3) {
			target.delete(); // 缓存超时删除
		} else {
			result = target.exists(); // 文件存在
		}

		return result;
	}

	/**
	 * Also creates acme/images next to acme/cache. Because mkdir makes a single level, each parent
	 * is created before its child.
	 */
	public static void createDirs() {
		if (!isSdCardMounted()) {
			return;
		}

		File sdcardPath = Environment.getExternalStorageDirectory();
		File baseDir = new File(sdcardPath, appDir);
		if (!baseDir.exists()) {
			baseDir.mkdir();
		}
		File cachepath = new File(baseDir, cacheDir);
		if (!cachepath.exists()) {
			cachepath.mkdir();
		}

		File imagepath = new File(baseDir, imagesDir);
		if (!imagepath.exists()) {
			imagepath.mkdir();
		}
	}

	/**
	 * The argument is a full path, not a bare file name.
	 */
	public static void touchFile(String filename) {
		File file = new File(filename);
		file.setLastModified(System.currentTimeMillis());
	}

}
