/*
 * Only adding columns is told apart; any other ALTER TABLE form is OTHER.
 */
package JalraTra;

public enum AlterActionType {
	ADD_COLUMN, OTHER
}
