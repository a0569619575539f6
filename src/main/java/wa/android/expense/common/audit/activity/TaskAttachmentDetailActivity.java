package wa.android.expense.common.audit.activity;

import android.os.Bundle;

import wa.android.expense.common.conponets.attachment.AttachmentDetailActivity;

/**
 * One attachment of an approval task, downloaded by the task's attachment list into the cache
 * file that its extras name (cachepath, cachefile, filetype).
 */
public class TaskAttachmentDetailActivity extends AttachmentDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("attach.filepath", getIntent().getStringExtra("cachepath"));
		getIntent().putExtra("attach.type.filename", getIntent().getStringExtra("cachefile"));
		getIntent().putExtra("attach.type.filetype", getIntent().getStringExtra("filetype"));
		super.onCreate(savedInstanceState);
	}
}
