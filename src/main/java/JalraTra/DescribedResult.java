/*
 * Gives how many columns a result has.
 */
package JalraTra;

public interface DescribedResult {
	int getColumnCount();
}
