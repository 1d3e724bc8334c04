/*
 * Declares lookups over an exception's error sources, codes and named properties, plus formatting
 * of its error records and unwrapping to a DriverSQLException.
 */
package cdata.jdbc.access;

import JalraTra.DriverSQLException;

public interface IDriverSQLException {

	boolean containsErrorSource(String source);
	int getErrorCodeFromSource(String source);
	boolean containsErrorCode(int code);
	String findErrorProperty(String propertyName);
	String formatErrorRecords();
	void visit(Object visitor) throws Exception;
	
	public DriverSQLException unwrap();
}
