// Stand-in for the Tencent (QQ) Open SDK's error.
package com.tencent.tauth;

public class UiError {
	/**
	 * Only errorCode; the real class also has errorMessage and errorDetail.
	 */
	public int errorCode;
}
