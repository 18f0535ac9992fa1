package com.velsania.device;

import android.app.Activity;

import com.velsania.InnerSdk;
import com.velsania.crypto.CryptoUtils;
import com.velsania.utils.AdLocation;
import com.velsania.utils.AppUtils;
import com.velsania.utils.DeviceUtils2;
import com.velsania.utils.NetworkUtils;
import com.plugin.interfaces.SDKListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 设备与应用信息
 */
public final class DeviceInfo {
    private static String position = "";
    private static boolean located = false;

    /**
     * 设备与应用信息的JSON, 加密后返回
     */
    public static String getEncodedDeviceInfo() {
        Activity activity = InnerSdk.getInnerSdk().activity;
        JSONObject info = new JSONObject();
        try {
            info.put("uuid", AppUtils.getUuid2());
            info.put("appid", AppUtils.getAppId());
            info.put("appname", AppUtils.getAppName());
            info.put("channelid", AppUtils.getChannelId());
            info.put("imei", DeviceUtils2.getDeviceId2(activity));
            info.put("imsi", DeviceUtils2.getSubscriberId2(activity));
            info.put("mac", DeviceUtils2.getMacAddress2(activity));
            info.put("androidid", DeviceUtils2.getAndroidId(activity));
            info.put("screen", DeviceUtils2.getScreenSize(activity));
            info.put("inches", DeviceUtils2.getScreenInches(activity));
            info.put("language", DeviceUtils2.getLanguage2());
            info.put("net", NetworkUtils.getNetworkType());
            return CryptoUtils.encrypt(info.toString());
        } catch (Exception e) {
            e.printStackTrace();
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
                    position = (String) ((Map) result).get("latlong");
                }
            });
        }
        return position;
    }
}
