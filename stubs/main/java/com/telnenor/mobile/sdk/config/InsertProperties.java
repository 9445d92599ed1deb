/*
 * Stand-in for the MMU ad SDK's interstitial settings. The stand-in SDK never has an ad, so the
 * settings are not read and getController() is null (see MMUSDK).
 */
package com.telnenor.mobile.sdk.config;

import android.app.Activity;

import com.telnenor.listener.MMUInterstitialListener;

public class InsertProperties {

	public InsertProperties(Activity activity, String slotId) {
	}

	public void setShowMask(boolean showMask) {
	}

	public void setCanThrough(boolean canThrough) {
	}

	public void setManualRefresh(boolean manualRefresh) {
	}

	public void setAcct(MmuProperties.ACCT acct) {
	}

	public void setMMUInterstitialListener(MMUInterstitialListener listener) {
	}

	public InsertController<?> getController() {
		return null;
	}
}
