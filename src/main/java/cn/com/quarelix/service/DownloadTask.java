/*
 * Streams the update package from the application's URL into the public Downloads folder. It
 * publishes percent progress to the service's handler and callback, then reports completion or
 * failure by message code.
 */
package cn.com.quarelix.service;

import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

class DownloadTask implements Runnable{
	final UpdateService service;
	
	DownloadTask(UpdateService service){
		this.service=service;
	}

	@Override
	public void run() {
		try {
			URL url =new URL(service.app.getApkUrl());
			HttpURLConnection urlc=(HttpURLConnection) url.openConnection();
			urlc.connect();
			int fileLength=urlc.getContentLength();
			InputStream in=urlc.getInputStream();
			// If the text after the URL's last dot is "apk" in any case, the file is named after
			// the last path segment. Otherwise the previous static name, initially AppUpdate.apk,
			// is kept.
			String ext = service.app.getApkUrl().substring(service.app.getApkUrl().lastIndexOf(".") + 1);
			if(ext.toLowerCase(Locale.US).equals("apk")){
				UpdateService.apkFileName=service.app.getApkUrl().substring(service.app.getApkUrl().lastIndexOf("/") + 1);
			}
			File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			if (!root.exists()) {
				root.mkdirs();
			}
			String filename=UpdateService.apkFileName;
			File file=new File(root.getAbsolutePath(), filename);
			FileOutputStream fileOutput=new FileOutputStream(file);
			byte[] buffer=new byte[1024];
			int current,total=0;
			while (true) {
				current=in.read(buffer);
				total+=current;
				// Example: 51200 of 102400 bytes gives 50.
				service.progress=(int) (((float)total/fileLength)*100f);
				Message msg=service.handler.obtainMessage();
				msg.what=1;//进度消息
				msg.arg1=service.progress;
				// Notifies at most once per whole-percent rise, for example 50 after 49 but not 50
				// again.
				if(service.progress>=service.lastNotifiedProgress+1){//下载的进度更新
					service.handler.sendMessage(msg);
					service.lastNotifiedProgress=service.progress;//保存最新的进度
					if(service.listener!=null)service.listener.onResult(service.progress);
				}
				// A read of -1 ends the stream, and message 0 makes the handler install the
				// package.
				if(current<=0){
					service.handler.sendEmptyMessage(0);
					service.cancelled=true;
					break;
				}else{
					fileOutput.write(buffer, 0, current);
					if (service.cancelled) {
						break;
					}
				}
			}
			fileOutput.close();
			in.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			service.handler.sendEmptyMessage(3);//下载失败
		}
		
	}
}
