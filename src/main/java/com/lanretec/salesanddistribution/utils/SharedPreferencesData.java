/*
 * Stores and reads string and boolean values in one private preferences file named "hrm", used by
 * every method here, so clearing it removes everything the save methods wrote.
 */
package com.lanretec.salesanddistribution.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesData
{
	/**
	 * Keys and values are paired by index, so data must be at least as long as keyName; keys {a,b}
	 * with data {x,y} store a=x and b=y.
	 */
	public static void saveSharedPreference(Context context, String[] keyName, String[] data)
	{		
		SharedPreferences sharedPreferences = context.getSharedPreferences("hrm", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		int count = 0;
		for (String key : keyName)
		{
			editor.putString(key, data[count]); // Storing string
			count++;
		}
		editor.apply();
		editor.commit(); // commit changes
	}
	
	public static void saveSharedPreferenceBoolean(Context context, String[] keyName, boolean[] data)
	{		
		SharedPreferences sharedPreferences = context.getSharedPreferences("hrm", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		int count = 0;
		for (String key : keyName)
		{
			editor.putBoolean(key, data[count]);
			count++;
		}
		editor.apply();
		editor.commit(); // commit changes
	}
	
	/**
	 * A missing key returns an empty string, so a caller cannot tell it apart from a stored empty
	 * value.
	 */
	public static String getSharedPrefStringValue(Context context, String key)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("hrm", Context.MODE_PRIVATE);
		return sharedPreferences.getString(key, "");
	}
	
	/**
	 * A missing key reads as false.
	 */
	public static Boolean getSharedPrefBoolaenValue(Context context, String key)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("hrm", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, false);
	}
	
	public static void clearSharedPreference(Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("hrm", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit(); // commit changes
	}	
}
