/*
 * Stops the alert and pauses whistle detection while a call rings, then restores detection. On
 * RINGING it stops the shared MusicManager player if playing and, if the DetectionWhistle service
 * is running, stops it and records that in service_status. On IDLE it starts the service again
 * when service_status is true; OFFHOOK does nothing. The flag lives in this instance, so a restart
 * depends on the same listener receiving both the RINGING and IDLE callbacks.
 */
package com.syrezo.whistle_phone_finder;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

    class WhistlePhoneStateListener extends PhoneStateListener 
    {
    	private String prefName = "MyPref";
    	Context ctx;
    	SharedPreferences prefs;
    	
    	TelephonyManager telephony;
      /**
       * Written on RINGING and read on IDLE; it stays false until a ringing call finds the service
       * running.
       */
      Boolean service_status = false;
    	public WhistlePhoneStateListener(Context context,TelephonyManager tmgr)
    	{              
    		ctx = context;
    	    telephony = tmgr;
    	       
    	}
        @Override
        public void onCallStateChanged(int state, String incomingNumber) 
        {
      	  
      	  if(state == TelephonyManager.CALL_STATE_RINGING)
      	  {
      		MusicManager ms = MusicManager.getInstance();
      		
      		if(ms.checkPlayer())
      		{
      			  ms.StopPlayer();  
      		}
      		
      		if (isMyServiceRunning(DetectionWhistle.class))
      		{
      			 service_status =true;
            		// The stop intent carries the extra action with value stop.
            		ctx.stopService(new Intent(ctx, DetectionWhistle.class).putExtra("action", "stop"));
      		}
      		
      		
      		else
      		{
      			service_status =false;  
      		}
      	       
              
      
      	  }
      	  
      	  
      	  else if(state==TelephonyManager.CALL_STATE_OFFHOOK)
      	  {
      		  // Call in progress
      	  }
      	  
      	  
      	 else if(state==TelephonyManager.CALL_STATE_IDLE)
             
         	  
       	  {
             	 
        		if(service_status)
        		{
        			// service_status is not cleared here, so any later IDLE callback on this
        			// listener starts the service again.
        			ctx.startService(new Intent(ctx, DetectionWhistle.class));
               	  	
                   
        		}
               
         	  }
        }
        
 /**
  * Compares the given class name against every running service's class name; Integer.MAX_VALUE
  * asks for all running services, and an empty list returns false.
  */
 private boolean isMyServiceRunning(Class<?> serviceClass)
 {
         ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
         for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
         {
                 if (serviceClass.getName().equals(service.service.getClassName())) 
                 {
                         return true;
                 }
         }
         return false;
 }
        
      
 
       
        
    }
