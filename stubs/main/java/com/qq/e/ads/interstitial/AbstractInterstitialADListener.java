/*
 * Stand-in for Tencent GDT's interstitial ad listener (see InterstitialAD).
 */
package com.qq.e.ads.interstitial;

public abstract class AbstractInterstitialADListener {

	public abstract void onNoAD(int errorCode);

	public abstract void onADReceive();

	public void onADClicked() {
	}

	public void onADClosed() {
	}
}
