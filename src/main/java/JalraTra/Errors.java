/*
 * Builds the driver's exceptions from error records or other exceptions, and handles JDBC wrapper
 * lookups.
 */
package JalraTra;

import java.sql.SQLFeatureNotSupportedException;

public final class Errors {
	private Errors() {
	}

	public static DriverSQLException toException(ErrorInfo info) {
		return new DriverSQLException(info);
	}

	public static DriverSQLException toException(Exception e) {
		// A DriverSQLException is returned as it is. Any other exception becomes GENERAL with its
		// message, and String.valueOf turns a null message into "null".
		return e instanceof DriverSQLException driverException ? driverException : toException(new ErrorInfo(String.valueOf(e.getMessage())));
	}

	static SQLFeatureNotSupportedException unsupported() {
		return new SQLFeatureNotSupportedException("The driver does not offer this.");
	}

	/** JDBC's Wrapper.unwrap: the object itself when it is of the asked type. */
	static <T> T unwrap(Object wrapper, Class<T> iface) throws DriverSQLException {
		// When the object is not of the asked type, a DriverSQLException is thrown instead of a
		// ClassCastException.
		Checks.require(iface.isInstance(wrapper), "Not a wrapper for " + iface.getName());
		return iface.cast(wrapper);
	}
}
