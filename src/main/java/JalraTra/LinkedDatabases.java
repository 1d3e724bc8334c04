/*
 * Stores linked connections under upper-cased TABLE#ALIAS keys, together with a separate store of
 * named values. contains needs the key already upper-cased, and getProvider fails when the key is
 * not registered. reset clears only the values and keeps the links.
 */
package JalraTra;

import java.util.HashMap;
import java.util.Map;

/**
 * Other Access files linked under an alias, as TABLE#ALIAS keys, and the connection's value store.
 */
public class LinkedDatabases {
	final Map<String, JdbcConnection> links = new HashMap<String, JdbcConnection>();
	private final Map<String, Object> values = new HashMap<String, Object>();

	public void register(String key, JdbcConnection connection) {
		links.put(key.toUpperCase(), connection);
	}

	public boolean contains(String key) {
		return links.containsKey(key);
	}

	public DataProvider getProvider(String key) {
		return links.get(key).getProvider();
	}

	public void setValue(String name, Object value) {
		values.put(name, value);
	}

	public Object getValue(String name) {
		return values.get(name);
	}

	public void reset() {
		values.clear();
	}
}
