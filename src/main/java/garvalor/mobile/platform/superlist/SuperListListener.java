package garvalor.mobile.platform.superlist;

/**
 * Receives the events of a super list.
 */
public interface SuperListListener {
	/**
	 * A body cell was tapped; rowIndex counts the data rows from 0, columnIndex the columns.
	 */
	void onClickAtCell(int rowIndex, int columnIndex);

	/**
	 * Lets the listener set the text a body cell shows before it is drawn.
	 */
	void formatCell(int rowIndex, int columnIndex, SuperListFormattedCell formattedCell);

	/**
	 * Asks the listener to sort the data itself, for lists whose sort type is SORT_MANUAL.
	 */
	void sortSuperList(SuperlistView listView, int column, SuperListColumn.UFBISortOrder sortOrder);
}
