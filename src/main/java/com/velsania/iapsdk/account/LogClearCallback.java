/*
 * Handles the server's reply to an order-log upload, which arrives as an Object. Any error while
 * parsing is caught, so deleting the temporary copy at the end always runs.
 */
package com.velsania.iapsdk.account;

import com.velsania.iapsdk.Constant;
import com.velsania.utils.ResultCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 服务器接收订单日志后清空日志; 临时文件总是删除
 */
public final class LogClearCallback implements ResultCallback {
    private final File log;
    private final File temp;

    public LogClearCallback(File log, File temp) {
        this.log = log;
        this.temp = temp;
    }

    @Override
    public void onResult(Object result) {
        try {
            // A reply like {"code":"10000"} matches. A null reply, a missing code (read as an
            // empty string) or any other code leaves the log as it is.
            if (result != null && Constant.CODE_OK.equals(
                    new JSONObject(result.toString()).optString("code"))) {
                // Opening without append truncates the log to zero bytes.
                new FileOutputStream(log).close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        temp.delete();
    }
}
