/*
 * Stand-in for Google Mobile Ads (not rebuilt; no ad service is reached): only the members that
 * the app calls. See README.md, "Stand-ins".
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
