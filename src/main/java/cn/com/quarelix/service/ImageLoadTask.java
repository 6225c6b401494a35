/*
 * Fetches one image on a background thread and decodes it. A compressed copy goes to the disk
 * image cache and the full bitmap to the loader's memory cache, then the bitmap is handed to the
 * listener on the UI thread.
 */
package cn.com.quarelix.service;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import cn.com.quarelix.cache.ImageCache;

import java.io.InputStream;
import java.net.URL;

class ImageLoadTask extends AsyncTask{

	private String url;
	final ImageLoader loader;
	private ImageView imageView;
	private ImageLoadListener listener;

	public ImageLoadTask(ImageLoader loader,String url, ImageView imageView, ImageLoadListener listener){
		super();
		this.url = url;
		this.imageView = imageView;
		this.listener = listener;
		this.loader=loader;
	}

	/**
	 * The varargs are ignored and the URL comes from the constructor. A failure is printed and
	 * yields null, or the decoded bitmap if only caching failed.
	 */
	protected Bitmap download(String... params){
		Bitmap bitmap = null;
		if (url != null){
			try{
				URL imageUrl = new URL(this.url);
				InputStream in = (InputStream) imageUrl.getContent();
				bitmap =  BitmapFactory.decodeStream(in);
				in.close();
				ImageCache.saveBitmap(url, loader.getCompressedBitmap(bitmap));
				loader.memoryCache.putBitmap(url, bitmap);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * The loader's finishLoad runs only after a listener was notified.
	 */
	protected void deliverResult(Bitmap bitmap){
		if (listener != null){
			listener.onImageLoaded(bitmap, url, imageView);
			loader.finishLoad(url);
		}
		super.onPostExecute(bitmap);
	}

	@Override
	protected Object doInBackground(Object... params){
		return download((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result){
		deliverResult((Bitmap) result);
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}
}
