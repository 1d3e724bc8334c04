/*
 * Immutable description of a table: its name, a type label such as TABLE, and optional defining
 * SQL.
 */
package JalraTra;

public class TableInfo {
	private final String name, type, sql;

	public TableInfo(String name, String type, String sql) {
		this.name = name;
		this.type = type;
		this.sql = sql;
	}

	public String getName() { return name; }

	public String getType() { return type; }

	public String getSql() { return sql; }
}
