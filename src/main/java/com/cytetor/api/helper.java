/*
 * Static glue between Unity and Android: Instance holds the running MainActivity, which must be
 * set before any member that uses it is called. JSON strings become string maps and back, values
 * are read from maps with defaults, and replies go to Unity's Main Camera JavaInterface as JSON.
 */
package com.cytetor.api;

import android.widget.Toast;

import com.longyou.changwutuan.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class helper {

	public static MainActivity Instance;

	/**
	 * Every value is read with getString, so numbers and nested objects arrive as strings. Any
	 * error is printed and the map built so far is returned, which is empty for non-object input.
	 */
	public static HashMap<String, String> GetMapByJson(String data) {

		HashMap<String, String> mapRet = new HashMap<String, String>();
		try {
			JSONObject dataJson = new JSONObject(data);

			Iterator it = dataJson.keys();
			List<String> iItem = new ArrayList<String>();
			while (it.hasNext()) {
				iItem.add(it.next().toString());
			}

			for (int i = 0; i < iItem.size(); i++) {
				String k = iItem.get(i);
				String v = dataJson.getString(k);
				mapRet.put(k, v);
			}

			return mapRet;
		} catch (Exception e) {
			e.printStackTrace();
			return mapRet;
		}
	}

	/**
	 * A fixed loginname entry is added first, so a map key of the same name overwrites it; null is
	 * returned if building fails.
	 */
	public static String GetJsonByMap(Map<String, String> map) {
		try{
			JSONObject jo = new JSONObject();
			jo.put("loginname", "demo");
			for (Map.Entry<String, String> en : map.entrySet()) {
				jo.put(en.getKey(), en.getValue());
			}

			return jo.toString();			
		}
		catch(Exception e)
        {e.printStackTrace();}
		return null;
	}

	/**
	 * A present key is parsed with Integer.parseInt, so a non-numeric value throws
	 * NumberFormatException instead of falling back to the default.
	 */
	public static int GetValue(Map<String, String> map, String key,
			int defvalue) {
		int value = defvalue;
		if (map.containsKey(key)) {
			value = Integer.parseInt(map.get(key));
		}

		return value;
	}

	public static String GetValue(Map<String, String> map, String key,
			String defvalue) {
		String value = defvalue;
		if (map.containsKey(key)) {
			value = map.get(key);
		}

		return value;
	}

	public static void CallNativeFun(Map<String, String> map) {
		UnityPlayer.UnitySendMessage("Main Camera", "JavaInterface",
				helper.GetJsonByMap(map));
	}

	public static void ShowTip(String s) {
		 Toast.makeText(helper.Instance, s, Toast.LENGTH_SHORT).show();
	}
}
