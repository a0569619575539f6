/*
 * Lets the user choose which workboard entries stay visible. The entries arrive as a serializable
 * list extra, SeeFilterHelper turns them into table entities, and SeeFilterAdapter shows them with
 * checkboxes that edit the entries in place. The confirm menu action runs save, which collects the
 * entries flagged "1", stores them through SeeFilterHelper, sets a result code for
 * WorkboardActivity and closes the screen.
 */
package wa.android.workboard;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.db.db_helper.SeeFilterHelper;
import wa.android.common.db.db_tables.WorkBoardInvisiableTable;
import wa.android.uiframework.MADialog;
import wa.u8.crm.mk.R;

public class WorkSeeFilterActivity extends BaseActivity {
    private ListView seeFilterList;
    private SeeFilterAdapter adapter;
    private List<WorkBoardInvisiableTable> workBoardInvisiableTables;
    private MenuItem item;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_see_filter);
        seeFilterList = (ListView) findViewById(R.id.lv_see_filter);
        // Raw list type; the elements must be whatever convertDbEntity accepts. A missing or empty
        // extra leaves the adapter unset and shows a dialog instead.
        ArrayList gridViewList = (ArrayList) getIntent().getSerializableExtra("dada_work_broad_vos");
        if (gridViewList != null && gridViewList.size() > 0) {
            workBoardInvisiableTables = SeeFilterHelper.convertDbEntity(gridViewList);
            adapter = new SeeFilterAdapter(this, workBoardInvisiableTables);
            seeFilterList.setAdapter(adapter);
        } else {
            MADialog.show("提示", "看板指标为空,请返回重试", this, true);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter, menu);
        item = menu.findItem(R.id.action_filter);
        // The filter action shows the confirm icon, and tapping it saves.
        item.setIcon(R.drawable.action_icon_confirm);
        if (item != null) item = null;
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_filter) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Needs the adapter, which exists only when the extra held entries. If every entry is hidden
     * it stops with a toast; for example, three entries all flagged "1" store nothing and leave
     * the screen open.
     */
    public void save() {
        List<WorkBoardInvisiableTable> list = adapter.getList();
        List<WorkBoardInvisiableTable> invisiableList = new ArrayList<WorkBoardInvisiableTable>();
        for (WorkBoardInvisiableTable workBoardInvisiableTable : list) {
            if ("1".equalsIgnoreCase(workBoardInvisiableTable.getFlagInvisable())) {
                invisiableList.add(workBoardInvisiableTable);
            }
        }
        if (list.size() == invisiableList.size()) {
            Toast.makeText(this, "请至少选择一项显示", Toast.LENGTH_LONG).show();
            return;
        }
        String list2String = "";
        if (!invisiableList.isEmpty()) {
            for (int i = 0; i < invisiableList.size(); i++) {
                list2String += "," + invisiableList.get(i).getTitle();
            }
            list2String.substring(1);
        }
        // Stores the hidden entries, which is an empty list when every entry is visible.
        SeeFilterHelper.updateInvisableBroad(invisiableList);
        // The caller can check this code to know the filter was saved before the screen closed.
        this.setResult(WorkboardActivity.WORKBOARDACTIVITY_RESULTCODE);
        finish();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("看板指标");
        actionBar.showUpButton(true);
    }
}
