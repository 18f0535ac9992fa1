/*
 * Builds the SDK's directory paths: a root directory on external storage when it is mounted, or
 * the app's internal files directory when it is not, each ending in the root folder name and a
 * separator. getWebCacheDir sits under that root, while getPluginDir always uses internal storage.
 * getRootDir reads the InnerSdk singleton, so it works only after InnerSdk.create has assigned it.
 */
package com.velsania;

import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public final class SdkPaths {
    public final String debugTag = "WinAdsSDK_Debug";
    private InnerSdk owner = null;
    public final String callbackDirName = "callback";
    public final String resultDirName = "result";
    public final String rootDirName = "HODOSDK";
    final String cacheDirName = "cache";
    final String downloadDirName = "download";
    final String pluginDirName = "plugin";
    final String tmpDirName = "tmp";

    final String dexDirName = "dexFiles";
    final String settingDirName = "setting";

    final String appIdKey = "app_id";
    final String appKeyKey = "app_key";
    final String channelIdKey = "channel_id";

    SdkPaths(InnerSdk owner) {
        super();
        this.owner = owner;
    }

    public static String getRootDir() {
        boolean exists = true;
        StringBuilder stringBuilder = new StringBuilder();
        InnerSdk instance = InnerSdk.getInnerSdk();
        // Only the state "mounted" counts as usable; any other state shows a long toast and falls
        // back to internal storage.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Toast.makeText(instance.activity, "检测不到SD卡.将会导致部分操作失败!", Toast.LENGTH_LONG).show();
            exists = false;
        }
        // For example, with storage mounted this returns the external storage path followed by
        // "/HODOSDK/", and otherwise the app's files directory followed by "/HODOSDK/".
        return stringBuilder.append(exists ? Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator : InnerSdk.getInnerSdk().activity.getFilesDir().getAbsolutePath() + File.separator).append("HODOSDK").append(File.separator).toString();
    }

    public final String getWebCacheDir() {
        // Calls getRootDir again, so the storage check and its toast run on each call.
        return getRootDir() + this.cacheDirName + File.separator + "web" + File.separator;
    }

    public final String getPluginDir() {
        String filesDir = InnerSdk.getInnerSdk().activity.getFilesDir().getAbsolutePath();
        // Built on the same folder name as the root, but always inside the files directory,
        // whatever the external storage state.
        return filesDir + File.separator + this.rootDirName + File.separator + this.pluginDirName + File.separator;
    }
}
