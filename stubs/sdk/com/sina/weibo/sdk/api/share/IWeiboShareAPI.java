/*
 * Stand-in for the Sina Weibo share SDK, which no package registry serves: only the members this
 * app calls. There is no Weibo client here; sendRequest answers as one would.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
	boolean registerApp();

	int getWeiboAppSupportAPI();

	/** Hands the answer an Intent carries to handler; false when it carries none. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

	/** Shares the request's message; the answer comes back as an Intent to activity. */
	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
