/*
 * Shows the staff linked to a record and lets the user delete or add them. The record is either a
 * customer or, when opened from a work sheet, an object identified by class and object ids.
 * onCreate reads the intent bundle, which sets isFromSheet, and then initView wires the list and
 * calls getData. getData requests the list and, on reply, fills relatedStaffList and calls
 * updateView. A long press confirms a delete and reloads on success, while the add menu opens
 * RelatedSelectStaffActivity for a result. isFromSheet chooses the component and action names for
 * both the list and delete requests and for reading their replies.
 */
package wa.android.customer.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.customer.CustomerUser;
import nc.vo.wa.component.customer.CustomerUserlist;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.common.activity.BaseDetailActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.ReferenceSelect.ReferenceSelVO;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.WABaseServers;
import wa.android.customer.adapter.RelatedStaffListAdapter;
import wa.android.uiframework.MADialog;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

public class RelateStaffListActivity extends BaseDetailActivity{

	/**
	 * Request codes for the two add flows; onActivityResult does not compare them, it checks only
	 * the result code.
	 */
	public static final int REQUEST_CODE_ADD_RELATED_STAFF = 21;
	public static final int REQUEST_CODE_ADD_RESPONSE_STAFF = 22;

	/**
	 * Keys for values read from the bundle stored under INTENT_BUNDLE; the class id, object id and
	 * WHEREFROM keys are also reused as extras when launching the staff picker.
	 */
	public static final String WACLASSID_PARAMKEY = "WAClassIDKey";
	public static final String WAOBJECTID_PARAMKEY = "WAObjectIDKey";
	public static final String INTENT_BUNDLE = "intentBundle";
	public static final String INTENT_EXTRA_CUSTOMER_ID = "customerId";
	public static final String INTENT_EXTRA_TITLE = "title";
	public static final String INTENT_REFRENCESELVO = "ReferenceSelVO";
	public static final String WHEREFROM = "WhereFrom";

	private static final int GET_STAFF_LIST = 11;
    /**
     * Result code that, when returned to onActivityResult, reloads the list from the server.
     */
    private static final int STAFF_DELETE = 12;

	private String classId;
	private String objectId;

	private String title;
	private String customerId;
	private String mWhereFrom;
	/**
	 * Set to true only when WHEREFROM equals "WorkSheetDetailActivity"; every other value,
	 * including null, keeps customer mode.
	 */
	private boolean isFromSheet = false;

	private ProgressDialog progressDlg;
	private ListView listview;
	private AlertDialog alertPlayDialog;
	private AlertDialog alertRecordDialog;
	private Map<String, String> attachmentAddItem;
	private View listview_nodata;
	private RelatedStaffListAdapter adapter;
	private WAPoupWindowMenu wapopupWindowMenu;
	private View objectdetail_top_view;
	private ArrayList<WAMenuItem> firstListMenu;
	private int intentFrom = 0;

    /**
     * Replaced as a whole by each successful reply; long-press positions index into it, so it must
     * hold the same list the adapter shows.
     */
    private List<CustomerUser> relatedStaffList;
    private ReferenceSelVO  mReferenceSelVO;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate and sets the title on actionBar, so it relies on the base
		// class having created actionBar by then; it must also run before initView so that
		// isFromSheet is known when the first request is built.
		getIntentData();
		setContentView(R.layout.activity_related_staff_list);
		objectdetail_top_view = findViewById(R.id.objectdetail_top_view);
		// Starts the first load of the list.
		initView();
	}

	@Override
	protected void onResume() {
		// Forces portrait on every resume, not only on first creation.
		if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// progressDlg is created in initView, so it exists by the time the activity is destroyed.
		progressDlg.dismiss();
		super.onDestroy();
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		}

		if (newConfig.hardKeyboardHidden != Configuration.KEYBOARDHIDDEN_YES) {

		}
		super.onConfigurationChanged(newConfig);
	}

	private void getIntentData() {
		// The caller must supply this bundle; if it is missing, bundle is null and the next line
		// throws.
		Bundle bundle = this.getIntent().getBundleExtra(INTENT_BUNDLE);
		classId = bundle.getString(WACLASSID_PARAMKEY);
		objectId = bundle.getString(WAOBJECTID_PARAMKEY);
		mWhereFrom = bundle.getString(WHEREFROM);
		// TextUtils.isEmpty also covers null, so equals is never called on a null string.
		if(!TextUtils.isEmpty(mWhereFrom)&&mWhereFrom.equals("WorkSheetDetailActivity")){
			isFromSheet = true;
		}
		title = bundle.getString(INTENT_EXTRA_TITLE);
		customerId = bundle.getString(INTENT_EXTRA_CUSTOMER_ID);
		actionBar.setTitle(title);
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.related_staff_listview);
		listview_nodata = findViewById(R.id.related_staff_list_listview_nodata);
		// A long press asks for confirmation before deleting; the final position is captured for
		// use in the dialog callback.
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
					long id) {
				MADialog.show("提示", "是否删除该员工?", new String[]{"确定","取消"}, RelateStaffListActivity.this, new MADialog.DialogListener(){

					@Override
					public void onButtonClick(MADialog.ButtonFlag flag) {
						if (MADialog.ButtonFlag.POSITIVE.equals(flag)) {
							// Picks the user by position from relatedStaffList, which matches the
							// adapter because updateView hands the adapter that same list.
							deleteReferStaff(relatedStaffList.get(position));
						}
					}

					@Override
					public void onCancel() {
					}
				});
				// Returning true consumes the long press so it is not also handled as a normal
				// click.
				return true;
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});

		// The dialog must exist before getData shows it; the list starts empty so updateView and
		// the long press never see null before the first reply.
		progressDlg = new ProgressDialog(this);
		relatedStaffList = new ArrayList<CustomerUser>();
		getData();
	}

	private void getData() {
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,
				createStaffRequestVO(), new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO components = response.getmWAComponentInstancesVO();
						ResResultVO resVO = null;
						if(isFromSheet){
							// The reply is looked up with the same component and action that
							// createStaffRequestVO used for the request.
							resVO = getResResultVOByComponentIdAndActionType(components, "WA00013", "getObjectRelUserList");
						}else {
						    resVO = getResResultVOByComponentIdAndActionType(components, "WA00013", "getCustomerUserList");
						}
						if (resVO != null) {
							int flag = resVO.getFlag();
							String desc = resVO.getDesc();
							// Flag 0 takes the users from the reply, and flag 1 shows the server's
							// description as a toast; any other flag leaves the previous list in
							// place.
							switch (flag) {
							case 0:
                                // Scans every service code and item; the last non-null
                                // CustomerUserlist wins. For example, lists of 3 and then 2 users
                                // leave 2 in the view, and with none found the old list stays.
                                for (ServiceCodeRes scr : resVO.getServcieCodesRes().getScres()) {
                                    for (Object item : scr.getResdata().getList()) {
                                        if (item != null && item instanceof CustomerUserlist) {
                                            List<CustomerUser> cusUsers = ((CustomerUserlist) item).getCustomerUsers();
                                            if (cusUsers != null) {
                                                relatedStaffList = cusUsers;
                                            }
                                        }
                                    }
                                }
								break;
							case 1:
								toastMsg(desc);
								break;
							}
						}
						// Runs even when no result matched or the flag was 1, redrawing whatever
						// list is current.
						updateView();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						// On failure only the dialog is closed; the view is not refreshed.
						progressDlg.dismiss();
					}
				});

	}

	private void deleteReferStaff(CustomerUser customerUser){
		progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
		progressDlg.show();

		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,
				createDeleteReferStaff(customerUser), new WABaseActivity.OnVORequestedListener(){
					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO components = response.getmWAComponentInstancesVO();
						ResResultVO resVO = null;
						if(isFromSheet){
							resVO = getResResultVOByComponentIdAndActionType(components, "WACRMOBJECT", "delRelUserDetail");
						}else {
							resVO = getResResultVOByComponentIdAndActionType(components, "WAASCUSTOMERUSER", "delCustomerUserDetail");
						}
						if (resVO != null) {
							int flag = resVO.getFlag();
							String desc = resVO.getDesc();
							// Flag 0 reloads the whole list through getData; any other flag shows
							// the server's description in a dialog. A missing result shows
							// nothing.
							switch (flag) {
								case 0:
									getData();
									break;
								case 1:
									showMsgDialog(desc, false);
									break;
								default:
									showMsgDialog(desc, false);
									break;
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						progressDlg.dismiss();
					}

				});
	}

	/**
	 * In sheet mode, the component is added only when both classId and objectId are non-empty;
	 * otherwise an empty VO with no component is returned.
	 */
	private WAComponentInstancesVO createStaffRequestVO(){
		if(isFromSheet){
			WAComponentInstancesVO wacis = new WAComponentInstancesVO();
			if (!TextUtils.isEmpty(classId) && !TextUtils.isEmpty(objectId)){
				wacis.appendComponent("WA00013").appendAction("getObjectRelUserList").appendParameter("classId", classId).appendParameter("objectId",objectId);
			}
			return wacis;
		}else {
			WAComponentInstancesVO wacis = new WAComponentInstancesVO();
			wacis.appendComponent("WA00013").appendAction("getCustomerUserList").appendParameter("CusCode", customerId);
			return wacis;
		}
	}

	/**
	 * 删除相关人
	 */
	private WAComponentInstancesVO createDeleteReferStaff(CustomerUser customerUser){
		// The single user is wrapped in a list because generateCustomerValue serializes a list.
		List<CustomerUser> customerUsers = new ArrayList<CustomerUser>();
        customerUsers.add(customerUser);
		WAComponentInstancesVO wacis = new WAComponentInstancesVO();

		if(isFromSheet){
			// Sheet mode sends the user's id and self flag as separate parameters, while customer
			// mode sends them as one JSON string.
			wacis.appendComponent("WACRMOBJECT").appendAction("delRelUserDetail").appendParameter("classId", classId).appendParameter("objectId",objectId)
					.appendParameter("isself",customerUser.getIsSelf()).appendParameter("relUser",customerUser.getId());
		}else {
			wacis.appendComponent("WAASCUSTOMERUSER").appendAction("delCustomerUserDetail").appendParameter("customerid", customerId).appendParameter("customeruser",generateCustomerValue(customerUsers));
		}
		return wacis;
	}

	private void updateView() {
        // A null or empty list hides the ListView and shows the no-data view instead.
        if (relatedStaffList == null || relatedStaffList.size() == 0) {
            listview.setVisibility(View.GONE);
            listview_nodata.setVisibility(View.VISIBLE);
        } else {
            listview.setVisibility(View.VISIBLE);
            listview_nodata.setVisibility(View.GONE);
            // A new adapter is built on each refresh rather than updating the old one.
            adapter = new RelatedStaffListAdapter(RelateStaffListActivity.this);
            adapter.wafSetListViewData(relatedStaffList);
            listview.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            Log.println(Log.DEBUG, "ATTACHMENT", "updateView:" + this.toString());
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.println(Log.DEBUG, "ATTACHMENT", "ActivityResult:" + this);

		// requestCode is ignored here; only this result code triggers a reload.
		if(resultCode == STAFF_DELETE) {
            getData();
        }
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The finally block runs whether or not inflation throws, so it always tries to pin the
		// add item to the action bar.
		try{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.addobject_menu, menu);
			return super.onCreateOptionsMenu(menu);
		}catch(Exception e){
			return super.onCreateOptionsMenu(menu);
		}finally{
			MenuItemCompat.setShowAsAction(menu.findItem(R.id.action_add),
					MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Add opens the popup menu, and the home (up) button closes this screen.
		if(id == R.id.action_add){
			showSubMenu(this, item);
			return true;
		}
		else if (id == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showSubMenu(Context context, MenuItem item) {
		try {
			// The menu is rebuilt on every tap of the add item.
			firstListMenu = new ArrayList<WAMenuItem>();
			firstListMenu.add(new WAMenuItem(getResources().getString(R.string.related_staff), false, false));
			firstListMenu.add(new WAMenuItem(getResources().getString(R.string.response_staff), false, false));

			wapopupWindowMenu = new WAPoupWindowMenu(
					RelateStaffListActivity.this, firstListMenu, false, false);

			wapopupWindowMenu
					.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {

						@Override
						public void clickMenuItemSelected(
								int index) {
							// The choice is matched by title text rather than by index, so
							// reordering the menu items does not change which action runs.
							if(getResources().getString(R.string.related_staff).equals(firstListMenu.get(index).getMenuTitle())) {
								// 添加相关人
								addRelatedStaff();

							}else if(getResources().getString(R.string.response_staff).equals(firstListMenu.get(index).getMenuTitle())) {
								// 添加负责员工
								addResponseStaff();
							}
						}

						@Override
						public void clickMenuItemPre() {

						}

						@Override
						public void clickMenuItemNext(int id) {

						}

					});

			// The menu drops down under the top view; any exception while building or showing it
			// is swallowed, and no menu appears.
			wapopupWindowMenu
					.showAsDropDown(RelateStaffListActivity.this.objectdetail_top_view,
							0, 0);
		} catch (Exception e) {
		}
	}

	/**
	 * 添加相关人
	 */
	private void addRelatedStaff(){
        // Both branches set the same component and action; they differ only in extras. Sheet mode
        // passes WHEREFROM plus the class and object ids, and customer mode passes "customerid".
        Intent intent = new Intent(RelateStaffListActivity.this, RelatedSelectStaffActivity.class);
    /*
     * 添加参照相关的实体
     */
        ReferenceSelVO referenceSelVO_1 = new ReferenceSelVO();
        referenceSelVO_1.waiReferIsHaveSearchBarB = true;
        referenceSelVO_1.waiReferIsMutiSectionB = true;
        referenceSelVO_1.waiReferTitleStr = "添加相关员工";
        if(isFromSheet){
            referenceSelVO_1.waiReferActionTypeStr = "getUserReferList";
            referenceSelVO_1.waiReferConponetIdStr = "WA00013";
            intent.putExtra(WHEREFROM,mWhereFrom);
            intent.putExtra(WACLASSID_PARAMKEY,classId);
            intent.putExtra(WAOBJECTID_PARAMKEY,objectId);
        }else {
            referenceSelVO_1.waiReferActionTypeStr = "getUserReferList";
            referenceSelVO_1.waiReferConponetIdStr = "WA00013";
            intent.putExtra("customerid",customerId);
        }
        referenceSelVO_1.waiReferIsHaveSearchBarB = true;
        // The picker configuration travels under "reference.paramkey"; the picker's outcome
        // returns through onActivityResult.
        intent.putExtra("reference.paramkey", referenceSelVO_1);
        startActivityForResult(intent, REQUEST_CODE_ADD_RELATED_STAFF);
	}

	/**
	 * 添加负责员工
	 */
	private void addResponseStaff(){
		// Mirrors addRelatedStaff, differing only in the picker title and the request code.
		Intent intent = new Intent(RelateStaffListActivity.this, RelatedSelectStaffActivity.class);
    /*
     * 添加参照相关的实体
     */
        ReferenceSelVO referenceSelVO_1 = new ReferenceSelVO();
        referenceSelVO_1.waiReferIsHaveSearchBarB = true;
        referenceSelVO_1.waiReferIsMutiSectionB = true;
        referenceSelVO_1.waiReferTitleStr = "添加负责员工";
        referenceSelVO_1.waiReferIsHaveSearchBarB = true;
        if(isFromSheet){
            referenceSelVO_1.waiReferActionTypeStr = "getUserReferList";
            referenceSelVO_1.waiReferConponetIdStr = "WA00013";
            intent.putExtra(WACLASSID_PARAMKEY,classId);
            intent.putExtra(WAOBJECTID_PARAMKEY,objectId);
            intent.putExtra(WHEREFROM,mWhereFrom);
        }else {
            referenceSelVO_1.waiReferActionTypeStr = "getUserReferList";
            referenceSelVO_1.waiReferConponetIdStr = "WA00013";
            intent.putExtra("customerid",customerId);
        }
		intent.putExtra("reference.paramkey", referenceSelVO_1);
		startActivityForResult(intent, REQUEST_CODE_ADD_RESPONSE_STAFF);
	}


	/**
	 * Builds the JSON string sent as "customeruser" in customer-mode deletes. With one user the
	 * result is
	 * {"customeruser":{"group":[{"row":[{"item":{"cPsn_Num":id,"cPsn_Name":name,"is_self":flag}}]}]}};
	 * each extra user adds one more item to the row array.
	 */
	private String generateCustomerValue(List<CustomerUser> customerUsers) {
		JSONObject jsonValue = null;
		List<GroupBean> groupBeans = null;
		try {
			groupBeans = new ArrayList<>();

			JSONArray rowArray =  new JSONArray();

			for (int i = 0; i < customerUsers.size(); i++) {
				CustomerUser user = customerUsers.get(i);
				JSONObject property = new JSONObject();
				property.put("cPsn_Num", user.getId());
				property.put("cPsn_Name", user.getName());
				property.put("is_self", user.getIsSelf());
				JSONObject itemObj = new JSONObject();
				itemObj.put("item",property);
				rowArray.put(itemObj);
			}

			// There is always exactly one row object holding all the users, wrapped in exactly one
			// group.
			JSONObject rowJO = new JSONObject();
			rowJO.put("row", rowArray);
			JSONArray groupArray =  new JSONArray();
			groupArray.put(rowJO);
			JSONObject groupJO = new JSONObject();
			groupJO.put("group",groupArray);
			jsonValue = new JSONObject();
			jsonValue.put("customeruser",groupJO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonValue.toString();
	}

	/**
	 * These beans match the group/row/item shape of that JSON; generateCustomerValue builds the
	 * JSON directly with org.json instead of going through them.
	 */
	public static class GroupBean {
		/**
		 * row : [{"item":{"cPsn_Num":"...","cPsn_Name":"...","is_self":"1"}}]
		 */

		private List<RowBean> row;

		public List<RowBean> getRow() {
			return row;
		}

		public void setRow(List<RowBean> row) {
			this.row = row;
		}

		public static class RowBean {

			/**
			 * item : {"cPsn_Num":"...","cPsn_Name":"...","is_self":"1"}
			 */

			private ItemBean item;

			public ItemBean getItem() {
				return item;
			}

			public void setItem(ItemBean item) {
				this.item = item;
			}

			/**
			 * Field names match the JSON keys written by generateCustomerValue.
			 */
			public static class ItemBean {
				/**
				 * cPsn_Num, cPsn_Name, is_self
				 */

				private String cPsn_Num;
				private String cPsn_Name;
				private String is_self;

				public String getCPsn_Name() {
					return cPsn_Name;
				}

				public void setCPsn_Name(String cPsn_Name) {
					this.cPsn_Name = cPsn_Name;
				}

				public String getCPsn_Num() {
					return cPsn_Num;
				}

				public void setCPsn_Num(String cPsn_Num) {
					this.cPsn_Num = cPsn_Num;
				}

				public String getIs_self() {
					return is_self;
				}

				public void setIs_self(String is_self) {
					this.is_self = is_self;
				}
			}
		}
	}
}
