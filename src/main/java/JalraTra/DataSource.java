/*
 * Gives named connection properties as strings, such as the DataSource property that
 * CatalogLocator reads.
 */
package JalraTra;

public interface DataSource {
	String getProperty(String name);
}
