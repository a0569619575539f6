/*
 * Adapts groups of file paths into an expandable list, with three modes chosen by type_id: 1 lays
 * each group's images out as rows of four thumbnails, 2 shows one installed app per row looked up
 * by package name, and 3 shows one file per row with its name, size and modification time. The
 * adapter keeps no selection of its own. The chosen paths or package names live on the send
 * button's tag, and the running size total lives on the size text's tag. onClick reads both,
 * changes them and writes them back, and getChildView reads the list to redraw check marks. A
 * scroll listener keeps a floating header showing the expanded group's name at the top of the
 * list, and shifts it upward as the next group's header arrives.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.FilesActivity;
import com.galnovex.u8.ece.utu.base.utlis.AsyncBitmapLoader;
import com.galnovex.u8.ece.utu.base.utlis.FileTools;
import com.galnovex.u8.ece.utu.common.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 扩展列表（适配器类），获取绑定需要的数据，并创建列表项布局。用于文件列表
 *
 */
public class ImageExpandableListAdapter extends BaseExpandableListAdapter
		implements View.OnClickListener, AbsListView.OnScrollListener {

	/* 组列表数据 */
	private Set<String> group_list = new HashSet<String>();
	/* 子列表数据 */
	private HashMap<String, List<String>> child_group_list;
	/**
	 * Selected paths or package names. This is refreshed from send_files_btn's tag in getChildView
	 * and onClick, and stays null until that tag is first read or onClick creates an empty list.
	 */
	ArrayList<String> list_file_save;
	/* 功能类型 ，1：图片；2：应用；3：任意文件 */
	private int type_id = 1;

	FileTools fileTools;
	private Context context;

	/**
	 * getChildView treats a null return from loadDrawable as not yet available and shows a
	 * placeholder until the callback delivers the image for the same path.
	 */
	private AsyncBitmapLoader asyncImageLoader;
	private Activity activity;

	private Button send_files_btn;
	private TextView size_txt;
	/* 扩展列表控件 */
	private ExpandableListView expandableListView;

	/**
	 * Height in pixels of the last group header measured at the top of the list. It is zero until
	 * onScroll measures one, and onScroll stops early while it is zero.
	 */
	private int indicatorGroupHeight;
	/**
	 * Used only in type 1: one String[rows][4] per group, added in child_group_list.keySet()
	 * order, with unused trailing cells left null.
	 */
	private List<String[][]> list_imagearry = new ArrayList<String[][]>();

	/**
	 * Group named by the floating header. A value of -1 means none yet, and onScroll then skips
	 * moving the header.
	 */
	private int the_group_expand_position = -1;
	/**
	 * Holds the currently expanded group positions, each mapped to itself, so expanding a group
	 * twice counts once; count_expand mirrors its size.
	 */
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();
	private int count_expand = 0;

	private LinearLayout view_flotage = null;
	private TextView group_content = null;

	public ImageExpandableListAdapter(ExpandableListView expandableListView, int type_id, Context context,
			Set<String> group_list, HashMap<String, List<String>> child_group_list) {
		this.context = context;
		this.group_list = group_list;
		this.child_group_list = child_group_list;
		asyncImageLoader = new AsyncBitmapLoader();
		this.type_id = type_id;
		// The context must be an Activity because the send button, size text and header are looked
		// up in its layout; type 1 rows further cast it to FilesActivity.
		this.activity = (Activity) context;

		this.expandableListView = expandableListView;

		// onClick parses size_txt's tag with Double.parseDouble, so the activity must give it a
		// numeric tag before the first click.
		send_files_btn = (Button) activity.findViewById(R.id.send_file_btn);
		size_txt = (TextView) activity.findViewById(R.id.selected_file_size);

		fileTools = new FileTools(activity);

		String[][] imagearry1;
		if (type_id == 1) {
			Set<String> set = child_group_list.keySet();
			for (String group1 : set) {
				List<String> list_child = child_group_list.get(group1);
				// Rows needed at four images per row, rounded up. For example, 9 images give 9/4 =
				// 2 plus 1 for the remainder, so 3 rows, while 8 images give exactly 2.
				int len = list_child.size() % 4 > 0 ? list_child.size() / 4 + 1 : list_child.size() / 4;
				imagearry1 = new String[len][4];
				for (int i = 0; i < len; i++) {
					for (int j = 0; j <= 3; j++) {
						// k is the flat index of cell (i, j). With 9 images, the last row holds
						// index 8 at j = 0 and leaves j = 1 to 3 null.
						int k = i * 4 + j;
						if (k <= list_child.size() - 1) {
							Log.d(i + "   !!!" + k + "           " + group1 + "!!!!   " + j, "   " + list_child.get(k));
							imagearry1[i][j] = list_child.get(k);
						}
					}
				}
				list_imagearry.add(imagearry1);
			}
			// 设置滚动监听
			setscrollBar();
		}

		else {
			// Any other type_id installs no expand, collapse or scroll listeners, so the floating
			// header is never wired.
			if (type_id == 2 || type_id == 3) {
				// 设置滚动监听
				setscrollBar();
			}
		}

	}

	/**
	 * Must run before any scroll event, because onScroll uses view_flotage and group_content,
	 * which are looked up here.
	 */
	public void setscrollBar() {

		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {

				the_group_expand_position = groupPosition;

				ids.put(groupPosition, groupPosition);
				count_expand = ids.size();

			}
		});
		expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {

				ids.remove(groupPosition);
				// After a collapse, the list is moved so that the collapsed group's header is the
				// one shown.
				expandableListView.setSelectedGroup(groupPosition);
				count_expand = ids.size();

			}
		});

		view_flotage = (LinearLayout) activity.findViewById(R.id.topGroup);

		// Tapping the floating header hides it, collapses the group it names, and scrolls back to
		// that group's real header.
		view_flotage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				view_flotage.setVisibility(View.GONE);
				expandableListView.collapseGroup(the_group_expand_position);
				expandableListView.setSelectedGroup(the_group_expand_position);

			}
		});

		group_content = (TextView) activity.findViewById(R.id.content_001);
		/* 为设置滚动监听 */
		expandableListView.setOnScrollListener(this);

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// At the very top, the real first header is on screen, so the floating copy is hidden.
		if (firstVisibleItem == 0) {
			view_flotage.setVisibility(View.GONE);
		}
		// The row under the list's top-left corner is converted from a flat position into a
		// group/child pair to find which group owns the top of the list.
		int pos = view.pointToPosition(0, 0);
		int groupPos = 0;
		if (pos != AdapterView.INVALID_POSITION) {
			long pos1 = expandableListView.getExpandableListPosition(pos);
			int childPos = ExpandableListView.getPackedPositionChild(pos1);
			groupPos = ExpandableListView.getPackedPositionGroup(pos1);

			// A child value of -1 means the top row is a group header, so its height becomes the
			// header height used for the push offset.
			if (childPos == AdapterView.INVALID_POSITION) {
				View groupView = expandableListView.getChildAt(pos - expandableListView.getFirstVisiblePosition());
				indicatorGroupHeight = groupView.getHeight();
			}
			if (indicatorGroupHeight == 0)
				return;

			if (count_expand > 0) {
				the_group_expand_position = groupPos;
				// The name comes from group_list.toArray() by position, the same lookup getGroup
				// and getGroupView use.
				group_content.setText(group_list.toArray()[the_group_expand_position].toString());
				if (the_group_expand_position == groupPos
						&& expandableListView.isGroupExpanded(groupPos)) {
					view_flotage.setVisibility(View.VISIBLE);
				} else {
					view_flotage.setVisibility(View.GONE);
				}

			}
			if (count_expand == 0) {
				view_flotage.setVisibility(View.GONE);
			}
		}

		if (the_group_expand_position == -1) {
			return;
		}

		// Example: with a 60 px header and the next group's header top at 40 px, topMargin becomes
		// -20, sliding the floating header up. When no other group lies below it, height is 60 and
		// the margin is 0.
		int height = getHeight();

		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view_flotage.getLayoutParams();
		layoutParams.topMargin = -(indicatorGroupHeight - height);
		view_flotage.setLayoutParams(layoutParams);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * Looks at the row just under the floating header's bottom edge. If that row belongs to
	 * another group, it returns that row's top in pixels; otherwise it returns the full header
	 * height.
	 */
	private int getHeight() {
		int groupReturnHeight = indicatorGroupHeight;
		int pos = expandableListView.pointToPosition(0, indicatorGroupHeight);
		long expandablePos;
		int groupPos;
		int groupBottom;
		if (pos != AdapterView.INVALID_POSITION) {
			expandablePos = expandableListView.getExpandableListPosition(pos);
			groupPos = ExpandableListView.getPackedPositionGroup(expandablePos);

			if (groupPos != the_group_expand_position) {
				View view = expandableListView.getChildAt(pos - expandableListView.getFirstVisiblePosition());
				groupBottom = view.getTop();
				groupReturnHeight = groupBottom;
			}
		}
		return groupReturnHeight;
	}

	@Override
	public int getGroupCount() {
		return group_list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// For type 1 this counts rows of four images, not images.
		if (type_id == 1) {
			return list_imagearry.get(groupPosition).length;
		} else {
			return child_group_list.get(group_list.toArray()[groupPosition]).size();
		}

	}

	@Override
	public Object getGroup(int groupPosition) {
		return group_list.toArray()[groupPosition];
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (type_id == 1) {
			// A type 1 child is a whole String[4] row, which getChildView casts back.
			return list_imagearry.get(groupPosition)[childPosition];
		} else {
			return child_group_list.get(group_list.toArray()[groupPosition]).get(childPosition);
		}

	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * A child's id is its index within its group, so the same ids repeat in every group.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Builds a full-width text row 64 px high, with 15 px left padding and black 16 sp text.
	 */
	TextView getTextView() {
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 64);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		// 垂直居中
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setPadding(15, 0, 0, 0);
		textView.setTextSize(16);
		textView.setTextColor(Color.BLACK);
		return textView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = convertView;
		FileGroupView vh;

		// Group rows reuse convertView through the FileGroupView holder kept in the view's tag.
		if (view == null) {
			vh = new FileGroupView();
			view = LayoutInflater.from(this.context).inflate(R.layout.file_group_item, null);

			vh.img_View = (ImageView) view.findViewById(R.id.img_file_group);
			vh.tv_Name = (TextView) view.findViewById(R.id.tv_file_group);
			view.setTag(vh);
		} else {
			vh = (FileGroupView) view.getTag();
		}

		// The icon's selected state follows whether the group is expanded.
		vh.img_View.setSelected(isExpanded);
		vh.tv_Name.setText(group_list.toArray()[groupPosition].toString());

		return view;

	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		View view = convertView;
		// Type 1 rows are rebuilt on every call and ignore convertView; ll is also the root the
		// image callback searches.
		final LinearLayout ll = new LinearLayout(this.context);
		ll.setOrientation(LinearLayout.HORIZONTAL);

		if (type_id == 1) {

			String[] str = (String[]) getChild(groupPosition, childPosition);

			DisplayMetrics outMetrics = new DisplayMetrics();

			FilesActivity fileActivity = (FilesActivity) context;
			fileActivity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float density = context.getResources().getDisplayMetrics().density;
			// 6 dp converted to pixels with rounding; at density 2.0 this is 12 px.
			final int pxmargibox = (int) (6 * density + 0.5f);
			// 每行四张图片，两侧各留 3dp 边距
			int left = (int) ((dm.widthPixels - (3 * density + 0.5f) * 2) / 4);

			for (int i = 0; i < 4; i++) {
				if (str[i] != null) {
					RelativeLayout rl = new RelativeLayout(context);
					rl.setLayoutParams(new ViewGroup.LayoutParams(left, left));
					rl.setPadding(pxmargibox, pxmargibox, 0, pxmargibox);
					// The checkbox is disabled, so it only displays state, and it stays hidden
					// until selected. Its tag equals type_id so onClick can find it inside the
					// cell with findViewWithTag.
					CheckBox cb = new CheckBox(context);
					cb.setEnabled(false);
					cb.setChecked(false);
					cb.setVisibility(View.GONE);
					cb.setButtonDrawable(android.R.drawable.checkbox_on_background);
					cb.setTag(type_id);
					// A cell shows its check mark when its path is in list_file_save, the list
					// this adapter last read from the send button's tag.
					if (list_file_save != null) {
						for (String tpstr : list_file_save) {
							android.util.Log.d(tpstr, str[i]);
							if (str[i].equals(tpstr)) {
								android.util.Log.d(getChild(groupPosition, childPosition).toString(), tpstr);
								cb.setChecked(true);
								cb.setVisibility(View.VISIBLE);
								cb.setButtonDrawable(android.R.drawable.checkbox_on_background);
								break;
							}
						}
					}

					ImageView iv = new ImageView(context);
					iv.setLayoutParams(new ViewGroup.LayoutParams(left, left));
					// Tagging the image with its path tells onClick which file was tapped, and
					// lets the loader callback find this view inside ll.
					iv.setTag(str[i]);
					iv.setOnClickListener(this);
					Drawable cachedImage = asyncImageLoader.loadDrawable(str[i], new AsyncBitmapLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							ImageView imageViewByTag = (ImageView) ll.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});

					if (cachedImage == null) {
						iv.setImageResource(R.drawable.ic_launcher);
					} else {
						iv.setImageDrawable(cachedImage);
					}

					rl.addView(iv);
					rl.addView(cb);
					ll.addView(rl);
				}
			}

			return ll;

		}
		{
			// Types 2 and 3 share one inflated row layout, reused through the FileChildGroupItem
			// holder.
			FileChildGroupItem vh;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			if (view == null) {
				view = this.activity.getLayoutInflater().inflate(R.layout.grid_image_item, null);

				vh = new FileChildGroupItem();
				vh.imv = (ImageView) view.findViewById(R.id.image_checkfile_view);
				/* 图片,应用...名称 */

				vh.tv = (TextView) view.findViewById(R.id.grid_tv_imagees);
				/* 图片,应用...大小 */
				vh.tvSize = (TextView) view.findViewById(R.id.grid_tv_size_imagees);
				/* 图片,应用...时间 */
				vh.tvTime = (TextView) view.findViewById(R.id.grid_tv_time_imagees);
				vh.cbBox = (CheckBox) view.findViewById(R.id.checkBox_file);
				// Tagging the icon with type_id marks the row, so onClick's
				// findViewWithTag(type_id) test accepts it.
				vh.imv.setTag(type_id);

				view.setTag(vh);
			} else {
				vh = (FileChildGroupItem) view.getTag();
			}

			// The check mark is cleared first because a recycled row may still show another item's
			// state; it is restored below only if the item is in the selection.
			vh.cbBox.setEnabled(false);
			vh.cbBox.setButtonDrawable(android.R.drawable.checkbox_off_background);
			vh.cbBox.setChecked(false);
			if (send_files_btn.getTag() != null)
				list_file_save = (ArrayList<String>) send_files_btn.getTag();

			if (type_id == 2) {
				PackageManager pm = this.activity.getPackageManager();
				ApplicationInfo packageinfo = null;
				try {
					// For type 2 the child string is a package name. An unknown package yields a
					// blanked row with no click listener, so it cannot be selected.
					packageinfo = pm.getApplicationInfo(getChild(groupPosition, childPosition).toString(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					vh.imv.setImageDrawable(null);
					vh.tv.setText("");
					vh.tvSize.setText("");
					vh.tvTime.setText("");
					view.setOnClickListener(null);
					return view;
				}

				vh.imv.setImageDrawable(fileTools.getAppIcon(packageinfo.packageName));
				vh.tv.setText(fileTools.getAppName(packageinfo.packageName));
				// The package name kept in the name text's tag is what onClick adds to or removes
				// from the selection.
				vh.tv.setTag(packageinfo.packageName);
				vh.tvSize.setText(fileTools.getFileSizes(fileTools.getAppPublicSourceDir(packageinfo.packageName)));

				new File(packageinfo.sourceDir);
				vh.tvTime.setText(sdf.format(new Date(fileTools.getAppPublicSourceDir(packageinfo.packageName).lastModified())));

				if (list_file_save != null) {
					for (String tpstr : list_file_save) {
						if (packageinfo.packageName.equals(tpstr)) {
							vh.cbBox.setChecked(true);
							vh.cbBox.setButtonDrawable(android.R.drawable.checkbox_on_background);
							break;
						}
					}
				}
			}

			else if (type_id == 3) {
				File file = new File(getChild(groupPosition, childPosition).toString());
				if (file.exists() && !file.isDirectory()) {
					vh.imv.setImageResource(R.drawable.default_map);
					// Names over 22 characters are shortened to the first 9, "..." and the last 8,
					// so a 30-character name is shown as 20 characters.
					if (file.getName().length() > 22)
						vh.tv.setText(file.getName().substring(0, 9) + "..."
								+ file.getName().substring(file.getName().length() - 8, file.getName().length()));
					else
						vh.tv.setText(file.getName());
					// The full path kept in the tag is what onClick stores in the selection.
					vh.tv.setTag(getChild(groupPosition, childPosition).toString());
					vh.tvSize.setText(fileTools.getFileSizes(file));
					vh.tvTime.setText(sdf.format(new Date(file.lastModified())));
				}

				if (list_file_save != null) {
					for (String tpstr : list_file_save) {
						if (file.getPath().equals(tpstr)) {
							vh.cbBox.setChecked(true);
							vh.cbBox.setButtonDrawable(android.R.drawable.checkbox_on_background);
							break;
						}
					}
				}

			}

			// The whole row is the click target; onClick handles it in its LinearLayout branch
			// when the row's root is a LinearLayout.
			view.setOnClickListener(this);

		}
		return view;

	}

	public class FileGroupView {
		public ImageView img_View;
		public TextView tv_Name;
	}

	/**
	 * View holder for app and file rows, kept in the row's tag.
	 */
	public class FileChildGroupItem {
		public ImageView imv;
		public CheckBox cbBox;
		public TextView tv;
		public TextView tvSize;
		public TextView tvTime;
		public RelativeLayout rlv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable by the list itself, so taps reach this adapter only through
		// the click listeners set in getChildView.
		return false;
	}

	/**
	 * Toggles one item in the shared selection. A list row (types 2 and 3) is recognised by its
	 * type_id tag and checkbox id, and a thumbnail (type 1) by its path tag. The item's size is
	 * added to or subtracted from the total; for example, selecting an item of size 500 when the
	 * total is 1500 stores 2000. The button label, the list and the total are then written back to
	 * the two tags.
	 */
	@Override
	public void onClick(View v) {

		double file_total_szie = 0;
		if (send_files_btn.getTag() != null)
			list_file_save = (ArrayList<String>) send_files_btn.getTag();
		else
			list_file_save = new ArrayList<String>();
		file_total_szie = Double.parseDouble(size_txt.getTag() + "");

		if (v instanceof LinearLayout) {
			View tparent = v;
			// Both the type_id tag and the checkbox id must be present, which confirms the clicked
			// view is a row built by getChildView.
			if (tparent.findViewWithTag(type_id) != null && tparent.findViewById(R.id.checkBox_file) != null) {
				CheckBox cb = (CheckBox) tparent.findViewById(R.id.checkBox_file);
				TextView tv = (TextView) tparent.findViewById(R.id.grid_tv_imagees);

				if (!cb.isChecked()) {
					cb.setChecked(true);
					cb.setButtonDrawable(android.R.drawable.checkbox_on_background);
					list_file_save.add(tv.getTag().toString());
					if (type_id == 2) {
						file_total_szie += fileTools.getFileCountSize(fileTools.getAppPublicSourceDir(tv.getTag().toString()));
					} else {
						file_total_szie += fileTools.getFileCountSize(new File(tv.getTag().toString()));
					}

				} else {
					cb.setChecked(false);
					cb.setButtonDrawable(android.R.drawable.checkbox_off_background);
					list_file_save.remove(tv.getTag().toString());
					if (type_id == 2) {
						file_total_szie -= fileTools.getFileCountSize(fileTools.getAppPublicSourceDir(tv.getTag().toString()));
					} else if (type_id == 3) {

						file_total_szie -= fileTools.getFileCountSize(new File(tv.getTag().toString()));
					}
				}
				// Writing the list back to the button tag lets later getChildView calls and clicks
				// see it; the label shows how many items are selected.
				send_files_btn.setText(String.format("发送( %s )", list_file_save.size()));
				send_files_btn.setTag(list_file_save);
				size_txt.setTag(file_total_szie);
				size_txt.setText(String.format("已选：%s", fileTools.getFileSizeStr(file_total_szie)));

			}
		} else if (v instanceof ImageView) {
			if (v.getTag() == null)
				return;
			// The thumbnail's parent RelativeLayout holds the checkbox tagged with type_id.
			// Visibility is toggled along with the check because unselected type 1 boxes are
			// hidden.
			View tparent = (View) v.getParent();
			CheckBox cb = (CheckBox) tparent.findViewWithTag(type_id);

			if (cb.isChecked()) {
				cb.setVisibility(View.GONE);
				cb.setChecked(false);
				list_file_save.remove(v.getTag().toString());
				file_total_szie -= fileTools.getFileCountSize(new File(v.getTag().toString()));
			} else {
				cb.setVisibility(View.VISIBLE);
				cb.setChecked(true);
				list_file_save.add(v.getTag().toString());
				file_total_szie += fileTools.getFileCountSize(new File(v.getTag().toString()));
			}
			send_files_btn.setText(String.format("发送( %s )", list_file_save.size()));
			send_files_btn.setTag(list_file_save);
			size_txt.setTag(file_total_szie);
			size_txt.setText(String.format("已选：%s", fileTools.getFileSizeStr(file_total_szie)));

		}

	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {

	}

	@Override
	public void onGroupExpanded(int groupPosition) {

	}

	@Override
	public long getCombinedChildId(long groupId, long childId) {
		return 0;
	}

	@Override
	public long getCombinedGroupId(long groupId) {
		return 0;
	}
}
