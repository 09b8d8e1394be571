/*
 * Stand-in for the Sina Weibo share SDK, which no package registry serves: only the members this
 * app calls. There is no Weibo client here; sendRequest answers as one would.
 */
package com.sina.weibo.sdk.constant;

public class WBConstants {
	public static class ErrorCode {
		public static final int ERR_OK = 0;
		public static final int ERR_CANCEL = 1;
		public static final int ERR_FAIL = 2;
	}
}
