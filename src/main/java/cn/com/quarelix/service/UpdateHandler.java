/*
 * Turns the download's numeric messages into notification and application-state changes: 0
 * completes and installs, 1 updates progress, 2 dismisses, 3 reports failure. It is created with
 * the service on the main thread, so its RemoteViews and toast work runs there rather than on the
 * download thread.
 */
package cn.com.quarelix.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import cn.com.quarelix.cache.AppUtils;
import cn.com.quarelix.mingbei114.NoUpdateActivity;
import cn.com.quarelix.mingbei114.R;

class UpdateHandler extends Handler{
	final UpdateService service;
	
	UpdateHandler(UpdateService service){
		this.service=service;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			service.app.setReady(false);
			service.notificationManager.cancel(0);
			service.installApk();
			break;
		case 1:
			int prg=msg.arg1;
			service.app.setReady(true);
			if(service.notification!=null){
				if (prg<100) {
					RemoteViews contentView = service.notification.contentView;
					contentView.setTextViewText(R.id.tv_progress, prg+"%");
					contentView.setProgressBar(R.id.progressbar, 100, prg, false);

				}else {
					service.notification.flags=Notification.FLAG_AUTO_CANCEL;
					service.notification.contentView=null;
					Intent intent = new Intent(service.context, NoUpdateActivity.class);
					intent.putExtra("completed", "yes");
					PendingIntent pendingintent =PendingIntent.getActivity(service.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					service.notification.setLatestEventInfo(service.context, "下载完成","文件已下载完毕", pendingintent);
					service.completed=true;//通知完成！
				}
				service.notificationManager.notify(0, service.notification);
			}
			break;
		case 3://下载失败：提示并关闭进度界面，再如case 2移除通知
			AppUtils.showToast(service.context, "下载失败，请稍后重试!");
			service.listener.onResult("finish");
		// Reached directly or by fall-through from 3. Both paths clear the ready flag and remove
		// notification 0.
		case 2:
			service.app.setReady(false);
			service.notificationManager.cancel(0);
			break;
		}
	}
}
