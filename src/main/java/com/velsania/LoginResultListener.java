/*
 * Wraps a caller's listener for the login page's result: the result's string form is parsed as
 * JSON and turned into an HDCallbackInfo for the callback. InnerSdk.hdLogin(SDKListener) registers
 * it under "login".
 */
package com.velsania;

import android.util.Log;

import com.velsania.entity.HDCallbackInfo;
import com.plugin.interfaces.SDKListener;

import org.json.JSONException;
import org.json.JSONObject;

final class LoginResultListener implements SDKListener {
    final SDKListener callback;
    final InnerSdk owner;

    LoginResultListener(InnerSdk owner, SDKListener callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onFinish(Object result) {
        // A null result is dropped and the wrapped callback is not called.
        if (result == null) {
            return;
        }
        Log.i("InnerSDK", "result--->" + result.toString());
        String json = result.toString();
        try {
            JSONObject jsonObject = new JSONObject(json);
            String accessToken = "";
            // Each field defaults to "" when it is absent or JSON null, so the callback never
            // receives null strings from this parse.
            if (!jsonObject.isNull("access_token")) {
                accessToken = jsonObject.getString("access_token");
            }
            String expireTime = "";
            if (!jsonObject.isNull("expire_time")) {
                expireTime = jsonObject.getString("expire_time");
            }
            String sessionid = "";
            if (!jsonObject.isNull("sessionid")) {
                sessionid = jsonObject.getString("sessionid");
            }
            String appid = "";
            if (!jsonObject.isNull("appid")) {
                appid = jsonObject.getString("appid");
            }
            String gameuserid = "";
            if (!jsonObject.isNull("gameuserid")) {
                gameuserid = jsonObject.getString("gameuserid");
            }
            String username = "";
            if (!jsonObject.isNull("username")) {
                username = jsonObject.getString("username");
            }

            // 若返回了payMode则替代用户名传给回调
            if (!jsonObject.isNull("payMode")) {
                username = jsonObject.getString("payMode");
            }
            String payMode = username;

            // Uses the seven-argument form, with an empty string as the last value.
            HDCallbackInfo callbackInfo = new HDCallbackInfo(accessToken, expireTime, sessionid, appid, gameuserid, payMode, "");
            this.callback.onFinish(callbackInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
