// The host's part of starting the app (the host, Android, is Robolectric here): external
// storage mounted, the stub server up, the clock advanced through the splash. It starts the
// launcher activity, lets the app open its next screen itself, and prints what shows.
// Run: mvn -B -q test -Dtest=AppStart
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;
import cn.com.quarelix.mingbei114.LoadingActivity;
import cn.com.quarelix.mingbei114.R;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
  @Test
  public void start() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    StubServer.start();
    Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
    System.out.println("screen: " + splash.getClass().getSimpleName());
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    Intent next = shadowOf(splash).getNextStartedActivity();
    Activity screen = Robolectric.buildActivity(
        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    System.out.println("screen: " + screen.getClass().getSimpleName() + (splash.isFinishing() ? " (splash finished)" : ""));
    WebView web = screen.findViewById(R.id.webView1);
    System.out.println("url loaded: " + shadowOf(web).getLastLoadedUrl());
    for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(20);
    }
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null) {
      TextView text = dialog.findViewById(R.id.upcontent);
      System.out.println("dialog: " + (text != null ? text.getText() : dialog));
    }
    StubServer.stop();
  }
}
