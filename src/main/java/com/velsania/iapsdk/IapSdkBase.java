/*
 * Implements WinAdsSDK over carrier billing. order asks CarrierBilling to charge a pay code and
 * appends the attempt to the shared order log. It then tells the order's listener exactly one of
 * success, cancel or failure. A successful pay code is stored in ConfigStore so that
 * isHavedPayCode answers from local preferences later. exit asks for confirmation in a dialog, and
 * moreGame hands off to CarrierBilling.
 */
package com.velsania.iapsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.example.billing.CarrierBilling;
import com.velsania.InnerSdk;
import com.velsania.WinAdsSDK;
import com.velsania.entity.HDPaymentInfo;
import com.velsania.iapsdk.account.ConfigStore;
import com.velsania.iapsdk.listener.IAPSdkExitCallBack;
import com.velsania.iapsdk.listener.IAPSdkPayCallBack;

import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运营商计费
 */
public class IapSdkBase extends WinAdsSDK {
    final Activity activity;
    /**
     * Passed as the first argument of every pay callback and written into each order log line.
     */
    final int operatorType;

    /**
     * Package-private, so outside code goes through create, while IapFactory subclasses it
     * directly.
     */
    IapSdkBase(Activity activity, int operatorType) {
        this.activity = activity;
        this.operatorType = operatorType;
    }

    public static IapSdkBase create(Activity activity, int operator) {
        return new IapSdkBase(activity, operator);
    }

    @Override
    public void order(HDPaymentInfo payInfo) {
        String result = CarrierBilling.pay(operatorType, payInfo.getPayCode());
        // Logging comes before the listener runs, so every attempt is recorded whatever its
        // outcome; after three orders the log holds three lines.
        writeOrderLog(payInfo, result);
        IAPSdkPayCallBack listener = payInfo.getPaymentListener();
        HashMap params = new HashMap();
        // The constant sits on the left of equals, so a null result falls through to the failure
        // branch.
        if (CarrierBilling.PAID.equals(result)) {
            // Marks the code as bought: for P003 the key "paid_P003" gets "1", which
            // isHavedPayCode finds later.
            ConfigStore.putValue("paid_" + payInfo.getPayCode(), "1", activity);
            // On success the listener gets the pay code and the caller's pass-through data, not
            // the raw result.
            params.put(KEY_CP_CODE, payInfo.getPayCode());
            params.put(KEY_CP_PARAMS, payInfo.getCpParams());
            listener.onPaySuccess(operatorType, params);
        } else if (CarrierBilling.CANCELLED.equals(result)) {
            params.put(KEY_RESULT, result);
            listener.onPayCancel(operatorType, params);
        } else {
            params.put(KEY_RESULT, result);
            listener.onPayFailed(operatorType, params);
        }
    }

    /**
     * 每个订单一行JSON写入订单日志, 联网后上传
     */
    private void writeOrderLog(HDPaymentInfo payInfo, String result) {
        try {
            JSONObject order = new JSONObject();
            order.put("orderNo", payInfo.getOrderNo());
            order.put("payCode", payInfo.getPayCode());
            order.put("cpParams", payInfo.getCpParams());
            order.put("operator", operatorType);
            order.put(KEY_RESULT, result);
            // Append mode adds one newline-terminated JSON object per order, such as
            // {"orderNo":…,"result":…}. InnerSdk.orderLogFile must already be set.
            FileWriter writer = new FileWriter(InnerSdk.orderLogFile, true);
            writer.write(order.toString() + "\n");
            writer.close();
        } catch (JSONException | IOException e) {
            // A failed write is only logged, and order still goes on to call the listener.
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public boolean isHavedPayCode(String payCode) {
        // Only the key's presence counts: any stored value means bought, and a code never paid
        // reads as null and so false.
        return ConfigStore.getValue("paid_" + payCode, null, activity) != null;
    }

    @Override
    public void exit(final IAPSdkExitCallBack callBack) {
        // A dialog must be shown on the UI thread with a running activity.
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗?")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The callback runs only when a button is clicked, so exit returns before
                        // either outcome happens.
                        callBack.exit();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.cancel();
                    }
                })
                .show();
    }

    @Override
    public void moreGame() {
        // Passes the operator type so the carrier can choose its own offer.
        CarrierBilling.showMoreGames(activity, operatorType);
    }
}
