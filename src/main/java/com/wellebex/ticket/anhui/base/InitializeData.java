/*
 * Copies a payload object into an Intent's extras. A JSONObject is spread out so that each
 * top-level key becomes its own extra. Any other object goes under a single key, which is "data"
 * unless a non-empty default key is given. instanceOfObject picks the typed putExtra overload from
 * the value's runtime type. A null payload adds nothing, and any exception during the copy is
 * printed and swallowed, so extras written before the failure stay in the intent.
 */
package com.wellebex.ticket.anhui.base;

import android.content.Intent;
import android.os.Parcelable;

import com.android.pc.utilsplus.StringUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

public class InitializeData {

	public InitializeData(Intent intent, Object object) {
		init(intent, object, null);
	}

	public InitializeData(Intent intent, Object object, String defaultKey) {
		init(intent, object, defaultKey);
	}

	public InitializeData(Intent intent, Object object, String defaultKey, boolean arrayKey) {
		init(intent, object, defaultKey);
	}

	private void init(Intent intent, Object tempObject, String defaultKey) {
		if (tempObject != null) {
			try {
				if (tempObject instanceof JSONObject) {
					// each key of the JSON object becomes its own extra
					if (tempObject != null) {
						JSONObject tempJSONObject = ((JSONObject) tempObject);
						Iterator<String> it = tempJSONObject.keys();
						while (it.hasNext()) {
							Object temp;
							String key = it.next();
							temp = tempJSONObject.get(key);
							// A nested JSONObject or JSONArray is neither Serializable nor
							// Parcelable, so it falls through to the last branch and is stored as
							// its JSON text.
							instanceOfObject(intent, temp, key);
						}
					}
				} else {
					String key = "data";
					if (StringUtils.isStrNotEmpty(defaultKey)) {
						key = defaultKey;
					}
					instanceOfObject(intent, tempObject, key);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The order of the checks matters: Integer, Long, Boolean, String, Float and Date are all
	 * Serializable, so they must be tested before the Serializable branch. A JSON number such as
	 * 1.5 is a Double, which matches none of the specific branches and goes in as Serializable.
	 * The value must not be null, because the last branch calls toString on it.
	 */
	public static void instanceOfObject(Intent intent, Object temp, String key) {
		if (temp instanceof Integer) {
			intent.putExtra(key, Integer.parseInt(temp.toString()));
		} else if (temp instanceof Long) {
			intent.putExtra(key, Long.parseLong(temp.toString()));
		} else if (temp instanceof Boolean) {
			intent.putExtra(key, Boolean.parseBoolean(temp.toString()));
		} else if (temp instanceof String) {
			intent.putExtra(key, temp.toString());
		} else if (temp instanceof Float) {
			intent.putExtra(key, Float.parseFloat(temp.toString()));
		} else if (temp instanceof Date) {
			intent.putExtra(key, (Date) temp);
		} else if (temp instanceof Serializable) {
			intent.putExtra(key, (Serializable) temp);
		} else if (temp instanceof Parcelable) {
			intent.putExtra(key, (Parcelable) temp);
		}else {
			intent.putExtra(key, temp.toString());
		}
	}

}
