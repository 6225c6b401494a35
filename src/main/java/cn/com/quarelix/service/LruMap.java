/*
 * Access-ordered map used as BitmapCache's strong tier. When an insert pushes it past 30 entries,
 * the least recently used bitmap moves to the shared soft-reference map before removal.
 */
package cn.com.quarelix.service;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.LinkedHashMap;
import java.util.Map;

@SuppressWarnings("serial")
class LruMap extends LinkedHashMap
{
	final BitmapCache cache;
	
	LruMap(BitmapCache bitmapcache, int initialCapacity, float loadFactor, boolean accessOrder){
		super(initialCapacity, loadFactor, accessOrder);
		cache = bitmapcache;
	}

	// 超出容量的条目移入软引用缓存
	@SuppressWarnings("unchecked")
	@Override
	protected boolean removeEldestEntry(Map.Entry entry){
      // The limit is fixed here at 30; the constructor's capacity only sizes the table.
      if(size() > 30)
        {
         BitmapCache.softCache.put((String)entry.getKey(), new SoftReference((Bitmap)entry.getValue()));
         return true;
        } else
        {
         return false;
        }
	}
}
