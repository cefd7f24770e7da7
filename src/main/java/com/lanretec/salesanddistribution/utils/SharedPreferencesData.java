package com.lanretec.salesanddistribution.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesData
{
	public static void saveSharedPreference(Context context, String[] keyName, String[] data)
	{		
		SharedPreferences sharedPreferences = context.getSharedPreferences("hrm", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		int count = 0;
		for (String obj : keyName)
		{
			editor.putString(obj, data[count]); // Storing string
			count++;
		}
		editor.apply();
		editor.commit(); // commit changes
	}
	
	public static void saveSharedPreferenceBoolean(Context context, String[] keyName, boolean[] data)
	{		
		SharedPreferences sharedPreferences = context.getSharedPreferences("hrm", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		int count = 0;
		for (String obj : keyName)
		{
			editor.putBoolean(obj, data[count]);
			count++;
		}
		editor.apply();
		editor.commit(); // commit changes
	}
	
	public static String getSharedPrefStringValue(Context context, String key)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("hrm", 0);
		String data = sharedPreferences.getString(key, ""); 
		return data;
	}
	
	public static Boolean getSharedPrefBoolaenValue(Context context, String key)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("hrm", 0);
		Boolean data = sharedPreferences.getBoolean(key, false);
		return data;
	}
	
	public static void clearSharedPreference(Context context)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("hrm", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit(); // commit changes
	}	
}
