/*
 * Pairs a literal value with its ValueKind. unwrap gives the raw value, and asString uses the
 * given default only when the value is null.
 */
package JalraTra;

public class ConstantValue implements WrappedValue {
	private final ValueKind kind;
	private final Object value;

	public ConstantValue(ValueKind kind, Object value) {
		this.kind = kind;
		this.value = value;
	}

	public ValueKind getKind() { return kind; }

	public Object getValue() { return value; }

	public String asString(String defaultValue) {
		return value == null ? defaultValue : value.toString();
	}

	@Override
	public Object unwrap() { return value; }
}
