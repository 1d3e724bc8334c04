/*
 * Interface with no members; TableResult accepts a handler and ignores it.
 */
package JalraTra;

public interface ResultEventHandler {
}
