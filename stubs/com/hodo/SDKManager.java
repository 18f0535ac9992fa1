/*
 * Entries added before initSdk, or left by a failed write, stay queued, since commit writes only
 * with a file; destory drops the shared instance.
 */
package com.hodo;

import android.app.Activity;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's log library: it keeps entries and writes the saved and the committed
 * ones, a line each, to hodo.log in the app's files dir; clear drops the entries not yet written.
 */
public final class SDKManager {
	private static final String TAG = "SDKManager";
	private static SDKManager instance;
	private final List<String> entries = new ArrayList<String>();
	private File file;

	public static synchronized SDKManager getInstance() {
		if (instance == null) {
			instance = new SDKManager();
		}
		return instance;
	}

	public synchronized void initSdk(Activity activity) {
		file = new File(activity.getFilesDir(), "hodo.log");
	}

	public void add(String tag, String action, boolean save) {
		add(tag + "\t" + action, save);
	}

	public synchronized void add(String action, boolean save) {
		entries.add(action);
		if (save) {
			commit();
		}
	}

	public synchronized void commit() {
		if (file == null) {
			return;
		}
		try {
			FileWriter writer = new FileWriter(file, true);
			for (String entry : entries) {
				writer.write(entry + "\n");
			}
			writer.close();
			entries.clear();
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		}
	}

	public synchronized void clear() {
		entries.clear();
	}

	public synchronized void destory() {
		entries.clear();
		file = null;
		instance = null;
	}
}
