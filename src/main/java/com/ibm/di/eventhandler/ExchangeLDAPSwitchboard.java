package com.ibm.di.eventhandler;

import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.connector.Connector;
import com.ibm.di.connector.ConnectorInterface;
import com.ibm.di.connector.ExchangeChangelogConnector;
import com.ibm.di.entry.Entry;
import com.ibm.di.server.ResourceHash;

import javax.naming.CommunicationException;

/**
 * This class, when used by the event handler, will poll the sync point and have
 * the connector process the data. When data is found it will be passed to the
 * event handler to manage.
 */
public class ExchangeLDAPSwitchboard extends Switchboard
{
	private static final String COPYRIGHT =
		"Licensed Materials - Property of Acme Industries " + "\n" + "(c) Copyright Acme Industries 2003, 2006 " + "    All Rights Reserved. " + "\n" + "US Government Users Restricted Rights - Use, duplication or " + "\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with Acme Industries." + "\n";
	/**
	 *	Resource Hash access
	 */
	private static final String PROPERTIES_FILE = "exchangechglogeventhandler";
	private static ResourceHash sResHash = new ResourceHash(PROPERTIES_FILE);
	// Parameters needed by the connector
	public static final String PARAM_LDAP_URL = "ldapUrl";
	public static final String PARAM_LDAP_USER_NAME = "ldapUsername";
	public static final String PARAM_LDAP_PASSWORD = "ldapPassword";
	public static final String PARAM_AUTHENTICATION_METHOD = "ldapAuthenticationMethod";
	public static final String PARAM_LDAP_USE_SSL = "ldapUseSSL";
	public static final String PARAM_LDAP_SEARCH_BASE = "ldapSearchBase";
	public static final String PARAM_PERSISTENT_PARAM_NAME = "persistentParameterName";
	public static final String PARAM_START_AT = "startAt";
	public static final String PARAM_DELETED_ATTRIBUTE_VISIBLE = "deletedAttributeVisible";
	public static final String PARAM_SLEEP_INTERVAL = "sleepInterval";
	private static final String EXCHANGE_CONN_SLEEP_INTEVAL = "0";
	private static final String EXCHANGE_CONN_TIMEOUT = "1";
	private ExchangeChangelogConnector mConn = null;
	private long mSleepInterval;
	/**
	 * Override base initialize
	 * @throws Exception
	 */
	protected void initialize() throws Exception
	{
		String persistentParam = (String) getParam(PARAM_PERSISTENT_PARAM_NAME);
		String startAtParam = (String) getParam(PARAM_START_AT);
		// A non-blank persistent parameter name is required because it becomes the connector's
		// iteratorStateKey.
		if (persistentParam == null || persistentParam.trim().length() == 0)
		{
			String message = sResHash.getString("EVENTHANDLER.EXCHANGECHGLG.NO.PERSSEARCH");
			logmsg(message);
			throw new Exception(message);
		}
		String sleepIntervalParam = (String) getParam(PARAM_SLEEP_INTERVAL);
		try
		{
			mSleepInterval = Long.parseLong(sleepIntervalParam);
			// The parameter is in seconds, so "5" gives 5000 ms. A null or non-numeric value falls
			// back to 2000 ms, and the warning reports it as 2 seconds.
			mSleepInterval = 1000 * mSleepInterval;
		} catch (NumberFormatException nfe)
		{
			mSleepInterval = 2000;
			logmsg(sResHash.getString("EVENTHANDLER.EXCHANGECHGLG.SLEEPINTERVAL.WARN", new Object[] { sleepIntervalParam, "" + (mSleepInterval / 1000)}));
		}
		//load connector
		mConn = (ExchangeChangelogConnector) loadConnector("system:/Connectors/ibmdi.ExchangeChangelog");
		mConn.setParam(PARAM_LDAP_URL, (String) getParam(PARAM_LDAP_URL));
		mConn.setParam(PARAM_LDAP_USER_NAME, (String) getParam(PARAM_LDAP_USER_NAME));
		mConn.setParam(PARAM_LDAP_PASSWORD, (String) getParam(PARAM_LDAP_PASSWORD));
		mConn.setParam(PARAM_AUTHENTICATION_METHOD, (String) getParam(PARAM_AUTHENTICATION_METHOD));
		mConn.setParam(PARAM_LDAP_USE_SSL, (String) getParam(PARAM_LDAP_USE_SSL));
		mConn.setParam(PARAM_LDAP_SEARCH_BASE, (String) getParam(PARAM_LDAP_SEARCH_BASE));
		mConn.setParam(PARAM_DELETED_ATTRIBUTE_VISIBLE, (String) getParam(PARAM_DELETED_ATTRIBUTE_VISIBLE));
		mConn.setParam("iteratorStateKey", persistentParam);
		mConn.setParam(PARAM_START_AT, startAtParam);
		if (getDebug())
		{
			mConn.setLog(getLog());
			mConn.getLog().setDebug(true);
		}
		// The connector is told not to wait. This class does its own sleeping between polls with
		// mSleepInterval.
		mConn.setParam(PARAM_SLEEP_INTERVAL, EXCHANGE_CONN_SLEEP_INTEVAL);
		mConn.setParam("timeout", EXCHANGE_CONN_TIMEOUT);
		try
		{
			mConn.initialize(null);
		} catch (Exception ex)
		{
			logmsg(sResHash.getString("EVENTHANDLER.EXCHANGECHGLG.BADCONNECT", ex.toString()));
			throw ex;
		}
		// Opening and closing the connector once here checks the settings before the thread
		// reports itself started. A failure is logged and rethrown, so run() ends through its
		// outer handler.
		mConn.terminate();
	}
	/**
	 * Polls the Exchange change log and dispatches events until exit is requested.
	 */
	public void run()
	{
		try
		{
			initialize();
			Exception breakException = null;
			// This is only reached after initialize() succeeds. An initialization failure goes
			// straight to the outer handler and is never paired with threadStopped().
			threadStarted(this, null);
			try
			{
				// Loop while exit not requested.
				while (!exitRequested())
				{
					// Process changes occurred since last call.
					try
					{
						processUnhandledChanges();
					} catch (CommunicationException ex)
					{
						// A communication failure ends only this poll. The loop sleeps and tries
						// again.
						logmsg(sResHash.getString("EVENTHANDLER.LDAPSERVER.COMMEXCEP.CAUGHT", ex.toString()));
					}
					// Do nothing if exit requested.
					if (!exitRequested())
					{
						if (getDebug())
						{
							debug(sResHash.getString("EVENTHANDLER.LDAPSERVER.SLEEP.INFO", "" + (mSleepInterval / 1000)));
						}
						// Sleep between polling the Exchange server
						Thread.sleep(mSleepInterval);
					}
				}
			} catch (Exception ex)
			{
				// An exception raised once exit has been requested is not reported, so
				// breakException stays null.
				if (!exitRequested())
				{
					breakException = ex;
					exitProcess(sResHash.getString("EVENTHANDLER.LDAPSERVER.ERROR.WHILE.LISTENING.FOR.EVENTS"), ex);
				}
			} finally
			{
				// Notify manager that thread stopped.
				threadStopped(this, null, breakException);
			}
		} catch (Exception ex)
		{
			exitProcess(sResHash.getString("EVENTHANDLER.LDAPSERVER.EXCHANGE.EVENTHANDLER.ERROR"), ex);
		}
		// This runs after both a normal stop and a failure.
		close();
	}
	/**
	 * Checks with the Exchange Change Log for changes since the last check and dispatches the changed entries for processing.
	 */
	protected void processUnhandledChanges() throws Exception
	{
		// The connector is opened and closed on every poll. The finally block terminates it even
		// when reading or dispatching throws.
		mConn.initialize(null);
		try
		{
			mConn.selectEntries();
			Entry nextEntry = null;
			do
			{
				nextEntry = mConn.getNextEntry();
				if (nextEntry != null)
				{
					addEventProperties(nextEntry);
					dispatchEvent(nextEntry);
				}
			} while (nextEntry != null && !exitRequested());
		} finally
		{
			mConn.terminate();
		}
	}
	/**
	 * Add any event properties specific to the switch board that are needed for event processing.
	 */
	protected void addEventProperties(Entry entry)
	{
		// This lets event processing reach both this switchboard and the connector that produced
		// the entry.
		entry.setProperty("event.originator", this);
		entry.setProperty("event.connector", mConn);
	}
	/**
	 * Load a connector with the given configuration path.
	 */
	public ConnectorInterface loadConnector(String configPath) throws Exception
	{
		// Load configuration for the connector to be polled.
		ConnectorConfig cConfig = (ConnectorConfig) getParent().getConnector(configPath).getClone();
		// Determine connector class.
		Connector connectorInst = null;
		String connectorClassName = cConfig.getConnectionConfig().getJavaClass();
		if (connectorClassName == null)
		{
			logmsg(sResHash.getString("EVENTHANDLER.LDAPSERVER.LOADCONNECTOR.CANNOT.FIND.JAVA.CLASS.NAME", configPath));
			throw new Exception(sResHash.getString("EVENTHANDLER.LDAPSERVER.JAVA.CLASS.NAME.FOR.NOT.FOUND", configPath));
		}
		// Add required prefix if the class name has no package.
		if (connectorClassName.indexOf(".") == -1)
			connectorClassName = "com.ibm.di.connector." + connectorClassName;
		// Create the connector.
		connectorInst = (Connector) Class.forName(connectorClassName).newInstance();
		connectorInst.setRSInterface(getParent());
		// Set the connectors config.
		connectorInst.setConfiguration(cConfig);
		return connectorInst;
	}
	/*
	 * To get the HighWaterMark States
	 * @see com.ibm.di.eventhandler.Switchboard#getUsnValues()
	 */
	public Entry getUsnValues()
	{
		// Before initialize() has loaded the connector, this returns null, and setUsnValues() does
		// nothing.
		if (mConn == null)
			return null;
		return mConn.getUsnValues();
	}
	/*
	 * To set the HighWaterMark States
	 * @see com.ibm.di.eventhandler.Switchboard#setUsnValues(com.ibm.di.entry.Entry)
	 */
	public void setUsnValues(Entry entry) throws Exception
	{
		if (mConn == null)
			return;
		mConn.setUsnValues(entry);
	}
	/**
	 * Get the class version.
	 */
	public String getVersion()
	{
		String jarVer = "2.0-di6.1.1";
		String sccsVer = "1.15";
		return jarVer + " " + sccsVer + " " + "2006/08/22";
	}
}
