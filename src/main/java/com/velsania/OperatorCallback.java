/*
 * Handles the settings response requested by WinAdsSDK.getOperatorForNetWorkConn: it reads an
 * "operator" number nested inside a "result" string and stores it in the static flag, then writes
 * an "operator" entry through ConfigStore, which WinAdsSDK.initSdk reads.
 */
package com.velsania;

import com.velsania.iapsdk.account.ConfigStore;
import com.velsania.utils.ResultCallback;

import org.json.JSONObject;

final class OperatorCallback implements ResultCallback {
    @Override
    public final void onResult(Object obj) {
        if (obj != null) {
            String resJson = obj.toString();
            try {
                JSONObject jsonObject = new JSONObject(resJson);
                // "result" holds a JSON string, not an object, so it is read as a string and
                // parsed a second time.
                if (!jsonObject.isNull("result")) {
                    JSONObject resultObj = new JSONObject(jsonObject.getString("result"));
                    if (!resultObj.isNull("operator")) {
                        WinAdsSDK.flag = resultObj.getInt("operator");
                        ConfigStore.putValue(
                                "operator", "2", WinAdsSDK.context);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
