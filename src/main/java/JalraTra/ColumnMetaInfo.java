/*
 * Has no members; DataProvider returns arrays of it for key and privilege lookups.
 */
package JalraTra;

public class ColumnMetaInfo {
}
