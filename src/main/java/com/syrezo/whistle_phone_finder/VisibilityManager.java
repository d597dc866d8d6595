/*
 * Holds one static flag for the whole process; it starts false, two calls set and clear it, and
 * DetectionWhistle reads it on each alert.
 */
package com.syrezo.whistle_phone_finder;

/**
 * Whether MainUI is in front; DetectionWhistle posts its notification only when it is not.
 */
public class VisibilityManager {

	private static boolean activityVisible = false;

	public static boolean isActivityVisible()
	{
		return activityVisible;
	}

	public static void activityResumed()
	{
		activityVisible = true;
	}

	public static void activityPaused()
	{
		activityVisible = false;
	}
}
