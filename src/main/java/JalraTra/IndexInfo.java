/*
 * One column of one index, so a multi-column index gives several of these.
 */
package JalraTra;

public record IndexInfo(String table, String name, String column, boolean unique) {
}
