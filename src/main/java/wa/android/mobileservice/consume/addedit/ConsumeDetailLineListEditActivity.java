package wa.android.mobileservice.consume.addedit;

import android.content.Intent;
import android.widget.BaseAdapter;

import java.util.List;

import nc.vo.wa.component.crm.ListItem;

import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.consume.addedit.adapter.ConsumeDetailLineListEditAdapter;
import wa.android.mobileservice.partapply.addedit.PartApplyDetailLineListEditActivity;
import wa.android.mobileservice.partapply.addedit.adapter.PartApplyDetailLineListEditAdapter;

import galnovex.u8.ma.mobileservice.R;

/**
 * Edit screen for the part-consume detail lines of one object: the part request's line list with
 * the consumption's classes and title, shown through the consumption's adapter, which keeps a
 * line's quantity in its superscript.
 */
public class ConsumeDetailLineListEditActivity extends PartApplyDetailLineListEditActivity {
	{
		classId = "PartConsume";
		subClassId = "PartConsumeItem";
	}

	@Override
	protected BaseAdapter newListAdapter(List<ListItem> items, String contextstruct) {
		return new ConsumeDetailLineListEditAdapter(this, items, contextstruct);
	}

	@Override
	protected void setItemListener(final PartApplyDetailLineListEditAdapter.convertViewAction action) {
		((ConsumeDetailLineListEditAdapter) listAdapter).setItemListener(new ConsumeDetailLineListEditAdapter.convertViewAction() {
			@Override
			public void itemClick(ListItem item, int index) {
				action.itemClick(item, index);
			}
			@Override
			public void itemLongClick(ListItem item, int index) {
				action.itemLongClick(item, index);
			}
		});
	}

	@Override
	protected String lineCount(ListItem item) {
		return item.getSuperscript();
	}

	@Override
	protected void showLine(String lineId, String contextstruct) {
		ConsumeDetailLIneDetailEditActivity.show(this, lineId, contextstruct);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getResources().getString(R.string.consume_detaillinelist_title));
	}

	public static void show(BaseActivity context, String objectid, String contextstruct) {
		Intent intent = new Intent(context, ConsumeDetailLineListEditActivity.class);
		intent.putExtra(OBJECTID, objectid);
		intent.putExtra(CONTEXTSTRUCT, contextstruct);
		context.startActivityForResult(intent, 100);
	}
}
