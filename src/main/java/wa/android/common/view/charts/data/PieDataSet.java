package wa.android.common.view.charts.data;

import java.util.List;

import wa.android.common.view.charts.chartUtils.ColorTemplate;

/**
 * The slices of a pie, with the gap between slices and how far a selected slice moves out.
 */
public class PieDataSet extends DataSet<PieEntry> {
	private float sliceSpace;
	private float selectionShift = 12f;

	public PieDataSet(List<PieEntry> values, String label) {
		super(values, label);
		setColors(ColorTemplate.geteDfaultColors());
	}

	public float getSliceSpace() {
		return sliceSpace;
	}

	public void setSliceSpace(float space) {
		this.sliceSpace = space;
	}

	public float getSelectionShift() {
		return selectionShift;
	}

	public void setSelectionShift(float shift) {
		this.selectionShift = shift;
	}
}
