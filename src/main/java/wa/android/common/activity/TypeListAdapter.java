/*
 * List adapter that shows the typeName of each TypeVO in an item_type row and tags the row view
 * with its TypeVO. The count is zero until setDate supplies a list; getItem always returns null
 * and getItemId always returns 0, so the TypeVO is reachable only through the row's tag.
 */
package wa.android.common.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import nc.vo.wa.component.common.TypeVO;

import wa.android.common.R;

public class TypeListAdapter extends BaseAdapter
{
	private Activity activity;
	private ArrayList<TypeVO> currentData;

	public TypeListAdapter(final Activity activity){
		this.activity = activity;
	}

	public void setDate(ArrayList<TypeVO> data)
	{
		this.currentData = data;
		// Replacing the list and notifying redraws the rows with the new data.
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return currentData == null ? 0 : currentData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent)
	{
		// A new row is inflated on every call; convertView is not reused.
		View aView = View.inflate(activity,	R.layout.item_type, null);
		TextView nameView = (TextView) aView.findViewById(R.id.tv_type_name);
		nameView.setText(currentData.get(position).typeName);
		aView.setTag(currentData.get(position));
		return aView;
	}

}
