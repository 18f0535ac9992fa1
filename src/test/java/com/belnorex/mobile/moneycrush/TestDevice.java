/*
 * Prepares a Robolectric device for the SDK tests and resets the SDK's static state for each run.
 * prepare starts the SdkServers, builds the activity without creating it, and fills the telephony,
 * Android id, Wi-Fi and connectivity shadows. start then runs the activity's lifecycle and clears
 * the cached statics in AppUtils, DeviceUtils and DeviceInfo, so they are read again from this
 * device. A test calls start, or prepare and then start, before using the SDK, and calls stop
 * afterwards.
 */
package com.belnorex.mobile.moneycrush;

import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.example.server.SdkServers;
import com.velsania.InnerSdk;
import com.velsania.WinAdsSDK;
import com.velsania.device.DeviceInfo;
import com.velsania.utils.AppUtils;
import com.velsania.utils.DeviceUtils;
import com.velsania.utils.NetworkUtils;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The device Robolectric plays for the tests: a SIM, a device id, Wi-Fi; the servers' stand-in up. */
public final class TestDevice {
	/**
	 * Subscriber id set on the telephony shadow; ServersTest checks that the decrypted device info
	 * reports exactly this value.
	 */
	public static final String IMSI = "460001234567890";

	public static AppActivity start() throws Exception {
		return start(prepare());
	}

	/** The activity with the device set, before onCreate. */
	public static ActivityController<AppActivity> prepare() throws Exception {
		SdkServers.start();
		ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);
		// get() returns the activity before onCreate runs, so every shadow below is already in
		// place when the app first reads it.
		AppActivity activity = controller.get();
		TelephonyManager tm = activity.getSystemService(TelephonyManager.class);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setDeviceId("860000000000001");
		shadowOf(tm).setSimSerialNumber("89860000000000000001");
		shadowOf(tm).setSubscriberId(IMSI);
		shadowOf(tm).setSimOperator("46000");
		shadowOf(tm).setLine1Number("13800000000");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[] {10, 0, 2, 15}));
		shadowOf(wifi).setMacAddress("00:11:22:33:44:55");
		shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(network);
		return controller;
	}

	public static AppActivity start(ActivityController<AppActivity> controller) throws Exception {
		AppActivity activity = controller.setup().get();
		// Robolectric keeps the app's statics between tests: point them at this test's device
		set(AppUtils.class, "context", activity);
		set(NetworkUtils.class, "context", activity);
		// Setting a cache to null makes the next getter look the value up again;
		// ServersTest.channel relies on the same step for channelId.
		for (String cache : new String[] {"channelId", "appId", "uuid"}) {
			set(AppUtils.class, cache, null);
		}
		for (String cache : new String[] {"deviceId", "subscriberId"}) {
			set(DeviceUtils.class, cache, null);
		}
		set(DeviceInfo.class, "located", false);
		set(DeviceInfo.class, "position", "");
		return activity;
	}

	public static void stop() {
		// Destroys only while an InnerSdk instance exists; after a test has already destroyed it,
		// getInnerSdk is null and stop does nothing.
		if (InnerSdk.getInnerSdk() != null) {
			WinAdsSDK.getInstance().destory();
		}
	}

	/** Runs the main looper until the condition holds (background work answers there). */
	public static void await(Callable<Boolean> condition) throws Exception {
		// At most 250 rounds of 20 ms, about five seconds. On timeout it returns without failing,
		// so each caller asserts afterwards.
		for (int i = 0; i < 250 && !condition.call(); i++) {
			Thread.sleep(20);
			idle();
		}
	}

	public static void idle() {
		// Runs only the tasks already due on the main looper; delayed posts wait for idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Writes a static field by reflection, private ones included; a null clears a cache, and false
	 * is unboxed into a boolean field.
	 */
	public static void set(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	private TestDevice() {
	}
}
