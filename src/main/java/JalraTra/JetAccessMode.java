/*
 * Tells whether the Access file is opened read-only or writable.
 */
package JalraTra;

public enum JetAccessMode {
	READ_ONLY, READ_WRITE
}
