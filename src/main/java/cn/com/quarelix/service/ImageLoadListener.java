package cn.com.quarelix.service;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * @描述：ImageLoadListener
 */

public interface ImageLoadListener {
	
	//下载的图片 完成以后 listener将被回调
	public void onImageLoaded(Bitmap bitmap,String url,ImageView view);
}
