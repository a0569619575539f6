package wa.android.common.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import wa.android.common.FwScreensTestBase;
import wa.android.common.R;

/** Comments on a record: listed from the server, a new one posted, the count handed back. */
public class CommentListTest extends FwScreensTestBase {

	private CommentListActivity open() {
		Intent intent = intent(CommentListActivity.class);
		intent.putExtra("classid", "Opportunity");
		intent.putExtra("objectid", "op001");
		final CommentListActivity comments = start(CommentListActivity.class, intent);
		waitFor("comments", () -> screen(comments).contains("报价已发客户，等待反馈。"));
		return comments;
	}

	@Test
	public void commentsListedAndNewOnePosted() {
		final CommentListActivity comments = open();
		assertTrue(screen(comments).containsAll(Arrays.asList("张明", "客户对方案基本认可。", "2024-05-06 10:20:00", "李新")));

		EditText input = (EditText) comments.findViewById(R.id.comment_msg_input);
		input.setText("请加快进度");
		comments.findViewById(R.id.comment_msg_send).performClick();
		assertEquals("", input.getText().toString());
		// the server keeps the comment; the list read again from it shows it
		waitFor("new comment", () -> showingDialog() == null && screen(comments).contains("请加快进度"));

		comments.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(comments.isFinishing());
		assertEquals(48, shadowOf(comments).getResultCode());
		Intent result = shadowOf(comments).getResultIntent();
		assertTrue(result.getBooleanExtra("needReload", false));
		assertEquals(3, result.getIntExtra("commentCount", -1));
	}

	@Test
	public void ownCommentDeletedAndTheListReadAgain() {
		final CommentListActivity comments = open();
		ListView list = (ListView) comments.findViewById(R.id.comment_list_view);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2); // 张明's own
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
		waitFor("list read again", () -> showingDialog() == null && screen(comments).contains("报价已发客户，等待反馈。"));
		assertFalse(screen(comments).contains("客户对方案基本认可。"));
	}

	@Test
	public void blankCommentIsRefused() {
		CommentListActivity comments = open();
		((EditText) comments.findViewById(R.id.comment_msg_input)).setText("   ");
		comments.findViewById(R.id.comment_msg_send).performClick();
		idle();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("   ", ((EditText) comments.findViewById(R.id.comment_msg_input)).getText().toString());
	}
}
