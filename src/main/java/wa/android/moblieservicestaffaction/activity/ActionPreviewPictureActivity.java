/*
 * Previews one captured photo passed in as BigPicPath and lets the user choose whether to send it
 * and whether to send it as the original. The finish text, while the select toggle is on, returns
 * RESULT_OK with the path and the caller's filepos. The result also carries an isOrigin flag, but
 * only when the original toggle is on. The original toggle's label adds the file size, which is
 * computed once in initViews.
 */
package wa.android.moblieservicestaffaction.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.text.DecimalFormat;

import wa.android.common.utils.ImageUtils;
import wa.android.mobileservice.activity.BaseActivity;
import wa.android.ui.photoview.PhotoView;

import galnovex.u8.ma.mobileservice.R;

/**
 * 图片预览界面
 * 
 */

public class ActionPreviewPictureActivity extends BaseActivity {

	/**
	 * The caller's index for this picture, or -1 when absent, handed back unchanged in the result.
	 */
	private int filePos;
	private String bigPicPath;
	private TextView mission_over;
	/**
	 * Formatted size of bigPicPath, set only when that file exists.
	 */
	private String picture_Size;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_previewpic_ms);
		Intent intent = getIntent();
		filePos = intent.getIntExtra("filepos", -1);
		bigPicPath = intent.getStringExtra("BigPicPath");
		initViews();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("图片预览");
		actionBar.showUpButton(true);
	}

	/**
	 * Starts true, so the finish action works without the select icon being touched.
	 */
	private boolean isSelect = true;

	/**
	 * Picks the first unit (B, K, M or G, in steps of 1024) whose limit the size is below, then
	 * formats it with two decimals. For example, 1536 bytes gives 1536/1024 = 1.5, shown as
	 * "1.50K"; 512 bytes stays "512.00B".
	 */
	public String FormetFileSize(long fileS) {// 转换文件大小
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/**
	 * Defaults to false; only the origin icon toggles it.
	 */
	private boolean isOrigin;

	private void initViews() {

		ProgressBar preview_progressBar = (ProgressBar) findViewById(R.id.preview_progressBar);
		PhotoView preview_image_iv = (PhotoView) findViewById(R.id.preview_image_iv);
		preview_progressBar.setVisibility(View.VISIBLE);

		if (!TextUtils.isEmpty(bigPicPath)) {
			File file = new File(bigPicPath);
			if (file.exists()) {
				picture_Size = FormetFileSize(file.length());
				// Decodes bigPicPath through ImageUtils with bounds 768 and 1024; a null bitmap
				// leads to the error toast.
				Bitmap bitmap = ImageUtils.getImageThumbnail(
						bigPicPath, 768, 1024);
				if (bitmap != null) {
					preview_image_iv.setImageBitmap(bitmap);
				} else {
					toastMsg("图片出错，请重新拍摄");
				}

			} else {
				toastMsg("图片未保存成功，请重新拍摄");
			}
		}

		// Decoding happens synchronously above, so the progress bar can be hidden as soon as it
		// returns or fails.
		preview_progressBar.setVisibility(View.GONE);

		mission_over = (TextView) findViewById(R.id.mission_over);
		final TextView origin_des = (TextView) findViewById(R.id.origin_des);
		origin_des.setText("原图");
		mission_over.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clicks are ignored while the select toggle is off, on top of the view being
				// disabled.
				if (isSelect) {
					Intent intent = new Intent();
					intent.putExtra("BigPicPath", bigPicPath);
					intent.putExtra("filepos", filePos);
					// The extra is added only when true, so the receiver must treat a missing
					// isOrigin as false.
					if (isOrigin) {
						intent.putExtra("isOrigin", true);
					}
					setResult(RESULT_OK, intent);
					finish();
				}

			}
		});
		final ImageView origin_iv = (ImageView) findViewById(R.id.origin_iv);
		origin_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the original flag and switches the label between plain "原图" and
				// the highlighted label with the size in brackets.
				isOrigin = !isOrigin;
				String parseColor = "#2D9ED6";
				if (isOrigin) {

					origin_des.setTextColor(Color.parseColor(parseColor));
					origin_des.setText("原图" + "(" + picture_Size + ")");
					origin_iv.setImageResource(R.drawable.commonkit_window_icon_yep_pressed);
				} else {
					origin_des.setText("原图");
					origin_des.setTextColor(getResources().getColor(R.color.gray));
					origin_iv.setImageResource(R.drawable.commonkit_window_icon_yep_forbidden);
				}

			}
		});

		final ImageView select_iv = (ImageView) findViewById(R.id.select_icon_iv);
		select_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each tap flips selection, enabling the finish text in blue or disabling it in
				// gray.
				isSelect = !isSelect;
				String parseColor = "#2D9ED6";
				if (isSelect) {
					mission_over.setTextColor(Color.parseColor(parseColor));
					mission_over.setEnabled(true);
					select_iv.setImageResource(R.drawable.commonkit_window_icon_yep_pressed);
				} else {
					mission_over.setEnabled(false);
					mission_over.setTextColor(getResources().getColor(R.color.gray));
					select_iv.setImageResource(R.drawable.commonkit_window_icon_yep_forbidden);
				}

			}
		});
		ImageView back_iv = (ImageView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				 finish();

			}
		});
	}
}
