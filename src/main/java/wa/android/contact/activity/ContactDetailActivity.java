/*
 * Shows one CRM contact's detail screen and routes from it to editing the contact, creating
 * actions or related objects, and listing related records. onCreate checks the view permission,
 * reads the intent extras, then getContactDetail sends one batched request. The response fills the
 * header, the info groups, the related-class lists and the business-card image. Those fields
 * (classObjectList, classCreateList, classidStrings, classidArray, selectShow, listTypeData,
 * filePath) are what the menus, the label bar and doAction index into later. So every menu and
 * label handler assumes the detail response has already arrived. The isTemplateFlag ability
 * chooses between a two-level popup menu (showPoupWindowMenu) and an icon popup menu
 * (showSubMenu).
 */
package wa.android.contact.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.AttachmentDetailVO;
import nc.vo.wa.component.common.ContactInfoVO;
import nc.vo.wa.component.contacts.ContactDetail;
import nc.vo.wa.component.crm.CRMClass;
import nc.vo.wa.component.crm.CRMType;
import nc.vo.wa.component.crm.ClassList;
import nc.vo.wa.component.crm.TypeList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.RowVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.clue.activity.ClueDetailActivity;
import wa.android.clue.activity.ClueMainActivity;
import wa.android.common.WABaseApp;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.picker.WASelectedWindow;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.dynamicobject.objectadd.WAObjectAddActivity;
import wa.android.common.dynamicobject.objectlist.WAObjectListActivity;
import wa.android.common.dynamicobject.objectutil.WAObjectUtil;
import wa.android.common.utils.ImageUtils;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WASystemUtils;
import wa.android.common.view.CameraView.CameraUtils;
import wa.android.common.view.MALabelLayout;
import wa.android.common.view.WAButtonGroupView;
import wa.android.common.view.WADetailGroupView;
import wa.android.common.view.WADetailRowView;
import wa.android.common.view.WADetailView;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.customer.activity.CustomerDetailActivity;
import wa.android.staffaction.activity.ActionMainActivity;
import wa.android.staffaction.activity.CreatActionActivity;
import wa.android.uiframework.IconPopupMenu;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Serves as both the screen's click listener, which handles only the top business-card area, and
 * the button-group action listener through doAction.
 */
public class ContactDetailActivity extends BaseActivity implements View.OnClickListener,
		WAButtonGroupView.OnActionListener {
	/**
	 * Hidden by initViews and again on every updateButtonGroupViews call, so related classes are
	 * mainly reached through labellayout.
	 */
	private WAButtonGroupView btnGroupView;
	/**
	 * Related classes the contact can be listed against, from the getCRMRelatedClassList answer.
	 * It stays null unless the crmclass ability adds that request.
	 */
	private ClassList classObjectList;
	/**
	 * Related classes that can be created from this contact, from the
	 * getCRMRelatedCreationClassList answer. Both menu builders read it.
	 */
	private ClassList classCreateList;
	/**
	 * Container for the info groups. It is cleared and refilled whenever the detail is reloaded.
	 */
	private WADetailView detailView;
	private String contact_name;
	/**
	 * Starts as the intent extra and is overwritten with the id the server returns, so later
	 * requests and intents use the server's value.
	 */
	private String contactid;
	private String customerid;
	/**
	 * Assigned only at declaration.
	 */
	private String contact_ismain = "";
	private MenuItem item,item2;
	private TextView objectdetail_top_view;
	private Button btnCustomer, btnLead, btnAction,btnContactMap;
	private boolean referFlag = false;
	private ProgressDialog loginProgressDialog;
	/**
	 * Customer type from the detail response. The value "1" switches the related-customer link to
	 * the opportunity permission and the type "1" extra; anything else, including empty, uses the
	 * customer branch.
	 */
	private String customerType = "";
	/**
	 * Static and assigned only at declaration.
	 */
	public static boolean isMenuShown = false;
	private WAPoupWindowMenu wapopupWindowMenu;
	/**
	 * Labels of the first-level popup menu. showPoupWindowMenu rebuilds it each time the menu
	 * opens.
	 */
	private ArrayList<WAMenuItem> firstListMenu;
	/**
	 * Class ids of the creatable classes in icon-menu order, so a menu item with order n maps to
	 * index n - 2.
	 */
	private String[] classidArray = null;
	/**
	 * Icon-menu labels. Indexes 0 and 1 are edit and create-action, and index i + 2 is creatable
	 * class i.
	 */
	private String[] classobjCreate;
	/**
	 * Drawable names parallel to classobjCreate, looked up by name in showSubMenu.
	 */
	private String[] classobjCreateicon;
	/**
	 * Names of related classes beyond the first three fixed labels. The selection window shows
	 * them when the button group overflows.
	 */
	private String[] selectShow;
	/**
	 * Assigned in onCreate.
	 */
	private String saveIconPath = "";
	/**
	 * Assigned in onCreate.
	 */
	private String proiconName = "";
	/**
	 * Class ids parallel to the related-class labels from index 3 on, so label or button index k
	 * maps to classidStrings[k - 3].
	 */
	private String[] classidStrings;
	/**
	 * Set false when a detail result holds no data. updateButtonGroupViews then neither fills the
	 * label bar nor the buttons.
	 */
	private boolean isHasCusDetail = true;
	private MALabelLayout labellayout;
	/**
	 * Shows the decoded business-card image when the picture request succeeds.
	 */
	private ImageView mIvVCard;
	/**
	 * Local path of the saved business-card image. The top-area click and the edit screen use it,
	 * and while it is empty the top area ignores clicks.
	 */
	private String filePath;
	private TextView detail_spliter;
	/**
	 * Taken from the intent and shown as-is in the sex label, which is hidden when empty.
	 */
	private String cusabname;
	private String post;
	/**
	 * Title text shown in the custom action-bar view when referFlag is set.
	 */
	private String relatedTitleStr;
	/**
	 * Adds the business-card picture request to the detail batch when true.
	 */
	private boolean scancardAbility;
	private TextView title;
	private static final String CONTACT_CLASSID = "Contact";
	/**
	 * Static, so the latest onCreate value is shared by all instances. It picks the two-level
	 * popup over the icon popup.
	 */
	private static boolean isTemplateFlag = false;
	/**
	 * Index in classCreateList of the first-level entry whose submenu is open, or -1 when the
	 * create-action submenu is open.
	 */
	protected int selectedFirstMenu;
	/**
	 * Action types fetched for the create-action submenu. Second-level positions from 1 index into
	 * it.
	 */
	protected TypeList listTypeData;
	/**
	 * Set in onCreate only after the permission check passes. Several permission calls pass it as
	 * their context.
	 */
	Context context;
	{
		// Gives the menu list a value before showPoupWindowMenu replaces it.
		this.firstListMenu = new ArrayList<WAMenuItem>();

	}
	/**
	 * Needs referFlag and relatedTitleStr already read, which is why onCreate calls it last.
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.contactDetail));
		// When opened as a reference from another record, a custom view shows the caller's title
		// instead of the plain title.
		if (referFlag) {
			View view = LayoutInflater.from(this).inflate(R.layout.layout_checkrecord_actionbar_crm, null);
			((TextView)view.findViewById(R.id.text_date)).setText(relatedTitleStr);
			actionBar.showCustomView(view);
		}
		actionBar.showUpButton(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Whether or not inflation throws, the finally block still sets up the menu items and the
		// super result is returned.
		try {
			getMenuInflater().inflate(R.menu.actionbar_menu, menu);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		}finally{
			// The visibility checks below run in order and each later one replaces the earlier.
			// The item ends visible only when the editaction ability exists and referFlag is
			// false.
			item = menu.findItem(R.id.action_menulist);
			item.setIcon(R.drawable.action_icon_list);
			if (isTemplateFlag) {//新样式
				item.setVisible(true);
				item.setIcon(R.drawable.action_icon_list);
			}else {//老样式
				item.setVisible(false);
			}
			if(!referFlag&& WAPermission.get(this, null).isHaveAbility("editlinkman")){
				item.setVisible(true);
			}else {
				item.setVisible(false);
			}
			if (!(WAPermission.get(this, null).isHaveAbility("editaction"))) {
				item.setVisible(false);
			}else {
				item.setVisible(true);
			}
			if (referFlag) {
				item.setVisible(false);
			}
			// The second item gets an icon but always stays hidden.
			item2 = menu.findItem(R.id.action_menulist2);
			item2.setIcon(R.drawable.action_icon_home);
			item2.setVisible(false);
			
			// Dropping both references keeps the fields from holding the menu's items after setup.
			if (item != null) {
				item = null;
			}
			if (item2 != null) {
				item2 = null;
			}
			
		}
	}

	/**
	 * The Intent created here is never used. Only the order of the selected item decides what
	 * happens.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {
		Intent in = new Intent();
		// Items with order 200 open the create menu in the template or the classic style. Order 0
		// finishes the screen, and other orders are consumed with no effect.
		if (mi.getOrder()==200) {
			if (isTemplateFlag) {
				showPoupWindowMenu();
			}else {
				showSubMenu(this, mi);
			}
		}else if (mi.getOrder() == 0){
			finish();
		}
		return true;
	}
	
	/**
	 * Builds the two-level template menu. The first-level labels follow a fixed order (edit,
	 * create-action, then one per creatable class), and the click handlers below depend on that
	 * order.
	 */
	private void showPoupWindowMenu(){
		firstListMenu = new ArrayList<WAMenuItem>();
		firstListMenu.add(new WAMenuItem(getResources().getString(R.string.object_edit), false, false));
		// Create-action is marked as having a submenu, so tapping it goes through
		// clickMenuItemNext to fetch action types instead of acting at once.
		firstListMenu.add(new WAMenuItem(getResources().getString(R.string.create_staffaction), true, false));
		
		 // classCreateList must already be set by the detail response. Each class adds one entry,
		 // with a submenu only when it has types.
		 if (classCreateList.getItems() != null) {
		for (int i= 0; i<classCreateList.getItems().size(); i++) {
			CRMClass crmc = classCreateList.getItems().get(i);
			if (crmc.getTypes() != null && crmc.getTypes().size() >0) {
				//添加二级菜单项
				firstListMenu.add(new WAMenuItem(crmc.getName(), true, false));
			}else {
				//添加一级菜单项
				firstListMenu.add(new WAMenuItem(crmc.getName(), false, false));
			}
		}
		}
		// A new popup is built on every open, so the listener below always sees the current
		// classCreateList.
		wapopupWindowMenu = new WAPoupWindowMenu(this, firstListMenu);
		
		wapopupWindowMenu.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {
			
			@Override
			public void clickMenuItemSelected(int position) {
				Intent intent = new Intent();
				// isFirstStatue tells a first-level tap apart from a tap in the opened submenu.
				if (wapopupWindowMenu.isFirstStatue()) {
				    // Position 1 is the edit entry and position 2 is create-action. Positions from
				    // 3 map to classCreateList index position - 3, so position 3 is index 0. That
				    // mapping holds because showPoupWindowMenu gives every class one first-level
				    // entry.
				    if (position == 1) {
				           // The permission lookup is called for its side effect before the static
				           // isPermissible check.
				           WAPermission.get(context, null);
		                   if(WAPermission.isPermissible("CB0301_01"))
		                   {
				        		intent.setClass(ContactDetailActivity.this, ContactEditActivity.class);
				        		intent.putExtra("contactid", contactid);
				        		intent.putExtra("imagePath", filePath);
				        		startActivityForResult(intent, 1);
					         }else
				        		toastMsg(getResources().getString(R.string.no_permission));
					}else {
						//后续的为动态对象
						//关联操作的权限是关联对象的权限
						if (WAPermission.get(ContactDetailActivity.this, null).getDyPersion(ContactDetailActivity.this, classCreateList.getItems().get(position-3).getClassid(),WAPermission.WA_DYNAMIC_ADD)) {
							intent.setClass(ContactDetailActivity.this, WAObjectAddActivity.class);
							intent.putExtra("WAObjectClassKey", CONTACT_CLASSID);
							intent.putExtra("WAObjectObjectKey", contactid);
							intent.putExtra("WAObjectRelateKey", classCreateList.getItems().get(position-3).getClassid());
							intent.putExtra("WAObjectIsRelateKey", true);
							startActivity(intent);
						} else {
							toastMsg(getResources().getString(R.string.no_permission));
						}
					}
				}else {
					// Second-level taps: position 0 is the header row, so type index = position -
					// 1. For example, position 2 picks listTypeData item 1, or types item 1 of the
					// selected class.
					if (selectedFirstMenu == -1) {
						//新样式创建行动
						WAPermission.get(ContactDetailActivity.this.context, null);
                        if(WAPermission.isPermissible("CB08_07"))
                        {
							intent.setClass(ContactDetailActivity.this, CreatActionActivity.class);
							intent.putExtra("fromContact", "addContactRelatedActionDetail");
							intent.putExtra("relatedid", contactid);
							intent.putExtra("name", contact_name);
							// listTypeData was filled by the getSystemtRelationMenu answer that
							// opened this submenu.
							intent.putExtra("typeid", listTypeData.getItems().get(position-1).getTypeid());
							startActivity(intent);
					    }else
							toastMsg(getResources().getString(R.string.no_permission));
					}else {
						//动态对象的已定义行动
						//关联操作的权限是关联对象的权限
						if (WAPermission.get(ContactDetailActivity.this, null).getDyPersion(ContactDetailActivity.this,classCreateList.getItems().get(selectedFirstMenu).getClassid(), WAPermission.WA_DYNAMIC_ADD)) {
							intent.setClass(ContactDetailActivity.this, WAObjectAddActivity.class);
							intent.putExtra("WAObjectClassKey", CONTACT_CLASSID);
							intent.putExtra("WAObjectObjectKey", contactid);
							intent.putExtra("WAObjectRelateKey", classCreateList.getItems().get(selectedFirstMenu).getClassid());
							intent.putExtra("WAObjectTypeId", classCreateList.getItems().get(selectedFirstMenu).getTypes().get(position-1).getTypeid());
							intent.putExtra("WAObjectIsRelateKey", true);
							startActivity(intent);
						}else {
							toastMsg(getResources().getString(R.string.no_permission));
						}
					}
					
				}
			}
			
			@Override
			public void clickMenuItemNext(int position) {
				// Position 2 is create-action. Its types come from the server, so the submenu is
				// filled later by updatePoupMenuData.
				if (position ==2) {
					//创建行动
					WAPermission.get(ContactDetailActivity.this.context, null);
			        if(WAPermission.isPermissible("CB08_07"))
					{
		        		// Stores 2 - 3 = -1, the marker that clickMenuItemSelected uses to
		        		// recognise the create-action submenu.
		        		selectedFirstMenu = position-3;
		        		getSystemtRelationMenu("Task");
					}else
					{
						wapopupWindowMenu.dismiss();
						toastMsg(getResources().getString(R.string.no_permission));
					}
				}else {
					//其他的操作
					ArrayList<WAMenuItem> listMenu = new ArrayList<WAMenuItem>();
					listMenu.add(new WAMenuItem("操作", false, true));
					
					// For a class entry, position 4 gives selectedFirstMenu 1, the second
					// creatable class.
					selectedFirstMenu = position - 3;
					CRMClass crmc = classCreateList.getItems().get(selectedFirstMenu);
					// The submenu is built at once from the class's own types, with a header row
					// at index 0.
					if (crmc.getTypes().size() >0) {
				    for (int i=0; i<crmc.getTypes().size(); i++) {
					   CRMType crmType = crmc.getTypes().get(i);
					   //添加二级菜单项
					   listMenu.add(new WAMenuItem(crmType.getName(), false, false));
					}
				}
				    // If the class has no types, the submenu still opens with only the header row.
				    wapopupWindowMenu.setListSecond(listMenu);
				}
			}
			
			@Override
			public void clickMenuItemPre() {
			
			}
		});
		
		// The popup is anchored under the top text view.
		wapopupWindowMenu.showAsDropDown(objectdetail_top_view, 0, 0);
	}

	/**
	 * Handles the icon-menu choice by item order, which showSubMenu set equal to the index in
	 * classobjCreate.
	 */
	public boolean handleitem(MenuItem item) {
		Intent in = new Intent();
		switch (item.getOrder()) {

			case 0:
			    WAPermission.get(this.context, null);
                if(WAPermission.isPermissible("CB0301_01"))
    	        {
					in.setClass(this, ContactEditActivity.class);
					in.putExtra("contactid", contactid);
					in.putExtra("imagePath", filePath);
					startActivityForResult(in, 1);
			    }else
					toastMsg(getResources().getString(R.string.no_permission));
				break;
			case 1:
			    WAPermission.get(this.context, null);
                if(WAPermission.isPermissible("CB08_07"))
    	        {
					in.setClass(this, CreatActionActivity.class);
					in.putExtra("fromContact", "addContactRelatedActionDetail");
					in.putExtra("relatedid", contactid);
					in.putExtra("name", contact_name);
					startActivity(in);
			    }else
					toastMsg(getResources().getString(R.string.no_permission));
	            break;
		default:
			// Orders from 2 map to creatable classes: order 3 uses classidArray[1]. The add
			// permission checked is that of the related class, not the contact's.
			if (WAPermission.get(this, null).getDyPersion(this, classidArray[item.getOrder()-2],WAPermission.WA_DYNAMIC_ADD)){
				in.setClass(this, WAObjectAddActivity.class);
				in.putExtra("WAObjectClassKey", CONTACT_CLASSID);
				in.putExtra("WAObjectObjectKey", contactid);
				in.putExtra("WAObjectRelateKey", classidArray[item.getOrder()-2]);
				in.putExtra("WAObjectIsRelateKey", true);
				startActivity(in);				
			}else{
				toastMsg(getResources().getString(R.string.no_permission));
			}
		}

		return true;
	}

	/**
	 * Must run before the icon menu is filled, because showSubMenu loops over the arrays built
	 * here.
	 */
	public void getPopupMenuItems() {

		classobjCreateicon = null;
		if (classCreateList != null) {
			List<CRMClass> listDyObj = classCreateList.getItems();
			int listCount = listDyObj != null ? listDyObj.size() : 0;
			// Two extra slots hold the fixed edit and create-action entries. With 3 creatable
			// classes this gives arrays of 5 labels and 3 class ids.
			classobjCreate = new String[listCount + 2];
			classobjCreateicon = new String[listCount + 2];
			classidArray = new String[listCount];

			classobjCreate[0] = ContactDetailActivity.this.getString(R.string.edit_contact_detail);
			classobjCreate[1] = ContactDetailActivity.this.getString(R.string.create_staffaction);
			for (int i = 0; i < listCount; i++) {
				// The label is a fixed prefix joined to the class name.
				classobjCreate[i + 2] = "创建" + listDyObj.get(i).getName();
				classidArray[i] = listDyObj.get(i).getClassid();
				classobjCreateicon[i + 2] = WAObjectUtil.getCreateDyIconRes(listDyObj.get(i).getImage());
			}
		} else {
			classobjCreate = new String[]{ContactDetailActivity.this.getString(R.string.edit_contact_detail),ContactDetailActivity.this.getString(R.string.create_staffaction)};
			classobjCreateicon = new String[2];
		}
		// The fixed icons are set last so that both branches get them.
		classobjCreateicon[0] = "menu_label_detailsedit";
		classobjCreateicon[1] = "menu_label_addaction";
	}
	

	/**
	 * Builds the classic icon popup under the action-bar item that was tapped. Any exception
	 * during setup leaves the popup unshown and no error is reported.
	 */
	private void showSubMenu(Context context, final MenuItem mi) {
		try {
			int menuItemId = mi.getItemId();
			// The context is cast to BaseActivity so its views and support action bar can be
			// reached.
			BaseActivity ca = (BaseActivity) context;
			final View anchorView = ca.findViewById(menuItemId);
			
			IconPopupMenu popupMenu = new IconPopupMenu(ca.getSupportActionBar().getThemedContext(), anchorView);
			popupMenu.setOnMenuItemClickListener(new IconPopupMenu.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(MenuItem item) {
					return handleitem(item);
				}
			});
			popupMenu.setOnDismissListener(new IconPopupMenu.OnDismissListener() {
				
				@Override
				public void onDismiss(IconPopupMenu menu) {
				
					
				}
			});
			// Refreshes the label and icon arrays from the current classCreateList before adding
			// items.
			getPopupMenuItems();
			MenuInflater menuInflater = popupMenu.getMenuInflater();
			menuInflater.inflate(R.menu.main_submenu, popupMenu.getMenu());
			// Each item gets id and order i, and handleitem later reads that order. A null icon
			// drawable leaves that item without an icon.
			for (int i = 0; i < classobjCreate.length; i++) {
				popupMenu.getMenu().add(0, i, i, classobjCreate[i]);
				Drawable d = WASystemUtils.getImgDrawableFromId(classobjCreateicon[i],
						"drawable", getPackageName(), this);
				if (d != null) {
					popupMenu.getMenu().getItem(i).setIcon(d);
				}
				
			}
			popupMenu.show();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before the layout is set, because createContactDetailRequestVO needs it to decide
		// whether to request the business-card picture.
		scancardAbility = App.context().getServer().hasAbility("linkmanscancard");
		setContentView(R.layout.activity_contact_detail_crm_vcard);
		// Loads the permission data that the static isPermissible check below reads. Without the
		// view permission the screen finishes before any view or request is set up.
		WAPermission.get(this, null);
		// 联系人查看权限
		if(!WAPermission.isPermissible("CB0301_04"))
		{
			toastMsg(getResources().getString(R.string.no_permission));
			finish();
			return ;
		}
		context = this;
		// getExtras must be non-null here, so callers must always pass the contact id in the
		// extras.
		contactid = getIntent().getExtras().getString("contactid");
		relatedTitleStr = getIntent().getExtras().getString("title");
		referFlag = getIntent().getExtras().getBoolean("referFlag");
		cusabname = getIntent().getExtras().getString("cusabname");
		post = getIntent().getExtras().getString("post");
		// Writes the static flag through the instance.
		this.isTemplateFlag = WAPermission.get(this, null).isHaveFlagAbility("crmobjecttypetemplate");
		saveIconPath = WAFileUtil.wafGetAppCachePath(this);
		proiconName = "prodetailicon" + contactid;
		// Non-cancelable, so the user waits until getContactDetail dismisses it on success or
		// failure.
		loginProgressDialog = new ProgressDialog(this);
		loginProgressDialog.setMessage(getString(R.string.progressDlgMsg));
		loginProgressDialog.setIndeterminate(true);
		loginProgressDialog.setCancelable(false);
		loginProgressDialog.show();
		// Views and detailView must exist before the request starts, because its callback writes
		// into them.
		initViews();
		initialData();
		getContactDetail();
		initActionBar();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Only looks up detailView. It must run before getContactDetail adds groups to it.
	 */
	private void initialData() {
		detailView = (WADetailView) this.findViewById(R.id.contactDetail_content_penel);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of 100 that also asks for a reload refreshes the screen, for example after
		// the edit started with request code 1. data must be non-null in that case.
		if (resultCode == 100 && data.getBooleanExtra("needReload", false)) {
			// Passes the reload result on, so the screen that opened this one can refresh too.
			this.setResult(100);
			detailView.removeAllViews();
			loginProgressDialog = new ProgressDialog(this);
			loginProgressDialog.setMessage(getString(R.string.progressDlgMsg));
			loginProgressDialog.setIndeterminate(true);
			loginProgressDialog.setCancelable(false);
			loginProgressDialog.show();
			getContactDetail();
		}
	}

	/**
	 * Wires the static views. The label bar's handler relies on classidStrings and customerType,
	 * which only the detail response fills.
	 */
	private void initViews() {
		btnGroupView = (WAButtonGroupView) this.findViewById(R.id.objectdetail_linkBtnGroup);
		btnGroupView.setVisibility(View.GONE);
		objectdetail_top_view = (TextView) findViewById(R.id.objectdetail_top_view);
		mIvVCard = (ImageView) findViewById(R.id.iv_contactdetail_vcard);
		View topContentView = findViewById(R.id.contact_content_top);
		// The top area gets a 5:3 shape: a 1080 px wide screen gives a 1080 by 648 px area.
		int width = CameraUtils.getWidthInPx(this);
		int height = (int) (CameraUtils.getWidthInPx(this) * 0.6);
		topContentView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		findViewById(R.id.contact_content_top).setOnClickListener(this);
		// 联系人的地图
		btnContactMap = (Button) findViewById(R.id.contactdetail_map);
		btnContactMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ContactDetailActivity.this, ContactMapActivity.class)
						.putExtra("contactid", contactid).putExtra("contactname", contact_name));
			}
		});
		detail_spliter = (TextView) findViewById(R.id.detail_spliter);
		labellayout = (MALabelLayout) findViewById(R.id.contact_label_layout);
		// Callers from a work-sheet detail hide the related-record labels.
		if (getIntent().getBooleanExtra("isFromWorkSheetDetailActivity", false)) {
			labellayout.setVisibility(View.GONE);
		}
		// Label ids are positions in the classData array from updateButtonGroupViews: 0 to 2 are
		// the fixed links and 3 onward are related classes.
		labellayout.setOnMALabelClickListener(new MALabelLayout.OnMALabelClickListener() {
			public void onClick(View v) {
				Intent in = new Intent();
				switch (v.getId()) {
				case 0:		// 联系人相关行动
                    WAPermission.get(ContactDetailActivity.this, null);
					if (!WAPermission.isPermissible("CB08_03")) {
						toastMsg(getResources().getString(R.string.no_permission));
						break;
					}
					in.putExtra("editable", false);
					in.putExtra("request_vo",ActionTypes.GETCONTACTRELATEDACTIONLIST);
					if (isTemplateFlag) {
						in.putExtra("id",contactid);
					} else {
						in.putExtra("id", contactid);
					}
					in.putExtra("title", contact_name);
					in.putExtra("referFlag",true);
					in.setClass(ContactDetailActivity.this, ActionMainActivity.class);
					ContactDetailActivity.this.startActivity(in);
					break;
				case 1:// 联系人相关线索
					WAPermission.get(ContactDetailActivity.this, null);
					if (!WAPermission.isPermissible("CB0101_04")) {
						toastMsg(getResources().getString(R.string.no_permission));
						break;
					}
					// With the template ability the leads open as a list filtered by contact.
					// Otherwise a single lead detail is opened.
					if (WAPermission.get(ContactDetailActivity.this, null).isHaveFlagAbility("crmobjecttypetemplate")) {
                        in.putExtra("request_vo", ActionTypes.GETLEADLIST);
                        in.putExtra("contactid", contactid);
                        in.setClass(ContactDetailActivity.this, ClueMainActivity.class);
                    } else {
                        in.putExtra("request_vo", ActionTypes.GETCONTACTRELATEDLEADDETAIL);
                        in.putExtra("id", contactid);
                   	    in.setClass(ContactDetailActivity.this, ClueDetailActivity.class);
                    }
					
					in.putExtra("isvisibalerightbtn", false);
                    in.putExtra("title", contact_name);
				    in.putExtra("editable", false);
				    in.putExtra("referFlag", true);
					startActivity(in);
					break;
				case 2:// 联系人相关客户 / 销售机会
					boolean permission = false;
					int type = 0;			// 1-销售机会 0-客户
					
					// Chooses which view permission applies and which type extra the customer
					// screen receives.
					if (customerType != null
							&& customerType.equalsIgnoreCase("1")) {
						WAPermission.get(ContactDetailActivity.this, null);
						permission = WAPermission.isPermissible("CB0901_04");
						type = 1;
					} else {
						WAPermission.get(ContactDetailActivity.this, null);
						permission = WAPermission.isPermissible("CB0201_04");
						type = 0;
					}
					if (!permission) {
						toastMsg(getResources().getString(R.string.no_permission));
						break;
					}
					in.putExtra("request_vo", ActionTypes.GETCONTACTRELATEDCUSTOMERDETAIL);
					in.putExtra("id", contactid);
					// Only a reference caller's customer id is passed on. The customerid read from
					// the detail response is not used here.
					if (referFlag) {
						in.putExtra("data", getIntent().getStringExtra("customerid"));
					}
					in.putExtra("isvisibalerightbtn", false);
					in.putExtra("type", type==0?"0":"1");
                	in.putExtra("title", contact_name);
                	in.putExtra("referFlag",true);
					// The value 1 is passed directly as the intent flags.
					in.setFlags(1);
					in.setClass(ContactDetailActivity.this,CustomerDetailActivity.class);
					ContactDetailActivity.this.startActivity(in);
					break;
					
				default:
					// The Worksheet class goes through the public service module with the contact
					// as context. Any other class opens the generic object list when the user may
					// view that class.
					if ("Worksheet".equals(classidStrings[v.getId() - 3])) {
						/*WA-售后服务执行 TCS0103_04*/
						if (WAPermission.isPermissible("TCS0103_04")) {
							Map<String, String> dataMap  = new HashMap<String, String>();
							dataMap.put("classId", CONTACT_CLASSID);
							dataMap.put("objectId", contactid);
							dataMap.put("subTitle", contact_name);
							PortalMessageInfo portal = new PortalMessageInfo("WorksheetList", PortalMessageInfo.PRODUCTFROMSERVICE, dataMap);
							App.productManager().loadPublicModule(ContactDetailActivity.this, PortalMessageInfo.PRODUCTFROMSERVICE, "ToServiceActivity", PortalMessageInfo.PRODUCTFROMCRM, portal);
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
					}else {
						if (WAPermission.get(ContactDetailActivity.this, null).getDyPersion(ContactDetailActivity.this, classidStrings[v.getId() - 3],WAPermission.WA_DYNAMIC_REVIEW)) {
							in.setClass(ContactDetailActivity.this, WAObjectListActivity.class);
							in.putExtra("WAObjectListClassid", classidStrings[v.getId()-3]);
							in.putExtra("ISCONNECTION", "true");
							in.putExtra("appid", wa.android.common.App.APP_ID_CRM);
							in.putExtra("relateclassid", CONTACT_CLASSID);			
							in.putExtra("objectid", contactid);
							in.putExtra("TITLE", contact_name);
							startActivity(in);		
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
					}
					break;
				}
	
			}
		});
	}

	/**
	 * Builds the labels for the related-record bar: three fixed links, then one per related class,
	 * with classidStrings kept parallel from index 3. It runs only when the detail view received
	 * at least one group.
	 */
	public void updateButtonGroupViews() {
		btnGroupView.setVisibility(View.GONE);
		if (isHasCusDetail) {
			String[] classData = null;

			if (classObjectList != null) {
				int listCount = classObjectList.getItems() != null ? classObjectList.getItems().size()
						: 0;
				// With 2 related classes, classData has 5 entries and classidStrings has 2.
				classData = new String[listCount + 3];
				classidStrings = new String[listCount];
				classData[0] = getString(R.string.contact_action);
				classData[1] = getString(R.string.contact_clue);
				classData[2] = getString(R.string.contact_customer);
				if (classData.length != 0) {
					btnGroupView.setVisibility(View.GONE);
				}
				for (int i = 0; i < listCount; i++) {
					CRMClass crmClass = classObjectList.getItems().get(i);
					classData[i + 3] = crmClass.getName();
					classidStrings[i] = crmClass.getClassid();
				}
			} else {
				classData = new String[]{getString(R.string.contact_action),getString(R.string.contact_clue),getString(R.string.contact_customer)};
				

			}

			btnGroupView.removeAllViews();
			// Up to four labels fit on the button group directly. More than four show the first
			// three plus a more button, and the rest go into selectShow.
			if (classData.length <= 4) {
				if (classData.length == 1) {
					btnGroupView.setIsExistMoreButton(false);
					btnGroupView.setData(classData, new int[]{R.drawable.relevance_group_buton},
							new int[]{R.drawable.relevance_group_buton},this);
				} else if (classData.length == 2) {
					btnGroupView.setIsExistMoreButton(false);
					btnGroupView.setData(classData, new int[]{R.drawable.relevance_group_buton,R.drawable.relevance_group_buton},
							new int[]{R.drawable.relevance_group_buton,R.drawable.relevance_group_buton},this);
				} else if (classData.length == 3) {
					btnGroupView.setIsExistMoreButton(false);
					btnGroupView.setData(classData,
							new int[]{R.drawable.relevance_group_buton,R.drawable.relevance_group_buton,
									  R.drawable.relevance_group_buton },
							new int[]{R.drawable.relevance_group_buton,R.drawable.relevance_group_buton,
									  R.drawable.relevance_group_buton},this);
				} else if (classData.length == 4) {
					btnGroupView.setIsExistMoreButton(false);
					btnGroupView.setData(
							classData,
							new int[]{R.drawable.relevance_group_buton,R.drawable.relevance_group_buton,
									  R.drawable.relevance_group_buton,
									  R.drawable.relevance_group_buton},
							new int[]{R.drawable.relevance_group_buton,R.drawable.relevance_group_buton,
									  R.drawable.relevance_group_buton,
									  R.drawable.relevance_group_buton},this);
				}
			} else {
				// The fourth slot is empty because it becomes the more button. With 6 labels,
				// selectShow gets the 3 class names from index 3 on.
				String[] showClassData = {classData[0],classData[1],classData[2],""};
				selectShow = new String[classData.length - 3];
				for (int i = 3; i < classData.length; i++) {
					selectShow[i - 3] = classData[i];
				}
				btnGroupView.setIsExistMoreButton(true);
				btnGroupView.setData(
						showClassData,
						new int[]{R.drawable.relevance_group_buton,R.drawable.relevance_group_buton,
								  R.drawable.relevance_group_buton,
								  R.drawable.relevance_more_button},
						new int[]{R.drawable.relevance_group_buton,R.drawable.relevance_group_buton,
								  R.drawable.relevance_group_buton,
								  R.drawable.relevance_more_button},this);

			}
			// The label bar always gets the full list, whatever the button group does.
			labellayout.setLabelArray(classData);
		}
	}

	/**
	 * Button-group handler. Positions 0 to 2 are the fixed links and position 3 is either the
	 * single related class or the more button.
	 */
	public boolean doAction(String name, int position) {
		
		// This lead path always opens a single lead detail, unlike the template branch of the
		// label bar.
		if (position < 3) {
			Intent in = new Intent();
			switch (position) {
			
			case 0:// 联系人相关行动
                WAPermission.get(this, null);
				if (!WAPermission.isPermissible("CB08_03")) {
					toastMsg(getResources().getString(R.string.no_permission));
					break;
				}
				in.putExtra("editable", false);
				in.putExtra("request_vo",ActionTypes.GETCONTACTRELATEDACTIONLIST);
				if (isTemplateFlag) {
					in.putExtra("id",contactid);
				} else {
					in.putExtra("id", contactid);
				}
				in.putExtra("title", contact_name);
				in.putExtra("referFlag",true);
				in.setClass(ContactDetailActivity.this, ActionMainActivity.class);
				ContactDetailActivity.this.startActivity(in);
				break;
			case 1:// 联系人相关线索
				WAPermission.get(this, null);
				if (!WAPermission.isPermissible("CB0101_04")) {
					toastMsg(getResources().getString(R.string.no_permission));
					break;
				}
				in.putExtra("request_vo",ActionTypes.GETCONTACTRELATEDLEADDETAIL);
				in.putExtra("id", contactid);
				in.putExtra("isvisibalerightbtn", false);
				in.setClass(this,ClueDetailActivity.class);
				startActivity(in);
				break;
			case 2:// 联系人相关客户 / 销售机会
				boolean permission = false;
				int type = 0;			// 1-销售机会 0-客户
				
				if (customerType != null
						&& customerType.equalsIgnoreCase("1")) {
					WAPermission.get(this, null);
					permission = WAPermission.isPermissible("CB0901_04");
					type = 1;
				} else {
					WAPermission.get(this, null);
					permission = WAPermission.isPermissible("CB0201_04");
					type = 0;
				}
				if (!permission) {
					toastMsg(getResources().getString(R.string.no_permission));
					break;
				}
				in.putExtra("request_vo", ActionTypes.GETCONTACTRELATEDCUSTOMERDETAIL);
				in.putExtra("id", contactid);
				if (referFlag) {
					in.putExtra("data", getIntent().getStringExtra("customerid"));
				}
				in.putExtra("isvisibalerightbtn", false);
				in.putExtra("type", type==0?"0":"1");
				in.setClass(this,CustomerDetailActivity.class);
				startActivity(in);
				break;
			default:
				break;
			}
		} else if (position == 3) {
			// With exactly one related class, position 3 is that class itself. Otherwise position
			// 3 is the more button, which lists selectShow.
			if (classObjectList != null
					&& classObjectList.getItems().size() == 1) {
				Intent in = new Intent();

				if (WAPermission.get(this, null).getDyPersion(this, classidStrings[0],WAPermission.WA_DYNAMIC_REVIEW)) {
					in.setClass(ContactDetailActivity.this, WAObjectListActivity.class);
					in.putExtra("WAObjectListClassid", classidStrings[0]);
					in.putExtra("ISCONNECTION", "true");
					in.putExtra("appid", wa.android.common.App.APP_ID_CRM);
					in.putExtra("relateclassid", CONTACT_CLASSID);			
					in.putExtra("objectid", contactid);
					in.putExtra("TITLE", contact_name);
					startActivity(in);
				}else{
					toastMsg(getResources().getString(R.string.no_permission));
				}
			} else {
				// The window is shown at the bottom centre of the root view.
				WASelectedWindow selectedWindow = new WASelectedWindow(
						ContactDetailActivity.this, selectShow, true, null);
				selectedWindow.showAtLocation(getWindow().getDecorView()
						.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				selectedWindow.setOnWADismissListerner(new WASelectedWindow.WADismissListerner() {

					// The window index lines up with classidStrings because selectShow[i] holds
					// the name of class i.
					public void commonBtClick(int which) {
						Intent in = new Intent();
						if (WAPermission.get(ContactDetailActivity.this, null).getDyPersion(ContactDetailActivity.this, classidStrings[which],WAPermission.WA_DYNAMIC_REVIEW)) {
							in.setClass(ContactDetailActivity.this, WAObjectListActivity.class);
							in.putExtra("WAObjectListClassid", classidStrings[which]);
							in.putExtra("ISCONNECTION", "true");
							in.putExtra("appid", wa.android.common.App.APP_ID_CRM);
							in.putExtra("relateclassid", CONTACT_CLASSID);			
							in.putExtra("objectid", contactid);
							in.putExtra("TITLE", contact_name);
							startActivity(in);
						}else{
							toastMsg(getResources().getString(R.string.no_permission));
						}
					}

					public void cancelBtClick() {

					}
				});
			}
		}
		
		
		return true;
	}

	/**
	 * 获取系统定义的关联菜单
	 */
	protected void getSystemtRelationMenu(final String classid) {

		// Asks the server for the action types of a class and feeds them to the open popup's
		// second level. A failed request, a non-zero flag or an exception cancels the popup's
		// waiting state.
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createGetSystemeTypeListRequestVO(classid),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						WAComponentInstancesVO waciVOTmp = response
								.getmWAComponentInstancesVO();
						// A null body is ignored, and the popup then stays in its waiting state.
						if (waciVOTmp != null) {
							for (WAComponentInstanceVO waci : waciVOTmp.getWaci()) {
								if (waci != null
										&& "WACRMOBJECT".equals(waci
												.getComponentid())) {
									// 获取数据
									for (Action ac : waci.getActions()
											.getActions()) {
										if (ac != null
												&& ActionTypes.GETOBJECTTYPELIST.equals(ac
														.getActiontype())) {
											ResResultVO resresultvo = ac
													.getResresulttags();
											if (resresultvo != null) {
												int flag = resresultvo
														.getFlag();
												String desc = resresultvo
														.getDesc();
												// Only flags 0, -1 and 1 are handled. Any other flag
												// leaves the popup unchanged.
												switch (flag) {
												case 0:
													// 成功
													try {
														for (ServiceCodeRes scr : resresultvo
																.getServcieCodesRes()
																.getScres()) {
															ResDataVO resDataVO = scr
																	.getResdata();
															for (Object obj : resDataVO
																	.getList()) {
																if (obj != null
																		&& obj instanceof TypeList) {
																	// The last TypeList in the response wins.
																	listTypeData = ((TypeList) obj);
																	if (listTypeData
																			.getItems() == null
																			|| listTypeData
																					.getItems()
																					.size() == 0) {
																		// 获取不到数据走新建默认界面
																		startActivityWithEorro(classid);
																		// This break leaves only the loop over the current
																		// result list. updatePoupMenuData still runs
																		// afterwards with the empty list.
																		break;
																	}
																}
															}

														}
														// Runs once after all results are read, so the
														// submenu shows the types from the last TypeList
														// found.
														updatePoupMenuData();
													} catch (Exception e) {

														// Any failure while reading the result, such as a
														// missing list, falls back to the plain
														// create-action screen for the class.
														wapopupWindowMenu
																.setCancalWaittigState();
														// 走默认新建行动
														startActivityWithEorro(classid);
													}
													break;
												case -1:
													wapopupWindowMenu
															.setCancalWaittigState();
													break;
												case 1:
													// 失败
													wapopupWindowMenu
															.setCancalWaittigState();
													break;
												}
											}
										}

									}
								}
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						wapopupWindowMenu.setCancalWaittigState();
					}

				});
	}
	/**
	 * Fallback used when no action types can be shown. It closes the popup if it is open, and acts
	 * only for the Task class by opening the untyped create-action screen.
	 */
	private void startActivityWithEorro(String classid) {
		if (wapopupWindowMenu.isShowing()) {
			wapopupWindowMenu.dismiss();
		}
		// classid must be non-null. Other class ids only close the popup.
		if (classid.equals("Task")) {
			WAPermission.get(context, null);
			if(WAPermission.isPermissible("CB08_07"))
        	{
				Intent intent = new Intent();
				intent.setClass(this, CreatActionActivity.class);
				intent.putExtra("fromContact", "addContactRelatedActionDetail");
				intent.putExtra("relatedid", contactid);
				intent.putExtra("name", contact_name);
				startActivity(intent);
			}
			else
			{
				toastMsg(getResources().getString(R.string.no_permission));
			}
		}
		
	}


	/**
	 * Rebuilds the second-level list as a header row followed by one row per type. The header
	 * keeps second-level type indexes one-based.
	 */
	protected void updatePoupMenuData() {
		ArrayList<WAMenuItem> listSecondMenu = new ArrayList<WAMenuItem>();
		listSecondMenu.add(new WAMenuItem("操作", false, true));
		
		// When no type list has been received, the popup's second level is left untouched.
		if (listTypeData != null && listTypeData.getItems() != null) {
			
		
		    if (listTypeData.getItems().size() >0) {
			     for (int i=0; i<listTypeData.getItems().size(); i++) {
				    CRMType crmType = listTypeData.getItems().get(i);
				    //添加二级菜单项
				    listSecondMenu.add(new WAMenuItem(crmType.getName(), false, false));
			    }
		    }
		    wapopupWindowMenu.setListSecond(listSecondMenu);
		}
	}

	/**
	 * Sends the batched detail request and applies each component's answer in turn. The dialog is
	 * dismissed in both callbacks, so the screen never stays blocked.
	 */
	private void getContactDetail() {
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,createContactDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {

							@Override
							public void onVORequestFailed(VOHttpResponse response) {
								loginProgressDialog.dismiss();
							}

							@Override
							public void onVORequested(VOHttpResponse response) {
								// The answer can hold up to three components, matching what
								// createContactDetailRequestVO adds: the detail, the related class
								// lists and the business-card picture.
								WAComponentInstancesVO waciVO = response.getmWAComponentInstancesVO();
								loginProgressDialog.dismiss();
								if (waciVO != null) {
									for (WAComponentInstanceVO waci : waciVO.getWaci()) 
									{
										// A response holding the detail component more than once
										// adds its groups again.
										if (waci != null && "WA00025".equalsIgnoreCase(waci.getComponentid())) 
										{
											for (Action ac : waci.getActions().getActions()) 
											{
												if (ac != null && ActionTypes.GETCONTACTDETAIL.equalsIgnoreCase(ac.getActiontype())) 
												{
													ResResultVO resresultvo = ac.getResresulttags();
													// An action with no result tags is skipped.
													if (resresultvo == null)
														continue;
													int flag = resresultvo.getFlag();
													String desc = resresultvo.getDesc();
													
													switch (flag) {
													case 0:
														// A result with no data hides the splitter and turns
														// off the related-record bar, and processing moves
														// on to the next result.
														for (ServiceCodeRes scr : resresultvo.getServcieCodesRes().getScres()) 
														{
															if (scr.getResdata() == null)
																continue;
															ResDataVO resDataVO = scr.getResdata();
															if (resDataVO.getList() == null || resDataVO.getList().size() == 0) {
																detail_spliter.setVisibility(View.INVISIBLE);
																isHasCusDetail = false;
																continue;
																}

															for (Object obj : resDataVO.getList()) {
																if (obj != null && obj instanceof ContactDetail) {
																	ContactDetail cd = (ContactDetail) obj;
																	// The server's contact id replaces the intent value,
																	// so later edit, relation and picture requests use
																	// it.
																	contactid = cd.getContactid();
																	customerType = cd.getCustomertype();
																	customerid = cd.getCustomerid();
																	// getIsmain must be non-null. Only "Y", in any case,
																	// shows the main-contact badge.
																	if (cd.getIsmain().equalsIgnoreCase("Y")) {
																		findViewById(R.id.contact_content_ismain).setVisibility(View.VISIBLE);
																	} else {
																		findViewById(R.id.contact_content_ismain).setVisibility(View.INVISIBLE);
																	}
																	contact_name = cd.getName();
																	((TextView) findViewById(R.id.contact_content_name)).setText(contact_name);
																	if (!TextUtils.isEmpty(contact_name)) {
																		// The first character of the name fills the avatar
																		// text, so "Ann" shows "A". An empty name leaves the
																		// avatar text as it was.
																		String surname = contact_name.substring(0, 1);
																		((TextView) findViewById(R.id.tv_contact_surname)).setText(surname);
																	}
																	((TextView) findViewById(R.id.contact_content_position)).setText(cd.getTitle());
																	// The sex label shows the cusabname extra from the
																	// intent, not a value from the detail response.
																	String sexstr = cusabname;
																	if (TextUtils.isEmpty(sexstr)) {
																		findViewById(R.id.contact_content_sex).setVisibility(View.GONE);
																	}else {
																		findViewById(R.id.contact_content_sex).setVisibility(View.VISIBLE);
																		
																		((TextView) findViewById(R.id.contact_content_sex)).setText(sexstr);
																	}
																	WADetailGroupView group = new WADetailGroupView(ContactDetailActivity.this);
																	// Contact info rows go into one group that comes
																	// before all server groups.
																	for (Object objc : cd.getContactinfo()) {
																		if (objc != null && objc instanceof ContactInfoVO) {
																			ContactInfoVO icv = (ContactInfoVO) objc;
																			WADetailRowView.RowType rt = null;
																			// Message type 0 gives a mobile row, 1 and 2 give
																			// phone rows, and 3 gives a mail row.
																			if (icv.getMsgtype().equals("0")) {
																				rt = WADetailRowView.RowType.NAME_C_VALUE_ICON_MOBILE;
																			} else if (icv.getMsgtype().equals("1")) {
																				rt = WADetailRowView.RowType.NAME_C_VALUE_ICON_TEL;
																			} else if (icv.getMsgtype().equals("2")) {
																				rt = WADetailRowView.RowType.NAME_C_VALUE_ICON_TEL;
																			} else if (icv.getMsgtype().equals("3")) {
																				rt = WADetailRowView.RowType.NAME_C_VALUE_ICON_MAIL;
																			} else {
																				// An unknown type shows a toast and leaves the info
																				// loop, so rows after it are not added. Rows before
																				// it are still shown.
																				Toast.makeText(getApplicationContext(), getString(R.string.unknown_type_contact), Toast.LENGTH_SHORT).show();
																				break;
																			}
																			group.addRow(new WADetailRowView(ContactDetailActivity.this, rt, icv.getPropname(), icv.getPropvalue()));
																		}
																	}
																	// The info group is added even when it is empty. A
																	// contact with no group list then continues with the
																	// next object.
																	detailView.addGroup(group);
																	// 先add第一个分组再add分组列表
																	if (cd.getGrouplist() == null)
																		continue;
																	// 添加分组列表
																	for (Object obc : cd.getGrouplist()) {
																		// Each server group becomes its own section. A group
																		// with a null row list is skipped and adds no empty
																		// section.
																		if (obc != null && obc instanceof WAGroup) {
																			WADetailGroupView wadgv = new WADetailGroupView(ContactDetailActivity.this);
																			WAGroup wag = (WAGroup) obc;
																			if (wag.getRow() != null) {
																				for (Object obrow : wag.getRow()) {
																					if (obrow != null && obrow instanceof RowVO) {
																						RowVO rvo = (RowVO) obrow;
																						// Each row must hold exactly a name item and a value
																						// item. Other rows show a toast and are skipped.
																						if (rvo.getItem().size() != 2) {
																							Toast.makeText(getApplicationContext(),
																									"控件格式不允许，每个item只能有两组数据",
																									Toast.LENGTH_SHORT).show();
																							continue;

																						}
																						
																						// A row whose first value equals that label also
																						// fills the header's department text, and is still
																						// added to the group.
																						if ("部门".equals(rvo.getItem().get(0).getValue().get(0))) {
																							((TextView) findViewById(R.id.contact_content_maincontact)).setText(rvo.getItem().get(1).getValue().get(0));
																						}
																						wadgv.addRow(new WADetailRowView( ContactDetailActivity.this, WADetailRowView.RowType.NAME_C_VALUE,
																										rvo.getItem().get(0).getValue().get(0), rvo.getItem().get(1).getValue().get(0)));
																					}
																				}
																				detailView.addGroup(wadgv);
																			}

																		}
																	}
																}
															}

														}
														break;
													}
													// A non-zero flag shows the server's description in
													// a dialog unless it is blank. desc must be non-null
													// here.
													if (flag != 0) {
														if (!"".equalsIgnoreCase(desc.trim())) {
															showMsgDialog(desc, true);
														}
													}
												}
											}
										
										}else if (waci != null && "WACRMOBJECT".equalsIgnoreCase(waci.getComponentid())) {
											//动态对象的关联关系接口
											for (Action ac : waci.getActions().getActions()) {
												Log.v("ction.getActiontype()", ac
														.getActiontype());
												// Each related-class action stores its ClassList for
												// the menus and labels. A non-zero flag shows the
												// server description as a toast.
												if (ac != null
														&& "getCRMRelatedClassList"
																.equals(ac
																		.getActiontype())) {
													ResResultVO resresultvo = ac
															.getResresulttags();
													if (resresultvo == null)
														continue;
													int flag = resresultvo
															.getFlag();
													String desc = resresultvo
															.getDesc();
													switch (flag) {
													case 0:
														for (ServiceCodeRes scr : resresultvo
																.getServcieCodesRes()
																.getScres()) {
															ResDataVO resDataVO = scr
																	.getResdata();
															for (Object obj : resDataVO
																	.getList()) {
																if (obj != null
																		&& obj instanceof ClassList) {
																	// Only the last ClassList in the answer is kept.
																	classObjectList = (ClassList) obj;
																	
																}
															}
														}
														break;
													}
													// A non-zero flag toasts the description. A
													// successful answer is silent.
													if (flag != 0) {
														toastMsg(desc);
													}
												} else if (ac != null
														&& "getCRMRelatedCreationClassList"
																.equals(ac
																		.getActiontype())) {
													ResResultVO resresultvo = ac
															.getResresulttags();
													if (resresultvo == null)
														continue;
													int flag = resresultvo
															.getFlag();
													String desc = resresultvo
															.getDesc();
													switch (flag) {
													case 0:
														for (ServiceCodeRes scr : resresultvo
																.getServcieCodesRes()
																.getScres()) {
															ResDataVO resDataVO = scr
																	.getResdata();
															for (Object obj : resDataVO
																	.getList()) {
																if (obj != null
																		&& obj instanceof ClassList) {
																	// Both menu builders read this value.
																	classCreateList = (ClassList) obj;
																}
															}
														}
														break;
													}
													if (flag != 0) {
														toastMsg(desc);
													}
												}
												
												}
										} else if (waci != null && "WA00015".equalsIgnoreCase(waci.getComponentid())) {
											// The picture component answers with one attachment
											// whose base64 content is saved as a JPEG in the app
											// cache.
											ResResultVO resResultVOByActionType = getResResultVOByActionType(waci, ActionTypes.WA_CONTACT_PICTURE);
											if (resResultVOByActionType == null)
												continue;
											int flag = resResultVOByActionType.getFlag();
											String desc = resResultVOByActionType.getDesc();
											switch (flag) {
											case 0:{
												AttachmentDetailVO attachmentVO = (AttachmentDetailVO) resResultVOByActionType.getResultObject();
												if (attachmentVO == null)
													break;
												String AttachmentContent = attachmentVO.getAttachmentcontent();
												if (TextUtils.isEmpty(AttachmentContent))
													break;
												// Base64.DEFAULT decoding. The bytes are saved
												// exactly as received.
												byte[] bytes = Base64.decode(AttachmentContent, Base64.DEFAULT);
												// The file name embeds the contact id, so a reload
												// for the same contact overwrites the earlier file.
												String fileName = "contactvcard_" + contactid + ".jpg";
												filePath = WAFileUtil.wafSaveBytesToFileReturnPath(bytes, WAFileUtil.wafGetAppCachePath(ContactDetailActivity.this), fileName);
												try {
													Bitmap cropBitmap = ImageUtils.loadBitmap(filePath, true);
													mIvVCard.setImageBitmap(cropBitmap);
												} catch (Exception e) {
													e.printStackTrace();
												}
												
											}
												break;
											case 1:{
												toastMsg(desc);
											}
												break;
											default:
												break;
											}
										}
									}
								}
								// The related-record bar is built only when the detail view
								// received at least one group. This runs after the whole response
								// is read, so classObjectList is already set.
								if(detailView.getChildCount() != 0){
									updateButtonGroupViews();
								}else{
									btnGroupView.setVisibility(View.GONE);
								}
								// The content container becomes visible even if the response held
								// no usable detail.
								findViewById(R.id.contactDetail).setVisibility(View.VISIBLE);
							}
						});
	}
	/**
	 * Maps "1" and "2" to two fixed labels. Any other key, including null, gives an empty string,
	 * since equals is called on the literal.
	 */
	public String getSexByFlag(String key){
		if ("1".equals(key)) {
			return "男";
		}else if ("2".equals(key)) {
			return "女";
		}
		return "";
	}
	
	/**
	 * Sizes a list to show all its rows without scrolling. It measures every row from the adapter
	 * and adds the divider height per row plus a 14 dp margin. A list with no adapter is left
	 * unchanged.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		// 计算所有child的高度
		int totalHeight = 0;
		// Rows are measured without width or height limits. For example, 3 rows of 48 px with 1 px
		// dividers at density 2.0 give 144 + 3 + 28 = 175 px.
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// listView的高度设置
		params.height = totalHeight + listView.getDividerHeight()
				* (listAdapter.getCount()) + dip2Px(this,14);
		// The top margin is a raw 10 px, not converted from dp.
		params.topMargin = 10;
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Converts dp to pixels with the display density. At density 2.0, 14 dp becomes 28 px, and
	 * casting to int drops any fraction.
	 */
	public static int dip2Px(Context cx, int dp) {
		DisplayMetrics dm = cx.getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				dm);
	}

	/**
	 * 构建获取系统定义的关联菜单的请求
	 */
	public WAComponentInstancesVO createGetSystemeTypeListRequestVO(String classid) {

		// Builds a one-action request for the action types of the given class id. Only
		// getSystemtRelationMenu uses it, with "Task".
		WAComponentInstancesVO waciVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WACRMOBJECT");
		Actions actions = new Actions();
		ArrayList<Action> ac_list = new ArrayList<Action>();
		// 获取数据
		Action ac = new Action();
		ac.setActiontype(ActionTypes.GETOBJECTTYPELIST);
		ReqParamsVO paramtags = new ReqParamsVO();
		ArrayList<ParamTagVO> params_list = new ArrayList<ParamTagVO>();
		params_list.add(new ParamTagVO("classid", classid));
		paramtags.setParamlist(params_list);
		ac.setParamstags(paramtags);
		ac_list.add(ac);
		actions.setActions(ac_list);
		waci.setActions(actions);
		list.add(waci);
		waciVO.setWaci(list);
		return waciVO;
	}
	/**
	 * Batches up to three components in one request. The detail component is always included, the
	 * related creation and list class requests only with the crmclass ability, and the picture
	 * request only when scancardAbility is set.
	 */
	private WAComponentInstancesVO createContactDetailRequestVO() {
		WAComponentInstancesVO waciVO = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waci = new WAComponentInstanceVO();
		waci.setComponentid("WA00025");
		Actions actions = new Actions();
		ArrayList<Action> ac_list = new ArrayList<Action>();
		// 联系人详情
		Action ac = new Action();
		ac.setActiontype(ActionTypes.GETCONTACTDETAIL);
		ReqParamsVO paramtags = new ReqParamsVO();
		ArrayList<ParamTagVO> params_list = new ArrayList<ParamTagVO>();
		// Group and user ids come from stored preferences. contactid must be set before this runs.
		params_list.add(new ParamTagVO("groupid",readPreference("GROUP_ID")));
		params_list.add(new ParamTagVO("usrid", readPreference("USER_ID")));
		params_list.add(new ParamTagVO("contactid", contactid));
		paramtags.setParamlist(params_list);
		ac.setParamstags(paramtags);
		ac_list.add(ac);
		actions.setActions(ac_list);
		waci.setActions(actions);
		list.add(waci);
		// The two related-class actions share one component. The response handler tells them apart
		// by action type.
		if (WAPermission.get(this, null).isHaveFlagAbility("crmclass")) {
			WAComponentInstanceVO waci2 = new WAComponentInstanceVO();
			waci2.setComponentid("WACRMOBJECT");
			Actions actions2 = new Actions();
			ArrayList<Action> ac_list2 = new ArrayList<Action>();
			// 获取创建列表
			Action ac2 = new Action();
			ac2.setActiontype("getCRMRelatedCreationClassList");
			ReqParamsVO paramtags2 = new ReqParamsVO();
			ArrayList<ParamTagVO> params_list2 = new ArrayList<ParamTagVO>();
			params_list2.add(new ParamTagVO("classid", "Contact"));
			params_list2.add(new ParamTagVO("appid", WABaseApp.APP_ID_CRM));
			paramtags2.setParamlist(params_list2);
			ac2.setParamstags(paramtags2);
			ac_list2.add(ac2);
			// 获取关联列表
			Action ac3 = new Action();
			ac3.setActiontype("getCRMRelatedClassList");
			ReqParamsVO paramtags3 = new ReqParamsVO();
			ArrayList<ParamTagVO> params_list3 = new ArrayList<ParamTagVO>();
			params_list3.add(new ParamTagVO("classid", "Contact"));
			params_list3.add(new ParamTagVO("appid", WABaseApp.APP_ID_CRM));
			paramtags3.setParamlist(params_list3);
			ac3.setParamstags(paramtags3);
			ac_list2.add(ac3);
			actions2.setActions(ac_list2);
			waci2.setActions(actions2);
			list.add(waci2);
		}
		if (scancardAbility) {
			WAComponentInstanceVO waci3 = new WAComponentInstanceVO();
			waci3.setComponentid("WA00015");
			Actions actions3 = new Actions();
			ArrayList<Action> ac_list3 = new ArrayList<Action>();
			Action ac3 = new Action();
			ac3.setActiontype(ActionTypes.WA_CONTACT_PICTURE);
			ReqParamsVO paramtags3 = new ReqParamsVO();
			ArrayList<ParamTagVO> params_list3 = new ArrayList<ParamTagVO>();
			// The contact id serves as the picture's file id.
			params_list3.add(new ParamTagVO("fileid", contactid));
			params_list3.add(new ParamTagVO("downflag", "1"));
			paramtags3.setParamlist(params_list3);
			ac3.setParamstags(paramtags3);
			ac_list3.add(ac3);
			actions3.setActions(ac_list3);
			waci3.setActions(actions3);
			list.add(waci3);
		}
		waciVO.setWaci(list);
		return waciVO;
	}

	/**
	 * Back finishes the screen directly. Other keys go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Only the top business-card area is handled. Any other view id set to this listener is
	 * ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_content_top:
			// With no saved picture there is nothing to enlarge, so the tap is ignored.
			if (TextUtils.isEmpty(filePath)) {
				return;
			}
			Intent intent = new Intent(this, VCardImageActivity.class);
			intent.putExtra("imagePath", filePath);
			startActivity(intent);
			break;
		}
		
	}

}
