/*
 * Global flag set true when an alert starts playing and set false by MusicManager.StopPlayer.
 */
package com.syrezo.whistle_phone_finder;

public class PlayerChecking {

	public static boolean checkPlay = false;
}
