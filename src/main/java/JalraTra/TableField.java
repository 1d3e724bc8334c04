package JalraTra;

import com.healthmarketscience.jackcess.Column;
import java.io.IOException;

public class TableField extends TableColumn {
	TableField(Column column) {
		super(column);
	}

	public void save() throws IOException {
		column.getProperties().save();
	}

	/** The DefaultValue property: text for text columns, else a whole number where it is one. */
	public Object getDefaultValue() throws IOException {
		Object value = column.getProperties().getValue("DefaultValue");
		if (value == null || column.getType().isTextual()) {
			return value;
		}
		try {
			return Integer.valueOf(value.toString().trim());
		} catch (NumberFormatException e) {
			return value;
		}
	}

	public void setValue(RowData row, Object value) {
		row.put(getName(), value);
	}
}
