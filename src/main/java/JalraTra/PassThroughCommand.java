/*
 * Adds nothing to SqlCommand, so its defaults apply: empty values, no condition, no output target.
 */
package JalraTra;

public class PassThroughCommand extends SqlCommand {
}
