/*
 * Builds a table widget: a header row of cells above a scrolling list of body rows, with both
 * parts sharing one touch handler that tracks the horizontal row offset. setData turns column
 * descriptors and string rows into CellData objects, header first and then body rows with
 * alternating backgrounds, and setRowData splits the header off and hands the remaining rows to a
 * SuperListAdapter. Sorting snapshots the original row order so it can be restored. Expanding a
 * column stretches one header cell to the view's measured width and shrinks the others to zero,
 * and resetColumns restores the configured widths. Layout passes keep the header's scroll position
 * in step with the handler's row offset.
 */
package garvalor.mobile.platform.superlist;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import garvalor.mobile.platform.superlist.util.SimpleDynamic;

/**
 * Spreadsheet-like list view: a header row above a scrollable body of rows.
 */
public class SuperlistView extends LinearLayout {
    /**
     * Holds the decoded strings used as a resource path format, drawable names and log messages;
     * each index is filled by the static block below.
     */
    private final static String[] stringTable = new String[9];
    private static String logTag;

    // The class's string literals are stored encoded and decoded once at class load.
    static {
        stringTable[0] = decode("");
        stringTable[1] = decode("");
        stringTable[2] = decode("");
        stringTable[3] = decode("");
        stringTable[4] = decode("");
        stringTable[5] = decode("");
        stringTable[6] = decode("");
        stringTable[7] = decode("");
        stringTable[8] = decode("");
        logTag = decode("");
    }

    /**
     * XORs each character with one of four constants picked by its index modulo 5, with indices 0
     * and 1 sharing a constant; index 7, for example, uses the same constant as index 2. Applying
     * the function twice returns the input. The result is interned, so equal decoded strings share
     * one instance.
     */
    private static String decode(String s) {
        char[] v = s.toCharArray();
        for (int u = 0; u < v.length; ++u) {
            int shift;
            switch (u % 5) {
                case 0:
                case 1:
                    shift = 0x1F;
                    break;
                case 2:
                    shift = 0x5F;
                    break;
                case 3:
                    shift = 0x5E;
                    break;
                default:
                    shift = 0x14;
                    break;
            }
            v[u] = (char) (v[u] ^ shift);
        }
        return new String(v).intern();
    }

    /**
     * The touch handler is created first because the header and body both receive it. It is linked
     * back to this view only after both children have been added. The header starts at the fixed
     * headerHeight, and setRowData later resizes it.
     */
    public SuperlistView(Context context) {
        super(context);
        scrollController = new SuperListTouchHandler();
        scrollController.setDynamic(new SimpleDynamic(0.9f, 0.6f));

        // The highlight flag starts from the handler's scrolling state; toggleHighlight later
        // flips both together.
        highlightEnabled = scrollController.isScrolling();

        headerView = new ColumnLayout(context, scrollController);
        bodyView = new ColumnListView(context, scrollController);

        this.setOrientation(LinearLayout.VERTICAL);
        this.addView(headerView, new LayoutParams(LayoutParams.FILL_PARENT, headerHeight));
        this.addView(bodyView, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        this.setOnTouchListener(scrollController);
        scrollController.setSuperListView(this);
    }

    // Loads a drawable from the class path resources
    private Drawable loadDrawable(String filename) {
        // stringTable[0] serves as a format pattern taking the filename as its argument; the
        // resulting path is resolved as a resource relative to this class.
        return new BitmapDrawable(SuperlistView.class.getResourceAsStream(String.format(stringTable[0], filename)));
    }
    
    // Members // # Data
    private List<List<CellData>> allRows = null;
    private List<CellData> headerCells = null;
    private List<List<CellData>> bodyRows = null;
    private List<List<CellData>> unsortedRows = null;

    /**
     * Used in setData whenever a column reports a width of 0.
     */
    private final int defaultColumnWidth = 138;
    private final int rowHeight = 60;
    /**
     * Applied as the height of every header cell in setData; setRowData then sizes the header view
     * from the first header cell's height.
     */
    private final int headerHeight = 64;

    // # Widgets
    SuperListAdapter adapter = null;
    private ColumnLayout headerView = null;
    private ColumnListView bodyView = null;

    // # Layout parameters and logic flags
    private boolean highlightEnabled = false;

    // # Sort statuses
    private int sortedColumn = -1;

    SuperListListener getListener() {
        return this.listener;
    }

    // # Listeners
    private SuperListListener listener;

    /**
     * Keep the last inputs accepted by setData, which the public getters return.
     */
    private List<SuperListColumn> columns = null;
    private List<List<String>> data = null;

    private SuperListTouchHandler scrollController;

    /**
     * Only stored and returned by this class, defaulting to automatic.
     */
    private garvalor.mobile.platform.superlist.SuperListColumn.UFBISortType sortType = garvalor.mobile.platform.superlist.SuperListColumn.UFBISortType.SORT_AUTO;

    /**
     * sortedColumn holds the index of the expanded column, or -1 when none is expanded. With
     * nothing expanded, it records columnNo, tells the adapter which column is pressed and rebinds
     * the body. Otherwise any call collapses through resetColumns, whatever columnNo is. For
     * column 0, the header's first child is widened to the full measured width. For any other
     * column, every other cell drops to width 0 while the header scroll view and the chosen cell
     * take the full width. With three columns and columnNo 2, cells 0 and 1 get width 0 and cell 2
     * gets the full width.
     */
    void expandColumn(int columnNo) {
        // If no column is expanded yet
        if (sortedColumn == -1) {
            sortedColumn = columnNo;

            adapter.setPressedColumn(columnNo);
            bodyView.setAdapter(adapter);

            if (sortedColumn == 0) {
                SuperListCellView cell = (SuperListCellView)headerView.getChildAt(0);
                ViewGroup.LayoutParams lp = cell.getLayoutParams();
                lp.width = this.getMeasuredWidth();
                cell.setLayoutParams(lp);

                cell.setSelected(true);
            } else {
                int i = 0;
                for (SuperListCellView cell : headerView.getCellViews()) {
                    // The post-increment compares the current cell's index before advancing, so i
                    // matches the cell in each pass.
                    if (i++ != sortedColumn) {
                        ViewGroup.LayoutParams lp = cell.getLayoutParams();
                        lp.width = 0;
                        cell.setLayoutParams(lp);
                    } else {
                        HorizontalScrollView scrollView = headerView.getScrollView();
                        ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
                        lp.width = this.getMeasuredWidth();
                        scrollView.setLayoutParams(lp);

                        ViewGroup.LayoutParams cellLp = cell.getLayoutParams();
                        cellLp.width = this.getMeasuredWidth();
                        cell.setLayoutParams(cellLp);
                        cell.setSelected(true);
                    }
                }
            }

        } else {
            this.resetColumns();
        }
    }

    /**
     * Set data rows of this list. The first row will be treated as header.
     *
     * @param rows
     */
    void setRowData(List<List<CellData>> rows) {
        // allRows is assigned even when the method then returns early. Views change only when
        // there are at least two rows: the header plus one body row.
        allRows = rows;
        if (allRows == null || allRows.isEmpty()) return;

        // A header row and at least one body row are needed
        if (allRows.size() < 2) return;

        // # Acquire Rows
        // First row is header
        headerCells = allRows.remove(0);
        // remove(0) alters the caller's list, and what remains is used directly as bodyRows
        // without a copy, so the adapter and later sorts work on that same list.
        bodyRows = allRows; // as the rest

        // # Set cells and layouts
        headerView.setCells(headerCells);
        headerView.setSelectedRow(0);
        headerView.getScrollView().setOnTouchListener(scrollController);

        ViewGroup.LayoutParams lp = headerView.getLayoutParams();

        // The header height comes from the first header cell; setData gives every header cell
        // headerHeight.
        lp.height = headerCells.get(0).getHeight();
        headerView.setLayoutParams(lp);

        adapter = new SuperListAdapter(this.getContext(), bodyRows, scrollController);
        bodyView.setAdapter(adapter);

        bodyView.setFocusable(false);
        // Aligns the header's horizontal scroll with the handler's row offset so header columns
        // sit over the matching body columns.
        headerView.getScrollView().scrollTo(scrollController.getRowScrollX(), 0);
        Log.d(logTag, String.format(stringTable[7], scrollController.getRowScrollX()));
    }

    /// <summary>
    /// Sort data by a specific column
    /// </summary>
    /// <param name="column">Column to query sorting</param>
    /// <param name="order">Order specifier</param>
    void sortColumn(garvalor.mobile.platform.superlist.SuperListColumn.UFBISortOrder order, final int column) {
        switch (order) {
            case ORDER_DESC:
                if (unsortedRows == null)
                    unsortedRows = new ArrayList<List<CellData>>(bodyRows);
                Collections.sort(bodyRows, new Comparator<List<CellData>>() {
                    @Override
                    public int compare(List<CellData> o1, List<CellData> o2) {
                        return (o2.get(column)).compareTo(o1.get(column));
                    }
                });

                break;
            case ORDER_ASC:
                if (unsortedRows == null)
                    unsortedRows = new ArrayList<List<CellData>>(bodyRows);
                Collections.sort(bodyRows, new Comparator<List<CellData>>() {
                    @Override
                    public int compare(List<CellData> o1, List<CellData> o2) {
                        return (o1.get(column)).compareTo(o2.get(column));
                    }
                });

                break;
            case ORDER_ORIGIN:
                if (unsortedRows != null) {
                    // The snapshot is cleared so the next sort takes a fresh one from the restored
                    // order.
                    bodyRows = unsortedRows;
                    unsortedRows = null;
                }
                break;
            default:
                break;
        }

        // The adapter needs the new rows because ORDER_ORIGIN makes bodyRows a different list
        // object from the one the adapter was built with.
        if (this.adapter == null) {
            this.adapter = new SuperListAdapter(this.getContext(), bodyRows, scrollController);
        } else {
            this.adapter.setRows(bodyRows);
        }

        bodyView.setAdapter(this.adapter);
        this.requestLayout();
        bodyView.requestLayout();

        return;
    }

    ColumnLayout getHeaderView() {
        return this.headerView;
    }

    /**
     * The adapter is given row i, but visible children are matched by list position against i - 1;
     * i = 3 highlights the child at position 2. Only children currently attached to the list are
     * visited here, and each one is cast to ColumnLayout.
     */
    void highlightRow(final int i) {
        adapter.setSelectedRow(i);

        for (int j = 0; j < bodyView.getChildCount(); ++j) {
            if (bodyView.getPositionForView(bodyView.getChildAt(j)) != i - 1) {
                ((ColumnLayout)bodyView.getChildAt(j)).setHighlighted(false);
            } else {
                ((ColumnLayout)bodyView.getChildAt(j)).setHighlighted(true);
            }
            ((ColumnLayout)bodyView.getChildAt(j)).requestLayout();
        }
    }

    ColumnListView getBodyView() {
        return bodyView;
    }

    /**
     * After switching the handler's scrolling on or off, it removes the body's children and
     * rebinds the adapter so rows are rebuilt, then resets the header cells.
     */
    void toggleHighlight() {
        highlightEnabled = !highlightEnabled;

        if (highlightEnabled) {
            scrollController.startScrolling();
        } else {
            scrollController.stopScrolling();
        }

        bodyView.removeAllViewsInLayout();
        bodyView.setAdapter(adapter);
        headerView.setCells(headerCells);
        headerView.requestLayout();
        bodyView.requestLayout();
    }

    /**
     * The pressed column is cleared and the body rebuilt even when nothing is expanded; the early
     * return only skips the width restoration.
     */
    void resetColumns() {
        adapter.setPressedColumn(-1);
        bodyView.setAdapter(adapter);
        bodyView.removeAllViewsInLayout();

        if (sortedColumn == -1) return;

        if (sortedColumn == 0) {
            SuperListCellView cell = (SuperListCellView)headerView.getChildAt(0);
            ViewGroup.LayoutParams lp = cell.getLayoutParams();
            lp.width = headerCells.get(0).getWidth();
            cell.setLayoutParams(lp);
            cell.setSelected(false);
        } else {
            int i = 0;
            for (SuperListCellView cell : headerView.getCellViews()) {
                if (i++ != sortedColumn) {
                    ViewGroup.LayoutParams lp = cell.getLayoutParams();
                    // i was already incremented by the comparison, so i - 1 is this cell's index.
                    // For the second cell, the check uses 1, i becomes 2, and the width comes from
                    // headerCells.get(1).
                    lp.width = headerCells.get(i - 1).getWidth();
                    cell.setLayoutParams(lp);
                } else {
                    HorizontalScrollView scrollView = headerView.getScrollView();

                    ViewGroup.LayoutParams lp = scrollView.getLayoutParams();
                    // The scroll view gets the measured width minus the first column's width; at
                    // 480 pixels with a 138-pixel first column, that is 342.
                    lp.width = this.getMeasuredWidth() - headerCells.get(0).getWidth();
                    scrollView.setLayoutParams(lp);

                    ViewGroup.LayoutParams cellLp = cell.getLayoutParams();
                    cellLp.width = headerCells.get(sortedColumn).getWidth();
                    cell.setLayoutParams(cellLp);
                    cell.setSelected(false);
                }
            }
        }

        headerView.setCells(headerCells);

        Log.d(logTag, String.format(stringTable[8], scrollController.getRowScrollX()));
        headerView.getScrollView().scrollTo(scrollController.getRowScrollX(), 0);

        // Cleared last; from then on onLayout stops forcing the first header cell to zero width
        // and resumes syncing the header scroll.
        sortedColumn = -1;
    }

    /**
     * Only forwards the flag to the handler's sort-enabled setting, together with the color.
     */
    public void enableHighlight(boolean val, int highlightColor) {
        scrollController.setSortEnabled(val);
        scrollController.setHighlightColor(highlightColor);
    }

    /**
     * With no frozen column (-1), every header cell goes back to its CellData width. Otherwise
     * each body value in that column is parsed with Float.valueOf, which throws
     * NumberFormatException on non-numeric text. It tracks the minimum below the handler's startY
     * and the maximum at or above it, both starting at startY. If both have moved, scale is the
     * distance from min to start over the whole span: start 5, min 2, max 8 gives 3 / 6 = 0.5. If
     * only max moved, scale is 0; otherwise it is 1. The three setters run once per row, so the
     * values after the last row are the ones left.
     */
    void updateHighlightRange() {
        int column = scrollController.getFrozenColumnIndex();
        if (column == -1) {
            for (SuperListCellView cell : headerView.getCellViews()) {
                ViewGroup.LayoutParams lp = cell.getLayoutParams();
                lp.width = cell.getCell().getWidth();
                cell.setLayoutParams(lp);
            }
        } else {
            float max = scrollController.getStartY(), min = scrollController.getStartY();
            for (List<CellData> row : bodyRows) {
                float current = Float.valueOf(row.get(column).getValue());
                if (Float.valueOf(row.get(column).getValue()) < scrollController.getStartY()) {
                    if (current < min) min = current;
                } else {
                    if (current > max) max = current;
                }

                float scale;
                if (Float.compare(max, scrollController.getStartY()) != 0 && Float.compare(min, scrollController.getStartY()) != 0)
                    scale = Math.abs(min - scrollController.getStartY()) / Math.abs(max - min);
                else if (Float.compare(max, scrollController.getStartY()) != 0)
                    scale = 0f;
                else
                    scale = 1f;

                scrollController.setOffsetX(scale);
                scrollController.setTouchX(max);
                scrollController.setTouchY(min);
            }
        }

        headerView.setCells(headerCells);
        bodyView.removeAllViewsInLayout();
        bodyView.setAdapter(adapter);

        this.requestLayout();
    }

    int getSortedColumn() {
        return this.sortedColumn;
    }

    public List<SuperListColumn> getColumns() {
        return this.columns;
    }

    public List<List<String>> getData() {
        return this.data;
    }

    SuperListColumn.UFBISortType getSortType() {
        return this.sortType;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Set header views when the size changes: setCells requests another layout, so calling
        // it on every pass would lay the window out again on every frame
        if (changed && headerCells != null && headerView != null)
            headerView.setCells(headerCells);

        // While a column other than 0 is expanded, the first header child is held at zero width.
        // Params are reset only when the width is not already 0, which avoids requesting yet
        // another layout.
        if (sortedColumn > 0) {
            SuperListCellView cell = (SuperListCellView)headerView.getChildAt(0);
            ViewGroup.LayoutParams lp = cell.getLayoutParams();
            if (lp.width != 0) {
                lp.width = 0;
                cell.setLayoutParams(lp);
            }
        }

        // With nothing expanded, every layout pass re-applies the handler's row offset to the
        // header.
        if (sortedColumn == -1)
            headerView.getScrollView().scrollTo(scrollController.getRowScrollX(), 0);
    }

    /**
     * Logs stringTable[4] and returns if either list is null, data is empty, or the column count
     * differs from the first row's length; only the first row is checked. Columns and data are
     * stored before conversion. The built table has the header at index 0, which setRowData then
     * removes.
     */
    public void setData(List<SuperListColumn> columns, List<List<String>> data) {
        if (columns == null || data == null || data.isEmpty() || (columns.size() != data.get(0).size())) {
            Log.e(logTag, stringTable[4]);
            return;
        }
        this.columns = columns;
        this.data = data;

        List<List<CellData>> table = new ArrayList<List<CellData>>(data.size() + 1); // More space for header
        List<CellData> header = new ArrayList<CellData>(this.columns.size());

        // # Data converting stage
        int i = 0;
        for (SuperListColumn block : this.columns) {
            CellData head = new CellData();
            head.setValue(block.getTitle());
            head.setAlign(block.getAlign());
            head.setDataType(block.getDataType());
            head.setWidth(block.getWidth() == 0 ? defaultColumnWidth : block.getWidth());
            head.setHeight(headerHeight);

            // Every header cell gets the same background, and only the first one also gets a
            // right-side image.
            head.setBackground((BitmapDrawable)loadDrawable(SuperlistView.stringTable[1]));
            if (i == 0) {
                head.setRightImage((BitmapDrawable)loadDrawable(SuperlistView.stringTable[3]));
            }

            header.add(head);
            ++i;
        }
        table.add(header);

        // Body rows alternate between two backgrounds
        boolean singleFront = true;
        // Each row's first cell always uses one background, while the remaining cells switch
        // between two backgrounds on alternate rows through singleFront.
        for (List<String> lst : data) {
            List<CellData> row = new ArrayList<CellData>(this.columns.size());

            int j = 0;
            for (String str : lst) {
                CellData cell = new CellData();

                cell.setValue(str);
                cell.setDataType(this.columns.get(j).getDataType());
                cell.setAlign(this.columns.get(j).getAlign());
                cell.setWidth(this.columns.get(j).getWidth() == 0 ? defaultColumnWidth : this.columns.get(j).getWidth());
                cell.setHeight(rowHeight);

                if (j == 0) {
                    cell.setBackground((BitmapDrawable)loadDrawable(SuperlistView.stringTable[6]));
                } else {
                    if (singleFront) {
                        cell.setBackground((BitmapDrawable)loadDrawable(SuperlistView.stringTable[2]));
                    } else {
                        cell.setBackground((BitmapDrawable)loadDrawable(SuperlistView.stringTable[5]));
                    }
                }
                row.add(cell);

                ++j;
            }
            table.add(row);

            singleFront = !singleFront;
        }

        // Runs after the body cells have taken their data types from the column descriptors, so
        // only header cells become string-typed.
        for (CellData cell : header) {
            cell.setDataType(SuperListColumn.UFBIDataType.TYPE_STRING);
        }

        setRowData(table);
    }

    /**
     * Kept here for getListener and also handed to the touch handler.
     */
    public void setListener(SuperListListener listener) {
        this.listener = listener;
        scrollController.setListener(listener);
    }

    public void setSortType(garvalor.mobile.platform.superlist.SuperListColumn.UFBISortType sortType) {
        this.sortType = sortType;
    }

}
