package wa.android.common.dynamicobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import wa.android.common.FwScreensTestBase;
import wa.android.common.R;
import wa.android.common.dynamicobject.detailline.WAObjectAddDetaillineActivity;
import wa.android.common.dynamicobject.detailline.WAObjectDetailLineActivity;
import wa.android.common.dynamicobject.detailline.WAObjectDetaillineActivityForShowAndEdit;
import wa.android.common.dynamicobject.detailline.WAObjectEditDetaillineActivity;
import wa.android.common.dynamicobject.detailline.detaillineoperation.WAObjectDetailine;
import wa.android.common.dynamicobject.objectattachment.listobjectattachment.WACustomerAttachmentListActivity;
import wa.android.common.view.WADetailView;

/** A detail line of a record added and one edited on the server; the record's line list shows both. */
public class DetailLineTest extends FwScreensTestBase {

	private static Intent line(Class<?> cls) {
		return intent(cls).putExtra("classid", "Opportunity").putExtra("objectid", "op001")
				.putExtra("subclassid", "OpportunityItem");
	}

	@Test
	public void lineAddedAndEdited() {
		final WAObjectAddDetaillineActivity add = start(WAObjectAddDetaillineActivity.class,
				line(WAObjectAddDetaillineActivity.class).putExtra("titlestring", "新增明细行"));
		waitFor("line form", () -> screen(add).contains("单价"));
		assertTrue(screen(add).contains("新增明细行"));
		RoboMenuItem save = new RoboMenuItem(R.id.action_save);
		add.onOptionsItemSelected(save);
		idle();
		assertTrue(screen(add).contains("产品: 请输入产品"));
		showingDialog().dismiss();
		edit(add, 0).setText("文件柜");
		edit(add, 1).setText("5");
		add.onOptionsItemSelected(save);
		waitFor("added", () -> add.isFinishing());
		assertEquals(104, shadowOf(add).getResultCode());
		assertTrue(shadowOf(add).getResultIntent().getBooleanExtra("isaddchange", false));

		final WAObjectEditDetaillineActivity edit = start(WAObjectEditDetaillineActivity.class,
				line(WAObjectEditDetaillineActivity.class).putExtra("subobjectid", "oi002"));
		waitFor("line", () -> screen(edit).contains("办公椅"));
		edit(edit, 1).setText("45");
		edit.onOptionsItemSelected(save);
		waitFor("edited", () -> edit.isFinishing());
		assertEquals(105, shadowOf(edit).getResultCode());
		assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("iseditchange", false));

		final WAObjectDetailine lines = start(WAObjectDetailine.class, line(WAObjectDetailine.class));
		waitFor("lines", () -> screen(lines).contains("文件柜"));
		assertTrue(screen(lines).contains("数量 5"));
		assertTrue(screen(lines).contains("数量 45"));
	}

	/** A line deleted on the form's line screen is reported back as a change. */
	@Test
	public void lineDeletedIsReportedAsAChange() {
		final WAObjectDetaillineActivityForShowAndEdit lines = start(WAObjectDetaillineActivityForShowAndEdit.class,
				line(WAObjectDetaillineActivityForShowAndEdit.class).putExtra("summarycount", "2"));
		waitFor("lines", () -> screen(lines).contains("办公椅"));
		ExpandableListView rows = (ExpandableListView) lines.findViewById(R.id.objectlist_listview);
		int second = rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(second, null, rows), second, 1);
		((AlertDialog) showingDialog()).getListView().performItemClick(null, 0, 0);
		idle();
		((AlertDialog) showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", () -> !screen(lines).contains("办公椅"));
		assertTrue(shadowOf(lines).getResultIntent().getBooleanExtra("ischange", false));
	}

	/** A line of the record's sub-object list tapped opens its detail; its 编辑明细 opens its edit form, 删除明细 deletes it. */
	@Test
	public void subObjectLineOpensItsDetailAndEditForm() {
		final WACustomerAttachmentListActivity lines = start(WACustomerAttachmentListActivity.class,
				line(WACustomerAttachmentListActivity.class));
		waitFor("lines", () -> screen(lines).contains("办公椅"));
		ExpandableListView rows = (ExpandableListView) lines.findViewById(R.id.cst_exp_list);
		clickChild(rows, 0, 1);
		assertEquals("oi002", follow(lines, WAObjectDetailLineActivity.class).getIntent().getStringExtra("objectid"));
		int second = rows.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, second, 1);
		((AlertDialog) showingDialog()).getListView().performItemClick(null, 0, 0);
		final WAObjectEditDetaillineActivity edit = follow(lines, WAObjectEditDetaillineActivity.class);
		waitFor("line form", () -> screen(edit).contains("办公椅"));
		// 删除明细 deletes the line on the server
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, second, 1);
		((AlertDialog) showingDialog()).getListView().performItemClick(null, 1, 1);
		idle();
		((AlertDialog) showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("deleted", () -> !screen(lines).contains("办公椅"));
	}

	/** The text field of the form's row at the given index. */
	private static EditText edit(Activity activity, int row) {
		WADetailView form = (WADetailView) activity.findViewById(R.id.objectedit_detailview);
		return find(form.getGroup(0).getRow(row));
	}

	private static EditText find(View view) {
		if (view instanceof EditText && view.getVisibility() == View.VISIBLE)
			return (EditText) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = find(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}
}
