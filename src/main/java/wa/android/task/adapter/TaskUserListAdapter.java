package wa.android.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.List;

import nc.vo.wa.component.taskcenter.UserVO;

/**
 * The people a task action can go to, by name; a person in the selection list shows checked. Item
 * ids are the positions in the list, which the picker uses as indexes.
 */
public class TaskUserListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<UserVO> list;
	private List<UserVO> selectList;

	public TaskUserListAdapter(Context context, List<UserVO> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public void setSelectList(List<UserVO> selectList) {
		this.selectList = selectList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
				: inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false));
		UserVO user = list.get(position);
		view.setText(user.getPsnname());
		view.setChecked(selectList != null && selectList.contains(user));
		return view;
	}
}
