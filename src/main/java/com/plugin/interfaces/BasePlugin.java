/*
 * Base for plugins that are built with an SDK object and may get a WebView later through setWeb.
 * Subclasses implement exec with JSON parameters, getVersion and destory.
 */
package com.plugin.interfaces;

import android.webkit.WebView;

import org.json.JSONObject;

public abstract class BasePlugin {
	/**
	 * Null until setWeb is called.
	 */
	protected WebView web;
	protected SDK sdk;
	public BasePlugin(SDK sdk) {
		super();
		this.sdk = sdk;
	}

	public void setWeb(WebView web) {
		this.web = web;
	}

	/**
	 * plugin do some action
	 */
	public abstract Object exec(JSONObject params);

	/**
	 * get plugin version
	 */
	public abstract int getVersion();

	/**
	 * destory plugin
	 */
	public abstract void destory();

}
