package com.ibm.di.connector;

// Stand-in for the server's connector type.
public interface ConnectorInterface
{
}
