package com.zenvotec.unicampus.shared;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The settings that the signed-in user's session stored on the device, and the reading of the web
 * service's replies.
 */
public class AppSettings {

	/** The preferences file where the session keeps its settings. */
	public static final String PREFERENCES = "AppSettings";

	private final SharedPreferences m_preferences;

	public AppSettings(Context context) {
		m_preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** The stored value, or "" where there is none. */
	public String getAppSetting(String strKey) {
		return m_preferences.getString(strKey, "");
	}

	/** The stored value as a number, or -1 where it is none. */
	public int getModule(String strKey) {
		try {
			return Integer.parseInt(getAppSetting(strKey).trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * The service sends each reply as one JSON string, quoted with its inner quotes escaped: this
	 * gives the text inside. Any other text comes back as it is.
	 */
	public String convertStandardJSONString(String strReply) {
		String strText = strReply.trim();
		if (strText.length() > 1 && strText.startsWith("\"") && strText.endsWith("\"")) {
			try {
				Object value = new JSONTokener(strText).nextValue();
				if (value instanceof String) {
					return (String) value;
				}
			} catch (JSONException e) {
				// not one JSON string: given back as it is
			}
		}
		return strReply;
	}

	/** True when the text is a JSON object or array. */
	public boolean isJSONValid(String strText) {
		try {
			new JSONObject(strText);
			return true;
		} catch (JSONException e) {
			try {
				new JSONArray(strText);
				return true;
			} catch (JSONException e1) {
				return false;
			}
		}
	}
}
