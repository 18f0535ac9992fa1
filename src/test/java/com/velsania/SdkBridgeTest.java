/*
 * Exercises the SDK interface held in InnerSdk's sdkBridge: broadcast receivers, calls into page
 * JavaScript, downloads started and paused by intents, and work run on a pool or on the UI thread.
 * setUp starts the test device and registers a fin listener that collects every finish result into
 * finished. Download intents name that listener, and an optional prog listener, in their extras.
 * Both lists are copy-on-write because download callbacks can arrive from pool threads while the
 * test thread reads them.
 */
package com.velsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.belnorex.mobile.moneycrush.TestDevice;
import com.plugin.interfaces.SDK;
import com.plugin.interfaces.SDKListener;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkBridgeTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    SDK bridge;
    final List<Object> finished = new CopyOnWriteArrayList<Object>();
    final List<Object> progress = new CopyOnWriteArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        TestDevice.start();
        bridge = InnerSdk.getInnerSdk().sdkBridge;
        bridge.addListener("fin", new SDKListener() {
            @Override
            public void onFinish(Object result) {
                finished.add(result);
            }
        });
    }

    @After
    public void tearDown() {
        TestDevice.stop();
    }

    @Test
    public void receiverGetsBroadcastsUntilRemoved() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finished.add(intent.getAction());
            }
        };
        bridge.addReceiver(new IntentFilter("ping"), receiver);
        bridge.getActivity().sendBroadcast(new Intent("ping"));
        TestDevice.idle();
        // After removeReceiver the second ping is not delivered, so exactly one action is
        // recorded.
        bridge.removeReceiver(receiver);
        bridge.getActivity().sendBroadcast(new Intent("ping"));
        TestDevice.idle();
        assertEquals(List.of("ping"), finished);
    }

    @Test
    public void callJsCallsThePageFunctionWithItsParams() {
        // callJS loads a javascript: URL that wraps each param in single quotes, separated by
        // commas.
        bridge.callJS(InnerSdk.getInnerSdk().gameView.getWebView(), "onPaid", "P001", "ok");
        assertEquals("javascript:onPaid('P001','ok')",
                shadowOf(InnerSdk.getInnerSdk().gameView.getWebView()).getLastLoadedUrl());
    }

    /**
     * Builds a down_action intent carrying the source as a file URI, the target path, and the
     * names of the finish and progress listeners.
     */
    Intent download(File source, File target) {
        return new Intent("down_action").putExtra("down_url", source.toURI().toString())
                .putExtra("down_uri", target.getPath()).putExtra("down_finish_listener", "fin")
                .putExtra("down_progress_listener", "prog");
    }

    @Test
    public void downloadWritesTheFileAndReportsProgressAndFinish() throws Exception {
        // 64 KiB of seeded random bytes, so the copy can be compared byte for byte.
        byte[] data = new byte[64 * 1024];
        new Random(1).nextBytes(data);
        File source = tmp.newFile("game.zip");
        Files.write(source.toPath(), data);
        // The down directory does not exist yet, so the download has to create it before writing.
        File target = new File(tmp.getRoot(), "down/game.zip");
        bridge.addListener("prog", new SDKListener() {
            @Override
            public void onFinish(Object result) {
                progress.add(result);
            }
        });
        bridge.exeAction(download(source, target));
        // Finish is reported with the target path, and progress ends at 100. A notification is
        // posted because show_notify is not set to false.
        TestDevice.await(() -> !finished.isEmpty());
        assertEquals(List.of(target.getPath()), finished);
        assertEquals(100, progress.get(progress.size() - 1));
        assertTrue(java.util.Arrays.equals(data, Files.readAllBytes(target.toPath())));
        assertFalse(shadowOf(bridge.getActivity().getSystemService(NotificationManager.class))
                .getAllNotifications().isEmpty());
    }

    @Test
    public void pauseStopsTheDownload() throws Exception {
        File source = tmp.newFile("big.zip");
        // 256 KiB of zeros, so the pause sent from the first progress callback lands before the
        // copy completes.
        Files.write(source.toPath(), new byte[256 * 1024]);
        final File target = new File(tmp.getRoot(), "big.zip.part");
        final Intent pause = new Intent("down_pause").putExtra("down_url", source.toURI().toString());
        bridge.addListener("prog", new SDKListener() {
            @Override
            public void onFinish(Object result) {
                progress.add(result);
                // the task is registered just after it is handed to the pool
                while (InnerSdk.getInnerSdk().downloadManager.tasks.isEmpty()) {
                    Thread.yield();
                }
                // The pause intent names the same URL as the running download.
                bridge.exeAction(pause);
            }
        });
        // show_notify false stops this download from posting a notification.
        bridge.exeAction(download(source, target).putExtra("show_notify", false));
        TestDevice.await(() -> !progress.isEmpty());
        // An extra wait so that any further progress or finish would have arrived before the
        // checks run.
        Thread.sleep(200);
        // Only the first progress report arrived and no finish; the part file is shorter than the
        // source, and the paused task has left tasks.
        assertEquals(1, progress.size());
        assertTrue(finished.isEmpty());
        assertTrue(target.length() < source.length());
        assertTrue(InnerSdk.getInnerSdk().downloadManager.tasks.isEmpty());
    }

    @Test
    public void runnablesRunInThePoolAndLaterOnTheUiThread() throws Exception {
        final CountDownLatch pooled = new CountDownLatch(1);
        bridge.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // Counts down only off the main looper, so a successful await proves the runnable
                // ran on another thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    pooled.countDown();
                }
            }
        });
        assertTrue(pooled.await(5, TimeUnit.SECONDS));
        bridge.runInUiThread(new Runnable() {
            @Override
            public void run() {
                finished.add("ui");
            }
        }, 500);
        // The 500 ms delay is measured in looper time: at 499 ms nothing has run, and one more
        // millisecond runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(finished.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("ui"), finished);
        assertSame(InnerSdk.getInnerSdk().activity, bridge.getActivity());
        bridge.removeListener("fin");
        // removeListener on the bridge removes the entry from InnerSdk's own registry.
        assertFalse(InnerSdk.getInnerSdk().hasListener("fin"));
    }
}
