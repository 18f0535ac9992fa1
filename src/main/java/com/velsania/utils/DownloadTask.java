/*
 * Runnable that copies a URL to a file in 4 KB chunks on whatever thread runs it. It reports each
 * whole-percent change to a listener and, if asked, updates a progress notification keyed by the
 * URL's hash. Setting the volatile cancelled flag from another thread stops the loop after the
 * current chunk and skips the finish callback. Any exception is printed and ends the task without
 * a callback.
 */
package com.velsania.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.plugin.interfaces.SDKListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载url到path: 进度(百分比)报给progressListener, 完成后路径报给finishListener
 */
public final class DownloadTask implements Runnable {
    /**
     * Volatile so a cancel from another thread is seen at the next loop check.
     */
    public volatile boolean cancelled = false;
    private final Context context;
    private final String url;
    private final String path;
    private final boolean showNotify;
    private final SDKListener finishListener;
    private final SDKListener progressListener;

    public DownloadTask(Context context, String url, String path, boolean showNotify,
                        SDKListener finishListener, SDKListener progressListener) {
        this.context = context;
        this.url = url;
        this.path = path;
        this.showNotify = showNotify;
        this.finishListener = finishListener;
        this.progressListener = progressListener;
    }

    @Override
    public void run() {
        try {
            URLConnection conn = new URL(url).openConnection();
            // -1 when the server gives no length, and then progress is never reported.
            long total = conn.getContentLength();
            // Creates any missing parent folders of the target path before writing.
            new File(path).getAbsoluteFile().getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(path);
            byte[] buffer = new byte[4096];
            long done = 0;
            // Starts below any real value, so the first chunk always reports.
            int percent = -1;
            int len;
            while (!cancelled && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // Reports only when the whole percent changes: for 10000 bytes read in 4096-byte
                // chunks, it reports 40, 81 and then 100.
                if (total > 0 && done * 100 / total != percent) {
                    percent = (int) (done * 100 / total);
                    progress(percent);
                }
            }
            in.close();
            out.close();
            if (!cancelled && finishListener != null) {
                // Hands the path string over on the downloading thread.
                finishListener.onFinish(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void progress(int percent) {
        if (progressListener != null) {
            // Progress reuses onFinish and passes an Integer, so the listener must tell the two
            // apart by the value's type.
            progressListener.onFinish(Integer.valueOf(percent));
        }
        if (showNotify) {
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(new File(path).getName())
                    .setProgress(100, percent, false)
                    .build();
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .notify(url.hashCode(), notification);
        }
    }
}
