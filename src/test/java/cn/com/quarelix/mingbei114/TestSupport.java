/*
 * Shared set-up and waiting for the Robolectric tests: hostUp readies storage and the stub server,
 * and idleUntil waits for work that other threads finish by posting to the main looper.
 */
package cn.com.quarelix.mingbei114;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowEnvironment;
import stub.StubServer;

/** Storage mounted, the stub server up, and a wait for work that ends on the main looper. */
public final class TestSupport {
  public static void hostUp() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    StubServer.start();
    StubServer.requests.clear();
  }

  public static void idleUntil(BooleanSupplier done) throws InterruptedException {
    // The loop polls at most 1000 times with 10 ms sleeps (about ten seconds); the last idle runs
    // anything posted after the final check.
    for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(10);
    }
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue("timed out", done.getAsBoolean());
  }
}
