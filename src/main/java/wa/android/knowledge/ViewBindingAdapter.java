/*
 * Supplies data-binding adapters for custom layout attributes: attachment picks an icon or
 * thumbnail for an attachment image view, layout_width sizes a layout to a share of the screen
 * width, and layout_hight sizes a two-column grid by item count. The attachment path first forces
 * a 50 dp square view. For picture types it hands off to the private scaling helper, which
 * enlarges the view and loads the saved file with Picasso.
 */
package wa.android.knowledge;

import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.brinemex.u8ma.utils.Utils;

import java.io.File;

import nc.vo.wa.component.common.AttachmentVO;

import wa.u8.crm.mk.R;

/**
 * 绑定适配器，处理自定义属性
 */
public class ViewBindingAdapter {

	// 改变图片大小
	private static void setScaleImg(ImageView imageView, AttachmentVO file) {
		// With no saved path the view keeps its 50 dp size and whatever image it had.
		if (file.getFileSavePath().isEmpty()) {
			return;
		}
		if (imageView == null) {
			return;
		}
		// Enlarges the view to 130 by 90 dp; Picasso then decodes the file as RGB_565, scales it
		// to fit within 256 by 256 keeping its aspect ratio, and shows the download icon if
		// loading fails.
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.height = Utils.dip2px(imageView.getContext(), 90);
		params.width = Utils.dip2px(imageView.getContext(), 130);
		imageView.setLayoutParams(params);

		File imgFile = new File(file.getFileSavePath());
		Picasso.with(imageView.getContext())
				.load(imgFile)
				.error(R.drawable.download_icon)
				.config(Bitmap.Config.RGB_565)
				.resize(256, 256)
				.centerInside() // 用作url缩略图或者缩放图至尺寸直
				.into(imageView);
	}

	/**
	 * Bound to the attachment attribute; returns without change when either the view or the
	 * attachment is null.
	 */
	@BindingAdapter("attachment")
	/* 加载图片 */
	public static void loadFileDownIcon(ImageView imageView, AttachmentVO file) {
		if (imageView == null || file == null) {
			return;
		}
		// The parent is cast to LinearLayout, so the image view must sit directly inside one; its
		// background tells a downloaded attachment from one still to download.
		LinearLayout linearLayout = (LinearLayout) imageView.getParent();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		params.height = Utils.dip2px(imageView.getContext(), 50);
		params.width = Utils.dip2px(imageView.getContext(), 50);
		imageView.setLayoutParams(params);
		if (!file.isShowIcon()) { // 显示下载图标
			imageView.setImageResource(R.drawable.download_icon);
			if (linearLayout != null)
				linearLayout
						.setBackgroundResource(R.drawable.attachment_item_bg_normal);
		} else {
			if (linearLayout != null)
				linearLayout
						.setBackgroundResource(R.drawable.attachment_item_bg_black);
			// Matches on the lowercased extension; a type not listed keeps the 50 dp size and
			// whatever image the view already had.
			switch (file.getFiletype().toLowerCase()) {
			case "png":
			case "jpg":
			case "jpeg":
			case "bmp":
				setScaleImg(imageView, file);
				break;
			case "ppt":
			case "pptx":
				imageView.setImageResource(R.drawable.ppt_icon);
				break;
			case "doc":
			case "docx":
				imageView.setImageResource(R.drawable.world_icon);
				break;
			case "xls":
			case "xlsx":
				imageView.setImageResource(R.drawable.excle_icon);
				break;
			case "pdf":
				imageView.setImageResource(R.drawable.pdf_icon);
				break;
			case "html":
			case "htm":
				imageView.setImageResource(R.drawable.html_icon);
				break;
			case "txt":
				imageView.setImageResource(R.drawable.txt_icon);
				break;
			case "m4a":
				imageView.setImageResource(R.drawable.m4a_icon);
				break;
			}
		}
	}

	@BindingAdapter("layout_width")
	public static void setLayoutWidth(LinearLayout layout, double ratio) {

		if (layout != null) {
			int screenWidth = Utils.getScreenWidth(layout.getContext());
			ViewGroup.LayoutParams listviewParams = layout.getLayoutParams();
			// 宽度为屏幕宽度乘以比例
			listviewParams.width = (int) (screenWidth * ratio);
			layout.setLayoutParams(listviewParams);
		}
	}

	@BindingAdapter("layout_hight")
	public static void setLayoutHight(View view, int count) {

		// A count of zero leaves the height untouched.
		if (view != null && count != 0) {
			// 每行两个，向上取整得到行数
			int count2 = count % 2 == 0 ? count / 2 : count / 2 + 1;
			int gvHeight = Utils.dip2px(view.getContext(), 166) * (count2);
			ViewGroup.LayoutParams listviewParams = view.getLayoutParams();
			listviewParams.height = gvHeight;
			view.setLayoutParams(listviewParams);
		}
	}

}
