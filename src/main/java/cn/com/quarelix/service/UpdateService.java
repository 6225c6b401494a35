/*
 * Bound service that downloads and installs an application update. LocalBinder starts the work,
 * and DownloadStarter and DownloadTask run on worker threads, writing progress into this service's
 * package-visible fields. UpdateHandler reads those fields on the main thread to refresh
 * notification 0 and finally calls installApk. onCreate must run first, since it supplies the
 * binder, notification manager and application object the others use.
 */
package cn.com.quarelix.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.com.quarelix.mingbei114.Japplication;
import cn.com.quarelix.mingbei114.NoUpdateActivity;
import cn.com.quarelix.mingbei114.R;
import cn.com.quarelix.mingbei114.ResultCallback;

import java.io.File;

/**
 * @作用:下载更新安装包，显示下载进度
 * @描述：UpdateService
 */

public class UpdateService extends Service{

	Context context=this;
	private LocalBinder binder;
	Japplication app;
	/**
	 * The binder sets cancelled to stop the loop, and DownloadTask sets it at end of stream;
	 * resumeDownload clears it.
	 */
	boolean completed=false,cancelled;
	int progress,lastNotifiedProgress=0;
	final static String DEFALT="AppUpdate.apk";
	Notification notification;
	NotificationManager notificationManager;
	Thread downloadThread;
	Handler handler=new UpdateHandler(this);
	/**
	 * Static, so a name taken from one download's URL persists for later downloads and installs.
	 */
	static String apkFileName=DEFALT;
	
	ResultCallback listener;

	/**
	 * Clears the cancel flag before the new thread starts, so the loop does not stop after its
	 * first chunk.
	 */
	void resumeDownload(){
		cancelled=false;
		startDownloadThread();
	}

	/**
	 * 
	* @方法名称：showNotification
	* @功能描述：进度信息提示
	* @返回类型：void
	 */
	@SuppressWarnings("deprecation")
	final void showNotification(){
		int icon = android.R.drawable.stat_sys_download;
		CharSequence tickerText = "开始下载";
		long when = System.currentTimeMillis();
		notification = new Notification(icon, tickerText, when);
		// The ongoing flag keeps the notification from being swiped away during the download.
		notification.flags=Notification.FLAG_ONGOING_EVENT;
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.updata_notification);
		contentView.setTextViewText(R.id.name, getString(R.string.app_name)+"正在下载...");
		notification.contentView = contentView;
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, NoUpdateActivity.class),PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = contentIntent;
		notificationManager.notify(0, notification);
	}

	private void startDownloadThread(){
		downloadThread=new Thread(downloadRunnable);
		downloadThread.start();
	}

	/**
	 * One DownloadTask instance is shared by every download thread.
	 */
	private Runnable downloadRunnable=new DownloadTask(this);
	
	/**
	 * 
	* @方法名称：installApk
	* @功能描述：安装
	* @返回类型：void
	 */
	final void installApk(){
		// Looks in the same Downloads folder under the name DownloadTask wrote. A missing file
		// returns without notifying the listener.
		File apkfile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), apkFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile (apkfile), "application/vnd.android.package-archive"); 
		context.startActivity(intent);
		listener.onResult("finish");
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		binder=new LocalBinder(this);
		notificationManager=(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		app=(Japplication) getApplication();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		app.setReady(false);
	}
	
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
}
