// Stand-in for the code-system library's CodeItem: a configuration item with attributes and named child items.
package com.lanbelor.codesystem.access;

import java.util.HashMap;
import java.util.Map;

public class CodeItem {
	private final String name;
	private final Map<String, String> attributes = new HashMap<String, String>();
	private final Map<String, CodeItem> childs = new HashMap<String, CodeItem>();

	public CodeItem(String name) {
		this.name = name;
	}

	public void setAttrVal(String key, String value) {
		attributes.put(key, value);
	}

	public void addCI(CodeItem child) {
		childs.put(child.name, child);
	}

	public CodeItem getCI(String name) {
		return childs.get(name);
	}

	public boolean ciExists(String name) {
		return getCI(name)!=null;
	}

	public boolean getAttrValBool(String key, boolean defaultValue) {
		String value = attributes.get(key);
		return value==null ? defaultValue : Boolean.parseBoolean(value);
	}
}
