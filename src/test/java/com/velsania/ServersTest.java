/*
 * Tests how the SDK talks to the SdkServers: the operator setting, the channel lookup, the order
 * log upload, location, device info and plain requests. Each test calls TestDevice.start itself.
 * tearDown stops the SDK and starts the servers again, because some tests stop them. Answers and
 * broadcast work can finish later, so tests wait with TestDevice.await or idle before checking.
 */
package com.velsania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

import com.belnorex.mobile.moneycrush.AppActivity;
import com.belnorex.mobile.moneycrush.TestDevice;
import com.belnorex.mobile.moneycrush.utils.PayOrder;
import com.example.server.SdkServers;
import com.velsania.crypto.CryptoUtils;
import com.velsania.device.DeviceInfo;
import com.velsania.iapsdk.account.ConfigStore;
import com.velsania.utils.AdLocation;
import com.velsania.utils.AppUtils;
import com.velsania.utils.DeviceUtils;
import com.velsania.utils.HttpRequest;
import com.velsania.utils.NetworkUtils;
import com.velsania.utils.ResultCallback;
import com.velsania.utils.SyncRequester;
import com.plugin.interfaces.SDKListener;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ServersTest {
    final List<Object> answers = new ArrayList<Object>();

    @After
    public void tearDown() throws Exception {
        TestDevice.stop();
        // Brings the servers back for the next test after tests that call SdkServers.stop.
        SdkServers.start();
    }

    @Test
    public void operatorSettingIsStoredAndUsedByTheNextStart() throws Exception {
        final AppActivity activity = TestDevice.start();
        // The first start sees operator 1. The server's answer is then stored as the string 2 in
        // ConfigStore, and the next start reads 2 from it.
        assertEquals(1, AppActivity.getOperator());
        TestDevice.await(() -> ConfigStore.getValue("operator", null, activity) != null);
        assertEquals("2", ConfigStore.getValue("operator", null, activity));
        assertEquals(1, WinAdsSDK.flag);
        TestDevice.stop();
        TestDevice.start();
        assertEquals(2, AppActivity.getOperator());
    }

    String channel() throws Exception {
        // Clearing the cached channelId forces getChannelId to look the channel up again.
        TestDevice.set(AppUtils.class, "channelId", null);
        return AppUtils.getChannelId();
    }

    @Test
    public void channelComesFromTheManifestTheServerOrTheCache() throws Exception {
        AppActivity activity = TestDevice.start();
        assertEquals("ch01", channel());
        // The channel found is also cached in the UUID preferences, under the app id as key.
        assertEquals("ch01", activity.getSharedPreferences("UUID", 0).getString("app01", null));

        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("HDChannelId");
        assertEquals("ch01", channel());
        activity.getSharedPreferences("UUID", 0).edit().clear().commit();
        assertEquals("ch01", channel());
        SdkServers.channels.clear();
        activity.getSharedPreferences("UUID", 0).edit().clear().commit();
        assertEquals("", channel());
        assertNull(activity.getSharedPreferences("UUID", 0).getString("app01", null));
    }

    void connectivityChanged(final File log) throws Exception {
        InnerSdk.getInnerSdk().activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestDevice.idle();
        // The upload attempt is waited out by polling until no .tmp file sits next to the log.
        final File temp = new File(log.getPath() + ".tmp");
        TestDevice.await(() -> !temp.exists());
        assertFalse(temp.exists());
    }

    @Test
    public void orderLogIsUploadedAndClearedOnlyWhenTheServerTakesIt() throws Exception {
        TestDevice.start();
        File log = InnerSdk.orderLogFile;
        PayOrder.payOrder("goods1", "P001", 3);
        long length = log.length();
        SdkServers.stop();
        connectivityChanged(log);
        // With the servers stopped the upload fails, and the log keeps its length.
        assertEquals(length, log.length());

        SdkServers.start();
        FileWriter writer = new FileWriter(log, true);
        writer.write("not an order\n");
        writer.close();
        connectivityChanged(log);
        // With a non-order line appended, the log is not cleared and only grows.
        assertTrue(log.length() > length);

        new FileWriter(log).close();
        PayOrder.payOrder("goods2", "P002", 4);
        connectivityChanged(log);
        // After truncation only the P002 line remains; the server takes it, the log is emptied,
        // and the last stored order has payCode P002.
        assertEquals(0, log.length());
        String last = SdkServers.orders.get(SdkServers.orders.size() - 1);
        assertEquals("P002", new JSONObject(last).getString("payCode"));
    }

    @Test
    public void locationReachesTheListenerAndTheDevicePosition() throws Exception {
        AppActivity activity = TestDevice.start();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.5);
        fix.setLongitude(114.0);
        shadowOf(activity.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        AdLocation.getLocation(new SDKListener() {
            @Override
            public void onFinish(Object result) {
                answers.add(((Map) result).get("position"));
            }
        });
        TestDevice.idle();
        // The listener first gets ",," as the position while DeviceInfo.position is still empty;
        // only the second idle stores the fix as latitude,longitude, giving "22.5,114.0".
        assertEquals(List.of(",,"), answers);
        assertEquals("", DeviceInfo.getPosition());
        TestDevice.idle();
        assertEquals("22.5,114.0", DeviceInfo.getPosition());
    }

    @Test
    public void deviceInfoCarriesTheDeviceAndAppFacts() throws Exception {
        AppActivity activity = TestDevice.start();
        // Device info is encrypted, and decrypting it gives JSON carrying the identifiers set in
        // TestDevice.prepare.
        JSONObject info = new JSONObject(CryptoUtils.decrypt(DeviceInfo.getEncodedDeviceInfo()));
        assertEquals(TestDevice.IMSI, info.getString("imsi"));
        assertEquals("860000000000001", info.getString("imei"));
        assertEquals("00:11:22:33:44:55", info.getString("mac"));
        assertEquals("app01", info.getString("appid"));
        assertEquals("MoneyCrush", info.getString("appname"));
        assertEquals("ch01", info.getString("channelid"));
        assertEquals("wifi", info.getString("net"));
        assertEquals(AppUtils.getUuid(), info.getString("uuid"));
        // 36 characters is the length of a hyphenated UUID string.
        assertEquals(36, info.getString("uuid").length());
        assertEquals("", AppUtils.getMetaData(InnerSdk.getInnerSdk().activity, "missing"));
        assertEquals("wifi", AppUtils.parseJsonToMap(info.toString()).get("net"));
        // getMetaData gives an empty string for a missing key, and parseJsonToMap gives null for
        // text that is not JSON.
        assertNull(AppUtils.parseJsonToMap("not json"));
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        // inches is the pixel diagonal divided by densityDpi, hypot(width, height) / dpi, compared
        // within 1e-9.
        assertEquals(Math.hypot(screen.widthPixels, screen.heightPixels) / screen.densityDpi,
                Double.parseDouble(info.getString("inches")), 1e-9);

        // Wi-Fi on without a MAC address stays on; a device without Wi-Fi has no MAC address
        WifiManager wifi = activity.getSystemService(WifiManager.class);
        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
        shadowOf(wifi.getConnectionInfo()).setMacAddress(null);
        assertEquals("", DeviceUtils.getMacAddress(activity));
        assertTrue(wifi.isWifiEnabled());
        // A context whose Wi-Fi service is null also yields an empty MAC rather than an exception.
        assertEquals("", DeviceUtils.getMacAddress(new ContextWrapper(activity) {
            @Override
            public Object getSystemService(String name) {
                return Context.WIFI_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        }));
        // mobile data without extra info
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The network type is empty for a mobile connection with subtype 0.
        assertEquals("", NetworkUtils.getNetworkType());
    }

    @Test
    public void requestsPostTheBodyAndHandTheAnswerBack() throws Exception {
        TestDevice.start();
        String url = "http://api.vendor.example/index.php?r=game/setting";
        // The payload is encrypted, and its plus signs are escaped as %2B so that form decoding
        // does not turn them into spaces.
        String body = "&s=" + CryptoUtils.encrypt("{\"imsi\":\"460030000000000\"}").replace("+", "%2B");
        new HttpRequest(url, body, "POST", new ResultCallback() {
            @Override
            public void onResult(Object result) {
                answers.add(result);
            }
        }).execute();
        TestDevice.await(() -> !answers.isEmpty());
        assertEquals(List.of("{\"result\":{\"operator\":4}}"), answers);
        // The synchronous requester gets the same answer as the asynchronous HttpRequest; with the
        // servers stopped, requestSync returns null.
        assertEquals("{\"result\":{\"operator\":4}}", new SyncRequester().requestSync(body, url));
        SdkServers.stop();
        assertNull(new SyncRequester().requestSync(body, url));
    }
}
