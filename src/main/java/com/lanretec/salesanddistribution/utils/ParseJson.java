/*
 * Parses a string into a JSON array or object, returning null instead of throwing when the text is
 * not valid JSON of that kind.
 */
package com.lanretec.salesanddistribution.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseJson
{
	public static JSONArray parseJsonArray(String jsonString)
	{
		JSONArray jsonArray = null;
		try
		{
			jsonArray = new JSONArray(jsonString);			
		}
		catch (Exception e)
		{
			
		}
		return jsonArray;
	}
	
	public static JSONObject parseJsonObject(String jsonString)
	{
		JSONObject jsonObject = null;
		try
		{
			jsonObject = new JSONObject(jsonString);			
		}
		catch (Exception e)
		{
			
		}
		return jsonObject;
	}
}
