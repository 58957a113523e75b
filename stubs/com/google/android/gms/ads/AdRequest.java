/*
 * Stand-in for Google Mobile Ads (not rebuilt; no ad service is reached): only the members that
 * the app calls. See README.md, "Stand-ins".
 */
package com.google.android.gms.ads;

public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
