// Stand-in for the Tencent (QQ) Open SDK's answer listener.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
