/*
 * Builds one row per app entry in the constructor and keeps them all, so getView ignores
 * convertView and returns the prebuilt row for the position. Each time a row is handed out, its
 * button is relabeled Install (green) or Launch (blue), depending on whether the package manager
 * has a launch intent for the entry's package. A button click stores the entry as the current one
 * and sends empty message 0 to the handler, which can read the entry back through
 * getClickedItemEntity.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.MainAppstoreTabActivity;
import com.galnovex.u8.ece.utu.common.Utils;

public class MainAppstoreAdapter extends BaseAdapter {
	
	Context context;
	/**
	 * One row per entry, index-aligned with appList; its length fixes getCount.
	 */
	View[] itemViews;
	MainAppstoreTabActivity.AppItemEntity currentItemEntity;
	MainAppstoreTabActivity.AppItemEntity[] appList;
	Handler handler;
	
	public MainAppstoreAdapter(Context context ,MainAppstoreTabActivity.AppItemEntity[] appList, Handler handler)
	{
		this.context = context;
		this.handler = handler;
		this.appList = appList;
		itemViews = new View[appList.length];
		for(int i=0; i<itemViews.length; i++){
			itemViews[i] = createItemView(appList[i]);
		}
	}

	@Override
	public int getCount() {
		return itemViews.length;
	}

	/**
	 * Returns the row view rather than the entry, after refreshing its button the same way getView
	 * does.
	 */
	@Override
	public Object getItem(int position) {
		View view = itemViews[position];
		this.setInstallButtonText(view, this.appList[position]);
		return view;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = itemViews[position];
		// The button is refreshed on each call so its label follows apps installed or removed
		// since the row was built.
		this.setInstallButtonText(view, this.appList[position]);
		return view;
	}
	
	private View createItemView(MainAppstoreTabActivity.AppItemEntity itemEntity){
		
		LayoutInflater inflater = (
				LayoutInflater)this.context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View viewAppstoreItem = inflater.inflate(R.layout.main_appstore_item, null);
		
		TextView textView = (TextView)viewAppstoreItem.findViewById(R.id.mainAppstoreProductTitle);
		if (textView != null) {
			// The title is rendered as HTML so that a fixed grey and red prefix comes before the
			// entry's title in black.
			String productPlatform = String.format(
					"<font color=\"#808080\" size=\"30px\">U</font><font color=\"#DA4453\" size=\"30px\">8+</font><font color=\"#000000\" size=\"30px\">%s</font>",
					itemEntity.Title);
			textView.setText(Html.fromHtml(productPlatform));
		}
		
		TextView textViewProductDesc = (TextView)viewAppstoreItem.findViewById(R.id.mainAppstoreProductDesc);
		if (textViewProductDesc != null) {
			textViewProductDesc.setText(itemEntity.ProductDesc);
		}

		ImageView imageView = (ImageView)viewAppstoreItem.findViewById(R.id.mainAppstoreProductImg);
		if (imageView != null) {
			imageView.setImageResource(itemEntity.ProductImg);
		}

		Button btnimageView = (Button) viewAppstoreItem.findViewById(R.id.btn_AppList);
		if (btnimageView != null){
			// Entries without a package name get an INVISIBLE button, which still takes up its
			// space in the row.
			if (!Utils.isNullOrEmpty(itemEntity.ProductApkInfo)) {
				btnimageView.setOnClickListener(new AppStoreClickListener(itemEntity));
			} else {
				btnimageView.setVisibility(View.INVISIBLE);
			}
		}
		
		return viewAppstoreItem;
	}
	
	private void setInstallButtonText(View itemView ,MainAppstoreTabActivity.AppItemEntity itemEntity){
		if(itemView == null){
			return;
		}
		Button btnimageView = (Button) itemView.findViewById(R.id.btn_AppList);
		setInstallButtonText(btnimageView, itemEntity);
	}
	
	private void setInstallButtonText(Button btnImageView, MainAppstoreTabActivity.AppItemEntity itemEntity){
		
		if (btnImageView == null) {
			return;
		}
		
		PackageManager pm = this.context.getPackageManager();
		// getLaunchIntentForPackage returns null when the package has no launchable activity on
		// the device, and that case gets the Install label.
		Intent intent = pm.getLaunchIntentForPackage(itemEntity.ProductApkInfo);
		
		// Vertical padding is set from app_productimg_margin, while the current left and right
		// padding are kept.
		int productImgMargin = this.context.getResources().getDimensionPixelSize(R.dimen.app_productimg_margin);

		btnImageView.setPadding(
				btnImageView.getPaddingLeft(), 
				productImgMargin, 
				btnImageView.getPaddingRight(), 
				productImgMargin);
		
		if(intent == null){
			btnImageView.setText(R.string.appstoreInstall);
			btnImageView.setBackgroundResource(R.drawable.commonkit_button_green);
		}else{
			btnImageView.setText(R.string.appstoreLaunch);
			btnImageView.setBackgroundResource(R.drawable.commonkit_button_blue);
		}
	}
	
	/**
	 * Null until the first button click; each later click replaces it.
	 */
	public MainAppstoreTabActivity.AppItemEntity getClickedItemEntity(){
		return this.currentItemEntity;
	}

	class AppStoreClickListener implements View.OnClickListener {
		MainAppstoreTabActivity.AppItemEntity appItemEntity;

		public AppStoreClickListener(MainAppstoreTabActivity.AppItemEntity appItemEntity) {
			this.appItemEntity = appItemEntity;
		}

		@SuppressLint("ShowToast")
		@Override
		public void onClick(View v) {
			// Only one entry is remembered, so a second click before the handler runs overwrites
			// the first.
			currentItemEntity = appItemEntity;
			handler.sendEmptyMessage(0);
		}
	}
}
