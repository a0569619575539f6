/*
 * Draws CommentListData rows from a list it shares with its owner, reusing row views through a
 * ViewHold kept in each view's tag. Each row shows name, time and text, and only the last row
 * shows a bottom spacer whose height comes from setBottomLayoutHeight.
 */
package wa.android.common.comment;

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

import wa.android.common.R;

public class CommentListViewAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<CommentListData> data;
	private View.OnLongClickListener listener;
	/**
	 * Spacer height in pixels; 40 until the activity's pre-draw listener passes the send bar's
	 * measured height.
	 */
	private int mBottomHeight=40;

	public CommentListViewAdapter(Context context){
		this.context=context;
		this.inflater=LayoutInflater.from(context);
	}
	/**
	 * Keeps the caller's list itself, so changes the caller makes appear after
	 * notifyDataSetChanged; null becomes an empty list.
	 */
	public void setListViewData(List<CommentListData> data){
		this.data=data;
		if(data==null){
			this.data=new ArrayList<CommentListData> ();
		}
	}
	@Override
	public int getCount() {
		if(data==null)
			return 0;
		else
			return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHold holder=null;
		View conertView=null;
		// A new row view is inflated and its children looked up once; a recycled view supplies
		// them from its tag.
		if(view==null){
			conertView=inflater.inflate(R.layout.layout_comment_listitem_frame, null);
			holder=new ViewHold();
			holder.comment_listitem_layout=conertView.findViewById(R.id.comment_listitem_layout);
			holder.userHead=(ImageView)conertView.findViewById(R.id.comment_user_head);
			holder.userName=(TextView)conertView.findViewById(R.id.comment_user_name);
			holder.userTime=(TextView)conertView.findViewById(R.id.comment_user_time);
			holder.textContent=(TextView)conertView.findViewById(R.id.comment_content_text);
			holder.layoutBottom=(RelativeLayout)conertView.findViewById(R.id.comment_bottom_layout);
			conertView.setTag(holder);
		}else{
			conertView=view;
			holder=(ViewHold)conertView.getTag();
		}
		holder.userName.setText(data.get(position).getUserName());
		holder.userTime.setText(data.get(position).getUserTime());
		holder.textContent.setText(data.get(position).getTextContent());
		
		// Only logs the position and returns false, so this listener does not consume the long
		// press.
		holder.comment_listitem_layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Log.v("i", "position:" + position);
				return false;
			}
		});
		// only the last row shows the bottom spacer, sized to the send bar
		if(position==data.size()-1){
			RelativeLayout.LayoutParams layoutpar=(RelativeLayout.LayoutParams)holder.layoutBottom.getLayoutParams();
			layoutpar.height=mBottomHeight;
			holder.layoutBottom.setLayoutParams(layoutpar);
			holder.layoutBottom.setVisibility(View.VISIBLE);
		}
		// A recycled view may still show a spacer from an earlier last row, so every other row
		// hides it; with 3 rows only position 2 shows it.
		if(position!=data.size()-1){
			holder.layoutBottom.setVisibility(View.GONE);
		}
		return conertView;
	}
	
	public class ViewHold{
		View comment_listitem_layout;
		ImageView userHead;
		TextView userName;
		TextView userTime;
		TextView textContent;
		RelativeLayout layoutBottom;
	}
	
	public void setBottomLayoutHeight(int height){
		this.mBottomHeight=height;
	}

}
