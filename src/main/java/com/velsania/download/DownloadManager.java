/*
 * Holds the activity and a map of download tasks keyed by a long; this class itself never adds,
 * removes or locks entries.
 */
package com.velsania.download;

import android.app.Activity;

import com.velsania.utils.DownloadTask;

import java.util.HashMap;

/**
 * 下载任务, 以下载地址的hashCode为键
 */
public final class DownloadManager {
    public final Activity context;
    public final HashMap<Long, DownloadTask> tasks = new HashMap<Long, DownloadTask>();

    public DownloadManager(Activity context) {
        this.context = context;
    }
}
