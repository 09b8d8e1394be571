/*
 * Stand-in for the Sina Weibo share SDK, which no package registry serves: only the members this
 * app calls. There is no Weibo client here; sendRequest answers as one would.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {
	/** Extras of the answer Intent. */
	public static final String ERRCODE = "weibo.errCode";
	public static final String ERRMSG = "weibo.errMsg";

	public static IWeiboShareAPI createWeiboAPI(Context context, final String appKey) {
		return new IWeiboShareAPI() {
			public boolean registerApp() {
				return true;
			}

			public int getWeiboAppSupportAPI() {
				return 0;
			}

			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra(ERRCODE) || handler == null) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra(ERRCODE, WBConstants.ErrorCode.ERR_FAIL);
				response.errMsg = intent.getStringExtra(ERRMSG);
				handler.onResponse(response);
				return true;
			}

			/**
			 * Starts activity again (single top, so onNewIntent gets it) with the answer: ERR_OK
			 * when the message has text, ERR_FAIL saying so when it has none.
			 */
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
				if (activity == null || request == null) {
					return false;
				}
				Intent answer = new Intent(activity, activity.getClass());
				answer.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if (request.multiMessage != null && request.multiMessage.textObject != null
						&& request.multiMessage.textObject.text != null
						&& !request.multiMessage.textObject.text.isEmpty()) {
					answer.putExtra(ERRCODE, WBConstants.ErrorCode.ERR_OK);
				} else {
					answer.putExtra(ERRCODE, WBConstants.ErrorCode.ERR_FAIL);
					answer.putExtra(ERRMSG, "分享内容为空");
				}
				activity.startActivity(answer);
				return true;
			}
		};
	}
}
