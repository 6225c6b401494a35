/*
 * A WebView subclass that sets up a browsing view: a thin progress bar drawn over the page,
 * JavaScript, DOM storage, plugins and a custom WebViewClient. Long presses on images open a
 * dialog offering to save or share the picture. Downloads open a dialog offering to open the link
 * in another app. The save path runs through SavePicListener, which stores the image URL in
 * imageUrl before SavePictureTask reads it, so that field is state shared between the dialog click
 * and the background task.
 */
package cn.com.quarelix.custom;

import android.app.AlertDialog;
import android.app.SearchManager.OnDismissListener;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.quarelix.mingbei114.R;

@SuppressWarnings("deprecation")
public class MyWebView extends WebView implements OnDismissListener,
		OnCreateContextMenuListener, OnLongClickListener, OnTouchListener,
		DownloadListener {
	public String tag = MyWebView.class.getSimpleName();
	public ProgressBar progressBar;
	/**
	 * Set by SavePicListener just before a SavePictureTask starts; the task reads it on its
	 * background thread.
	 */
	public String imageUrl;
	/**
	 * Used by the helper listeners and the client to start activities and read string resources.
	 */
	public Context context;

	public MyWebView(Context context) {
		super(context);
		this.context = context;
		// isInEditMode is true inside the layout editor preview. There init is skipped, so no
		// settings or child views are built.
		if (!isInEditMode()) {
			init(context);
		}
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		if (!isInEditMode()) {
			init(context);
		}
	}

	public MyWebView(Context context, AttributeSet attrs,
			int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		this.context = context;
		if (!isInEditMode()) {
			init(context);
		}
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		if (!isInEditMode()) {
			init(context);
		}
	}

	/**
	 * The progress bar is a horizontal bar 3 pixels high, full width at position 0,0, with a range
	 * of 0 to 100. It is a child of the WebView itself, so it lies over the top of the page.
	 */
	@SuppressWarnings({ "deprecation" })
	protected void init(Context context) {
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.progress_diy));
		progressBar.setMax(100);
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 3, 0, 0));
		addView(progressBar);

		// Appends a product token to the existing user agent so servers can tell this app's
		// requests apart.
		getSettings()
				.setUserAgentString(
						getSettings().getUserAgentString() + " Acme/1.2.0");
		getSettings().setDomStorageEnabled(true);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setUseWideViewPort(true);
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setAllowFileAccess(true);
		getSettings().setLightTouchEnabled(true);
		getSettings().setRenderPriority(RenderPriority.HIGH);
		// images stay blocked until the page has finished loading
		getSettings().setBlockNetworkImage(true);
		getSettings().setDatabaseEnabled(true);
		getSettings().setGeolocationEnabled(true);
		getSettings().setPluginsEnabled(true);
		getSettings().setPluginState(PluginState.ON);
		setScrollbarFadingEnabled(true);
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		setWebViewClient(new MyWebViewClient(this));
		setOnCreateContextMenuListener(this);
		setOnLongClickListener(this);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setDownloadListener(this);
		setFocusable(true);
		requestFocus();
	}

	/**
	 * Sends the image source as a text extra under an image MIME type. FLAG_ACTIVITY_NEW_TASK
	 * allows the start from a Context that may not be an Activity.
	 */
	protected void share(String src) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, src);
		intent.setType("image/*");
		context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
	}

	@Override
	public void destroy() {
		Log.e(tag, "destroy");
		super.destroy();
	}

	/**
	 * Only image hits (plain, anchored and source-anchored) get the save/share dialog; other hits
	 * produce no menu. The HitTestResult is captured now and read later by the listeners when a
	 * button is tapped.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		Log.e(tag, "onCreateContextMenu");
		if (v instanceof WebView) {
			HitTestResult result = ((WebView) v).getHitTestResult();
			if (null != result) {
				int type = result.getType();
				switch (type) {
				case HitTestResult.IMAGE_TYPE:
				case HitTestResult.IMAGE_ANCHOR_TYPE:
				case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
					AlertDialog dialog = new ThemedDialog(context, R.style.Dialog);
					// The dialog is shown before its window content is set, so the custom
					// picture_dialog layout replaces the dialog's default content.
					dialog.show();
					Window window = dialog.getWindow();
					window.setLayout(LayoutParams.FILL_PARENT,
							LayoutParams.WRAP_CONTENT);
					window.setContentView(R.layout.picture_dialog);
					TextView tv = (TextView) window.findViewById(R.id.save_pic);
					TextView tv2 = (TextView) window.findViewById(R.id.share_pic);
					tv.setOnClickListener(new SavePicListener(this,result,dialog));
					tv2.setOnClickListener(new SharePicListener(this,result,dialog));
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onDismiss() {
		Log.e(tag, "onDismiss");
	}

	/**
	 * Any download offers two buttons: save_pic opens the URL in an external viewer, and share_pic
	 * just closes the dialog. These ids are reused from the picture dialog layout.
	 */
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		AlertDialog dialog = new ThemedDialog(context, R.style.Dialog);
		dialog.show();
		Window window = dialog.getWindow();
		window.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.download_dialog);
		TextView tv = (TextView) window.findViewById(R.id.save_pic);
		TextView tv2 = (TextView) window.findViewById(R.id.share_pic);
		tv.setOnClickListener(new OpenLinkListener(this,url,dialog));
		tv2.setOnClickListener(new DismissListener(this,dialog));
	}

	/**
	 * Returning false for image hits leaves the long press unconsumed, so the context menu
	 * callback above runs. Returning true for every other hit consumes the press, so no context
	 * menu appears for text or links.
	 */
	@Override
	public boolean onLongClick(View v) {
		Log.e(tag, "onLongClick");
		if (v instanceof WebView) {
			HitTestResult result = ((WebView) v).getHitTestResult();
			int type = 0;
			if (null != result) {
				type = result.getType();
				switch (type) {
				case HitTestResult.IMAGE_TYPE:
				case HitTestResult.IMAGE_ANCHOR_TYPE:
				case HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
					return false;
				default:
					break;
				}
			}
			Log.e(tag, "onLongClick" + type);
		}
		return true;
	}

	/**
	 * Only logs the hit type; returning false means the touch is never consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		WebView.HitTestResult result = ((WebView) v).getHitTestResult();
		int type = result.getType();
		Log.e(tag, "onTouch" + type);
		return false;
	}

	/**
	 * Returning false means context menu requests from child views are not shown by this view.
	 */
	@Override
	public boolean showContextMenuForChild(View originalView) {
		Log.e(tag, "showContextMenuForChild");
		return false;
	}
}
