/*
 * Handles the version JSON for UpdateChecker. A remote version above the local code opens an
 * update dialog that lists the file size and numbered notes, with a mobile-data warning added when
 * networkType is 0. The apk URL is stored on the application for the download. Otherwise a toast
 * appears only if showToastWhenLatest is set; a failed request always shows a toast.
 */
package cn.com.quarelix.mingbei114;

import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.com.quarelix.cache.AppUtils;
import cn.com.quarelix.custom.ThemedDialog;

class VersionCheckHandler extends JsonHttpResponseHandler {
	final UpdateChecker manager;

	VersionCheckHandler(UpdateChecker updatechecker) {
		manager = updatechecker;
	}

	@Override
	public void onFailure(Throwable error) {
		AppUtils.showToast(manager.context, "检查更新失败，请稍后重试!");
	}

	@Override
	public void onSuccess(JSONObject response) {
		// A missing or non-integer version leaves remoteVersion at its previous value, 0 for a new
		// checker, so no dialog is shown.
		if (response.has("version")) {
			try {
				manager.remoteVersion = response.getInt("version");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 如果有更新就提示
		if (manager.remoteVersion > manager.localVersion) {
			if (response.has("content")) {
				try {
					JSONArray vcontent = response.getJSONArray("content");
					manager.updateContent = "";
					// optString gives an empty string when filesize is absent, so the size line is
					// skipped.
					manager.fileSize = response.optString("filesize");
					// 文件大小
					if (!"".equals(manager.fileSize)){
						manager.updateContent = manager.updateContent + manager.fileSize + "\n";
					}
					// 更新说明
					for (int i = 0; i < vcontent.length(); i++) {
						JSONObject ds = vcontent.getJSONObject(i);
						manager.updateContent = manager.updateContent + (i + 1)
								+ "." + ds.getString("text") + "\n";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (response.has("apkname")) {
				try {
					manager.apkName = response.getString("apkname");
					// 相对路径，补全
					if(manager.apkName.indexOf("://")==-1){
						manager.app.setApkUrl(manager.baseUrl + manager.apkName);
					}else{
						manager.app.setApkUrl(manager.apkName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 非WIFI
			if (manager.networkType == 0) {
				// networkType stays 0 when the network type was 2 or 3, so the warning goes in
				// front of the size and notes.
				manager.updateContent = "非WIFI连接,将产生数据流量,请确认\n\n" + manager.updateContent;
			}
			final ThemedDialog dialog = new ThemedDialog(manager.context, R.style.Dialog);
			// A touch outside the dialog does not close it.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			Window window = dialog.getWindow();
			// The width fills the screen and the height wraps the text.
			window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			window.setContentView(R.layout.updata_dialog);
			// The found views are kept on the checker's public fields and get the listeners below.
			manager.contentView = (TextView) window.findViewById(R.id.upcontent);
			manager.contentView.setText(manager.updateContent);
			manager.confirmView = (TextView) window.findViewById(R.id.up_confirm);
			manager.closeView = (TextView) window.findViewById(R.id.up_close);
			
			manager.confirmView.setOnClickListener(new UpdateConfirmListener(this,dialog));
			manager.closeView.setOnClickListener(new UpdateCloseListener(this,dialog));
		}else{
			if(manager.showToastWhenLatest){
				AppUtils.showToast(manager.context, "已是最新版,无需更新!");
			}
		}
	}
}
