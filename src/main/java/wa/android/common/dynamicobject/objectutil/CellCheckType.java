/*
 * A fixed set of five constants, with no fields or methods of its own.
 */
package wa.android.common.dynamicobject.objectutil;

public enum CellCheckType{
	SALE_CHANCE,
	ACTION,
	CLUE,
	WORK_SHEET,
	WA_OBJECT;
}
