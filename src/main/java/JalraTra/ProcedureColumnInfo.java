/*
 * Immutable record of one declared procedure column; executeProcedure binds each argument under
 * its name.
 */
package JalraTra;

public record ProcedureColumnInfo(String procedure, String name, String type) {
}
