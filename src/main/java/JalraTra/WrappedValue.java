/*
 * Declares one method that returns a held value as an Object.
 */
package JalraTra;

public interface WrappedValue {
	Object unwrap();
}
