/*
 * A connection that also exposes its linked databases, the provider that runs its statements, and
 * option values.
 */
package JalraTra;

public interface ProviderConnection extends DataSource, DbConnection {
	LinkedDatabases getLinkedDatabases();

	DataProvider getProvider();

	Object getOption(ConnectionOption option);
}
