package com.ibm.di.eventhandler;

import com.ibm.di.entry.Entry;
import com.ibm.di.server.Log;
import com.ibm.di.server.RSInterface;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

// Stand-in for the server's event-handler thread, which is also the server it reports to.
public abstract class Switchboard extends Thread
{
	private Map<String, Object> mParams = new HashMap<>();
	private RSInterface mParent;
	private Log mLog = new Log();
	private Consumer<Entry> mEventHandler;
	private volatile boolean mExitRequested;
	public void setParam(String name, Object value)
	{
		mParams.put(name, value);
	}
	public Object getParam(String name)
	{
		return mParams.get(name);
	}
	public boolean getDebug()
	{
		return "true".equals(getParam("debug"));
	}
	public void setParent(RSInterface parent)
	{
		mParent = parent;
	}
	public RSInterface getParent()
	{
		return mParent;
	}
	public Log getLog()
	{
		return mLog;
	}
	public void logmsg(String msg)
	{
		mLog.logmsg(msg);
	}
	public void debug(String msg)
	{
		mLog.logmsg("DEBUG " + msg);
	}
	public boolean exitRequested()
	{
		return mExitRequested;
	}
	public void requestExit()
	{
		mExitRequested = true;
		interrupt();
	}
	public void threadStarted(Switchboard switchboard, Object info)
	{
		logmsg("Event handler started");
	}
	public void threadStopped(Switchboard switchboard, Object info, Exception ex)
	{
		logmsg("Event handler stopped");
	}
	public void exitProcess(String msg, Exception ex)
	{
		logmsg(msg + ": " + ex);
	}
	public void close()
	{
		logmsg("Event handler closed");
	}
	public void setEventHandler(Consumer<Entry> eventHandler)
	{
		mEventHandler = eventHandler;
	}
	public void dispatchEvent(Entry entry)
	{
		mEventHandler.accept(entry);
	}
	protected abstract void initialize() throws Exception;
	public abstract Entry getUsnValues();
	public abstract void setUsnValues(Entry entry) throws Exception;
}
