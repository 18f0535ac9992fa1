/*
 * Reads device and network identifiers from Android system services. Language, screen size, screen
 * inches, device id and subscriber id are cached in static fields after the first read, so later
 * device changes are not seen. MAC address and Android id are read again on every call. Missing
 * values come back as empty strings rather than null. getOperatorType derives a small operator
 * code from the subscriber id's prefix.
 */
package com.velsania.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;

public final class DeviceUtils {
    /**
     * Null means not read yet; after the first call each field holds the value for the rest of the
     * process.
     */
    private static String screenSize = null;
    private static String screenInches = null;
    private static String language = null;
    private static String deviceId = null;
    private static String subscriberId = null;
    private static String androidId = "";

    public static int getOperatorType(Activity activity) {
        // Stays 1 when the subscriber id is empty.
        int type = 1;
        String imsi = getSubscriberId(activity);
        if (!TextUtils.isEmpty(imsi)) {
            // Compares the subscriber id's first five digits against three fixed prefixes.
            boolean isNetType = imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007");
            if (!isNetType && "MobileMM" == null && "mobileOperator" != null) {
                type = 2;
            }
        }
        return type;
    }


    public static String getLanguage() {
        if (language != null) {
            return language;
        }
        // Only the language code of the default locale, not the country.
        language = Locale.getDefault().getLanguage();
        return language;
    }

    public static String getScreenSize(Context context) {
        if (screenSize != null) {
            return screenSize;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // Pixel width and height joined by '|', for example "1080|1920".
        screenSize = displayMetrics.widthPixels + "|" + displayMetrics.heightPixels;
        return screenSize;
    }


    public static String getScreenInches(Context context) {
        if (screenInches != null) {
            return screenInches;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // Divides pixels by densityDpi to get inches per side: 1080x1920 at 480 dpi gives 2.25 and
        // 4.0, and sqrt(5.0625 + 16) ≈ 4.589.
        double x = Math.pow((double) displayMetrics.widthPixels / displayMetrics.densityDpi, 2);
        double y = Math.pow((double) displayMetrics.heightPixels / displayMetrics.densityDpi, 2);

        // Stored unrounded, as the full double text.
        screenInches = String.valueOf(Math.sqrt(x + y));
        return screenInches;
    }

    public static String getDeviceId(Context context) {
        if (deviceId != null) {
            return deviceId;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Asks the telephony service directly, with no fallback when it gives nothing.
        deviceId = tm.getDeviceId();
        // Emulators report an all-zero id or the "sdk" model
        if ("000000000000000".equals(deviceId) || "sdk".equalsIgnoreCase(Build.MODEL)) {
            deviceId = "000000";
        }
        // A null id becomes empty, so callers never get null; the "000000" placeholder set above
        // stays.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "";
        }

        return deviceId;
    }

    public static String getSubscriberId(Context context) {
        if (subscriberId != null) {
            return subscriberId;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        subscriberId = tm.getSubscriberId();
        // A missing subscriber id becomes empty, which makes getOperatorType return 1.
        if (TextUtils.isEmpty(subscriberId)) {
            subscriberId = "";
        }
        // Keeps the first 15 characters: a 17-character value loses its last two.
        if (subscriberId.length() > 15) {
            subscriberId = subscriberId.substring(0, 15);
        }
        return subscriberId;
    }

    public static String getMacAddress(Context context) {
        String mac = "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // When there is no Wi-Fi service, mac stays empty and the toggle below is skipped.
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiInfo != null) {
            mac = wifiInfo.getMacAddress();
        }
        // Briefly switch Wi-Fi on to read the MAC address
        if (StringUtils.isEmpty(mac) && wifiManager != null) {
            // Records the earlier state so that Wi-Fi is switched off again only if this method
            // switched it on.
            boolean wifiWasEnabled = false;
            try {
                wifiWasEnabled = wifiManager.isWifiEnabled();
                if (!wifiWasEnabled) {
                    wifiManager.setWifiEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Read right after enabling, with no wait; if it is still empty, the check at the end
            // returns "".
            mac = wifiManager.getConnectionInfo().getMacAddress();

            try {
                // Errors while restoring the state are swallowed.
                if (!wifiWasEnabled && wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(false);
                }
            } catch (Exception e) {
            }
        }
        if (StringUtils.isEmpty(mac)) {
            mac = "";
        }
        return mac;
    }

    public static String getAndroidId(Context context) {
        // Not cached; the secure setting is read on every call.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            androidId = "";
        }
        return androidId;
    }
}
