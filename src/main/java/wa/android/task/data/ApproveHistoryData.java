package wa.android.task.data;

/**
 * A task's approval history (submitter, date, one entry per handler), as the expense part holds it.
 */
public class ApproveHistoryData extends wa.android.expenses.data.ApproveHistoryData {
}
