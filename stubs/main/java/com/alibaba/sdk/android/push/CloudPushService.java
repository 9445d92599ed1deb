/*
 * Stand-in for Alibaba's cloud push service, which can't be had: no push channel, a fixed device id.
 */
package com.alibaba.sdk.android.push;

public class CloudPushService {

	public String getDeviceId() {
		return "stand-in-device";
	}
}
