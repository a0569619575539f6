/*
 * Shows one CRM activity record fetched by id and lets the user open related records, create
 * linked objects, play an attached recording and submit a task start or end with the current
 * location. onCreate checks permission, then initData builds the views and calls getActionDetail,
 * which sends one batched request. Its callback fills the header, the detail rows, thumbnails,
 * audio marker, label strip and create menu. Click handlers later read what that callback stored
 * in shared fields such as classCreateList, crmClassMap and the pics, names and fileids arrays.
 */
package wa.android.staffaction.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.commons.lang3.ObjectUtils;
import com.brinemex.u8ma.bdmap.BaiduLocationManager;
import com.brinemex.u8ma.bdmap.LocationEntity;
import com.brinemex.u8ma.bdmap.OnGetLocationInfo;
import com.brinemex.u8ma.core.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import nc.vo.wa.component.common.AttachmentDetailVO;
import nc.vo.wa.component.common.DataItem;
import nc.vo.wa.component.common.DataItemList;
import nc.vo.wa.component.crm.CRMClass;
import nc.vo.wa.component.crm.CRMType;
import nc.vo.wa.component.crm.ClassList;
import nc.vo.wa.component.crm.Summary;
import nc.vo.wa.component.routine.ActionDetailListVO;
import nc.vo.wa.component.routine.AttachStruct;
import nc.vo.wa.component.routine.AttachStructList;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import wa.android.clue.activity.ClueDetailActivity;
import wa.android.clue.activity.ClueMainActivity;
import wa.android.common.WABaseApp;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.conponets.picker.WASelectedWindow;
import wa.android.common.crm.CommonMethodHandler;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.dynamicobject.objectadd.WAObjectAddActivity;
import wa.android.common.dynamicobject.objectattachment.WAReferAttachmentListActivity;
import wa.android.common.dynamicobject.objectlist.WAObjectListActivity;
import wa.android.common.dynamicobject.objectutil.WAObjectUtil;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WALogUtil;
import wa.android.common.utils.WASystemUtils;
import wa.android.common.view.MALabelLayout;
import wa.android.common.view.WAButtonGroupView;
import wa.android.common.view.WADetailView;
import wa.android.common.view.poupmenu.WAMenuItem;
import wa.android.common.view.poupmenu.WAPoupWindowMenu;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.Servers;
import wa.android.crm.constants.ActionTypes;
import wa.android.crm.constants.WAPermission;
import wa.android.customer.activity.CustomerDetailActivity;
import wa.android.customer.activity.CustomerMainActivity;
import wa.android.salechance.activity.SaleChanceDetailActivity;
import wa.android.uiframework.IconPopupMenu;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Screen for one activity record; doAction serves the button-group listener and onClick serves
 * plain view clicks.
 */
public class ActionDetailActivity extends BaseActivity implements
		View.OnClickListener, WAButtonGroupView.OnActionListener {
	/**
	 * Launching intent, kept so initialActionData can reread the header extras and onKeyDown can
	 * hand it back as the result data.
	 */
	Intent intent;
	/**
	 * Id of the shown record, taken from the "data" extra; sent as actionid or objectid in the
	 * detail and submit requests and passed to every screen opened from here.
	 */
	String actionId;
	String actionName;
	TextView actiondtlTitle;
	ListView commentTextView;
	TextView actionCreater;
	TextView actionTheme;
	TextView actionStatus;
	TextView actionOprtorDate;
	Button btnEdit;
	Button btnBack;
	/**
	 * Upper bound on image thumbnails taken from the picture list; image attachments after the
	 * third are skipped.
	 */
	protected static final int PIC_NUM = 3;
	/**
	 * Class id of this record type, sent as the relating class when listing or creating linked
	 * objects and when asking for class lists and comment counts.
	 */
	private static final String ACTION_CLASSID = "Activity";
	/**
	 * pics, names and fileids are parallel: slot i of each describes the same image. They are
	 * sized by the total attachment count, so slots past the filled images stay null.
	 */
	Bitmap[] pics;
	String[] names;
	String[] fileids;
	/**
	 * File id of the recording; when several m4a attachments arrive, the last one seen is kept.
	 */
	private String audio_fileid;
	Context context;
	/**
	 * Read from the "editable" extra with default true; only the options menu setup consults it.
	 */
	private boolean editable = true;
	LinearLayout actionDtlLayout;
	/**
	 * Set from the detail response; the value "1" selects permission CB0901_04 and a type extra of
	 * "1", anything else CB0201_04 and "0".
	 */
	private String customerType = "";
	String actionAppto = "", actionOpptime = "";
	private MALabelLayout labellayout;
	private TextView objectdetail_top_view;
	/**
	 * From the "referFlag" extra; when true the list menu item is hidden whatever the permissions
	 * say.
	 */
	private boolean referFlag = false;
	/**
	 * Labels for the icon popup: index 0 is the edit entry and index i+1 the create entry for
	 * class i.
	 */
	private String[] classobjCreate;
	/**
	 * Class ids shifted by one against classobjCreate: classidArray[i] belongs to the label at
	 * classobjCreate[i+1].
	 */
	private String[] classidArray = null;
	private boolean isHasCusDetail = true;
	private WAPoupWindowMenu wapopupWindowMenu;
	/**
	 * Index into classCreateList of the first-level entry whose types are shown in the second
	 * level of the popup window.
	 */
	protected int selectedFirstMenu;
	private MenuItem item;
	private MenuItem item2;
	private String[] classidStrings;
	private String[] selectShow;
	private WARowItemParseVO detailRowItemVO;
	private WADetailView detailView;
	private WARowItemManager waDetailRowItemManger;
	private View noDataView;
	private TextView detail_spliter;
	private Timer playerTimer;
	private MediaPlayer mPlayer;
	private ProgressDialog enterProgressDialog;
	/**
	 * Pseudo class ids put into classCreateList for the workflow start and end entries; the popup
	 * handler checks for them before treating an entry as a real class.
	 */
	protected static final String ACTIONSTATUSBEGIN = "taskstart";
	protected static final String ACTIONSTATUSEND = "taskend";
	private LocationEntity locationEntity;
	/**
	 * Maps a label index in objectClassList to the related class it stands for; keys start after
	 * the fixed labels.
	 */
	private HashMap<Integer, CRMClass> crmClassMap;
	/**
	 * Texts in the label strip, fixed labels first and related class names after; a label's view
	 * id is used as its index here.
	 */
	private List<String> objectClassList;
	/**
	 * Related classes from getCRMRelatedClassList; their names become extra labels.
	 */
	private ClassList classObjectList;
	/**
	 * Creatable classes from getCRMRelatedCreationClassList plus any workflow start or end
	 * entries; feeds both create menus.
	 */
	private ClassList classCreateList;
	private String[] classobjCreateicon;
	/**
	 * Static, so every instance shares the value last set in onCreate; chooses between the popup
	 * window and the icon popup and between list and detail screens for related leads and
	 * customers.
	 */
	private static boolean isTemplateFlag;
	private ArrayList<WAMenuItem> firstListMenu = new ArrayList<WAMenuItem>();
	/**
	 * Bracketed comment count appended to the comment label text; startLabelActivity builds the
	 * same string to recognise that label, so both must use the current value.
	 */
	private String countCommentNum = "(0)";

	/**
	 * Sets the bar title and shows the up button on top of the base setup.
	 */
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle(getString(R.string.actiondetail));
		actionBar.showUpButton(true);
	}

	/**
	 * The finally block configures the menu even when inflation throws. Visibility of the list
	 * item is first set from editable, then set again from the editaction ability, and referFlag
	 * hides it last. The home item is always hidden, and both fields are cleared before returning,
	 * so they live only during this call.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try {
			getMenuInflater().inflate(R.menu.actionbar_menu, menu);
			return super.onCreateOptionsMenu(menu);
		} catch (Exception e) {
			return super.onCreateOptionsMenu(menu);
		} finally {
			item = menu.findItem(R.id.action_menulist);
			item.setIcon(R.drawable.action_icon_list);
			if (editable) {
				item.setVisible(true);
			} else {
				item.setVisible(false);
			}
			if (WAPermission.get(this, null).isHaveAbility("editaction")) {
				item.setVisible(true);
			} else {
				item.setVisible(false);
			}

			if (referFlag) {
				item.setVisible(false);
			}
			item2 = menu.findItem(R.id.action_menulist2);
			item2.setIcon(R.drawable.action_icon_home);
			item2.setVisible(false);
			if (item != null)
				item = null;
			if (item2 != null)
				item2 = null;
		}
	}

	/**
	 * The item with order 200 opens the create menu, as a popup window when the template flag is
	 * set and as an icon popup otherwise; order 0 returns RESULT_OK and closes. Every selection is
	 * reported as consumed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent = new Intent();
		if (item.getOrder() == 200) {
			if (isTemplateFlag) {
				showPoupWindowMenu();
			} else {
				showSubMenu(this, item);
			}
		} else if (item.getOrder() == 0) {
			setResult(RESULT_OK);
			finish();

		}
		return true;
	}

	/**
	 * Builds the first level of the popup window from classCreateList: an edit entry, then one
	 * entry per class, marked as leading to a second level when the class has types.
	 */
	private void showPoupWindowMenu() {
		firstListMenu = new ArrayList<WAMenuItem>();
		firstListMenu.add(new WAMenuItem(getResources().getString(
				R.string.object_edit), false, false));
		// Every class gets an entry. A non-empty type list marks the entry as opening a second
		// level.
		if (classCreateList != null && classCreateList.getItems() != null) {
			for (int i = 0; i < classCreateList.getItems().size(); i++) {
				CRMClass crmc = classCreateList.getItems().get(i);
				if (crmc.getTypes() != null && crmc.getTypes().size() > 0) {
					firstListMenu.add(new WAMenuItem(crmc.getName(), true,
							false));
				} else {
					firstListMenu.add(new WAMenuItem(crmc.getName(), false,
							false));
				}
			}
		}
		wapopupWindowMenu = new WAPoupWindowMenu(this, firstListMenu);
		wapopupWindowMenu
				.setOnClickMenuItemLitener(new WAPoupWindowMenu.OnClickMenuItemLitener() {

					@Override
					public void clickMenuItemSelected(int position) {
						Intent intent = new Intent();
						// On the first level position 1 is the edit entry and class k of
						// classCreateList sits at position k+2; for example position 3 picks
						// items.get(1).
						if (wapopupWindowMenu.isFirstStatue()) {
							if (position == 1) {
								if (WAPermission.isPermissible("CB08_01")) {
									intent.putExtra("actionid", actionId);
									intent.setClass(ActionDetailActivity.this,
											ActionEditActivity.class);
									startActivityForResult(intent, 0);
								} else {
									toastMsg(getResources().getString(
											R.string.no_permission));
								}
							} else {
								List<CRMClass> items = classCreateList
										.getItems();
								String classid = items.get(position - 2)
										.getClassid();
								// Workflow entries skip the permission check and start a location
								// request; true fills the start fields of the submit, false the
								// end fields.
								if (classid.equals(ACTIONSTATUSBEGIN)) {
									submitChangeState(true);

								} else if (classid.equals(ACTIONSTATUSEND)) {
									submitChangeState(false);

								} else if (WAPermission.get(
										ActionDetailActivity.this, null)
										.getDyPersion(
												ActionDetailActivity.this,
												classCreateList.getItems().get(
														(position - 2))
														.getClassid(),
												WAPermission.WA_DYNAMIC_ADD)) {
									intent.setClass(ActionDetailActivity.this,
											WAObjectAddActivity.class);
									intent.putExtra("WAObjectClassKey",
											ACTION_CLASSID);
									intent.putExtra("WAObjectObjectKey",
											actionId);
									intent.putExtra(
											"WAObjectRelateKey",
											classCreateList.getItems()
													.get((position - 2))
													.getClassid());
									intent.putExtra("WAObjectIsRelateKey",
											true);
									startActivity(intent);
								} else {
									toastMsg(getResources().getString(
											R.string.no_permission));
								}
							}
						} else {
							// On the second level the list opens with a header entry, so type k
							// sits at position k+1; selectedFirstMenu was set by clickMenuItemNext
							// when this level was opened.
							CRMClass crmc = classCreateList.getItems().get(
									selectedFirstMenu);
							if (WAPermission
									.get(ActionDetailActivity.this, null)
									.getDyPersion(ActionDetailActivity.this,
											crmc.getClassid(), WAPermission.WA_DYNAMIC_ADD)) {
								intent.setClass(ActionDetailActivity.this,
										WAObjectAddActivity.class);
								intent.putExtra("WAObjectClassKey",
										ACTION_CLASSID);
								intent.putExtra("WAObjectObjectKey",
										actionId);
								intent.putExtra("WAObjectRelateKey",
										crmc.getClassid());
								intent.putExtra("WAObjectTypeId",
										crmc.getTypes().get((position - 1))
												.getTypeid());
								intent.putExtra("WAObjectIsRelateKey",
										true);
								startActivity(intent);
							} else {
								toastMsg(getResources().getString(
										R.string.no_permission));
							}
						}
					}

					@Override
					public void clickMenuItemNext(int position) {
						// Second level: a header entry followed by one entry per type of the
						// chosen class.
						ArrayList<WAMenuItem> listSecond = new ArrayList<WAMenuItem>();
						listSecond.add(new WAMenuItem("操作", false, true));
						// Same offset of two as on the first level, so position 2 selects the
						// first class.
						selectedFirstMenu = position - 2;
						CRMClass crmc = classCreateList.getItems().get(
								selectedFirstMenu);
						if (crmc.getTypes().size() > 0) {
							for (int i = 0; i < crmc.getTypes().size(); i++) {
								CRMType crmType = crmc.getTypes().get(i);
								listSecond.add(new WAMenuItem(
										crmType.getName(), false, false));
							}
						}
						wapopupWindowMenu.setListSecond(listSecond);
					}

					@Override
					public void clickMenuItemPre() {

					}
				});
		// Dropped below the top text view.
		wapopupWindowMenu.showAsDropDown(objectdetail_top_view, 0, 0);
	}

	/**
	 * Icon popup handler: order 0 opens the editor for result when CB08_01 is granted; order n
	 * opens the add screen for classidArray[n-1], so with two classes order 2 creates the second
	 * class. The dynamic add permission is checked per class.
	 */
	public boolean handleitem(MenuItem item) {
		Intent intent = new Intent();
		if (item.getOrder() != 0) {

			if (WAPermission.get(this, null).getDyPersion(this,
					classidArray[item.getOrder() - 1], WAPermission.WA_DYNAMIC_ADD)) {
				intent.setClass(this, WAObjectAddActivity.class);
				intent.putExtra("WAObjectClassKey", ACTION_CLASSID);
				intent.putExtra("WAObjectObjectKey", actionId);
				intent.putExtra("WAObjectRelateKey",
						classidArray[item.getOrder() - 1]);
				intent.putExtra("WAObjectIsRelateKey", true);
				startActivity(intent);
			} else {
				toastMsg(getResources().getString(R.string.no_permission));
			}

		} else {
			if (WAPermission.get(context, null).isPermissible("CB08_01")) {
				intent.putExtra("actionid", actionId);
				intent.setClass(this, ActionEditActivity.class);
				startActivityForResult(intent, 0);
			} else {
				toastMsg(getResources().getString(R.string.no_permission));
			}
		}
		return true;
	}

	/**
	 * Rebuilds classobjCreate, classobjCreateicon and classidArray from classCreateList. With two
	 * classes the label and icon arrays get three slots and classidArray two; with no list only
	 * the edit label exists. A list whose items are null is treated as empty.
	 */
	public void getPopupMenuItems() {
		classobjCreateicon = null;
		if (classCreateList != null) {
			List<CRMClass> items = classCreateList.getItems();
			int size = 0;
			if (items != null)
				size = items.size();
			classobjCreate = new String[size + 1];
			classobjCreateicon = new String[size + 1];
			classidArray = new String[size];
			classobjCreate[0] = getString(R.string.action_edit);
			for (int i = 0; i < size; i++) {
				classobjCreate[i + 1] = "创建" + items.get(i).getName();
				classidArray[i] = items.get(i).getClassid();
				classobjCreateicon[i + 1] = WAObjectUtil
						.getCreateDyIconRes(items.get(i).getImage());
			}
		} else {
			classobjCreate = new String[] { getString(R.string.action_edit) };
			classobjCreateicon = new String[1];
		}
		// Slot 0 gets the edit icon on both branches, after the arrays have been sized.
		classobjCreateicon[0] = "menu_label_detailsedit";

	}

	/**
	 * Anchors an icon popup to the clicked menu item's view; any exception is swallowed, so a
	 * failure simply shows no menu.
	 */
	private void showSubMenu(Context context, MenuItem item) {
		try {
			int id = item.getItemId();
			BaseActivity ac = (BaseActivity) context;
			View menuItemView = ac.findViewById(id);
			IconPopupMenu popup = new IconPopupMenu(ac.getSupportActionBar()
					.getThemedContext(), menuItemView);
			popup.setOnMenuItemClickListener(new IconPopupMenu.OnMenuItemClickListener() {

				public boolean onMenuItemClick(MenuItem item) {
					return handleitem(item);
				}
			});
			popup.setOnDismissListener(new IconPopupMenu.OnDismissListener() {

				public void onDismiss(IconPopupMenu menu) {
				}
			});
			// Must run before the loop, which reads classobjCreate and classobjCreateicon.
			getPopupMenuItems();
			popup.getMenuInflater().inflate(R.menu.main_submenu,
					popup.getMenu());
			for (int i = 0; i < classobjCreate.length; i++) {
				// Id and order are both i; handleitem relies on the order to pick the entry. An
				// icon is set only when the named drawable resolves.
				popup.getMenu()
						.add(Menu.NONE, i, i, classobjCreate[i]);
				Drawable drawable = WASystemUtils.getImgDrawableFromId(
						classobjCreateicon[i], "drawable", getPackageName(),
						this);
				if (drawable != null)
					popup.getMenu().getItem(i).setIcon(drawable);
			}
			popup.show();
		} catch (Exception ex) {
		}
	}

	/**
	 * Playback states; audioJobStatus starts at 0, which is idle.
	 */
	static final int AUDIOJOB_STATUS_IDLE = 0;
	static final int AUDIOJOB_STATUS_PAUSE = 3;
	static final int AUDIOJOB_STATUS_PLAYING = 2;
	private int audioJobStatus;

	/**
	 * Pauses running playback and marks it paused; the timer handler ignores ticks while paused,
	 * so the remaining time shown freezes too.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (audioJobStatus != AUDIOJOB_STATUS_IDLE) {
			if (AUDIOJOB_STATUS_PLAYING == audioJobStatus)
				try {
					mPlayer.pause();
					audioJobStatus = AUDIOJOB_STATUS_PAUSE;
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Restarts only playback that onPause paused.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (audioJobStatus != AUDIOJOB_STATUS_IDLE) {
			if (AUDIOJOB_STATUS_PAUSE == audioJobStatus)
				try {
					mPlayer.start();
					audioJobStatus = AUDIOJOB_STATUS_PLAYING;
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Without CB08_03 the screen finishes before any view or intent is read.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_detail_crm);
		if (!WAPermission.get(this, null).isPermissible("CB08_03")) {
			toastMsg(getResources().getString(R.string.no_permission));
			finish();
			return;
		}
		// Updates the static flag shared by all instances before any menu or label is built.
		isTemplateFlag = WAPermission.get(this, null).isHaveFlagAbility(
				"crmobjecttypetemplate");
		intent = getIntent();
		actionId = intent.getStringExtra("data");
		actionName = intent.getStringExtra("name");
		editable = intent.getBooleanExtra("editable", true);
		referFlag = intent.getBooleanExtra("referFlag", false);
		noDataView = findViewById(R.id.actionDetail_nodataPanel);
		detailView = (WADetailView) findViewById(R.id.actionDetail_content_penel);
		initData();
	}

	/**
	 * Also rerun after a successful status submit to reload everything. A new progress dialog is
	 * made on each call. getActionDetail comes last because its callback uses detailRowItemVO, the
	 * header views and the dialog prepared by the earlier steps.
	 */
	private void initData() {
		if (WAPermission.get(this, null).isPermissible("CB08_03")) {
			enterProgressDialog = new ProgressDialog(this);
			enterProgressDialog.setMessage("数据加载中...");
			enterProgressDialog.setIndeterminate(true);
			enterProgressDialog.setCancelable(false);
			wafInitRowItemManager();
			initialActionViews();
			initialActionData();
			getActionDetail();
		} else {
			toastMsg("您不具有当前操作权限，请与系统管理员联系！");
			initialActionViews();
			showNoDataView();
		}

	}

	/**
	 * Each call starts with a fresh detailRowItemVO, while the manager and its refer listener are
	 * created once and kept.
	 */
	private void wafInitRowItemManager() {
		detailRowItemVO = new WARowItemParseVO();
		if (waDetailRowItemManger == null) {
			waDetailRowItemManger = new WARowItemManager(this);
			waDetailRowItemManger
					.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {

						@Override
						public void onReferRowClick(String finalfullname,
								String referenceAT, String windowID,
								String viewID, String displayExpr,
								TWARowItemIndexPath indexPath,
								String dataTypeString,
								String dateTimeFormatString, String cellId,
								String containerKey) {
							// Refer clicks are routed by referenceAT: the map type opens a map
							// view, getAttachFile opens the attachment list for the cell, and
							// anything else goes through the generic refer handling with
							// actionName.
							if ("WA_SYS_ACTIONTYPE_VIEWMAP"
									.equalsIgnoreCase(referenceAT)) {
								CommonMethodHandler.intentCommonMapActivity(
										ActionDetailActivity.this, viewID,
										displayExpr);
							} else if ("getAttachFile".equals(referenceAT)) {
								gotoAttachmentList(cellId);
							} else {
								referActivityWithVO(ActionDetailActivity.this,
										finalfullname, referenceAT, windowID,
										viewID, displayExpr, indexPath,
										actionName);
							}
						}
					});

		}
	}

	/**
	 * Looks up the header views and wires label clicks; the clicked label's view id is taken as
	 * its index in objectClassList.
	 */
	private void initialActionViews() {
		objectdetail_top_view = (TextView) findViewById(R.id.objectdetail_top_view);
		actionTheme = (TextView) findViewById(R.id.action_TopTheme);
		actionOprtorDate = (TextView) findViewById(R.id.action_name_time);
		actionStatus = (TextView) findViewById(R.id.action_Status);
		actionCreater = (TextView) findViewById(R.id.actioncreater);
		detail_spliter = (TextView) findViewById(R.id.detail_spliter);
		initTitle();
		labellayout = (MALabelLayout) findViewById(R.id.action_label_layout);
		labellayout.setOnMALabelClickListener(new MALabelLayout.OnMALabelClickListener() {

			@Override
			public void onClick(View v) {
				int position = v.getId();
				startLabelActivity(position);
			}
		});

	}

	/**
	 * Rebuilds the label strip. With the template flag off and the comment ability on, the fixed
	 * labels take indices 0 to 3, so two related classes get labels 4 and 5 and crmClassMap keys 4
	 * and 5. Nothing changes once isHasCusDetail is false, and the strip is only updated when at
	 * least one label exists.
	 */
	public void updateButtonGroupViews() {
		if (isHasCusDetail) {
			objectClassList = getActionClassList();
			if (classObjectList != null) {
				crmClassMap = new HashMap<Integer, CRMClass>();
				// Offset so class labels are numbered after the fixed ones.
				int base = objectClassList == null ? 0 : objectClassList.size();
				if (classObjectList != null
						&& classObjectList.getItems() != null) {
					for (int i = 0; i < classObjectList.getItems().size(); i++) {
						CRMClass crmc = classObjectList.getItems().get(i);
						objectClassList.add(crmc.getName());
						crmClassMap.put((base + i), crmc);
					}
				}
			}
			if (objectClassList != null && objectClassList.size() > 0) {
				String[] objString = new String[objectClassList.size()];
				for (int i = 0; i < objectClassList.size(); i++) {
					objString[i] = objectClassList.get(i);
				}
				labellayout.setLabelArray(objString);
			}
		}
	}

	/**
	 * Fixed labels: lead and customer always, sale chance only without the template flag, and the
	 * comment label with its count only when the crmcomment ability is present.
	 */
	private List<String> getActionClassList() {
		List<String> list = new ArrayList<String>();

		list.add(getResources().getString(R.string.action_reclude));
		list.add(getResources().getString(R.string.action_recustomer));
		if (!isTemplateFlag) {
			list.add(getResources().getString(R.string.action_resalech));
		}
		if (WAPermission.get(this, null).isHaveFlagAbility("crmcomment")) {
			list.add(getResources().getString(R.string.commentlist) + countCommentNum);
		}
		return list;
	}

	/**
	 * Fixed labels are recognised by text, not by index, because their number depends on flags;
	 * any other label is looked up in crmClassMap by its index.
	 */
	private void startLabelActivity(int position) {
		String str = objectClassList.get(position);
		Intent intent = new Intent();
		if (str.equals(getResources().getString(R.string.action_reclude))) { // 线索
			// With the template flag a lead list filtered by this activity is opened, otherwise
			// the single related lead's detail; both are read-only and referenced.
			if (WAPermission.get(this, null).isPermissible("CB0101_04")) {
				if (WAPermission.get(this, null).isHaveFlagAbility(
						"crmobjecttypetemplate")) {
					intent.putExtra("request_vo",
							ActionTypes.GETLEADLIST);
					intent.setClass(ActionDetailActivity.this,
							ClueMainActivity.class);
					intent.putExtra("actionid", actionId);
				} else {
					intent.putExtra("request_vo",
							ActionTypes.GETACTIONRELATEDLEADDETAIL);
					intent.setClass(ActionDetailActivity.this,
							ClueDetailActivity.class);
					intent.putExtra("id", actionId);
				}
				intent.putExtra("title", actionName);
				intent.putExtra("editable", false);
				intent.putExtra("referFlag", true);
				startActivity(intent);
			} else {
				toastMsg(getResources().getString(R.string.no_permission));
			}
		} else if (str.equals(getResources().getString(
				R.string.action_recustomer))) {// 客户
			// Customer type "1" needs CB0901_04 and sends type "1"; any other value, including
			// null, needs CB0201_04 and sends "0".
			int type = 0;
			boolean hasPermision;
			if (customerType != null
					&& customerType.equalsIgnoreCase("1")) {
				hasPermision = WAPermission.get(this, null).isPermissible(
						"CB0901_04");
				type = 1;
			} else {
				hasPermision = WAPermission.get(this, null).isPermissible(
						"CB0201_04");
			}
			if (hasPermision) {
				intent.putExtra("title", actionName);
				intent.putExtra("referFlag", true);
				intent.putExtra("type", type == 0 ? "0" : "1");
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				if (isTemplateFlag) {
					intent.setClass(ActionDetailActivity.this,
							CustomerMainActivity.class);
					intent.putExtra("request_vo",
							ActionTypes.GETCUSTOMERLIST);
					intent.putExtra("actionid", actionId);
				} else {
					intent.setClass(ActionDetailActivity.this,
							CustomerDetailActivity.class);
					intent.putExtra("id", actionId);
					intent.putExtra("request_vo",
							ActionTypes.GETACTIONRELATEDCUSTOMERDETAIL);
				}
				startActivity(intent);
			} else {
				toastMsg(getResources().getString(R.string.no_permission));
			}
		} else if (str.equals(getResources().getString(
				R.string.action_resalech))) {// 销售机会
			if (WAPermission.get(this, null).isPermissible("MK0201_04")) {
				intent.putExtra("request_vo",
						ActionTypes.SALECHANCE_GETACTIONRELATEDSALECHANCEDETIAL);
				intent.putExtra("id", actionId);
				intent.putExtra("isLinkRequest", true);
				intent.putExtra("title", actionName);
				intent.putExtra("referFlag", true);
				intent.setClass(ActionDetailActivity.this,
						SaleChanceDetailActivity.class);
				startActivity(intent);
			} else {
				toastMsg(getResources().getString(R.string.no_permission));
			}
		} else if (str.equals(getResources().getString(R.string.commentlist)
				+ countCommentNum)) { // 评论列表
			intent.setClass(ActionDetailActivity.this,
					wa.android.common.comment.CommentListActivity.class);
			intent.putExtra("objectid", actionId);
			intent.putExtra("classid", ACTION_CLASSID);
			startActivityForResult(intent, 0);
		} else {// 行业类

			// Worksheet classes open through the public module loader with this record as the
			// filter; other classes need dynamic review permission and open a related object list.
			CRMClass crmc = crmClassMap.get(position);
			if ("Worksheet".equals(crmc.getClassid())) {
				if (WAPermission.isPermissible("TCS0103_04")) {
					Map<String, String> params = new HashMap<String, String>();
					params.put("classId", ACTION_CLASSID);
					params.put("objectId", actionId);
					params.put("subTitle", actionName);
					PortalMessageInfo portalMessageInfo = new PortalMessageInfo("WorksheetList", PortalMessageInfo.PRODUCTFROMSERVICE, params);
					App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMSERVICE, "ToServiceActivity", PortalMessageInfo.PRODUCTFROMCRM, portalMessageInfo);

				} else {
					toastMsg(getResources().getString(R.string.no_permission));
				}
			} else {
				if (WAPermission
						.get(ActionDetailActivity.this, null)
						.getDyPersion(ActionDetailActivity.this,
								crmClassMap.get(position).getClassid(), WAPermission.WA_DYNAMIC_REVIEW)) {
					intent.setClass(ActionDetailActivity.this,
							WAObjectListActivity.class);
					intent.putExtra("WAObjectListClassid",
							crmc.getClassid());
					intent.putExtra("ISCONNECTION", "true");
					intent.putExtra("appid",
							wa.android.common.App.APP_ID_CRM);
					intent.putExtra("relateclassid", ACTION_CLASSID);
					intent.putExtra("objectid", actionId);
					intent.putExtra("TITLE", actionName);
					startActivity(intent);
				} else {
					toastMsg(getResources().getString(R.string.no_permission));
				}
			}
		}

	}

	/**
	 * Button-group handler: 0 opens the related lead, 1 the related customer, 2 the related sale
	 * chance, 3 the related class lists; higher positions do nothing. Every call reports true.
	 */
	@Override
	public boolean doAction(String data, int pos) {
		boolean hasPermision = false;
		int type = 0;
		if (pos < 3) {
			Intent intent = new Intent();
			switch (pos) {
			case 0:
				if (WAPermission.get(this, null).isPermissible("CB0101_04")) {
					intent.putExtra("request_vo",
							ActionTypes.GETACTIONRELATEDLEADDETAIL);
					intent.putExtra("id", actionId);
					intent.putExtra("title", actionName);
					intent.putExtra("editable", false);
					intent.setClass(ActionDetailActivity.this,
							ClueDetailActivity.class);
					startActivity(intent);
				} else {
					toastMsg(getResources().getString(R.string.no_permission));
				}
				break;
			case 1:
				if (customerType != null
						&& customerType.equalsIgnoreCase("1")) {
					hasPermision = WAPermission.get(this, null)
							.isPermissible("CB0901_04");
					type = 1;
				} else {
					hasPermision = WAPermission.get(this, null)
							.isPermissible("CB0201_04");
				}
				if (hasPermision) {
					intent.putExtra("request_vo",
							ActionTypes.GETACTIONRELATEDCUSTOMERDETAIL);
					intent.putExtra("id", actionId);
					intent.putExtra("title", actionName);
					intent.putExtra("referFlag", true);
					intent.putExtra("type", type == 0 ? "0" : "1");
					intent.setClass(ActionDetailActivity.this,
							CustomerDetailActivity.class);
					startActivity(intent);
				} else {
					toastMsg(getResources().getString(R.string.no_permission));
				}
				break;
			case 2:
				if (WAPermission.get(this, null).isPermissible("MK0201_04")) {
					intent.putExtra("request_vo",
							ActionTypes.SALECHANCE_GETACTIONRELATEDSALECHANCEDETIAL);
					intent.putExtra("id", actionId);
					intent.putExtra("isLinkRequest", true);
					intent.putExtra("referFlag", true);
					intent.setClass(ActionDetailActivity.this,
							SaleChanceDetailActivity.class);
					startActivity(intent);
				} else {
					toastMsg(getResources().getString(R.string.no_permission));
				}
			}
		} else if (pos == 3) {
			// With exactly one related class its list opens directly; otherwise a bottom picker is
			// shown and choice i maps to classidStrings[i].
			if (classObjectList != null
					&& classObjectList.getItems().size() == 1) {

				Intent intent = new Intent();
				if (WAPermission.get(this, null).getDyPersion(this,
						classidStrings[0], WAPermission.WA_DYNAMIC_REVIEW)) {
					intent.setClass(ActionDetailActivity.this,
							WAObjectListActivity.class);
					intent.putExtra("WAObjectListClassid",
							classidStrings[0]);
					intent.putExtra("ISCONNECTION", "true");
					intent.putExtra("appid",
							wa.android.common.App.APP_ID_CRM);
					intent.putExtra("relateclassid",
							ACTION_CLASSID);
					intent.putExtra("objectid", actionId);
					intent.putExtra("TITLE", actionName);
					startActivity(intent);
				} else {
					toastMsg(getResources().getString(R.string.no_permission));
				}

			} else {
				WASelectedWindow menuWindow = new WASelectedWindow(
						ActionDetailActivity.this, selectShow, true, null);
				menuWindow.showAtLocation(getWindow().getDecorView()
						.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				menuWindow
						.setOnWADismissListerner(new WASelectedWindow.WADismissListerner() {

							@Override
							public void commonBtClick(int i) {
								Intent intent = new Intent();
								if (WAPermission.get(
										ActionDetailActivity.this, null)
										.getDyPersion(ActionDetailActivity.this,
												classidStrings[i], WAPermission.WA_DYNAMIC_REVIEW)) {
									intent.setClass(ActionDetailActivity.this,
											WAObjectListActivity.class);
									intent.putExtra("WAObjectListClassid",
											classidStrings[i]);
									intent.putExtra("ISCONNECTION", "true");
									intent.putExtra("appid",
											wa.android.common.App.APP_ID_CRM);
									intent.putExtra("relateclassid",
											ACTION_CLASSID);
									intent.putExtra("objectid",
											actionId);
									intent.putExtra("TITLE",
											actionName);
									startActivity(intent);
								} else {
									toastMsg(getResources().getString(
											R.string.no_permission));
								}
							}

							@Override
							public void cancelBtClick() {

							}
						});

			}
		}
		return true;

	}

	/**
	 * Clears the attachment fields first so a response without a picture list leaves no thumbnails
	 * or audio marker from an earlier load.
	 */
	private void getActionDetail() {

		enterProgressDialog.show();
		pics = null;
		names = null;
		fileids = null;
		audio_fileid = null;
		// One request carries the detail and picture list actions plus, depending on flags and
		// server abilities, comment count, class lists and task operations.
		requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createActionDetailRequestVO(), new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						WALogUtil.log('d', ActionDetailActivity.class,
								"getactiondetail responsed");
						WAComponentInstancesVO resWAComponentInstancesVO = response
								.getmWAComponentInstancesVO();
						// Old rows are removed and classCreateList is reset, so workflow entries
						// appended below are rebuilt rather than added twice on reload.
						detailView.removeAllViews();
						classCreateList = null;
						showDataView();
						enterProgressDialog.dismiss();
						if (resWAComponentInstancesVO == null) {
							WALogUtil.log(
									'e',
									ActionDetailActivity.class,
									"componentinstancesVO in resResultVO is null ! ");
						} else {

							for (WAComponentInstanceVO waComponentInstanceVO : resWAComponentInstancesVO
									.getWaci()) {
								if (waComponentInstanceVO != null
										&& "WA00026"
												.equalsIgnoreCase(waComponentInstanceVO
														.getComponentid())) {

									// The action loop runs only when both the actions holder and
									// its list are present.
									if (ObjectUtils.allNotNull(
											waComponentInstanceVO.getActions(),
											waComponentInstanceVO.getActions()
													.getActions())) {

										for (Action action : waComponentInstanceVO
												.getActions().getActions()) {
											if (action != null
													&& ActionTypes.GETACTIONDETAIL
															.equalsIgnoreCase(action
																	.getActiontype())) {
												ResResultVO resResultVO = action
														.getResresulttags();
												if (resResultVO == null) {
													WALogUtil
															.log('e',
																	CustomerDetailActivity.class,
																	"resResultVO is null ! ");
													continue;
												}
												// Flag 0 means success; any other flag with a
												// non-empty description is shown in a dialog.
												int flag = resResultVO.getFlag();
												String desc = resResultVO.getDesc();
												// 成功
												if (flag == 0) {
													for (ServiceCodeRes scRes : resResultVO
															.getServcieCodesRes()
															.getScres()) {
														if (scRes.getResdata() == null) {
															WALogUtil
																	.log('e',
																			ActionDetailActivity.class,
																			"resDataVO is null ! ");
															continue;
														}

														ResDataVO resDataVO = scRes
																.getResdata();

														// An empty detail list hides the splitter and sets
														// isHasCusDetail to false, which stops
														// updateButtonGroupViews from filling the label
														// strip.
														if (resDataVO.getList() == null
																|| resDataVO
																		.getList()
																		.size() == 0) {
															detail_spliter
																	.setVisibility(View.INVISIBLE);
															isHasCusDetail = false;
														}
														// Cleared for each service result, so the detail
														// rows show only the groups of the last result read.
														detailRowItemVO.waDetailGroupList
																.clear();
														for (Object obj : resDataVO
																.getList()) {
															if (obj != null
																	&& obj instanceof ActionDetailListVO) {
																ActionDetailListVO detailListVO = (ActionDetailListVO) obj;
																actionOpptime = detailListVO
																		.getActionCreaterTime();
																actionOprtorDate
																		.setText(actionOpptime);
																// A record without a group list stops the scan after
																// its time has been shown.
																if (detailListVO
																		.getActiondetaillist() == null) {
																	break;
																}
																String actiontime = detailListVO
																		.getActionCreaterTime();
																String actioncreater = detailListVO
																		.getActioncreater();
																String actionstatus = detailListVO
																		.getActionstatus();
																String actiontheme = detailListVO
																		.getActiontheme();
																// The customer type read here decides which
																// permission code the customer label and button use.
																customerType = detailListVO
																		.getCustomertype();
																if (actiontheme != null) {
																	actionTheme
																			.setText(actiontheme);
																}
																if (actionstatus != null) {
																	actionStatus
																			.setText(actionstatus);
																}
																if (actioncreater != null) {
																	actionCreater
																			.setText(actioncreater);
																}
																if (actiontime != null) {
																	actionOprtorDate
																			.setText(actiontime);
																}
																for (Object groupObj : detailListVO
																		.getActiondetaillist()) {
																	if (groupObj != null
																			&& groupObj instanceof WAGroup) {
																		WAGroup waGroup = (WAGroup) groupObj;
																		detailRowItemVO.waDetailGroupList
																				.add(waGroup);
																	}
																}
															}
														}
													}
												}

												if (flag != 0) {// 错误
													if (desc != null
															&& !desc.equalsIgnoreCase("")) {
														showMsgDialog(desc, true);
													}

												}
											} else if (action != null
													&& ActionTypes.GETACTIONPICLIST
															.equalsIgnoreCase(action
																	.getActiontype())) {

												ResResultVO resResultVO = action
														.getResresulttags();
												if (resResultVO == null) {
													WALogUtil
															.log('e',
																	ActionDetailActivity.class,
																	"resResultVO is null ! ");
													continue;
												}

												int flag = resResultVO.getFlag();
												String desc = resResultVO.getDesc();
												switch (flag) {
												// success
												case 0:
													for (ServiceCodeRes scRes : resResultVO
															.getServcieCodesRes()
															.getScres()) {
														if (scRes.getResdata() == null) {
															WALogUtil
																	.log('e',
																			ActionDetailActivity.class,
																			"resDataVO is null ! ");
															continue;
														}

														ResDataVO resDataVO = scRes
																.getResdata();

														for (Object obj : resDataVO
																.getList()) {
															if (obj != null
																	&& obj instanceof AttachStructList) {
																AttachStructList attachStructList = (AttachStructList) obj;
																// Arrays are sized by every attachment, recordings
																// included; with one recording and four images they
																// get five slots and three are filled.
																int pic_count = 0;
																pic_count = attachStructList
																		.getAttachstructlist()
																		.size();
																pics = new Bitmap[pic_count];
																names = new String[pic_count];
																fileids = new String[pic_count];

																int tmpcount = 0; // 只处理前三个
																for (Object attachstruct : attachStructList
																		.getAttachstructlist()) {
																	if (attachstruct != null
																			&& attachstruct instanceof AttachStruct) {
																		AttachStruct attachStruct = (AttachStruct) attachstruct;
																		if ("m4a"
																				.equals(attachStruct
																						.getFiletype())) {
																			audio_fileid = attachStruct
																					.getFileid();
																		} else if ("jpg"
																				.equals(attachStruct
																						.getFiletype())
																				|| "jpeg"
																						.equals(attachStruct
																								.getFiletype())) { // 只处理图片
																			// With five images, the first three fill slots 0 to
																			// 2 and the other two are dropped.
																			if (tmpcount < PIC_NUM) {

																				String name = attachStruct
																						.getFilename(); // 名称
																				String fileid = attachStruct
																						.getFileid();

																				String icon = attachStruct
																						.getSmallpicdata();

																				// The thumbnail arrives as Base64 text; it is
																				// decoded to bytes, turned into a bitmap and scaled
																				// to 60 by 80.
																				byte[] decode = Base64
																						.decode(icon
																								.getBytes(),
																								Base64.DEFAULT);
																				Bitmap decodeByteArray = BitmapFactory
																						.decodeByteArray(
																								decode,
																								0,
																								decode.length);
																				Bitmap smallpic = getSmallPicBitmap(
																						decodeByteArray,
																						60,
																						80);

																				names[tmpcount] = name;
																				fileids[tmpcount] = fileid;
																				pics[tmpcount] = smallpic;

																				tmpcount++;
																			}
																		}
																	}
																}

															}
														}
														// Runs once per service result, after the picture
														// arrays are filled.
														updateMediaIcon(); // 更新面板
													}
													break;
												case 1:
													break;
												default:
													break;
												}

												// A blank description only logs a warning and moves
												// on to the next action.
												if (desc == null || "".equalsIgnoreCase(desc.trim())) {
													WALogUtil
															.log('w',
																	ActionDetailActivity.class,
																	"unknown error happend when getActionPicList");
													continue;
												}
											}
										}
									}
								} else if (waComponentInstanceVO != null
										&& "WACRMOBJECT"
												.equalsIgnoreCase(waComponentInstanceVO
														.getComponentid())) {
									if (ObjectUtils.allNotNull(
											waComponentInstanceVO.getActions(),
											waComponentInstanceVO.getActions()
													.getActions())) {

										for (Action action : waComponentInstanceVO
												.getActions().getActions()) {
											Log.v("ction.getActiontype()",
													action.getActiontype());
											if (action != null
													&& "getCRMRelatedClassList"
															.equals(action
																	.getActiontype())) {
												ResResultVO resResultVO = action
														.getResresulttags();

												if (resResultVO == null) {
													continue;
												}

												int flag = resResultVO.getFlag();
												String desc = resResultVO.getDesc();
												if (flag == 0) {
													for (ServiceCodeRes scRes : resResultVO
															.getServcieCodesRes()
															.getScres()) {
														ResDataVO resDataVO = scRes
																.getResdata();
														for (Object obj : resDataVO
																.getList()) {
															if (obj != null
																	&& obj instanceof ClassList) {
																// If several ClassList objects arrive, the last one
																// is kept.
																classObjectList = (ClassList) obj;
															}
														}
													}
												}
												if (flag != 0) {
													Log.i("falg!=0", desc);
												}
											} else if (action != null
													&& "getCRMRelatedCreationClassList"
															.equals(action
																	.getActiontype())) {
												ResResultVO resResultVO = action
														.getResresulttags();

												if (resResultVO == null) {
													continue;
												}

												int flag = resResultVO.getFlag();
												String desc = resResultVO.getDesc();
												if (flag == 0) {
													for (ServiceCodeRes scRes : resResultVO
															.getServcieCodesRes()
															.getScres()) {
														ResDataVO resDataVO = scRes
																.getResdata();
														for (Object obj : resDataVO
																.getList()) {
															if (obj != null
																	&& obj instanceof ClassList) {
																// Replaces the whole list, so workflow entries added
																// earlier in the same response would be lost; the
																// service-edit block must be read after this one for
																// both to appear.
																classCreateList = (ClassList) obj;
															}
														}
													}
												}
												if (flag != 0) {
													Log.i("falg!=0", desc);
												}
											}
										}
									}
								} else if (waComponentInstanceVO != null
										&& "WACRMCOMMENT"
												.equalsIgnoreCase(waComponentInstanceVO
														.getComponentid())) {
									if (ObjectUtils.allNotNull(
											waComponentInstanceVO.getActions(),
											waComponentInstanceVO.getActions()
													.getActions())) {

										for (Action action : waComponentInstanceVO
												.getActions().getActions()) {
											if (action != null
													&& ActionTypes.GETCOMMENTCOUNT
															.equals(action
																	.getActiontype())) {
												ResResultVO resResultVO = action
														.getResresulttags();

												if (resResultVO == null) {
													continue;
												}

												int flag = resResultVO.getFlag();
												String desc = resResultVO.getDesc();
												if (flag == 0) {
													for (ServiceCodeRes scRes : resResultVO
															.getServcieCodesRes()
															.getScres()) {
														ResDataVO resDataVO = scRes
																.getResdata();
														for (Object obj : resDataVO
																.getList()) {
															if (obj instanceof Summary) {
																Summary summary = (Summary) obj;
																countCommentNum = "("
																		+ summary.getCount()
																		+ ")";
															}
														}
													}
												}
												if (flag != 0) {
													Log.i("falg!=0", desc);
												}
											}
										}
									}
								} else if (null != waComponentInstanceVO
										&& "WACRMSERVICEEDIT".equals(waComponentInstanceVO.getComponentid())) {
									if (ObjectUtils.allNotNull(waComponentInstanceVO.getActions(), waComponentInstanceVO.getActions().getActions())) {
										for (Action action : waComponentInstanceVO.getActions().getActions()) {
											if ((null != action) && ActionTypes.getWorksheetTaskOperation.equals(action.getActiontype())) {
												// Parsed only under the same server ability that
												// added the request.
												if (App.context().getServer().hasAbility("v130_CRM_201801")) {
													ResResultVO tResResultVO = action.getResresulttags();
													if (null == tResResultVO) {
														continue;
													}

													int flag = tResResultVO.getFlag();
													if (flag == 0) {
														DataItemList dataItemList = (DataItemList) tResResultVO.getResultObject();
														if (null != dataItemList) {
															List<DataItem> itemList = dataItemList.getItems();
															if (null != itemList && itemList.size() > 0) {
																if (classCreateList == null) {
																	classCreateList = new ClassList();
																}
																// A non-empty existing list is reused, so workflow
																// entries follow the creatable classes.
																List<CRMClass> workCRMClassList = classCreateList.getItems() != null && classCreateList.getItems().size() > 0 ? classCreateList.getItems() : new ArrayList<CRMClass>();
																CRMClass crmClass;
																DataItem dataItem;
																for (int i = 0; i < itemList.size(); i++) {
																	dataItem = itemList.get(i);
																	// Only keys matching the start or end id with the
																	// value "1" add an entry; the server supplies the
																	// name shown.
																	if (ACTIONSTATUSBEGIN.equalsIgnoreCase(dataItem.getKey()) && "1".equals(dataItem.getValue())) {
																		crmClass = new CRMClass();
																		crmClass.setName(dataItem.getName());
																		crmClass.setClassid(ACTIONSTATUSBEGIN);
																		workCRMClassList.add(crmClass);
																	} else if (ACTIONSTATUSEND.equalsIgnoreCase(dataItem.getKey()) && "1".equals(dataItem.getValue())) {
																		crmClass = new CRMClass();
																		crmClass.setName(dataItem.getName());
																		crmClass.setClassid(ACTIONSTATUSEND);
																		workCRMClassList.add(crmClass);
																	}

																	classCreateList.setItems(workCRMClassList);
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
						}
						// After parsing, the label strip is rebuilt and then the detail rows are
						// rendered from the collected groups.
						updateButtonGroupViews();
						reflashDetailViewData();
					}

					private void showDatas() {
						initialActionViews();
						initialActionData();
					}

					@Override
					public void onVORequestFailed(VOHttpResponse response) {
						WALogUtil.log('d', CustomerDetailActivity.class,
								"daf  fail responsed");
						showNoDataView();
						enterProgressDialog.dismiss();
					}
				});

	}

	/**
	 * Scales each axis separately to the target size: a 600 by 800 bitmap gets factors 0.1 and
	 * 0.1, while 800 by 600 gets 0.075 and about 0.133, so the aspect ratio is not kept. A null
	 * input returns null.
	 */
	private static Bitmap getSmallPicBitmap(Bitmap map, int scaleWidth,
			int scaleHeight) {
		if (map == null)
			return null;
		int originWidth = map.getWidth();
		int originHeight = map.getHeight();
		Matrix matrix = new Matrix();
		float tmpWidth = (float) scaleWidth / originWidth;
		float tmpHeight = (float) scaleHeight / originHeight;
		matrix.postScale(tmpWidth, tmpHeight);
		return Bitmap.createBitmap(map, 0, 0, originWidth, originHeight,
				matrix, true);
	}

	/**
	 * Renders the collected groups into the detail view through the row item manager.
	 */
	protected void reflashDetailViewData() {
		waDetailRowItemManger.wafParseRowItem(detailRowItemVO, this, detailView);
	}

	private void showNoDataView() {
		noDataView.setVisibility(View.VISIBLE);
		detailView.setVisibility(View.GONE);
	}

	private void showDataView() {
		noDataView.setVisibility(View.GONE);
		detailView.setVisibility(View.VISIBLE);
	}

	/**
	 * Fills the header from the launching extras before the response arrives; actionOpptime is
	 * still empty on the first call.
	 */
	public void initialActionData() {
		actionTheme.setText(intent.getStringExtra("name"));
		actionStatus.setText(intent.getStringExtra("type"));
		actionCreater.setText(intent.getStringExtra("crter"));
		actionOprtorDate.setText(actionOpptime);
	}

	// 更新面板
	private void updateMediaIcon() {
		// Rebuilds the media strip from scratch, so repeated loads do not stack views.
		LinearLayout actionmedia = (LinearLayout) findViewById(R.id.action_media);
		actionmedia.removeAllViews();

		View imgView;
		LayoutInflater inflater = LayoutInflater.from(this);
		if (pics != null) {
			// Walks the slots backwards, skipping nulls, so the last filled image is added first;
			// each view is tagged with its slot index for the click handler.
			for (int i = pics.length - 1; i >= 0; i--) {
				if (pics[i] != null) { // 只留前三个
					inflater = LayoutInflater.from(this);
					imgView = inflater.inflate(
							R.layout.layout_action_smallimage_crm, null);
					// Zero width with weight 1 gives each thumbnail an equal share of the strip.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.weight = 1;
					lp.width = 0;
					imgView.setLayoutParams(lp);

					imgView.setTag(Integer.valueOf(i));
					setImageIcon(pics[i], imgView);
					actionmedia.addView(imgView);
				}
			}
		}

		// 录音标志
		if (audio_fileid != null) {
			// The audio marker is added after the thumbnails whenever a recording id was found.
			imgView = inflater.inflate(R.layout.layout_action_audio_crm, null);
			ImageView imgAudio = (ImageView) imgView
					.findViewById(R.id.action_audio);
			imgAudio.setBackgroundResource(R.drawable.action_audio);
			imgAudio.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onAudioClick(audio_fileid); // 异步
				}
			});
			actionmedia.addView(imgView);
		}
	}

	/**
	 * Recordings are cached under the app cache path as action_audio_ plus the file id; a cached
	 * file plays at once, otherwise it is downloaded, written and then played.
	 */
	private void onAudioClick(String audioFileId) {
		String fileName = WAFileUtil.wafGetAppCachePath(this)
				+ "action_audio_" + audioFileId + ".m4a";
		File file = new File(fileName);
		if (file.exists()) {
			playAudio(fileName);
		} else {
			enterProgressDialog.show();
			requestVO(Servers.getServerAddress(this)
					+ Servers.SERVER_SERVLET_WA,
					createActionAttachmentRequestVO(audio_fileid),
					new WABaseActivity.OnVORequestedListener() {

						@Override
						@SuppressLint("HandlerLeak")
						public void onVORequested(VOHttpResponse response) {
							enterProgressDialog.dismiss();
							WAComponentInstancesVO resWAComponentInstancesVO = response
									.getmWAComponentInstancesVO();
							if (resWAComponentInstancesVO != null) {

								for (WAComponentInstanceVO waComponentInstanceVO : resWAComponentInstancesVO
										.getWaci()) {
									if (waComponentInstanceVO != null
											&& "WA00026"
													.equals(waComponentInstanceVO
															.getComponentid())) {
										for (Action ation : waComponentInstanceVO
												.getActions().getActions()) {
											if (ation != null
													&& ActionTypes.GETATTACHMENT
															.equals(ation
																	.getActiontype())) {
												ResResultVO resultVO = ation
														.getResresulttags();
												if (resultVO == null) {
													WALogUtil
															.log('e',
																	ActionEditActivity.class,
																	"resResultVO is null ! ");
													continue;
												}

												int flag = resultVO.getFlag();
												String desc = resultVO
														.getDesc();
												// fail
												if (flag != 0) {
													toastMsg(desc);
													continue;
												}
												for (ServiceCodeRes scRes : resultVO
														.getServcieCodesRes()
														.getScres()) {
													ResDataVO resdata = scRes
															.getResdata();
													for (Object obj : resdata
															.getList()) {
														if (obj != null
																&& obj instanceof AttachmentDetailVO) {
															AttachmentDetailVO attachmentdetail = (AttachmentDetailVO) obj;
															// The attachment content is Base64 text; it is
															// decoded and written to the cache file before
															// playback.
															String base64String = attachmentdetail
																	.getAttachmentcontent();
															byte[] decode = Base64
																	.decode(base64String
																			.getBytes(),
																			Base64.DEFAULT);
															File filetmp = new File(
																	fileName);
															try {
																FileOutputStream os = new FileOutputStream(
																		filetmp);
																try {
																	os.write(decode);
																} finally {
																	os.close();
																}
															} catch (FileNotFoundException e) {
																toastMsg("创建文件失败");
																return;
															} catch (IOException e) {
																// A failed write deletes the partial file, so the
																// next click downloads again instead of playing a
																// broken cache.
																filetmp.delete();
																toastMsg("写入数据失败");
																return;
															}
															playAudio(fileName);
														}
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
							enterProgressDialog.dismiss();
						}
					});

		}
	}

	/**
	 * Marks the state as playing before the player is built, shows a non-cancellable dialog with a
	 * countdown and plays the file. mPlayer is replaced on each call.
	 */
	private void playAudio(String fileName) {
		audioJobStatus = AUDIOJOB_STATUS_PLAYING;
		AlertDialog.Builder audioplayerbuilder = new AlertDialog.Builder(this);
		View recorderView = LayoutInflater.from(ActionDetailActivity.this)
				.inflate(R.layout.layout_action_player, null);
		audioplayerbuilder.setView(recorderView);
		audioplayerbuilder.setCancelable(false);
		final AlertDialog audioPlayer = audioplayerbuilder.create();
		mPlayer = new MediaPlayer();
		try {
			FileInputStream fis = new FileInputStream(new File(fileName));
			try {
				mPlayer.setDataSource(fis.getFD());
			} finally {
				fis.close();
			}
			mPlayer.prepare();
			mPlayer.start();
			// Remaining seconds, rounded up by adding one to whole seconds: 4500 ms gives 5.
			final int totTime = mPlayer.getDuration() / 1000 + 1;
			Log.v("SMPS", totTime + "");

			final Timer timer = new Timer(true);
			playerTimer = timer;
			// Created on the calling thread's looper; count holds the seconds left and drops by
			// one per tick.
			Handler handler = new Handler() {

				int count = totTime;

				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 2 && audioJobStatus != AUDIOJOB_STATUS_PAUSE) {
						// With count starting at 5, ticks show 5, 4, 3, 2 and 1; at 0 the timer
						// stops, the player is released, the state returns to idle and a finish
						// dialog appears.
						if (this.count == 0) {
							timer.cancel();
							audioPlayer.dismiss();
							mPlayer.stop();
							mPlayer.reset();
							mPlayer.release();
							audioJobStatus = AUDIOJOB_STATUS_IDLE;
							AlertDialog.Builder b = new AlertDialog.Builder(
									new ContextThemeWrapper(
											ActionDetailActivity.this,
											R.style.PauseDialog));
							b.setMessage(getString(R.string.action_player))
									.setPositiveButton(
											getString(R.string.customer_success_msg),
											null).show();
						}
						TextView titlePlayer = (TextView) recorderView
								.findViewById(R.id.action_player_title);
						titlePlayer.setText("剩余" + count + "秒");
						count--;
					}
					super.handleMessage(msg);
				}

			};
			// The daemon timer sends a tick right away and then every 1000 ms; the handler acts
			// only on what 2, the code sent here.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}, 0, 1000);

			Button actionrecorderBtn = (Button) recorderView
					.findViewById(R.id.action_recorder_button);
			// The stop button cancels the timer first, so no later tick touches the released
			// player.
			actionrecorderBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					timer.cancel();
					audioPlayer.dismiss();
					mPlayer.stop();
					mPlayer.reset();
					mPlayer.release();
					audioJobStatus = AUDIOJOB_STATUS_IDLE;
				}
			});
			audioPlayer.show();
		} catch (IOException e) {
			Log.e("SMPS", fileName);
			Log.e("SMPS", "prepare() failed");
			toastMsg("录音文件损坏！");
		}

	}

	/**
	 * Request for one attachment's content by file id under component WA00026, with fixed position
	 * and download parameters.
	 */
	private WAComponentInstancesVO createActionAttachmentRequestVO(String id) {
		// 1.WAComponentInstancesVO
		WAComponentInstancesVO requestvo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waControllers = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waControllerVO = new WAComponentInstanceVO();
		waControllerVO.setComponentid("WA00026");

		Actions actions = new Actions();
		ArrayList<Action> actionlist = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETATTACHMENT);

		ReqParamsVO paramsList = new ReqParamsVO();
		ArrayList<ParamTagVO> params = new ArrayList<ParamTagVO>();
		params.add(new ParamTagVO("startposition", "9800"));
		params.add(new ParamTagVO("fileid", id));
		params.add(new ParamTagVO("downflag", "1"));
		params.add(new ParamTagVO("usrid", ""));
		params.add(new ParamTagVO("groupid", ""));
		paramsList.setParamlist(params);
		action.setParamstags(paramsList);

		actionlist.add(action);
		actions.setActions(actionlist);
		waControllerVO.setActions(actions);
		waControllers.add(waControllerVO);
		requestvo.setWaci(waControllers);
		return requestvo;
	}

	/**
	 * The delete icon is hidden because the thumbnails here are view-only. The slot index from the
	 * tag picks fileids and names at click time, so those arrays must still match the shown views.
	 */
	private void setImageIcon(Bitmap bd, View v) {

		View imgview = v;
		final Integer pos = (Integer) v.getTag();
		ImageView imgDel = (ImageView) imgview
				.findViewById(R.id.action_smallimage_delicon);
		imgDel.setClickable(false);
		imgDel.setVisibility(View.INVISIBLE);

		ImageView imgIcon = (ImageView) imgview
				.findViewById(R.id.action_smallimage);
		imgIcon.setImageBitmap(bd);
		Log.v("SMPS", pos.toString());
		imgIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(ActionDetailActivity.this,
						ActionNewImageActivity.class);
				intent.putExtra("fileid", fileids[pos]);
				intent.putExtra("filename", names[pos]);
				startActivity(intent);
			}
		});
	}

	/**
	 * Back returns RESULT_OK with the launching intent and closes, instead of the default back
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_OK, intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Gives a list view a fixed height that fits all rows. Each row is measured with unspecified
	 * specs and their heights summed, then 1 pixel, the dividers and 14 dp are added. An
	 * adapterless list is left unchanged.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		totalHeight += 1;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Three rows of 50 px, 2 px dividers and density 2 give 150 + 1 + 6 + 28 = 185 px; the top
		// margin is 10 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount())) + dip2Px(this, 14);
		params.topMargin = 10;
		listView.setLayoutParams(params);
	}

	/**
	 * Converts dp to pixels with the display density and truncates: 14 dp at density 1.5 gives 21.
	 */
	public static int dip2Px(Context context, int dip) {
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dip, context
						.getResources().getDisplayMetrics());
	}

	/**
	 * Builds the batched detail request. The detail and picture list actions always go under
	 * WA00026; comment count, class lists and task operation components are added only when their
	 * ability or server flag is present.
	 */
	private WAComponentInstancesVO createActionDetailRequestVO() {
		WAComponentInstancesVO requestvo = new WAComponentInstancesVO();
		// 1.WAComponentInstancesVO
		ArrayList<WAComponentInstanceVO> waControllers = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waControllerVO = new WAComponentInstanceVO();
		waControllerVO.setComponentid("WA00026");

		Actions actions = new Actions();
		// 2.Actions
		ArrayList<Action> actionlist = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.GETACTIONDETAIL);

		ReqParamsVO paramsList = new ReqParamsVO();
		// 3.paramlist
		ArrayList<ParamTagVO> params = new ArrayList<ParamTagVO>();
		params.add(new ParamTagVO("actionid", actionId));
		paramsList.setParamlist(params);
		action.setParamstags(paramsList);

		actionlist.add(action);

		Action action2 = new Action();
		action2.setActiontype(ActionTypes.GETACTIONPICLIST);
		ReqParamsVO paramsList2 = new ReqParamsVO();
		ArrayList<ParamTagVO> params2 = new ArrayList<ParamTagVO>();
		params2.add(new ParamTagVO("actionid", actionId));
		paramsList2.setParamlist(params2);
		action2.setParamstags(paramsList2);
		actionlist.add(action2);

		actions.setActions(actionlist);
		waControllerVO.setActions(actions);
		waControllers.add(waControllerVO);
		if (WAPermission.get(this, null).isHaveFlagAbility("crmcomment")) {
			WAComponentInstanceVO crmCommentWaComponentInstanceVO = new WAComponentInstanceVO();
			crmCommentWaComponentInstanceVO
					.setComponentid("WACRMCOMMENT");
			Actions crmCommentAction = new Actions();
			ArrayList<Action> crmCommentActionList = new ArrayList<Action>();
			Action crmCommentaction = new Action();
			crmCommentaction
					.setActiontype(ActionTypes.GETCOMMENTCOUNT);
			ReqParamsVO crmCommentParamsList = new ReqParamsVO();
			ArrayList<ParamTagVO> crmCommentparamList = new ArrayList<ParamTagVO>();
			crmCommentparamList.add(new ParamTagVO("classid",
					ACTION_CLASSID));
			crmCommentparamList.add(new ParamTagVO("objectid",
					actionId));
			crmCommentParamsList
					.setParamlist(crmCommentparamList);
			crmCommentaction.setParamstags(crmCommentParamsList);
			crmCommentActionList.add(crmCommentaction);

			crmCommentAction.setActions(crmCommentActionList);
			crmCommentWaComponentInstanceVO.setActions(crmCommentAction);
			waControllers.add(crmCommentWaComponentInstanceVO);
		}
		// Both class list actions share one component, each with this record's class id and the
		// CRM app id.
		if (WAPermission.get(this, null).isHaveFlagAbility("crmclass")) {
			WAComponentInstanceVO crmwaComponentInstanceVO = new WAComponentInstanceVO();
			crmwaComponentInstanceVO.setComponentid("WACRMOBJECT");

			Actions waCSactions = new Actions();
			ArrayList<Action> actionList = new ArrayList<Action>();
			Action waCSaction = new Action(); // 构建一个CRMObject类
			waCSaction.setActiontype("getCRMRelatedCreationClassList"); // 获取创建类
			ReqParamsVO waCSparamsList = new ReqParamsVO();
			ArrayList<ParamTagVO> cSparamList = new ArrayList<ParamTagVO>();
			cSparamList.add(new ParamTagVO("classid", ACTION_CLASSID));
			cSparamList.add(new ParamTagVO("appid", WABaseApp.APP_ID_CRM));
			waCSparamsList.setParamlist(cSparamList);

			waCSaction.setParamstags(waCSparamsList);

			actionList.add(waCSaction);
			// 请求有关类的数据
			Action waCSaction2 = new Action();
			waCSaction2
					.setActiontype("getCRMRelatedClassList");// 获取相关类 与关联类不同
			ReqParamsVO waCSparamsList2 = new ReqParamsVO();
			ArrayList<ParamTagVO> cSparamList2 = new ArrayList<ParamTagVO>();
			cSparamList2.add(new ParamTagVO("classid", ACTION_CLASSID));
			cSparamList2.add(new ParamTagVO("appid", WABaseApp.APP_ID_CRM));
			waCSparamsList2.setParamlist(cSparamList2);
			waCSaction2.setParamstags(waCSparamsList2);
			actionList.add(waCSaction2);

			waCSactions.setActions(actionList);

			crmwaComponentInstanceVO.setActions(waCSactions);

			waControllers.add(crmwaComponentInstanceVO);
		}
		// 获取状态信息
		if (App.context().getServer().hasAbility("v130_CRM_201801")) {
			WAComponentInstanceVO crmServiceCVO = new WAComponentInstanceVO();
			crmServiceCVO.setComponentid("WACRMSERVICEEDIT");

			Actions waCSactions = new Actions();
			ArrayList<Action> actionList = new ArrayList<Action>();
			Action waCSaction = new Action(); // 构建一个CRMService类
			waCSaction.setActiontype(ActionTypes.getWorksheetTaskOperation);
			ReqParamsVO waCSparamsList = new ReqParamsVO();
			ArrayList<ParamTagVO> cSparamList = new ArrayList<ParamTagVO>();
			cSparamList.add(new ParamTagVO("classid", ACTION_CLASSID));
			cSparamList.add(new ParamTagVO("objectid", actionId));
			waCSparamsList.setParamlist(cSparamList);
			waCSaction.setParamstags(waCSparamsList);
			actionList.add(waCSaction);

			waCSactions.setActions(actionList);
			crmServiceCVO.setActions(waCSactions);
			waControllers.add(crmServiceCVO);
		}

		requestvo.setWaci(waControllers);

		return requestvo;
	}

	/**
	 * Dispatches on the result code: 48 carries an updated comment count, 100 may ask for a
	 * reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 48:
			if (data != null) {
				Bundle extras = data.getExtras();
				// A count of 7 makes the label end in "(7)"; a missing extra gives "(0)".
				countCommentNum = "(" + extras.getInt("commentCount", 0) + ")";
				updateButtonGroupViews();
			}
			break;
		case 100:

			// A reload marks this screen's own result as OK, clears the detail rows and media
			// strip, and repeats the initial view, header and request steps.
			if (data.getBooleanExtra("needReload", false)) {
				setResult(RESULT_OK);
				detailView.removeAllViews();
				((LinearLayout) findViewById(R.id.action_media)).removeAllViews();
				initialActionViews();
				initialActionData();
				getActionDetail();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the attachment list for a cell; an empty cell id only shows a message.
	 */
	private void gotoAttachmentList(String cellId) {
		Intent intent = new Intent();
		intent.setClass(this, WAReferAttachmentListActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("from", 24);
		if (TextUtils.isEmpty(cellId)) {
			toastMsg("没有附件");
			return;
		}
		bundle.putInt("intentType", 13);
		bundle.putString("intentCellid", cellId);
		intent.putExtras(bundle);
		startActivityForResult(intent, 24);
	}

	/**
	 * Shows the shared progress dialog while the location is looked up; the submit follows only if
	 * a fix is obtained.
	 */
	private void submitChangeState(boolean isGetLocation) {
		progressDlg.setMessage("请求定位中...");
		progressDlg.show();
		getPositionInfo(isGetLocation);
	}

	/**
	 * The location client is stopped after the first callback. A null entity or a longitude equal
	 * to the listed string counts as a failed fix and only shows a message; otherwise the entity
	 * is stored for the submit request.
	 */
	public void getPositionInfo(final boolean isGetLocation) {
		BaiduLocationManager.getLocationEntityByGeoCoder(this, 17, new OnGetLocationInfo() {
			@Override
			public void getLocationInfo(LocationEntity locationEntity) {
				BaiduLocationManager.stopLocationClient();
				progressDlg.dismiss();
				if (locationEntity != null) {
					ActionDetailActivity.this.locationEntity = locationEntity;
					String l = String.valueOf(ActionDetailActivity.this.locationEntity.getLongitude());
					if (l.equals("4.9E-324")) {
						Toast.makeText(ActionDetailActivity.this, "定位不成功,请重新尝试", Toast.LENGTH_SHORT).show();
					} else {
						editSubmitActionDetail(isGetLocation);
					}
				} else {
					Toast.makeText(ActionDetailActivity.this, "定位不成功,请重新尝试", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Sends the status change and, on success, shows a saved message and reloads the whole screen.
	 * Failure flags show the server description.
	 */
	private void editSubmitActionDetail(boolean isGetLocation) {
		progressDlg.setMessage(getResources().getString(R.string.submitting));
		progressDlg.show();
		requestVO(
				Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA,
				createEditSubmitActionDetailRequestVO(actionId,
						waDetailRowItemManger.wafGetJsonsString(detailRowItemVO,
								"crmobject"), isGetLocation),
				new WABaseActivity.OnVORequestedListener() {

					@Override
					public void onVORequested(VOHttpResponse response) {
						progressDlg.dismiss();
						WAComponentInstancesVO resWAComponentInstancesVO = response
								.getmWAComponentInstancesVO();
						if (resWAComponentInstancesVO != null) {
							for (WAComponentInstanceVO waComponentInstanceVO : resWAComponentInstancesVO
									.getWaci()) {
								if (waComponentInstanceVO != null
										&& "WACRMACTION"
												.equals(waComponentInstanceVO
														.getComponentid())) {
									for (Action ation : waComponentInstanceVO
											.getActions().getActions()) {
										if (ation != null
												&& ActionTypes.WA_ACTION_EDIT_SUBMIT_DETAIL
														.equals(ation
																.getActiontype())) {
											ResResultVO resultVO = ation
													.getResresulttags();
											if (resultVO == null) {
												continue;
											}

											int flag = resultVO.getFlag();
											String desc = resultVO.getDesc();
											// fail
											if (flag != 0) {
												toastMsg(desc);
												continue;
											}
											// success
											showMsgDialog("保存成功", false);
											// Reset so the next popup window is rebuilt from the
											// reloaded class list.
											firstListMenu.clear();
											initData();
										}
									}
								}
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
	 * Builds the status update request; locationEntity must be set, since both branches read it.
	 * The rowItem argument is not placed in the request.
	 */
	private WAComponentInstancesVO createEditSubmitActionDetailRequestVO(String viewId,
			String rowItem, boolean isGetLocation) {
		WAComponentInstancesVO requestvo = new WAComponentInstancesVO();
		ArrayList<WAComponentInstanceVO> waControllerList;
		waControllerList = new ArrayList<WAComponentInstanceVO>();

		WAComponentInstanceVO waControllerVO = new WAComponentInstanceVO();
		waControllerVO.setComponentid("WACRMACTION");

		Actions actions;
		actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();

		Action action = new Action();
		action.setActiontype(ActionTypes.WA_ACTION_EDIT_SUBMIT_GETCREATE_AT);

		ReqParamsVO paramsList = new ReqParamsVO();
		ArrayList<ParamTagVO> params = new ArrayList<ParamTagVO>();
		params.add(new ParamTagVO("actionid", viewId));
		params.add(new ParamTagVO("UpdateTaskStatus", "1"));

		// A start submit fills the start location and address and leaves the end fields empty; an
		// end submit does the reverse. The location is sent as longitude, comma, latitude.
		params.add(new ParamTagVO("StartLocation", isGetLocation ? locationEntity.getLongitude() + "," + locationEntity.getLatitude() : ""));
		params.add(new ParamTagVO("StartAddress", isGetLocation ? locationEntity.getAddStr() : ""));
		params.add(new ParamTagVO("EndLocation", isGetLocation ? "" : locationEntity.getLongitude() + "," + locationEntity.getLatitude()));
		params.add(new ParamTagVO("EndAddress", isGetLocation ? "" : locationEntity.getAddStr()));
		paramsList.setParamlist(params);

		action.setParamstags(paramsList);
		actionList.add(action);

		actions.setActions(actionList);
		waControllerVO.setActions(actions);
		waControllerList.add(waControllerVO);

		requestvo.setWaci(waControllerList);
		return requestvo;
	}

	private void initTitle() {

	}

}
