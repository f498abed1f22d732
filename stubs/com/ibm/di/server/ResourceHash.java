package com.ibm.di.server;

import java.text.MessageFormat;
import java.util.ResourceBundle;

// Stand-in for the server's message lookup: messages from a properties bundle.
public class ResourceHash
{
	private ResourceBundle mBundle;
	public ResourceHash(String name)
	{
		mBundle = ResourceBundle.getBundle(name);
	}
	public String getString(String key)
	{
		return mBundle.getString(key);
	}
	public String getString(String key, String value)
	{
		return getString(key, new Object[] { value });
	}
	public String getString(String key, Object[] values)
	{
		return MessageFormat.format(getString(key), values);
	}
}
