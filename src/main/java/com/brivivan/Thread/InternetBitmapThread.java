/*
 * Downloads a bitmap from a URL on a background thread and stores it as the user's head image in
 * the shared user core, but only when the download yields a bitmap.
 */
package com.brivivan.Thread;

import android.graphics.Bitmap;

import com.brivivan.System.BriviVanApplication;
import com.brivivan.Tk.TkBriviVanUtil;

public class InternetBitmapThread extends SafeThread 
{
	public String URL;
	
	public InternetBitmapThread( String url )
	{
		URL = url;
	}
	
	@Override
	public void run() 
	{
		Bitmap bm = TkBriviVanUtil.returnBitMap(URL);
		
		if( bm != null )
		{
			BriviVanApplication.getInstance( ).getBriviVanUserCore().setHeadBitmap(bm);
		}
	}

}
