package com.ibm.di.connector;

import com.ibm.di.entry.Entry;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.naming.*;
import javax.naming.directory.*;
import javax.naming.ldap.*;

// Stand-in for the server's Exchange change-log connector: reads changed entries over LDAP.
public class ExchangeChangelogConnector extends Connector
{
	// The server's store: the high-water mark by iteratorStateKey.
	private static Map<String, Long> sStore = new ConcurrentHashMap<>();
	private InitialLdapContext mContext;
	private NamingEnumeration<SearchResult> mResults;
	public void initialize(Object info) throws Exception
	{
		Hashtable<String, String> env = new Hashtable<>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
		env.put(Context.PROVIDER_URL, getParam("ldapUrl"));
		putGiven(env, Context.SECURITY_PRINCIPAL, "ldapUsername");
		putGiven(env, Context.SECURITY_CREDENTIALS, "ldapPassword");
		putGiven(env, Context.SECURITY_AUTHENTICATION, "ldapAuthenticationMethod");
		if ("true".equals(getParam("ldapUseSSL")))
			env.put(Context.SECURITY_PROTOCOL, "ssl");
		mContext = new InitialLdapContext(env, null);
	}
	private void putGiven(Hashtable<String, String> env, String key, String param)
	{
		String value = getParam(param);
		if (value != null && value.length() > 0)
			env.put(key, value);
	}
	public void selectEntries() throws Exception
	{
		String filter = "(uSNChanged>=" + (getHighWaterMark() + 1) + ")";
		if (!"true".equals(getParam("deletedAttributeVisible")))
			filter = "(&" + filter + "(!(isDeleted=TRUE)))";
		SearchControls controls = new SearchControls();
		controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		controls.setReturningAttributes(new String[] { "*", "uSNChanged" });
		mContext.setRequestControls(new Control[] { new SortControl("uSNChanged", Control.CRITICAL) });
		mResults = mContext.search(getParam("ldapSearchBase"), filter, controls);
	}
	public Entry getNextEntry() throws Exception
	{
		if (!mResults.hasMore())
			return null;
		SearchResult result = mResults.next();
		Entry entry = new Entry();
		entry.setAttribute("$dn", result.getNameInNamespace());
		NamingEnumeration<? extends Attribute> attributes = result.getAttributes().getAll();
		while (attributes.hasMore())
		{
			Attribute attribute = attributes.next();
			entry.setAttribute(attribute.getID(), attribute.size() == 1 ? attribute.get() : Collections.list(attribute.getAll()));
		}
		setUsnValues(entry);
		return entry;
	}
	public void terminate() throws Exception
	{
		mContext.close();
	}
	private long getHighWaterMark()
	{
		Long usn = sStore.get(getParam("iteratorStateKey"));
		if (usn != null)
			return usn;
		String startAt = getParam("startAt");
		return startAt == null || startAt.trim().isEmpty() ? 0 : Long.parseLong(startAt.trim());
	}
	public Entry getUsnValues()
	{
		Entry entry = new Entry();
		entry.setAttribute("uSNChanged", "" + getHighWaterMark());
		return entry;
	}
	public void setUsnValues(Entry entry)
	{
		sStore.put(getParam("iteratorStateKey"), Long.parseLong("" + entry.getAttribute("uSNChanged")));
	}
}
