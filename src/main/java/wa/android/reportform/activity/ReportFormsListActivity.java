/*
 * Builds a grouped report menu from the user's permissions and shows it as an always-expanded
 * list. createDatas checks WAPermission codes and appends a group label to types and a matching
 * child list to datas at the same index. initViews then hands both lists to
 * ReportFormListExpandAdapter. Child taps are only logged and marked as handled.
 */
package wa.android.reportform.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import wa.android.mtr.activity.BaseActivity;
import wa.android.mtr.constants.WAPermission;
import wa.android.reportform.adapter.ReportFormListExpandAdapter;
import wa.android.reportform.view.ListData;
import wa.android.u8.mtr.R;

public class ReportFormsListActivity
  extends BaseActivity
  implements View.OnClickListener
{
  private static String PROGRESSDLG_MESSAGE;
  private static String REPORT_NAME;
  private ExpandableListAdapter m_ExListAdapter;
  ExpandableListView m_ExListView;
  private ExpandableListViewListener onChildClickListener;
  /**
   * Group labels; datas holds the children for each label at the same index, and createDatas is
   * the only method that fills either list.
   */
  private List<String> types = new ArrayList();
  private List<List<ListData>> datas = new ArrayList();

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_reportform_list_mtr);
    setProgressBarBase(REPORT_NAME, PROGRESSDLG_MESSAGE, false);
    // createDatas runs first so the adapter is built with filled lists.
    createDatas();
    initViews();
  }

  protected void initActionBar() {
    super.initActionBar();
    this.actionBar.showUpButton(true);
    this.actionBar.setTitle("报表");
  }

  private void initViews() {
    this.m_ExListView = ((ExpandableListView)findViewById(R.id.reportform_ExListView));

    this.m_ExListAdapter = new ReportFormListExpandAdapter(this, this.types, this.datas);
    this.m_ExListView.setAdapter(this.m_ExListAdapter);
    Log.i("++++++++++++", "++++++++++++++" + this.m_ExListAdapter.getGroupCount());
    // Every group is opened at start, and the collapse listener below reopens any group that is
    // collapsed, so groups never stay closed.
    for (int i = 0; i < this.m_ExListAdapter.getGroupCount(); i++) {
      Log.i("++++++++++++", i + "");
      this.m_ExListView.expandGroup(i);
    }
    this.m_ExListAdapter.isChildSelectable(1, 1);
    this.m_ExListAdapter.areAllItemsEnabled();

    this.onChildClickListener = new ExpandableListViewListener();
    this.m_ExListView.setOnChildClickListener(this.onChildClickListener);
    this.m_ExListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
      public void onGroupCollapse(int groupPosition) {
        ReportFormsListActivity.this.m_ExListView.expandGroup(groupPosition);
      }
    });
  }

  private void createDatas()
  {
    Log.i("======", "create data");
    boolean tag_purchase = false;
    boolean tag_sales = false;
    boolean tag_inventory = false;
    boolean tag_finance = false;
    // A null permission object finishes the activity, but onCreate still calls initViews
    // afterwards with empty lists.
    WAPermission p = WAPermission.get(this, null);
    if (p == null) {
      finish();
      return;
    }
    else {
      p = WAPermission.get(this, null);
      if (p.isPermissible("PU050510_01")) {
        tag_purchase = true;
      }

      p = WAPermission.get(this, null);
      // The sales group appears if any of three codes is granted; each child below checks its own
      // code, so the group holds one to three items in the order checked.
      if ((p.isPermissible("SA040508_01")) || (p.isPermissible("SA030105_01")) || (p.isPermissible("SA031105_01"))) {
        tag_sales = true;
      }

      p = WAPermission.get(this, null);
      if (p.isPermissible("ST020107_01")) {
        tag_inventory = true;
      }

      p = WAPermission.get(this, null);
      if (p.isPermissible("GL031401")) {
        tag_finance = true;
      }
    }

    // Groups are appended in a fixed order (purchase, sales, inventory, finance), skipping those
    // not granted; with only inventory and finance granted, they become groups 0 and 1.
    if ((tag_purchase) || (tag_sales) || (tag_inventory) || (tag_finance)) {
      ListData data = null;
      if (tag_purchase) {
        this.types.add("采购");
        data = new ListData();
        data.description = "采购成本趋势分析";
        List child = new ArrayList();
        child.add(data);
        this.datas.add(child);
      }
      if (tag_sales)
      {
        this.types.add("销售");
        List child = new ArrayList();
        p = WAPermission.get(this, null);
        if (p.isPermissible("SA030105_01")) {
          data = new ListData();
          data.description = "订单执行统计";
          child.add(data);
        }
        p = WAPermission.get(this, null);
        if (p.isPermissible("SA040508_01")) {
          data = new ListData();
          data.description = "销售情况分析";
          child.add(data);
        }

        p = WAPermission.get(this, null);
        if (p.isPermissible("SA031105_01")) {
          data = new ListData();
          data.description = "销售计划执行报告";
          child.add(data);
        }

        this.datas.add(child);
      }
      if (tag_inventory) {
        this.types.add("库存");
        data = new ListData();
        data.description = "现存量查询";
        List child = new ArrayList();
        child.add(data);
        this.datas.add(child);
      }
      if (tag_finance) {
        this.types.add("财务");
        data = new ListData();
        data.description = "资金日报";
        List child = new ArrayList();
        child.add(data);
        this.datas.add(child);
      }
    } else {
      // The dialog cannot be cancelled, and both lists stay empty, so the list behind it shows no
      // groups.
      new AlertDialog.Builder(this).setMessage("你没有当前功能的权限，请咨询系统管理员").setCancelable(false).setPositiveButton("OK", null).show();
    }
  }

  public void onClick(View v)
  {
  }

  private class ExpandableListViewListener
    implements ExpandableListView.OnChildClickListener
  {
    private ExpandableListViewListener()
    {
    }

    /**
     * Logs the positions and returns true to mark the tap as handled; no report screen is opened
     * from here.
     */
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
    {
      Log.i("======", groupPosition + "  " + childPosition + "  " + id);

      return true;
    }
  }
}
