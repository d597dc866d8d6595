/*
 * Base for the Robolectric tests. setUp clears statics the app keeps between tests and makes TONE
 * the playable default ringtone. The helpers fake the device around the app: its running services,
 * a camera flash, a broken stored tone and the vibrator's state.
 */
package com.syrezo.whistle_phone_finder;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Collections;

/** What the tests share: the app, its settings, a playable default tone and the running services. */
abstract class AppBase {

	static final Uri TONE = Uri.parse("content://media/internal/audio/media/1");

	Application app;
	SharedPreferences spf;

	/** A fresh app whose default ringtone TONE plays; the app keeps statics that outlive a test. */
	@Before
	public void setUp() throws Exception {
		// MusicManager's field named refrence is private, so it is cleared through reflection.
		Field ref = MusicManager.class.getDeclaredField("refrence");
		ref.setAccessible(true);
		ref.set(null, null);
		MusicManager.cam = null;
		PlayerChecking.checkPlay = false;
		// Every test starts with MainUI marked away, so a detected whistle posts its notification.
		VisibilityManager.activityPaused();
		app = RuntimeEnvironment.getApplication();
		spf = app.getSharedPreferences(LocatorCont.sharedPrefName, Context.MODE_PRIVATE);
		Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, TONE.toString());
		// Without media info the shadow player cannot open TONE; this info makes it 1000 ms long
		// and ready at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, TONE), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	void serviceRuns(boolean runs) {
		// Fakes what the ActivityManager reports as running: DetectionWhistle alone, or nothing.
		RunningServiceInfo info = new RunningServiceInfo();
		info.service = new ComponentName(app, DetectionWhistle.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(runs ? Collections.singletonList(info) : Collections.<RunningServiceInfo>emptyList());
	}

	void hasFlash() {
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
	}

	void storeToneThatCantBeOpened() {
		Uri gone = Uri.parse("content://media/internal/audio/media/9");
		// Opening this tone throws IOException in the shadow player, and the tone is stored as the
		// chosen ring tone.
		ShadowMediaPlayer.addException(DataSource.toDataSource(app, gone), new IOException("gone"));
		spf.edit().putString(LocatorCont.sharedRingUri, gone.toString()).commit();
	}

	boolean vibrating() {
		return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
	}

}
