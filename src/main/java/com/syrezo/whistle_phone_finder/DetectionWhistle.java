/*
 * Runs whistle listening as a started service. onStartCommand starts one WhistleDetector thread,
 * and that thread's callbacks hop to the main thread through the handler. There they ring the
 * alert, broadcast "com.whistle.locator.boy" and, when MainUI is away, post a notification that
 * reopens it. onDestroy stops and joins the thread before it silences the alert and broadcasts
 * "com.whistle.locator.girl".
 */
package com.syrezo.whistle_phone_finder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Listens for the owner's whistle while it runs and then rings the phone through PlaySounds.
 * Stopping it ends the listening, frees the microphone and silences the alert.
 */
public class DetectionWhistle extends Service implements OnSignalsDetectedListener
{
	WhistleDetector detector;
	PlaySounds sounds;
	Handler handler;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		sounds = new PlaySounds(this);
		// Bound to the main looper, so alert work and onDestroy run on one thread, one after the
		// other.
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Every start reads the stored sensitivity; listening begins only once.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Defaults to 3, the least sensitive LOUDNESS index.
		int sensitivity = getSharedPreferences(LocatorCont.sharedPrefName, MODE_PRIVATE).getInt(LocatorCont.sharedMic, 3);
		if (detector == null)
		{
			detector = new WhistleDetector(this, sensitivity);
			detector.start();
		}
		// Later starts only change the running thread's threshold; the field is volatile, so the
		// thread uses the new value from its next frame.
		detector.sensitivity = sensitivity;
		return START_STICKY;
	}

	/**
	 * Called on the detector's thread; the alert sounds on the main thread, once while it plays.
	 */
	@Override
	public void onWhistleDetected()
	{
		handler.post(new Runnable() {
			public void run()
			{
				// A callback queued before onDestroy finds detector null and rings nothing.
				if (detector == null || sounds.checkPlayer())
				{
					return;
				}
				sounds.playtheFile();
				sendBroadcast(new Intent("com.whistle.locator.boy"));
				if (!VisibilityManager.isActivityVisible())
				{
					Intent open = new Intent(DetectionWhistle.this, MainUI.class).putExtra(LocatorCont.intentHeader, true);
					Notification note = new Notification.Builder(DetectionWhistle.this)
							.setSmallIcon(R.drawable.serviceruning)
							.setContentTitle(getString(R.string.app_name))
							.setContentText("Whistle detected")
							.setContentIntent(PendingIntent.getActivity(DetectionWhistle.this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
							.setAutoCancel(true)
							.build();
					((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(12, note);
				}
			}
		});
	}

	@Override
	public void onDestroy()
	{
		if (detector != null)
		{
			detector.listening = false;
			try
			{
				// Waits until run has released the recorder, so the microphone is free by the time
				// onDestroy returns.
				detector.join();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			detector = null;
		}
		sounds.StopPlayer();
		sendBroadcast(new Intent("com.whistle.locator.girl"));
		super.onDestroy();
	}
}
