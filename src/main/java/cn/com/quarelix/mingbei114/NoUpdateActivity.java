/*
 * Shows update-download progress in a dialog and binds UpdateService to drive it. The service
 * connection, the progress listener and ProgressHandler are all built with this activity and reach
 * back into its fields, such as updateManager, serviceBound, statusText and progressBar. onDestroy
 * unbinds only when serviceBound is set, and dismisses the dialog if it is still showing.
 */
package cn.com.quarelix.mingbei114;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.quarelix.custom.ThemedDialog;
import cn.com.quarelix.service.LocalBinder;
import cn.com.quarelix.service.UpdateService;

/**
 * 下载更新：绑定UpdateService开始下载，并在对话框中显示进度。
 * <p>从下载完成的通知打开时(completed=yes)不再下载，直接结束。</p>
 */
public class NoUpdateActivity extends Activity {
	/**
	 * A static field, so it refers to the dialog of the most recently created instance.
	 */
	static ThemedDialog updateDialog;
	NoUpdateActivity activity;
	Handler handler = new ProgressHandler(this);
	ResultCallback progressCallback = new DownloadProgressListener(this);
	LocalBinder updateManager;
	boolean serviceBound;
	TextView statusText;
	ProgressBar progressBar;
	private NoUpdateServiceConnection connection = new NoUpdateServiceConnection(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Returning right after finish() skips both the dialog and the binding, so onDestroy finds
		// serviceBound false.
		if ("yes".equals(getIntent().getStringExtra("completed"))) {
			finish();
			return;
		}
		updateDialog = new ThemedDialog(this, R.style.Dialog);
		// A touch outside the dialog does not close it; only the hide button does, through
		// DismissFinishListener.
		updateDialog.setCanceledOnTouchOutside(false);
		updateDialog.show();
		Window window = updateDialog.getWindow();
		// Full width, with the height fitted to the progress layout.
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.update_progress);
		progressBar = (ProgressBar) window.findViewById(R.id.update_progress);
		statusText = (TextView) window.findViewById(R.id.update_status);
		window.findViewById(R.id.update_hide).setOnClickListener(
				new DismissFinishListener(this));
		// BIND_AUTO_CREATE creates the service if it is not already running; results come back
		// through the connection.
		bindService(new Intent(this, UpdateService.class), connection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (serviceBound) {
			unbindService(connection);
			serviceBound = false;
		}
		if (updateDialog != null && updateDialog.isShowing()) {
			updateDialog.dismiss();
		}
	}
}
