/*
 * Mutable column description whose protected fields ResultMetaData copies; only name and data type
 * have getters.
 */
package JalraTra;

public class ResultColumn {
	protected String name, table, typeName;
	protected int dataType, size, scale;
	protected boolean nullable, autoIncrement;

	public String getName() { return name; }

	public int getDataType() { return dataType; }
}
