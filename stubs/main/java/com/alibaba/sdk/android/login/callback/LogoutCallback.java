/*
 * Stand-in for the Alibaba login service's logout callback (see LoginService).
 */
package com.alibaba.sdk.android.login.callback;

public interface LogoutCallback {

	void onSuccess();

	void onFailure(int code, String message);
}
