// Stand-in for the StartApp splash settings, which are not rebuilt: the theme is kept and unused.
package com.startapp.android.publish.splash;

public class SplashConfig {

	public enum Theme {
		BLAZE
	}

	/**
	 * Theme discarded, unlike the library.
	 */
	public SplashConfig setTheme(Theme theme) {
		return this;
	}
}
