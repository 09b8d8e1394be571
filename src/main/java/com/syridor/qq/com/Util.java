package com.syridor.qq.com;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

/**
 * Toasts for the QQ share's answers.
 */
public class Util {
	private static final String TAG = "QZoneShare";

	/** Shows message in a toast on activity's UI thread. */
	public static void toastMessage(Activity activity, String message) {
		toastMessage(activity, message, null);
	}

	/** The same toast; level "e" also logs message as an error. */
	public static void toastMessage(final Activity activity, final String message,
			String level) {
		if ("e".equals(level)) {
			Log.e(TAG, message);
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
