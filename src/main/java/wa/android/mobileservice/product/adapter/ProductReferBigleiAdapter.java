/*
 * Lists knowledge entries by name and theme, reusing recycled rows through a KnowledgeListItemView
 * stored as the row's tag, with row backgrounds that alternate by position.
 */
package wa.android.mobileservice.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wa.android.mobileservice.knowledge.KnowledgeListItem;
import wa.android.mobileservice.knowledge.KnowledgeListItemView;

import galnovex.u8.ma.mobileservice.R;

public class ProductReferBigleiAdapter extends BaseAdapter{

	/**
	 * Kept by reference; getCount and getView read it directly, so it must not be null.
	 */
	private List<KnowledgeListItem> knowledgeList;
	private LayoutInflater inflater;
	private Context context;

	public Context getContext() {
		return context;
	}


	public void setContext(Context context) {
		this.context = context;
	}


	public ProductReferBigleiAdapter(Context context,
			List<KnowledgeListItem> list) {
		setContext(context);
		this.knowledgeList = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getCount() {
		return knowledgeList.size();
	}


	@Override
	public Object getItem(int arg0) {
		return knowledgeList.get(arg0);
	}


	@Override
	public long getItemId(int arg0) {
		return arg0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KnowledgeListItemView holder;
		// A row is inflated and its holder filled only when no recycled row is given; otherwise
		// the holder comes back from the tag.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.layout_product_biglei_listitem_ms, null);
			holder = new KnowledgeListItemView();
			holder.setKnowledgename((TextView) convertView.findViewById(R.id.list_headline_text_view1));
			holder.setRightarrow((ImageView) convertView.findViewById(R.id.list_click_arrow_imageview1));
			holder.setKnowledgetheme((TextView)convertView.findViewById(R.id.list_second_text1_view1));
			holder.setRightarrow((ImageView) convertView.findViewById(R.id.list_click_arrow_imageview1));
			convertView.setTag(holder);
		}else{
			holder = (KnowledgeListItemView) convertView.getTag();
		}
		// Both texts are set on every bind, so a recycled row never keeps the previous item's
		// values.
		KnowledgeListItem knowledge = knowledgeList.get(position);
		holder.getKnowledgename().setText(knowledge.getKnowledgename());
		holder.getKnowledgetheme().setText(knowledge.getKnowledgetheme());
		// Positions 1, 3, 5… get the even background and positions 0, 2, 4… get the odd one.
		if (position % 2 == 1) {
			convertView
					.setBackgroundResource(R.drawable.salechancemain_list_item_even_bg);
		} else {
			convertView
					.setBackgroundResource(R.drawable.salechancemain_list_item_odd_bg);
		}
		return convertView;
	}

}
