/*
 * Completes a thumbnail load for AppListAdapter by finding the row image whose tag still equals
 * the loaded URL, so a row recycled for another picture is left alone.
 */
package cn.com.quarelix.mingbei114;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.com.quarelix.cache.AppUtils;
import cn.com.quarelix.service.ImageLoadListener;

class ThumbnailCallback implements ImageLoadListener {
	final AppListAdapter adapter;

	ThumbnailCallback(AppListAdapter appListAdapter) {
		adapter = appListAdapter;
	}

	public void onImageLoaded(Bitmap bitmap, String imageUrl, ImageView imageView) {
		ImageView imageViewByTag = (ImageView) adapter.activity.listView.findViewWithTag(imageUrl);
		// When no view carries the tag, the row has scrolled away or been rebound, and the bitmap
		// is dropped.
		if (imageViewByTag != null) {
			// A null bitmap, or a false result from AppUtils.canLoadImages, leaves the placeholder
			// in place.
			if (bitmap != null && AppUtils.canLoadImages(adapter.activity.activity)) {
				Bitmap b = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
				imageViewByTag.setImageBitmap(b);
			}
			// Clearing the tag means a later callback for the same URL no longer finds this view
			// until getView tags it again.
			imageViewByTag.setTag("");
		}
	}
}
