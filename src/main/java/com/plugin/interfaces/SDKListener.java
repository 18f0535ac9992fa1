/*
 * One-method callback that hands back an untyped result, which callers cast themselves.
 */
package com.plugin.interfaces;

public interface SDKListener {
	public void onFinish(Object result);
}
