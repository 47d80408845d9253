// Stand-in for the maker's JSON library's JSONObject; hands on to org.json.
package com.lanbelor.json;

public class JSONObject {
	private final org.json.JSONObject json;

	public JSONObject(String source) {
		this(new org.json.JSONObject(source));
	}

	JSONObject(org.json.JSONObject json) {
		this.json = json;
	}

	/**
	 * The value of key; throws when it is absent.
	 */
	public Object get(String key) {
		return wrap(json.get(key));
	}

	/**
	 * The value of key; null when it is absent and not mandatory.
	 */
	public Object get(String key, boolean mandatory) {
		if(!mandatory && !json.has(key)) {
			return null;
		}
		return get(key);
	}

	static Object wrap(Object value) {
		if(value instanceof org.json.JSONObject) {
			return new JSONObject((org.json.JSONObject)value);
		}
		if(value instanceof org.json.JSONArray) {
			return new JSONArray((org.json.JSONArray)value);
		}
		return value;
	}
}
