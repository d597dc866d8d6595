/*
 * Drives MainUI through Robolectric. launch builds it after its first run with a faked service
 * state, click performs a click and drains the main looper, and shown reads which drawable
 * resource an ImageView displays. The tests check stored preferences, started or stopped services,
 * dialogs, notifications and the MusicManager demo player. Tones stands in for the media
 * provider's ringtone list, and BusyCamera for a camera another app holds.
 */
package com.syrezo.whistle_phone_finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainUITest extends AppBase {

	/** Later launches: the first one has already started the service. */
	MainUI launch(boolean serviceRunning) {
		// LaunchSequ false marks the first launch as done, so setup requests no service.
		spf.edit().putBoolean(LocatorCont.LaunchSequ, false).commit();
		serviceRuns(serviceRunning);
		// setup takes the activity through create, start and resume.
		return Robolectric.buildActivity(MainUI.class).setup().get();
	}

	static int shown(MainUI ui, int id) {
		// The resource ID the drawable was created from, to compare with R.drawable values.
		return shadowOf(((ImageView) ui.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static void click(View view) {
		view.performClick();
		// Lets broadcasts and posted work from the click finish before the checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(MainUI ui, int id) {
		click(ui.findViewById(id));
	}

	Intent nextService() {
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void firstLaunchStartsDetectionAndShowsStoppedAndPlay() {
		// Nothing has stored LaunchSequ yet, so this counts as the first launch.
		MainUI ui = Robolectric.buildActivity(MainUI.class).setup().get();
		assertEquals(DetectionWhistle.class.getName(), nextService().getComponent().getClassName());
		assertFalse(spf.getBoolean(LocatorCont.LaunchSequ, true));
		// No running service is faked here, so the icon shows stopped even though a start was
		// requested.
		assertEquals(R.drawable.servicestoped, shown(ui, R.id.c_whistle_Active));
		assertEquals(R.drawable.play_btn, shown(ui, R.id.c_switch_play));
	}

	@Test
	public void laterLaunchStartsNothingAndShowsRunningService() {
		MainUI ui = launch(true);
		assertNull(nextService());
		assertEquals(R.drawable.serviceruning, shown(ui, R.id.c_whistle_Active));
	}

	@Test
	public void launchFromNotificationCancelsItOnlyWithTheExtraTrue() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 12 is the one DetectionWhistle posts.
		nm.notify(12, new android.app.Notification());
		spf.edit().putBoolean(LocatorCont.LaunchSequ, false).commit();
		Intent open = new Intent(app, MainUI.class);
		Robolectric.buildActivity(MainUI.class, open.putExtra(LocatorCont.intentHeader, false)).setup();
		assertNotNull(shadowOf(nm).getNotification(12));
		// The same Intent is reused, and putExtra replaces the false with true.
		Robolectric.buildActivity(MainUI.class, open.putExtra(LocatorCont.intentHeader, true)).setup();
		assertNull(shadowOf(nm).getNotification(12));
	}

	@Test
	public void statusIconStopsAndStartsDetection() {
		MainUI ui = launch(true);
		click(ui, R.id.c_whistle_Active);
		// getNextStoppedService and getNextStartedService each take the oldest intent from their
		// queue.
		assertEquals(DetectionWhistle.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.servicestoped, shown(ui, R.id.c_whistle_Active));
		click(ui, R.id.c_whistle_Active);
		assertEquals(DetectionWhistle.class.getName(), nextService().getComponent().getClassName());
		assertEquals(R.drawable.serviceruning, shown(ui, R.id.c_whistle_Active));
		// The service says it stopped: the screen follows, and an alert turns the demo icon to pause.
		app.sendBroadcast(new Intent("com.whistle.locator.girl"));
		app.sendBroadcast(new Intent("com.whistle.locator.boy"));
		// Both broadcasts are delivered when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.servicestoped, shown(ui, R.id.c_whistle_Active));
		// The boy broadcast, sent on an alert, turns the demo icon to pause.
		assertEquals(R.drawable.pause_btn, shown(ui, R.id.c_switch_play));
	}

	@Test
	public void demoPlaysToneWithVibrationAndStops() {
		MainUI ui = launch(false);
		click(ui, R.id.c_switch_play);
		assertTrue(MusicManager.getInstance().checkPlayer());
		assertTrue(vibrating());
		assertEquals(R.drawable.pause_btn, shown(ui, R.id.c_switch_play));
		click(ui, R.id.c_switch_play);
		assertFalse(MusicManager.getInstance().checkPlayer());
		assertFalse(vibrating());
		assertEquals(R.drawable.play_btn, shown(ui, R.id.c_switch_play));
		// A stored tone that can't be opened sounds nothing, and nothing fails.
		storeToneThatCantBeOpened();
		// Clicking play with a tone the shadow player can't open must not throw.
		click(ui, R.id.c_switch_play);
		assertFalse(MusicManager.getInstance().checkPlayer());
	}

	@Test
	public void vibrationSwitchIsStoredAndReadByTheDemo() {
		MainUI ui = launch(false);
		// c_vib_a turns vibration off and c_vib_f turns it back on.
		click(ui, R.id.c_vib_a);
		assertFalse(spf.getBoolean(LocatorCont.sharedVibration, true));
		click(ui, R.id.c_switch_play);
		assertTrue(MusicManager.getInstance().checkPlayer());
		assertFalse(vibrating());
		// Stops the demo before vibration is switched back on.
		click(ui, R.id.c_switch_play);
		click(ui, R.id.c_vib_f);
		assertTrue(spf.getBoolean(LocatorCont.sharedVibration, false));
	}

	@Test
	public void tonePickerOpensOnDefaultAndStoresThePick() {
		MainUI ui = launch(false);
		click(ui, R.id.c_rin_b);
		Intent picker = shadowOf(ui).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		// With no stored tone, the picker opens on the system default ringtone.
		assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),
				picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
		shadowOf(ui).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, TONE));
		assertEquals(TONE.toString(), spf.getString(LocatorCont.sharedRingUri, ""));
		// No service was running, so storing the pick starts none.
		assertNull(nextService());
		// The stored tone is where the picker opens next time.
		click(ui, R.id.c_rin_d);
		// c_rin_d opens the same picker as c_rin_b.
		assertEquals(TONE, shadowOf(ui).getNextStartedActivityForResult().intent
				.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
	}

	@Test
	public void tonePickerPausesARunningServiceEvenWhenCancelled() {
		MainUI ui = launch(true);
		click(ui, R.id.c_rin_c);
		// Opening the picker stops a running service at once.
		assertEquals(DetectionWhistle.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(R.drawable.servicestoped, shown(ui, R.id.c_whistle_Active));
		Intent picker = shadowOf(ui).getNextStartedActivityForResult().intent;
		shadowOf(ui).receiveResult(picker, Activity.RESULT_CANCELED, null);
		// Cancelling starts it again and stores no tone.
		assertEquals(DetectionWhistle.class.getName(), nextService().getComponent().getClassName());
		assertEquals(R.drawable.serviceruning, shown(ui, R.id.c_whistle_Active));
		assertEquals("", spf.getString(LocatorCont.sharedRingUri, ""));
	}

	/** The device's ringtones, as the media provider lists them. */
	public static class Tones extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(projection);
			// Answers only internal URIs: one ending in media returns both rows, one ending in 2
			// returns only row 2, and an external URI gets none.
			for (int id = 1; id <= 2 && uri.getPath().contains("internal"); id++) {
				// The regex must match the whole segment, either media or the current id.
				if (!uri.getLastPathSegment().matches("media|" + id)) {
					continue;
				}
				Object[] row = new Object[projection.length];
				// _id gets the row's id, title gets "Tone 1" or "Tone 2", and every other column
				// the internal audio URI.
				for (int c = 0; c < row.length; c++) {
					row[c] = projection[c].equals("_id") ? id : projection[c].equals("title") ? "Tone " + id
							: "content://media/internal/audio/media";
				}
				rows.addRow(row);
			}
			return rows;
		}
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void ringtoneListPreselectsSavedStoresAndPreviewsEachTap() {
		Robolectric.buildContentProvider(Tones.class).create("media");
		// Makes Tone 2's URI playable for the preview, as setUp does for Tone 1's TONE.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("content://media/internal/audio/media/2")), new ShadowMediaPlayer.MediaInfo(1000, 0));
		// The stored name Tone 2 should come up checked at position 1.
		spf.edit().putString(LocatorCont.sharedRingName, "Tone 2").commit();
		MainUI ui = launch(false);
		ui.showDialog();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(2, dialog.getListView().getCount());
		assertEquals(1, dialog.getListView().getCheckedItemPosition());
		// Tapping Tone 1 stores its name and URI and previews it without vibration.
		shadowOf(dialog).clickOnItem(0);
		assertEquals("Tone 1", spf.getString(LocatorCont.sharedRingName, ""));
		assertEquals(TONE.toString(), spf.getString(LocatorCont.sharedRingUri, ""));
		assertTrue(MusicManager.getInstance().checkPlayer());
		assertFalse(vibrating());
		// The positive button stops the preview.
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertFalse(MusicManager.getInstance().checkPlayer());

		// The adapter's rows: the name and a radio image, checked for the selected one.
		RingsAdapter adapter = new RingsAdapter(ui, ui.getRingers(), new boolean[] {false, true});
		// Index 1 is flagged checked in the array passed to the adapter.
		View row = adapter.getView(1, null, null);
		assertEquals("Tone 2", ((TextView) row.findViewById(R.id.ma_row_name)).getText().toString());
		assertEquals(R.drawable.popup_radio_checked,
				shadowOf(((ImageView) row.findViewById(R.id.ma_row_imag)).getDrawable()).getCreatedFromResId());
		// Passes the first row back in, to check that a recycled view is refilled.
		row = adapter.getView(0, row, null);
		assertEquals("Tone 1", ((TextView) row.findViewById(R.id.ma_row_name)).getText().toString());
		assertEquals(R.drawable.popup_radio_unchecked,
				shadowOf(((ImageView) row.findViewById(R.id.ma_row_imag)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void torchSwitchesOnAndOffWhereThereIsAFlash() {
		MainUI ui = launch(false);
		// Without the flash feature, c_fla_a opens no camera.
		click(ui, R.id.c_fla_a);
		assertNull(MusicManager.cam);
		hasFlash();
		// With the feature, c_fla_b puts the camera in torch mode, and c_fla_d sets cam back to
		// null and clears doFlash.
		click(ui, R.id.c_fla_b);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, MusicManager.cam.getParameters().getFlashMode());
		click(ui, R.id.c_fla_d);
		assertNull(MusicManager.cam);
		assertFalse(MusicManager.getInstance().doFlash);
	}

	/** A camera that another app holds: it can't be opened. */
	@Implements(Camera.class)
	public static class BusyCamera {
		@Implementation
		protected static Camera open() {
			// Every open call fails, as Camera.open does when another app holds the camera.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = BusyCamera.class)
	public void torchStaysOffWhenTheCameraIsBusyAndTheDemoStillPlays() {
		hasFlash();
		MainUI ui = launch(false);
		click(ui, R.id.c_fla_a);
		assertFalse(MusicManager.getInstance().doFlash);
		click(ui, R.id.c_switch_play);
		assertTrue(MusicManager.getInstance().checkPlayer());
	}

	@Test
	public void micSensitivityIsStoredAndRestartsARunningService() {
		MainUI ui = launch(true);
		click(ui, R.id.c_mic_b);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// With no sensitivity stored, index 3 is checked.
		assertEquals(3, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(0);
		assertEquals(0, spf.getInt(LocatorCont.sharedMic, 3));
		// Confirming restarts the running service: one stop, then one start.
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(DetectionWhistle.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(DetectionWhistle.class.getName(), nextService().getComponent().getClassName());
		// The restart's own "stopped" broadcast leaves the icon on running; a later one does not.
		app.sendBroadcast(new Intent("com.whistle.locator.girl"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.serviceruning, shown(ui, R.id.c_whistle_Active));
		app.sendBroadcast(new Intent("com.whistle.locator.girl"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.servicestoped, shown(ui, R.id.c_whistle_Active));
	}

	@Test
	public void helpAboutAndShare() {
		MainUI ui = launch(false);
		click(ui, R.id.container_help);
		AlertDialog help = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(help.isShowing());
		// Help and about show their text as the dialog's own view.
		assertEquals(ui.getString(R.string.help_text), ((TextView) shadowOf(help).getView()).getText().toString());
		click(ui, R.id.container_about);
		AlertDialog about = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(ui.getString(R.string.about_text), ((TextView) shadowOf(about).getView()).getText().toString());
		click(about.getButton(AlertDialog.BUTTON_NEGATIVE));
		// The about dialog's negative button opens a market search.
		assertEquals(Uri.parse("market://search?q=example_dev"), shadowOf(ui).getNextStartedActivity().getData());
		click(ui, R.id.container_share);
		Intent chooser = shadowOf(ui).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent, whose text carries the package name.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.syrezo.whistle_phone_finder"));
	}

	/** Presses back and the rate dialog's button number b (1 "Rate it", 2 "No, thanks", 3 "Remind me!"). */
	MainUI backAndRate(int b) {
		MainUI ui = launch(false);
		ui.onBackPressed();
		Dialog rate = ShadowDialog.getLatestDialog();
		// The button clicked next is child b of the first view inside the dialog's content,
		// numbered as in the comment above.
		assertTrue(rate.isShowing());
		((ViewGroup) ((ViewGroup) rate.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(b).performClick();
		// Every choice finishes the activity.
		assertTrue(ui.isFinishing());
		return ui;
	}

	@Test
	public void backOffersRatingUntilRatedOrDeclined() {
		SharedPreferences rated = PreferenceManager.getDefaultSharedPreferences(app);
		backAndRate(3);
		// Remind me stores nothing in the default preferences.
		assertTrue(rated.getAll().isEmpty());
		MainUI ui = backAndRate(2);
		assertTrue(rated.getBoolean("rate_app", false));
		assertNull(shadowOf(ui).getNextStartedActivity());
		// Cleared so the rate dialog shows again.
		rated.edit().clear().commit();
		ui = backAndRate(1);
		assertTrue(rated.getBoolean("rate", false));
		assertEquals(Uri.parse("market://details?id=com.syrezo.whistle_phone_finder"), shadowOf(ui).getNextStartedActivity().getData());
		// Once rated, back finishes at once.
		ShadowDialog.reset();
		// ShadowDialog.reset cleared the latest dialog, so the null check concerns this launch
		// only; the rate key is still stored from the last round.
		ui = launch(false);
		ui.onBackPressed();
		assertTrue(ui.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}
}
