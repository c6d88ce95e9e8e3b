/*
 * Shows a non-cancelable bitmap dialog and closes it from a background thread once NotifyType's
 * wait for the given time returns. hide only sets the notify type to 1; it never dismisses the
 * dialog itself, leaving that to the waiting thread.
 */
package com.brivivan.Ui.Control;

import android.app.Dialog;
import android.content.Context;

import com.brivivan.R;
import com.brivivan.Tk.NotifyType;

public class MyBitmapDialog 
{
	 private Context context;
	 private Dialog dialog;
	 private NotifyType mNotify = null;	 
	 
	 public MyBitmapDialog(Context context) 
	 {
		 this.context = context;
		 mNotify = new NotifyType();
	 }
	 
	 public void show(int time) 
	 {	
		dialog =  new Dialog(context, R.style.MyBitmapDialogStyle);
		dialog.setContentView(R.layout.dialog_bitmap_show);
		dialog.setCancelable(false);
		dialog.show();
		// Cleared before the waiting thread starts, so each show begins from a fresh notify state.
		mNotify.ClearNotifyCommType();
		new Thread(new Runnable() 
		{
			public void run() 
			{
	            try 
	            {
	            	mNotify.GetNotifyCommType(time);	   
	            	dismiss();
	            } 
	            catch (Exception e) 
	            {
	                e.printStackTrace();
	            } 
	      
			}
		}).start();
	 }
	 
	 private void dismiss() 
	 {		
		if (dialog != null) 
    	{
			dialog.dismiss();
            dialog = null;
        }
	 }
	 
	 public void hide() 
	 {
		 mNotify.SetNotifyCommType(1);
	 }
}
