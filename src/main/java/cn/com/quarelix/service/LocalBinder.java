/*
 * Binder handed to bound clients. Its methods drive the download by writing the service's shared
 * fields and posting handler messages.
 */
package cn.com.quarelix.service;

import android.os.Binder;

import cn.com.quarelix.mingbei114.ResultCallback;

public class LocalBinder extends Binder{
	final UpdateService service;
	
	public LocalBinder(UpdateService service){
		this.service=service;
	}
	
	public void startDownload(){
		// Ignores the call while an earlier download thread is alive. Otherwise it resets the
		// progress counters so the first percent is notified again.
		if(service.downloadThread==null||!service.downloadThread.isAlive()){
			service.progress=0;//刚开始的进度为0
			service.lastNotifiedProgress=0;
			service.showNotification();//刚开始启动的时候显示在通知栏
			new DownloadStarter(this).start();//开启下载进度的进程
		}
	}
	
	public void setListener(ResultCallback listener){
		service.listener=listener;
	}
	
	public void cancelDownload(){
		service.cancelled=true;
	}
	
	public boolean isCancelled(){
		return service.cancelled;
	}
	
	public void dismissNotification(){
		service.handler.sendEmptyMessage(2);
	}

}
