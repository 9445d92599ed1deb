/*
 * Stand-in for Alibaba's (Taobao) login service, which can't be had. It signs nobody in, so a
 * logout has nothing to do; a given callback hears success on the main looper. A sign-in is heard
 * failed on the main looper.
 */
package com.alibaba.sdk.android.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;

public class LoginService {

	public void logout(Activity activity, final LogoutCallback callback) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess();
				}
			});
		}
	}

	public void showLogin(Activity activity, final LoginCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(10004, "第三方登录不可用");
			}
		});
	}
}
