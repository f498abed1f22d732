package com.ibm.di.connector;

import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.server.Log;
import com.ibm.di.server.RSInterface;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the server's connector base class: parameters, log and configuration.
public class Connector implements ConnectorInterface
{
	private Map<String, String> mParams = new HashMap<>();
	private Log mLog = new Log();
	private RSInterface mRSInterface;
	private ConnectorConfig mConfiguration;
	public void setParam(String name, String value)
	{
		mParams.put(name, value);
	}
	public String getParam(String name)
	{
		return mParams.get(name);
	}
	public void setLog(Log log)
	{
		mLog = log;
	}
	public Log getLog()
	{
		return mLog;
	}
	public void setRSInterface(RSInterface rsInterface)
	{
		mRSInterface = rsInterface;
	}
	public void setConfiguration(ConnectorConfig configuration)
	{
		mConfiguration = configuration;
	}
}
