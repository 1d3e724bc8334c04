/*
 * Turns a list of JSqlParser expressions into ValueItem entries in input order, converting each
 * one through SqlExpression.of.
 */
package JalraTra;

import java.util.ArrayList;
import java.util.List;
import net.sf.jsqlparser.expression.Expression;

public class ValueItems extends ArrayList<ValueItem> {
	static ValueItems of(List<? extends Expression> expressions) {
		ValueItems items = new ValueItems();
		for (Expression e : expressions) {
			items.add(new ValueItem(SqlExpression.of(e)));
		}
		return items;
	}
}
