package wa.android.mobileservice.settle.addedit;

import android.content.Context;
import android.content.Intent;

import wa.android.mobileservice.partapply.addedit.PartApplyEditActivity;

import galnovex.u8.ma.mobileservice.R;

/**
 * Edit screen for an existing ServiceSettle object: the part request's edit screen with the
 * settlement's class id, draft files and title, opening the settlement's line list.
 */
public class SettleEditActivity extends PartApplyEditActivity {
	{
		savePath = "SettleEdit";
		saveName = "SettleEdit.data";
		sumarySaveName = "settleEditSum.data";
		classId = "ServiceSettle";
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getResources().getString(R.string.settle_edit_title));
	}

	@Override
	protected void showLineList(String objectId, String contextStruct) {
		SettleDetailLineListEditActivity.show(this, objectId, contextStruct);
	}

	public static void show(Context context, String objectId) {
		Intent intent = new Intent(context, SettleEditActivity.class);
		intent.putExtra(CONSUMEADDOBJECTID_KEY, objectId);
		context.startActivity(intent);
	}
}
