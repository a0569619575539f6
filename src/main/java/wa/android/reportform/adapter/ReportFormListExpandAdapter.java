/*
 * Fills an expandable list from two lists that run side by side. Group titles come from types, and
 * the child rows for the same index come from datas. Each child row is a new CExpandableListItem.
 * onItemAction gives each row a click handler that opens a report screen chosen by the row's
 * description. Group rows are inflated from a layout and show only the title. Ids are plain
 * positions and hasStableIds reports false.
 */
package wa.android.reportform.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.reportform.activity.InvetoryQueryListActivity;
import wa.android.reportform.activity.MoneydailyReportsActivity;
import wa.android.reportform.activity.OrderStatisticsActivity;
import wa.android.reportform.activity.PurchasingCostTrendActivity;
import wa.android.reportform.activity.SalesAnalysisActivity;
import wa.android.reportform.activity.SalesPlanExecuteReportActivity;
import wa.android.reportform.view.CExpandableListItem;
import wa.android.reportform.view.ListData;
import wa.android.u8.mtr.R;

public class ReportFormListExpandAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<String> types = new ArrayList<String>();
	private List<List<ListData>> datas = new ArrayList<List<ListData>>();

	private int paddingLeft;
	private int groupNameFontSize;

	/**
	 * The lists are kept by reference, not copied. The two pixel sizes are read from resources
	 * once here rather than on every bind.
	 */
	public ReportFormListExpandAdapter(Context context, List<String> types,
			List<List<ListData>> datas) {
		mContext = context;
		this.types = types;
		this.datas = datas;
		paddingLeft = context.getResources().getDimensionPixelSize(
				R.dimen.paddingLeft);
		groupNameFontSize = context.getResources().getDimensionPixelSize(
				R.dimen.commonFontSizeMid);
	}

	// 子项数据
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return datas.get(groupPosition).get(childPosition);
	}

	// 子项ID
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is only the position inside the group. Child 0 of group 0 and child 0 of group 1
		// both get id 0, which is why hasStableIds returns false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is never reused. Each call builds a new row, so scrolling creates a new view
		// every time.
		ListData aData = datas.get(groupPosition).get(childPosition);
		return getChildGenericView(aData, mContext);
	}

	/**
	 * 
	 * @param aData
	 *            折叠项数据
	 * @param context
	 * @return 折叠项
	 */
	public View getChildGenericView(ListData aData, Context context) {
		// 新建列表项
		CExpandableListItem listItem = new CExpandableListItem(mContext,
				aData);
		// The listener attached here replaces the empty one set in the CExpandableListItem
		// constructor, because a View keeps only one click listener.
		onItemAction(listItem, aData);
		return listItem;
	}

	// 获取子项数量
	@Override
	public int getChildrenCount(int groupPosition) {
		// datas needs an entry at every index in types; otherwise this get throws
		// IndexOutOfBoundsException when the group is expanded.
		return datas.get(groupPosition).size();
	}

	// 获取组数据
	@Override
	public Object getGroup(int groupPosition) {
		return types.get(groupPosition);
	}

	// 获取组数量
	@Override
	public int getGroupCount() {
		return types.size();
	}

	// 组ID
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// 获取组视图
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		TextView textView = new TextView(mContext);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		textView.setLayoutParams(lp);
		textView.setBackgroundResource(R.drawable.wadetail_date_bg);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, groupNameFontSize);
		textView.setPadding(paddingLeft, 0, 0, 0);
		textView.setText(types.get(groupPosition));
		return getGroupGenericView(types.get(groupPosition), mContext);
	}

	public View getGroupGenericView(String aName, Context context) {
		// 新建列表项
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		// The inflater is given no parent, so it ignores the layout_* attributes on the inflated
		// root, and the list supplies default layout params.
		View v = mLayoutInflater.inflate(R.layout.layout_list_group_item_mtr,
				null);
		TextView tv = (TextView) v
				.findViewById(R.id.listItem_groupItemTextView);
		tv.setText(aName);
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	// 子项是否可操作
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 
	 * @param aItem
	 *            列表项
	 * @param aData
	 *            记录着该列表项数据
	 */
	protected void onItemAction(final View aItem, final ListData aData) {

		// 点击列表项跳转到详情界面
		aItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("TAG", "-" + aItem.getId() + aData.description);
				Intent intent = new Intent();
				// NEW_TASK lets startActivity succeed when mContext is an application context and
				// not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The description must match one of six fixed names exactly. Any other value
				// returns before anything is started. A null description throws
				// NullPointerException at this check.
				if (aData.description.equals("订单执行统计")) {
					intent.setClass(mContext, OrderStatisticsActivity.class);
				} else if (aData.description.equals("采购成本趋势分析")) {
					intent.setClass(mContext, PurchasingCostTrendActivity.class);
				} else if (aData.description.equals("资金日报")) {
					intent.setClass(mContext, MoneydailyReportsActivity.class);
				} else if (aData.description.equals("销售情况分析")) {
					intent.setClass(mContext, SalesAnalysisActivity.class);
				} else if (aData.description.equals("现存量查询")) {
					intent.setClass(mContext, InvetoryQueryListActivity.class);
				}else if (aData.description.equals("销售计划执行报告")) {
					intent.setClass(mContext, SalesPlanExecuteReportActivity.class);
				}else {
					return;
				}
				// A failed start, such as an activity missing from the manifest, is caught and
				// only logged, so the tap has no visible effect.
				try {
					mContext.startActivity(intent);
				} catch (Exception e) {
					Log.d("TAG", "ERROR:" + e.toString());
				}
			}
		});
	}

}
