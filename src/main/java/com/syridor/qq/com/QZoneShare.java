/*
 * Shares a title, summary, one image and a link to QQ Zone through the Tencent SDK. The
 * constructor stores the activity and creates the Tencent instance, both in static fields. share
 * then packs the values into a Bundle, and the SDK call is posted to the main thread with a static
 * listener that toasts the outcome.
 */
package com.syridor.qq.com;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * QQ空间分享.
 */
public class QZoneShare {

	private Context mContext;
	public static Tencent mTencent;
	/** qq空间分享类型：图文 **/
	private static int shareType = 1;
	/**
	 * Static, so the most recently constructed instance decides which activity every share and
	 * listener toast uses.
	 */
	private static Activity activity;

	public QZoneShare(Context mContext, Activity activity) {
		this.mContext = mContext;
		QZoneShare.activity = activity;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",mContext);
	}

	/**
	 * 分享到QQ空间
	 * 
	 * @param title 标题
	 * @param summary 摘要
	 * @param img 图片路径
	 * @param Url 跳转链接
	 */
	public void share(String title, String summary, String img,String Url) {
		Bundle params = new Bundle();
		params.putInt("req_type", shareType);
		params.putString("title", title);
		params.putString("summary", summary);
		ArrayList<String> imageUrls = new ArrayList<String>();
		// The img argument is appended to a fixed host prefix, so callers pass a relative image
		// path.
		imageUrls.add("http://tnfs.tngou.net/image"+img);
		params.putStringArrayList("imageUrl", imageUrls);
		params.putString("targetUrl", Url);
		doShareToQzone(params);
	}

	private static void doShareToQzone(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {

			public void run() {
				// mTencent is static and set only by the constructor, hence the null check.
				if (null != mTencent)
					mTencent.shareToQzone(activity, params, qZoneShareListener);
			}
		});
	}

	static IUiListener qZoneShareListener = new IUiListener() {

		public void onCancel() {
			Util.toastMessage(activity, "onCancel: ");
		}

		public void onError(UiError uiError) {
			Util.toastMessage(activity, "onError: " + uiError.errorMessage,
					"e");
		}

		public void onComplete(Object response) {
			Util.toastMessage(activity, "onComplete: " + response.toString());
		}
	};

	
}
