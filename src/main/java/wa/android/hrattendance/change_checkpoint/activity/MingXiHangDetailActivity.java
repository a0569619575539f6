/*
 * Shows a read-only detail form for one checkpoint detail row. onCreate builds the row item
 * manager first, then copies every group of the "form" extra into a fresh parse VO.
 * updateDetailView clears the detail view and rebuilds it from that VO. Tapping a reference row
 * opens either the single-select or the multi-select reference screen, with the row's metadata
 * packed into a ReferenceSelVO.
 */
package wa.android.hrattendance.change_checkpoint.activity;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import nc.vo.wa.component.common.Form;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.conponets.ReferenceSelect.ReferenceMultiSelectActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelectActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.hr.activity.BaseActivity;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.view.WADetailView;
import wa.android.constants.WADynamicReferType;

import galnovex.u8.ma.hrattendance.R;

/**
 * 考勤点明细行 详情
 */

public class MingXiHangDetailActivity extends BaseActivity {
	
	WARowItemManager detailRowItemManager;
	WARowItemParseVO detailRowItemVO;
	private WADetailView detailView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkpoint_reg_hr);
		
		detailView = (WADetailView)findViewById(R.id.detailview_checkpoint_reg);
		
		// Must run before updateDetailView, because it creates detailRowItemManager and registers
		// the reference click listener.
		initRowItemManager();
		Intent intent = getIntent();
		Form form = (Form)intent.getSerializableExtra("form");
		// If no form is passed, the detail view is left empty and updateDetailView is never
		// called.
		if(form!=null){
			List<WAGroup> wagroups = form.getGroups();
			 // Replaces the empty VO created in initRowItemManager, so the groups from the form
			 // are the only content shown.
			 detailRowItemVO = new WARowItemParseVO();
			for(WAGroup group : wagroups){
				detailRowItemVO.waDetailGroupList.add(group);
			}
			updateDetailView();
		}
	}
	@Override
	protected void initActionBar() {
		super.initActionBar();
    	// 设置左上角图标为返回键
		actionBar.showUpButton(true);
		actionBar.setTitle("明细行详情");
	}
	
	protected void updateDetailView() {
		// Clears the old rows so that a repeated call does not stack duplicate groups.
		detailView.removeAllViews();
	    detailRowItemManager.wafParseRowItem(detailRowItemVO,this,detailView);
	    // Hides the header of the first group only.
	    detailView.getGroup(0).hideGroupHeader();
	}
	
	private void initRowItemManager(){
		detailRowItemManager = new WARowItemManager(this);
		detailRowItemVO = new WARowItemParseVO();
		detailRowItemManager.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
			@Override
			public void onReferRowClick(String waiReferIdStr,
										String waiReferActionTypeStr,
										String waiReferMarkStr, String waiReferSubStr,
										String waiReferTitleStr,
										TWARowItemIndexPath indexPath, String referType,
										String waiFiledName, String waiFiledValue, String waiCellCheckType) {
				
				ReferenceSelVO vo = new ReferenceSelVO();
				// The search bar value set here is overwritten further down by the value
				// WADynamicReferType returns for the action type.
				vo.waiReferIsHaveSearchBarB = false;
				vo.waiReferIsMutiSectionB = false;
				vo.waiReferActionTypeStr = waiReferActionTypeStr;
				vo.waiReferIdStr = waiReferIdStr;
				vo.waiReferMarkStr = waiReferMarkStr;
				// The group and row indexes travel with the VO, which identifies the tapped cell
				// on the reference screen.
				vo.waiReferRowGroup = indexPath.waGroupIndex;
				vo.waiReferRowRow = indexPath.waRowIndex;
				vo.waiReferTitleStr = waiReferTitleStr;
				vo.waiReferIsHaveSearchBarB = WADynamicReferType.getIsHaveSearchBar(waiReferActionTypeStr);
				vo.waiReferConponetIdStr = WADynamicReferType.getReferComponetId(waiReferActionTypeStr);
				vo.waiCellCheckType = waiCellCheckType;
				vo.waiFiledName = waiFiledName;
				vo.waiFiledValue = waiFiledValue;
				
				Intent jumpIntent = new Intent();
				// Only the exact value "multirefer" selects the multi-select screen. A null or any
				// other reference type uses the single-select screen.
				if(referType == null || !"multirefer".equals(referType)){
					jumpIntent.setClass(MingXiHangDetailActivity.this, ReferenceSelectActivity.class);
				}else{
					jumpIntent.setClass(MingXiHangDetailActivity.this,  ReferenceMultiSelectActivity.class);
				}
				jumpIntent.putExtra("reference.paramkey", vo);
				// Launched with request code 0, and the VO is passed under the
				// "reference.paramkey" extra.
				startActivityForResult(jumpIntent, 0);
			}
		});
	}
	
}
