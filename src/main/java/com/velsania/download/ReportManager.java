/*
 * Eager singleton that forwards a game report's key and params to SDKManager's add with true.
 */
package com.velsania.download;

import com.hodo.SDKManager;

/**
 * 游戏数据上报, 经日志库保存
 */
public final class ReportManager {
    private static final ReportManager instance = new ReportManager();

    public static ReportManager getInstance() {
        return instance;
    }

    public void report(String key, String params) {
        SDKManager.getInstance().add(key, params, true);
    }
}
