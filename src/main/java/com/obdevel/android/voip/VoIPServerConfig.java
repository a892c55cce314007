/*
 * Parses a JSON object of settings and keeps it for typed lookups with caller-supplied fallbacks,
 * then hands every key and its string value to native code as two parallel arrays. setConfig must
 * run before any getter, because the getters read the stored object.
 */
package com.obdevel.android.voip;

import com.obdevel.android.FileLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class VoIPServerConfig{
	private static JSONObject config;

	public static void setConfig(String json){
		try{
			config=new JSONObject(json);
			String[] keys=new String[config.length()];
			String[] values=new String[config.length()];
			Iterator<String> iter=config.keys();
			int i=0;
			while(iter.hasNext()){
				keys[i]=iter.next();
				// keys[i] and values[i] stay paired by index, which is how nativeSetConfig matches
				// each name to its value.
				values[i]=config.getString(keys[i]);
				i++;
			}
			nativeSetConfig(keys, values);
		}catch(JSONException x){
			FileLog.e("Error parsing VoIP config", x);
		}
	}

	public static int getInt(String name, int fallback){
		return config.optInt(name, fallback);
	}

	public static double getDouble(String name, double fallback){
		return config.optDouble(name, fallback);
	}

	public static String getString(String name, String fallback){
		return config.optString(name, fallback);
	}

	public static boolean getBoolean(String name, boolean fallback){
		return config.optBoolean(name, fallback);
	}

	private static native void nativeSetConfig(String[] keys, String[] values);
}
