/*
 * Binds the activity's comment list to rows that show name, time and text. The list is held by
 * reference, so the activity changes it and then calls notifyDataSetChanged to refresh the rows.
 * Rows are reused through a ViewHold stored in each view's tag. Only the last row shows a bottom
 * spacer, whose height the activity keeps equal to its send bar's measured height.
 */
package wa.android.moblieservicestaffaction.activity;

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

import galnovex.u8.ma.mobileservice.R;

public class CommentListViewAdapter extends BaseAdapter {
	private List<CommentListData> data;
	private LayoutInflater inflater;
	private Context context;
	private android.view.View.OnLongClickListener listener;
	/**
	 * Spacer height in pixels. It stays 40 until setBottomLayoutHeight supplies the measured
	 * send-bar height.
	 */
	private int mBottomHeight = 40;

	public CommentListViewAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/*
	 * 初始化数据
	 */
	public void setListViewData(List<CommentListData> data) {
		// Keeps the caller's own list. A null argument is replaced by a new empty list that the
		// caller cannot reach.
		this.data = data;
		if (data == null) {
			this.data = new ArrayList<CommentListData>();
		}
	}

	public int getCount() {
		if (data == null) {
			return 0;
		} else
			return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// The row position doubles as the id.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHold hold;
		if (convertView == null) {
			// Inflated without a parent. The holder caches the child views in the tag, so recycled
			// rows skip findViewById.
			convertView = inflater.inflate(
					R.layout.layout_comment_listitem_ms, null);
			hold = new ViewHold();
			hold.comment_listitem_layout = convertView
					.findViewById(R.id.comment_listitem_layout);
			hold.userHead = (ImageView) convertView
					.findViewById(R.id.comment_user_head); // 头像
			hold.userName = (TextView) convertView
					.findViewById(R.id.comment_user_name); // 姓名
			hold.userTime = (TextView) convertView
					.findViewById(R.id.comment_user_time); // 时间
			hold.textContent = (TextView) convertView
					.findViewById(R.id.comment_content_text); // 评论内容
			hold.layoutBottom = (RelativeLayout) convertView
					.findViewById(R.id.comment_bottom_layout); // 底部填补余白
			convertView.setTag(hold);
		} else {
			hold = (ViewHold) convertView.getTag();
		}

		hold.userName.setText(data.get(position).getUserName());
		hold.userTime.setText(data.get(position).getUserTime());
		hold.textContent.setText(data.get(position).getTextContent());

		// A new listener is attached on every bind; it only logs the position and returns false,
		// so the long click is not reported as handled.
		hold.comment_listitem_layout
				.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						Log.v("i", "position:" + position);
						return false;
					}
				});

		/*
		 * 底部填充余白部分
		 */
		if (position == data.size() - 1) {

			// The last row gets the spacer at mBottomHeight and every other row hides it, since a
			// recycled view may still have a visible spacer. With 5 comments, position 4 shows it
			// and positions 0 to 3 hide it.
			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) hold.layoutBottom
					.getLayoutParams();
			p.height = mBottomHeight;
			hold.layoutBottom.setLayoutParams(p);
			hold.layoutBottom.setVisibility(View.VISIBLE);
		}
		if (position != data.size() - 1) {
			hold.layoutBottom.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setBottomLayoutHeight(int height) {
		mBottomHeight = height;
	}

	public class ViewHold {
		View comment_listitem_layout;
		ImageView userHead; // 头像
		TextView userName; // 姓名
		TextView userTime; // 时间
		TextView textContent; // 评论内容
		RelativeLayout layoutBottom;
	}
}
