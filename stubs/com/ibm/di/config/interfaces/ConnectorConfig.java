package com.ibm.di.config.interfaces;

// Stand-in for the server's configuration of a connector, its connection configuration too.
public class ConnectorConfig
{
	private String mJavaClass;
	public ConnectorConfig(String javaClass)
	{
		mJavaClass = javaClass;
	}
	public Object getClone()
	{
		return new ConnectorConfig(mJavaClass);
	}
	public ConnectorConfig getConnectionConfig()
	{
		return this;
	}
	public String getJavaClass()
	{
		return mJavaClass;
	}
}
