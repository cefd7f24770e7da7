package com.lanretec.salesanddistribution.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonValidate
{
	/*Before Calling function pass the default value
	 * and whether an empty value should also fall back to it */
	public static String view(JSONObject jo, String key, String defaultValue, boolean emptyAsDefault) throws JSONException
	{
		return (!jo.isNull(key) && !jo.getString(key).toUpperCase().equals("NULL") && (emptyAsDefault ? !jo.getString(key).equals("") : true)) ? jo.getString(key) : defaultValue;
	}
	
	public static JSONObject view(JSONObject jo, String key, JSONObject defaultValue) throws JSONException
	{
		return (!jo.isNull(key)) ? jo.getJSONObject(key) : defaultValue;
	}
	
	public static JSONArray view(JSONObject jo, String key, JSONArray defaultValue) throws JSONException
	{
		return (!jo.isNull(key)) ? jo.getJSONArray(key) : defaultValue;
	}
}
