/*
 * Stand-in for the MMU ad SDK's factory (see MMUSDK).
 */
package com.telnenor.mobile.sdk.config;

import com.telnenor.mobile.sdk.MMUSDK;

public class MMUSDKFactory {

	private static final MMUSDK sdk = new MMUSDK();

	public static MMUSDK getMMUSDK() {
		return sdk;
	}
}
