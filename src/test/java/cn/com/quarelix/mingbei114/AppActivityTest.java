/*
 * Robolectric tests for the app list screen, run against StubServer. They cover the order of
 * installed and not-installed rows with their group headers, the cached list when the server is
 * down, launching or downloading from a row, and the image loader's memory, disk and network
 * paths. Each test starts with an empty static list, an empty disk cache, and an installed maps
 * package with a launcher activity. Conditions that depend on background threads are awaited with
 * idleUntil.
 */
package cn.com.quarelix.mingbei114;

import static cn.com.quarelix.mingbei114.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import cn.com.quarelix.cache.HashUtils;
import cn.com.quarelix.service.ImageLoadListener;
import cn.com.quarelix.service.ImageLoader;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
  private static final String NOTES = "http://app.example/app/img/notes.png";
  private static final ComponentName MAPS = new ComponentName("com.example.maps", "com.example.maps.Main");

  /**
   * The static item list and the disk cache outlive any single activity, so both are cleared
   * before each test.
   */
  @Before
  public void setUp() throws Exception {
    TestSupport.hostUp();
    AppActivity.itemList.clear();
    // listFiles returns null when the folder does not exist yet, hence the empty-array fallback.
    File[] cached = new File("/mnt/sdcard/acme/cache").listFiles();
    for (File f : cached == null ? new File[0] : cached) {
      f.delete();
    }
    PackageInfo maps = new PackageInfo();
    maps.packageName = MAPS.getPackageName();
    // A throwaway LoadingActivity only provides the package manager that is shadowed.
    ShadowPackageManager pm = shadowOf(Robolectric.setupActivity(LoadingActivity.class).getPackageManager());
    pm.installPackage(maps);
    // The maps package gets an activity that answers MAIN/LAUNCHER, so a launch intent for the
    // package resolves to MAPS.
    pm.addActivityIfNotPresent(MAPS);
    IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
    launcher.addCategory(Intent.CATEGORY_LAUNCHER);
    pm.addIntentFilterForActivity(MAPS, launcher);
  }

  @After
  public void tearDown() {
    StubServer.stop();
  }

  private AppActivity startWithRows() throws Exception {
    AppActivity activity = Robolectric.setupActivity(AppActivity.class);
    // The screen is ready once four rows are laid out.
    idleUntil(() -> activity.listView.getChildCount() == 4);
    return activity;
  }

  /**
   * A TextView that is not visible reads as null, so a missing group header can be checked with
   * assertNull.
   */
  private static String text(View row, int id) {
    TextView view = row.findViewById(id);
    return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
  }

  /**
   * Maps is installed, so it comes first under the installed header and shows its start button.
   * Notes opens the not-installed group, and Weather, second in that group, has no header.
   */
  @Test
  public void listPutsInstalledAppsFirstUnderHeaders() throws Exception {
    // Only create() runs at first, so the list request is in flight before the activity starts.
    ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).create();
    // Leaves time for the reply to arrive before the activity is started.
    Thread.sleep(1000);
    System.gc(); // the answer waits on the main looper, and the HTTP library holds its callback weakly
    AppActivity activity = controller.start().resume().visible().get();
    idleUntil(() -> activity.listView.getChildCount() == 4);
    View[] rows = {activity.listView.getChildAt(0), activity.listView.getChildAt(1), activity.listView.getChildAt(2)};
    assertEquals("Maps", text(rows[0], R.id.item_name));
    assertEquals("Find your way", text(rows[0], R.id.item_intro));
    assertEquals("已安装系统", text(rows[0], R.id.alpha));
    assertEquals(View.VISIBLE, rows[0].findViewById(R.id.item_start).getVisibility());
    assertEquals("Notes", text(rows[1], R.id.item_name));
    assertEquals("未安装系统", text(rows[1], R.id.alpha));
    assertEquals(View.GONE, rows[1].findViewById(R.id.item_start).getVisibility());
    assertEquals("Weather", text(rows[2], R.id.item_name));
    assertNull(text(rows[2], R.id.alpha));
  }

  /**
   * With no server and no cache, nothing loads. One online run then fills the disk cache, and a
   * later run with the server stopped and the list cleared still shows the rows.
   */
  @Test
  public void cachedListShowsWithTheServerDown() throws Exception {
    StubServer.stop();
    AppActivity first = Robolectric.setupActivity(AppActivity.class);
    Thread.sleep(300);
    // Runs any queued main-looper work, so an answer would already have been delivered.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    assertEquals(0, first.listView.getChildCount());
    TestSupport.hostUp();
    startWithRows();
    StubServer.stop();
    // Clearing the static list makes the next run depend on the disk cache alone.
    AppActivity.itemList.clear();
    AppActivity again = startWithRows();
    assertEquals("Maps", text(again.listView.getChildAt(0), R.id.item_name));
  }

  /**
   * Tapping an installed row launches it, and tapping a not-installed row opens its download url
   * with ACTION_VIEW. The start button of the installed row also launches it.
   */
  @Test
  public void rowTapsAndStartButtonLaunchOrDownload() throws Exception {
    AppActivity activity = startWithRows();
    activity.listView.performItemClick(activity.listView.getChildAt(0), 0, 0);
    assertEquals(MAPS, shadowOf(activity).getNextStartedActivity().getComponent());
    activity.listView.performItemClick(activity.listView.getChildAt(1), 1, 0);
    Intent download = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, download.getAction());
    assertEquals(Uri.parse("http://app.example/download/notes.apk"), download.getData());
    activity.listView.getChildAt(0).findViewById(R.id.item_start).performClick();
    assertEquals(MAPS, shadowOf(activity).getNextStartedActivity().getComponent());

    // Weather is now installed but has no launcher activity, and maps is then removed. Neither the
    // weather row tap nor the maps start button starts anything, because the check at the end sees
    // an empty queue.
    ShadowPackageManager pm = shadowOf(activity.getPackageManager());
    PackageInfo weather = new PackageInfo();
    weather.packageName = "com.example.weather";
    pm.installPackage(weather);
    activity.listView.performItemClick(activity.listView.getChildAt(2), 2, 0);
    pm.deletePackage(MAPS.getPackageName());
    activity.listView.getChildAt(0).findViewById(R.id.item_start).performClick();
    assertNull(shadowOf(activity).getNextStartedActivity());
  }

  /**
   * Counts the recorded request strings that the given url ends with.
   */
  private static long requestsFor(String url) {
    return StubServer.requests.stream().filter(url::endsWith).count();
  }

  /**
   * One request serves the first load, which is also written to disk under the md5 of the url with
   * a .cach suffix. The same loader then answers with the very same Bitmap object from memory. A
   * fresh loader, whose memory is empty, reads the disk file without a new request.
   */
  @Test
  public void thumbnailFromNetworkThenMemoryThenDiskAndAgainWhenExpired() throws Exception {
    List<Bitmap> loaded = new ArrayList<>();
    ImageLoadListener listener = (bitmap, url, view) -> loaded.add(bitmap);
    ImageView view = new ImageView(Robolectric.setupActivity(LoadingActivity.class));
    ImageLoader loader = new ImageLoader();
    loader.loadImage(NOTES, view, 80, 80, listener);
    // a second call while loading adds no request; if the load already finished, the cache answers it
    loader.loadImage(NOTES, view, 80, 80, (bitmap, url, v) -> { });
    // The single recorded request covers both calls.
    idleUntil(() -> loaded.size() == 1);
    assertNotNull(loaded.get(0));
    assertEquals(1, requestsFor(NOTES));
    File disk = new File(Environment.getExternalStorageDirectory(), "acme/cache/" + HashUtils.md5(NOTES) + ".cach");
    assertTrue(disk.exists());

    loader.loadImage(NOTES, view, 80, 80, listener);
    idleUntil(() -> loaded.size() == 2);
    assertSame(loaded.get(0), loaded.get(1));
    new ImageLoader().loadImage(NOTES, view, 80, 80, listener);
    idleUntil(() -> loaded.size() == 3);
    assertNotNull(loaded.get(2));
    assertEquals(1, requestsFor(NOTES));

    // Backdating the file by four days makes ImageCache treat it as expired, so a fresh loader
    // downloads the image again.
    disk.setLastModified(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L);
    new ImageLoader().loadImage(NOTES, view, 80, 80, listener);
    idleUntil(() -> loaded.size() == 4);
    assertEquals(2, requestsFor(NOTES));
  }

  /**
   * Reads the description that Robolectric's bitmap shadow keeps for the row's drawable; a
   * placeholder image shows nophoto in it.
   */
  private static String picture(View row) {
    ImageView view = row.findViewById(R.id.item_picture);
    return shadowOf(((BitmapDrawable) view.getDrawable()).getBitmap()).getDescription();
  }

  @Test
  public void rowThumbnailsLoadAndAFailedOneKeepsNophoto() throws Exception {
    AppActivity activity = startWithRows();
    // Waits for the single request for the radio image and for the row's picture tag to change,
    // which the test uses as its signal that loading is done.
    idleUntil(() -> requestsFor("http://app.example/app/img/radio.png") == 1 && "".equals(activity.listView.getChildAt(3).findViewById(R.id.item_picture).getTag()));
    // The Notes image loads from the stub, while the radio row keeps the placeholder.
    assertFalse(picture(activity.listView.getChildAt(1)).contains("nophoto"));
    assertTrue(picture(activity.listView.getChildAt(3)).contains("nophoto"));
  }
}
