/*
 * Pairs a display name with a ringtone URI; RingsAdapter shows each object's name as a list row,
 * and the constructor sets both fields.
 */
package com.syrezo.whistle_phone_finder;

import android.net.Uri;

public class RingerObject
{
      String name;
        
       
	  Uri fileUri;
        
		       
         public RingerObject(String nm,Uri ur)
         {
           name = nm;
           fileUri = ur;
         }
       
       public String getName()
        {
       	return name;
       }
       
       public Uri getUri()
       {
     	  return fileUri;
       }
       
}
