/*
 * Stand-in for the Alibaba (Baichuan) SDK entry point, which can't be had. getService hands out
 * this project's stand-in services (push, login, trade, media); it never returns null for them.
 */
package com.alibaba.sdk.android;

import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.media.MediaService;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.trade.TradeService;

import java.util.HashMap;
import java.util.Map;

public class AlibabaSDK {

	private static final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();

	static {
		services.put(CloudPushService.class, new CloudPushService());
		services.put(LoginService.class, new LoginService());
		services.put(TradeService.class, new TradeService());
		services.put(MediaService.class, new MediaService());
	}

	/** The stand-in service of that type, or null for a type this stand-in doesn't have. */
	public static <T> T getService(Class<T> type) {
		return type.cast(services.get(type));
	}
}
