/*
 * Each broadcast received here registers a new WhistlePhoneStateListener for call-state changes
 * with the TelephonyManager, so incoming calls can stop an alert and pause whistle detection.
 */
package com.syrezo.whistle_phone_finder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class IncomingCall extends BroadcastReceiver 
{

	@Override
	public void onReceive(Context context, Intent intent) 
	{	
		TelephonyManager tmgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);  
		WhistlePhoneStateListener phoneListener = new WhistlePhoneStateListener(context,tmgr);   
		tmgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE); 
	 
	}

}
