/*
 * Stand-in for the QQ (Tencent) open SDK, which no package registry serves: only the members this
 * app calls. There is no QQ app here, so a share is answered from what it carries.
 */
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
