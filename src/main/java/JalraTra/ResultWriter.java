package JalraTra;

import java.util.List;

/**
 * Keeps written rows in the connection's value store, under the OUTPUT target's name or else
 * under the default target.
 */
public class ResultWriter {
	private final LinkedDatabases store;

	public ResultWriter(LinkedDatabases store) {
		this.store = store;
	}

	public String getTarget() {
		return "LastResult";
	}

	public void writeRows(OutputTarget output, String target, List<ResultRow> rows, int count) {
		boolean named = output != null && !TextCheck.isBlank(output.getName());
		store.setValue(named ? output.getName() : target, rows.subList(0, count));
	}
}
