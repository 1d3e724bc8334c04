/*
 * Error categories with vendor codes, from GENERAL 1000 to METADATA 1003.
 */
package JalraTra;

public enum ErrorKind {
	GENERAL(1000), SQL(1001), STMT(1002), METADATA(1003);

	final int code;

	ErrorKind(int code) {
		this.code = code;
	}
}
