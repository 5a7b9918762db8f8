/*
 * Checks that while one thread is still inside MobileBackup.getInstance's setup, a second caller
 * still gets a service that completes a config request. SlowActivity holds the thread named
 * "setup" in getApplicationContext, counts down IN_SETUP, and waits for GO_ON. The test starts the
 * second caller during that hold, gives it 500 ms, then releases setup and joins both threads. It
 * relies on MobileBackup not having been built yet in this process.
 */
package vn.sytavo.network;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.GameServer;
import vn.sytavo.MobileSdk;
import vn.sytavo.gamesdk.config.MobileSdkConfig;
import vn.sytavo.network.rest.backup.MobileBackup;

/** The backup mobile service in a process that has not built it yet. */
@RunWith(RobolectricTestRunner.class)
public class MobileBackupTest {

    /**
     * These latches are one-shot and static, so they serve a single run of this test per process.
     */
    private static final CountDownLatch IN_SETUP = new CountDownLatch(1);
    private static final CountDownLatch GO_ON = new CountDownLatch(1);

    /** Holds the thread named "setup" inside the service's setup until GO_ON. */
    public static class SlowActivity extends Activity {
        @Override
        public Context getApplicationContext() {
            // Only the thread named "setup" is held; create and the second caller pass straight
            // through.
            if (Thread.currentThread().getName().equals("setup")) {
                IN_SETUP.countDown();
                try {
                    GO_ON.await();
                } catch (InterruptedException e) {
                    // getApplicationContext cannot throw a checked exception, so an interruption
                    // is rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
            return super.getApplicationContext();
        }
    }

    @Test
    public void aSecondCallerDuringSetupGetsAWorkingService() throws Exception {
        GameServer.url();
        Activity activity = Robolectric.buildActivity(SlowActivity.class).setup().get();
        GraphServiceTest.Got connect = new GraphServiceTest.Got();
        MobileSdk.getInstance().create(activity, new MobileSdkConfig("game-id", "game-secret"), connect);
        GameServer.await(() -> connect.value != null);

        Thread setup = new Thread(MobileBackup::getInstance, "setup");
        setup.start();
        IN_SETUP.await();
        GraphServiceTest.Got config = new GraphServiceTest.Got();
        Thread second = new Thread(() -> {
            try {
                MobileBackup.getInstance().getServerConfigBackup("gettab", "android", "game-id",
                        "pkg", "", "1", "1", "", "", config);
            } catch (RuntimeException e) {
                // An exception is kept as text so the final assertion shows it, instead of the
                // thread dying unseen.
                config.value = e.toString();
            }
        });
        second.start();
        // The bounded wait keeps the test going: if the second caller blocks until setup ends,
        // GO_ON still gets released below instead of deadlocking.
        second.join(500);
        GO_ON.countDown();
        setup.join();
        second.join();
        GameServer.await(() -> config.value != null);
        assertEquals("config", config.value);
    }
}
