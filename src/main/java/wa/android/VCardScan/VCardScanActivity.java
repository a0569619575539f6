/*
 * Runs a business-card scan from capture to a CRM create screen. A photo comes either from the
 * camera preview or from the gallery, is shown in a crop view, saved as a JPEG in the app cache,
 * and posted on a worker thread to a card-recognition service. The service's JSON reply comes back
 * through a weak-referenced Handler and is parsed into a VCardVO. requestSuccess then routes it,
 * based on the intent extras, either back to the caller or through chained choice dialogs to the
 * contact, lead, customer or customer-and-contact creation activities. Those dialogs share the
 * mutable name field, so each one resets it before showing.
 */
package wa.android.VCardScan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.net.MAHttpClient;
import com.brinemex.u8ma.net.MAHttpResponse;
import com.brinemex.u8ma.utils.DeviceInfoManager;
import com.brinemex.u8ma.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.common.ReferInfo;
import nc.vo.wa.component.common.ReferListVO;
import nc.vo.wa.component.crm.CRMType;
import nc.vo.wa.component.crm.TypeList;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.clue.cluecreate.ClueCreateActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.crm.activity.BaseActivity;
import wa.android.common.utils.ImageUtils;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.view.CameraView.CameraPreview;
import wa.android.common.view.CameraView.CameraUtils;
import wa.android.common.view.CameraView.FocusView;
import wa.android.common.view.CameraView.cropper.CropImageView;
import wa.android.common.view.CameraView.cropper.CropperImage;
import wa.android.constants.Servers;
import wa.android.contact.activity.ContactCreateActivity;
import wa.android.crm.constants.WAPermission;
import wa.android.customer.activity.OfficialCustomerCreateActivity;
import wa.android.customer.activity.PotentialCustomerCreateActivity;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * Camera callbacks arrive through onCameraStopped, and the public methods taking a View are
 * invoked by layout click handlers.
 */
public class VCardScanActivity extends BaseActivity implements
		CameraPreview.OnCameraStatusListener {
	private static final String TAG = "VCardScanActivity";
	private CameraPreview mCameraPreview;
	private AlbumOrientationEventListener mAlbumOrientationEventListener;
	public static final Uri IMAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	public static final String CARD_USERNAME = "scanner@mail.example";
	public static final String CARD_PASSWORD = "YOUR_CARD_PASSWORD";
	/** 名片识别服务的地址（设置：测试指向本机的服务器替身） */
	public static String CARD_SERVICE_URL = "https://bcr2.intsig.net/BCRService/BCR_VCF2";
	/**
	 * These labels are compared by string equality in showMenuList, so editing one without the
	 * matching branch there breaks routing for that option.
	 */
	private String[] menus = { "客户", "线索", "联系人", "客户及联系人" };
	/**
	 * The selected label stays in name and is later compared in createCustomer to pick the
	 * potential or official create screen, so the two must stay identical.
	 */
	private String[] customerType = { "潜在客户", "正式客户" };
	/**
	 * These labels are compared in createCustomerAndContact; any label other than the first falls
	 * through to the official-customer branch.
	 */
	private String[] customerAndContactType = { "潜在客户及联系人", "正式客户及联系人" };
	/**
	 * Created in startVCardScanActivity on the UI thread, so messages sent from the upload thread
	 * are handled on the UI thread.
	 */
	private VCardScanHandler handler;
	private RelativeLayout mTakePhotoLayout;
	private LinearLayout mPreviewLayout;
	private CropImageView mPreImageView;
	/**
	 * Set either by startCropper to the saved crop or by onActivityResult to the picked gallery
	 * file; uploadScanData and the create intents read it.
	 */
	private String imagePath;
	/**
	 * Directory for saved crops, filled from the app cache path at startup.
	 */
	public String PATH = "";
	private ImageView mIVFlash;
	private ImageView mScanFlame;
	/**
	 * When true, a successful scan is returned to the caller with setResult instead of opening a
	 * create screen.
	 */
	private boolean reScan;
	/**
	 * When true, the cropped image path is returned to the caller without uploading anything.
	 */
	private boolean remake;

	/**
	 * Degrees applied to captured frames in onCameraStopped; only AlbumOrientationEventListener
	 * changes it from the initial 90.
	 */
	private int mOrientation = 90;
	private Context mContext;
	/**
	 * Compared with "contact", "account" and "lead" in requestSuccess; a non-empty value also
	 * makes several dialogs finish the activity after launching a create screen.
	 */
	private String source;// 界面来源

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// All setup lives here rather than in onCreate; the handler and extras must be ready
		// before any click or camera callback can occur.
		startVCardScanActivity();
	}

	private void startVCardScanActivity() {
		setContentView(R.layout.activity_vcardscan);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getWindow().setStatusBarColor(Color.BLACK);
		}
		getSupportActionBar().hide();
		// Must be set before startCropper runs, because insertImage writes the crop into this
		// directory.
		PATH = WAFileUtil.wafGetAppCachePath(this);
		handler = new VCardScanHandler(this);
		if (getIntent() != null) {
			remake = getIntent().getBooleanExtra("remake",
					false);
			reScan = getIntent().getBooleanExtra("reScan",
					false);
			source = getIntent().getStringExtra("source");
		}
		initView();
		initProgressDlg();

	}

	private void initView() {
		mCameraPreview = (CameraPreview) findViewById(R.id.cameraPreview);
		FocusView focusView = (FocusView) findViewById(R.id.view_focus);
		mTakePhotoLayout = (RelativeLayout) findViewById(R.id.take_photo_layout);
		mPreviewLayout = (LinearLayout) findViewById(R.id.preview_layout);
		mPreImageView = (CropImageView) findViewById(R.id.civ_preview);
		mIVFlash = (ImageView) findViewById(R.id.iv_vcardscan_flash);
		mScanFlame = (ImageView) findViewById(R.id.iv_vcardscan_frame);
		mCameraPreview.setFocusView(focusView);
		mCameraPreview.setOnCameraStatusListener(this);
		// Starts with the flash off so changeFlashMode's first tap switches it to torch.
		mCameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
	}

	public void takePhoto(View v) {
		if (mCameraPreview != null) {
			// The captured JPEG bytes arrive later through onCameraStopped.
			mCameraPreview.takePicture(0);
		}
	}

	public void close(View v) {
		this.finish();
	}

	/**
	 * The network call runs on a new thread and always reports back with a what-0 message. On
	 * success msg.obj holds the response; on any exception the message is empty, obj is null, and
	 * the handler reports a scan failure.
	 */
	private void uploadScanData() {
		final File file = new File(imagePath);
		// The URL is built before the thread starts because it embeds file.length() as the size
		// parameter.
		final String url = getScanUrl(file);
		this.progressDlg.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					MAHttpResponse httpResponse = MAHttpClient
							.postInputStream(url, new FileInputStream(file),
									null);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = httpResponse;
					handler.sendMessage(msg);
				} catch (Exception e) {
					handler.sendEmptyMessage(0);
				}
			}

		}).start();
	}

	/**
	 * Toggles between torch and off only; any other mode the preview reports is treated like on
	 * and switches to off.
	 */
	public void changeFlashMode(View v) {
		if (Camera.Parameters.FLASH_MODE_OFF
				.equals(mCameraPreview.getFlashMode())) {
			mIVFlash.setImageResource(R.drawable.scancard_icon_flashon_normal);
			mCameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		} else {
			mIVFlash.setImageResource(R.drawable.scancard_icon_flashoff_normal);
			mCameraPreview.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}
	}

	/**
	 * Routing order matters. reScan wins over source, and any source other than the three known
	 * values, including null, shows the full menu.
	 */
	private void requestSuccess(VCardVO vo) {
		this.progressDlg.dismiss();
		if (reScan) {
			Intent intent = new Intent();
			// VOString carries the raw JSON reply, so receivers can parse the card themselves.
			intent.putExtra("VCardVO", vo.VOString);
			intent.putExtra("imagePath", imagePath);
			intent.setClass(VCardScanActivity.this,
					ContactCreateActivity.class);
			VCardScanActivity.this.setResult(49, intent);
			VCardScanActivity.this.finish();
		} else if ("contact".equals(source)) {
			createContact(vo);
			VCardScanActivity.this.finish();
		} else if ("account".equals(source)) {
			showCustomerType(vo, true);
		} else if ("lead".equals(source)) {
			requestClueType(vo);
		} else {
			showMenuList(vo);
		}

	}

	private void createContact(VCardVO vo) {
		Intent intent = new Intent();
		intent.putExtra("VCardVO", vo.VOString);
		intent.putExtra("imagePath", imagePath);
		intent.setClass(VCardScanActivity.this, ContactCreateActivity.class);
		VCardScanActivity.this.startActivity(intent);
	}

	/**
	 * Shared selection slot for all choice dialogs. It holds a menu label, a customer-type label
	 * or a clue typeid depending on which dialog set it last, and createClue and createCustomer
	 * read it.
	 */
	String name = "";

	private void showMenuList(final VCardVO vCardVO) {
		name = "";
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("选择对象");
		// 指定下拉列表的显示数据
		dialog.setSingleChoiceItems(menus, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which 下拉列表选项的索引
						name = menus[which];
					}
				});
		dialog.setPositiveButton("确定", null);
		final AlertDialog dlg = dialog.create();
		dlg.show();
		// The listener is replaced after show() because the button exists only then. Overriding it
		// keeps the dialog open when nothing is chosen instead of auto-dismissing.
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(name)) {
							toastMsg("请选择一种类型");
							return;
						} else {
							dlg.dismiss();
							if ("客户".equals(name)) {
								showCustomerType(vCardVO, false);
							} else if ("线索".equals(name)) {
								// Lead and contact choices are gated by permission codes here,
								// while the customer paths check theirs later in createCustomer or
								// createCustomerAndContact.
								if (WAPermission.isPermissible("CB0101_10")) {
									requestClueType(vCardVO);
								} else {
									toastMsg(VCardScanActivity.this
											.getResources().getString(
													R.string.no_permission));
								}
							} else if ("联系人".equals(name)) {
								if (WAPermission
										.isPermissible("CB0301_06")) {
									createContact(vCardVO);
								} else {
									toastMsg(VCardScanActivity.this
											.getResources().getString(
													R.string.no_permission));
								}
							} else if ("客户及联系人".equals(name)) {
								showCustomerAndContactType(vCardVO);
							}
						}
					}

				});
	}

	private void showCustomerAndContactType(final VCardVO vCardVO) {
		name = "";
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("选择客户类型");
		// 指定下拉列表的显示数据
		dialog.setSingleChoiceItems(customerAndContactType, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which 下拉列表选项的索引
						name = customerAndContactType[which];
					}
				});
		dialog.setPositiveButton("确定", null);
		final AlertDialog dlg = dialog.create();
		dlg.show();
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(name)) {
							toastMsg("请选择一种类型");
							return;
						} else {
							dlg.dismiss();
							createCustomerAndContact(vCardVO, name);
						}
					}

				});
	}

	/**
	 * The contact permission is checked first, so a user lacking it is stopped even if allowed to
	 * create customers. The customer permission is then checked for the chosen kind, and the kind
	 * is passed on as "potential" or "official".
	 */
	private void createCustomerAndContact(VCardVO vCardVO, String typename) {
		if (!WAPermission
				.isPermissible("CB0301_06")) {
			toastMsg("您没有新增联系人权限");
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("VCardVO", vCardVO.VOString);
		intent.putExtra("imagePath", imagePath);
		if ("潜在客户及联系人".equals(typename)) {
			if (!WAPermission
					.isPermissible("CB0901_06")) {
				toastMsg("您没有新增潜在客户权限");
				return;
			}
			intent.putExtra("customerType", "potential");
		} else {
			if (!WAPermission
					.isPermissible("CB0201_09")) {

				toastMsg("您没有新增正式客户权限");
				return;
			}
			intent.putExtra("customerType", "official");
		}
		intent.setClass(VCardScanActivity.this,
				CreateCustomerAndContactActivity.class);
		VCardScanActivity.this.startActivity(intent);
	}

	/** 获取线索类型的查询 */

	private void requestClueType(final VCardVO vCardVO) {
		this.progressDlg.show();
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		waComponentInstancesVO.appendComponent("WACRMOBJECT")
				.appendAction("getObjectTypeList")
				.appendParameter("classid", "Lead");
		this.requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA, waComponentInstancesVO,
				new WABaseActivity.OnVORequestedListener() {
					public void onVORequested(VOHttpResponse voHttpResponse) {
						VCardScanActivity.this.progressDlg.dismiss();
						ResResultVO res = VCardScanActivity.this
								.getResResultVOByComponentIdAndActionType(
										voHttpResponse
												.getmWAComponentInstancesVO(),
										"WACRMOBJECT",
										"getObjectTypeList");
						if (res != null) {
							int flag = res.getFlag();
							String desc = res.getDesc();
							switch (flag) {
							case 0:
								TypeList typeList = (TypeList) res
										.getResultObject();
								if (typeList != null
										&& typeList.getItems().size() != 0) {
									showClueType(vCardVO, typeList);
								} else {
									toastMsg(getResources().getString(
											R.string.no_type));
								}
								break;
							case 1:
								toastMsg(desc);
								break;
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse voHttpResponse) {
						VCardScanActivity.this.progressDlg.dismiss();
					}
				});
	}

	/**
	 * Item labels come from type names, but the stored selection is the typeid at the same index,
	 * so the two lists stay aligned by position.
	 */
	private void showClueType(final VCardVO vCardVO, final TypeList clueTypes) {
		name = "";
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("选择线索类型");
		// 指定下拉列表的显示数据
		List<CharSequence> typeNameList = new ArrayList<CharSequence>();
		for (CRMType type : clueTypes.getItems()) {
			typeNameList.add(type.getName());
		}
		dialog.setSingleChoiceItems(
				typeNameList.toArray(new String[typeNameList.size()]), -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which 下拉列表选项的索引
						name = clueTypes.getItems().get(which).getTypeid();
					}
				});
		dialog.setPositiveButton("确定", null);
		final AlertDialog dlg = dialog.create();
		dlg.show();
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(name)) {
							toastMsg("请选择一种类型");
							return;
						} else {
							dlg.dismiss();
							// createClue reads the typeid from name, so name must not be reset
							// between these two steps.
							createClue(vCardVO);
							if(!TextUtils.isEmpty(source)){
								VCardScanActivity.this.finish();
							}
						}
					}

				});
	}

	/**
	 * Request code 39 is also used by the customer create screens.
	 */
	private void createClue(VCardVO vCardVO) {
		Intent intent = new Intent();
		intent.setClass(VCardScanActivity.this, ClueCreateActivity.class);
		intent.putExtra("VCardVO", vCardVO.VOString);
		intent.putExtra("typeid", name);
		VCardScanActivity.this.startActivityForResult(intent, 39);

	}

	/**
	 * isFinish only applies to the single-type path. With the customerMultiType ability, a second
	 * dialog follows and that dialog decides whether to finish based on source.
	 */
	private void showCustomerType(final VCardVO vCardVO, final boolean isFinish) {
		name = "";
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("选择客户类型");
		// 指定下拉列表的显示数据
		dialog.setSingleChoiceItems(customerType, -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which 下拉列表选项的索引
						name = customerType[which];
					}
				});
		dialog.setPositiveButton("确定", null);
		final AlertDialog dlg = dialog.create();
		dlg.show();
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(name)) {
							toastMsg("请选择一种类型");
							return;
						} else {
							dlg.dismiss();
							// name still holds the chosen label here, and createCustomer later
							// depends on it; showCustomerType2 therefore keeps its own selection
							// in a separate array and leaves name alone.
							if (App.context().getServer()
									.hasAbility("customerMultiType")) {
								getCustomerType(vCardVO);
							} else {
								createCustomer(vCardVO, "");
								if (isFinish) {
									VCardScanActivity.this.finish();
								}
							}

						}
					}

				});
	}

	/** 获取客户类型的查询 */

	private void getCustomerType(final VCardVO vCardVO) {
		this.progressDlg.show();
		WAComponentInstancesVO waComponentInstancesVO = new WAComponentInstancesVO();
		waComponentInstancesVO
				.appendComponent("WAASARCHIVEREF")
				.appendAction("getCusMangerTypeReferList")
				.appendParameter("condition", "")
				.appendParameter("startline", "1")
				.appendParameter("count", "1000");
		this.requestVO(Servers.getServerAddress(this)
				+ Servers.SERVER_SERVLET_WA, waComponentInstancesVO,
				new WABaseActivity.OnVORequestedListener() {
					public void onVORequested(VOHttpResponse voHttpResponse) {
						VCardScanActivity.this.progressDlg.dismiss();
						ResResultVO res = VCardScanActivity.this
								.getResResultVOByComponentIdAndActionType(
										voHttpResponse
												.getmWAComponentInstancesVO(),
										"WAASARCHIVEREF",
										"getCusMangerTypeReferList");
						if (res != null) {
							int flag = res.getFlag();
							String desc = res.getDesc();
							switch (flag) {
							case 0:
								ReferListVO referListVO = (ReferListVO) res
										.getResultObject();
								// Any missing piece (result, group list, empty group list)
								// collapses to null, so the no-type toast covers all of these
								// cases.
								List<ReferInfo> infolist = referListVO == null
										|| referListVO.getGrouplist() == null
										|| referListVO.getGrouplist().size() == 0 ? null
										: referListVO.getGrouplist().get(0).getInfolist();
								if (infolist != null
										&& infolist.size() != 0) {
									showCustomerType2(vCardVO, infolist);
								} else {
									toastMsg(getResources().getString(
											R.string.no_type));
								}
								break;
							case 1:
								toastMsg(desc);
								break;
							}
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse voHttpResponse) {
						VCardScanActivity.this.progressDlg.dismiss();
					}
				});
	}

	private void showCustomerType2(final VCardVO vCardVO,
			final List<ReferInfo> cusType) {
		// A one-element array lets the click listener write the chosen referid, because a local
		// captured by an inner class must be final.
		final String[] typeid = { "" };
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("选择客户类型");
		// 指定下拉列表的显示数据
		List<CharSequence> cusTypeName = new ArrayList<CharSequence>();
		for (ReferInfo info : cusType) {
			cusTypeName.add(info.getRefername());
		}
		dialog.setSingleChoiceItems(
				cusTypeName.toArray(new String[cusTypeName.size()]), -1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which 下拉列表选项的索引
						typeid[0] = cusType.get(which).getReferid();
					}
				});
		dialog.setPositiveButton("确定", null);
		final AlertDialog dlg = dialog.create();
		dlg.show();
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(typeid[0])) {
							toastMsg("请选择一种类型");
							return;
						} else {
							dlg.dismiss();
							createCustomer(vCardVO, typeid[0]);
							if(!TextUtils.isEmpty(source)){
								VCardScanActivity.this.finish();
							}
						}
					}

				});
	}

	/**
	 * The create screen is chosen by the label in name, not by typeid. If name matches neither
	 * label, nothing is launched and no message appears.
	 */
	private void createCustomer(VCardVO vCardVO, String typeid) {
		Intent intent = new Intent();
		intent.putExtra("VCardVO", vCardVO.VOString);
		if ("潜在客户".equals(name)) {
			if (!WAPermission
					.isPermissible("CB0901_06")) {
				toastMsg(getResources().getString(R.string.no_permission));
				return;
			}
			intent.setClass(VCardScanActivity.this,
					PotentialCustomerCreateActivity.class);
			intent.putExtra("typeid", typeid);
			VCardScanActivity.this.startActivityForResult(intent, 39);
		} else if ("正式客户".equals(name)) {
			if (!WAPermission
					.isPermissible("CB0201_09")) {
				toastMsg(getResources().getString(R.string.no_permission));
				return;
			}
			intent.setClass(VCardScanActivity.this,
					OfficialCustomerCreateActivity.class);
			intent.putExtra("typeid", typeid);
			VCardScanActivity.this.startActivityForResult(intent, 39);
		}
	}

	private void requestFailed(String msg) {
		this.progressDlg.dismiss();
		toastMsg(msg);
	}

	// 获取名片上传URL
	private String getScanUrl(File file) {
		// Query string for the recognition service: the device's Wi-Fi MAC as PIN, the account
		// pair, a fixed lang value, the file size in bytes, and json=1 for a JSON reply.
		return CARD_SERVICE_URL + "?PIN="
				+ DeviceInfoManager.getWifiMac(this) + "&user=" + CARD_USERNAME
				+ "&pass=" + CARD_PASSWORD + "&lang=15&size=" + file.length()
				+ "&json=1";
	}

	@Override
	public void onCameraStopped(byte[] data) {
		// Restarts the preview, which stops after a capture, so the camera is live again when the
		// user returns from the crop view.
		mCameraPreview.start();
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		// Rotated by mOrientation degrees; with the default 90, a landscape sensor frame is shown
		// upright in portrait.
		Bitmap b = ImageUtils.getRotatedBitmap(mOrientation, bitmap);
		try {
			mPreImageView.setImageBitmap(b);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
		showPreviewLayout();
	}

	public void rotateImage(View v) {
		mPreImageView.rotateImage(90);
	}

	public void closeCropper(View v) {
		showTakePhotoLayout();
	}

	/**
	 * Saves the crop as a timestamped JPEG named like "yyyy-MM-dd kk.mm.ss.jpg", with kk as the
	 * 1–24 hour, then either uploads it or, in remake mode, returns its path with result code 49.
	 */
	public void startCropper(View v) {
		CropperImage croppedImage = mPreImageView.getCroppedImage();
		Log.e(TAG, croppedImage.getX() + "," + croppedImage.getY());
		Log.e(TAG, croppedImage.getWidth() + "," + croppedImage.getHeight());
		Bitmap bitmap = croppedImage.getBitmap();
		long dateTaken = System.currentTimeMillis();
		String filename = DateFormat.format("yyyy-MM-dd kk.mm.ss", dateTaken)
				.toString() + ".jpg";
		imagePath = ImageUtils.insertImage(getContentResolver(), filename,
				dateTaken, PATH, filename, bitmap, null);
		// The bitmap is recycled as soon as it is written, so nothing may draw or reuse
		// croppedImage's bitmap after this point.
		croppedImage.getBitmap().recycle();
		croppedImage.setBitmap(null);
		if (!remake) {
			uploadScanData();
		} else {
			Intent intent = new Intent();
			intent.putExtra("imagePath", imagePath);
			VCardScanActivity.this.setResult(49, intent);
			finish();
		}
		// Restores the capture layout even while an upload runs, so the crop view is not left
		// showing behind the progress dialog.
		showTakePhotoLayout();
	}

	private void showTakePhotoLayout() {
		mTakePhotoLayout.setVisibility(View.VISIBLE);
		mPreviewLayout.setVisibility(View.GONE);
	}

	private void showPreviewLayout() {
		mTakePhotoLayout.setVisibility(View.GONE);
		mPreviewLayout.setVisibility(View.VISIBLE);
		mCameraPreview.start();
	}

	public void selectedFromPhoto(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, IMAGE_URI);
		intent.setType("image/*");
		// Request code 50 pairs this pick with the check in onActivityResult.
		startActivityForResult(intent, 50);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode && 50 == requestCode) {
			Uri tempUri = null;
			try {
				tempUri = data.getData();
				String path = tempUri.getPath();
				// A leading slash makes arr[0] empty. For "/storage/emulated/0/a.jpg", arr[1] is
				// "storage", so the URI path is used as a file path directly; any other URI is
				// resolved through the MediaStore DATA column.
				String[] arr = path.split("/");
				if (arr[1].equals("storage")) {
					imagePath = path;
				} else {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(tempUri, proj,
							null, null, null);
					try {
						cursor.moveToNext();
						imagePath = cursor.getString(cursor
								.getColumnIndex(proj[0]));
					} finally {
						cursor.close();
					}
				}
				// Loaded as a thumbnail bounded by 800 by 1200 rather than at full size before
				// cropping.
				Bitmap bitmap = ImageUtils.getImageThumbnail(imagePath, 800,
						1200);
				mPreImageView.setImageBitmap(bitmap);
				showPreviewLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds the activity weakly so a reply arriving after the activity is destroyed is dropped
	 * instead of keeping it alive.
	 */
	static class VCardScanHandler extends Handler {
		WeakReference<VCardScanActivity> reference;

		public VCardScanHandler(VCardScanActivity activity) {
			this.reference = new WeakReference<VCardScanActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			VCardScanActivity activity = reference.get();
			if (activity == null) {
				return;
			}
			MAHttpResponse httpResponse = (MAHttpResponse) msg.obj;
			// Only response code 1 counts as success. A null obj, from the upload thread's
			// exception path, or any other code gives the scan-failed message.
			if (httpResponse != null && httpResponse.getCode() == 1) {
				try {
					VCardVO vo = VCardVO.jsonToVcard(httpResponse.getData());
					// The raw JSON is kept next to the parsed fields because the create screens
					// receive it as the VCardVO extra.
					vo.VOString = httpResponse.getData();
					activity.requestSuccess(vo);
				} catch (Exception e) {
					activity.requestFailed("无有效数据");
				}
			} else {
				activity.requestFailed("扫描失败");
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class AlbumOrientationEventListener extends OrientationEventListener {

		public AlbumOrientationEventListener(Context context) {
			super(context);
		}

		public AlbumOrientationEventListener(Context context, int rate) {
			super(context, rate);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (orientation == ORIENTATION_UNKNOWN) {
				return;
			}
			// Keep the last known orientation when the device orientation is unknown.
			orientation = (orientation + 45) / 90 * 90;
			orientation = (orientation + 90) % 360;
			if (orientation != mOrientation) {
				mOrientation = orientation;
				// set up scanFrame layout;
				if (mOrientation == 90 || mOrientation == 270) {
					int scanFrameW;
					int scanFrameH;
					scanFrameW = CameraUtils.getWidthInPx(mContext);
					// Card-shaped frame for the 90 or 270 case. If 40dp is 120 px on a 1080 px
					// wide screen, the height is (1080 - 120) * 0.6 = 576 px; the 20dp side
					// margins add up to the 40dp subtracted.
					scanFrameH = (int) ((CameraUtils.getWidthInPx(mContext) - Utils
							.dip2px(mContext, 40)) * 0.6);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							scanFrameW, scanFrameH);
					params.setMargins(Utils.dip2px(mContext, 20), 0,
							Utils.dip2px(mContext, 20), 0);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					mScanFlame.setLayoutParams(params);
				} else {
					int scanFrameW;
					int scanFrameH;
					scanFrameW = CameraUtils.getWidthInPx(mContext);
					// Taller frame for 0 or 180, using integer math. If 60dp is 180 px on a 1080
					// px screen, the height is (1080 - 180) * 10 / 7 = 1285 px, with 30dp margins
					// on each side.
					scanFrameH = (CameraUtils.getWidthInPx(mContext) - Utils
							.dip2px(mContext, 60)) * 10 / 7;
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							scanFrameW, scanFrameH);
					params.setMargins(Utils.dip2px(mContext, 30), 0,
							Utils.dip2px(mContext, 30), 0);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					mScanFlame.setLayoutParams(params);
				}
			}
		}

	}
}
