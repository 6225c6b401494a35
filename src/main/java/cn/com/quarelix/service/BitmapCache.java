/*
 * Caches bitmaps by URL in two tiers. A strong, access-ordered map spills its oldest entries into
 * a shared soft-reference map, and lookups promote soft hits back into the strong tier.
 */
package cn.com.quarelix.service;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @作用:免除异步加载图片时会出现的重复加载
 * @描述：BitmapCache
 */

@SuppressWarnings("unchecked")
public class BitmapCache {
	
	/**
	 * Static, so all instances share this spill tier.
	 */
	static final ConcurrentHashMap softCache=new ConcurrentHashMap(15);
	
	@SuppressWarnings("serial")
	private HashMap lruCache=new LruMap(this,15,0.75f,true);
	
	public Bitmap getBitmap(String url){
		synchronized (lruCache) {
			Bitmap bitmap=(Bitmap) lruCache.get(url);
			if(bitmap!=null){
				lruCache.remove(url);
				lruCache.put(url, bitmap);
				return bitmap;
			}
		}
		// The collector may clear a reference, which then yields null. That entry is dropped so
		// later lookups skip it.
		SoftReference<Bitmap>  softRef=(SoftReference<Bitmap>)softCache.get(url);
		if(softRef!=null){
			Bitmap softRefBitmap=softRef.get();
			if(softRefBitmap!=null){
				synchronized (lruCache) {
					lruCache.put(url, softRefBitmap);
				}
				softCache.remove(url);
				return softRefBitmap;
			}else {
				softCache.remove(url);
			}
		}
		return null;
	}
	
	public void putBitmap(String url,Bitmap bitmap){
		if(bitmap!=null){
			synchronized (lruCache) {
				lruCache.put(url, bitmap);
			}
		}
	}
}
