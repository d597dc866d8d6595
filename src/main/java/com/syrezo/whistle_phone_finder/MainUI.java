/*
 * Main screen of a whistle-triggered phone finder. It starts and stops the DetectionWhistle
 * service, toggles vibration and flash, stores the alert tone and mic sensitivity, and previews
 * the tone through the MusicManager singleton. Settings live in the private preferences file
 * LocatorCont.sharedPrefName, which onCreate opens before any click handler can run. The
 * serviceActive flag mirrors whether the service runs, so the status image and the toggle stay in
 * step, and two broadcast receivers registered between onStart and onStop update the images from
 * outside events. Banner, interstitial and splash ads are loaded in onCreate and onResume and
 * shown on clicks, pause and back.
 */
package com.syrezo.whistle_phone_finder;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.splash.SplashConfig;

public class MainUI extends SherlockActivity implements OnClickListener {

	MusicManager ply;
	SharedPreferences spf;
	ImageView s_status, s_demo;
	/**
	 * Mirrors whether DetectionWhistle is running. It is seeded from isMyServiceRunning in
	 * onCreate, then flipped by the status button and by the cancel receiver, and it decides
	 * whether the status button stops or starts the service.
	 */
	boolean serviceActive = false;
	/**
	 * In-memory copy of the LocatorCont.sharedVibration preference, read once in onCreate and kept
	 * equal to the stored value by VibrationSwitcher.
	 */
	boolean alsoVibrate = true;
	boolean alsoFlash = true;
	BroadcastReceiver receiver, receiver_c;
	private AlertDialog alert;
	private InterstitialAd interstitial;
	private CharSequence[] items = null;
	/**
	 * Handles the "com.whistle.locator.boy" broadcast by showing the pause image, which marks the
	 * tone as playing on the demo button.
	 */
	public class receiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			s_demo.setImageResource(R.drawable.pause_btn);

		}

	}
	/**
	 * Handles the "com.whistle.locator.girl" broadcast by marking the service stopped. When
	 * dontchange is set, it swallows exactly one such broadcast, leaving the status as it is, and
	 * clears the flag.
	 */
	public class receiver_canceld extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if(!dontchange)
			{
				serviceActive = false;
				s_status.setImageResource(R.drawable.servicestoped);
			}
			else
				dontchange = false;
		}

	}
	int xz = 0;
	/**
	 * One-shot guard for receiver_canceld. The mic sensitivity dialog sets it after restarting the
	 * service, so the next cancel broadcast does not flip the status image to stopped.
	 */
	boolean dontchange = false;
	/**
	 * True when showRingDialog stopped a running service. onActivityResult then starts the service
	 * again once the picker returns.
	 */
	boolean forringtoneselection = true;
	@Override
	protected void onStart()
	{
		super.onStart();
		// Receivers are created and registered here and unregistered in onStop, so status updates
		// arrive only while the activity is visible. Each onStart makes fresh instances, so onStop
		// always unregisters the ones just registered.
		receiver = new receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.whistle.locator.boy");
		registerReceiver(receiver,filter);
		receiver_c = new receiver_canceld();
		filter = new IntentFilter();
		filter.addAction("com.whistle.locator.girl");
		registerReceiver(receiver_c,filter);

	}
	@Override
	protected void onStop()
	{
		unregisterReceiver(receiver);
		unregisterReceiver(receiver_c);
		super.onStop();
	}

	private StartAppAd startAppAd = new StartAppAd(this);


	/**
	 * Runs as the last step of a back press and always ends with finish. If either "rate" or
	 * "rate_app" is already stored, it finishes at once. Otherwise it builds a three-button dialog
	 * whose every button also finishes. "Rate it" stores "rate", "No, thanks" stores "rate_app",
	 * and "Remind me!" stores nothing, so the dialog appears again on the next back press.
	 */
	private void ShowRateDialog()
	{
		
		final Dialog dialog = new Dialog(this);
		final SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		if(sPref.getBoolean("rate", false)==true)
		{
			finish();
		}
		else if(sPref.getBoolean("rate_app", false)==true)
		{
			finish();
		}
		else
		{
			dialog.setTitle("Phone Finder");

			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.VERTICAL);

			dialog.getWindow().getAttributes();

			TextView tv = new TextView(this);
			tv.setText("If you like Phone Finder, would you please take a minute to rate it!");
			tv.setWidth(400);
			tv.setPadding(4, 0, 4, 10);
			ll.addView(tv);

			Button b1 = new Button(this);
			Button b3 = new Button(this);
			
			b1.setText("Rate it");
			b1.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// Opens the store page. If starting the activity throws, the same URI is tried
					// a second time and any second failure is ignored, so the "rate" flag is still
					// written below in either case.
					try {
						Intent mintent = new Intent(
								Intent.ACTION_VIEW);
						mintent.setData(Uri.parse("market://details?id=com.syrezo.whistle_phone_finder"));
						startActivity(mintent);
						finish();
					} catch (Exception e)
					{	
						try
						{
							Uri uriUrl = Uri.parse("market://details?id=com.syrezo.whistle_phone_finder");
							Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
							finish();
							startActivity(launchBrowser);
						}
						catch(Exception ej)
						{

						}
					}
					Editor editor = sPref.edit();
					editor.putBoolean("rate", true);
					editor.commit();
					dialog.dismiss();
					
					finish();
				}
			});
			ll.addView(b1);

			

			Button b2 = new Button(getApplicationContext());
			b2.setText("No, thanks");
			b2.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					Editor editor = sPref.edit();
					finish();
					editor.putBoolean("rate_app", true);
					editor.commit();
					dialog.dismiss();
				
				}
			});
			ll.addView(b2);

			b3.setText("Remind me!");
			b3.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					dialog.dismiss();
					finish();
				}
			});
			ll.addView(b3);
			
			
			dialog.setContentView(ll);
			dialog.show();
		}
	}
	@Override
	public void onBackPressed() {


		// Order matters: a loaded interstitial is shown first, then StartAppAd gets the back
		// event, then the rate dialog either finishes the activity or asks for a rating.
		displayInterstitialAtbackPresedAndOnward();
		startAppAd.onBackPressed();
		ShowRateDialog();

	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// StartAppAd state is restored before, and saved after, the framework's own instance
		// state.
		startAppAd.onRestoreInstanceState(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		startAppAd.onSaveInstanceState(outState);
	}

	//InterstitialAdd

	@Override
	protected void onPause() {
		// Pausing shows a loaded interstitial and tells VisibilityManager the screen is gone.
		// onResume reports it back.
		displayInterstitialAtbackPresedAndOnward();
		VisibilityManager.activityPaused();
		super.onPause();
	}
	/**
	 * Flash turns on only when it is off and PlayerChecking reports no playback. When it is on, it
	 * is turned off. When it is off while a tone plays, nothing happens.
	 */
	public void TogleFlash()
	{
		// toggle flash!
		if (!MusicManager.getInstance().doFlash && !PlayerChecking.checkPlay) {


			MusicManager.getInstance().switchOnFlash(this);

		}
		else if (MusicManager.getInstance().doFlash) {


			MusicManager.getInstance().stopFlash();

		}
	}	

	@Override
	protected void onResume()
	{
		super.onResume();
		VisibilityManager.activityResumed();
		// A new interstitial replaces the current one on every resume. This instance gets no
		// ToastAd listener, so it is not shown when it finishes loading. It appears only through
		// displayInterstitial or the back and pause paths.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.AdInter));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		// PlayerChecking.checkPlay may have changed while the screen was hidden, so the play/pause
		// image is refreshed here as well as in onCreate.
		if(PlayerChecking.checkPlay)
		{
			s_demo.setImageResource(R.drawable.pause_btn);
		}
		else
		{
			s_demo.setImageResource(R.drawable.play_btn);
		}
	}

	/**
	 * Listener attached only to the interstitial built in onCreate. It shows that ad as soon as it
	 * loads. When the ad is closed, it starts loading a new listener-less ad into the interstitial
	 * field.
	 */
	public class ToastAd extends AdListener
	{

		@Override        
		public void onAdLoaded() //display when app load 

		{
			interstitial.show();         
			super.onAdLoaded();        
		}     

		@Override        
		public void onAdClosed()  //when ad close 
		{
			interstitial = new InterstitialAd(MainUI.this);
			interstitial.setAdUnitId(getResources().getString(R.string.AdInter));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			super.onAdClosed(); 
		}     
	}


	/**
	 * Shows the interstitial only if it has loaded, then at once starts loading a replacement so
	 * the next call has an ad ready. If nothing has loaded yet, it only logs and leaves the
	 * pending load in place.
	 */
	public void displayInterstitial() //shows the ad if loaded and loads a new one
	{ 
		if (interstitial.isLoaded()) 
		{         
			interstitial.show();

			interstitial = new InterstitialAd(MainUI.this);
			interstitial.setAdUnitId(getResources().getString(R.string.AdInter));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		}
		else
		{
			Log.i("Loading....","");
		}

	}

	/**
	 * Unlike displayInterstitial, this shows a loaded ad without queuing a replacement, so the
	 * shown ad stays in the field.
	 */
	public void displayInterstitialAtbackPresedAndOnward() //release on backButton
	{                 
		if (interstitial.isLoaded()) 
		{ 
			interstitial.show();
		}
	}                 




	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The StartAppAd SDK is initialised with ids from string resources before its splash is
		// requested. This must come before setContentView so the splash covers the layout.
		StartAppAd.init(this, getResources().getString(R.string.SDEV),getResources().getString(R.string.SAPP));

		StartAppAd.showSplash(this, savedInstanceState,

				new SplashConfig().setTheme(SplashConfig.Theme.BLAZE)

				);
		setContentView(R.layout.activity_main);

		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) findViewById(R.id.adViewa);
		AdRequest adReequest = new AdRequest.Builder().build();
		adView.loadAd(adReequest);

		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.AdInter));
		final AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new ToastAd());


		// cancel the notification when launched from it
		Intent launchIntent = getIntent();
		// An intent carrying LocatorCont.intentHeader set to true dismisses notification id 12.
		// Without the extra, or with false, the notification stays.
		if (launchIntent.hasExtra(LocatorCont.intentHeader)) {

			if (launchIntent.getBooleanExtra(LocatorCont.intentHeader, false)) {
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.cancel(12);
			}
		}

		// dialogs on touch
		// flash
		ImageView fla_a = (ImageView) findViewById(R.id.c_fla_a);
		// Each settings row has several views (icon, label and so on), and all of them route to
		// the same onClick, which maps each id group to one action.
		ImageView fla_b = (ImageView) findViewById(R.id.c_fla_b);
		ImageView fla_c = (ImageView) findViewById(R.id.c_fla_c);
		ImageView fla_d = (ImageView) findViewById(R.id.c_fla_d);
		fla_a.setOnClickListener(this);
		fla_b.setOnClickListener(this);
		fla_c.setOnClickListener(this);
		fla_d.setOnClickListener(this);
		// ringtone setter
		ImageView rin_a = (ImageView) findViewById(R.id.c_rin_b);
		ImageView rin_b = (ImageView) findViewById(R.id.c_rin_c);
		ImageView rin_c = (ImageView) findViewById(R.id.c_rin_d);
		rin_a.setOnClickListener(this);
		rin_b.setOnClickListener(this);
		rin_c.setOnClickListener(this);
		// vibrate runtime alert
		ImageView vib_a = (ImageView) findViewById(R.id.c_vib_a);
		ImageView vib_b = (ImageView) findViewById(R.id.c_vib_b);
		ImageView vib_c = (ImageView) findViewById(R.id.c_vib_c);
		ImageView vib_d = (ImageView) findViewById(R.id.c_vib_d);
		ImageView vib_e = (ImageView) findViewById(R.id.c_vib_e);
		ImageView vib_f = (ImageView) findViewById(R.id.c_vib_f);
		vib_a.setOnClickListener(this);
		vib_b.setOnClickListener(this);
		vib_c.setOnClickListener(this);
		vib_d.setOnClickListener(this);
		vib_e.setOnClickListener(this);
		vib_f.setOnClickListener(this);
		// microphone
		ImageView mic_a = (ImageView) findViewById(R.id.c_mic_a);
		ImageView mic_b = (ImageView) findViewById(R.id.c_mic_b);
		ImageView mic_c = (ImageView) findViewById(R.id.c_mic_c);
		mic_a.setOnClickListener(this);
		mic_b.setOnClickListener(this);
		mic_c.setOnClickListener(this);

		// help section
		LinearLayout a_help = (LinearLayout) findViewById(R.id.container_help);
		LinearLayout a_about = (LinearLayout) findViewById(R.id.container_about);
		LinearLayout a_share = (LinearLayout) findViewById(R.id.container_share);
		a_help.setOnClickListener(this);
		a_about.setOnClickListener(this);
		a_share.setOnClickListener(this);

		// initialize player
		ply = MusicManager.getInstance();
		// shared preference for various settings
		spf = getSharedPreferences(LocatorCont.sharedPrefName,
				Context.MODE_PRIVATE);
		// Both default to true when nothing is stored yet.
		alsoVibrate = spf.getBoolean(LocatorCont.sharedVibration, true);
		alsoFlash = spf.getBoolean(LocatorCont.sharedFlash, true);

		// Start the service on the first launch
		if (spf.getBoolean(LocatorCont.LaunchSequ, true)) {

			// The LaunchSequ flag is cleared before the service is started, so the automatic start
			// happens only on the very first launch. Later launches rely on the user's own toggle.
			Editor edt = spf.edit();
			edt.putBoolean(LocatorCont.LaunchSequ, false);
			edt.commit();
			startService(new Intent(this, DetectionWhistle.class).putExtra("action", "start"));
		}
		// running history
		if (isMyServiceRunning(DetectionWhistle.class)) {
			serviceActive = true;
		} else
			serviceActive = false;
		// starting the layout !
		s_status = (ImageView) findViewById(R.id.c_whistle_Active);
		s_demo = (ImageView) findViewById(R.id.c_switch_play);

		if(PlayerChecking.checkPlay)
		{
			s_demo.setImageResource(R.drawable.pause_btn);
		}
		else
		{
			s_demo.setImageResource(R.drawable.play_btn);
		}
		s_demo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the demo button toggles preview playback. PlayerChecking.checkPlay
				// decides the direction, and the image is set directly instead of waiting for a
				// broadcast.
				displayInterstitial();
				if(PlayerChecking.checkPlay)
				{
					MusicManager.getInstance().StopPlayer();
					s_demo.setImageResource(R.drawable.play_btn);
				}
				else
				{
					MusicManager.getInstance().playtheFile(MainUI.this, false);
					s_demo.setImageResource(R.drawable.pause_btn);
				}

			}
		});

		if (serviceActive) {
			s_status.setImageResource(R.drawable.serviceruning);
		} else {

			s_status.setImageResource(R.drawable.servicestoped);
		}
		s_status.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				interstitial.show();
				// Toggles the service. serviceActive and the status image are updated here without
				// waiting for the service to confirm.
				if (serviceActive) {
					stopService(new Intent(MainUI.this,DetectionWhistle.class).putExtra("action", "stop"));
					serviceActive = false;
					s_status.setImageResource(R.drawable.servicestoped);
				} else {

					s_status.setImageResource(R.drawable.serviceruning);
					startService(new Intent(MainUI.this,DetectionWhistle.class).putExtra("action", "start"));
					serviceActive = true;

				}
			}
		});
	}

	// checks if service is running
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE sets no practical cap on the list, and services match by fully
		// qualified class name. Example: a running DetectionWhistle yields true.
		for (RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	// togles Vibration

	public void VibrationSwitcher() {
		// Flips the field and the stored value together, so a new onCreate reads back the same
		// state. Example: true stores false, and the next call stores true again.
		Editor edtr = spf.edit();

		if (alsoVibrate) {
			edtr.putBoolean(LocatorCont.sharedVibration, false);
			alsoVibrate = false;
		} else {
			edtr.putBoolean(LocatorCont.sharedVibration, true);
			alsoVibrate = true;
		}
		edtr.commit();

	}

	// togles flash

	public void FlashSwitcher() {

		TogleFlash();
	}

	// ringers with uri and names
	public RingerObject[] getRingers()  //returns ringtons obj
	{
		// Builds one RingerObject per ringtone row, indexed by cursor position. It returns null
		// only when the cursor has no rows and cannot move to a first row.
		RingtoneManager ringtoneMgr = new RingtoneManager(this);

		ringtoneMgr.setType(RingtoneManager.TYPE_RINGTONE);

		Cursor ringtonesCursor = ringtoneMgr.getCursor();
		int ringtonesCount = ringtonesCursor.getCount();
		// When the count is above zero, the && short-circuits and moveToFirst is never called. The
		// cursor stays before the first row, so the loop's first moveToNext lands on position 0.
		if (ringtonesCount == 0 && !ringtonesCursor.moveToFirst()) {
			return null;
		}
		RingerObject[] objs = new RingerObject[ringtonesCount];

		// Example: with 3 rows, positions 0, 1 and 2 are filled, and the fourth moveToNext returns
		// false, which ends the loop.
		while (!ringtonesCursor.isAfterLast() && ringtonesCursor.moveToNext()) {
			int currentPosition = ringtonesCursor.getPosition();
			Uri ur = ringtoneMgr.getRingtoneUri(currentPosition);
			String nam = ringtoneMgr.getRingtone(currentPosition)
					.getTitle(MainUI.this);
			objs[currentPosition] = new RingerObject(nam, ur);

		}
		ringtonesCursor.close();
		return objs;

	}

	// help dialog box
	public void showHelpDialog() //shows dialog help box
	{
		LayoutInflater inflater = getLayoutInflater();


		AlertDialog.Builder builder = new AlertDialog.Builder(MainUI.this);
		builder.setTitle("Help!");
		// The dialog body comes from the alert_dialog_text_entry layout. Closing is possible only
		// through the button, because the dialog is made non-cancelable after it is shown.
		builder.setView(inflater.inflate(R.layout.alert_dialog_text_entry, null));

		builder.setPositiveButton("Close",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		alert = builder.create();
		alert.show();
		alert.setCancelable(false);

	}

	// about us dialog box
	public void showAboutDialog()  //About App
	{

		LayoutInflater inflater = getLayoutInflater();

		AlertDialog.Builder builder = new AlertDialog.Builder(MainUI.this);
		builder.setTitle("About Us!");

		View layout = inflater.inflate(R.layout.alert_dialog_about_us, null);

		builder.setView(layout);

		builder.setPositiveButton("Close",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});

		// "More Apps" opens a store search with the same two attempts as the rate dialog,
		// finishing the activity whichever attempt runs.
		builder.setNegativeButton("More Apps", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				try {
					Intent mintent = new Intent(
							Intent.ACTION_VIEW);
					mintent.setData(Uri.parse("market://search?q=example_dev"));
					startActivity(mintent);
					finish();
				} catch (Exception e)
				{	
					try
					{
						Uri uriUrl = Uri.parse("market://search?q=example_dev");
						Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
						finish();
						startActivity(launchBrowser);
					}
					catch(Exception ej)
					{

					}
				}
			}
		});

		alert = builder.create();
		alert.show();
		alert.setCancelable(false);

	}

	// opens the system ringtone picker
	public void showRingDialog()  //showing the ringtons
	{
		// Remembers whether the service was running. A running service is stopped while the system
		// picker is open and restarted in onActivityResult. serviceActive itself is left true, so
		// the toggle still treats the service as running.
		forringtoneselection = serviceActive;
		if (forringtoneselection) {
			stopService(new Intent(this,DetectionWhistle.class).putExtra("action", "stop"));
			s_status.setImageResource(R.drawable.servicestoped);
		}

		// An empty stored URI means no tone was chosen yet, so the picker starts on the system
		// default ringtone. Otherwise it starts on the saved one.
		String selectedName = spf.getString(LocatorCont.sharedRingUri, "");
		if (selectedName.equals("")) {
			selectedFile = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		} else {
			selectedFile = Uri.parse(selectedName);
		}

		Intent in = new Intent();
		in.setAction(RingtoneManager.ACTION_RINGTONE_PICKER);
		// Silent and default entries are hidden, so a successful pick always returns a concrete
		// tone URI. Request code 4123 is the one onActivityResult checks.
		in.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		in.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
		in.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, selectedFile);
		startActivityForResult(in, 4123);


	}
	Uri selectedFile;

	/**
	 * Alternative in-app tone chooser built from getRingers. The list starts on the tone whose
	 * stored name matches, or on the first entry when no name is stored or nothing matches.
	 */
	public void showDialog()  //showing the dialog for ringtones
	{
		String selectedName = spf.getString(LocatorCont.sharedRingName, "");
		int selectedPosition = 0;

		RingerObject[] ringrsArray = getRingers();
		// items is kept as a field because the choice listener below reads it by position after
		// this method has returned.
		items = new CharSequence[ringrsArray.length];

		for (int x = 0; x < ringrsArray.length; x++) {
			items[x] = ringrsArray[x].getName();
			if (!selectedName.equals("") && items[x].equals(selectedName)) {
				selectedPosition = x;
			}
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(MainUI.this);
		builder.setTitle("Select Alert Tone!");

		builder.setSingleChoiceItems(items, selectedPosition,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {

				// Every tap saves both the name and the URI string of the chosen tone, then plays
				// it from the start. A tone already playing is stopped first, so only one preview
				// plays at a time.
				Editor edt = spf.edit();
				edt.putString(LocatorCont.sharedRingName, ""
						+ String.valueOf(items[position]));
				edt.putString(LocatorCont.sharedRingUri, ""
						+ ringrsArray[position].getUri());
				edt.commit();
				if (MusicManager.getInstance().checkPlayer()) {

					MusicManager.getInstance().StopPlayer();
					MusicManager.getInstance().playtheFile(MainUI.this, true);

				} else {

					MusicManager.getInstance().playtheFile(MainUI.this, true);
				}

			}
		}).setPositiveButton("Set", new DialogInterface.OnClickListener() {
			// "Set" only closes the dialog and stops any preview. The choice was already saved
			// when the item was tapped.
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				if(MusicManager.getInstance().checkPlayer())
				{
					MusicManager.getInstance().StopPlayer();
				}
			}
		});

		alert = builder.create();
		alert.show();
		alert.setCancelable(false);

	}

	// showing the dialog for mic sensitivity

	public void showDialogForMicSensitivity()  //mic sensitivity dialog
	{
		// Stored value is the list index: 0 Very High, 1 High, 2 Medium, 3 Low. When nothing is
		// stored, 3 (Low) is preselected.
		int selectedPos = spf.getInt(LocatorCont.sharedMic, 3);

		CharSequence[] itemsa = { "Very High", "High", "Medium", "Low" };

		AlertDialog.Builder builder = new AlertDialog.Builder(MainUI.this);
		builder.setTitle("Select Mic Sensitivity!");

		builder.setSingleChoiceItems(itemsa, selectedPos,
				new DialogInterface.OnClickListener() {
			// The index is written as soon as an item is tapped, so the value is saved even before
			// "Set" is pressed.
			public void onClick(DialogInterface dialog, int position) {
				Editor edt = spf.edit();

				edt.putInt(LocatorCont.sharedMic, position);
				edt.commit();

			}
		}).setPositiveButton("Set", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// A running service is stopped and started again so it restarts after the new
				// value is saved. dontchange keeps the cancel broadcast that follows from marking
				// the status stopped.
				if (serviceActive) {
					stopService(new Intent(MainUI.this,DetectionWhistle.class).putExtra("action", "stop"));
					startService(new Intent(MainUI.this,DetectionWhistle.class).putExtra("action", "start"));
					serviceActive = true;
					
					s_status.setImageResource(R.drawable.serviceruning);
					dontchange = true;
				}
				dialog.dismiss();
			}
		});

		alert = builder.create();
		alert.show();
		alert.setCancelable(false);

	}
	//share the app interface
	public void shareApp() { 

		// Sends a plain-text subject and body through the system chooser, so the user picks the
		// target app.
		Intent sharingIntent = new Intent(
				Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "Do you Have Problem of forgetting about your phone? Here is solution \n https://play.google.com/store/apps/details?id=com.syrezo.whistle_phone_finder";    
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Whistle Phone Finder!");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));

	}

	@Override
	public void onClick(View v) {
		// Ids in the same group share one action, for example all six c_vib ids call
		// VibrationSwitcher. Ids not listed fall to default and do nothing.
		switch (v.getId()) {

		case R.id.c_rin_b:
			showRingDialog();
			break;
		case R.id.c_rin_c:
			showRingDialog();
			break;
		case R.id.c_rin_d:
			showRingDialog();
			break;

		case R.id.c_vib_a:
			VibrationSwitcher();
			break;
		case R.id.c_vib_b:
			VibrationSwitcher();
			break;
		case R.id.c_vib_c:
			VibrationSwitcher();
			break;
		case R.id.c_vib_d:
			VibrationSwitcher();
			break;
		case R.id.c_vib_e:
			VibrationSwitcher();
			break;
		case R.id.c_vib_f:
			VibrationSwitcher();
			break;

		case R.id.c_fla_a:
			FlashSwitcher();
			break;
		case R.id.c_fla_b:
			FlashSwitcher();
			break;
		case R.id.c_fla_c:
			FlashSwitcher();
			break;
		case R.id.c_fla_d:
			FlashSwitcher();
			break;

		case R.id.c_mic_a:
			showDialogForMicSensitivity();
			break;
		case R.id.c_mic_b:
			showDialogForMicSensitivity();
			break;
		case R.id.c_mic_c:
			showDialogForMicSensitivity();
			break;
		case R.id.container_help:
			showHelpDialog();
			break;
		case R.id.container_about:
			showAboutDialog();
			break;
		case R.id.container_share:
			shareApp();
			break;
		default:
			break;

		}
		// Runs after every handled click, including unknown ids, so each tap may show an
		// interstitial.
		displayInterstitial();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only a successful pick with code 4123 stores a tone. The stored name is the picked
		// tone's own title, and the URI is stored as its string form for showRingDialog to parse
		// later.
		if (requestCode == 4123 && resultCode == Activity.RESULT_OK) {

			Uri pickedUri = data
					.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			// The picker returns no title, so the name is the picked tone's own.
			String ri_name = RingtoneManager.getRingtone(this, pickedUri).getTitle(this);

			Editor edt = spf.edit();
			edt.putString(LocatorCont.sharedRingName, ""
					+ ri_name);
			edt.putString(LocatorCont.sharedRingUri, ""
					+ pickedUri);
			edt.commit();

			Toast.makeText(MainUI.this,
					"" + pickedUri + "---" + ri_name, Toast.LENGTH_LONG).show();

		}
		// Runs for every result, including a cancelled picker, so a service stopped by
		// showRingDialog is always started again when the screen comes back.
		if (forringtoneselection) {
			startService(new Intent(MainUI.this,DetectionWhistle.class).putExtra("action", "start"));
			s_status.setImageResource(R.drawable.serviceruning);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
