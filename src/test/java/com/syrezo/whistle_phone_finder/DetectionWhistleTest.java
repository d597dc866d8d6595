/*
 * Runs DetectionWhistle against a fake microphone. listen stores a sensitivity, feeds a generated
 * signal through ShadowAudioRecord and waits on the real detector thread. It then drains the main
 * looper so the posted alert runs. The tests check the player, vibration, broadcasts and
 * notification 12, then destroy the service, which joins the detector thread. The last tests drive
 * PlaySounds and MusicManager directly.
 */
package com.syrezo.whistle_phone_finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioRecord;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class DetectionWhistleTest extends AppBase {

	/** The microphone: the signal, then silence. */
	static class Mic implements ShadowAudioRecord.AudioRecordSource {
		final short[] signal;
		/**
		 * Written on the detector thread and polled by the test thread, hence volatile.
		 */
		volatile int read;

		Mic(short[] signal) {
			this.signal = signal;
		}

		@Override
		public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
			for (int i = 0; i < size; i++, read++) {
				data[offset + i] = read < signal.length ? signal[read] : 0;
			}
			// Always returns a full frame, so the detector never skips a read.
			return size;
		}
	}

	static short[] tone(double hz, int amplitude) {
		// One second of samples, 44100 or about 43 frames; a sine's RMS is its amplitude divided
		// by √2.
		short[] s = new short[WhistleDetector.RATE];
		for (int i = 0; i < s.length; i++) {
			s[i] = (short) (amplitude * Math.sin(2 * Math.PI * hz * i / WhistleDetector.RATE));
		}
		return s;
	}

	/** Runs the service at a sensitivity until the signal has been heard, then runs the main thread. */
	ServiceController<DetectionWhistle> listen(int sensitivity, short[] signal) throws Exception {
		spf.edit().putInt(LocatorCont.sharedMic, sensitivity).commit();
		Mic mic = new Mic(signal);
		ShadowAudioRecord.setSource(mic);
		ServiceController<DetectionWhistle> service = Robolectric.buildService(DetectionWhistle.class).create().startCommand(0, 1);
		// Waits for the signal plus two frames of silence, for at most 2000 × 5 ms, so the last
		// whistle frames have been judged before the main looper runs.
		for (int wait = 0; wait < 2000 && mic.read < signal.length + 2 * WhistleDetector.FRAME; wait++) {
			Thread.sleep(5);
		}
		// Runs the alert that onWhistleDetected posted.
		shadowOf(Looper.getMainLooper()).idle();
		return service;
	}

	NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	String lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.isEmpty() ? null : sent.get(sent.size() - 1).getAction();
	}

	@Test
	public void loudWhistleRingsAtEverySensitivity() throws Exception {
		for (int sensitivity = 0; sensitivity <= 3; sensitivity++) {
			// Amplitude 12000 gives an RMS of about 8485, above even the 4000 of sensitivity 3.
			ServiceController<DetectionWhistle> service = listen(sensitivity, tone(2000, 12000));
			assertTrue(service.get().sounds.checkPlayer());
			assertTrue(vibrating());
			assertEquals("com.whistle.locator.boy", lastBroadcast());
			Notification note = shadowOf(notifications()).getNotification(12);
			Intent open = shadowOf(note.contentIntent).getSavedIntent();
			assertEquals(MainUI.class.getName(), open.getComponent().getClassName());
			assertTrue(open.getBooleanExtra(LocatorCont.intentHeader, false));
			service.destroy();
			// Clears notification 12 so the next round sees only its own.
			notifications().cancelAll();
		}
	}

	@Test
	public void quietWhistleRingsOnlyAtHighSensitivityAndNotifiesOnlyWhenScreenIsAway() throws Exception {
		// Amplitude 1000 gives an RMS of about 707: below 4000 at sensitivity 3, above 300 at
		// sensitivity 0.
		ServiceController<DetectionWhistle> service = listen(3, tone(2000, 1000));
		assertFalse(service.get().sounds.checkPlayer());
		service.destroy();
		VisibilityManager.activityResumed();
		service = listen(0, tone(2000, 1000));
		assertTrue(service.get().sounds.checkPlayer());
		assertEquals("com.whistle.locator.boy", lastBroadcast());
		// MainUI is marked in front, so the alert rings but posts nothing.
		assertNull(shadowOf(notifications()).getNotification(12));
		service.destroy();
	}

	@Test
	public void silenceNoiseLowTonesAndChordsRingNothing() throws Exception {
		Random random = new Random(1);
		short[] noise = new short[WhistleDetector.RATE];
		for (int i = 0; i < noise.length; i++) {
			// Uniform in -12000..12000, with an RMS of about 6928: loud, but spread over every
			// bin.
			noise[i] = (short) (random.nextInt(24001) - 12000);
		}
		// A chord in the whistling range is loud there, but no pure tone.
		short[] chord = tone(1200, 4000), second = tone(2000, 4000), third = tone(3100, 4000);
		for (int i = 0; i < chord.length; i++) {
			// Each tone holds about a third of the energy, under PURITY's half; the sum peaks at
			// 12000, which still fits in a short.
			chord[i] += second[i] + third[i];
		}
		// Silence fails loudness, 200 Hz peaks below 800 Hz, and the noise and the chord fail
		// purity.
		for (short[] signal : new short[][] {new short[WhistleDetector.RATE], noise, tone(200, 12000), chord}) {
			ServiceController<DetectionWhistle> service = listen(0, signal);
			assertFalse(service.get().sounds.checkPlayer());
			assertNull(lastBroadcast());
			service.destroy();
			// destroy broadcasts the stopped action, which would otherwise show up as the next
			// signal's last broadcast.
			shadowOf(app).clearBroadcastIntents();
		}
	}

	@Test
	public void stoppingEndsTheAlertAndFreesTheMicrophone() throws Exception {
		hasFlash();
		ServiceController<DetectionWhistle> service = listen(3, tone(2000, 12000));
		PlaySounds sounds = service.get().sounds;
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, sounds.cam.getParameters().getFlashMode());
		// Kept before destroy, because destroy sets detector to null.
		AudioRecord mic = service.get().detector.recorder;
		service.destroy();
		// run has released the recorder by the time destroy returns, because onDestroy joins the
		// thread.
		assertEquals(AudioRecord.STATE_UNINITIALIZED, mic.getState());
		assertFalse(sounds.checkPlayer());
		assertFalse(vibrating());
		assertFalse(shadowOf(sounds.cam).isPreviewing());
		assertEquals("com.whistle.locator.girl", lastBroadcast());
	}

	@Test
	public void aToneThatCantBeOpenedRingsNothingAndFailsNothing() throws Exception {
		storeToneThatCantBeOpened();
		ServiceController<DetectionWhistle> service = listen(3, tone(2000, 12000));
		// The test passes only if no exception escapes the posted alert.
		assertFalse(service.get().sounds.checkPlayer());
		service.destroy();
	}

	@Test
	public void aNewAlertReleasesTheLastOnesTorchAndVibrationAfterTheyAreSwitchedOff() {
		hasFlash();
		PlaySounds sounds = new PlaySounds(app);
		sounds.playtheFile();
		Camera torch = sounds.cam;
		// Flash and vibration are turned off between the two alerts.
		spf.edit().putBoolean(LocatorCont.sharedFlash, false).putBoolean(LocatorCont.sharedVibration, false).commit();
		sounds.playtheFile();
		assertTrue(shadowOf(torch).isReleased());
		assertFalse(vibrating());
		assertTrue(sounds.checkPlayer());
	}

	@Test
	public void ringingPausesDetectionAndTheDemoAndIdleResumesOnlyWhatItPaused() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		MusicManager.getInstance().playtheFile(app, false);
		serviceRuns(true);
		// The broadcast is delivered on the main looper, and the idle lets the app handle it
		// before the call state changes.
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(MusicManager.getInstance().checkPlayer());
		assertEquals(DetectionWhistle.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(DetectionWhistle.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// A call while detection is off starts nothing afterwards.
		serviceRuns(false);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Each getNext call takes an intent from the shadow's queue, so these nulls mean nothing
		// new was stopped or started.
		assertNull(shadowOf(app).getNextStoppedService());
		assertNull(shadowOf(app).getNextStartedService());
	}
}
