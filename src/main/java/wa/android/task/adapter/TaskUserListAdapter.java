package wa.android.task.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import java.util.List;

import nc.vo.wa.component.taskcenter.UserVO;

/**
 * The people a task action can go to, by name, as the expense part's TaskUserListAdapter lists them;
 * here a person in the selection list shows checked.
 */
public class TaskUserListAdapter extends wa.android.expenses.adapter.TaskUserListAdapter {
	private LayoutInflater inflater;
	private List<UserVO> selectList;

	public TaskUserListAdapter(Context context, List<UserVO> list) {
		super(context, list, 0);
		this.inflater = LayoutInflater.from(context);
	}

	public void setSelectList(List<UserVO> selectList) {
		this.selectList = selectList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
		CheckedTextView view = (CheckedTextView) super.getView(position, convertView, parent);
		view.setChecked(selectList != null && selectList.contains(getItem(position)));
		return view;
	}
}
