/*
 * A list row, built as a LinearLayout, that inflates its layout into itself and shows a ListData's
 * description next to a clickable arrow. The constructor looks up only the description and arrow
 * views. The label, headline and icon fields are not assigned in the shown code, and each use of
 * them checks for null first. The public setters then change the arrow image or the visibility of
 * parts after construction.
 */
package wa.android.reportform.view;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.u8.mtr.R;

/**
 * <br>
 * 可折叠未展开状态的列表。目前使用该列表已经封装好层级列表<br>
 * <br>
 */
public class CExpandableListItem extends LinearLayout {

	TextView mLabelTextView;
	TextView mDescriptionHeadlineTextView;

	TextView mDescriptionTextView;
	private ListData aData;
	ImageView mIconImageView;
	public ImageView mClickArrowImageview;
	Context mContext;
	Vibrator vibrator;

	/**
	 * 
	 * @param context
	 * @param data
	 *            列表项数据
	 */

	public CExpandableListItem(Context context, ListData data) {
		super(context);
		mContext = context;

		// 取出布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this as the root, the layout's views become children of this row, so the
		// findViewById calls below search them.
		inflater.inflate(R.layout.layout_expandeablelist_item_mtr, this);

		// 找出组件
		mDescriptionTextView = (TextView) findViewById(R.id.list_des_text_view);
		mClickArrowImageview = (ImageView) findViewById(R.id.list_click_arrow_imageview);

		// 显示数据；标签、标题和图标控件未从布局中取出，可能为空
		if (mLabelTextView != null && data.name != null
				&& !data.name.equals("")) {
			mLabelTextView.setText(data.name);
		}
		if (mDescriptionHeadlineTextView != null
				&& data.descriptionHeadline != null
				&& !data.descriptionHeadline.equals("")) {
			mDescriptionHeadlineTextView.setText(data.descriptionHeadline);
		}
		// The description is set without a check, because its view is always looked up just above.
		mDescriptionTextView.setText(data.description);

		if (mIconImageView != null && data.iconID != null
				&& !data.iconID.equals("")) {
			// The drawable is looked up by name at run time. getIdentifier returns 0 if no
			// drawable has that name.
			int resID = getResources().getIdentifier(data.iconID, "drawable",
					context.getPackageName());
			mIconImageView.setImageResource(resID);
		}

		// 设置列表项的点击事件
		setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
			}
		});
	}

	/**
	 * 设置列表图标
	 * 
	 * @param iconID
	 *            存储图标名称
	 */
	public void setListIcon(String iconID) {
		// An unknown icon name gives resID 0.
		int resID = getResources().getIdentifier(iconID, "drawable",
				getContext().getPackageName());
		if (mIconImageView != null) {
			mIconImageView.setImageResource(resID);
		}
	}

	/**
	 * 初始化列表布局 visibility 参数设定是否显示
	 * 
	 * @param icon
	 *            标示是否显示图标
	 * @param label
	 *            标示是否显示标签
	 * @param rightArrow
	 *            标示是否显示右侧的箭头
	 */
	public void initListItemLayout(Boolean icon, Boolean label,
			Boolean rightArrow) {
		// The Boolean arguments are unboxed, so passing null throws NullPointerException. Icon and
		// label are only ever made visible here, never hidden.
		if (icon && mIconImageView != null) {
			mIconImageView.setVisibility(View.VISIBLE);
		}
		if (label && mLabelTextView != null) {
			mLabelTextView.setVisibility(View.VISIBLE);
		}
		if (!rightArrow) {
			// GONE, not INVISIBLE, so the arrow also gives up its space in the row.
			mClickArrowImageview.setVisibility(View.GONE);
		}
	}

	/**
	 * <br>
	 * 设置标题是否显示<br>
	 * <br>
	 * 
	 * @param visibility
	 *            是否显示标题
	 */
	public void setDescriptionHeadlineTextView(Boolean visibility) {
		if (mDescriptionHeadlineTextView == null) {
			return;
		}
		if (visibility) {
			mDescriptionHeadlineTextView.setVisibility(View.VISIBLE);
		} else {
			mDescriptionHeadlineTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * <br>
	 * 设置右侧图标<br>
	 * <br>
	 * 
	 * @param resource
	 *            右侧图标的资源ID
	 */
	public void setRightListIcon(int resource) {
		// The arrow is made visible again even if initListItemLayout hid it earlier.
		mClickArrowImageview.setImageResource(resource);
		mClickArrowImageview.setVisibility(View.VISIBLE);
	}
}
