/*
 * Backs a single-choice list of reference values, where each row shows one ReferenceSelListVO's
 * value and a check mark. Tapping a row goes through wafSetListViewCellCheck, which toggles that
 * row and clears every other one. The adapter keeps one list that callers fill, and callers must
 * refresh the list view themselves after changing it.
 */
package wa.android.expense.common.conponets.FreeTermReferenceSelect;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinemex.u8.expense.R;

import java.util.ArrayList;
import java.util.List;

public class ReferenceSelAdapter extends BaseAdapter {

	private List<ReferenceSelListVO> data;
	private LayoutInflater inflater;
	private Context context;
	private boolean isSexRefe;

	public ReferenceSelAdapter(Context _context) {
		this.context = _context;
		inflater = LayoutInflater.from(context);

		data = new ArrayList<ReferenceSelListVO>();
		isSexRefe=false;

	}

	/**
	 * Keeps the caller's list itself rather than a copy, so later changes to that list show up
	 * here; null becomes an empty list so getCount and getView keep working.
	 */
	public void wafSetListViewData(List<ReferenceSelListVO> data) {
		this.data = data;
		if (this.data == null) {
			this.data = new ArrayList<ReferenceSelListVO>();
		}
	}

	/**
	 * Does not notify the view; callers refresh after adding, as the activity does through
	 * wafUpdateView.
	 */
	public void wafAddListViewData(ReferenceSelListVO _refer) {
		this.data.add(_refer);
	}
	
	public void setIsSexRefer(boolean isSex){
		this.isSexRefe=isSex;
	}

	/**
	 * Toggles one row, and turning it on clears all others, so a row checked here is the only
	 * checked row. Example: with row 1 checked, tapping row 2 checks 2 and unchecks 1, and tapping
	 * row 2 again leaves none checked.
	 */
	public void wafSetListViewCellCheck(int _position) {

		data.get(_position).waiReferIsCheck = !data.get(_position).waiReferIsCheck;

		if (data.get(_position).waiReferIsCheck) {
			// single selection: uncheck all other rows
			int count = data.size();
			for (int i = 0; i < count; i++) {
				if (i != _position) {
					data.get(i).waiReferIsCheck = false;
				}
			}
		}
	}

	public void wafClearListViewData() {
		data.clear();
	}

	@Override
	public int getCount() {

		return data.size();
	}

	@Override
	public Object getItem(int _position) {

		return data.get(_position);
	}

	@Override
	public long getItemId(int _position) {

		return _position;
	}
	public class ViewHold {
		TextView textViewValue;
		ImageView imageViewCheck;
	}
	@Override
	public View getView(int _position,View _view,ViewGroup parent) {
		
		// Recycled rows keep their tag holder and the colours of whatever row they showed before,
		// so every visual property below is set again on each call.
		View itemView=_view;
		ViewHold hold=null;
		if (null == itemView) {
			itemView = inflater.inflate(R.layout.activity_referenceselect_listcell_freeterm_expense, null);
			hold=new ViewHold();
			hold.textViewValue=(TextView)itemView.findViewById(R.id.createedit_referselvalue);
			hold.imageViewCheck=(ImageView)itemView.findViewById(R.id.createedit_referselcheck);
			itemView.setTag(hold);
		}else{
			hold=(ViewHold)itemView.getTag();
		}
		boolean isCheck=data.get(_position).waiReferIsCheck;
		if(isCheck){
			hold.imageViewCheck.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the icon's space, so the text does not shift when a
			// row becomes checked.
			hold.imageViewCheck.setVisibility(View.INVISIBLE);
		}
		if(isCheck){
			itemView.setBackgroundColor(Color.rgb(0x0d, 0x5a, 0xf4));
			hold.textViewValue.setTextColor(Color.WHITE);
		}else{
			hold.textViewValue.setTextColor(Color.BLACK);
			// Unchecked rows alternate two backgrounds by position parity, with even rows using
			// list_item_bg2.
			if (_position % 2 == 0) {
				itemView.setBackgroundResource(R.drawable.list_item_bg2);				
			}else{
				itemView.setBackgroundResource(R.drawable.list_item_bg1);
			}
		}
		String valueStr=data.get(_position).waiReferValue;
		hold.textViewValue.setText(valueStr);
		return itemView;
	}
}
