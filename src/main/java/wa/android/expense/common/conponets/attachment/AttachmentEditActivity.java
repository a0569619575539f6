package wa.android.expense.common.conponets.attachment;

/**
 * The claim's attachments, opened from its detail and from its edit screen with the list and
 * keys of AttachmentListActivity; a row opens the attachment as the list does.
 */
public class AttachmentEditActivity extends AttachmentListActivity {
}
