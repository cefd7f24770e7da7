package com.lanretec.salesanddistribution.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonValidate
{
	/*Before Calling function pass the expected string argument
	 * and whether an empty value should also fall back to it */
	public static String view(JSONObject jo, String key, String es, boolean h) throws JSONException
	{
		return (!jo.isNull(key) && !jo.getString(key).toUpperCase().equals("NULL") && (h ? !jo.getString(key).equals("") : true)) ? jo.getString(key) : es;
	}
	
	public static JSONObject view(JSONObject jo, String key, JSONObject es) throws JSONException
	{
		return (!jo.isNull(key)) ? jo.getJSONObject(key) : es;
	}
	
	public static JSONArray view(JSONObject jo, String key, JSONArray es) throws JSONException
	{
		return (!jo.isNull(key)) ? jo.getJSONArray(key) : es;
	}
}
