package com.lanretec.salesanddistribution.utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseJson
{
	private static JSONArray jsonArray;
	private static JSONObject jsonObject;
	
	public static JSONArray parseJsonArray(String jsonString)
	{
		jsonArray = null;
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
		jsonObject = null;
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
