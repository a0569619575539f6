package wa.android.mobileservice.consume.addedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import wa.android.mobileservice.activity.BaseActivity;
import wa.android.mobileservice.partapply.addedit.PartApplyDetailLineDetailEditActivity;

import galnovex.u8.ma.mobileservice.R;

/** Edit screen for one PartConsumeItem line: the part request's line editor with the consumption's line class and title. */
public class ConsumeDetailLIneDetailEditActivity extends PartApplyDetailLineDetailEditActivity {
	{
		subClassId = "PartConsumeItem";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar.setTitle(getResources().getString(R.string.consume_detaillineview_title));
	}

	/** Opens the line, hiding the part request's show() with the same parameters. */
	public static void show(BaseActivity activity, String objectId, String contextstruct) {
		show((Context) activity, objectId, contextstruct);
	}

	/**
	 * Opens the line for a result with request code 100, as its list and the list's adapter ask.
	 */
	public static void show(Context context, String objectId, String contextstruct) {
		Intent it = new Intent(context, ConsumeDetailLIneDetailEditActivity.class);
		it.putExtra(OBJECTKEY, objectId);
		it.putExtra(CONTEXTSTRUCT, contextstruct);
		((Activity) context).startActivityForResult(it, 100);
	}
}
