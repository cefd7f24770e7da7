/*
 * Shows toasts with a short or given duration, putting a fixed placeholder text in place of a null
 * message so makeText always gets a string.
 */
package com.lanretec.salesanddistribution.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class ToastMessage 
{
	private static final String TAG = "ToastMessage";	
	private static final String DEFAULT_MESSAGE = "MESSAGE COULD NOT BE NULL";	
	private static final String UN_EXPECTED_MESSAGE = "UN-EXPECTED MESSAGE";  		
	
	/**
	 * Maps a null message to DEFAULT_MESSAGE and passes any other value through unchanged; the
	 * catch logs and uses UN_EXPECTED_MESSAGE.
	 */
	private static String initializeMessage(String message)
	{			
		try
		{
			message = (message == null) ? DEFAULT_MESSAGE : message;
		}
		catch (Exception e)
		{
			message = UN_EXPECTED_MESSAGE;
			Log.d(TAG, String.valueOf(e));
		}
		return message;
	}
	
	public static void show(Context context, String msg)
	{				
		Toast.makeText(context, initializeMessage(msg), Toast.LENGTH_SHORT).show();
	}
	
	public static void show(Context context, String msg, int duration)
	{						
		Toast.makeText(context, initializeMessage(msg), duration).show();
	}
}
