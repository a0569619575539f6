package wa.android.expense.common.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import java.util.HashMap;

import wa.android.expenses.data.AttachmentInfo;

/**
 * Previews the pictures added to a claim (extra "attachments", file name to AttachmentInfo with
 * base64 content): each picture under its file name.
 */
public class ImageSwitcherActivity extends BaseActivity {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageswitcher_expense);
		LinearLayout panel = (LinearLayout) findViewById(R.id.imageswitcher_panel);
		HashMap<String, AttachmentInfo> attachments = (HashMap<String, AttachmentInfo>) getIntent()
				.getSerializableExtra("attachments");
		if (attachments == null)
			return;
		for (AttachmentInfo info : attachments.values()) {
			TextView name = new TextView(this);
			name.setText(info.getClientFileName());
			panel.addView(name);
			if (info.getFileContent() == null)
				continue;
			byte[] bytes = Base64.decode(info.getFileContent(), Base64.DEFAULT);
			Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			ImageView image = new ImageView(this);
			image.setImageBitmap(bitmap);
			panel.addView(image);
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getResources().getString(R.string.attachment));
		actionBar.showUpButton(true);
	}
}
