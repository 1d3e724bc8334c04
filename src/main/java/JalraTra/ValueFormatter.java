package JalraTra;

public class ValueFormatter {
	public String format(Object value) {
		if (value instanceof byte[]) {
			StringBuilder sb = new StringBuilder();
			for (byte b : (byte[]) value) {
				sb.append(String.format("%02X", b));
			}
			return sb.toString();
		}
		return value == null ? null : value.toString();
	}
}
