/*
 * Shows a non-cancelable progress dialog whose show starts a thread that waits on NotifyType for
 * the given time, while hide sets the notify type to 1. When the wait returns 0, the handler is
 * sent -1 before the dialog is dismissed, which AudioUpLoadActivity treats as a timeout. The same
 * NotifyType instance is shared by the caller of hide and the waiting thread.
 */
package com.brivivan.Ui.Control;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

import com.brivivan.R;
import com.brivivan.Tk.NotifyType;

public class MyDialog 
{
	 private Context context;
	 private Dialog dialog;
	 private NotifyType mNotify = null;
	 private Handler mHandler = null;    
	 
	 public MyDialog(Context context, Handler handler) 
	 {
		 this.context = context;
		 this.mHandler = handler;
		 mNotify = new NotifyType();
	 }
	 
	 public void show(int time) 
	 {	
		// A new Dialog is made on every call; dismiss closes only the latest one stored in this
		// field.
		dialog =  new Dialog(context, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.dialog_progress);
		dialog.setCancelable(false);
		dialog.show();
		mNotify.ClearNotifyCommType();
		new Thread(new Runnable() 
		{
			public void run() 
			{
	            try 
	            {
	            	// 0 means the wait timed out; report it to the handler
	            	if (mNotify.GetNotifyCommType(time) == 0)	            	
	            		mHandler.sendEmptyMessage(-1);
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
