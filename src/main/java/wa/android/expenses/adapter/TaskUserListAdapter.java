package wa.android.expenses.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import nc.vo.wa.component.taskcenter.UserVO;

/**
 * The users that an approval task may be handed to or shared with: one name a row, the row id
 * being the index into the list.
 */
public class TaskUserListAdapter extends BaseAdapter {

	private Context context;
	private List<UserVO> users;

	public TaskUserListAdapter(Context context, List<UserVO> users, int actionFlag) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		((TextView) convertView).setText(users.get(position).getPsnname());
		return convertView;
	}
}
