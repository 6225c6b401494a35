/*
 * Keeps a byte cache on external storage, one file per key, named by the MD5 hex of the key under
 * the fixed directory rootDir + appDir + cacheDir. save, load and exists all hash the key the same
 * way, so a key written by save is found again by load and exists. Writes are skipped silently
 * when external storage is not mounted. writeStream creates the directories just before the first
 * write of a file.
 */
package cn.com.quarelix.cache;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class FileCache {

	/**
	 * Returns without writing when storage is unmounted, so callers cannot tell a skipped save
	 * from a completed one.
	 */
	public static void save(String key, InputStream in) throws IOException {
		if (!isSdCardMounted()) {
			return;
		}

		String filename = HashUtils.md5(key);

		String cachpath = rootDir + appDir + cacheDir;

		writeStream(cachpath, filename, in);
	}

	/**
	 * Overwrites any existing file of that name, and createDirs runs only when the target does not
	 * yet exist. Copies in 1 KB chunks until read stops returning bytes. The output stream is
	 * closed even if reading fails, but the input stream is left open for the caller.
	 */
	public static void writeStream(String cachpath, String filename,
			InputStream in) throws IOException {
		File file = new File(cachpath + filename);
		if (!file.exists()) {
			createDirs();
		}
		FileOutputStream fos = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = in.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
		} finally {
			fos.close();
		}
	}

	private static int cacheLimit = 1024 * 1024;// 缓存空间

	private static String rootDir = "/mnt/sdcard/";

	private static String appDir = "acme/";

	private static String cacheDir = "cache/";

	public static boolean isSdCardMounted() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null when no cached file exists for the key; read errors reach the caller as
	 * unchecked exceptions.
	 */
	public static byte[] load(String key) {
		String filename = HashUtils.md5(key);

		String cachpath = rootDir + appDir + cacheDir;

		return readFile(cachpath, filename);
	}

	private static byte[] readFile(String cachpath, String filename) {
		byte[] data = null;

		File file = new File(cachpath + filename);
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				try {
					ByteArrayBuffer baf = new ByteArrayBuffer(1024);
					byte[] buffer = new byte[1024];
					int len = 0;

					while ((len = in.read(buffer)) > 0) {
						baf.append(buffer, 0, len);
					}
					data = baf.toByteArray();
				} finally {
					in.close();
				}
			} catch (Throwable e) {
				// read failures reach the caller unchecked
				throw sneakyThrow(e);
			}
		}
		return data;
	}

	public static void createDirs() {
		if (!isSdCardMounted()) {
			return;
		}
		File baseDir = new File(rootDir + appDir);
		File cachepath = new File(rootDir + appDir + cacheDir);
		if (!baseDir.exists()) {
			baseDir.mkdir();
		}
		if (!cachepath.exists()) {
			cachepath.mkdir();
		}
	}

	public static boolean exists(String key) {
		String filename = HashUtils.md5(key);

		String imgPath = rootDir + appDir + cacheDir + filename;

		File file = new File(imgPath);
		return file.exists();
	}

	/**
	 * The cast to T is erased at runtime, so any Throwable, checked or not, is thrown without
	 * being declared. The RuntimeException return type only lets callers write "throw
	 * sneakyThrow(e)" so the compiler sees that path end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}
}
