/*
 * Per-context alert that plays a looping ringtone with optional vibration and camera torch. The
 * constructor records whether the device has a flash and gets the vibrator; playtheFile first
 * stops any earlier alert, reads the ringtone URI, vibration and flash preferences, prepares the
 * ringtone and only then starts vibration, torch and looping playback. StopPlayer undoes each
 * part, using vibintialize and flashintialized to tell which were started.
 */
package com.syrezo.whistle_phone_finder;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import java.io.IOException;

public class PlaySounds extends Application
{
	MediaPlayer player;
	/**
	 * Overwritten from preferences on each play; the true default matters only before the first
	 * play.
	 */
	boolean doFlash = true;
	boolean FlashAvailable=false;
	boolean doVibr = true;
	int vibintialize = 0;
	Vibrator myVib;	
	Camera cam;
	/**
	 * Nonzero while cam holds an open camera from playtheFile; StopPlayer sets it back to 0 after
	 * release so a second stop does not touch the camera again.
	 */
	int flashintialized = 0;
	Context ctx;
	
	
	/**
	 * The Context is kept for reading preferences and opening the data source on later plays.
	 */
	public PlaySounds(Context ct) 
    {
		ctx = ct;
		FlashAvailable = ct.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
		myVib = (Vibrator)ct.getSystemService(Context.VIBRATOR_SERVICE); 
		
		 player = new MediaPlayer();
		 
    }
	public void playtheFile()
	{
		PlayerChecking.checkPlay = true;		
		
	     // Stops any earlier alert first, while doVibr and doFlash still say what it started, so
	     // its vibration and camera are released before they are read anew.
	     StopPlayer();
		
		SharedPreferences spf = ctx.getSharedPreferences(LocatorCont.sharedPrefName, Context.MODE_PRIVATE);
		  String urin = spf.getString(LocatorCont.sharedRingUri, "");
		  doVibr = spf.getBoolean(LocatorCont.sharedVibration, true);
		  // Vibration and flash both default to true when no preference has been saved.
		  doFlash = spf.getBoolean(LocatorCont.sharedFlash, true);
		  
		Uri trgtFile;
		// An empty saved URI falls back to the system's default ringtone.
		if(urin.equals(""))
		{
			 
				trgtFile = RingtoneManager.getActualDefaultRingtoneUri(ctx, RingtoneManager.TYPE_RINGTONE);

		}
		else
		{
			trgtFile = Uri.parse(urin);
		}
	
		
		
		
		
        try 
        {
        	 
			
			// reset lets the same player take a new data source on every play.
			player.reset();
			player.setAudioStreamType(AudioManager.STREAM_RING);
			player.setDataSource(ctx,trgtFile);
			player.prepare();
			
			// Vibration and torch start only after prepare succeeds; an IOException skips both, and
			// nothing plays.
			if(doVibr)
			 {
			       long[] patern = {2000,1000}; // wait 2 seconds, vibrate 1 second, repeat
			       
				   myVib.vibrate(patern, 0);
				  vibintialize++; 
			 }    
			
			
			if(FlashAvailable)
			{
				if(doFlash)
				{
					 
					cam = Camera.open();
					Parameters params = cam.getParameters();
					params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					cam.setParameters(params);
					cam.startPreview();
					flashintialized++;
				 
				}
				
			}
			
			
			

		} catch (IOException e) 
		
		{
			e.printStackTrace();
			// Returns before setLooping and start, leaving PlayerChecking.checkPlay true as set
			// above.
			return;
		}
		
		 
		 player.setLooping(true);
		 player.start();
	}
	
	
public void  StopPlayer()
{
	  
	
	if(player.isPlaying())
	{
       
        player.pause();
		player.stop();
	
	}
	
	
	 
		  // Cancels only when vibration was enabled and a vibrate call has happened at least once.
		  if(doVibr)
			   {
			   
			   if(vibintialize != 0)
			   {
			          myVib.cancel();
			   }
					  
			   }
		  
		
	if(FlashAvailable)
	{
		if(doFlash)
		{
		
			// Stops and releases the camera only when a play opened it; resetting the counter
			// prevents a second release.
			if(flashintialized != 0)
			{
				cam.stopPreview();
				cam.release();
				flashintialized = 0;
				
			}
			
		}
		
	 }
}
	
	
	/**
	 * Reports the MediaPlayer's playing state.
	 */
	public boolean checkPlayer()
	{
		return player.isPlaying();
	}
	
	
	
}
