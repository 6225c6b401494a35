/*
 * Downloads the image at webView.imageUrl into the public DCIM directory on a background thread,
 * then shows a success or error message on the UI thread. The saved file is named by the current
 * time in milliseconds.
 */
package cn.com.quarelix.custom;

import android.os.AsyncTask;
import android.os.Environment;

import cn.com.quarelix.cache.AppUtils;
import cn.com.quarelix.mingbei114.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Date;

class SavePictureTask extends AsyncTask<String, Integer, String> {
	SavePictureTask(MyWebView webView){
		this.webView = webView;
	}
	final MyWebView webView;

	protected String saveImage(String... params) {
		try {
			String imageName = webView.imageUrl.substring(webView.imageUrl
					.lastIndexOf("/") + 1);
			// The extension is whatever follows the last dot. ".../photo.png" gives "png", saved
			// as "<millis>.png". ".../img.php?id=42" gives "php?id=42", 9 characters, so the file
			// becomes "<millis>.jpg". A URL with no dot yields the whole URL, which is also saved
			// as jpg.
			String imageEx = webView.imageUrl.substring(webView.imageUrl
					.lastIndexOf(".") + 1);
			// long "extensions" are no real file type, save those as jpg
			if (imageEx.length() > 4) {
				imageName = (new Date().getTime()) + ".jpg";
			} else {
				imageName = (new Date().getTime()) + "." + imageEx;
			}

			File path = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			if (!path.exists()) {
				path.mkdirs();
			}

			URL url = new URL(webView.imageUrl);
			File file = new File(path, imageName);

			OutputStream os = new FileOutputStream(file);

			InputStream is = url.openStream();
			byte[] buff = new byte[1024];
			int len = 0;
			while ((len = is.read(buff)) != -1) {
				os.write(buff, 0, len);
			}

			is.close();
			os.close();

			// The success message puts the directory path into the picsave string. Any exception
			// instead returns picsaveerror followed by the exception's message.
			return String.format(webView.context.getString(R.string.picsave),
					path.getAbsolutePath());
		} catch (Exception e) {
			return webView.context.getString(R.string.picsaveerror)
					+ e.getLocalizedMessage();
		}
	}

	protected void showResult(String result) {
		AppUtils.showMessage(webView.context, result);
	}

	@Override
	protected String doInBackground(String... params) {
		return saveImage(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}
}
