package JalraTra;

import java.util.Arrays;

public final class ColumnDescriptors {
	private ColumnDescriptors() {
	}

	/** The catalog describes its columns as ColumnDescriptors already. */
	public static ColumnDescriptor[] fromColumns(ColumnInfo[] columns) {
		return Arrays.copyOf(columns, columns.length, ColumnDescriptor[].class);
	}
}
