/*
 * Collects identifiers and device facts into one JSON object and returns it encrypted, and keeps a
 * location string that is started lazily and held in static state. getEncodedDeviceInfo reads the
 * activity from the shared InnerSdk, so that must be set up first. getPosition starts one location
 * request and afterwards returns whatever the callback last stored.
 */
package com.velsania.device;

import android.app.Activity;

import com.velsania.InnerSdk;
import com.velsania.crypto.CryptoUtils;
import com.velsania.utils.AdLocation;
import com.velsania.utils.AppUtils;
import com.velsania.utils.DeviceUtils;
import com.velsania.utils.NetworkUtils;
import com.plugin.interfaces.SDKListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 设备与应用信息
 */
public final class DeviceInfo {
    private static String position = "";
    /**
     * Guards the single location request; it is set before the request starts, so repeat calls
     * never start another one.
     */
    private static boolean located = false;

    /**
     * 设备与应用信息的JSON, 加密后返回
     */
    public static String getEncodedDeviceInfo() {
        Activity activity = InnerSdk.getInnerSdk().activity;
        JSONObject info = new JSONObject();
        try {
            info.put("uuid", AppUtils.getUuid());
            info.put("appid", AppUtils.getAppId());
            info.put("appname", AppUtils.getAppName());
            info.put("channelid", AppUtils.getChannelId());
            info.put("imei", DeviceUtils.getDeviceId(activity));
            info.put("imsi", DeviceUtils.getSubscriberId(activity));
            info.put("mac", DeviceUtils.getMacAddress(activity));
            info.put("androidid", DeviceUtils.getAndroidId(activity));
            info.put("screen", DeviceUtils.getScreenSize(activity));
            info.put("inches", DeviceUtils.getScreenInches(activity));
            info.put("language", DeviceUtils.getLanguage());
            info.put("net", NetworkUtils.getNetworkType());
            // Any failure from a helper, JSON or the cipher is caught below.
            return CryptoUtils.encrypt(info.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // Callers get an empty string instead of an exception.
            return "";
        }
    }

    /**
     * 最近一次定位的经纬度, 首次调用时开始定位
     */
    public static String getPosition() {
        if (!located) {
            located = true;
            AdLocation.getLocation(new SDKListener() {
                @Override
                public void onFinish(Object result) {
                    // Expects a Map holding a latlong entry; if the entry is missing, null is
                    // stored.
                    position = (String) ((Map) result).get("latlong");
                }
            });
        }
        // Unless the callback has already run, this returns the empty initial value on the first
        // call.
        return position;
    }
}
