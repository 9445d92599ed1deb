/*
 * Stand-in for Umeng social's service (share and third-party sign-in), which can't be had. Nobody
 * is ever signed in through it, so removing a platform's sign-in has nothing to do: a given
 * listener hears it done (status 200) on the main looper. Nothing can be shared either: a share
 * is heard started and then failed (a code other than 200) on the main looper. A third-party
 * sign-in is heard started and then failed (an error) on the main looper, and so is a request for
 * the signed-in user's profile (a code other than 200, no profile).
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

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

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onError(new SocializeException("第三方登录不可用"), platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(40000, null);
			}
		});
	}
}
