/*
 * Stand-in for Alibaba's (Taobao) login service, which can't be had. A sign-in is a plain sign-in
 * that succeeds on the main looper, with a session whose user has an id made of "taobao" and the
 * device's ANDROID_ID (so it stays the same on this device), the nick 淘宝用户 and no picture (an
 * empty avatarUrl). It keeps no session, so a logout has nothing to do; a given callback hears
 * success on the main looper.
 */
package com.alibaba.sdk.android.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.sdk.android.login.callback.LoginCallback;
import com.alibaba.sdk.android.login.callback.LogoutCallback;
import com.alibaba.sdk.android.session.model.Session;
import com.alibaba.sdk.android.session.model.User;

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

	public void showLogin(final Activity activity, final LoginCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final User user = new User();
				user.id = "taobao_" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
				user.nick = "淘宝用户";
				user.avatarUrl = "";
				callback.onSuccess(new Session() {
					@Override
					public User getUser() {
						return user;
					}
				});
			}
		});
	}
}
