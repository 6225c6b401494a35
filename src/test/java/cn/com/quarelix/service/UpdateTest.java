/*
 * Tests UpdateChecker and the download path through NoUpdateActivity and UpdateService against the
 * stub server, with the network type, service binding and dialogs faked through Robolectric
 * shadows. setUp starts MainActivity, whose Japplication carries the APK URL and the ready flag
 * between the checker, the update activity and the service. check() runs a new checker and waits
 * until its dialog shows, and text() reads a dialog's TextView by id. The download tests wire the
 * service in by hand before anything binds to it, then follow the installer intent, the
 * notification and the file written to Downloads.
 */
package cn.com.quarelix.service;

import static cn.com.quarelix.mingbei114.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;
import cn.com.quarelix.cache.HashUtils;
import cn.com.quarelix.mingbei114.Japplication;
import cn.com.quarelix.mingbei114.MainActivity;
import cn.com.quarelix.mingbei114.NoUpdateActivity;
import cn.com.quarelix.mingbei114.R;
import cn.com.quarelix.mingbei114.TestSupport;
import cn.com.quarelix.mingbei114.UpdateChecker;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
  private static final String APK = "http://app.example/download/portal.apk";
  private Activity activity;
  private Japplication app;
  /** Held like MainActivity holds it: the HTTP library keeps its callback only weakly. */
  private UpdateChecker checker;

  @Before
  public void setUp() throws Exception {
    TestSupport.hostUp();
    activity = Robolectric.setupActivity(MainActivity.class);
    app = (Japplication) activity.getApplication();
  }

  @After
  public void tearDown() {
    StubServer.stop();
  }

  private void network(int type) {
    ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A negative type stands for no connection at all: the active network info becomes null.
    shadowOf(cm).setActiveNetworkInfo(type < 0 ? null
        : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
  }

  private Dialog check() throws Exception {
    // Clearing the dialog record makes the wait below stop only on the dialog of this check, not
    // on one shown earlier.
    ShadowDialog.reset();
    checker = new UpdateChecker(activity);
    checker.check();
    idleUntil(() -> ShadowDialog.getLatestDialog() != null);
    return ShadowDialog.getLatestDialog();
  }

  private static String text(Dialog dialog, int id) {
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  @Test
  public void newerVersionShowsSizeAndNotesWithAWarningOffWifi() throws Exception {
    network(ConnectivityManager.TYPE_MOBILE);
    Dialog dialog = check();
    assertEquals("非WIFI连接,将产生数据流量,请确认\n\n4KB\n1.Faster pages\n2.A new app list\n", text(dialog, R.id.upcontent));
    assertEquals("/json/version.json?vs=1.0&key=" + HashUtils.md5("portala1b2c3d4e5"), StubServer.requests.get(0));
    // A newer version leaves its download URL on the application, where NoUpdateActivity later
    // reads it.
    assertEquals(APK, app.getApkUrl());
    dialog.findViewById(R.id.up_close).performClick();
    assertFalse(dialog.isShowing());
    network(ConnectivityManager.TYPE_WIFI);
    assertEquals("4KB\n1.Faster pages\n2.A new app list\n", text(check(), R.id.upcontent));
  }

  @Test
  public void sameVersionToastsOnlyWhenAsked() throws Exception {
    checker = new UpdateChecker(activity);
    // Raising the local version to 2 makes the server's answer not newer, so no dialog shows.
    checker.localVersion = 2;
    checker.check();
    idleUntil(() -> StubServer.requests.size() == 1);
    // The sleep and idle let the answer's handling finish on the main looper, so a missing toast
    // really means none was posted.
    Thread.sleep(300);
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(ShadowToast.getLatestToast());
    // The same answer toasts only when showToastWhenLatest is set.
    checker.showToastWhenLatest = true;
    checker.check();
    idleUntil(() -> ShadowToast.getLatestToast() != null);
    assertEquals("已是最新版,无需更新!", ShadowToast.getTextOfLatestToast());
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void failureToastsAndNoConnectionFetchesNothing() throws Exception {
    // With no active network the check sends no request at all.
    network(-1);
    new UpdateChecker(activity).check();
    Thread.sleep(300);
    assertTrue(StubServer.requests.isEmpty());
    network(ConnectivityManager.TYPE_WIFI);
    // With the server down the request fails, which gives the failure toast instead of a dialog.
    StubServer.stop();
    checker = new UpdateChecker(activity);
    checker.check();
    idleUntil(() -> ShadowToast.getLatestToast() != null);
    assertEquals("检查更新失败，请稍后重试!", ShadowToast.getTextOfLatestToast());
  }

  /** The host's part of bindService: Robolectric creates no service for it. */
  private UpdateService bindableService() {
    UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
    Intent intent = new Intent(activity, UpdateService.class);
    // Maps the intent to this service's binder, so the app's bindService call connects to this
    // very instance.
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
        intent, new ComponentName(activity, UpdateService.class), service.onBind(intent));
    return service;
  }

  private File downloaded() {
    return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "portal.apk");
  }

  @Test
  public void confirmDownloadsTheApkAndOpensTheInstaller() throws Exception {
    UpdateService service = bindableService();
    // Confirming in the dialog starts the update screen and marks the application ready; the test
    // then starts that screen itself from the recorded intent.
    check().findViewById(R.id.up_confirm).performClick();
    Intent open = shadowOf(activity).getNextStartedActivity();
    assertTrue(app.isReady());
    NoUpdateActivity update = Robolectric.buildActivity(NoUpdateActivity.class, open).setup().get();
    Dialog progress = ShadowDialog.getLatestDialog();
    // The update screen finishes only once the download is over.
    idleUntil(update::isFinishing);
    assertArrayEquals(Files.readAllBytes(Paths.get("stubs/www/download/portal.apk")), Files.readAllBytes(downloaded().toPath()));
    assertEquals("当前进度 ： 100%", text(progress, R.id.update_status));
    assertTrue(service.completed);
    // The finished notification reopens the update screen with completed set to yes.
    Intent reopen = shadowOf(service.notification.contentIntent).getSavedIntent();
    assertEquals("yes", reopen.getStringExtra("completed"));
    Intent installer = shadowOf(app).getNextStartedActivity();
    assertEquals("application/vnd.android.package-archive", installer.getType());
    assertEquals(downloaded().getAbsolutePath(), installer.getData().getPath());
    // Starting the installer clears the application's ready flag.
    assertFalse(app.isReady());

    // Reopened from the notification, the screen finishes at once and downloads nothing again: the
    // APK was fetched exactly once.
    NoUpdateActivity again = Robolectric.buildActivity(NoUpdateActivity.class, reopen).setup().get();
    assertTrue(again.isFinishing());
    assertEquals(1, StubServer.requests.stream().filter(APK::endsWith).count());
  }

  @Test
  public void failedDownloadSaysSoAndRemovesTheNotification() throws Exception {
    // The stub server answers 404 for a file it lacks, so the download fails.
    app.setApkUrl("http://app.example/download/missing.apk");
    bindableService();
    NoUpdateActivity update = Robolectric.buildActivity(NoUpdateActivity.class).setup().get();
    idleUntil(update::isFinishing);
    assertEquals("下载失败，请稍后重试!", ShadowToast.getTextOfLatestToast());
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    assertEquals(0, shadowOf(notifications).size());
    // A failed download leaves no notification and opens no installer.
    assertNull(shadowOf(app).getNextStartedActivity());
  }

  @Test
  public void cancelDownloadStopsIt() throws Exception {
    app.setApkUrl(APK);
    UpdateService service = bindableService();
    LocalBinder binder = (LocalBinder) service.onBind(null);
    // The listener cancels on the first progress report, so the download stops early.
    binder.setListener(progress -> binder.cancelDownload());
    binder.startDownload();
    NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    // The notification is posted as soon as the download starts.
    assertEquals(1, shadowOf(notifications).size());
    // The wait lasts until the download thread has ended, so the file size read below is final.
    idleUntil(() -> binder.isCancelled() && !service.downloadThread.isAlive());
    // A cancelled download leaves the file below this size and opens no installer.
    assertTrue(downloaded().length() < 5004);
    assertNull(shadowOf(app).getNextStartedActivity());
    // Dismissing goes through the main looper, so it is idled before the notification count drops
    // to zero.
    binder.dismissNotification();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, shadowOf(notifications).size());
  }
}
