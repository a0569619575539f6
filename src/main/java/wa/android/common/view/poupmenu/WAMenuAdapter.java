/*
 * Binds a list of WAMenuItem rows into the popup menu's ListView and turns taps into three
 * callbacks: back (menuItemClickPre), open a row's next level (menuItemClickNext) and final choice
 * (menuItemClickSelected). Each row's look depends on the item's flags, on the adapter-wide
 * hasSecondMenu and isShowMenuIcon switches, and on its position, with row 0 styled as a header.
 * The owner swaps rows with setListViewData and clears isCanClick to block taps while a next level
 * is loading.
 */
package wa.android.common.view.poupmenu;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import wa.android.common.R;

/**
 * listview map
 * 
 */
public class WAMenuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<WAMenuItem> data;
	/**
	 * Gates the row and next-arrow taps; the back button on textPre ignores it.
	 */
	private boolean isCanClick=true;
	private OnMenuItemClickListener itemlistener;
	class OnItemTouchListener implements View.OnTouchListener{

		private View bgView;
		public OnItemTouchListener(View bgView){
			this.bgView=bgView;
		}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			 case MotionEvent.ACTION_DOWN:
				 bgView.setBackgroundColor(Color.BLUE);
				break;
			case MotionEvent.ACTION_UP:
				 bgView.setBackgroundColor(Color.rgb(48, 48, 48));
			default:
				break;
			}
			return true;
		}
		
	}
	private OnItemTouchListener touchListener;
	
	private boolean isShowMenuIcon = false;
	/**
	 * Starts true, so the one- and two-argument constructors render in two-level mode; only the
	 * three-argument constructor can turn it off.
	 */
	private boolean hasSecondMenu=true;
	private Context context;
	
	public WAMenuAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);

	}

	public WAMenuAdapter(Context context, ArrayList<WAMenuItem> data) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.data = data;
	}
	
	public WAMenuAdapter(Context context, ArrayList<WAMenuItem> data,boolean hasSecondMenu) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.hasSecondMenu=hasSecondMenu;
	}
	
	public void isShowMenuIcon(boolean flag){
		this.isShowMenuIcon = flag;
	}

	/**
	 * A null list is stored as an empty one, so getView and getCount see no null after this call;
	 * callers still need notifyDataSetChanged to redraw.
	 */
	public void setListViewData(ArrayList<WAMenuItem> data) {
		this.data = data;
		if (data == null) {
			this.data = new ArrayList<WAMenuItem>();
		}
	}
	

	@Override
	public int getCount() {
		// With the single-argument constructor the list stays null until set, and the adapter then
		// reports no rows.
		if (data == null) {
			return 0;
		} else {
			return data.size();
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold holder;
		// Rows are recycled: a view is inflated once and its children cached in a ViewHold tag, so
		// the branches below reset each visibility and listener a recycled row may still carry.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_menuitem, null);
			holder = new ViewHold();
			holder.textPreLayout=convertView.findViewById(R.id.button_menu_pre_layout);
			holder.textPre = (TextView) convertView.findViewById(R.id.button_menu_pre);
			holder.menu_icon=(ImageView) convertView.findViewById(R.id.menu_icon);
			holder.textConent = (TextView) convertView.findViewById(R.id.menu_content_text);
			holder.textNextLayout=convertView.findViewById(R.id.button_menu_next_layout);
			holder.textNext = (TextView) convertView.findViewById(R.id.button_menu_next);
			holder.textBottom=(TextView) convertView.findViewById(R.id.menu_content_bottom);
			holder.progressBar=(ProgressBar) convertView.findViewById(R.id.button_menu_next_progress);
			holder.menu_content_layout=(LinearLayout) convertView.findViewById(R.id.menu_content_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHold) convertView.getTag();
		}
		
		// Reset first because a recycled row may still show the spinner of an earlier waiting
		// item.
		holder.progressBar.setVisibility(View.GONE);
		holder.textPre.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (itemlistener!=null) {
					itemlistener.menuItemClickPre();
				}
			}
		});
		
		holder.textConent.setText(data.get(position).getMenuTitle());
		
			// Header row when there is no second level. Its content area gets no click listener,
			// and the icon becomes INVISIBLE or GONE. A null title throws here.
			if (!hasSecondMenu&&"操作".equals(data.get(position).getMenuTitle().trim())) {
					holder.textBottom.setBackgroundColor(Color.rgb(113, 183, 227));
					if (data.get(position).isHavePre()) {
						holder.textPreLayout.setVisibility(View.VISIBLE);
						holder.textNext.setVisibility(View.GONE);
						holder.textPre.setVisibility(View.VISIBLE);
					}else if (!data.get(position).isHavePre()) {
						holder.textNext.setVisibility(View.GONE);
						holder.textPre.setVisibility(View.GONE);
					}
				// INVISIBLE keeps the icon's space when other rows show icons, so the header title
				// lines up with theirs.
				holder.menu_icon.setVisibility(isShowMenuIcon?View.INVISIBLE:View.GONE);
				// Cleared because a recycled view may hold a listener set for an ordinary row.
				holder.menu_content_layout.setOnClickListener(null);
			
			}else {
				if (hasSecondMenu) {
					holder.textPreLayout.setVisibility(View.VISIBLE);
					// INVISIBLE rather than GONE keeps the back button's width, so titles stay
					// aligned in every row of a two-level menu.
					holder.textPre.setVisibility(View.INVISIBLE);
					// Row 0 is treated as the header: blue divider, no next arrow, and a back
					// button only when its item has isHavePre.
					if (position == 0) {
						holder.textBottom.setBackgroundColor(Color.rgb(113, 183, 227));
						if (data.get(position).isHavePre()) {
							holder.textNext.setVisibility(View.GONE);
							holder.textPre.setVisibility(View.VISIBLE);
						}else if (!data.get(position).isHavePre()) {
							holder.textNext.setVisibility(View.GONE);
							holder.textPre.setVisibility(View.GONE);
						}
					} else {
						holder.textBottom.setBackgroundColor(Color.rgb(0, 0, 0));
							if (data.get(position).isHaveLast()) {
								holder.textNext.setVisibility(View.VISIBLE);
							}else if (!data.get(position).isHaveLast()) {
								holder.textNext.setVisibility(View.GONE);
							}
							// A waiting item swaps its arrow for the progress bar; once waiting
							// clears, the arrow returns only if isHaveLast is set.
							if (data.get(position).isWaiting()) {
								holder.textNext.setVisibility(View.GONE);
								holder.progressBar.setVisibility(View.VISIBLE);
							}else if (!data.get(position).isWaiting()) {
								if (data.get(position).isHaveLast()) {
									holder.textNext.setVisibility(View.VISIBLE);
								}
								if (!data.get(position).isHaveLast()) {
									holder.textNext.setVisibility(View.GONE);
								}
								holder.progressBar.setVisibility(View.GONE);
							}
					}
				}else {
					holder.textPreLayout.setVisibility(View.GONE);
					holder.textNext.setVisibility(View.GONE);
					holder.textBottom.setBackgroundColor(Color.rgb(0, 0, 0));
				}
				if (isShowMenuIcon) {
					holder.menu_icon.setVisibility(View.VISIBLE);
					holder.menu_icon.setImageResource(data.get(position).getIconResId());
				} else {
					holder.menu_icon.setVisibility(View.GONE);
				}
				// Only a visible arrow gets a fresh listener; it fires menuItemClickNext only for
				// non-header rows whose item has a next level, and only while clicks are allowed.
				if (holder.textNext.getVisibility()==View.VISIBLE) {
					holder.textNext.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (isCanClick) {								
								if (itemlistener!=null&&position!=0&&data.get(position).isHaveLast()) {
									itemlistener.menuItemClickNext(position);
								}
							}
						}
					});
				}

				   // Routing example with hasSecondMenu true and rows [header, A with isHaveLast
				   // true, B with isHaveLast false]: tapping A calls menuItemClickNext(1), B calls
				   // menuItemClickSelected(2), the header does nothing. With hasSecondMenu false,
				   // row 0 is selected only when its title is not the header literal, since header
				   // rows take the other branch.
				   holder.menu_content_layout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (isCanClick) {
								if (itemlistener!=null) {
									if (position==0) {
										if (!hasSecondMenu) {											
											itemlistener.menuItemClickSelected(position);
										}
									}else {
										if (data.get(position).isHaveLast()) {
											itemlistener.menuItemClickNext(position);
										}else {
											itemlistener.menuItemClickSelected(position);
										} 
									}
								}
							}
						}
					});
			}
		
		// The divider under the last row is hidden.
		if (position == data.size()-1) {
			holder.textBottom.setVisibility(View.GONE);
		}else {
			holder.textBottom.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	public void setIsCanClick(boolean isCanClick){
		this.isCanClick=isCanClick;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.itemlistener = listener;
	}
	public class ViewHold {
		TextView textPre;
		TextView textConent;
		TextView textBottom;
		TextView textNext;
		View textPreLayout;
		View textNextLayout;
		ImageView menu_icon;
		ProgressBar progressBar;
		LinearLayout menu_content_layout;
	}
	
	/**
	 * Positions passed back index the list currently bound to the adapter.
	 */
	public interface OnMenuItemClickListener {
		public void menuItemClickPre();

		public void menuItemClickNext(int pos);
		
		public void menuItemClickSelected(int pos);
	}

}
