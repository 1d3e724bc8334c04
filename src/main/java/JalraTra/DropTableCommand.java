/*
 * Marks a DROP TABLE and keeps nothing from the parsed statement.
 */
package JalraTra;

public class DropTableCommand extends SqlCommand {
}
