/*
 * A row as an insertion-ordered map from column name to value, with a new-row flag and a
 * name-to-position map for filling it from a list.
 */
package JalraTra;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResultRow extends LinkedHashMap<String, Object> {
	private boolean isNew;
	private Map<String, Integer> positions;

	public void set(String name, Object value) {
		put(name, value);
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setColumnPositions(Map<String, Integer> positions) {
		this.positions = positions;
	}

	public void setValues(List<String> values) {
		// setColumnPositions must be called first; a position past the list's end stores null,
		// e.g. positions {a:0, b:2} with list [x, y] gives a=x, b=null.
		positions.forEach((name, index) -> put(name, index < values.size() ? values.get(index) : null));
	}
}
