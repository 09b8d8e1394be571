/*
 * Stand-in for the QQ (Tencent) open SDK, which no package registry serves: only the members this
 * app calls. There is no QQ app here, so a share is answered from what it carries.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Tencent {
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * Answers onComplete, echoing what was shared, when the share has a title and a targetUrl, and
	 * onError naming the first of them that is missing otherwise.
	 */
	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		for (String key : new String[] { "title", "targetUrl" }) {
			String value = params.getString(key);
			if (value == null || value.isEmpty()) {
				listener.onError(new UiError("缺少 " + key));
				return;
			}
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("ret", 0);
		answer.put("appid", appId);
		for (String key : new String[] { "title", "summary", "targetUrl" }) {
			answer.put(key, params.getString(key));
		}
		answer.put("imageUrl", params.getStringArrayList("imageUrl"));
		listener.onComplete(new JSONObject(answer));
	}
}
