package wa.android.mobileservice.conponets.attachment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.charset.Charset;

import wa.android.common.utils.ImageUtils;
import wa.android.common.utils.WAFileUtil;
import wa.android.mobileservice.activity.BaseActivity;

/**
 * <p>显示一个已下载的附件</p>
 * 附件以 Base64 存在 attach.filepath 下的 attach.type.filename 中：图片显示图片，html 显示网页，
 * txt 显示文字（GBK，有 UTF-8 字节顺序标记时按 UTF-8）。
 */
public class AttachmentDetailActivity extends BaseActivity {

	public static final String WA_ATTACH_FILE_NAME = "attach.type.filename";
	public static final String WA_ATTACH_FILE_TYPE = "attach.type.filetype";
	public static final String WA_FILEPATH = "attach.filepath";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra(WA_ATTACH_FILE_NAME);
		String type = String.valueOf(getIntent().getStringExtra(WA_ATTACH_FILE_TYPE)).toLowerCase();
		String content = WAFileUtil.wafGetSaveStrFromFile(getIntent().getStringExtra(WA_FILEPATH), name);
		actionBar.setTitle(name);
		actionBar.showUpButton(true);
		setContentView(contentView(content == null ? "" : content, type));
	}

	private View contentView(String content, String type) {
		if (type.equals("html") || type.equals("htm")) {
			WebView web = new WebView(this);
			web.loadData(Base64.encodeToString(Base64.decode(content, Base64.DEFAULT), Base64.NO_PADDING), "text/html",
					"base64");
			return web;
		}
		if (type.equals("txt")) {
			byte[] bytes = Base64.decode(content, Base64.DEFAULT);
			boolean utf8 = bytes.length >= 3 && bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB && bytes[2] == (byte) 0xBF;
			TextView text = new TextView(this);
			text.setMovementMethod(ScrollingMovementMethod.getInstance());
			text.setText(utf8 ? new String(bytes, 3, bytes.length - 3, Charset.forName("UTF-8"))
					: new String(bytes, Charset.forName("GBK")));
			return text;
		}
		ImageView image = new ImageView(this);
		Bitmap bitmap = ImageUtils.decodeBase64(content);
		if (bitmap != null)
			image.setImageBitmap(bitmap);
		return image;
	}
}
