/*
 * Builds one list row by inflating the expense row layout into this LinearLayout, looking up its
 * icon, label, headline, description and arrow views, and filling them from a ListData. Callers
 * then change which parts show through initListItemLayout, setDescriptionHeadlineTextView and
 * setRightListIcon, which act only on the views found in the constructor.
 */
package wa.android.expense.common.ui.item;

import android.content.Context;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import wa.android.expense.model.ListData;

public class CListItem extends LinearLayout {
	Context mContext;
	private ListData aData;
	TextView mLabelTextView;
	ImageView mIconImageView;
	TextView mDescriptionTextView;
	public ImageView mClickArrowImageview;
	TextView mDescriptionHeadlineTextView;
	Vibrator vibrator;

	public CListItem(Context context, ListData data) {
		super(context);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches the layout's views to this row, so the
		// findViewById calls below find them.
		inflater.inflate(R.layout.layout_list_item_expense, this);

		mIconImageView = (ImageView) findViewById(R.id.listicon_image_view);

		mDescriptionTextView = (TextView) findViewById(R.id.list_des_text_view);
		mClickArrowImageview = (ImageView) findViewById(R.id.list_click_arrow_imageview);

		this.mDescriptionHeadlineTextView = (TextView) findViewById(R.id.list_des_headline_text_view);
		mLabelTextView = (TextView) findViewById(R.id.list_label_text_right);

		// Name and headline are written only when non-empty, so an empty or null value leaves the
		// text the layout already gives.
		if (data.name != null && !data.name.equals("")) {
			mLabelTextView.setText(data.name);
		}

		if (data.descriptionHeadline != null && !data.descriptionHeadline.equals("")) {
			mDescriptionHeadlineTextView.setText(data.descriptionHeadline);
		}

		mDescriptionTextView.setText(data.description);

		if (data.iconID != null && !data.iconID.equals("")) {
			// The icon is a drawable name resolved at run time, and getIdentifier returns 0 when
			// no drawable has that name.
			int resID = getResources().getIdentifier(data.iconID, "drawable", context.getPackageName());
			mIconImageView.setImageResource(resID);
		}
		this.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
			}

		});

	}

	public void setListIcon(String iconId) {
		int iconResID = getResources().getIdentifier(iconId, "drawable",
				getContext().getPackageName());
		mIconImageView.setImageResource(iconResID);
	}

	/**
	 * Each flag switches its view one way only: true shows the icon or label, and false hides the
	 * arrow, while the other value leaves the view as it is. Passing null unboxes and throws.
	 */
	public void initListItemLayout(Boolean isIconImage, Boolean isLabelTextView,
			Boolean isClickArrowImage) {
		if (isIconImage) {
			mIconImageView.setVisibility(View.VISIBLE);
		}
		if (isLabelTextView) {
			mLabelTextView.setVisibility(View.VISIBLE);
		}
		if (!isClickArrowImage) {
			mClickArrowImageview.setVisibility(View.GONE);
		}
	}

	public void setDescriptionHeadlineTextView(Boolean isDescriptionHeadline) {
		if (isDescriptionHeadline) {
			mDescriptionHeadlineTextView.setVisibility(View.VISIBLE);
		} else {
			mDescriptionHeadlineTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * This also shows the arrow again after initListItemLayout has hidden it.
	 */
	public void setRightListIcon(int ID) {
		mClickArrowImageview.setImageResource(ID);
		mClickArrowImageview.setVisibility(View.VISIBLE);
	}

}
