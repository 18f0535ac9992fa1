/*
 * Resolves and caches app-wide identifiers: a device UUID, the app id and channel id from manifest
 * metadata, and the app label. The UUID comes from InnerSdk's config or is built once from three
 * device identifiers. The channel id is settled against the server through requestServer, which
 * builds a JSON request carrying that UUID, encrypts it and sends it through SyncRequester while
 * the caller waits. Results are kept in static fields so each value is worked out at most once per
 * process, and the context is the SDK activity captured when the class loads.
 */
package com.velsania.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velsania.InnerSdk;
import com.velsania.crypto.CryptoUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppUtils {
    private static String channelId;
    private static String appId;
    private static String uuid;
    public static String customData = "";
    public static String customTag = "";
    /**
     * This is read once at class load, so InnerSdk's activity must be set before any member of
     * this class is first used.
     */
    static Context context = InnerSdk.getInnerSdk().activity;

    public static String getUuid() {
        // The value is cached in memory after the first success; while it is null or empty, each
        // call goes back through the stored config and the device lookup.
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        String storedUuid = InnerSdk.getInnerSdk().getConfig("UUID", "");
        if (TextUtils.isEmpty(storedUuid)) {
            String androidId = DeviceUtils.getAndroidId(context);
            String macAddress = DeviceUtils.getMacAddress(context);
            String deviceId = DeviceUtils.getDeviceId(context);

            // All three identifiers are required; if any is empty, nothing is stored and the
            // still-unset uuid is returned, so a later call tries again.
            if (!TextUtils.isEmpty(androidId) && !TextUtils.isEmpty(deviceId) &&
                    !TextUtils.isEmpty(macAddress)) {
                // The high 64 bits are the android id hash, sign-extended. The low 64 bits put the
                // MAC hash in the upper half and the device id hash in the lower half. The
                // 0xFFFFFFFFL mask stops sign extension: a device id hash of -1 becomes
                // 0x00000000FFFFFFFF instead of all ones, which would otherwise erase the MAC half
                // in the OR.
                UUID deviceUuid = new UUID(androidId.hashCode(),
                        ((long) macAddress.hashCode() << 32) | (deviceId.hashCode() & 0xFFFFFFFFL));
              uuid = deviceUuid.toString();
              InnerSdk.getInnerSdk().setConfig("UUID", uuid);
            }
        } else {
          uuid = storedUuid;
        }

        return uuid;
    }

    private static String resolveChannelId(Context context) {
        String appId = getAppId();
        String channelId = getMetaData(context, "HDChannelId");
        // Accepted channel ids are cached here, one entry per app id, in a preferences file named
        // "UUID".
        SharedPreferences preferences = context.getSharedPreferences("UUID", Context.MODE_PRIVATE);
        String cachedChannelId = preferences.getString(appId, "");
        String user_version_validate_url = "http://portal.sdkhost.example/index.php?r=interface/userVersionValidate";
        String response;

        // There are four cases. With nothing cached, the server is asked whether or not the
        // manifest has a channel. If the cache differs and the manifest is empty, the cache is
        // used with no request. If the cache differs from a non-empty manifest, the server is
        // asked. If the cache equals the manifest ignoring case, the manifest value is kept with
        // no request.
        if(cachedChannelId.equals("")){
            // Nothing cached for this app yet
            if(channelId.equals("")) {
                // No channel in the manifest either: take the one the server returns
                response = requestServer(user_version_validate_url, appId, channelId);
                if (null != response && !response.equals("")) {
                    try {
                        JSONObject jsonData = new JSONObject(response);
                        String code = jsonData.getString("code");
                        String respChannelId = jsonData.getString("cid");
                        // Only code 10000 replaces the channel and updates the cache; any other
                        // code, an empty response or a JSON error leaves channelId at the manifest
                        // value, which here is "".
                        if (code.equalsIgnoreCase("10000")) {
                            channelId = respChannelId;
                            preferences.edit().putString(appId, respChannelId).commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                // Register the manifest channel and cache it once the server accepts it
                response = requestServer(user_version_validate_url, appId, channelId);
                if (null != response && !response.equals("")) {
                    try {
                        JSONObject jsonData = new JSONObject(response);
                        String code = jsonData.getString("code");

                        if (code.equalsIgnoreCase("10000")) {
                            // The manifest value is cached and returned as is, and the server's
                            // cid is not read in this branch.
                            preferences.edit().putString(appId, channelId).commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (!channelId.equalsIgnoreCase(cachedChannelId)) {
            if (channelId.equals("")) {
                // Fall back to the cached channel
                channelId = cachedChannelId;
            } else {
                // Manifest channel differs from the cached one: let the server decide
                response = requestServer(user_version_validate_url, appId, channelId);
                if (null != response && !response.equals("")) {
                    try {
                        JSONObject jsonData = new JSONObject(response);
                        String code = jsonData.getString("code");
                        String cid = jsonData.getString("cid");
                        if (code.equalsIgnoreCase("10000")) {
                            // Example: with manifest "b", cache "a" and a server answer of code
                            // 10000 with cid "c", "c" is returned and replaces "a" in the cache.
                            channelId = cid;
                            preferences.edit().putString(appId, cid).commit();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The value is stored even when empty, so getChannelId will not ask the server again for
        // the rest of the process.
        AppUtils.channelId = channelId;
        return channelId;
    }

    /**
     * Any failure, including an app with no metadata, yields "" rather than null, and non-string
     * values come back through toString.
     */
    public static String getMetaData(Context context, String key) {
        Object data = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null)
                data = info.metaData.get(key);
        } catch (Exception e) {
        }
        return data == null ? "" : data.toString();
    }

    /**
     * Returns null if an exception is thrown before a response exists; SyncRequester's own
     * failures come back as "", which is returned without decryption.
     */
    private static String requestServer(String url, String appid, String cid) {
        SyncRequester syncRequester = new SyncRequester();
        String response = null;
        try {
            JSONObject jsonData = buildRequestJson(appid, cid, "2.3");
            // Spaces are stripped from the encrypted text before it is sent.
            String encryptData = CryptoUtils.encrypt(jsonData.toString()).replace(" ", "");
            response = syncRequester.requestSync(encryptData, url);
            if (null != response && !response.equals("")) {
                response = CryptoUtils.decrypt(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public static void setCustomData(String customData) {
        AppUtils.customData = customData;
    }

    /**
     * The lookup runs on the first call only; a missing key caches "", so it is not repeated.
     */
    public static String getAppId() {
        if (appId == null)
            appId = getMetaData(AppUtils.context, "HDAppId");
        return appId;
    }

    /**
     * Null input or invalid JSON returns null; otherwise each top-level key maps to the value read
     * with getString.
     */
    public static Map parseJsonToMap(String jsonString) {
        if (jsonString == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> iterator = jsonObject.keys();
            Map map = new HashMap();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The request always carries the device UUID from getUuid, which may build and store it as a
     * side effect.
     */
    private static JSONObject buildRequestJson(String appid, String cid, String version) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("uuid", getUuid());
            jsonData.put("appid", appid);
            jsonData.put("cid", cid);
            jsonData.put("version", version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonData;
    }

    /**
     * Resolution runs once, on the first call, and may wait on a network request, so that first
     * call can take as long as the server does.
     */
    public static String getChannelId() {
        if (channelId == null){
            channelId = resolveChannelId(AppUtils.context);
        }
        return channelId;
    }

    /**
     * Returns "" when the label cannot be read.
     */
    public static String getAppName() {
        String appName;
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(context.getPackageName(), 0));
        } catch (Exception e) {
            e.printStackTrace();
            appName = "";
        }
        return appName;
    }
}
