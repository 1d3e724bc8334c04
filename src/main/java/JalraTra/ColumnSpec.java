/*
 * Collects a new column's settings on a Jackcess ColumnBuilder and keeps the AccessDataType beside
 * it, so that code in the package can build from the field. setAutoIncrement sets the Jackcess
 * autonumber flag, and setProperty stores a column property with the Jackcess type of the given
 * AccessDataType.
 */
package JalraTra;

import com.healthmarketscience.jackcess.ColumnBuilder;

public class ColumnSpec {
	final ColumnBuilder builder;
	private final AccessDataType type;

	public ColumnSpec(String name, AccessDataType type) {
		builder = new ColumnBuilder(name, type.type);
		this.type = type;
	}

	public String getName() { return builder.getName(); }

	public AccessDataType getType() { return type; }

	public byte getScale() { return builder.getScale(); }

	public void setPrecision(int precision) { builder.setPrecision(precision); }

	public void setLength(int length) { builder.setLength(length); }

	public void setAutoIncrement(boolean autoIncrement) { builder.setAutoNumber(autoIncrement); }

	public void setProperty(String name, AccessDataType propertyType, Object value) {
		builder.putProperty(name, propertyType.type, value);
	}
}
