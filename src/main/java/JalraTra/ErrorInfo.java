/*
 * One error record, made of its kind and message; the message-only constructor uses GENERAL.
 */
package JalraTra;

public class ErrorInfo {
	final ErrorKind kind;
	final String message;

	public ErrorInfo(ErrorKind kind, String message) {
		this.kind = kind;
		this.message = message;
	}

	public ErrorInfo(String message) {
		this(ErrorKind.GENERAL, message);
	}
}
