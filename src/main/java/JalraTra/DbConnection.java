/*
 * Gives the value formatter and result writer that a connection uses.
 */
package JalraTra;

public interface DbConnection {
	ValueFormatter getValueFormatter();

	ResultWriter getResultWriter();
}
