/*
 * Callback through which a loaded plugin hands back its result as one JSON object.
 */
package com.plugin.interfaces;

import org.json.JSONObject;

/**
 * 插件回调, 由加载插件的程序传入
 */
public interface SDKListener {
	void onFinish(JSONObject data);
}
