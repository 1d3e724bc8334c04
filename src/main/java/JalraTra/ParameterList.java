/*
 * A plain ArrayList of Parameter values.
 */
package JalraTra;

import java.util.ArrayList;

public class ParameterList extends ArrayList<Parameter> {
}
