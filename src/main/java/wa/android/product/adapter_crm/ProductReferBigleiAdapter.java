/*
 * Shows a list of KnowledgeListItem entries, with a name and a theme in each row and alternating
 * row backgrounds. Row views are recycled, and their text views are kept in a
 * KnowledgeListItemView stored as the view's tag.
 */
package wa.android.product.adapter_crm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import wa.android.knowledge.KnowledgeListItem;
import wa.android.knowledge.KnowledgeListItemView;
import wa.u8.crm.mk.R;

public class ProductReferBigleiAdapter extends BaseAdapter
{
    private List<KnowledgeListItem> knowledgeList;
    
    private Context context;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

    private LayoutInflater inflater;
    
    /**
     * Keeps the given list reference, so later changes to that list appear after
     * notifyDataSetChanged; a null list makes getCount throw.
     */
    public ProductReferBigleiAdapter(Context context, List<KnowledgeListItem> knowledgeList)
    {
    	setContext(context);
        this.knowledgeList = knowledgeList;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return knowledgeList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return knowledgeList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	KnowledgeListItemView holder;
        // A holder is built only when a new row is inflated; recycled rows get their holder back
        // from the tag.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.layout_product_biglei_listitem_crm, null);      //加载布局
            holder = new KnowledgeListItemView();
            holder.setKnowledgename((TextView)convertView.findViewById(R.id.list_headline_text_view1));
            holder.setRightarrow((ImageView)convertView.findViewById(R.id.list_click_arrow_imageview1));
            holder.setKnowledgetheme((TextView)convertView.findViewById(R.id.list_second_text1_view1));
            holder.setRightarrow((ImageView)convertView.findViewById(R.id.list_click_arrow_imageview1));
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (KnowledgeListItemView)convertView.getTag();
        }

        KnowledgeListItem knowledgeListItem = knowledgeList.get(position);
        holder.getKnowledgename().setText(knowledgeListItem.getKnowledgename());
        holder.getKnowledgetheme().setText(knowledgeListItem.getKnowledgetheme());
        // Positions count from 0, so position 1, the second row, gets the even background. The
        // background is set on every call because a recycled view keeps the one from its last
        // position.
        if(position % 2 == 1 )
            convertView.setBackgroundResource(R.drawable.salechancemain_list_item_even_bg);
        else
            convertView.setBackgroundResource(R.drawable.salechancemain_list_item_odd_bg);

        return convertView;
    }
}
