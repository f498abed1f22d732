package com.ibm.di.server;

// Stand-in for the server's log: writes each message to standard output.
public class Log
{
	private boolean mDebug;
	public void logmsg(String msg)
	{
		System.out.println(msg);
	}
	public void setDebug(boolean debug)
	{
		mDebug = debug;
	}
}
