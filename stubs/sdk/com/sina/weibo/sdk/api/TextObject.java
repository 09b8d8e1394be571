/*
 * Stand-in for the Sina Weibo share SDK, which no package registry serves: only the members this
 * app calls. There is no Weibo client here; sendRequest answers as one would.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
