/*
 * List adapter that shows each RingerObject's name beside a radio image. The selectedpopups array
 * runs parallel to rngs, and its value at each position picks the checked or unchecked image. Row
 * views are recycled through a RowItem holder stored as the row's tag, so child views are looked
 * up only when a row is first inflated. The adapter holds the caller's arrays themselves, so
 * changes the caller makes to the selection array appear the next time rows are drawn.
 */
package com.syrezo.whistle_phone_finder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class 	RingsAdapter extends BaseAdapter {

	
	
	Context mctx;
	RingerObject[] rngs;
	boolean[] selectedpopups;
	
	/**
	 * Both arrays are stored by reference; selectedoptions must be at least as long as rng because
	 * getView indexes both by the same position.
	 */
	public RingsAdapter(Context ctx,RingerObject[] rng,boolean[] selectedoptions) {
       
        mctx = ctx;
        
        rngs = rng;
        
        selectedpopups = selectedoptions;
        
        
        }
	
	
	
	
	
	 @Override
	    public int getCount() {
	        
	        return rngs.length;
	       
	    }

	    @Override
	    public Object getItem(int position) {
	       
	        return rngs[position];
	       
	    }

	    @Override
	    public long getItemId(int position) {
	       
	        // Every item reports id 0, so ids do not distinguish rows.
	        return 0;
	    }
	
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
     
        TextView txttitle;
       
        
        View row = convertView;
       
        RowItem holder;
       
       if (row == null)
       {
          
           // The cast requires the context passed to the constructor to be an Activity.
           LayoutInflater inflater = ((Activity)mctx).getLayoutInflater();
           row = inflater.inflate(R.layout.popuprow, parent, false);
          
           holder = new RowItem();
          
           holder.txtlayout = (RelativeLayout)row.findViewById(R.id.ma_row_layout);
           holder.txttitle = (TextView)row.findViewById(R.id.ma_row_name);
           holder.img = (ImageView)row.findViewById(R.id.ma_row_imag);
           // Set only when the row is first inflated; a recycled row keeps the position it was
           // created for.
           holder.txtlayout.setTag(position);
          
           row.setTag(holder);
          
           
           
       }
       else
       {
          
           // A recycled row reuses the holder saved at inflation instead of finding its child
           // views again.
           holder = (RowItem)row.getTag();
           
       }
     
        txttitle = holder.txttitle;
        img = holder.img;
        
        txttitle.setText(rngs[position].getName());
        
         // The image is set on both branches so a recycled row never shows the previous row's
         // selection state.
         if(!selectedpopups[position])
         {
        	 img.setImageResource(R.drawable.popup_radio_unchecked);
        	   
         }
         
         
         else
         {
        	 img.setImageResource(R.drawable.popup_radio_checked);   
        
         }
        
            
        
       
        
        return row;
    }

	
	
	/**
	 * Caches one row's child views; stored as the row's tag.
	 */
	static class RowItem
    {
      
      RelativeLayout txtlayout;
      TextView txttitle;
      ImageView img;
      
      
    }
	}
