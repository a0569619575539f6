/*
 * Shows a list of OPListItemViewData rows, each with a checkbox, and records which rows are
 * checked by their getText1() value. getView binds each row and tags its checkbox with the row
 * position, and both click listeners read that tag back to find the row in datas. Checkbox clicks
 * edit selectProductIds, and getSelectJsonObject later turns that list into a JSON payload whose
 * fields depend on waiCurrentReType. Row clicks check the Asset review permission and, for the
 * part, project and search types, pass a product detail request to App.productManager(). The
 * Context must be a WABaseActivity, and it must be a ProductReferActivity for the part and project
 * types.
 */
package wa.android.mobileservice.product.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brinemex.u8ma.core.App;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.FrameWorkConfig;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;
import wa.android.common.ui.item.OPListItemViewData;
import wa.android.constants.PortalMessageInfo;
import wa.android.mobileservice.product.productrefer.ProductReferActivity;

import galnovex.u8.ma.mobileservice.R;

public class WorkSheetRelateServiceProductAdapter extends BaseAdapter{
	
	protected static final String TAG = "WorkSheetRelateServiceProductAdapter";
	/**
	 * Rows in display order. setData and addData copy entries into this list, so later adds or
	 * removes on the caller's list do not show here.
	 */
	private List<OPListItemViewData> datas ;
	private Context context;
	/**
	 * Selected getText1() values in the order they were checked; getSelectJsonObject emits items
	 * in this order.
	 */
	private List<String> selectProductIds;
	private View.OnClickListener checkBoxClickListener;
	private View.OnClickListener arrowClickListener;
	/**
	 * Reference type string that picks the property code, the assetid source, whether the arrow is
	 * shown and how a row click navigates.
	 */
	private String  waiCurrentReType;
	
	public WorkSheetRelateServiceProductAdapter(Context context,String waiCurrentReType)
	{
		datas = new ArrayList<OPListItemViewData>();
		this.context = context;
		this.waiCurrentReType = waiCurrentReType;
		selectProductIds = new LinkedList<String>();
		initListener();
	}
	
	/**
	 * Returns null when nothing is selected. Otherwise each selected id is taken in selection
	 * order, and every row in datas with the same getText1() adds one item; an id with no matching
	 * row adds nothing. Product rows take assetid from getText2() and property 1. Part and project
	 * rows take the host activity's assetId with property 2 or 3. Any other type gets neither
	 * field.
	 */
	public String getSelectJsonObject()
	{
		if(selectProductIds.size() == 0)
		{
			return null;
		}
		else
		{
			JSONObject selectJson = new JSONObject();
			JSONArray itemArray = new JSONArray();
			
			for(String selectedId:selectProductIds)
			{
				for(OPListItemViewData data:datas)
				{
					if(data.getText1().equals(selectedId))
					{
						JSONObject item = new JSONObject();
						// A JSONException skips only this item, after its stack trace is printed.
						try {
							
							item.put("referid", data.getText1());
							item.put("refername", data.getText3());
							item.put("cinvstd", data.getText4());
							
							if(waiCurrentReType.equals("proref.serviceproduct"))
							{
								item.put("assetid", data.getText2());
								item.put("property", "1");
							}
							else if(waiCurrentReType.equals("proref.servicepart"))
							{
								// This cast throws unless the Context is a ProductReferActivity.
								item.put("assetid", ((ProductReferActivity)context).assetId);
								item.put("property", "2");
							}
							else if(waiCurrentReType.equals("proref.serviceproject"))
							{
								item.put("assetid", ((ProductReferActivity)context).assetId);
								item.put("property", "3");
							}
							
							itemArray.put(item);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			try {
				selectJson.put("item", itemArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// For example, the result is {"item":[{"referid":"a"}]}.
			// Field values keep their JSON escaping.
			// the "item" array is embedded directly, not as a quoted string
			return selectJson.toString();
		}

	}
	
	private void initListener() {
		checkBoxClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The position comes from the tag that getView set for the row this checkbox
				// currently shows.
				int position = (Integer)view.getTag();
				OPListItemViewData data = datas.get(position);
				CheckBox checkBox = (CheckBox)view;
				// Checked adds the id at most once; unchecked removes it. The id list is the
				// only record of the selection.
				if(checkBox.isChecked())
				{
					if(!selectProductIds.contains(data.getText1()))
					selectProductIds.add(data.getText1());
				}
				else
				{
					selectProductIds.remove(data.getText1());
				}
			}
		};
		
		arrowClickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The listener is set on the whole row view, so the checkbox is looked up inside
				// it to read the position tag. A row that getView has not bound has no tag and is
				// ignored.
				View v = view.findViewById(R.id.checkBox);
				
				if(v.getTag()==null)
				{
					return ;
				}
				
				int position = (Integer) v.getTag();
				OPListItemViewData data = datas.get(position);
				
				// Permission is checked against the Asset object type for every reference type;
				// without it only a toast is shown.
				if(FrameWorkConfig.getDyObjectReviewPerssion((WABaseActivity) context,"Asset"))
				{
					Intent i = new Intent();
					if(waiCurrentReType.equals("proref.serviceproduct"))
					{
						// For product rows an Intent for WAObjectDetailActivity is built, with the
						// row's getText1() as the object id and Asset as the class id.
						i = new Intent(context,WAObjectDetailActivity.class);
						i.putExtra("WAObjectIDKey", data.getText1());
						i.putExtra("WAClassIDKey", "Asset");
						
					}
					else if(waiCurrentReType.equals("proref.servicepart")
							|| waiCurrentReType.equals("proref.serviceproject")
							|| waiCurrentReType.equals("proref.searchpro"))
					{
						// For part, project and search types the row's getText1() goes in as
						// ProductId with noFocus set to true. The Intent is then handed to
						// loadPublicModule with the Context cast to ProductReferActivity.
						Bundle bundle = new Bundle();
						bundle.putString("ProductId",data.getText1());
						bundle.putBoolean("noFocus", true); 
						i.putExtras(bundle);
						App.productManager().loadPublicModule((ProductReferActivity)context, PortalMessageInfo.PRODUCTFROMCRM,
								"ProductDetail", PortalMessageInfo.PRODUCTFROMSERVICE, i); 
					}
				}
				else
				{	
					Toast.makeText(context, R.string.no_permission, Toast.LENGTH_SHORT).show();
				}
			}
		};
	}
	
	/**
	 * Replaces all rows but keeps selectProductIds, so ids selected earlier stay checked if they
	 * reappear. Neither this method nor addData notifies the list, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void setData(List<OPListItemViewData> datas)
	{
		this.datas.clear();
		this.datas.addAll(datas);
	}
	
	public void addData(List<OPListItemViewData> datas)
	{
		this.datas.addAll(datas);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when setData reorders rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		// Only a new row is inflated and its child views looked up. A recycled row reuses the
		// ViewHolder stored in its tag.
		if(convertView == null)
		{
			convertView = View.inflate(context, R.layout.item_workheet_relate_service_product_adapter_ms, null);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
			holder.arrow = (ImageView)convertView.findViewById(R.id.arrow);
			holder.text1 = (TextView)convertView.findViewById(R.id.text1);
			holder.text2 = (TextView)convertView.findViewById(R.id.text2);
			holder.text3 = (TextView)convertView.findViewById(R.id.text3);
			holder.text4 = (TextView)convertView.findViewById(R.id.text4);
			holder.text6 = (TextView)convertView.findViewById(R.id.text6);
			holder.text7 = (TextView)convertView.findViewById(R.id.text7);
			holder.ll_sn_cInvStd = (LinearLayout)convertView.findViewById(R.id.ll_sn_cInvStd);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		OPListItemViewData data = datas.get(position);
		
		String tt = "";
		holder.text1.setText(data.getText1());
		// text2 shows getText3() and text3 shows getText5(), so view and data numbers do not line
		// up.
		holder.text2.setText(data.getText3());
		tt = data.getText5()!=null?data.getText5():"";
		// Values longer than 10 characters are cut to the first 10 plus an ellipsis; for example,
		// "ABCDEFGHIJKL" becomes "ABCDEFGHIJ...". A null value shows as empty.
		tt = tt.length()>10?tt.substring(0, 10)+"..." :tt;
		holder.text3.setText(tt);
		tt = data.getText4()!=null?data.getText4():"";
		holder.text4.setText(tt);

		String text6 = data.getText6()!=null?data.getText6():"";
		String text7 = data.getText7()!=null?data.getText7():"";
		// ll_sn_cInvStd is hidden when both values are blank after trimming, or when either one is
		// the literal text null in any case. For example, text6 "SN1" with text7 "NULL" is hidden.
		if(TextUtils.isEmpty(text6.trim()) && TextUtils.isEmpty(text7.trim())){
			holder.ll_sn_cInvStd.setVisibility(View.GONE);
		}else if("null".equalsIgnoreCase(text6.trim()) || "null".equalsIgnoreCase(text7.trim())){
			holder.ll_sn_cInvStd.setVisibility(View.GONE);
		}
		else{
			holder.ll_sn_cInvStd.setVisibility(View.VISIBLE);
			holder.text6.setText(text6);
			holder.text7.setText(text7);
		}
		
		// The checked state is always reset from selectProductIds, because a recycled row may
		// still show the previous row's state.
		if(selectProductIds.contains(data.getText1()))
		{
			holder.checkBox.setChecked(true);
		}
		else
		{
			holder.checkBox.setChecked(false);
		}
		
		if(waiCurrentReType.equals("proref.serviceproduct"))
		{
			holder.arrow.setVisibility(View.INVISIBLE);
		}
		
		// Tags and listeners are set again on every bind, so a recycled view points at its new
		// position.
		holder.checkBox.setTag(position);
		holder.checkBox.setOnClickListener(checkBoxClickListener);
		holder.arrow.setTag(position);
		convertView.setOnClickListener(arrowClickListener);
		
		return convertView;
	}
	
	class ViewHolder{
		
		CheckBox checkBox;
		TextView text1; 
		TextView text2;
		TextView text3;
		TextView text4;
		TextView text6;
		TextView text7;	
		ImageView arrow;
		LinearLayout ll_sn_cInvStd;
	}

}
