/*
 * Stand-in for Umeng social's service factory (share and third-party sign-in), which can't be had.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService();
	}
}
