/*
 * A plain ArrayList subtype, used as a typed list of definitions.
 */
package JalraTra;

import java.util.ArrayList;

public class DefinitionList<T> extends ArrayList<T> {
}
