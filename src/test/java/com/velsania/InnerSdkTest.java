/*
 * Checks InnerSdk's page-driven login, payment and personal-centre flows, its encoded config
 * store, its listener registry, its log writing and its teardown. Each test starts the test device
 * and takes the single InnerSdk instance, and stop destroys it afterwards. Page actions are played
 * by calling the JavaScript interface registered as hdsdk directly, as the page's script would.
 * Each result passed to collect lands in results in arrival order, and tests remove entries once
 * they have checked them.
 */
package com.velsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Button;

import com.belnorex.mobile.moneycrush.TestDevice;
import com.velsania.entity.HDCallbackInfo;
import com.velsania.entity.HDPaymentInfo;
import com.velsania.utils.AdLocation;
import com.velsania.utils.DownloadTask;
import com.velsania.view.JsWebView;
import com.plugin.interfaces.SDKListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class InnerSdkTest {
    InnerSdk sdk;
    final List<Object> results = new ArrayList<Object>();
    final SDKListener collect = new SDKListener() {
        @Override
        public void onFinish(Object result) {
            results.add(result);
        }
    };

    @Before
    public void setUp() throws Exception {
        TestDevice.start();
        sdk = InnerSdk.getInnerSdk();
    }

    @After
    public void tearDown() {
        TestDevice.stop();
    }

    ShadowWebView page() {
        // Shadow of the web view inside gameView; it exposes the last URL loaded, its extra
        // headers and the registered JavaScript interfaces.
        return shadowOf(sdk.gameView.getWebView());
    }

    /** Plays the page: what its script would call on the SDK's JavaScript interface. */
    JsWebView.JsBridge pageScript() {
        return (JsWebView.JsBridge) page().getJavascriptInterface("hdsdk");
    }

    @Test
    public void loginPageReportsTheLoginOrItsCancel() throws Exception {
        sdk.hdLogin(collect);
        assertTrue(page().getLastLoadedUrl().endsWith("/cache/web/default/default.login.index.html"));
        assertTrue(sdk.gameView.dialog.isShowing());
        pageScript().callback("login", "{\"username\":\"bob\",\"access_token\":\"t1\",\"payMode\":\"wx\"}");
        HDCallbackInfo info = (HDCallbackInfo) results.remove(0);
        // When the payload carries an access_token, the reported user name is the payMode value;
        // the second login below, without a token, reports the username field.
        assertEquals("wx", info.getUserName());
        assertEquals("t1", info.getAccessToken());
        // The login callback also closes the dialog hosting the page.
        assertFalse(sdk.gameView.dialog.isShowing());

        SDKListener cancel = new SDKListener() {
            @Override
            public void onFinish(Object result) {
                results.add("cancelled");
            }
        };
        // In the two-listener overload, a login goes to the first listener and logincancel goes to
        // the second, which records its own marker.
        sdk.hdLogin(collect, cancel);
        pageScript().callback("login", "{\"username\":\"bob\",\"payMode\":\"wx\"}");
        assertEquals("bob", ((HDCallbackInfo) results.remove(0)).getUserName());
        sdk.hdLogin(collect, cancel);
        pageScript().callback("logincancel", "");
        // Only the marker is left, so the cancel reached the second listener and not collect.
        assertEquals(List.of("cancelled"), results);
    }

    @Test
    public void webPayOpensTheOrderPageWithThePendingOrder() throws Exception {
        // The third argument becomes the order's code, and the pending order JSON gets a count of
        // 1.
        sdk.hdPay(new HDPaymentInfo("20260101000000000001", "P001", "dev|goods1", null));
        JSONObject order = new JSONObject(sdk.pendingOrderJson);
        assertEquals("dev|goods1", order.getString("code"));
        assertEquals(1, order.getInt("count"));
        assertTrue(page().getLastLoadedUrl().endsWith("default.order.index.html"));
        // The page reads the same pending JSON back through the bridge.
        assertEquals(sdk.pendingOrderJson, pageScript().getPendingOrder());
    }

    @Test
    public void personalCentreCloseReachesItsListener() {
        sdk.hdPersonalCenter(collect);
        assertTrue(page().getLastLoadedUrl().endsWith("default.user.index.html"));
        pageScript().callback("centercancel", "");
        // centercancel passes an empty string to the personal-centre listener and closes the
        // dialog.
        assertEquals(List.of(""), results);
        assertFalse(sdk.gameView.dialog.isShowing());
    }

    @Test
    public void webPageLoadsWithTheSdkHeadersAndTheBackControlClosesIt() throws Exception {
        sdk.openWebPage("cache://default/default.user.index.html", "Back", 2);
        String url = page().getLastLoadedUrl();
        assertEquals("file://" + sdk.paths.getWebCacheDir() + "default/default.user.index.html", url);
        assertTrue(new File(url.substring("file://".length())).exists());
        Map<String, String> headers = page().getLastAdditionalHttpHeaders();
        // appid and channelid come from the app's metadata, and latlong is empty because
        // TestDevice.start resets DeviceInfo.position.
        assertEquals("app01", headers.get("appid"));
        assertEquals("ch01", headers.get("channelid"));
        assertEquals("", headers.get("latlong"));
        // The sdk header holds encrypted device info that decrypts to JSON with an imsi key.
        assertTrue(new JSONObject(com.velsania.crypto.CryptoUtils.decrypt(headers.get("sdk"))).has("imsi"));
        // Child 1 of gameView is the back button added by openWebPage, labelled with its second
        // argument.
        Button back = (Button) sdk.gameView.getChildAt(1);
        assertEquals("Back", back.getText().toString());
        back.performClick();
        assertFalse(sdk.gameView.dialog.isShowing());

        // With loginurl stored empty, hdLogin shows this toast text instead of loading a page.
        sdk.putAllConfig(new JSONObject().put("loginurl", ""));
        sdk.hdLogin();
        assertEquals("非法操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configIsStoredEncodedAndReadBackPlain() throws Exception {
        sdk.setConfig("epayurl", "http://pay.example/order");
        // An empty value reads back as the default, the same as a missing key.
        sdk.setConfig("empty", "");
        assertEquals("http://pay.example/order", sdk.getConfig("epayurl", "x"));
        // The raw preference differs from the plain text, so values are stored encoded.
        assertNotEquals("http://pay.example/order",
                sdk.activity.getSharedPreferences("config", 0).getString("epayurl", null));
        assertEquals("x", sdk.getConfig("empty", "x"));
        sdk.putAllConfig(new JSONObject().put("a", "1").put("b", "two"));
        JSONObject all = sdk.exportConfig();
        assertEquals("two", all.getString("b"));
        assertEquals("http://pay.example/order", all.getString("epayurl"));
        // Three keys, epayurl, a and b; the empty value is not counted.
        assertEquals(3, all.length());
    }

    @Test
    public void listenersAreKeptFiredAndDropped() {
        sdk.addListener("done", collect);
        assertSame(collect, sdk.getListener("done"));
        assertTrue(sdk.hasListener("done"));
        sdk.removeListener("done");
        assertFalse(sdk.hasListener("done"));
        sdk.putJsListener("js", collect);
        // jsCallback fires only the listener under that name; nothing is registered as other, so
        // p2 goes nowhere.
        sdk.jsCallback("js", "p1");
        sdk.jsCallback("other", "p2");
        assertEquals(List.of("p1"), results);
    }

    @Test
    public void reportsAndLogsReachTheLogLibrary() throws Exception {
        File log = new File(sdk.activity.getFilesDir(), "hodo.log");
        sdk.gameReport("level", "3");
        sdk.addLog("tag", "kept", false);
        // gameReport writes at once as name, tab, value, while addLog with false is held back and
        // is not yet in the file.
        assertEquals(List.of("level\t3"), Files.readAllLines(log.toPath()));
        sdk.commit();
        sdk.addLog("dropped", false);
        sdk.clear();
        sdk.addLog("saved", true);
        // commit flushed the held tag line, clear discarded the held dropped entry, and addLog
        // with true wrote saved directly without a tag.
        assertEquals(List.of("level\t3", "tag\tkept", "saved"), Files.readAllLines(log.toPath()));
    }

    @Test
    public void destroyReleasesEverything() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent.getAction());
            }
        };
        // Registers a receiver, a listener, a pending location request and a download task so that
        // destory can be checked to release each one.
        sdk.sdkBridge.addReceiver(new IntentFilter("ping"), receiver);
        sdk.addListener("done", collect);
        AdLocation.getLocation(collect);
        DownloadTask task = new DownloadTask(sdk.activity, "file:///x", "/tmp/x", false, null, null);
        sdk.downloadManager.tasks.put(1L, task);
        WinAdsSDK.getInstance().destory();
        sdk.activity.sendBroadcast(new Intent("ping"));
        TestDevice.idle();
        // No receiver and no location listener fired after destroy, so results stays empty.
        assertEquals(List.of(), results);
        assertNull(AdLocation.location);
        assertFalse(sdk.hasListener("done"));
        // The download task was cancelled, and getInnerSdk now returns null, which is what makes
        // TestDevice.stop skip a second destroy.
        assertTrue(task.cancelled);
        assertNull(InnerSdk.getInnerSdk());
    }
}
