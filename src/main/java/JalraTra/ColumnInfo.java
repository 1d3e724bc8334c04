/*
 * Adds a position and a key flag to the fields that ResultColumn holds.
 */
package JalraTra;

public class ColumnInfo extends ResultColumn {
	protected final int position;
	protected final boolean key;

	public ColumnInfo(int position, String table, String name, int dataType, String typeName, int size, int scale,
			boolean key, boolean autoIncrement, boolean nullable) {
		this.position = position;
		this.table = table;
		this.name = name;
		this.dataType = dataType;
		this.typeName = typeName;
		this.size = size;
		this.scale = scale;
		this.key = key;
		this.autoIncrement = autoIncrement;
		this.nullable = nullable;
	}

	/**
	 * Copies every field except position and name, which take the given values.
	 */
	ColumnInfo at(int newPosition, String newName) {
		return new ColumnInfo(newPosition, table, newName, dataType, typeName, size, scale, key, autoIncrement, nullable);
	}

	public int getPosition() { return position; }

	public boolean isKey() { return key; }
}
