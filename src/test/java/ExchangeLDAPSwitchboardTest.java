/*
 * Runs the switchboard against a local in-memory LDAP server, collecting dispatched entries in
 * mEvents and standard output in mOut, which await polls. One test restarts the server mid-run;
 * the others check that setup failures end the thread and that a classless connector path is
 * reported.
 */
import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.entry.Entry;
import com.ibm.di.eventhandler.ExchangeLDAPSwitchboard;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.sdk.LDAPConnection;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import static org.junit.Assert.*;

public class ExchangeLDAPSwitchboardTest
{
	private ByteArrayOutputStream mOut = new ByteArrayOutputStream();
	private Vector<Entry> mEvents = new Vector<>();
	private ExchangeLDAPSwitchboard start(String key, String url)
	{
		System.setOut(new PrintStream(mOut, true));
		// Each parameter splits at its first '=', so "ldapSearchBase=dc=example,dc=com" keeps the
		// value dc=example,dc=com.
		ExchangeLDAPSwitchboard switchboard = RunEventHandler.create("ldapUrl=" + url, "ldapSearchBase=dc=example,dc=com", "persistentParameterName=" + key, "sleepInterval=1");
		switchboard.setEventHandler(mEvents::add);
		switchboard.start();
		return switchboard;
	}
	private void await(BooleanSupplier condition) throws Exception
	{
		// Polls up to 100 times, 100 ms apart, then asserts once more so that a timeout fails the
		// test.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}
	@Test
	public void pollsChangesInUsnOrderAcrossCommunicationFailure() throws Exception
	{
		// Port 0 yields a free port, which is closed again so the server can bind it, both now and
		// after the restart below.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		InMemoryDirectoryServer server = ExchangeServer.start(socket.getLocalPort(), "dc=example,dc=com", "stubs/exchange.ldif");
		ExchangeLDAPSwitchboard switchboard = start("poll", "ldap://localhost:" + socket.getLocalPort());
		await(() -> mEvents.size() == 3);
		assertSame(switchboard, mEvents.get(0).getProperty("event.originator"));
		assertNotNull(mEvents.get(0).getProperty("event.connector"));
		// Closing open connections makes the next poll fail, while the loaded entries stay in
		// memory for the restart.
		server.shutDown(true);
		await(() -> mOut.toString().contains("Communication failed"));
		server.startListening();
		LDAPConnection connection = server.getConnection();
		// Bob's change gets uSNChanged 4 and Ann's gets 5, even though her sn is unchanged,
		// because every modify is stamped.
		connection.modify("dn: cn=Bob Ray,dc=example,dc=com", "changetype: modify", "replace: sn", "sn: Roy");
		connection.modify("dn: cn=Ann Lee,dc=example,dc=com", "changetype: modify", "replace: sn", "sn: Lee");
		await(() -> mEvents.size() == 5);
		assertEquals("Roy", mEvents.get(3).getAttribute("sn"));
		// Loading gave uSNChanged 1 to 3, so after both modifies the high-water mark is 5.
		assertEquals("5", switchboard.getUsnValues().getAttribute("uSNChanged"));
		switchboard.requestExit();
		switchboard.join(5000);
		assertFalse(switchboard.isAlive());
	}
	@Test
	public void initializeFailuresEndTheThread() throws Exception
	{
		start(" ", "").join(5000);
		start("refused", "ldap://localhost:1").join(5000);
		String out = mOut.toString();
		assertTrue(out.contains("persistent parameter name is required") && out.contains("Cannot connect"));
		// Both failures are expected to log the close message but never the start message.
		assertTrue(out.endsWith("closed" + System.lineSeparator()) && !out.contains("started"));
	}
	@Test
	public void loadConnectorWithoutJavaClassNamesThePath()
	{
		ExchangeLDAPSwitchboard switchboard = RunEventHandler.create();
		switchboard.getParent().addConnector("system:/none", new ConnectorConfig(null));
		try
		{
			switchboard.loadConnector("system:/none");
			fail();
		} catch (Exception ex)
		{
			assertTrue(ex.getMessage().contains("system:/none"));
		}
	}
}
