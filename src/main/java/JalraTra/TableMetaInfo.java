/*
 * Metadata type with no members; providers here return empty arrays of it.
 */
package JalraTra;

public class TableMetaInfo {
}
