/*
 * Singleton core that owns the host activity, a full-screen web container dialog, a five-thread
 * pool, a Handler and the listener maps, and sends login, payment and user-center requests to web
 * pages. create builds the single instance, prepares the root, web-cache and plugin directories
 * and unpacks a bundled zip into the web cache on first run, so it must run before getInnerSdk,
 * openPage or any SdkBridge call. Configuration lives in the "config" SharedPreferences, with
 * every value passed through CryptoUtils.encode on write and decode on read. destory unregisters
 * receivers, cancels downloads, clears listeners and drops the instance so the next create starts
 * over.
 */
package com.velsania;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velsania.crypto.CryptoUtils;
import com.velsania.device.DeviceInfo;
import com.velsania.download.DownloadManager;
import com.velsania.download.ReportManager;
import com.velsania.entity.HDPaymentInfo;
import com.velsania.setup.SdkInit;
import com.velsania.utils.AdLocation;
import com.velsania.utils.AppUtils;
import com.velsania.utils.DownloadTask;
import com.velsania.utils.StringUtils;
import com.velsania.utils.ZipUtils;
import com.velsania.view.JsWebView;
import com.velsania.view.SdkDialog;
import com.velsania.view.SdkWebView;
import com.hodo.SDKManager;
import com.plugin.interfaces.SDKListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends WinAdsSDK, so it shares that class's static operator and flag state, and overrides order
 * and destory with its own page-based and cleanup versions.
 */
public final class InnerSdk extends WinAdsSDK implements DevSDK {
    /**
     * Set by create to an order.log file under the root directory, and null until create has run.
     */
    public static File orderLogFile;

    /**
     * Holds every receiver registered through SdkBridge.addReceiver, so destory can unregister
     * each one.
     */
    Vector receivers = new Vector();
    /**
     * Named callbacks such as "login", "logincancel" and "centercancel"; a put with an existing
     * key replaces the earlier listener.
     */
    HashMap listeners = new HashMap();


    /**
     * Kept apart from listeners: only putJsListener writes it and only jsCallback reads it.
     */
    HashMap jsListeners = new HashMap();
    public JSONObject jsonCache = new JSONObject();

    /**
     * 待支付订单的JSON参数
     */
    public String pendingOrderJson;

    public SdkPaths paths;
    Handler handler;
    ExecutorService threadPool;
    public Activity activity;
    public SdkWebView gameView;
    private SdkDialog container;
    public SdkBridge sdkBridge;
    public DownloadManager downloadManager;
    private static InnerSdk instance;

    private InnerSdk(Activity activity) {
        SdkInit.init();
        this.activity = activity;
        this.paths = new SdkPaths(this);
        // The no-argument Handler binds to the Looper of the constructing thread, so create must
        // run on a thread with a Looper (normally the main thread), and runDelayed posts back to
        // that thread.
        this.handler = new Handler();
        // At most five tasks run at once; any further downloads or jobs wait in the pool's queue.
        this.threadPool = Executors.newFixedThreadPool(5);
        this.sdkBridge = new SdkBridge();
        this.downloadManager = new DownloadManager(activity);
        // 取得Web容器
        this.gameView = new SdkWebView(activity);
        this.container = new SdkDialog(this.activity, this.gameView);
        // Gives the web view a back-reference to the dialog that hosts it, before the view becomes
        // the dialog's content.
        this.gameView.dialog = this.container;
        this.container.setContentView(this.gameView,
                createFullLayoutParams());
    }

    /**
     * 全屏布局参数,靠左上对齐
     */
    public static RelativeLayout.LayoutParams createFullLayoutParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        return params;
    }

    /**
     * 在线程池中执行任务
     */
    public final void runInThreadPool(Runnable runnable) {
        this.threadPool.execute(runnable);
    }

    public final void runDelayed(Runnable runnable, long delay) {
        // The delay is in milliseconds and the runnable runs on the Handler's thread, not in the
        // pool.
        this.handler.postDelayed(runnable, delay);
    }

    /**
     * 将Callback存储在Map中
     */
    public final synchronized void putJsListener(String key,
                                                 SDKListener sdkListener) {
        this.jsListeners.put(key, sdkListener);
    }

    /**
     * 执行回调JS方法
     */
    @Override
    public final synchronized void jsCallback(String key, String params) {
        // An unknown key does nothing, so a callback for a listener that was never stored is
        // dropped silently.
        SDKListener sdkListener = (SDKListener) this.jsListeners.get(key);
        if (sdkListener != null)
            sdkListener.onFinish(params);
    }

    /**
     * 添加回调方法
     */
    @Override
    public final synchronized void addListener(String key, SDKListener value) {
        this.listeners.put(key, value);
    }

    /**
     * 获取回调方法
     */
    @Override
    public final SDKListener getListener(String key) {
        // Returns null when no listener has that name; SdkBridge.exeAction passes such nulls
        // straight into DownloadTask.
        return (SDKListener) this.listeners.get(key);
    }

    /**
     * 判断回调方法是否存在
     */
    @Override
    public final Boolean hasListener(String key) {
        return Boolean.valueOf(this.listeners.containsKey(key));
    }

    /**
     * 移除回调方法
     */
    @Override
    public final synchronized void removeListener(String key) {
        this.listeners.remove(key);
    }

    public final void removeReceiver(
            BroadcastReceiver broadcastReceiver) {
        // A null receiver is ignored; otherwise it leaves the tracked vector before the activity
        // unregisters it.
        if (broadcastReceiver != null) {
            this.receivers.remove(broadcastReceiver);
            this.activity.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * 获取后台配置
     */
    public final String getConfig(String key, String defaultValue) {
        // The default is encoded first so the single decode at the end handles a stored value and
        // the fallback alike: with no stored key, the result is decode(encode(defaultValue)).
        defaultValue = CryptoUtils.encode(defaultValue);
        key = activity.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString(key, defaultValue);
        return CryptoUtils.decode(key);
    }

    /**
     * 设置后台配置
     */
    public final void setConfig(String key, String value) {
        // An empty key or value writes nothing and leaves any earlier value in place.
        if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
            value = CryptoUtils.encode(value);
            this.activity.getSharedPreferences("config", Context.MODE_PRIVATE)
                    .edit().putString(key, value).commit();
        }
    }

    /**
     * 批量设置后台配置
     */
    public final void putAllConfig(JSONObject configJson) {
        // The editor is opened lazily on the first key, so an empty JSON object opens no editor
        // and commits nothing.
        SharedPreferences.Editor editor = null;
        for (Iterator keys = configJson.keys(); keys.hasNext(); ) {
            if (editor == null) {
                editor = this.activity.getSharedPreferences(
                        "config", Context.MODE_PRIVATE).edit();
            }
            String key = null;
            try {
                key = (String) keys.next();
                editor.putString(key,
                        CryptoUtils.encode(configJson.getString(key)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // All keys are written in one commit, which runs synchronously on the calling thread.
        if (editor != null)
            editor.commit();
    }

    /**
     * 导出所有后台配置
     */
    public final JSONObject exportConfig() {
        Map map = this.activity
                .getSharedPreferences("config", Context.MODE_PRIVATE)
                .getAll();
        if (map == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        for (Iterator iterator = map.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Entries with a null key or value are left out; every other stored value is decoded
            // before it is copied into the JSON.
            if ((key != null) && (value != null)) {
                value = CryptoUtils.decode(value.toString());
                try {
                    jsonObject.put(key.toString(), value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonObject;
    }

    public static InnerSdk getInnerSdk() {
        // Null before the first create and again after destory.
        return instance;
    }

    public static InnerSdk create(Activity activity) {
        // Only the first call builds the instance; later calls return it unchanged and ignore the
        // activity they are given.
        if (instance == null) {
            instance = new InnerSdk(activity);
            SdkPaths paths = instance.paths;
            // getRootDir reads getInnerSdk, so it can only be called after instance is assigned
            // just above.
            String path = SdkPaths.getRootDir();
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            String cacheDirPath = paths.getWebCacheDir();
            File cacheDir = new File(cacheDirPath);
            // Extraction happens only when the web cache directory is missing. If opening or
            // unzipping throws IOException, the error is ignored and the directory stays as it is,
            // so later runs skip extraction because it now exists.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
                AssetManager assets = instance.activity.getAssets();
                try {
                    InputStream webZip = assets.open("hodo.zip");
                    ZipUtils.unzip(webZip, paths.getWebCacheDir());
                } catch (IOException e) {
                }
            }
            // Unlike the web cache, the plugin directory always sits in internal storage.
            String pluginDirPath = paths.getPluginDir();
            File pluginDir = new File(pluginDirPath);
            if (!pluginDir.exists()) {
                pluginDir.mkdirs();
            }
            try {
                // order.log is created in the root directory only if it is not already there; an
                // IOException is printed and the field still points at the file.
                orderLogFile = new File(file, "/order.log");
                if (!orderLogFile.exists()) {
                    orderLogFile.createNewFile();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The SDKManager setup runs last, after every directory and file above exists.
            SDKManager.getInstance().initSdk(activity);

        }
        return instance;
    }

    @Override
    public final void gameReport(String key, String params) {
        ReportManager.getInstance().report(key, params);
    }

    @Override
    public final void hdLogin(SDKListener listener) {
        // The page opens before the listener is stored, and the wrapper replaces whatever was
        // registered under "login" before.
        hdLogin();
        addListener("login", new LoginResultListener(this, listener));
    }

    @Override
    public final void hdLogin(SDKListener loginListener, SDKListener cancelListener) {
        hdLogin();
        // Uses the wrapper that passes the username as the account, and stores the cancel listener
        // unwrapped under "logincancel".
        addListener("login", new SimpleLoginListener(this, loginListener));
        addListener("logincancel", cancelListener);
    }

    @Override
    public final void hdLogin() {
        openPage("login");
    }

    @Override
    public final void order(HDPaymentInfo paymentInfo) {
        hdPay(paymentInfo);
    }

    @Override
    public final void hdPay(HDPaymentInfo paymentInfo) {
        if (paymentInfo != null) {
            // A null paymentInfo does nothing, but the amount must parse as a double: a
            // non-numeric value throws NumberFormatException out of this method.
            double money = Double.parseDouble(paymentInfo.getAmount());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("code", paymentInfo.getCpParams());
                jsonObject.put("amount", money);
                jsonObject.put("count", paymentInfo.getCount());
                jsonObject.put("desc", paymentInfo.getDesc());
                jsonObject.put("ext", paymentInfo.getCpParams());
                jsonObject.put("notifyurl", paymentInfo.getNotifyUrl());
                jsonObject.put("player", paymentInfo.getPlayer());
                jsonObject.put("server", paymentInfo.getServer());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON is logged and kept in pendingOrderJson, replacing any earlier order, before
            // the order page opens.
            String s = jsonObject.toString();
            Log.i("InnerSDK", s);
            this.pendingOrderJson = s;
            openPage("order");
        }
    }

    @Override
    public final void hdPersonalCenter(SDKListener listener) {
        openPage("userinfo");
        // The "centercancel" listener is stored after the page has been opened.
        addListener("centercancel", listener);
    }

    @Override
    public final void hdPersonalCenter() {
        openPage("userinfo");
    }

    /**
     * Returns gameView when the page has a URL; otherwise it shows a toast and returns null.
     */
    private SDKView openPage(String pageName) {
        SDKView sdkView = null;
        String url = getPageUrl(pageName);
        if (url == null || url.equals("")) {
            Toast.makeText(this.activity, "非法操作", Toast.LENGTH_SHORT).show();
        } else {
            url = getPageUrl(pageName);
            if (url == null || url.equals("")) {
                Toast.makeText(this.activity, "非法操作", Toast.LENGTH_SHORT).show();
            } else {
                sdkView = this.openWebPage(url, pageName, 2);
            }
            sdkView = this.gameView;
        }
        return sdkView;
    }

    private static String getPageUrl(String pageName) {
        String s = null;
        if (pageName.equals("order")) {
            s = instance.getConfig("epayurl", "cache://default/default.order.index.html");
        } else if (pageName.equals("login")) {
            s = instance.getConfig("loginurl", "cache://default/default.login.index.html");
        } else if (pageName.equals("userinfo")) {
            s = instance.getConfig("centerurl", "cache://default/default.user.index.html");
        }else if (pageName.equals("TEST")) {
            s = "file:///android_asset/index_a.html";
        }
        return s;

    }

    /**
     * 在SDK的Web容器中打开页面
     */
    public final SdkWebView openWebPage(String url, final String backTitle, final int backClickLocation) {
        // These headers, holding encoded device info, position, app id and channel id, are sent
        // with every page this method opens.
        final Map headers = new HashMap();
        headers.put("sdk", DeviceInfo.getEncodedDeviceInfo());
        headers.put("latlong", DeviceInfo.getPosition());
        headers.put("appid", AppUtils.getAppId());
        headers.put("channelid", AppUtils.getChannelId());

        JsWebView targetView = this.gameView.getWebView();
        // The page always loads into gameView's own JsWebView; backTitle and backClickLocation are
        // passed through to the container as given.
        this.gameView.open(url, backTitle, backClickLocation, targetView, headers);
        return this.gameView;
    }

    @Override
    public final void destory() {

        // 取消注册的全部接收器
        Iterator iterator = new Vector(this.receivers).iterator();
        while (iterator.hasNext()) {
            BroadcastReceiver receiver = (BroadcastReceiver) iterator
                    .next();
            if (receiver != null) {
                removeReceiver(receiver);
            }
        }
        // The shared location helper is detached and stopped, and its static reference is cleared
        // so a later create starts without it.
        if (AdLocation.location != null) {
            AdLocation.location.removeReceiveListeners();
            AdLocation.location.stop();
            AdLocation.location = null;
        }
        this.listeners.clear();
        DownloadManager dm = this.downloadManager;
        // Each pending download is only flagged as cancelled; after that the map is cleared, so no
        // task keys remain.
        if (dm.tasks.size() > 0) {
            Iterator it = dm.tasks.keySet().iterator();
            while (it.hasNext()) {
                DownloadTask task = (DownloadTask) dm.tasks.get(it.next());
                task.cancelled = true;
            }
        }
        dm.tasks.clear();

        SDKManager.getInstance().destory();

        // After this, getInnerSdk returns null until create is called again.
        instance = null;
    }

    @Override
    public final void addLog(String tag, String action, boolean save) {
        // Logging calls go straight to SDKManager, and nothing is kept here.
        SDKManager.getInstance().add(tag, action, save);
    }

    @Override
    public final void addLog(String action, boolean save) {
        SDKManager.getInstance().add(action, save);
    }

    @Override
    public final void clear() {
        SDKManager.getInstance().clear();
    }

    @Override
    public final void commit() {
        SDKManager.getInstance().commit();
    }
}
