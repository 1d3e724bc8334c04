/*
 * Maps each Jackcess DataType that the driver supports to a named constant and exposes its size
 * limits. DATETIME stands for SHORT_DATE_TIME, and INTEGER stands for INT.
 */
package JalraTra;

import com.healthmarketscience.jackcess.DataType;

public enum AccessDataType {
	TEXT(DataType.TEXT), MEMO(DataType.MEMO), LONG(DataType.LONG), GUID(DataType.GUID), BOOLEAN(DataType.BOOLEAN),
	DOUBLE(DataType.DOUBLE), FLOAT(DataType.FLOAT), NUMERIC(DataType.NUMERIC), INTEGER(DataType.INT),
	MONEY(DataType.MONEY), BYTE(DataType.BYTE), BINARY(DataType.BINARY), DATETIME(DataType.SHORT_DATE_TIME),
	COMPLEX(DataType.COMPLEX_TYPE), OLE(DataType.OLE), BIGINT(DataType.BIG_INT), EXTDATETIME(DataType.EXT_DATE_TIME);

	final DataType type;

	AccessDataType(DataType type) {
		this.type = type;
	}

	/**
	 * Scans the constants in order. Any Jackcess type not listed, such as a type left out above,
	 * throws IllegalArgumentException.
	 */
	static AccessDataType of(DataType type) {
		for (AccessDataType value : values()) {
			if (value.type == type) {
				return value;
			}
		}
		throw new IllegalArgumentException("Unsupported data type: " + type);
	}

	public boolean isVariableLength() { return type.isVariableLength(); }

	public int getFixedSize() { return type.getFixedSize(); }

	/** In units: characters for text. */
	public int getMaxLength() { return type.getMaxSize() / type.getUnitSize(); }

	public int getUnitSize() { return type.getUnitSize(); }

	public int getMaxPrecision() { return type.getMaxPrecision(); }
}
