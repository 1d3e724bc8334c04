package JalraTra;

/**
 * What JSqlParser cannot read in Access's saved SQL: a leading PARAMETERS ...; and DISTINCTROW.
 */
public class AccessDialect {
	String quantifier;

	/** The SQL without them; a DISTINCTROW is kept as the quantifier. */
	String prepare(String sql) {
		sql = sql.trim().replaceFirst("(?is)^PARAMETERS\\s[^;]*;", "").trim();
		if (sql.endsWith(";")) {
			sql = sql.substring(0, sql.length() - 1);
		}
		if (sql.matches("(?is)SELECT\\s+DISTINCTROW\\s.*")) {
			quantifier = "DISTINCTROW";
			sql = sql.replaceFirst("(?i)DISTINCTROW\\s", "");
		}
		return sql;
	}
}
