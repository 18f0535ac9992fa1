/*
 * Answers device questions (clipboard, channel meta-data, a device UUID, phone number, operator,
 * location and network state) from a Context held in one static field. AppActivity.onCreate
 * supplies it through setContext. Every method dereferences that context, so calls made before
 * then throw, and only getChannelId catches the exception.
 */
package com.belnorex.mobile.moneycrush.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class DeviceUtils {
	/**
	 * Holds the activity passed to setContext until another setContext call replaces it.
	 */
	private static Context s_context;

	/**
	 * copy text to the clipboard
	 */
	public static boolean copy(final String content) {
		ClipboardManager cm = (ClipboardManager) s_context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setText(content);
		// Returns true whenever setText returns without throwing.
		return true;
	}

	public static String getChannelId() {
		// Stays "" when the lookup throws, for example when the manifest has no meta-data bundle;
		// a bundle without the HDChannelId key gives null instead.
		String channelId = "";
		try {
			channelId = s_context.getPackageManager().getApplicationInfo(
					s_context.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("HDChannelId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channelId;
	}

	/**
	 * The UUID string returned here is the first part of the extra data that PayOrder.payOrder
	 * sends with each order.
	 */
	public static String getDeviceId() {
		final TelephonyManager tm = (TelephonyManager) s_context
				.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		androidId = Settings.Secure.getString(
				s_context.getContentResolver(), Settings.Secure.ANDROID_ID);
		tmSerial = tm.getSimSerialNumber();
		tmDevice = tm.getDeviceId();
		Log.d("Device.id", String.valueOf(tmDevice));
		// ANDROID_ID's hash fills the high 64 bits. The low 64 bits combine the device ID's hash
		// shifted up 32 with the SIM serial's hash, so the result stays fixed while those three
		// values do. A missing device ID or SIM serial hashes as 0.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) Objects.hashCode(tmDevice) << 32) | (Objects.hashCode(tmSerial) & 0xFFFFFFFFL));
		return deviceUuid.toString();
	}

	/**
	 * get phone number
	 */
	public static String getPhoneNumber() {
		TelephonyManager tm = (TelephonyManager) s_context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The number is read twice, once for the log and once for the return, and either read may
		// be null when the SIM holds no number.
		final String lineNumber = tm.getLine1Number();
		Log.d("Device.Number", String.valueOf(lineNumber));
		return tm.getLine1Number();
	}

	/***
	 * log the SIM operator; always returns 46000
	 */
	public static int getProvidersId() {
		TelephonyManager tm = (TelephonyManager) s_context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取当前移动卡配置
		final String providerId = tm.getSimOperator();
		Log.d("Device.provider.id", providerId);
		int platformId = 46000;
		if (!providerId.startsWith("46000")) {
			providerId.startsWith("46002");
		}
		return platformId;
	}

	/**
	 * whether any location provider is enabled
	 */
	public static boolean isGpsEnabled() {
		LocationManager lm = ((LocationManager) s_context
				.getSystemService(Context.LOCATION_SERVICE));
		// getProviders(true) lists only enabled providers, so after passive is removed any
		// remaining entry counts as enabled.
		List<String> accessibleProviders = lm.getProviders(true);
		// The passive provider is listed even with location off.
		accessibleProviders.remove(LocationManager.PASSIVE_PROVIDER);
		return accessibleProviders != null && accessibleProviders.size() > 0;
	}

	public static boolean isMobile() {
		ConnectivityManager connectivityManager = (ConnectivityManager) s_context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Only the active network's type is checked; with no active network the result is false.
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			return true;

		return false;
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) s_context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			try {
				// With no active network getActiveNetworkInfo gives null, the call throws, and the
				// catch leads to false.
				return manager.getActiveNetworkInfo().isAvailable();
			} catch (Exception ex) {
				Log.e("isNetworkAvailable", ex.toString());
			}
		}

		return false;
	}

	public static boolean isWifi() {
		ConnectivityManager connectivityManager = (ConnectivityManager) s_context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Same test as isMobile but for Wi-Fi; false when nothing is active.
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
			return true;

		return false;
	}

	public static boolean isWifiEnabled() {
		ConnectivityManager connectMgr = ((ConnectivityManager) s_context
				.getSystemService(Context.CONNECTIVITY_SERVICE));

		TelephonyManager telephonyManager = ((TelephonyManager) s_context
				.getSystemService(Context.TELEPHONY_SERVICE));
		// True when the active network of any type is CONNECTED, or when the telephony network
		// type is UMTS, whatever the connection state.
		return (connectMgr.getActiveNetworkInfo() != null
				&& connectMgr.getActiveNetworkInfo()
						.getState() == NetworkInfo.State.CONNECTED)
				|| (telephonyManager
						.getNetworkType() == TelephonyManager.NETWORK_TYPE_UMTS);
	}

	public static void setContext(Context context) {
		s_context = context;
	}
}
