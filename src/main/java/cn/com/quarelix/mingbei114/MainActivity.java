/*
 * Hosts the home url in a WebView under a custom action bar, with a back arrow, a popup menu and
 * pull-to-refresh. onCreate wires up the views and listeners, loads homeUrl, and posts
 * MainRunnable to run three seconds later. Menu items and hardware keys are handled in onClick and
 * onKeyDown, which share the popup and the web view. Lifecycle calls are passed on to the web view
 * and to JPushInterface, and a showing popup is closed before the web view is destroyed.
 */
package cn.com.quarelix.mingbei114;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.quarelix.cache.AppUtils;
import cn.com.quarelix.custom.MenuPopupHelper;
import cn.com.quarelix.custom.MyWebView;
import cn.jpush.android.api.JPushInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 首页：在WebView中显示门户首页，提供分享、刷新、首页、复制链接菜单，并每天检查一次更新。
 */
public class MainActivity extends Activity implements View.OnClickListener {
	String logTag = MainActivity.class.getSimpleName();
	MyWebView webView;
	String homeUrl;
	PopupWindow menuPopup;
	TextView titleView;
	SwipeRefreshLayout swipeRefresh;
	private ImageView topBackView;
	/**
	 * Height in pixels, taken from the theme's actionBarSize in onCreate; it places the menu below
	 * the bar.
	 */
	private int actionBarHeight;
	/**
	 * A reused buffer for the window's visible frame, filled again each time the menu opens.
	 */
	private Rect visibleRect = new Rect();
	/**
	 * One listener serves both the swipe gesture and the menu's refresh item.
	 */
	private MainRefreshListener refreshListener = new MainRefreshListener(this);
	/** 检查更新进行中由Activity持有，其回调才不被回收 */
	private UpdateChecker updateChecker;

	void openUrl(String url) {
		webView.loadUrl(url);
	}

	/**
	 * 页面可后退时才显示后退箭头。
	 */
	final void updateBackVisibility() {
		topBackView.setVisibility(webView.canGoBack() ? View.VISIBLE
				: View.INVISIBLE);
	}

	/**
	 * 每天最多检查一次更新，检查日期存于SharedPreferences。
	 */
	final void checkDailyUpdate() {
		// A private preferences file that holds only the day of the last check.
		SharedPreferences prefs = getSharedPreferences("update", MODE_PRIVATE);
		// The day is formatted as yyyyMMdd with Locale.US, so the digits are ASCII and a plain
		// string equality tells whether the day has changed.
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US)
				.format(new Date());
		// On the first run the stored value is null, which never equals today, so the first launch
		// always checks.
		if (!today.equals(prefs.getString("lastCheck", null))) {
			// The day is written before the check starts, so a check that fails or is interrupted
			// is not retried on the same day.
			prefs.edit().putString("lastCheck", today).commit();
			updateChecker = new UpdateChecker(this);
			updateChecker.check();
		}
	}

	/**
	 * 自定义ActionBar视图
	 * @param layout 自定义的activity layout
	 */
	public void setCustomActionBar(int layout) {
		// getActionBar() is null when the theme has no action bar; in that case the custom header
		// is skipped.
		ActionBar actionBar = getActionBar();
		if (null != actionBar) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			// The view is inflated without a parent; the ActionBar.LayoutParams passed next give
			// it its size.
			View vv = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(layout, null);
			actionBar.setCustomView(vv, new ActionBar.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}

	private void showMenu() {
		// The top of the visible frame is the edge below the status bar. Adding actionBarHeight
		// places the menu just under the action bar, pinned to the right; for example, 50 + 96
		// gives y = 146.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(visibleRect);
		menuPopup.showAtLocation((View) findViewById(R.id.main), Gravity.RIGHT
				| Gravity.TOP, 0, visibleRect.top + actionBarHeight);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			webView.goBack();
			break;
		case R.id.top_right:
			showMenu();
			break;
		case R.id.menu_item_share:
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
			// Shares the page title and the url on two lines.
			shareIntent.putExtra(Intent.EXTRA_TEXT, webView.getTitle() + "\n" + webView.getUrl());
			startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
			break;
		case R.id.menu_item_refresh:
			refreshListener.onRefresh();
			break;
		case R.id.menu_item_home:
			openUrl(homeUrl);
			break;
		case R.id.menu_item_copy:
			ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// getUrl() must be non-null here, because trim() is called on its result.
			manager.setText(webView.getUrl().trim());
			AppUtils.showToast(this, "已复制到剪贴板");
			break;
		}
		// Every click except the menu button closes an open popup, so choosing a menu item also
		// dismisses the menu.
		if (v.getId() != R.id.top_right && menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The push library is initialised with the application context before the layout is set.
		JPushInterface.init(getApplicationContext());
		setContentView(R.layout.activity_main);
		setCustomActionBar(R.layout.browser_head);
		TypedArray actionBarAttrs = obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
		// Reads index 0 of the single requested attribute, defaulting to 0 if the theme lacks it;
		// recycle() then returns the array.
		actionBarHeight = (int) actionBarAttrs.getDimension(0, 0);
		actionBarAttrs.recycle();
		homeUrl = getString(R.string.app_web);
		// The popup's items use this activity as their click listener, so their clicks arrive in
		// onClick.
		menuPopup = MenuPopupHelper.createPopup(this, this,
				new MainDismissTouchListener(this), new MainMenuKeyListener(this), 1);
		topBackView = (ImageView) findViewById(R.id.top_back);
		topBackView.setImageResource(R.drawable.browser_back);
		topBackView.setOnClickListener(this);
		findViewById(R.id.top_right).setOnClickListener(this);
		// The home button is hidden on the home screen itself.
		findViewById(R.id.top_home).setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.top_title);
		webView = (MyWebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new MainChromeClient(this));
		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
		swipeRefresh.setOnRefreshListener(refreshListener);
		swipeRefresh.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		// This runs before the first load, so the back arrow starts hidden.
		updateBackVisibility();
		openUrl(homeUrl);
		// MainRunnable runs on the main thread three seconds after creation.
		new Handler().postDelayed(new MainRunnable(this), 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (menuPopup.isShowing()) {
			menuPopup.dismiss();
		}
		webView.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The menu key toggles the popup; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (menuPopup.isShowing()) {
				menuPopup.dismiss();
			} else {
				showMenu();
			}
			return true;
		}
		// Back steps through the web history. With no history left, the activity finishes instead
		// of using the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The web view and the push library are paused and resumed in step with the activity.
		webView.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
		JPushInterface.onResume(this);
	}
}
