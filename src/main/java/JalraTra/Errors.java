package JalraTra;

import java.sql.SQLFeatureNotSupportedException;

public final class Errors {
	private Errors() {
	}

	public static mnb toException(ErrorInfo info) {
		return new mnb(info);
	}

	public static mnb toException(Exception e) {
		return e instanceof mnb ? (mnb) e : toException(new ErrorInfo(String.valueOf(e.getMessage())));
	}

	static SQLFeatureNotSupportedException unsupported() {
		return new SQLFeatureNotSupportedException("The driver does not offer this.");
	}

	/** JDBC's Wrapper.unwrap: the object itself when it is of the asked type. */
	static <T> T unwrap(Object wrapper, Class<T> iface) throws mnb {
		Checks.require(iface.isInstance(wrapper), "Not a wrapper for " + iface.getName());
		return iface.cast(wrapper);
	}
}
