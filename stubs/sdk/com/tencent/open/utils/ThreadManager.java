/*
 * Stand-in for the QQ (Tencent) open SDK, which no package registry serves: only the members this
 * app calls. There is no QQ app here, so a share is answered from what it carries.
 */
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {
	/** A Handler on the main thread. */
	public static Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
