package wa.android.multiImageSelector;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinemex.u8ma.utils.FileUtils;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import wa.android.common.R;
import wa.android.common.view.WALeadRowAdapter;
import wa.android.multiImageSelector.bean.Image;

/**
 * 相册选图：按加入相册的时间倒序列出手机里的图片，点图勾选（单选时直接选定），
 * “预览”在 MultiImagePreviewActivity 中逐张查看已选的图片（可取消勾选、选原图），“完成”交回所选路径。
 * 显示拍照格时第一格打开相机，拍好的照片直接作为所选返回。参数见 MultiImageSelector。
 */
public class MultiImageSelectorActivity extends AppCompatActivity {

	private static final int MENU_DONE = 1;
	private static final int REQUEST_PREVIEW = 1;
	private static final int REQUEST_CAMERA = 2;

	private boolean showCamera;
	private int count;
	private boolean multi;
	private boolean isOriginal;
	private final ArrayList<Image> images = new ArrayList<Image>();
	private ArrayList<Image> selected = new ArrayList<Image>();
	private File cameraFile;
	private ImageAdapter adapter;
	private TextView previewView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mis_activity_selector);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		setTitle(R.string.mis_title);
		Intent intent = getIntent();
		showCamera = intent.getBooleanExtra(MultiImageSelector.EXTRA_SHOW_CAMERA, false);
		count = intent.getIntExtra(MultiImageSelector.EXTRA_SELECT_COUNT, 9);
		multi = intent.getIntExtra(MultiImageSelector.EXTRA_SELECT_MODE,
				MultiImageSelector.MODE_MULTI) == MultiImageSelector.MODE_MULTI;
		loadImages();
		ArrayList<String> origin = intent.getStringArrayListExtra(MultiImageSelector.EXTRA_DEFAULT_SELECTED_LIST);
		if (origin != null) {
			for (String path : origin) {
				selected.add(new Image(path, new File(path).getName(), 0));
			}
		}

		GridView grid = (GridView) findViewById(R.id.mis_grid);
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter.isLeadRow(position)) {
					openCamera();
				} else {
					toggle(adapter.getItemAt(position));
				}
			}
		});
		previewView = (TextView) findViewById(R.id.mis_preview);
		previewView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!selected.isEmpty()) {
					openPreview();
				}
			}
		});
		previewView.setVisibility(multi ? View.VISIBLE : View.GONE);
		findViewById(R.id.mis_empty).setVisibility(images.isEmpty() && !showCamera ? View.VISIBLE : View.GONE);
		updateSelection();
	}

	private void loadImages() {
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
						MediaStore.Images.Media.DATE_ADDED },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).exists()) {
					images.add(new Image(path, cursor.getString(1), cursor.getLong(2)));
				}
			}
		} finally {
			cursor.close();
		}
	}

	private void toggle(Image image) {
		if (!multi) {
			selected.clear();
			selected.add(image);
			finishWithResult();
			return;
		}
		if (selected.contains(image)) {
			selected.remove(image);
		} else if (selected.size() >= count) {
			Toast.makeText(this, getString(R.string.mis_max, count), Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(image);
		}
		updateSelection();
	}

	private void updateSelection() {
		adapter.notifyDataSetChanged();
		previewView.setEnabled(!selected.isEmpty());
		previewView.setText(getString(R.string.mis_preview, selected.size()));
		supportInvalidateOptionsMenu();
	}

	private void openPreview() {
		Intent intent = new Intent(this, MultiImagePreviewActivity.class);
		intent.putExtra("images", new ArrayList<Image>(selected));
		intent.putExtra("resultList", selected);
		intent.putExtra("image", selected.get(0));
		intent.putExtra("count", count);
		intent.putExtra("isOriginal", isOriginal);
		startActivityForResult(intent, REQUEST_PREVIEW);
	}

	private void openCamera() {
		cameraFile = new File(getExternalCacheDir(), "mis_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = FileUtils.getFileUri(this, cameraFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_PREVIEW && data != null) {
			// 预览中取消的勾选和原图开关带回来
			selected = (ArrayList<Image>) data.getSerializableExtra("resultList");
			isOriginal = data.getBooleanExtra("isOriginal", false);
			updateSelection();
		} else if (requestCode == REQUEST_CAMERA && cameraFile != null && cameraFile.exists()) {
			selected.clear();
			selected.add(new Image(cameraFile.getAbsolutePath(), cameraFile.getName(), cameraFile.lastModified()));
			finishWithResult();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_DONE, 0, getString(R.string.mis_done, selected.size(), count))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_DONE) {
			finishWithResult();
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void finishWithResult() {
		ArrayList<String> paths = new ArrayList<String>();
		for (Image image : selected) {
			paths.add(image.path);
		}
		Intent result = new Intent();
		result.putStringArrayListExtra(MultiImageSelector.EXTRA_RESULT, paths);
		result.putExtra(MultiImageSelector.EXTRA_ORIGINAL, isOriginal);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * 显示拍照格时第 0 格打开相机
	 */
	private class ImageAdapter extends WALeadRowAdapter<Image> {

		ImageAdapter() {
			super(MultiImageSelectorActivity.this, R.layout.mis_grid_item, images);
		}

		@Override
		protected boolean hasLeadRow() {
			return showCamera;
		}

		@Override
		protected void bindLeadRow(View view) {
			((ImageView) view.findViewById(R.id.mis_image)).setImageResource(R.drawable.mis_camera);
			view.findViewById(R.id.mis_check).setVisibility(View.GONE);
		}

		@Override
		protected void bindItem(View view, Image image) {
			ImageView check = (ImageView) view.findViewById(R.id.mis_check);
			Picasso.with(MultiImageSelectorActivity.this).load(new File(image.path)).fit().centerCrop()
					.into((ImageView) view.findViewById(R.id.mis_image));
			check.setVisibility(multi ? View.VISIBLE : View.GONE);
			check.setImageResource(selected.contains(image) ? R.drawable.commonkit_window_icon_yep_pressed
					: R.drawable.commonkit_window_icon_yep_forbidden);
		}
	}
}
