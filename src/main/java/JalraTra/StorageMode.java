/*
 * Enumeration of three storage modes with no attached data or behaviour.
 */
package JalraTra;

public enum StorageMode {
	NONE, LOCAL, CLOUD
}
