package wa.android.mobileservice.consume.addedit;

import android.content.Context;
import android.content.Intent;

import wa.android.mobileservice.partapply.addedit.PartApplyEditActivity;

import galnovex.u8.ma.mobileservice.R;

/**
 * Edit screen for an existing PartConsume object: the part request's edit screen with the
 * consumption's class id, draft files and title, opening the consumption's line list.
 */
public class ConsumeEditActivity extends PartApplyEditActivity {
	{
		savePath = "ConsumeEdit";
		saveName = "ConsumeEdit.data";
		sumarySaveName = "consumeEditSum.data";
		classId = "PartConsume";
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getResources().getString(R.string.consume_detailedit_title));
	}

	@Override
	protected void showLineList(String objectId, String contextStruct) {
		ConsumeDetailLineListEditActivity.show(this, objectId, contextStruct);
	}

	public static void show(Context context, String objectId) {
		Intent intent = new Intent(context, ConsumeEditActivity.class);
		intent.putExtra(CONSUMEADDOBJECTID_KEY, objectId);
		context.startActivity(intent);
	}
}
