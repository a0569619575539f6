package wa.android.common.view.charts.components;

import android.graphics.Color;

/**
 * Where the chart's legend stands and how its entries (a form in the entry's colour and its label)
 * are laid out.
 */
public class Legend {

	public enum LegendVerticalAlignment {
		TOP, CENTER, BOTTOM
	}

	public enum LegendHorizontalAlignment {
		LEFT, CENTER, RIGHT
	}

	public enum LegendOrientation {
		HORIZONTAL, VERTICAL
	}

	public enum LegendForm {
		NONE, SQUARE, CIRCLE, LINE
	}

	private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
	private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
	private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
	private LegendForm form = LegendForm.SQUARE;
	private boolean drawInside = false;
	private float formSize = 8f;
	private float textSize = 10f;
	private int textColor = Color.BLACK;
	private float xEntrySpace = 6f;
	private float yEntrySpace = 0f;
	private float yOffset = 3f;

	public LegendVerticalAlignment getVerticalAlignment() {
		return verticalAlignment;
	}

	public void setVerticalAlignment(LegendVerticalAlignment alignment) {
		this.verticalAlignment = alignment;
	}

	public LegendHorizontalAlignment getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
		this.horizontalAlignment = alignment;
	}

	public LegendOrientation getOrientation() {
		return orientation;
	}

	public void setOrientation(LegendOrientation orientation) {
		this.orientation = orientation;
	}

	public LegendForm getForm() {
		return form;
	}

	public void setForm(LegendForm form) {
		this.form = form;
	}

	public boolean isDrawInsideEnabled() {
		return drawInside;
	}

	public void setDrawInside(boolean inside) {
		this.drawInside = inside;
	}

	public float getFormSize() {
		return formSize;
	}

	public void setFormSize(float size) {
		this.formSize = size;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float size) {
		this.textSize = size;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	public float getXEntrySpace() {
		return xEntrySpace;
	}

	public void setXEntrySpace(float space) {
		this.xEntrySpace = space;
	}

	public float getYEntrySpace() {
		return yEntrySpace;
	}

	public void setYEntrySpace(float space) {
		this.yEntrySpace = space;
	}

	public float getYOffset() {
		return yOffset;
	}

	public void setYOffset(float offset) {
		this.yOffset = offset;
	}
}
