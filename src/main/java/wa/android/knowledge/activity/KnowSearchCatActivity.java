package wa.android.knowledge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.ProductClassReferInfo;
import nc.vo.wa.component.common.ReferGroupVO;
import nc.vo.wa.component.common.ReferListVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * 知识分类的选择：列出服务器的知识分类，选中的分类以 cinvccode、cinvcname 返回
 */
public class KnowSearchCatActivity extends BaseActivity {

	private final List<ProductClassReferInfo> classes = new ArrayList<ProductClassReferInfo>();
	private final List<String> names = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.knowledge_cat_title));
		actionBar.showUpButton(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_knowledge_cat_crm);
		ListView list = (ListView) findViewById(R.id.knowledgeCat_list);
		adapter = new ArrayAdapter<String>(this, R.layout.layout_searchhistorylist_crm, names);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ProductClassReferInfo info = classes.get(position);
				Intent data = new Intent();
				data.putExtra("cinvccode", info.getCinvccode());
				data.putExtra("cinvcname", info.getcInvcname());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		getClassList();
	}

	private void getClassList() {
		progressDlg.show();
		WAComponentInstancesVO vo = new WAComponentInstancesVO();
		vo.appendComponent("WA00024").appendAction(ActionTypes.GETKNOWLEDGECLASSLISTBYGRADE)
				.appendParameter("groupid", readPreference("GROUP_ID"))
				.appendParameter("usrid", readPreference("USER_ID"));
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, vo,
				new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						ResResultVO result = getResResultVOByComponentIdAndActionType(
								response.getmWAComponentInstancesVO(), "WA00024",
								ActionTypes.GETKNOWLEDGECLASSLISTBYGRADE);
						if (result == null || result.getFlag() != 0) {
							if (result != null)
								toastMsg(result.getDesc());
							return;
						}
						classes.clear();
						names.clear();
						for (ServiceCodeRes scr : result.getServcieCodesRes().getScres())
							for (Object obj : scr.getResdata().getList())
								if (obj instanceof ReferListVO && ((ReferListVO) obj).getGrouplist() != null)
									for (ReferGroupVO group : ((ReferListVO) obj).getGrouplist())
										if (group.getProductclassinfolist() != null)
											for (ProductClassReferInfo info : group.getProductclassinfolist()) {
												classes.add(info);
												names.add(info.getcInvcname());
											}
						adapter.notifyDataSetChanged();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}
				});
	}
}
