/*
 * Measures, positions and draws a chart legend built from the legend items of every data series.
 * measure gathers the items series by series, wraps each in a LegendItemViewData, puts them all in
 * one row and stores the size computed by a dock-dependent layout. layout then places the items
 * and sizes bounds from that stored size, so measure must run before layout, and layout before
 * createDrawCommand. Colors and fill fall back to the chart's legend appearance when they are left
 * empty.
 */
package garvalor.mobile.platform.charts;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.LegendAppearance;
import garvalor.mobile.platform.charts.draw.ClippingDrawCommand;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.SaveStateDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.DrawFont;
import garvalor.mobile.platform.charts.legend.ILegendItem;
import garvalor.mobile.platform.charts.legend.LegendItemViewData;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesCollection;

public class Legend extends ChartElement implements IDockableLayoutItem
{
	private FillStyle fillStyle;
	private BorderStyle borderStyle;
	/**
	 * EMPTY means the legend appearance's text color is used; see getActualTextColor.
	 */
	private DrawColor textColor = DrawColor.EMPTY;
	private RectF bounds;
	/**
	 * Gap between items stacked in a column, and between lines in the top/bottom layout.
	 */
	private int verticalIndent = 2;
	/**
	 * Gap between columns in the left/right layout, and between items in a line.
	 */
	private int horizontalIndent = 4;
	private boolean visible = true;
	private DockStyle dockStyle = DockStyle.Right;
	private boolean markerVisible = true;
	private Dimension markerSize = new Dimension(20.0F, 16.0F);
	private boolean textVisible = true;
	private DrawFont font = DefaultFonts.getSystemFont9();
	private DrawColor backColor = DrawColor.EMPTY;
	private int textOffset = 2;
	private Padding padding = new Padding(2);
	/**
	 * Rebuilt by every measure call, which always adds exactly one row.
	 */
	private ChartCollection<LegendRow> rows;
	/**
	 * Set by measure and read by layout to size bounds.
	 */
	private Dimension measuredSize;

	/**
	 * Strategy for sizing the rows: calculate picks a subclass from the legend's dock style and
	 * returns its computed width and height.
	 */
	private static abstract class LegendLayout
	{
		protected Legend legend;
		protected ChartCollection<LegendRow> rows;

		protected LegendLayout(Legend legend, ChartCollection<LegendRow> rows)
		{
			this.legend = legend;
			this.rows = rows;
		}

		/**
		 * Left and Right stack items in a column, Top and Bottom in a line; any other dock style
		 * gets no layout and returns null.
		 */
		private static LegendLayout createLayout(Legend legend, ChartCollection<LegendRow> rows)
		{
			switch (legend.dockStyle)
			{
				case Left:
				case Right:
					return new LeftRightLayout(legend, rows);
				case Bottom:
				case Top:
					return new TopBottomLayout(legend, rows);
				default:
					return null;
			}
		}

		public static Dimension calculate(Legend legend, ChartCollection<LegendRow> rows)
		{
			return createLayout(legend, rows).measure2();
		}

		protected Dimension measure2()
		{
			return new Dimension(computeWidth(), computeHeight());
		}

		protected abstract float computeWidth();

		protected abstract float computeHeight();
	}

	/**
	 * Treats each row as a column: items stack downward and columns sit side by side.
	 */
	private static class LeftRightLayout extends LegendLayout
	{
		protected LeftRightLayout(Legend legend, ChartCollection<LegendRow> lines)
		{
			super(legend, lines);
		}

		@Override
		protected float computeWidth()
		{
			boolean globalFlag = ChartCollection.globalFlag;
			float maxLineWidth = 0;
			Iterator<LegendRow> rowIterator = rows.iterator();
			if (globalFlag || rowIterator.hasNext())
			{
				do
				{
					// A column is as wide as its widest item, and column widths add up.
					float lineWidth = 0;
					Iterator<LegendItemViewData> itemIterator = rowIterator.next().iterator();
					if (globalFlag || itemIterator.hasNext())
					{
						do
							lineWidth = Math.max(lineWidth, itemIterator.next().getSize().getWidth());
						while (itemIterator.hasNext());
					}

					if (lineWidth > 0)
						maxLineWidth += lineWidth;
				}
				while (rowIterator.hasNext());
			}
			// Padding and the gaps between columns are added only when something was measured, so
			// an empty legend stays 0 wide; one column whose widest item is 50, with the default
			// padding of 2, gives 50 + 2 + 2 = 54.
			if (maxLineWidth > 0)
			{
				maxLineWidth += legend.padding.left + legend.padding.right;
				if (rows.size() > 1)
					maxLineWidth += legend.horizontalIndent * (rows.size() - 1);
			}
			return maxLineWidth;
		}

		@Override
		protected float computeHeight()
		{
			boolean globalFlag = ChartCollection.globalFlag;
			float maxHeight = 0;
			Iterator<LegendRow> rowIterator = rows.iterator();
			if (globalFlag || rowIterator.hasNext())
			{
				do
				{
					LegendRow line = rowIterator.next();
					// A column's height is its item heights plus verticalIndent between
					// neighbours; three 16-high items with indent 2 give 48 + 4 = 52, and the
					// legend takes the tallest column.
					float height = 0;
					if (line.size() > 1)
						height = legend.verticalIndent * (line.size() - 1);

					Iterator<LegendItemViewData> itemIterator = line.iterator();
					if (globalFlag || itemIterator.hasNext())
					{
						do
							height += itemIterator.next().getSize().getHeight();
						while (itemIterator.hasNext());
					}

					if (height > 0)
						maxHeight = Math.max(height, maxHeight);
				}
				while (rowIterator.hasNext());
			}
			// Padding is skipped for an empty legend so it measures 0 high; the example column
			// becomes 52 + 2 + 2 = 56.
			if (maxHeight > 0)
				maxHeight += legend.padding.top + legend.padding.bottom;
			return maxHeight;
		}
	}

	/**
	 * Treats each row as a horizontal line of items, with lines stacked downward.
	 */
	private static class TopBottomLayout extends LegendLayout
	{
		protected TopBottomLayout(Legend legend, ChartCollection<LegendRow> lines)
		{
			super(legend, lines);
		}

		@Override
		protected float computeWidth()
		{
			boolean globalFlag = ChartCollection.globalFlag;
			float maxLineWidth = 0;
			Iterator<LegendRow> rowIterator = rows.iterator();
			if (globalFlag || rowIterator.hasNext())
			{
				do
				{
					LegendRow line = rowIterator.next();
					float lineWidth = 0;
					// Gaps between items in the line: three items with the default
					// horizontalIndent of 4 add 8.
					int delta = 0;
					if (line.size() > 1)
						delta = legend.getHorizontalIndent() * (line.size() - 1);
					lineWidth += delta;

					Iterator<LegendItemViewData> itemIterator = line.iterator();
					if (globalFlag || itemIterator.hasNext())
					{
						do
							lineWidth += itemIterator.next().getSize().getWidth();
						while (itemIterator.hasNext());
					}

					// The legend is as wide as its widest line.
					maxLineWidth = Math.max(lineWidth, maxLineWidth);
				}
				while (rowIterator.hasNext());
			}
			if (maxLineWidth > 0)
				maxLineWidth += legend.padding.left + legend.padding.right;
			return maxLineWidth;
		}

		@Override
		protected float computeHeight()
		{
			boolean globalFlag = ChartCollection.globalFlag;
			float totalHeight = 0;
			Iterator<LegendRow> rowIterator = rows.iterator();
			if (globalFlag || rowIterator.hasNext())
			{
				do
				{
					// A line is as tall as its tallest item, and line heights add up.
					float maxFontHeight = 0;
					Iterator<LegendItemViewData> itemIterator = rowIterator.next().iterator();
					if (globalFlag || itemIterator.hasNext())
					{
						do
							maxFontHeight = Math.max(maxFontHeight, itemIterator.next().getSize().getHeight());
						while (itemIterator.hasNext());
					}
					totalHeight += maxFontHeight;
				}
				while (rowIterator.hasNext());
			}
			// Padding and the verticalIndent between lines are added only when the total is
			// positive.
			if (totalHeight > 0)
			{
				totalHeight += legend.padding.top + legend.padding.bottom;
				if (rows.size() > 1)
					totalHeight += legend.verticalIndent * (rows.size() - 1);
			}
			return totalHeight;
		}
	}

	/**
	 * Used by createCopy; it skips the ChartElement(chart) constructor, so no chart is attached
	 * and fillStyle and borderStyle are not created.
	 */
	private Legend()
	{
	}

	public Legend(ChartControl chart)
	{
		super(chart);
		boolean globalFlag = ChartCollection.globalFlag;
		fillStyle = new FillStyle();
		borderStyle = new BorderStyle();
		if (globalFlag)
			ChartElement.globalCounter++;
	}

	/**
	 * A named collection of item view data with no members of its own.
	 */
	private class LegendRow extends ChartCollection<LegendItemViewData>
	{
	}

	/**
	 * Sets each item's offset relative to the legend's top-left, starting inside the padding and
	 * moving down by the item height plus verticalIndent; the int compound assignment truncates
	 * fractional heights, so with padding 2, indent 2 and 16-high items the offsets are y = 2, 20,
	 * 38.
	 */
	private void layoutVertically()
	{
		boolean globalFlag = ChartCollection.globalFlag;
		int xOffset = padding.left;
		int yOffset = padding.top;

		//Note: only the first row is laid out, multiple columns are not supported
		Iterator<LegendItemViewData> iterator = rows.get(0).iterator();
		if (globalFlag || iterator.hasNext())
		{
			do
			{
				LegendItemViewData item = iterator.next();
				item.setOffset(new Point(xOffset, yOffset));
				yOffset += item.getSize().getHeight() + verticalIndent;
			}
			while (iterator.hasNext());
		}
	}

	/**
	 * Mirrors layoutVertically but moves right by item width plus horizontalIndent; with padding
	 * 2, indent 4 and widths 30 and 50 the x offsets are 2 and 36.
	 */
	private void layoutHorizontally()
	{
		boolean globalFlag = ChartCollection.globalFlag;
		int xOffset = padding.left;
		int yOffset = padding.top;
		//Note: only the first row is laid out, multiple rows are not supported
		Iterator<LegendItemViewData> iterator = rows.get(0).iterator();
		if (globalFlag || iterator.hasNext())
		{
			do
			{
				LegendItemViewData item = iterator.next();
				item.setOffset(new Point(xOffset, yOffset));
				xOffset += item.getSize().getWidth() + horizontalIndent;
			}
			while (iterator.hasNext());
		}
	}

	@Override
	protected ChartElement createCopy()
	{
		return new Legend();
	}

	/**
	 * Background fill and border are drawn only when the chart reports isUseAppearanceBackColor.
	 * The items go into a save-state group that clips to bounds, each shifted by the bounds'
	 * top-left, so anything past the measured size is cut off.
	 */
	public DrawCommand createDrawCommand()
	{
		boolean globalFlag = ChartCollection.globalFlag;
		ContainerDrawCommand root = new ContainerDrawCommand();
		if (getChart().isUseAppearanceBackColor())
		{
			root.addChildCommand(getActualFillStyle().createDrawCommand(bounds, getActualBackColor(),
					getActualFillStyle().getColor2()));
			root.addChildCommand(borderStyle.createDrawCommand(bounds, getActualBorderColor(),
					borderStyle.getThickness()));
		}

		SaveStateDrawCommand content = new SaveStateDrawCommand();
		content.addChildCommand(new ClippingDrawCommand(bounds));
		PointF offset = new PointF(bounds.left, bounds.top);
		Iterator<LegendRow> rowIterator = rows.iterator();
		if (globalFlag || rowIterator.hasNext())
		{
			do
			{
				Iterator<LegendItemViewData> itemIterator = rowIterator.next().iterator();
				if (globalFlag || itemIterator.hasNext())
				{
					do
						content.addChildCommand(itemIterator.next().createDrawCommand(offset));
					while (itemIterator.hasNext());
				}
			}
			while (rowIterator.hasNext());
		}
		root.addChildCommand(content);
		return root;
	}

	public DrawColor getActualBackColor()
	{
		if (backColor.isEmpty())
			return getAppearance().getBackColor();
		return backColor;

	}

	public DrawColor getActualBorderColor()
	{
		if (borderStyle.getColor().isEmpty())
			return getAppearance().getBorderColor();
		return borderStyle.getColor();
	}

	/**
	 * A fill mode of None, not an empty color, is what selects the appearance's fill style.
	 */
	public FillStyle getActualFillStyle()
	{
		if (fillStyle.getFillMode() == FillMode.None)
			return getAppearance().getFillStyle();
		return fillStyle;
	}

	public DrawColor getActualTextColor()
	{
		if (textColor.isEmpty())
			return getAppearance().getTextColor();
		return textColor;
	}

	/**
	 * Looked up through the owning chart on each call.
	 */
	public LegendAppearance getAppearance()
	{
		return getChart().getAppearance().chartAppearance().getLegendAppearance();
	}

	public DrawColor getBackColor()
	{
		return backColor;
	}

	public BorderStyle getBorderStyle()
	{
		return borderStyle;
	}

	public ChartControl getChart()
	{
		return (ChartControl)getOwner();
	}

	@Override
	public DockStyle getDockStyle()
	{
		return dockStyle;
	}

	public FillStyle getFillStyle()
	{
		return fillStyle;
	}

	public DrawFont getFont()
	{
		return this.font;
	}

	public int getHorizontalIndent()
	{
		return horizontalIndent;
	}
	public Dimension getMarkerSize()
	{
		return markerSize;
	}
	public Padding getPadding()
	{
		return padding;
	}
	public int getTextOffset()
	{
		return textOffset;
	}
	public int getVerticalIndent()
	{
		return verticalIndent;
	}
	public boolean isMarkerVisible()
	{
		return markerVisible;
	}
	public boolean isTextVisible()
	{
		return textVisible;
	}
	@Override
	public boolean isVisible()
	{
		return this.visible;
	}

	@Override
	public void layout(RectF boundingRect)
	{
		// Left and Right docking lay items out top to bottom; every other dock style lays them out
		// left to right.
		if (dockStyle == DockStyle.Left || dockStyle == DockStyle.Right)
		{
			layoutVertically();
			if (ChartCollection.globalFlag) layoutHorizontally();
		}
		else
			layoutHorizontally();

		// bounds keeps only the top-left corner of boundingRect and takes its size from
		// measuredSize, so the legend does not stretch to fill the area it is given.
		this.bounds = new RectF(boundingRect);
		this.bounds.set(boundingRect.left, boundingRect.top, boundingRect.left + measuredSize.getWidth(),
				boundingRect.top + measuredSize.getHeight());
	}

	@Override
	public Dimension measure(Dimension available)
	{
		boolean globalFlag = ChartCollection.globalFlag;
		// A hidden legend returns a default Dimension without rebuilding rows or measuredSize.
		if (!visible)
			return new Dimension();

		rows = new ChartCollection<LegendRow>();
		ArrayList<ILegendItem> allLegendItems = new ArrayList<ILegendItem>();
		SeriesCollection seriesCollection = getChart().getDataSeries();
		int index = 0;
		// Items are collected in series collection order, so the legend lists them in that order.
		Series[] seriesArray = seriesCollection.toArray(new Series[0]);
		if (globalFlag || index < seriesArray.length)
		{
			do
				Collections.addAll(allLegendItems, seriesArray[index].getSeriesData().getLegendItems());
			while (++index < seriesArray.length);
		}
		LegendRow line = new LegendRow();
		Iterator<ILegendItem> iterator = allLegendItems.iterator();
		if (globalFlag || iterator.hasNext())
		{
			do
				line.add(new LegendItemViewData(this, iterator.next()));
			while (iterator.hasNext());
		}
		rows.add(line);

		// Kept for layout as well as returned to the caller.
		measuredSize = LegendLayout.calculate(this, rows);
		return measuredSize;
	}

	public void setBackColor(DrawColor backColor)
	{
		this.backColor = backColor;
	}

	/**
	 * No-op when unchanged; otherwise the change sits between reset2 and onAssigned, and it also
	 * switches which layout measure and layout use. The other setters here store their value
	 * without that bracket.
	 */
	public void setDockStyle(DockStyle value)
	{
		if (dockStyle == value)
			return;
		reset2();
		this.dockStyle = value;
		onAssigned();
	}
	public void setFont(DrawFont font)
	{
		this.font = font;
	}
	public void setHorizontalIndent(int value)
	{
		horizontalIndent = value;
	}

	public void setMarkerSize(Dimension markerSize)
	{
		this.markerSize = markerSize;
	}
	public void setMarkerVisible(boolean value)
	{
		markerVisible = value;
	}
	public void setTextOffset(int value)
	{
		textOffset = value;
	}
	public void setTextVisible(boolean value)
	{
		textVisible = value;
	}
	public void setVerticalIndent(int value)
	{
		verticalIndent = value;
	}
	public void setVisible(boolean value)
	{
		this.visible = value;
	}
}
