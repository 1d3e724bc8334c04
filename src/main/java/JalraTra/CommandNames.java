/*
 * Turns a command type into words, for example CREATE_TABLE into "CREATE TABLE".
 */
package JalraTra;

public final class CommandNames {
	private CommandNames() {
	}

	public static String of(CommandType type) {
		return type.name().replace('_', ' ');
	}
}
