package wa.android.common.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import wa.android.common.FwScreensTestBase;
import wa.android.common.R;

/** Comments on a record: listed from the server, a new one posted, the count handed back. */
public class CommentListTest extends FwScreensTestBase {

	private CommentListActivity open() {
		Intent intent = intent(CommentListActivity.class);
		intent.putExtra("classid", "Project");
		intent.putExtra("objectid", "P001");
		final CommentListActivity comments = start(CommentListActivity.class, intent);
		waitFor("comments", () -> screen(comments).contains("预算需复核"));
		return comments;
	}

	@Test
	public void commentsListedAndNewOnePosted() {
		final CommentListActivity comments = open();
		assertTrue(screen(comments).containsAll(java.util.Arrays.asList("张明", "进度正常", "2026-01-08 10:00", "李强")));

		EditText input = (EditText) comments.findViewById(R.id.comment_msg_input);
		input.setText("请加快进度");
		comments.findViewById(R.id.comment_msg_send).performClick();
		assertEquals("", input.getText().toString());
		// the server takes the comment; the list is read again from it
		waitFor("list read again", () -> showingDialog() == null && screen(comments).contains("预算需复核"));

		comments.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(comments.isFinishing());
		assertEquals(48, shadowOf(comments).getResultCode());
		Intent result = shadowOf(comments).getResultIntent();
		assertTrue(result.getBooleanExtra("needReload", false));
		assertEquals(2, result.getIntExtra("commentCount", -1));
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
