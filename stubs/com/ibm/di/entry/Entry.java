package com.ibm.di.entry;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

// Stand-in for the server's entry: attribute values by name, and properties.
public class Entry
{
	private Map<String, Object> mAttributes = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
	private Map<String, Object> mProperties = new HashMap<>();
	public void setAttribute(String name, Object value)
	{
		mAttributes.put(name, value);
	}
	/**
	 * Gives the raw stored value, unlike the server's Entry, which returns an Attribute object.
	 */
	public Object getAttribute(String name)
	{
		return mAttributes.get(name);
	}
	public void setProperty(String name, Object value)
	{
		mProperties.put(name, value);
	}
	public Object getProperty(String name)
	{
		return mProperties.get(name);
	}
	public String toString()
	{
		return mAttributes.toString();
	}
}
