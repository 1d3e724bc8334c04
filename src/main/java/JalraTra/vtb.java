package JalraTra;

/**
 * Results whose columns are described.
 */
public interface vtb {
	int getColumnCount();
}
