/*
 * Builds one list row view from a ListData record. The constructor inflates the row layout into
 * itself, finds the icon, label, headline, description and arrow views, and fills them from the
 * record's fields. Label, headline and icon are set only when the matching field is non-null and
 * non-empty, while the description is always set. Later calls toggle the visibility of these parts
 * and swap the icons; these methods rely on the constructor having already bound the views.
 */
package wa.android.common.ui.item.crm;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.U8CRM.model.ListData;
import wa.u8.crm.mk.R;

public class CListItem extends LinearLayout {
	// 右边列表图标,标签，描述，箭头
	public ImageView mClickArrowImageview;
	TextView mDescriptionTextView;
	ImageView mIconImageView;
	TextView mDescriptionHeadlineTextView;
	TextView mLabelTextView;
	private ListData aData;
	Context mContext;
	Vibrator vibrator;

	public CListItem(Context context, final ListData aData) {
		super(context);
		mContext = context;
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.layout_list_item_crm,
				this, true);
		mIconImageView = (ImageView) findViewById(R.id.listicon_image_view);// 左边的图标View
		mDescriptionTextView = (TextView) findViewById(R.id.list_des_text_view); // 右边的描述
		mClickArrowImageview = (ImageView) findViewById(R.id.list_click_arrow_imageview); // 右边的箭头
		mDescriptionHeadlineTextView = (TextView) findViewById(R.id.list_des_headline_text_view); // 右边的描述大标题
		mLabelTextView = (TextView) findViewById(R.id.list_label_text_right); // 标签

		if (!(aData.name == null || aData.name.equals(""))) {// 标签
			mLabelTextView.setText(aData.name);
		}
		if (!(aData.descriptionHeadline == null || aData.descriptionHeadline
				.equals(""))) {// 描述大标题
			mDescriptionHeadlineTextView.setText(aData.descriptionHeadline);
		}
		mDescriptionTextView.setText(aData.description);
		if (!(aData.iconID == null || aData.iconID.equals(""))) {
			// The icon field is a drawable resource name resolved at runtime within the app's
			// package; if no drawable has that name, getIdentifier returns 0.
			int id = getResources().getIdentifier(aData.iconID, "drawable",
					context.getPackageName());
			mIconImageView.setImageResource(id);
		}
		this.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

			}
		});
	}

	// 判断显示还是隐藏列表的图标,段标签，右边的描述，箭头
	public void initListItemLayout(Boolean listiconorNull,
			Boolean markItemTitleorNull, Boolean clickArrowImagevieworNull) {
		// Each flag can only turn its view on (icon, label) or, for the arrow, off, and a view
		// already in the other state keeps it. A null flag throws on unboxing.
		if (listiconorNull) {
			mIconImageView.setVisibility(View.VISIBLE);
		}
		if (markItemTitleorNull) {
			mLabelTextView.setVisibility(View.VISIBLE);
		}
		if (!clickArrowImagevieworNull) {
			mClickArrowImageview.setVisibility(View.GONE);
		}
	}

	// 第一行的大段描述是否显示
	public void setDescriptionHeadlineTextView(Boolean descriptionHeadlineView) {
		if (descriptionHeadlineView) {
			mDescriptionHeadlineTextView.setVisibility(View.VISIBLE);// 显示
		} else {
			mDescriptionHeadlineTextView.setVisibility(View.GONE);// 隐藏
		}
	}

	// 设置左边列表的大图标
	public void setListIcon(String iconID) {
		int id = getResources().getIdentifier(iconID, "drawable",
				getContext().getPackageName());
		mIconImageView.setImageResource(id);
	}

	// 右边的大图标
	public void setRightListIcon(int resId) {
		// Also makes the arrow visible again, undoing a GONE set by initListItemLayout.
		mClickArrowImageview.setImageResource(resId);
		mClickArrowImageview.setVisibility(View.VISIBLE);
	}

}
