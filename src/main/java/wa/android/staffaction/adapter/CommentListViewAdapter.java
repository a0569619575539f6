/*
 * Binds a list of CommentListData to a list view, inflating one row layout per item and reusing
 * rows through a ViewHold stored in the view tag. setListViewData supplies the list, and getCount
 * reports zero until it is called. Only the last row shows the bottom layout, and its height comes
 * from mBottomHeight, which setBottomLayoutHeight changes for rows bound afterwards.
 */
package wa.android.staffaction.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.u8.crm.mk.R;

public class CommentListViewAdapter extends BaseAdapter {
	private List<CommentListData> data;
	private LayoutInflater inflater;
	private Context context;
	private android.view.View.OnLongClickListener listener;
	/**
	 * Assigned straight to LayoutParams.height, so it is a pixel value.
	 */
	private int mBottomHeight = 40;
	
	public CommentListViewAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	/**
	 * A null list is swapped for an empty one, so getCount returns 0 instead of failing. A
	 * non-null list is kept by reference, not copied.
	 */
	public void setListViewData(List<CommentListData> data) {
		this.data = data;
		if(data == null) {
			this.data = new ArrayList<CommentListData>();
		}
	}
	@Override
	public int getCount() {
		if(data == null) {
			return 0;
		}
		
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// Views are looked up once per inflated row and cached in the tag, so a recycled row skips
		// findViewById.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.layout_comment_listitem_crm, null);
			viewHold = new ViewHold();
			viewHold.comment_listitem_layout = convertView.findViewById(R.id.comment_listitem_layout);
			viewHold.userHead = (ImageView)convertView.findViewById(R.id.comment_user_head);
			viewHold.userName = (TextView)convertView.findViewById(R.id.comment_user_name);
			viewHold.userTime = (TextView)convertView.findViewById(R.id.comment_user_time);
			viewHold.textContent = (TextView)convertView.findViewById(R.id.comment_content_text);
			viewHold.layoutBottom = (RelativeLayout)convertView
					.findViewById(R.id.comment_bottom_layout);
			convertView.setTag(viewHold);
		}else {
			viewHold = (ViewHold)convertView.getTag();
		}
		
		viewHold.userName.setText(data.get(position).getUserName());
		viewHold.userTime.setText(data.get(position).getUserTime());
		viewHold.textContent.setText(data.get(position).getTextContent());
		// A new listener is set on every bind so that it captures this row's position and not the
		// one the recycled view last showed. Returning false leaves the long click unconsumed.
		viewHold.comment_listitem_layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Log.v("i", "position:" + position);
				return false;
			}
		});
		
		// Only the last item shows the bottom area. With 5 items, position 4 gets the height and
		// becomes visible.
		if(position == data.size() - 1){	 			
 			android.widget.RelativeLayout.LayoutParams params=(android.widget.RelativeLayout.LayoutParams) viewHold.layoutBottom.getLayoutParams();
 			params.height=mBottomHeight;
 			viewHold.layoutBottom.setLayoutParams(params);
 			viewHold.layoutBottom.setVisibility(View.VISIBLE);
		}
		
		// Hiding the area here is needed because a recycled view that last showed the final row
		// would otherwise keep it visible.
		if(position != data.size() - 1){
			viewHold.layoutBottom.setVisibility(View.GONE);

		}
		return convertView;
	}
	public class ViewHold {
		View comment_listitem_layout;
		ImageView userHead;
		TextView userName;
		TextView userTime;
		TextView textContent;
		RelativeLayout layoutBottom;
	}

	public void setBottomLayoutHeight(int height){
		this.mBottomHeight = height;
	}
}
