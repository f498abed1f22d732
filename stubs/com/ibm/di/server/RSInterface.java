package com.ibm.di.server;

import com.ibm.di.config.interfaces.ConnectorConfig;

import java.util.HashMap;
import java.util.Map;

// Stand-in for the server's configuration: connector configurations by path.
public class RSInterface
{
	private Map<String, ConnectorConfig> mConnectors = new HashMap<>();
	public void addConnector(String path, ConnectorConfig config)
	{
		mConnectors.put(path, config);
	}
	public ConnectorConfig getConnector(String path)
	{
		return mConnectors.get(path);
	}
}
