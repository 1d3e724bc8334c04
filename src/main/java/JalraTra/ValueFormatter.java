/*
 * Renders a value as text: byte arrays as uppercase hex, e.g. {1, 255} gives 01FF, and null as
 * null.
 */
package JalraTra;

public class ValueFormatter {
	public String format(Object value) {
		if (value instanceof byte[] bytes) {
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		}
		return value == null ? null : value.toString();
	}
}
