/*
 * Turns a false condition into a GENERAL-kind DriverSQLException that carries the message.
 */
package JalraTra;

public final class Checks {
	private Checks() {
	}

	public static void require(boolean condition, String message) throws DriverSQLException {
		if (!condition) {
			throw Errors.toException(new ErrorInfo(message));
		}
	}
}
