/*
 * Stand-in for the QQ (Tencent) open SDK, which no package registry serves: only the members this
 * app calls. There is no QQ app here, so a share is answered from what it carries.
 */
package com.tencent.tauth;

public class UiError {
	public String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
