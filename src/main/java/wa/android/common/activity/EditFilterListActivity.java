package wa.android.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import nc.vo.wa.component.common.FilterItemVO;

import wa.android.common.R;
import wa.android.uiframework.MAActionBar;

/**
 * 编辑过滤条件：点中显示的条件将其隐藏，点中隐藏的条件将其显示；确定后两组条件以结果码66交回过滤界面
 */
public class EditFilterListActivity extends WABaseActivity {
	/**
	 * 交回ListFilterActivity的结果码
	 */
	public static final int RESULT_EDITFILTER = 66;

	private ArrayList<FilterItemVO.ItemsBean> showList;
	private ArrayList<FilterItemVO.ItemsBean> noShowList;
	private FilterListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_filter_list);
		showList = (ArrayList<FilterItemVO.ItemsBean>) getIntent().getSerializableExtra("showList");
		noShowList = (ArrayList<FilterItemVO.ItemsBean>) getIntent().getSerializableExtra("noShowList");
		initActionBar();

		ListView listView = (ListView) findViewById(R.id.lv_filter_edit);
		adapter = new FilterListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = adapter.getItem(position);
				if (!(item instanceof FilterItemVO.ItemsBean)) {
					return;
				}
				FilterItemVO.ItemsBean bean = (FilterItemVO.ItemsBean) item;
				if (showList.remove(bean)) {
					bean.setBshow("0");
					bean.contentType = 3;
					noShowList.add(bean);
				} else if (noShowList.remove(bean)) {
					bean.setBshow("1");
					bean.contentType = 1;
					showList.add(bean);
				}
				adapter.notifyDataSetChanged();
			}
		});

		Button btnSave = (Button) findViewById(R.id.btn_filter_edit_save);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("showList", showList);
				intent.putExtra("noShowList", noShowList);
				setResult(RESULT_EDITFILTER, intent);
				finish();
			}
		});
	}

	@Override
	protected void initActionBar() {
		actionBar = MAActionBar.attach(this);
		actionBar.setTitle("编辑过滤条件");
		actionBar.showUpButton(true);
	}

	/**
	 * 两组：组标题，然后是该组的条件
	 */
	private class FilterListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return showList.size() + noShowList.size() + 2;
		}

		@Override
		public Object getItem(int position) {
			if (position == 0) {
				return getString(R.string.filter_edit_shown);
			}
			position--;
			if (position < showList.size()) {
				return showList.get(position);
			}
			position -= showList.size();
			if (position == 0) {
				return getString(R.string.filter_edit_hidden);
			}
			return noShowList.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Object item = getItem(position);
			boolean isGroup = item instanceof String;
			TextView textView = (TextView) getLayoutInflater().inflate(isGroup ? R.layout.item_filter_edit_group : R.layout.item_filter_edit, parent, false);
			textView.setText(isGroup ? (String) item : ((FilterItemVO.ItemsBean) item).getName());
			return textView;
		}
	}
}
