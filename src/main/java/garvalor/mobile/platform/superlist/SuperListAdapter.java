/*
 * Supplies one ColumnLayout per row to a list view. Each time a row is shown, getView binds that
 * row's CellData list, the handler's shared horizontal scroll offset, the pressed-cell state and
 * the row highlight. The rows, the pressed column and the selected row are set through setters
 * that do not notify the list, so new values show only when getView next runs.
 */
package garvalor.mobile.platform.superlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ListAdapter;

import java.util.Iterator;
import java.util.List;

class SuperListAdapter extends BaseAdapter implements ListAdapter {
	private List<List<CellData>> rows = null;
	private Context context = null;
	private SuperListTouchHandler model=null;
	/**
	 * -1 means no column is pressed; otherwise this is an index into the row's cell views.
	 */
	private int pressedColumn=-1;
	/**
	 * -1 highlights no row; getView compares it against the adapter position.
	 */
	private int selectedRow=-1;
	public SuperListAdapter(Context context, List<List<CellData>> rows, SuperListTouchHandler model) {
		this.context = context;
		this.rows = rows;
		this.model = model;
	}

	void setPressedColumn(int column) {
		pressedColumn = column;
	}
	void setRows(List<List<CellData>> rowsRef) {
		this.rows = rowsRef;
	}
	void setSelectedRow(int row){
		this.selectedRow=row;
	}
	public int getCount() {
		return rows.size();
	}

	public Object getItem(int position) {
		return rows.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ColumnLayout layout = null;		
		// When convertView is given it is reused, which assumes every view this adapter hands out
		// is a ColumnLayout.
		if (null==convertView) {
			layout = new ColumnLayout(context,model);
			convertView = layout;
		}
		layout = (ColumnLayout) convertView;		
		layout.setCells(rows.get(position));
		layout.setSelectedRow(position+1);
		HorizontalScrollView hsv=layout.getScrollView();
		// Applies the shared scroll offset so that recycled rows line up horizontally with the
		// others.
		hsv.scrollTo(model.getRowScrollX(), 0);
		Iterator<SuperListCellView> cellsIterator = layout.getCellViews()
				.iterator();

		int index = 0;
		SuperListCellView cellListRef = null;
		while (cellsIterator.hasNext()) {
			cellListRef = cellsIterator.next();
			// When a column is pressed, every other cell is pressed and the cell at pressedColumn
			// is left as it was; e.g. pressedColumn 1 with three cells presses cells 0 and 2.
			if (pressedColumn != -1) {
				if (index++ == pressedColumn)
					continue;
				cellListRef.press();
			} else {
				cellListRef.release();
			}
		}
		layout.setHighlighted(position==selectedRow?true:false);
		return convertView;
	}
}
