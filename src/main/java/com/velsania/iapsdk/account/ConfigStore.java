/*
 * Wraps one private SharedPreferences file for string settings, and prepares an order-log upload
 * by copying the log aside and building the encrypted request parameter. putValue uses commit, so
 * the value is written before the call returns.
 */
package com.velsania.iapsdk.account;

import android.content.Context;

import com.velsania.crypto.CryptoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 计费SDK的本地设置与订单日志
 */
public final class ConfigStore {
    private static final String PREFS_NAME = "iapsdk";

    public static String getValue(String key, String defaultValue, Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(key, defaultValue);
    }

    public static void putValue(String key, String value, Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    /**
     * 复制订单日志到临时文件, 上传期间新写入的订单不受影响
     */
    public static File copyToTempOrder(File orderLog) throws IOException {
        // The copy sits beside the log as "<name>.tmp" and replaces any earlier copy; a
        // LogClearCallback given this file deletes it afterwards.
        File temp = new File(orderLog.getParentFile(), orderLog.getName() + ".tmp");
        InputStream in = new FileInputStream(orderLog);
        OutputStream out = new FileOutputStream(temp);
        try {
            // Copies in 1 KB chunks until read returns -1.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            in.close();
            out.close();
        }
        return temp;
    }

    /**
     * 订单日志上传参数
     */
    public static String buildLogParams(String jsonContent) throws Exception {
        // Encrypts the whole log text and percent-encodes only '+': ciphertext "ab+c" gives
        // "&s=ab%2Bc". The leading '&' means the result is appended to an existing query.
        return "&s=" + CryptoUtils.encrypt(jsonContent).replace("+", "%2B");
    }
}
