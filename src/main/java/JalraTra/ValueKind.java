/*
 * Lists exactly three value categories: null, string and number.
 */
package JalraTra;

public enum ValueKind {
	NULL, STRING, NUMBER
}
