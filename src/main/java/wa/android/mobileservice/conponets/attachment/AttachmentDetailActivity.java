package wa.android.mobileservice.conponets.attachment;

/**
 * 显示一个已下载的附件：与框架的附件详情相同（附件列表给出 attach.type、文件名、类型和路径）
 */
public class AttachmentDetailActivity extends wa.android.common.conponets.attachment.AttachmentDetailActivity {
}
