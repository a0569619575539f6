package wa.android.uiframework;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;

/**
 * 列表选择框：点中一项后关闭并把该项及其序号交给监听器
 */
public class MAListDialog {

	public static void show(String title, final String[] items, FragmentActivity activity, final MAListDialogListener listener) {
		if (activity.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onListItemSelected(items[which], which);
						}
					}
				})
				.show();
	}
}
