/*
 * Links NoUpdateActivity to its download service. On connect it keeps the LocalBinder, marks the
 * service bound, attaches the activity's progress callback and starts the download. On disconnect
 * it only clears the bound flag.
 */
package cn.com.quarelix.mingbei114;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.com.quarelix.service.LocalBinder;

class NoUpdateServiceConnection implements ServiceConnection {
	final NoUpdateActivity activity;
	
	
	NoUpdateServiceConnection(NoUpdateActivity noupdateactivity) {
		activity = noupdateactivity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		activity.updateManager = (LocalBinder) service;
		activity.serviceBound = true;
		// The listener is attached before startDownload, so the callback is in place when the
		// download begins.
		activity.updateManager.setListener(activity.progressCallback);
		activity.updateManager.startDownload();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		activity.serviceBound = false;
	}

}
