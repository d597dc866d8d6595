/*
 * Plays a looping ringtone alert on the ring stream, with an optional repeating vibration, and
 * separately drives the camera torch. getInstance hands out one lazily created instance kept in a
 * static field, so callers share one player. playtheFile turns off any torch, reads the ringtone
 * URI and vibration flag from preferences, prepares and starts the player and sets
 * PlayerChecking.checkPlay. StopPlayer clears that flag, stops the player and cancels vibration
 * only when the last play was not in ringer mode. switchOnFlash and stopFlash pair up around the
 * static camera handle.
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
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;

public class MusicManager extends Application
{
	/**
	 * One player reused for every play; each call resets it before setting a new source.
	 */
	MediaPlayer player;
	boolean doFlash = false;
	boolean FlashAvailable=false;
	boolean doVibr = true;
	/**
	 * Counts vibrate calls and is never reset; nonzero tells StopPlayer that playtheFile has
	 * assigned myVib and started a vibration.
	 */
	int vibintialize = 0;
	Vibrator myVib;	
	int flashintialized = 0;
	
	/**
	 * Static camera handle, non-null only between a successful Camera.open in switchOnFlash and
	 * the release in stopFlash.
	 */
	static Camera cam = null;
	/**
	 * True after a play with ringer set; StopPlayer then skips cancelling vibration because that
	 * play started none.
	 */
	boolean ringerset = false;
	private static MusicManager refrence = null;
	
	
	
	public MusicManager() 
    {    
		 player = new MediaPlayer();
		 
    }
	
	
	
	/**
	 * Creates the instance on first call and returns the same one afterwards;
	 * WhistlePhoneStateListener reaches the playing alert through it.
	 */
	public static MusicManager getInstance()
	{

		if(refrence == null)
	     {
			refrence = new MusicManager();
	      }
	 
	      return refrence;
	    
		
	}
	
	public void switchOnFlash(Context ctx)
	{
		
		// The device feature check comes first so Camera.open is attempted only on hardware that
		// reports a flash.
		FlashAvailable = ctx.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH);
		
		if(FlashAvailable)
		{
			 try
	            {
	                // Creating a new Camera Instance
	                cam = Camera.open();
	                Parameters params = cam.getParameters();
	                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					cam.setParameters(params);
					cam.startPreview();
		            doFlash = true;
	                
	                
	                 
	            }
	            catch(Exception e)
	            {
	                // Failures from open or the parameter calls are only logged; if open succeeded
	                // before a later step threw, cam is still set and the line below leaves
	                // doFlash true so stopFlash releases it.
	                Log.e("Error",""+e);
	            }
			
	          
	            
			
	           // Set only while a camera is held, so stopFlash never meets a null camera.
	           doFlash = cam != null;
		}
		
	}
	
	
	public void  stopFlash()
	{
	
		// Skipped when no torch is on, so calling stopFlash twice or before switchOnFlash does
		// nothing.
		if(doFlash)
		{
			
			cam.stopPreview();
            cam.release();
            // Clearing the static field keeps it from pointing at a released camera.
            cam = null;
            doFlash =false;
		}
		
	}
	
	/**
	 * With ringer true the sound plays without vibration; with false, vibration follows the saved
	 * preference.
	 */
	public void playtheFile(Context ctx,boolean ringer)
	{
		// Global flag other code reads to tell whether an alert is active.
		PlayerChecking.checkPlay = true;	
		
		if(doFlash)
		{
			// The torch is turned off before the sound starts.
			stopFlash();

		}

		myVib = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE); 
		
		
		
		SharedPreferences spf = ctx.getSharedPreferences(LocatorCont.sharedPrefName, Context.MODE_PRIVATE);
		  String urin = spf.getString(LocatorCont.sharedRingUri, "");
		  doVibr = spf.getBoolean(LocatorCont.sharedVibration, true);

		  
		Uri trgtFile;
		// An empty string is the getString default, meaning no ringtone was saved, so the system's
		// default ringtone is played.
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
        	
			
			// reset returns the reused player to the idle state, which setDataSource requires on
			// every call after the first.
			player.reset();
			player.setAudioStreamType(AudioManager.STREAM_RING);
			player.setDataSource(ctx,trgtFile);
	        // A partial wake lock keeps the CPU running so playback continues with the screen off.
	        player.setWakeMode(ctx, PowerManager.PARTIAL_WAKE_LOCK);
			player.prepare();
			
		} catch (IOException e) 
		
		{
			e.printStackTrace();
			
			Log.i("ERROR", ""+e);
			
			// Second attempt with the same URI and no wake mode; if it can't be opened either,
			// nothing plays.
			player.reset();
			player.setAudioStreamType(AudioManager.STREAM_RING);
			
			try {
				player.setDataSource(ctx, trgtFile);
				player.prepare();
			
				
			}
			catch (IllegalArgumentException e1) 
			{
				e1.printStackTrace();
			} catch (SecurityException e1) {
				e1.printStackTrace();
			} catch (IllegalStateException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
				// Only an IOException ends the method here; the other three exceptions are printed
				// and execution goes on to setLooping and start.
				return;
			}
			
			
			
			   }
        
        
        if(ringer)
        {
        	ringerset = true;
        	
        }
        
        else
        {
        	ringerset= false;
        	
        	 if(doVibr)
        	 {
        	       long[] patern = {2000,1000}; // wait 2 seconds, vibrate 1 second, repeat
        		   // Repeat index 0 restarts the pattern from its first element, so the phone
        		   // keeps vibrating until StopPlayer calls cancel.
        		   myVib.vibrate(patern, 0);
        		   vibintialize++; 
        	 }
        	  
        }
        
        
        
		
		
		 // Looping keeps the alert sounding until StopPlayer stops it.
		 player.setLooping(true);
		 player.start();
	}
	
	
	
	
public void  StopPlayer()
{
	PlayerChecking.checkPlay = false;
	// pause and stop run only on a player that is playing.
	if(player.isPlaying())
	{
      
        player.pause();
		player.stop();
	}
	

   // Vibration was started only by a play with ringer false, so only that case cancels it.
   if(!ringerset)
   {
	   if(doVibr)
	   {
		   if(vibintialize != 0)
		   {
	          myVib.cancel();
		   }		 
	   }
   }
	
	}
	
	/**
	 * Reports the MediaPlayer's playing state; WhistlePhoneStateListener checks it before
	 * stopping.
	 */
	public boolean checkPlayer()
	{
		return player.isPlaying();
	}
	

	
	
}
