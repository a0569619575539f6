package garvalor.mobile.platform.charts;

/**
 * Represents the collection of titles attached to a chart.
 */
public class ChartTitleCollection extends ChartCollection<ChartTitle> {

	public ChartTitleCollection(ChartControl owner) {
		super(owner);
	}

	@Override
	protected void onItemChanged(ChartTitle newItem, ChartTitle oldItem,
			int index) {
		if (newItem != null)
			newItem.setOwner(owner);
		if (oldItem != null)
			oldItem.setOwner(null);
	}

}
