/*
 * Builds a full-width pop-up with camera, picture, upload, cancel and clear buttons and an image
 * preview. All of them share one click listener from the host activity, which must tell them apart
 * by view id. The host then shows a chosen bitmap through setImageView and empties the preview
 * through clearImageView.
 */
package wa.android.expense.common.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brinemex.u8.expense.R;

public class AttachmentPopupWindow extends PopupWindow {

	private Button btn_camera, btn_picture,btn_upload,btn_cancel,btn_clear;
	private ImageView imageView;
	private View mMenuView;

	public AttachmentPopupWindow(Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the root layout params from the XML are dropped, so the window size
		// comes only from setWidth and setHeight below.
		mMenuView = inflater.inflate(R.layout.layout_camera_expense, null);
		
		btn_camera = (Button) mMenuView.findViewById(R.id.camera_action);
		btn_picture = (Button) mMenuView.findViewById(R.id.picture_action);
		btn_upload = (Button) mMenuView.findViewById(R.id.upload_action);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel_action);
		btn_clear = (Button) mMenuView.findViewById(R.id.clear_action);
		imageView = (ImageView) mMenuView.findViewById(R.id.image_preview);

		// 设置按钮监听
		btn_camera.setOnClickListener(itemsOnClick);
		btn_picture.setOnClickListener(itemsOnClick);
		btn_upload.setOnClickListener(itemsOnClick);
		btn_cancel.setOnClickListener(itemsOnClick);
		btn_clear.setOnClickListener(itemsOnClick);
		// The preview image is wired to the same listener, so a tap on it reaches the host like a
		// button click.
		imageView.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

	}
	
	public void setImageView(Bitmap bitmap){
		imageView.setImageBitmap(bitmap);
	}
	public void clearImageView(){
		// This looks up the same preview view again by id instead of using the field; passing null
		// removes any bitmap shown before.
		ImageView photo = (ImageView) mMenuView.findViewById(R.id.image_preview);
		photo.setImageBitmap(null);
	}

}
