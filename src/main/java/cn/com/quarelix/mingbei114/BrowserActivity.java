/*
 * Shows the URL carried by the launch intent in a MyWebView, with a custom header, a bottom button
 * bar, pull-to-refresh and a popup menu for share, copy link, open externally and refresh.
 * onCreate reads the action bar height, builds the popup, takes homeUri and homeUrl from the
 * intent data, then initViews wires listeners and WebView settings before the first load. Clicks
 * from the header, bottom bar and popup items all arrive in onClick and are told apart by view id.
 * Back steps through WebView history unless the current page URL is found inside homeUrl; leaving
 * the screen starts MainActivity first when it is not the base of a running task. startFileChooser
 * and onActivityResult share photoPath and uploadCallback to hand one chosen or captured file to
 * the page.
 */
package cn.com.quarelix.mingbei114;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.quarelix.cache.AppUtils;
import cn.com.quarelix.cache.ImageCache;
import cn.com.quarelix.custom.MenuPopupHelper;
import cn.com.quarelix.custom.MyWebView;

import java.io.File;
import java.util.List;

/**
 * 网页资源的显示控制，提供分享、复制链接、刷新等菜单功能。
 * <p>
 * 外部响应主要在{@link #onKeyDown}中处理，
 * 有：后退(退出)键、菜单键等。
 * </p>
 */
public class BrowserActivity extends Activity implements View.OnClickListener,
		View.OnCreateContextMenuListener {
	/**
	 * onActivityResult passes the chosen Uri to this callback exactly once and then clears it.
	 * While it is null, results are ignored.
	 */
	public ValueCallback uploadCallback;
	BrowserActivity activity;
	MyWebView webView;
	/**
	 * First set from a string resource, then replaced by the intent URL in onCreate. It is the
	 * target of the back-history check and the reload target for local file pages.
	 */
	String homeUrl;
	PopupWindow menuPopup;
	private TypedArray actionBarAttrs;
	/**
	 * Resolved from the theme in onCreate. Together with statusBarHeight it gives the vertical
	 * offset at which the popup menu is shown.
	 */
	private int actionBarHeight;
	/**
	 * Zero means not measured yet; getStatusBarHeight fills it lazily.
	 */
	private int statusBarHeight;
	private Rect visibleRect;
	private WebSettings webSettings;
	private String title;
	TextView titleView;
	private ImageView topBackView;
	private ImageView topRightView;
	private ImageButton backButton;
	private ImageButton homeButton;
	private ImageButton refreshButton;
	private ImageView topHomeView;
	private String cachePath;
	private Intent shareIntent;
	/**
	 * Path chosen for the camera output in startFileChooser and read back in onActivityResult when
	 * the camera returns no data.
	 */
	private String photoPath;
	/**
	 * Intent携带的初始URL。
	 */
	private Uri homeUri;
	SwipeRefreshLayout swipeRefresh;

	void loadUrl(String url) {
		webView.loadUrl(url);
	}

	/**
	 * 获取APP的离线存储在SD卡上的地址。如果未安装SD卡，返回null
	 * @return 返回离线存储路径。
	 */
	private String getExternalCachePath() {
		// Returns null when no SD card is mounted, and initViews then leaves the WebView storage
		// settings unchanged. mkdir creates only the last directory level.
		String cachePath = null;
		if (ImageCache.isSdCardMounted()) {
			File sdCardDir = Environment.getExternalStorageDirectory();// 获取SDCard目录
			File appdatadir = new File(sdCardDir,
					getString(R.string.appCache));
			if (!appdatadir.exists()) {
				appdatadir.mkdir();
			}
			// Concatenating with a string turns the File into its path text.
			cachePath = appdatadir + "";
		}
		return cachePath;
	}

	/**
	 * 获取APP离线存储路径
	 * <p>同时进每个View控件的单击侦听，并且获取WebView及其setting</p>
	 * 支持WebView的离线缓存、地理定位功能。
	 */
	private void initViews() {
		cachePath = getExternalCachePath();
		topBackView = (ImageView) findViewById(R.id.top_back);
		topBackView.setImageResource(R.drawable.browser_back);
		titleView = (TextView) findViewById(R.id.top_title);
		topRightView = (ImageView) findViewById(R.id.top_right);
		topHomeView = (ImageView) findViewById(R.id.top_home);
		topHomeView.setImageResource(R.drawable.browser_refresh);
		topHomeView.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.bottom_back);
		homeButton = (ImageButton) findViewById(R.id.bottom_home);
		refreshButton = (ImageButton) findViewById(R.id.bottom_refresh);
		titleView.setText(title);
		topBackView.setOnClickListener(this);
		topRightView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		backButton.setImageResource(R.drawable.browser_back_on);
		homeButton.setVisibility(View.INVISIBLE);
		homeButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		webView = (MyWebView) findViewById(R.id.webView1);
		webSettings = webView.getSettings();
		// Geolocation, database and app-cache storage all go to the same directory, and only when
		// external storage exists.
		if (cachePath != null) {
			webSettings.setGeolocationDatabasePath(cachePath);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSettings.setDatabasePath(cachePath);
			webSettings.setAppCacheEnabled(true);
			webSettings.setAppCachePath(cachePath);
			webSettings.setAppCacheMaxSize(3145728);// 1024*1024*3
		}
		webView.setWebChromeClient(new BrowserChromeClient(this));
		// Page scripts can call the ZohuJS object under the global name "ZohuJS".
		webView.addJavascriptInterface(new ZohuJS(this), "ZohuJS");
		webView.requestFocus();
	}

	/**
	 * 获取状态栏高度
	 * @return 返回打屏的状态栏高度
	 */
	private int getStatusBarHeight() {
		// Measured once from the top of the decor view's visible frame. If the window is not laid
		// out yet, top stays 0 and the next call measures again.
		if (statusBarHeight == 0) {
			activity.getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(visibleRect);
			statusBarHeight = visibleRect.top;
		}
		return statusBarHeight;
	}

	/**
	 * 根据WebView能否后退切换后退按钮图标。
	 */
	final void updateBackButton() {
		boolean can_back = webView.canGoBack()
				&& homeUrl.indexOf(webView.getUrl()) == -1;
		if (can_back) {
			backButton.setImageResource(R.drawable.browser_back_on);
		} else {
			backButton.setImageResource(R.drawable.browser_back_off);
		}
	}

	/**
	 * 自定义ActionBar视图
	 * @param layout 自定义的activity layout
	 */
	public void setCustomActionBar(int layout) {
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			LayoutInflater inflator = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View vv = inflator.inflate(layout, null);
			android.app.ActionBar.LayoutParams layoutParam = new android.app.ActionBar.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(vv, layoutParam);
		}
	}
	/**
	 * 判断MainActivity是否为正在运行任务的根Activity。
	 * <p>该代码是辅助BrowserActivity后退：若MainActivity未在运行，
	 * 后退时需要先启动MainActivity。</p>
	 * @return MainActivity是否在运行。
	 */
	public boolean isMainActivityRunning() {
		// Resolves MainActivity's component, then compares it with the base activity of up to 10
		// running tasks.
		boolean isRunning = false;
		Intent activityIntent = new Intent(this, MainActivity.class);
		ComponentName cn = activityIntent.resolveActivity(getPackageManager());
		if (cn != null) {
			ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(10);
			for (ActivityManager.RunningTaskInfo task : list) {
				if (task.baseActivity.equals(cn)) {
					isRunning = true;
					break;
				}
			}
		}
		return isRunning;
	}
	/**
	 * 打开文件选择器，同时提供拍照，照片存到photoPath。结果由onActivityResult回传。
	 */
	final void startFileChooser() {
		// The photo file is named by the current time in milliseconds inside the public DCIM
		// folder. The chooser offers the camera next to any-type file pickers, and request code 1
		// ties the result back to onActivityResult.
		File photoDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		photoDir.mkdirs();
		photoPath = new File(photoDir, System.currentTimeMillis() + ".jpg")
				.getAbsolutePath();
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(photoPath)));
		Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
		fileIntent.addCategory(Intent.CATEGORY_OPENABLE);
		fileIntent.setType("*/*");
		Intent chooser = Intent.createChooser(fileIntent, null);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				new Intent[] { cameraIntent });
		startActivityForResult(chooser, 1);
	}
	/**
	 * 将选择或拍摄得到的文件Uri回传给uploadCallback，并只回调一次。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// No page is waiting for a file, so the result is dropped.
		if (this.uploadCallback == null)
			return;

		Uri result = null;

		if (requestCode == 1) {
			// A picker returns the selected content Uri in the result data.
			if (data != null && resultCode == Activity.RESULT_OK) {
				result = data.getData();
			}
			// The camera, given EXTRA_OUTPUT, returns OK with no data, so the file at photoPath is
			// used instead. The media-scanner broadcast adds it to the gallery.
			if ((result == null && data == null) && resultCode == Activity.RESULT_OK) {
				File file = new File(photoPath);
				if (file.exists()) {
					result = Uri.fromFile(file);
					Intent intent = new Intent(
							"android.intent.action.MEDIA_SCANNER_SCAN_FILE",
							result);
					sendBroadcast(intent);
				}
			}
			// A cancel or a missing photo still delivers null, so the callback is always answered
			// and cleared.
			uploadCallback.onReceiveValue(result);
			uploadCallback = null;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			// The header back button closes the browser, reopening MainActivity first if no task
			// is rooted at it.
			if (!isMainActivityRunning()) {
				Intent mobileIntent = new Intent(activity, MainActivity.class);
				startActivity(mobileIntent);
			}
			activity.finish();
			break;
		case R.id.bottom_back:
			if (webView.canGoBack()
					&& webView.getUrl().indexOf("file:///") == -1) {
				webView.goBack();
			} else {
				activity.finish();
			}
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			}
			break;
		// Header refresh, bottom refresh and the menu refresh item share one path: remote pages
		// reload, and local file pages load homeUrl. Nothing happens while getUrl is null.
		case R.id.top_home:
		case R.id.bottom_refresh:
		case R.id.menu_item_refresh:
			if (webView.getUrl() != null) {
				if (webView.getUrl().indexOf("file:///") == -1) {
					webView.reload();
				} else {
					loadUrl(homeUrl);
				}
			}
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			}
			break;
		// homeButton is made invisible in initViews, so this case runs only if it is shown again
		// elsewhere.
		case R.id.bottom_home: // 回到初始Url
			loadUrl(homeUri.toString());
			break;
		case R.id.top_right:
			// The popup sits at the top right just below the bars. For example, a 50 px status bar
			// plus a 112 px action bar gives y = 162.
			statusBarHeight = getStatusBarHeight();
			menuPopup.showAtLocation((View) findViewById(R.id.web), Gravity.RIGHT
					| Gravity.TOP, 0, statusBarHeight + actionBarHeight);
			break;
		case R.id.menu_item_share:
			// The shared text is the page title, a newline, then the page URL; the subject is the
			// app name.
			String body = webView.getTitle() + "\n" + webView.getUrl();
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			shareIntent.putExtra(Intent.EXTRA_TEXT, body);
			startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			}
			break;
		case R.id.menu_item_copy:
			ClipboardManager manager = (ClipboardManager) activity
					.getSystemService(Activity.CLIPBOARD_SERVICE);
			// Copies the trimmed current URL through the old text-only clipboard API.
			manager.setText(webView.getUrl().trim());
			AppUtils.showToast(activity, "已复制到剪贴板");
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			}
			break;
		case R.id.menu_item_inputurl:
			if (webView.getUrl() != null) {
				// Hands the current page to whichever external app handles ACTION_VIEW for that
				// URL.
				activity.startActivity(new Intent(
						android.content.Intent.ACTION_VIEW, Uri
								.parse(webView.getUrl())));
			}
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			}
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		visibleRect = new Rect();
		setContentView(R.layout.activity_web);
		setCustomActionBar(R.layout.browser_head);
		// The action bar size is read from the theme, defaulting to 0, and the TypedArray is
		// recycled right after reading.
		actionBarAttrs = obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
		actionBarHeight = (int) actionBarAttrs.getDimension(0, 0);
		actionBarAttrs.recycle();
		homeUrl = getString(R.string.app_web);
		// Built before initViews because onClick dismisses menuPopup on several branches. The two
		// listeners are field initializers, so they already exist at this point.
		menuPopup = MenuPopupHelper.createPopup(activity, activity,
				touchListener, keyListener, 0);
		// homeUri is kept apart from homeUrl for the bottom home button.
		homeUri = getIntent().getData();// Intent携带的URL
		homeUrl = homeUri.toString();
		initViews();
		// The first page loads only after initViews has attached the chrome client and the
		// JavaScript bridge.
		loadUrl(homeUrl);
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // 下拉刷新监听器事件
		swipeRefresh.setOnRefreshListener(new RefreshListener(this));
        // 刷新标记颜色
		swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The popup is dismissed so it does not outlive the window. Any exception from WebView
		// teardown is swallowed.
		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		if (webView != null) {
			try {
				webView.destroy();
			} catch (Exception e) {

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 捕捉返回键
		boolean ret = false;
        // The menu key toggles the popup and always returns false.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
        	statusBarHeight=getStatusBarHeight();
        	Log.e("KEYCODE_MENU",statusBarHeight+"");
        	if(menuPopup.isShowing()){
        		menuPopup.dismiss();
        	}else{
        		menuPopup.showAtLocation((View) findViewById(R.id.web),
    					Gravity.RIGHT | Gravity.TOP, 0, statusBarHeight+actionBarHeight);
        	}
        	return false;
        }
		// Back walks WebView history while the current URL is not part of homeUrl; otherwise it
		// falls through to closing the screen.
		if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {

			boolean can_back_now = webView.canGoBack()
					&& homeUrl.indexOf(webView.getUrl()) == -1;
			if (can_back_now) {
				webView.goBack();
				return true;
			}

		}
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// Closing starts MainActivity first if needed and consumes the event.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (!isMainActivityRunning()) {
					Intent mobileIntent = new Intent(activity,
							MainActivity.class);
					startActivity(mobileIntent);
				}
				activity.finish();
				ret = true;
			}
			break;
		}
		// Keys other than back and menu return false without calling the default handler.
		return ret;
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing and resuming the WebView together with the activity keeps page timers and media
		// in step with visibility.
		webView.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}
	/**
	 * 菜单PopupWindow的触摸监听。
	 */
	private View.OnTouchListener touchListener = new DismissTouchListener(this);
	/**
	 * 处理菜单PopupWindow打开状态时的键盘事件
	 */
	private View.OnKeyListener keyListener = new MenuKeyListener(this);
}
