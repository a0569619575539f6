package wa.android.expense.common.conponets.attachment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import wa.android.expense.common.activity.BaseActivity;

/**
 * Shows one downloaded attachment: the cache file holds its base64 content; pictures show as an
 * image, other types (txt, htm, html) as their text. Extras as the attachment list sends them.
 */
public class AttachmentDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attachmentdetail_expense);
		show(getIntent().getStringExtra("attach.filepath"), getIntent().getStringExtra("attach.type.filename"),
				getIntent().getStringExtra("attach.type.filetype"));
	}

	protected void show(String path, String fileName, String fileType) {
		byte[] content;
		try {
			File file = new File(path, fileName);
			byte[] text = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			try {
				int read = 0;
				while (read < text.length)
					read += in.read(text, read, text.length - read);
			} finally {
				in.close();
			}
			content = Base64.decode(text, Base64.DEFAULT);
		} catch (IOException e) {
			toastMsg("没有数据");
			return;
		} catch (IllegalArgumentException e) {
			toastMsg("没有数据");
			return;
		}
		String type = fileType == null ? "" : fileType.toLowerCase();
		if (type.equals("jpg") || type.equals("jpeg") || type.equals("png") || type.equals("bmp")) {
			Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
			ImageView image = (ImageView) findViewById(R.id.attachmentdetail_image);
			image.setImageBitmap(bitmap);
			image.setVisibility(View.VISIBLE);
		} else {
			TextView text = (TextView) findViewById(R.id.attachmentdetail_text);
			text.setText(new String(content, java.nio.charset.StandardCharsets.UTF_8));
			text.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getResources().getString(R.string.attachment));
		actionBar.showUpButton(true);
	}
}
