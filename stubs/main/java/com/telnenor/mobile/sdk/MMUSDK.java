/*
 * Stand-in for the MMU ad SDK, which can't be had: it never has an ad. attach makes no controller
 * (InsertProperties.getController() stays null, which the callers check), so nothing loads or shows.
 */
package com.telnenor.mobile.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.telnenor.mobile.sdk.config.InsertProperties;

public class MMUSDK {

	public void init(Application application) {
	}

	public void attach(InsertProperties properties) {
	}

	/** The stand-in starts no screen of its own, so no result is its. */
	public boolean accountServiceHandleResult(int requestCode, int resultCode, Intent data, Activity activity) {
		return false;
	}
}
