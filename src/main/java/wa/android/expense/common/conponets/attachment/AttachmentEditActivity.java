package wa.android.expense.common.conponets.attachment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.brinemex.u8.expense.R;
import com.brinemex.u8ma.utils.FileUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import io.reactivex.functions.Consumer;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.common.utils.WAFileUtil;
import wa.android.common.utils.WAStringUtil;
import wa.android.common.view.WADetailView;
import wa.android.constants.WABaseServers;
import wa.android.constants.WAMessageText;
import wa.android.expense.common.activity.AttachmentPopupWindow;
import wa.android.expense.constants.ActionTypes;
import wa.android.expenses.activity.ExpenseEditDetailActivity;
import wa.android.expenses.data.AttachmentInfo;
import wa.framework.component.network.VOHttpResponse;

/**
 * The claim's attachments, opened from its detail and from its edit screen with the list and keys of
 * AttachmentListActivity (no list on a new claim: none); a row opens the attachment as the list does.
 * The edit screen also hands the claim's fileID: then 添加 shows the part's picture pop-up, and a
 * picture from the gallery or the camera is uploaded under that file id with the edit screen's
 * request (WANEVOUCH addNEVouchAttachment), listed, and the result tells the edit screen
 * uploadAttachment=true (no result when nothing went up, so an earlier upload still counts).
 */
public class AttachmentEditActivity extends AttachmentListActivity implements View.OnClickListener {

	private static final int REQUEST_CODE_CAPTURE_IMAGE = 100;
	private static final int REQUEST_CODE_TAKE_PICTURE = 200;

	private ArrayList<OPListItemViewData> attachments;
	private final HashMap<String, AttachmentInfo> pictures = new HashMap<String, AttachmentInfo>();
	private AttachmentPopupWindow popupWindow;
	private String fileId;
	private String captureFilePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// the list shown is this copy (the one the list reads from the intent), so added files join it
		ArrayList<OPListItemViewData> given = getIntent().getParcelableArrayListExtra(WA_ATTACHLIST_LISTKEY);
		attachments = given == null ? new ArrayList<OPListItemViewData>() : new ArrayList<OPListItemViewData>(given);
		getIntent().putParcelableArrayListExtra(WA_ATTACHLIST_LISTKEY, attachments);
		fileId = getIntent().getStringExtra("fileID");
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (fileId != null)
			menu.add(Menu.NONE, R.id.action_add_attachment, Menu.NONE, "添加");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.action_add_attachment || fileId == null)
			return super.onOptionsItemSelected(item);
		if (popupWindow == null)
			popupWindow = new AttachmentPopupWindow(this, this);
		popupWindow.showAtLocation((View) findViewById(R.id.expenseattachmentlist_detailView),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.picture_action || id == R.id.image_preview) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
		} else if (id == R.id.camera_action) {
			new RxPermissions(this).request("android.permission.CAMERA").subscribe(new Consumer<Boolean>() {
				@Override
				public void accept(Boolean granted) throws Exception {
					if (granted)
						capture();
					else
						toastMsg(getString(R.string.permission_phone_denied));
				}
			});
		} else if (id == R.id.upload_action) {
			upload();
		} else if (id == R.id.clear_action) {
			pictures.clear();
			popupWindow.clearImageView();
			toastMsg("清除成功");
		} else if (id == R.id.cancel_action) {
			popupWindow.dismiss();
		}
	}

	/** The camera writes the picture to the public Pictures directory, under the edit screen's name for it. */
	private void capture() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			toastMsg("请插入SD卡");
			return;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		File file = new File(dir, ExpenseEditDetailActivity.getTempFileName());
		captureFilePath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.getFileUri(this, file));
		startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		String path = requestCode == REQUEST_CODE_CAPTURE_IMAGE ? captureFilePath : null;
		Uri uri = data == null ? null : data.getData();
		if (requestCode == REQUEST_CODE_TAKE_PICTURE && uri != null) {
			Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst())
				path = cursor.getString(0);
			if (cursor != null)
				cursor.close();
		}
		Bitmap bitmap = path == null || !new File(path).isFile() ? null : ExpenseEditDetailActivity.getImage(path);
		if (bitmap == null) {
			toastMsg("获取图片失败");
			return;
		}
		if (popupWindow == null)
			popupWindow = new AttachmentPopupWindow(this, this);
		popupWindow.setImageView(bitmap);
		AttachmentInfo info = new AttachmentInfo();
		info.setClientFileName(new File(path).getName());
		info.setServiceFileId(fileId);
		info.setFileContent(WAStringUtil.bitmapToBase64(bitmap));
		pictures.put(info.getClientFileName(), info);
	}

	private void upload() {
		if (pictures.isEmpty()) {
			toastMsg("无改动，不需要上传");
			return;
		}
		requestVO(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,
				ExpenseEditDetailActivity.createAttachmentRequestVO(this, pictures), new WABaseActivity.OnVORequestedListener() {
					@Override
					public void onVORequested(VOHttpResponse resvo) {
						WAComponentInstancesVO rewcisvo = resvo.getmWAComponentInstancesVO();
						WAComponentInstanceVO rewcivo = rewcisvo == null ? null : rewcisvo.getComponent("WANEVOUCH");
						Action action = rewcivo == null ? null : rewcivo.getAction(ActionTypes.ADDATTACHMENT);
						if (action == null || action.getResresulttags() == null) {
							showMsgDialog(WAMessageText.RESPONSE_NO_DATA, false);
						} else if (action.getResresulttags().getFlag() != 0) {
							showMsgDialog(action.getResresulttags().getDesc(), false);
						} else {
							uploaded();
							toastMsg("上传成功");
						}
					}

					@Override
					public void onVORequestFailed(VOHttpResponse error) {
						toastMsg("上传失败");
					}
				});
	}

	/**
	 * The pictures that went up join the list with their own size, under the claim's file id (the answer names
	 * none) and in the list's cache under it, so that a row opens its picture; the result says so.
	 */
	private void uploaded() {
		for (AttachmentInfo info : pictures.values()) {
			OPListItemViewData row = new OPListItemViewData();
			double kb = Base64.decode(info.getFileContent(), Base64.DEFAULT).length / 1024.0;
			row.setAllText(info.getClientFileName(), String.format(Locale.US, "%.1f", kb), info.getFileType(), "1", fileId, fileId);
			WAFileUtil.wafSaveStrToFile(info.getFileContent(), WAFileUtil.wafGetAppCachePath(this), "prodetailicon" + fileId + info.getClientFileName());
			attachments.add(row);
		}
		pictures.clear();
		popupWindow.clearImageView();
		popupWindow.dismiss();
		((WADetailView) findViewById(R.id.expenseattachmentlist_detailView)).clearGroups();
		updateAttachmentListView();
		setResult(RESULT_OK, new Intent().putExtra("uploadAttachment", true));
	}
}
