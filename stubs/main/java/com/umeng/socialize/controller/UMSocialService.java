/*
 * Stand-in for Umeng social's service (share and third-party sign-in), which can't be had. A
 * third-party sign-in is a plain sign-in that succeeds: heard started and then complete on the main
 * looper, with a `uid` made of the platform's name and the device's ANDROID_ID, so it stays the same
 * on this device; the user's profile is then heard with status 200, a nickname for the platform
 * (微信用户, QQ用户, 微博用户) as `screen_name` and no picture (an empty `profile_image_url`). It
 * keeps no sign-in, so removing a platform's sign-in has nothing to do: a given listener hears it
 * done (status 200) on the main looper. Nothing can be shared: a share is heard started and then
 * failed (a code other than 200) on the main looper.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	public void deleteOauth(Context context, SHARE_MEDIA platform, final SocializeListeners.SocializeClientListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(200);
				}
			});
		}
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onStart();
					listener.onComplete(platform, 40000, null);
				}
			});
		}
	}

	public void doOauthVerify(final Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				Bundle value = new Bundle();
				value.putString("uid", platform.name().toLowerCase() + "_"
						+ Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("screen_name", platform == SHARE_MEDIA.WEIXIN ? "微信用户" : platform == SHARE_MEDIA.QQ ? "QQ用户" : "微博用户");
				info.put("profile_image_url", "");
				listener.onComplete(200, info);
			}
		});
	}
}
