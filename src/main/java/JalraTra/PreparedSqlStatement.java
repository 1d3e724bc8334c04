/*
 * A statement type that adds no members to SqlStatement.
 */
package JalraTra;

public interface PreparedSqlStatement extends SqlStatement {
}
