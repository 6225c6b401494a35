/*
 * Looks up an image first in memory, then on disk if ImageCache still counts the file as valid,
 * and only then starts an ImageLoadTask. Hits from memory or disk are always delivered through a
 * post to the main looper. loadingUrls allows one download per url until the task calls
 * finishLoad.
 */
package cn.com.quarelix.service;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.com.quarelix.cache.ImageCache;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * @作用:异步加载图片，依次查内存缓存、磁盘缓存，最后联网下载
 * @描述：ImageLoader
 */
public class ImageLoader {

	public BitmapCache memoryCache = new BitmapCache();

	/**
	 * 正在下载的url，同一url同时只下载一次
	 */
	private Set<String> loadingUrls = new HashSet<String>();

	private Handler handler = new Handler(Looper.getMainLooper());

	public void loadImage(final String url, final ImageView view, int width,
			int height, final ImageLoadListener listener) {
		Bitmap bitmap = memoryCache.getBitmap(url);
		// A disk hit is also put into the memory cache, so the next call skips the file.
		if (bitmap == null && ImageCache.isCacheValid(url, true)) {
			bitmap = ImageCache.loadBitmap(url);
			memoryCache.putBitmap(url, bitmap);
		}
		if (bitmap != null) {
			// 缓存命中也经主线程消息回调，此时列表项已加入ListView
			final Bitmap cached = bitmap;
			handler.post(new Runnable() {
				public void run() {
					listener.onImageLoaded(cached, url, view);
				}
			});
		} else if (loadingUrls.add(url)) {
			// doInBackground casts its params to String[]
			new ImageLoadTask(this, url, view, listener)
					.execute((Object[]) new String[] { url });
		}
	}

	public byte[] getCompressedBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless and ignores the quality value; the 100 is passed as is.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * Must run when a download ends, whether it succeeded or not; otherwise the url stays blocked
	 * and later calls for it are ignored.
	 */
	public void finishLoad(String url) {
		loadingUrls.remove(url);
	}
}
