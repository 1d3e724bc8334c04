/*
 * Pairs a type name with its java.sql.Types code.
 */
package JalraTra;

public record DataTypeInfo(String name, int sqlType) {
}
