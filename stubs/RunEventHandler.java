import com.ibm.di.config.interfaces.ConnectorConfig;
import com.ibm.di.eventhandler.ExchangeLDAPSwitchboard;
import com.ibm.di.server.RSInterface;

// Stand-in for the server's start of the switchboard: prints each event until standard input ends.
public class RunEventHandler
{
	public static void main(String[] args) throws Exception
	{
		ExchangeLDAPSwitchboard switchboard = create(args);
		switchboard.setEventHandler(entry -> System.out.println("Event: " + entry));
		switchboard.start();
		while (System.in.read() != -1)
		{
		}
		switchboard.requestExit();
		switchboard.join();
	}
	public static ExchangeLDAPSwitchboard create(String... params)
	{
		RSInterface server = new RSInterface();
		server.addConnector("system:/Connectors/ibmdi.ExchangeChangelog", new ConnectorConfig("ExchangeChangelogConnector"));
		ExchangeLDAPSwitchboard switchboard = new ExchangeLDAPSwitchboard();
		switchboard.setParent(server);
		for (String param : params)
			switchboard.setParam(param.substring(0, param.indexOf('=')), param.substring(param.indexOf('=') + 1));
		return switchboard;
	}
}
