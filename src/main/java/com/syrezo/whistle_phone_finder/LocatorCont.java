/*
 * Holds the shared-preferences file name and key strings; MusicManager and PlaySounds read the
 * ringtone URI, vibration and flash settings through these keys.
 */
package com.syrezo.whistle_phone_finder;

public class LocatorCont {

	public static String sharedPrefName = "phone_finder_settings";
	
	public static String sharedRingName = "phone_ringer_name";
	public static String sharedRingUri = "phone_ringer_uri";
	public static String sharedVibration = "phone_vibration_switcher";
	public static String sharedFlash = "phone_flash_switcher";
	public static String sharedMic = "phone_mic_sensitivity";
	public static String intentHeader = "phone_service_notification";
	public static String LaunchSequ = "app_launch_seq";
	
	
}
