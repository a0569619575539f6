package wa.android.task.data;

/**
 * One attachment of a task, as the expense part's TaskAttachmentData holds it, plus its size in
 * bytes (totalsize), which the attachment list checks and downloads by.
 */
public class TaskAttachmentData extends wa.android.expenses.data.TaskAttachmentData {
	private String totalsize;

	public String getTotalsize() {
		return totalsize;
	}

	public void setTotalsize(String totalsize) {
		this.totalsize = totalsize;
	}
}
