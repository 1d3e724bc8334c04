/*
 * A SQLException that carries ErrorInfo records and implements the IDriverSQLException lookups
 * over them. The constructor sets SQLState to the kind's name and the vendor code to the kind's
 * code, for example "SQL" and 1001.
 */
package JalraTra;

import cdata.jdbc.access.IDriverSQLException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * The driver's exception: its error records, each with the kind's name as source.
 */
public class DriverSQLException extends SQLException implements IDriverSQLException {
	/**
	 * Only the constructor adds to this list, so it holds exactly one record, and records.get(0)
	 * in findErrorProperty always finds one.
	 */
	private final List<ErrorInfo> records = new ArrayList<ErrorInfo>();

	public DriverSQLException(ErrorInfo info) {
		super(info.message, info.kind.name(), info.kind.code);
		records.add(info);
	}

	@Override
	public boolean containsErrorSource(String source) {
		return getErrorCodeFromSource(source) != -1;
	}

	@Override
	public int getErrorCodeFromSource(String source) {
		// Source names match ignoring case, so "stmt" gives 1002. The -1 for no match is what
		// containsErrorSource tests.
		for (ErrorInfo record : records) {
			if (record.kind.name().equalsIgnoreCase(source)) {
				return record.kind.code;
			}
		}
		return -1;
	}

	@Override
	public boolean containsErrorCode(int code) {
		return records.stream().anyMatch(record -> record.kind.code == code);
	}

	@Override
	public String findErrorProperty(String propertyName) {
		ErrorInfo record = records.get(0);
		// The property name matches ignoring case; any name other than source, code or message
		// gives null.
		switch (propertyName.toLowerCase()) {
		case "source":
			return record.kind.name();
		case "code":
			return String.valueOf(record.kind.code);
		case "message":
			return record.message;
		default:
			return null;
		}
	}

	@Override
	public String formatErrorRecords() {
		StringBuilder sb = new StringBuilder();
		for (ErrorInfo record : records) {
			// Each record becomes one line, for example "[SQL] 1001: message".
			sb.append('[').append(record.kind.name()).append("] ").append(record.kind.code).append(": ").append(record.message).append('\n');
		}
		return sb.toString();
	}

	@Override
	@SuppressWarnings("unchecked")
	public void visit(Object visitor) throws Exception {
		// The visitor must be a Consumer of ErrorInfo; any other object fails the cast with
		// ClassCastException.
		records.forEach((Consumer<ErrorInfo>) visitor);
	}

	@Override
	public DriverSQLException unwrap() {
		return this;
	}
}
