/*
 * Robolectric tests that drive the app's splash launch, the WebView screen with its title,
 * progress bar, back key and popup menu, and the once-a-day update check, all against the local
 * StubServer. Every test starts with hostUp, which mounts storage, starts the server and clears
 * its request log, and tearDown stops the server, so request counts always begin at zero. Tests
 * reach the WebView through its Robolectric shadow: they read the last loaded URL, push history
 * entries and call the chrome client by hand to imitate page events.
 */
package cn.com.quarelix.mingbei114;

import static cn.com.quarelix.mingbei114.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import java.io.File;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  @Before
  public void setUp() throws Exception {
    TestSupport.hostUp();
  }

  @After
  public void tearDown() {
    StubServer.stop();
  }

  private MainActivity start() {
    // setup() runs the whole lifecycle up to a resumed, visible activity, so the home page has
    // already been loaded when the test gets the activity.
    return Robolectric.buildActivity(MainActivity.class).setup().get();
  }

  private ShadowWebView web(MainActivity activity) {
    return shadowOf(activity.webView);
  }

  @Test
  public void launchSendsShortcutAndOpensMainAfterTheSplash() {
    ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class).setup();
    assertEquals("com.android.launcher.action.INSTALL_SHORTCUT",
        shadowOf(splash.get().getApplication()).getBroadcastIntents().get(0).getAction());
    // Nothing has been started before the clock moves, so MainActivity is opened by a delayed
    // message on the main looper, not from onCreate.
    assertNull(shadowOf(splash.get()).getNextStartedActivity());
    // The main looper's clock stands still in Robolectric until idled; four seconds carries it
    // past the splash delay.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    Intent next = shadowOf(splash.get()).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    assertTrue(splash.get().isFinishing());
    // The cache folder can only be created because hostUp mounted external storage.
    assertTrue(new File(Environment.getExternalStorageDirectory(), "acme/cache").isDirectory());
  }

  @Test
  public void homePortalLoadsHomeShowsTitleAndProgress() {
    MainActivity activity = start();
    assertEquals("http://m.portal.example/", web(activity).getLastLoadedUrl());
    WebChromeClient chrome = web(activity).getWebChromeClient();
    chrome.onReceivedTitle(activity.webView, "Portal home");
    assertEquals("Portal home", activity.titleView.getText().toString());
    // A partial progress of 40 shows both the progress bar and the refresh spinner, and 100 hides
    // both again.
    chrome.onProgressChanged(activity.webView, 40);
    assertEquals(View.VISIBLE, activity.webView.progressBar.getVisibility());
    assertTrue(activity.swipeRefresh.isRefreshing());
    chrome.onProgressChanged(activity.webView, 100);
    assertEquals(View.GONE, activity.webView.progressBar.getVisibility());
    assertFalse(activity.swipeRefresh.isRefreshing());
  }

  @Test
  public void backGoesBackInHistoryElseLeaves() {
    MainActivity activity = start();
    View topBack = activity.findViewById(R.id.top_back);
    assertEquals(View.INVISIBLE, topBack.getVisibility());
    web(activity).pushEntryToHistory("http://m.portal.example/");
    web(activity).pushEntryToHistory("http://m.portal.example/a.htm");
    // The back button's visibility is updated only when a page finishes (progress 100), so the
    // test signals that after building a history of two entries.
    web(activity).getWebChromeClient().onProgressChanged(activity.webView, 100);
    assertEquals(View.VISIBLE, topBack.getVisibility());
    // With history to go back to, the key is consumed and goBack is called once, which drops the
    // shadow's history to one entry.
    assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    assertEquals(1, web(activity).getGoBackInvocations());
    assertFalse(activity.isFinishing());
    // After another finished page, with one entry left, the top back button hides again.
    web(activity).getWebChromeClient().onProgressChanged(activity.webView, 100);
    assertEquals(View.INVISIBLE, topBack.getVisibility());
    // With no history left, the back key closes the activity.
    activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    assertTrue(activity.isFinishing());
  }

  @Test
  public void menuHomeAndCopyLink() {
    MainActivity activity = start();
    activity.findViewById(R.id.top_right).performClick();
    assertTrue(activity.menuPopup.isShowing());
    View menu = activity.menuPopup.getContentView();
    // The URL input item of the menu is hidden on this screen.
    assertEquals(View.GONE, menu.findViewById(R.id.pop_inputurl).getVisibility());
    // The page is loaded directly, so the link copied next is the WebView's current URL.
    activity.webView.loadUrl("http://m.portal.example/news.htm");
    menu.findViewById(R.id.menu_item_copy).performClick();
    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals("http://m.portal.example/news.htm", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    // Copying the link also closes the popup.
    assertFalse(activity.menuPopup.isShowing());
    menu.findViewById(R.id.menu_item_home).performClick();
    assertEquals("http://m.portal.example/", web(activity).getLastLoadedUrl());
    // The menu key toggles the popup: the first press opens it and the second closes it.
    activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    assertTrue(activity.menuPopup.isShowing());
    activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
    assertFalse(activity.menuPopup.isShowing());
  }

  @Test
  public void updateCheckRunsOnTheFirstStartOfADayOnly() throws Exception {
    start();
    // The check runs a few seconds after start; idling three seconds fires it, and the sleep gives
    // the HTTP thread time to answer.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    Thread.sleep(1000);
    System.gc(); // the answer waits on the main looper, and the HTTP library holds its callback weakly
    idleUntil(() -> ShadowDialog.getLatestDialog() != null);
    // The first start sends exactly one request, for the version file with the installed version
    // and a key.
    assertTrue(StubServer.requests.get(0).startsWith("/json/version.json?vs=1.0&key="));
    // A second start on the same day, within the same test, must not check again, so the server
    // still holds one request.
    start();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    Thread.sleep(300);
    assertEquals(1, StubServer.requests.size());
  }
}
