/*
 * Turns a server reply made of component instances into one SaleChanceDetailData for a sales
 * opportunity detail screen. parseVO walks every instance once and dispatches on its component id.
 * The detail component fills title, stage, attachment and grouped key/value rows, and the CRM
 * object component fills the related class lists, the sub-object summaries and the submit-button
 * state. The service-edit component sets static button flags, another component supplies the task
 * id, and the comment component sets the comment count. The button flags are static, so every
 * instance shares them.
 */
package wa.android.salechance.data;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.AttachmentVO;
import nc.vo.wa.component.common.DataItem;
import nc.vo.wa.component.common.DataItemList;
import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.crm.ClassList;
import nc.vo.wa.component.crm.Flag;
import nc.vo.wa.component.crm.Summary;
import nc.vo.wa.component.crm.SummaryList;
import nc.vo.wa.component.salechance.Group;
import nc.vo.wa.component.salechance.SaleChanceDetail;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ItemVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.crm.constants.ActionTypes;

public class SaleChanceDetailData implements Serializable {
	private static final long serialVersionUID = 1756749261536297592L;
	private String title;
	private String stage;
	private String saleId;
	private AttachmentVO attachmentVO;
	private ClassList classCreateList;
	private ClassList classObjectList;
	/**
	 * Holds one inner list per detail group; each map holds the row's label item under "key" and
	 * its value item under "value".
	 */
	private List<List<Map<String, ItemVO>>> items = new ArrayList<List<Map<String, ItemVO>>>();
	public List<Summary> summaryList;
	private String submitButtonState = "";
	private boolean isHasCusDetail;
	
	/**
	 * These flags are static, so values written by one parseVO call remain for all instances and
	 * for later parses; a key absent from a later reply leaves the previous value in place.
	 */
	public static boolean isEditButton = true;
	public static boolean isChangeButton = false;
	public static boolean isColseButton = false;
	public static boolean isOpenButton = false;
	public static boolean isQuitAudit = false; //退审
	/**
	 * Display text for the comment count, in parentheses; it stays "(0)" unless a comment summary
	 * arrives.
	 */
	public String countCommentNum = "(0)";
	
	/**
	 * Written as the submit-button state when the workflow query returns flag 1.
	 */
	private final static String VISIBLE = "1";
	@SuppressWarnings("unused")
	private final static String GONE = "0";
	
	public String taskID;

	/**
	 * Expects waci and its instance list to be non-null; a null instance is skipped by every
	 * branch. Instances may arrive in any order, since each branch writes only its own fields.
	 * When one kind of result appears more than once, the last one processed wins, except detail
	 * rows, which accumulate.
	 */
	public static SaleChanceDetailData parseVO(WAComponentInstancesVO waci) {
		SaleChanceDetailData saleChanceDetailData = new SaleChanceDetailData();
		// Shared by every matching detail action, so groups from all of them are appended to this
		// one list, which setItems then stores.
		List<List<Map<String, ItemVO>>> items = new ArrayList<List<Map<String, ItemVO>>>();
		Log.v("个数", "" + waci.getWaci().size());
		
		for (int i=0;i<waci.getWaci().size();i++) {
			WAComponentInstanceVO componentInstanceVO  = waci.getWaci().get(i);

			if (componentInstanceVO != null && "WA00023".equals(componentInstanceVO.getComponentid())) {

				List<Action> actions = componentInstanceVO
						.getActions().getActions();

				for (int j = 0; j < actions.size(); j++) {
					Action action = actions.get(j);
					if (ActionTypes.SALECHANCE_GETSALECHANCEDETAIL
							.equals(action.getActiontype())
							|| ActionTypes.SALECHANCE_GETACTIONRELATEDSALECHANCEDETIAL
									.equals(action.getActiontype())
							|| ActionTypes.SALECHANCE_GETORDERRELATEDSALECHANCEDETAIL
									.equals(action.getActiontype())) {

						// 判断返回结果是不是0. 0是正确。 1是返回的错误
						ResResultVO resResultVO = action.getResresulttags();
						if (resResultVO != null
								&& resResultVO.getFlag() == 0) {
							List<ServiceCodeRes> scres = resResultVO
									.getServcieCodesRes().getScres();

							// Only the first service code result is read, so the reply must hold
							// at least one.
							ResDataVO resdata = scres.get(0).getResdata();

							// The has-detail flag is set by each matching action, so the last one
							// decides it.
							if (resdata == null
									|| resdata.getList() == null
									|| resdata.getList().size() == 0) {
								saleChanceDetailData.setHasCusDetail(false);
							} else {
								saleChanceDetailData.setHasCusDetail(true);
							}

							if (resdata != null
									&& resdata.getList() != null
									&& resdata.getList().size() > 0) {

								SaleChanceDetail saleChanceDetail = (SaleChanceDetail) resdata
										.getList().get(0);

								saleChanceDetailData
										.setAttachmentVO(saleChanceDetail
												.getAttachment());
								saleChanceDetailData.setTitle(saleChanceDetail
										.getTitle());
								saleChanceDetailData.setStage(saleChanceDetail
										.getStage());
								 
								List<Group> groupList = saleChanceDetail
										.getGrouplist();

								// This continue moves on to the next action and skips setItems for
								// this one; title, stage and attachment are already set by then.
								if (groupList == null) {
									
									continue;
								}
								for (Group group : groupList) {
									
									List<Map<String, ItemVO>> lists = new ArrayList<Map<String, ItemVO>>();
									List<RowVO> rowList = group.getRow();
									// A group with a null row list adds nothing, not even an empty
									// list, so items holds only groups that had a row list; a
									// non-null but empty row list still adds an empty group.
									if (rowList != null) {
										for (RowVO row : rowList) {
											Map<String, ItemVO> listMap = new HashMap<String, ItemVO>();
											// Each row must carry at least two items: for a row
											// whose items are A and B, "key" maps to A and "value"
											// maps to B.
											listMap.put("key", row.getItem()
													.get(0));
											listMap.put("value", row.getItem()
													.get(1));
											lists.add(listMap);
										}
										items.add(lists);
									}

								}

								saleChanceDetailData.setItems(items);
							}
						}

					}

				}
			}
			
			if (componentInstanceVO != null && "WACRMOBJECT".equals(componentInstanceVO.getComponentid())) {
				for (Action action : componentInstanceVO.getActions().getActions()) {
					if(action != null && "getCRMRelatedClassList".equals(action.getActiontype())){
						ResResultVO resResultVO = action.getResresulttags();
						if(resResultVO!=null){
							if(0==resResultVO.getFlag()){
								List<ServiceCodeRes> sc = resResultVO.getServcieCodesRes().getScres();
								for(ServiceCodeRes serviceCodeRes:sc){
								    if (serviceCodeRes.getResdata() == null || serviceCodeRes.getResdata().getList() == null) continue;
								    List list = serviceCodeRes.getResdata().getList();
								    for(Object obj:list){
								    	// Every ClassList found in any service code result
								    	// overwrites the previous one, so the last one wins.
								    	if(obj != null && obj instanceof ClassList){
								    		ClassList classList = (ClassList)obj;
								    		saleChanceDetailData.setClassObjectList(classList);
								    	}
								    }
								}
								
							}
						}
						
					
					}else if(action != null && "getCRMRelatedCreationClassList".equals(action.getActiontype())){
						ResResultVO resResultVO = action.getResresulttags();
						if(resResultVO!=null){
							if(0==resResultVO.getFlag()){
								List<ServiceCodeRes> sc = resResultVO.getServcieCodesRes().getScres();
								for(ServiceCodeRes serviceCodeRes:sc){
								    if (serviceCodeRes.getResdata() == null || serviceCodeRes.getResdata().getList() == null) continue;
								    List list = serviceCodeRes.getResdata().getList();
								    for(Object obj:list){
								    	if(obj != null && obj instanceof ClassList){
								    		ClassList classList = (ClassList)obj;
								    		saleChanceDetailData.setClassCreateList(classList);
								    	}
								    }
								}
								
							}
						}
						
					
					} else if(action != null && "getCRMSubObjectSummary".equals(action.getActiontype())){
						ResResultVO resResultVO = action.getResresulttags();
						if (resResultVO == null) continue;
						int falg = resResultVO.getFlag();
						String desc = resResultVO.getDesc();
						if(falg==0){
							List<ServiceCodeRes> sc = resResultVO.getServcieCodesRes().getScres();
							for(ServiceCodeRes serviceCodeRes:sc){
							    if (serviceCodeRes.getResdata() == null || serviceCodeRes.getResdata().getList() == null) continue;
							    List list = serviceCodeRes.getResdata().getList();
							    for(Object obj:list){
							    	// Keeps only the items of the last SummaryList found.
							    	if(obj != null && obj instanceof SummaryList){
							    		SummaryList summary = (SummaryList)obj;
							    		saleChanceDetailData.setSummaryList(summary.getItems());
							    	}
							    }
							}
							
						}
					}else if(action != null && "getWorkflowFlag".equals(action.getActiontype())) {
                        ResResultVO resResultVO = action.getResresulttags();
                        if (resResultVO == null) continue;
                        int falg = resResultVO.getFlag();
                        String desc = resResultVO.getDesc();
						// Flag 0 takes the state string from the returned Flag object, and flag 1
						// falls back to "1". Any other flag leaves the state empty, which
						// getSubmitButtonState reports as "".
						switch (falg) {
                            case 0://成功调用了查询WFLOW状态的接口
                                saleChanceDetailData.setSubmitButtonState(((Flag) resResultVO.getResultObject()).getValue());
                                break;
                            case 1://失败的话认为是新建可以提交审批
                                saleChanceDetailData.setSubmitButtonState(VISIBLE);
                                break;
                            default:
                                break;
                        }
					}
				}
				
			}
			
			if (componentInstanceVO != null && "WACRMSERVICEEDIT".equals(componentInstanceVO.getComponentid())) {
				for (Action action : componentInstanceVO.getActions().getActions()) {
					//getWorksheetTaskOperation
					if(action != null && ActionTypes.getWorksheetTaskOperation.equals(action.getActiontype())){
						ResResultVO resResultVO = action.getResresulttags();
						if(resResultVO!=null){
							if(0==resResultVO.getFlag()){
								DataItemList dataItemList = (DataItemList) resResultVO.getResultObject();
								if (dataItemList!=null) {
									List<DataItem> dataItems = dataItemList.getItems();
									if (dataItems!=null && dataItems.size()>0) {
										for(int index=0; index<dataItems.size(); index++){
											DataItem dataItem = dataItems.get(index);
											// Keys are matched case-insensitively, and only the
											// value "1" (in any case) turns a button on; any other
											// value, null included, turns it off. Unknown keys are
											// ignored.
											if("opportunityedit".equalsIgnoreCase(dataItem.getKey())){
												if("1".equalsIgnoreCase(dataItem.getValue())){
													isEditButton = true;
												}else{
													isEditButton = false;
												}
											}else if("opportunitymodify".equalsIgnoreCase(dataItem.getKey())){
												if("1".equalsIgnoreCase(dataItem.getValue())){
													isChangeButton = true;
												}else{
													isChangeButton = false;
												}
											}else if("strOpportunityClose".equalsIgnoreCase(dataItem.getKey())){
												if("1".equalsIgnoreCase(dataItem.getValue())){
													isColseButton = true;
												}else{
													isColseButton = false;
												}
											}else if("strOpportunityOpen".equalsIgnoreCase(dataItem.getKey())){
												if("1".equalsIgnoreCase(dataItem.getValue())){
													isOpenButton = true;
												}else{
													isOpenButton = false;
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
			
			
			if (componentInstanceVO != null && "WA00002".equals(componentInstanceVO.getComponentid())) {
				for (Action action : componentInstanceVO.getActions().getActions()) {
					if(action != null && ActionTypes.GET_TASK_INFO.equals(action.getActiontype())){
						ResResultVO resResultVO = action.getResresulttags();
						if(resResultVO!=null){
							if(0==resResultVO.getFlag()){
								DataValue dataItem = (DataValue) resResultVO.getResultObject();
								if (dataItem!=null) {
									// The value may itself be null, in which case taskIdExist
									// still reports false.
									saleChanceDetailData.taskID = dataItem.getValue();
								}
							}
						}
					}
				}
			}
			
			
		   // Unlike the other branches, this component id is compared case-insensitively.
		   if(componentInstanceVO!=null && "WACRMCOMMENT".equalsIgnoreCase(componentInstanceVO.getComponentid())){
			   
			   for (Action action : componentInstanceVO.getActions().getActions()) {
					if(action != null && ActionTypes.GETCOMMENTCOUNT.equals(action.getActiontype())){
						ResResultVO resResultVO = action.getResresulttags();
						if (resResultVO == null) continue;
						int flag = resResultVO.getFlag();
						String desc = resResultVO.getDesc();
						if(flag == 0){
						   List<ServiceCodeRes> serviceCodes = resResultVO.getServcieCodesRes().getScres();
						   for (ServiceCodeRes serviceCodeRes:serviceCodes) {
						       if (serviceCodeRes.getResdata() == null || serviceCodeRes.getResdata().getList() == null) continue;
						       List objList = serviceCodeRes.getResdata().getList();
						       for(Object object:objList){
						    	   // A Summary with count 5 turns the text into "(5)"; later
						    	   // summaries overwrite earlier ones.
						    	   if (object instanceof Summary) {
									    Summary summary = (Summary)object;
									    saleChanceDetailData.countCommentNum = "("+summary.getCount()+")";
							      }
						       }
						      
						   }
						}
						// A non-zero flag only logs the server's description, and the count keeps
						// its previous text.
						if(flag!=0){
							Log.i("falg!=0", desc);
						}
					}
					
				}
			   
		   }
			
			
		}

		return saleChanceDetailData;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public List<List<Map<String, ItemVO>>> getItems() {
		return items;
	}

	public void setItems(List<List<Map<String, ItemVO>>> items) {
		this.items = items;
	}

	public String getSaleId() {
		return saleId;
	}

	public void setSaleId(String saleId) {
		this.saleId = saleId;
	}

	public AttachmentVO getAttachmentVO() {
		return attachmentVO;
	}

	public void setAttachmentVO(AttachmentVO attachmentVO) {
		this.attachmentVO = attachmentVO;
	}

	public ClassList getClassCreateList() {
		return classCreateList;
	}

	public void setClassCreateList(ClassList classCreateList) {
		this.classCreateList = classCreateList;
	}

	public ClassList getClassObjectList() {
		return classObjectList;
	}

	public void setClassObjectList(ClassList classObjectList) {
		this.classObjectList = classObjectList;
	}

	public List<Summary> getSummaryList() {
		return summaryList;
	}

	public void setSummaryList(List<Summary> summaryList) {
		this.summaryList = summaryList;
	}

	public String getSubmitButtonState() {
		// Null and empty both come back as "", so callers need no null check.
		return TextUtils.isEmpty(submitButtonState) ? "" : submitButtonState;
	}

	public void setSubmitButtonState(String submitButtonState) {
		this.submitButtonState = submitButtonState;
	}

	public boolean isHasCusDetail() {
		return isHasCusDetail;
	}

	public void setHasCusDetail(boolean isHasCusDetail) {
		this.isHasCusDetail = isHasCusDetail;
	}

	/**
	 * True once a non-null task id has been stored, either from the task-info reply or by direct
	 * assignment to the public field.
	 */
	public boolean taskIdExist() {
		return taskID != null;
	}
}
