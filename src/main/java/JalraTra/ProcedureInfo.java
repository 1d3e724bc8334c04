/*
 * Immutable record of a saved query's name and SQL text, which executeProcedure parses and runs.
 */
package JalraTra;

public record ProcedureInfo(String name, String sql) {
}
