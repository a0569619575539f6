package wa.android.expenses.data;

/**
 * Change state of a record; AttachmentInfo starts in Insert.
 */
public enum OperateState {

	UnChanged,		// state：没有改变
	Insert,			// state：添加
	Update,			// state：更新
	Delete			// state：删除
}
