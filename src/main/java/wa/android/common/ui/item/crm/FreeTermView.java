/*
 * Builds a titled block of free-item cells inside a given LinearLayout. The caller sets the title
 * and a row-by-column table of strings, then calls onLayout. onLayout inflates the block, appends
 * it to the root with a bottom margin and fills its horizontal strip: one row gives single-text
 * cells, two rows give label-over-value cells paired by column, and any other row count adds only
 * the title. Each cell is followed by a 1px-wide divider, and every onLayout call appends another
 * block.
 */
package wa.android.common.ui.item.crm;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.util.List;

import wa.u8.crm.mk.R;

public class FreeTermView {
//	布局的根节点
	private LinearLayout ll;
//	自由项里面的所有内容按行，列来填充
	private List<List<String>> freetermData;
	private Context context;
//	自由项头的标题
	private String title;
	
	/**
	 * ll is the parent that onLayout appends to; nothing is added until onLayout runs.
	 */
	public FreeTermView(Context context,LinearLayout ll){
		this.context = context;
		this.ll = ll;
	}
	
	public void setFreetermData(List<List<String>> freetermData) {
		this.freetermData = freetermData;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * freetermData must be set first, because a null table throws NullPointerException. With two
	 * rows, the second row needs at least as many entries as the first, since cells pair entries
	 * by index.
	 */
	public void onLayout(){
		LayoutParams ll1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		ll1.setMargins(0,0,0,context.getResources().getDimensionPixelSize(R.dimen.default_up_down_distance));
		View view = LayoutInflater.from(context).inflate(R.layout.layout_freeterm_crm, null);
		LinearLayout freetermLL = (LinearLayout) view.findViewById(R.id.freeterm_linearlayout);
		ll.addView(freetermLL,ll1);
//		内部水平div的根节点(用来承载所有的自由项内容)
		LinearLayout horizontalLL = (LinearLayout) view.findViewById(R.id.freeterm_horizontal_linearlayout);
//		设置自由项头的标题
		TextView titleTv = (TextView) view.findViewById(R.id.freeterm_text);
		titleTv.setText(title);
		
		// Example: [["A","B"],["1","2"]] gives two cells, A over 1 and B over 2. Zero or three
		// rows add no cells.
		int rows = freetermData.size();
		
		switch (rows) {
		case 1:
//			设置自由项单行的显示内容  eg:标签1
			int columns = freetermData.get(0).size();
			for(int i=0;i<columns;i++){
				setSubSingleLineHorizontalView(horizontalLL,freetermData.get(0).get(i));
			}
			break;
		case 2:
//			设置自由项双行的显示内容  eg: 标签1   标签2
//			                        内容1  内容2
			columns = freetermData.get(0).size();
			for(int i=0;i<columns;i++){
				setSubDoubleLineHorizontalView(horizontalLL,freetermData.get(0).get(i),freetermData.get(1).get(i));
			}
			break;
		default:
			break;
		}
	}
	
//	自由项控件中的双行显示内容
	public void setSubDoubleLineHorizontalView(LinearLayout ll,String topText,String bottomText){
		int heightPX = context.getResources().getDimensionPixelSize(R.dimen.freeterm_height);
		int leftAndRightPaddingPX = context.getResources().getDimensionPixelSize(R.dimen.freeterm_text_left_right_distance_15);
//		整个ll的显示内容
		LayoutParams ll1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
//		纵向容器,承载上下文本和中间的分隔线
		LinearLayout ll2 = new LinearLayout(context);
		ll2.setOrientation(LinearLayout.VERTICAL);
		ll.addView(ll2, ll1);
		
		LayoutParams[] lpArray = new LayoutParams[3];
//		col1的内容  完全
		lpArray[0] = new LayoutParams(LayoutParams.WRAP_CONTENT,heightPX);
//		top的显示内容
		TextView textView11 = new TextView(context);
//		设置上文本的起始坐标(往右移动15dp)
		textView11.setPadding(leftAndRightPaddingPX,0,leftAndRightPaddingPX,0);
		textView11.setText(topText);
		textView11.setGravity(Gravity.CENTER_VERTICAL);
		ll2.addView(textView11, lpArray[0]);
		
//		根据TextView的显示内容设置高效线和底部的文本宽度
		textView11.measure(0, 0);
		int width = textView11.getMeasuredWidth();
		lpArray[1] = new LayoutParams(width,1);
//		显示的是高效线
		ImageView imageView = new ImageView(context);
		imageView.setBackgroundResource(R.drawable.freeterm_vertial_divider);
//		采用要和COL3的宽度一样
		ll2.addView(imageView, lpArray[1]);
//		设置底部的显示的内容
		lpArray[2] = new LayoutParams(width, heightPX);
//		底部的显示内容
		TextView textView12 = new TextView(context);
		textView12.setSingleLine();
		textView12.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		textView12.setText(bottomText);
		textView12.setGravity(Gravity.CENTER);
		ll2.addView(textView12, lpArray[2]);
//		水平线的显示
		LayoutParams dividerLp = new LayoutParams(1, heightPX * 2 + 1);
	    imageView = new ImageView(context);
	    imageView.setBackgroundResource(R.drawable.freeterm_honzitial_divider);
	    ll.addView(imageView, dividerLp);
	}
	
//	自由项控件中的单行显示内容
	public void setSubSingleLineHorizontalView(LinearLayout ll,String text){
		int heightPX = context.getResources().getDimensionPixelSize(R.dimen.freeterm_height);
		int leftAndRightPaddingPX = context.getResources().getDimensionPixelSize(R.dimen.freeterm_text_left_right_distance_15);
//		整个ll的显示内容
		LayoutParams ll1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
//		纵向容器,承载文本
		LinearLayout ll2 = new LinearLayout(context);
		ll2.setOrientation(LinearLayout.VERTICAL);
		ll.addView(ll2, ll1);
		
//		col1的内容  完全
		LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT,heightPX);
		
//		top的显示内容
		TextView tv1 = new TextView(context);
//		设置上文本的起始坐标(往右移动15dp)
		tv1.setPadding(leftAndRightPaddingPX,0,leftAndRightPaddingPX,0);
		tv1.setText(text);
		tv1.setGravity(Gravity.CENTER_VERTICAL);
		ll2.addView(tv1, lp1);
		
//		水平线的显示
		LayoutParams dividerLp = new LayoutParams(1, heightPX);
	    ImageView imageView = new ImageView(context);
	    imageView.setBackgroundResource(R.drawable.freeterm_honzitial_divider);
	    ll.addView(imageView, dividerLp);
	}
}
