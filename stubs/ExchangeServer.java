import com.unboundid.ldap.listener.*;
import com.unboundid.ldap.listener.interceptor.*;
import com.unboundid.ldap.sdk.*;
import com.unboundid.ldap.sdk.schema.Schema;
import com.unboundid.ldif.LDIFReader;

import java.net.InetAddress;
import java.util.concurrent.atomic.AtomicLong;

// Stand-in for the Exchange directory: an in-memory LDAP server on localhost that stamps each
// add and modify with the next uSNChanged.
public class ExchangeServer extends InMemoryOperationInterceptor
{
	private AtomicLong mUsn = new AtomicLong();
	public static void main(String[] args) throws Exception
	{
		InMemoryDirectoryServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("Listening on ldap://localhost:" + server.getListenPort() + "/" + args[1]);
	}
	public static InMemoryDirectoryServer start(int port, String baseDn, String ldifFile) throws Exception
	{
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(baseDn);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
		Entry schema = Schema.getDefaultStandardSchema().getSchemaEntry().duplicate();
		schema.addAttribute("attributeTypes", "( 1.2.840.113556.1.2.120 NAME 'uSNChanged' ORDERING integerOrderingMatch "
			+ "SYNTAX 1.3.6.1.4.1.1466.115.121.1.27 USAGE directoryOperation )");
		config.setSchema(new Schema(schema));
		config.addInMemoryOperationInterceptor(new ExchangeServer());
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.startListening();
		try (LDAPConnection connection = server.getConnection(); LDIFReader reader = new LDIFReader(ldifFile))
		{
			for (Entry entry = reader.readEntry(); entry != null; entry = reader.readEntry())
				connection.add(entry);
		}
		return server;
	}
	/**
	 * Only adds and modifies are stamped, so a delete here removes the entry with no tombstone and
	 * no new uSNChanged, unlike an Exchange directory, which keeps the deleted object marked
	 * isDeleted=TRUE with a new uSNChanged.
	 */
	public void processAddRequest(InMemoryInterceptedAddRequest request)
	{
		AddRequest add = request.getRequest().duplicate();
		add.replaceAttribute("uSNChanged", "" + mUsn.incrementAndGet());
		request.setRequest(add);
	}
	public void processModifyRequest(InMemoryInterceptedModifyRequest request)
	{
		ModifyRequest modify = request.getRequest().duplicate();
		modify.addModification(new Modification(ModificationType.REPLACE, "uSNChanged", "" + mUsn.incrementAndGet()));
		request.setRequest(modify);
	}
}
