/*
 * Accepts a full column description but passes on only what ColumnInfo stores. Catalog, schema,
 * base name, label, native type, precision and the other flags, default and remarks are dropped.
 */
package JalraTra;

public class ColumnDescriptor extends ColumnInfo {
	public ColumnDescriptor(int position, String catalog, String schema, String table, String baseName, String name,
			String label, int dataType, int nativeType, int size, int precision, int scale, boolean key,
			boolean autoIncrement, boolean readOnly, boolean nullable, boolean searchable, boolean caseSensitive,
			boolean unique, String typeName, String defaultValue, String remarks) {
		super(position, table, name, dataType, typeName, size, scale, key, autoIncrement, nullable);
	}
}
