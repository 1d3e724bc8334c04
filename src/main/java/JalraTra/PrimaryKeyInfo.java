/*
 * Immutable record of a table, a column and a name for one primary key entry.
 */
package JalraTra;

public record PrimaryKeyInfo(String table, String column, String name) {
}
