/*
 * Shows a list of apps fetched from a remote JSON endpoint. Tapping a row starts the app if it is
 * installed, or opens its download URL in a browser if it is not. onCreate starts push, stores the
 * self reference, builds the custom header and a list bound to the static itemList through
 * AppListAdapter, then starts the remote fetch both on a JsonFetchThread and through HttpUtil.
 * onResume rebinds and notifies the adapter, so rows are redrawn each time the screen comes back
 * to the front.
 */
package cn.com.quarelix.mingbei114;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.quarelix.cache.AppUtils;
import cn.com.quarelix.service.HttpUtil;
import cn.com.quarelix.service.ImageLoader;
import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * APP应用列表页。
 */
public class AppActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Static, so its contents outlive any one activity instance. The adapter reads it, and
	 * onItemClick indexes it by list position, casting each entry to a Map with keys "ItemPackage"
	 * and "ItemDownUrl".
	 */
	static final List itemList = new ArrayList();
	private String baseUrl = "http://m.portal.example/";
	Handler handler = new AppListHandler(this);
	public ImageLoader apiClient;
	JSONObject jsonData;
	ListView listView;
	AppListAdapter adapter;
	/**
	 * Self reference set in onCreate. getAlpha, onClick, onItemClick and onKeyDown go through it,
	 * so they must not run before onCreate.
	 */
	AppActivity activity;
	/** AsyncHttpClient只弱引用回调，列表返回前由Activity持有 */
	private AppListResponseHandler listHandler;
	private ImageView backIcon;
	private TextView titleView;
	private ImageView rightIcon;
	/**
	 * 返回安装状态
	 * @param PkgName 传入包名
	 * @return 包名为空时返回"#"，否则返回"已安装系统"或"未安装系统"。
	 */
	String getAlpha(String PkgName) {
		// Null and blank names both give "#". For example, "  " trims to length 0 and returns "#"
		// without checking installation.
		String status = "#";
		if (PkgName == null) {
			return status;
		} else if (PkgName.trim().length() == 0) {
			return status;
		}
		// Any other name is labelled by whether the package is installed on this device.
		boolean isInstalled = AppUtils.isAppInstalled(activity,
				PkgName);
		if (isInstalled) {
			status = "已安装系统";
		} else {
			status = "未安装系统";
		}
		return status;
	}

	/**
	 * 进行通用的View的引用获取，以及事件绑定。
	 */
	private void initViews() {
		setContentView(R.layout.activity_app);
		setCustomActionBar(R.layout.browser_head);
		backIcon=(ImageView) findViewById(R.id.top_back);
		backIcon.setImageResource(R.drawable.browser_back);
		backIcon.setOnClickListener(this);
		titleView=(TextView) findViewById(R.id.top_title);
		titleView.setText(getString(R.string.app_title));
		rightIcon=(ImageView) findViewById(R.id.top_right);
		rightIcon.setVisibility(View.INVISIBLE);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setOnItemClickListener(this);
		adapter = new AppListAdapter(this, this, itemList);
		listView.setAdapter(adapter);
	}

	/**
	 * 启动包名相同的唯一Activity
	 * @param PkgName 包名
	 */
	final void launchApp(String PkgName) {
		PackageInfo packageinfo = null;
		try {
			// An unknown package name is logged and the method returns without starting anything.
			packageinfo = this.getPackageManager().getPackageInfo(PkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// 未安装或无此包
			e.printStackTrace();
			return;
		}
		// 创建一个类别为CATEGORY_LAUNCHER的该包名的Intent
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		// The launcher category plus setPackage restricts the query to that package's home-screen
		// entry activities.
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resolveIntent.setPackage(packageinfo.packageName);
		// 通过getPackageManager()的queryIntentActivities方法遍历
		List<ResolveInfo> resolveinfoList = this.getPackageManager()
				.queryIntentActivities(resolveIntent, 0);
		// Only the first match is used; if the package has no launcher activity, nothing is
		// started.
		ResolveInfo resolveinfo = resolveinfoList.isEmpty() ? null : resolveinfoList.iterator().next();
		if (resolveinfo != null) {
			// 要启动的Activity所在的包名
			String packageName = resolveinfo.activityInfo.packageName;
			// 要启动的Activity类名
			String className = resolveinfo.activityInfo.name;
			// 创建一个ComponentName
			ComponentName cn = new ComponentName(packageName, className);
			// An explicit component makes the system start exactly the resolved activity instead
			// of asking the user to choose.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(cn);
			startActivity(intent);
		}
	}

	/**
	 * 载入APP应用列表。由于应用列表数据源存储在远程。首先需要进行联网操作。
	 */
	private void loadContent() {
		String url = baseUrl + "app/114.asp";
		new JsonFetchThread(this, url).start();
		// 采用Http集成包的方式进行异步加载数据
		listHandler = new AppListResponseHandler(this, url);
		// No request parameters are sent. listHandler keeps the response handler reachable until
		// the reply arrives.
		HttpUtil.get(url, null, listHandler);
	}

	/**
	 * 自定义ActionBar视图
	 * @param layout 自定义的activity layout
	 */
	public void setCustomActionBar(int layout) {
		// getActionBar returns null when the theme has no action bar; the header is then silently
		// not installed.
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a parent, so the MATCH_PARENT params passed to setCustomView decide
			// its size.
			View vv = inflator.inflate(layout, null);
			android.app.ActionBar.LayoutParams layoutParam = new android.app.ActionBar.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(vv, layoutParam);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			// Only the header back icon is handled; other clicks are ignored.
			activity.finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Push setup happens before the views are built and the content request is sent.
		JPushInterface.init(getApplicationContext());
		activity = this;
		initViews();
		// Runs after initViews, so listView and adapter already exist when the fetch starts.
		loadContent();
	}

	@Override
	/**
	 * 单击APP列表，根据安装状态启动APP或者转跳下载URL
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position is used directly as an index into itemList, so the list must match what the
		// adapter shows.
		String packageName = (String) ((Map) itemList.get(position)).get(
				"ItemPackage");
		String appDownUrl = (String) ((Map) itemList.get(position)).get("ItemDownUrl");
		// Install status is checked again at tap time rather than taken from the row label.
		boolean isInstalled = AppUtils.isAppInstalled(activity,
				packageName);
		if (isInstalled) {
			launchApp(packageName);
		} else {
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			// BROWSABLE limits the handlers to ones that may open links, such as browsers.
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			Uri uri = Uri.parse(appDownUrl);
			intent.setData(uri);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 捕捉返回键
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes the screen on ACTION_DOWN and consumes the event; every other key
			// falls through to the default handling.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				activity.finish();
				ret = true;
			}
			break;
		}
		if (!ret) {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		// Reattaching and notifying makes the rows redraw with the current itemList each time the
		// screen resumes.
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		super.onResume();
		JPushInterface.onResume(this);
	}
}
