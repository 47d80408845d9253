// Stand-in for the maker's JSON library's JSONArray; hands on to org.json.
package com.lanbelor.json;

public class JSONArray {
	private final org.json.JSONArray json;

	JSONArray(org.json.JSONArray json) {
		this.json = json;
	}

	public int length() {
		return json.length();
	}

	public Object get(int index) {
		return JSONObject.wrap(json.get(index));
	}
}
