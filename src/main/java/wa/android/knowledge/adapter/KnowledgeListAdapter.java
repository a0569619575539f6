/*
 * Binds a list of KnowledgeListItem objects to the rows of a list view. getView inflates the row
 * layout only when no recycled view is passed in. It caches the four text views and an optional
 * DynamicListLine in a KnowledgeListItemView stored as the view's tag. It then refills them from
 * the item at the requested position. The adapter keeps the list reference it was given, so later
 * changes to that list show once the list view queries the adapter again.
 */
package wa.android.knowledge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinemex.u8ma.view.DynamicListLine;

import java.util.List;

import nc.vo.wa.component.common.UiViewVO;

import wa.android.knowledge.KnowledgeListItem;
import wa.android.knowledge.KnowledgeListItemView;
import wa.u8.crm.mk.R;

public class KnowledgeListAdapter extends BaseAdapter {
	private List<KnowledgeListItem> knowledgeList;

	private Context context;

	private LayoutInflater inflater;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public KnowledgeListAdapter(Context context, List<KnowledgeListItem> knowledgeList) {
		setContext(context);
		this.knowledgeList = knowledgeList;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return knowledgeList.size();
	}

	@Override
	public Object getItem(int position) {
		return knowledgeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays tied to an item only while the list order
		// is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KnowledgeListItemView holder = null;
		
		// This is read before the branch because both view creation and the refill below depend on
		// whether this item carries a UiViewVO.
		UiViewVO uiView = knowledgeList.get(position).getUiViewVO();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_knowledge_list_item_crm,
					null);
			holder = new KnowledgeListItemView();
			holder.setKnowledgename((TextView) convertView
					.findViewById(R.id.list_headline_text_view));
			holder.setKnowledgetheme((TextView) convertView.findViewById(R.id.list_second_text1_view));
			holder.setKnowledgeproposer((TextView) convertView.findViewById(R.id.list_second_text2_view));
			holder.setKnowledgedate((TextView) convertView.findViewById(R.id.list_second_text3_view));
			
			if(uiView!=null){
				holder.setDynamicListLine(new DynamicListLine(context, (LinearLayout) convertView, 
						uiView, 20));
			}
			convertView.setTag(holder);
		} else {
			holder = (KnowledgeListItemView) convertView.getTag();
		}
		
		// A recycled view may come from an item that had no UiViewVO, so its holder can lack a
		// DynamicListLine. It is created here on first need and then always refilled with this
		// position's data.
		if (uiView != null) {
			if (holder.getDynamicListLine() == null) {
				holder.setDynamicListLine(new DynamicListLine(context, (LinearLayout) convertView, 
						uiView, 20));
			}
			holder.getDynamicListLine().setData(uiView);
		}
		
		KnowledgeListItem knowledge = knowledgeList.get(position);
		
		holder.getKnowledgename().setText(knowledge.getKnowledgename());
		holder.getKnowledgetheme().setText(knowledge.getKnowledgetheme());
		holder.getKnowledgeproposer().setText(knowledge.getKnowledgeproposer());
		holder.getKnowledgedate().setText(knowledge.getKnowledgedate());	

		// Set on every call, so a recycled view ends with the same background whichever path was
		// taken above.
		convertView.setBackgroundResource(R.drawable.expand_list_group_bg);
		return convertView;

	}

}
