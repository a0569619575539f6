package wa.android.filepicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import wa.android.common.R;
import wa.android.common.view.WALeadRowAdapter;

/**
 * 文件选择界面：列出一个文件夹的子文件夹和（按大小过滤后的）文件，点文件夹进入，第一行回到上一级；
 * 点文件勾选（多选）或直接选定（单选），菜单“确定”交回所选路径。参数见 FilePicker。
 */
public class FilePickerActivity extends AppCompatActivity {

	private static final int MENU_OK = 1;

	private String notFoundBooks;
	private boolean multi;
	private int maxNum;
	private boolean isGreater;
	private long fileSize;
	private boolean chooseFile;
	private int folderIcon;

	private File current;
	private final List<File> entries = new ArrayList<File>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private TextView pathView;
	private TextView emptyView;
	private EntryAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.filepicker_activity);
		Intent intent = getIntent();
		setTitle(intent.getStringExtra(FilePicker.PARAM_TITLE));
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		notFoundBooks = intent.getStringExtra(FilePicker.PARAM_NOT_FOUND);
		multi = intent.getBooleanExtra(FilePicker.PARAM_MULTI, false);
		maxNum = intent.getIntExtra(FilePicker.PARAM_MAX_NUM, 0);
		isGreater = intent.getBooleanExtra(FilePicker.PARAM_IS_GREATER, false);
		fileSize = intent.getLongExtra(FilePicker.PARAM_FILE_SIZE, 0);
		chooseFile = intent.getBooleanExtra(FilePicker.PARAM_CHOOSE_FILE, true);
		int style = intent.getIntExtra(FilePicker.PARAM_ICON_STYLE, Constant.ICON_STYLE_YELLOW);
		folderIcon = style == Constant.ICON_STYLE_BLUE ? R.drawable.filepicker_folder_blue
				: style == Constant.ICON_STYLE_GREEN ? R.drawable.filepicker_folder_green
						: R.drawable.filepicker_folder_yellow;

		String start = intent.getStringExtra(FilePicker.PARAM_START_PATH);
		current = start == null ? null : new File(start);
		if (current == null || !current.isDirectory()) {
			current = Environment.getExternalStorageDirectory();
		}
		pathView = (TextView) findViewById(R.id.filepicker_path);
		emptyView = (TextView) findViewById(R.id.filepicker_empty);
		ListView list = (ListView) findViewById(R.id.filepicker_list);
		adapter = new EntryAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onEntryClick(position);
			}
		});
		show(current);
	}

	private void onEntryClick(int position) {
		if (adapter.isLeadRow(position)) {
			show(current.getParentFile());
			return;
		}
		File file = adapter.getItemAt(position);
		if (file.isDirectory()) {
			show(file);
		} else if (!multi) {
			selected.clear();
			selected.add(file.getAbsolutePath());
			finishWithResult();
		} else if (selected.contains(file.getAbsolutePath())) {
			selected.remove(file.getAbsolutePath());
			adapter.notifyDataSetChanged();
		} else if (maxNum > 0 && selected.size() >= maxNum) {
			Toast.makeText(this, getString(R.string.filepicker_max, maxNum), Toast.LENGTH_SHORT).show();
		} else {
			selected.add(file.getAbsolutePath());
			adapter.notifyDataSetChanged();
		}
	}

	private void show(File dir) {
		current = dir;
		entries.clear();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory() || (chooseFile && sizeAccepted(file.length()))) {
					entries.add(file);
				}
			}
		}
		// 文件夹在前，同类按名称
		Collections.sort(entries, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.isDirectory() != b.isDirectory()) {
					return a.isDirectory() ? -1 : 1;
				}
				return a.getName().compareToIgnoreCase(b.getName());
			}
		});
		pathView.setText(dir.getAbsolutePath());
		emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	private boolean sizeAccepted(long length) {
		if (fileSize <= 0) {
			return true;
		}
		return isGreater ? length > fileSize : length <= fileSize;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_OK, 0, R.string.filepicker_ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_OK) {
			if (!chooseFile) {
				selected.clear();
				selected.add(current.getAbsolutePath());
			}
			if (selected.isEmpty()) {
				Toast.makeText(this, notFoundBooks, Toast.LENGTH_SHORT).show();
			} else {
				finishWithResult();
			}
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void finishWithResult() {
		Intent result = new Intent();
		result.putStringArrayListExtra(Constant.RESULT_INFO, selected);
		setResult(RESULT_OK, result);
		finish();
	}

	/**
	 * 第 0 行是上一级（已在根目录时没有）
	 */
	private class EntryAdapter extends WALeadRowAdapter<File> {

		EntryAdapter() {
			super(FilePickerActivity.this, R.layout.filepicker_item, entries);
		}

		@Override
		protected boolean hasLeadRow() {
			return current.getParentFile() != null;
		}

		@Override
		protected void bindLeadRow(View view) {
			((ImageView) view.findViewById(R.id.filepicker_icon)).setImageResource(folderIcon);
			((TextView) view.findViewById(R.id.filepicker_name)).setText(R.string.filepicker_up);
			((TextView) view.findViewById(R.id.filepicker_detail)).setText(current.getParentFile().getAbsolutePath());
			view.findViewById(R.id.filepicker_check).setVisibility(View.GONE);
		}

		@Override
		protected void bindItem(View view, File file) {
			ImageView icon = (ImageView) view.findViewById(R.id.filepicker_icon);
			TextView detail = (TextView) view.findViewById(R.id.filepicker_detail);
			CheckBox check = (CheckBox) view.findViewById(R.id.filepicker_check);
			((TextView) view.findViewById(R.id.filepicker_name)).setText(file.getName());
			if (file.isDirectory()) {
				icon.setImageResource(folderIcon);
				detail.setText("");
				check.setVisibility(View.GONE);
			} else {
				icon.setImageResource(R.drawable.common_unknown_icon);
				detail.setText(file.length() / 1024 + "KB");
				check.setVisibility(multi ? View.VISIBLE : View.GONE);
				check.setChecked(selected.contains(file.getAbsolutePath()));
			}
		}
	}
}
