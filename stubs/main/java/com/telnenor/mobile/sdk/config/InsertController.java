/*
 * Stand-in for the MMU ad SDK's interstitial controller (a type only: the stand-in SDK never
 * makes one, see MMUSDK).
 */
package com.telnenor.mobile.sdk.config;

public interface InsertController<T> {

	void loadAd();

	void show(boolean show);

	void cancel();

	void close();
}
