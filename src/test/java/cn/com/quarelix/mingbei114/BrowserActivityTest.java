/*
 * Robolectric tests for BrowserActivity opened on a portal page through a VIEW intent. They cover
 * the buttons and popup menu, the ZohuJS bridge and its origin check, link routing and error
 * handling in the WebViewClient, saving and sharing an image on long press, the download dialog,
 * and file upload through the chrome client. ShadowWebView records loads, reloads and the
 * registered clients. getNextStartedActivity pops each intent the activity sent, so a null means
 * nothing has started since the last read.
 */
package cn.com.quarelix.mingbei114;

import static cn.com.quarelix.mingbei114.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {
  /**
   * In pageBridge, ZohuJS accepts this page as a portal page.
   */
  private static final String PAGE = "http://m.portal.example/news.htm";
  private static final String IMAGE = "http://app.example/app/img/notes.png";
  private BrowserActivity activity;
  private ShadowWebView web;

  @Before
  public void setUp() throws Exception {
    TestSupport.hostUp();
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PAGE));
    intent.setClassName("cn.com.quarelix.mingbei114", BrowserActivity.class.getName());
    // setup() runs create through resume, so the page is loaded and the web view resumed before
    // each test.
    activity = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
    web = shadowOf(activity.webView);
  }

  @After
  public void tearDown() {
    StubServer.stop();
  }

  private Intent started() {
    return shadowOf(activity).getNextStartedActivity();
  }

  /**
   * Sharing goes through a chooser, so the real intent sits in the chooser's EXTRA_INTENT.
   */
  private Intent chosen() {
    return started().getParcelableExtra(Intent.EXTRA_INTENT);
  }

  /**
   * Clicks a view inside the popup's content, whether or not the popup is showing.
   */
  private void click(int id) {
    activity.menuPopup.getContentView().findViewById(id).performClick();
  }

  @Test
  public void buttonsAndMenu() {
    assertEquals(PAGE, web.getLastLoadedUrl());
    assertTrue(web.wasOnResumeCalled());
    activity.findViewById(R.id.top_right).performClick();
    assertTrue(activity.menuPopup.isShowing());
    // On this screen the menu hides its home entry.
    assertEquals(View.GONE, activity.menuPopup.getContentView().findViewById(R.id.pop_home).getVisibility());
    click(R.id.menu_item_share);
    assertEquals(Intent.ACTION_SEND, chosen().getAction());
    click(R.id.menu_item_copy);
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals(PAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    // The input-url item hands the current url to another activity as its data.
    click(R.id.menu_item_inputurl);
    assertEquals(Uri.parse(PAGE), started().getData());
    // The bottom refresh button and pull-to-refresh each reload a web page. On the asset error
    // page, pulling loads PAGE again instead of reloading.
    activity.findViewById(R.id.bottom_refresh).performClick();
    assertEquals(1, web.getReloadInvocations());
    // The refresh listener is read by reflection from SwipeRefreshLayout's private mListener
    // field.
    SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(activity.swipeRefresh, "mListener");
    pull.onRefresh();
    assertEquals(2, web.getReloadInvocations());
    activity.webView.loadUrl("file:///android_asset/404.htm");
    pull.onRefresh();
    assertEquals(PAGE, web.getLastLoadedUrl());
    // The top back button starts MainActivity and finishes this activity.
    activity.findViewById(R.id.top_back).performClick();
    assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void pageBridge() {
    // The bridge object registered under the name ZohuJS.
    ZohuJS js = (ZohuJS) web.getJavascriptInterface("ZohuJS");
    // From another site every bridge call is ignored: nothing starts and the activity keeps
    // running.
    activity.webView.loadUrl("http://other.example/");
    js.OpenImage(IMAGE);
    js.goapp();
    js.goback();
    assertNull(started());
    assertFalse(activity.isFinishing());
    activity.webView.loadUrl(PAGE);
    js.OpenImage(IMAGE);
    assertEquals(Uri.parse(IMAGE), started().getData());
    // The network-settings call opens the Wi-Fi settings screen.
    js.erroNetSet();
    assertEquals(Settings.ACTION_WIFI_SETTINGS, started().getAction());
    // On a remote page the call reloads it. On the asset error page, the last loaded url becomes
    // PAGE again.
    js.erroPageClick();
    assertEquals(1, web.getReloadInvocations());
    activity.webView.loadUrl("file:///android_asset/404.htm");
    js.erroPageClick();
    assertEquals(PAGE, web.getLastLoadedUrl());
    js.goapp();
    assertEquals(AppActivity.class.getName(), started().getComponent().getClassName());
    // goback finishes the activity.
    js.goback();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void linkRoutingAndPageEvents() {
    // tel links and link.asp redirects are handed to another activity. go.asp links with link=app
    // open in a new BrowserActivity with the full url. An ordinary portal page returns false and
    // starts nothing, so it stays in this view.
    WebViewClient client = web.getWebViewClient();
    WebView view = activity.webView;
    assertTrue(client.shouldOverrideUrlLoading(view, "tel:10086"));
    assertEquals(Uri.parse("tel:10086"), started().getData());
    assertTrue(client.shouldOverrideUrlLoading(view, "http://m.portal.example/link.asp?url=http://x.example/"));
    assertEquals(Intent.ACTION_VIEW, started().getAction());
    assertTrue(client.shouldOverrideUrlLoading(view, "http://m.portal.example/go.asp?link=app&id=3"));
    Intent browser = started();
    assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
    assertEquals("http://m.portal.example/go.asp?link=app&id=3", browser.getDataString());
    assertFalse(client.shouldOverrideUrlLoading(view, "http://m.portal.example/b.htm"));
    assertNull(started());

    // A load error swaps in the bundled 404 page.
    client.onReceivedError(view, -2, "host lookup", PAGE);
    assertEquals("file:///android_asset/404.htm", web.getLastLoadedUrl());
    SslErrorHandler ssl = Shadow.newInstanceOf(SslErrorHandler.class);
    // SSL errors are cancelled rather than allowed to proceed.
    client.onReceivedSslError(view, ssl, null);
    assertTrue(shadowOf(ssl).wasCancelCalled());
    // Network images stay blocked until onPageFinished turns them back on.
    assertTrue(view.getSettings().getBlockNetworkImage());
    client.onPageFinished(view, PAGE);
    assertFalse(view.getSettings().getBlockNetworkImage());
  }

  /** A long press as the WebView hands it on: to the long-click listener, then the context menu. */
  private AlertDialog longPress(int type) {
    // Fakes what the web view reports under the finger.
    web.setHitTestResult(ShadowWebView.createHitTestResult(type, IMAGE));
    // Reset first, so that a null latest dialog means the press opened none.
    ShadowDialog.reset();
    if (!shadowOf(activity.webView).getOnLongClickListener().onLongClick(activity.webView)) {
      activity.webView.showContextMenu();
    }
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  /**
   * A press on an unknown type opens no dialog. Save writes the stub image byte for byte into DCIM
   * under a numeric .png name and shows a toast with the folder path. Share sends the image url as
   * text through a chooser and closes the dialog.
   */
  @Test
  public void imageLongPressSavesAndShares() throws Exception {
    assertNull(longPress(WebView.HitTestResult.UNKNOWN_TYPE));
    File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    longPress(WebView.HitTestResult.IMAGE_TYPE).findViewById(R.id.save_pic).performClick();
    // The toast is awaited before the saved file is checked.
    idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    assertTrue(ShadowToast.getTextOfLatestToast().contains(dcim.getAbsolutePath()));
    File[] saved = dcim.listFiles();
    assertEquals(1, saved.length);
    assertTrue(saved[0].getName().matches("\\d+\\.png"));
    assertArrayEquals(Files.readAllBytes(Paths.get("stubs/www/app/img/notes.png")), Files.readAllBytes(saved[0].toPath()));

    AlertDialog dialog = longPress(WebView.HitTestResult.IMAGE_TYPE);
    dialog.findViewById(R.id.share_pic).performClick();
    assertEquals(IMAGE, chosen().getStringExtra(Intent.EXTRA_TEXT));
    assertFalse(dialog.isShowing());
  }

  /**
   * The download dialog reuses the save_pic and share_pic buttons. The first opens the apk url in
   * another activity and closes the dialog; the second only closes it and starts nothing.
   */
  @Test
  public void downloadDialogOpensElsewhereOrCancels() {
    String apk = "http://app.example/download/portal.apk";
    web.getDownloadListener().onDownloadStart(apk, "ua", "", "application/octet-stream", 5004);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.findViewById(R.id.save_pic).performClick();
    assertEquals(Uri.parse(apk), started().getData());
    assertFalse(dialog.isShowing());
    web.getDownloadListener().onDownloadStart(apk, "ua", "", "application/octet-stream", 5004);
    dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    dialog.findViewById(R.id.share_pic).performClick();
    assertFalse(dialog.isShowing());
    assertNull(started());
  }

  /** The device's media scanner, as far as a camera intent's file output needs it. */
  public static class MediaScanner extends ContentProvider {
    /**
     * Treats arg as a file path and returns it as a file Uri under EXTRA_STREAM; the provider's
     * other methods do nothing.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
      Bundle out = new Bundle();
      out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
      return out;
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }

  @Test
  public void uploadAnsweredOnceWithAFileOrAPhoto() throws Exception {
    // Registered under the media authority for the camera path further down.
    Robolectric.setupContentProvider(MediaScanner.class, "media");
    List<Object> answers = new ArrayList<>();
    ValueCallback<Uri> callback = answers::add;
    BrowserChromeClient chrome = (BrowserChromeClient) web.getWebChromeClient();
    // The first chooser uses request code 1 and wraps a GET_CONTENT picker.
    chrome.openFileChooser(callback, "image/*", "");
    ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(1, chooser.requestCode);
    Intent picker = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
    Uri picked = Uri.parse("content://media/external/images/7");
    // A second result for the same chooser is dropped, so the callback is answered only once.
    shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
    shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
    assertEquals(List.of(picked), answers);

    // The second chooser offers a camera capture intent first among its initial intents. Its
    // EXTRA_OUTPUT file is written, and an OK result with no data answers with that photo's Uri.
    chrome.openFileChooser(callback, "image/*", "");
    chooser = shadowOf(activity).getNextStartedActivityForResult();
    Intent camera = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
    assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
    Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    Files.write(Paths.get(photo.getPath()), new byte[] {1, 2, 3});
    shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
    assertEquals(List.of(picked, photo), answers);
  }
}
