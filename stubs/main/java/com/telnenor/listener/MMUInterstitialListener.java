/*
 * Stand-in for the MMU ad SDK's interstitial listener. The stand-in SDK never has an ad, so it
 * never calls it (see MMUSDK).
 */
package com.telnenor.listener;

public interface MMUInterstitialListener {

	void onShowInterstitialScreen();

	boolean onInterstitialStaleDated();

	void onInterstitialRealClickAd();

	void onInterstitialCloseAd(boolean isAutomaticClosing);

	boolean onInterstitialClickCloseButton();

	void onInterstitialClickAd();

	void onInitFinish();
}
