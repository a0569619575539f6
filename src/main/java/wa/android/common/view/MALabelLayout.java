/*
 * Lays out clickable single-line text labels in horizontal rows inside a scroll view, wrapping to
 * a new row once the running width reaches a limit derived from the display width.
 * initButtonLayout rebuilds the whole tree on every setLabelArray or setLabelMap call and keeps
 * the rows in recordLayoutList, so onClick can later collapse to the first row or re-add the
 * others. When more than one row results, a fold button with id -1 ends the first row and the
 * layout starts collapsed. Label clicks go to the OnMALabelClickListener, with the label's array
 * index as its view id.
 */
package wa.android.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wa.android.common.R;

/**标签布局控件
 * 1.默认全部标签显示为一行，若超出当前宽度则显示成n行，默认显示第一行，其中包含一个折叠按钮View，点击可展开所有行
 * 2.设置各个标签Textview的大小
 * 3.设置各个标签的背景图
 * 
 * 
 * 
 * */
public class MALabelLayout extends LinearLayout implements View.OnClickListener{

	private String[] 				labelArray									=	new String[]{};
	/**
	 * Optional tags indexed in step with labelArray; when set, it must be at least as long as
	 * labelArray, or building throws.
	 */
	private Object[]				tagArray									=	null;
	private ArrayList<LinearLayout>	recordLayoutList							=	new ArrayList<LinearLayout>();
	/**
	 * Only meaningful when recordLayoutList has more than one row; it is set by initButtonLayout
	 * and flipped by the fold button.
	 */
	private boolean					isshow										=	false;	//标记是否只显示第一行

	private Context					context;
	private LinearLayout			mainLayout;

	private int						width;										//屏幕横向宽度
	private int						Padding_Textview;							//每个标签view的padding
	private int						Margin_Top;									//每个标签view的margintop

	/**构造方法*/
	public MALabelLayout(Context context) {
		super(context);
		this.context											=	context;
		initButtonLayout();
	}

	public MALabelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context											=	context;
		initButtonLayout();
	}

	@SuppressLint("NewApi")
	public MALabelLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context											=	context;
		initButtonLayout();
	}


	/**设置标签数组和标签的tag数组(可空)*/
	public void setLabelArray( List<String> labels ,List<Object> tag){
		// A null label list is ignored and keeps the previous labels; a null tag list clears the
		// tags.
		if( labels != null){
			String[] array = new String[labels.size()];
			array = labels.toArray( array );
			
			Object[] tag_array = null;	
			if( tag != null ){
				tag_array = tag.toArray( );
			}
			setLabelArray( array , tag_array );
		}
	}


	/**
	 * 设置内部标签数组和标签的tag数组
	 * @param array	标签内容的数组
	 * @param taglist 标签tag的数组
	 * */
	public void setLabelArray(String[] array , Object[] taglist){
		labelArray												=	array;
		tagArray												=	taglist;
		initButtonLayout();
	}

	/**
	 * 设置标签数组
	 * @param array	标签内容的数组
	 * */
	public void setLabelArray( String[] array ){
		setLabelArray( array , null );
	}

	/**
	 * 设置标签list
	 * @param list	标签内容的集合
	 * */
	public void setLabelArray( List<String> list ){
		setLabelArray( list , null );
	}


	/**
	 * 通过键值对方式设置labels(通过对tagArray的赋值)
	 * */
	public void setLabelMap(HashMap<String, Object> map ){
		// Keys become labels and values become tags. Keys and values of the same unchanged HashMap
		// iterate in matching order, so each tag lines up with its key, but label order follows
		// the map's iteration order, not insertion order.
		String[] array = new String[ map.size() ];
		array = map.keySet().toArray( array );
		tagArray = map.values( ).toArray( );
		setLabelArray( array , tagArray );
	}

	@SuppressLint("NewApi")
	private void initButtonLayout() {
		//计算屏幕横向宽度
		WindowManager wm										= 	(WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		width													=	wm.getDefaultDisplay().getWidth();
		float hor_margin										=	getResources().getDimension(R.dimen.malabel_horizontal_margin);
		float margin_dropDowntext								=	getResources().getDimension(R.dimen.malabel_dropdowntext);
		// The margin is subtracted once and the dropdown dimension twice: for a 1080 px display, a
		// 40 px margin and a 30 px dropdown dimension, the limit is 1080 − 40 − 30 − 30 = 980.
		width													=	(int) (width - hor_margin - margin_dropDowntext - margin_dropDowntext);

		//设置标签的pading值
		Padding_Textview										=	(int) getResources().getDimension(R.dimen.malabellayout_padding_label);
		Margin_Top												=	(int) getResources().getDimension(R.dimen.malabellayout_margin_top);


		//各项需要使用到的变量
		LayoutParams linearlayotparams_p_p						=	new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);//内容填充满控件
		// A fresh list on each rebuild, so rows from the previous label set are not reused; row 0
		// is added before any label.
		recordLayoutList										=	new ArrayList<LinearLayout>();


		//移除之前所有的控件
		removeAllViews();

		//加入scrollview
		ScrollView scrollview									=	new ScrollView(context);

		//加入线性布局
		LinearLayout linearlayout_item							=	new LinearLayout( context );
		linearlayout_item.setOrientation(LinearLayout.HORIZONTAL);
		linearlayout_item.setLayoutParams( linearlayotparams_p_p );

		//将第一层的linearlayout包含到主体布局当中
		mainLayout												=	new LinearLayout( context );
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(linearlayotparams_p_p);
		mainLayout.addView( linearlayout_item , 0 );

		//将第一个linearlayout加入到recordlist
		recordLayoutList.add( linearlayout_item );




		/**组装控件模块*/
		TextView[] labels_textview								=	new TextView[ labelArray.length ];
		TextView dropdowntext								=	null;
		int layout_index 										= 	0 , 						layout_count = 1;
		int current_textview_width 								= 	0;								//当前linearlayout下textview的总宽度
		while( layout_index < labelArray.length ){
			labels_textview[layout_index]				=	new TextView(context);
			LayoutParams labelstext_params					=	new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			labelstext_params.rightMargin					=	Padding_Textview;
			labelstext_params.topMargin						=	Margin_Top;
			labels_textview[layout_index].setText(labelArray[ layout_index ]);
			labels_textview[layout_index].setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// The id is the label's array index and doubles as the dispatch key in onClick, where
			// -1 is reserved for the fold button.
			labels_textview[layout_index].setId(layout_index);
			labels_textview[layout_index].setLines(1);	//设置单行

			//设置Tag,如果有
			if( tagArray != null ){
				labels_textview[layout_index].setTag(tagArray[layout_index]);
			}

			labels_textview[layout_index].setLayoutParams(labelstext_params);


			/**设置Onclick监听*/
			labels_textview[layout_index].setOnClickListener(this);
			labels_textview[layout_index].setBackgroundResource(R.drawable.commonkit_button_gray_small_pressed);

			// A measure spec of 0 means unspecified, so this gives the label's natural width
			// before it is attached, which the wrap test needs.
			labels_textview[layout_index].measure(0, 0);

			// The running width adds each label plus its right margin. With a limit of 300 and
			// labels 100 px wide with a margin of 10, the totals are 110, 220, then 330 ≥ 300, so
			// the third label starts row two and the running width resets to 100, without the
			// margin.
			current_textview_width							=	current_textview_width + labels_textview[ layout_index ].getMeasuredWidth() + Padding_Textview;

			//判断控件的总宽度是否大于当前屏幕的宽度，如果是则换到下一行添加
			if(current_textview_width >= width && layout_index < labelArray.length){						//换行
				// Only the first wrap adds the fold button, at the end of row 0 after the labels
				// that fit; later wraps just open a new row.
				if( layout_count == 1){					//第一次换行时在第一行末尾加入折叠按钮
					dropdowntext									=	new TextView(context);
					LayoutParams labelstext_params_fold				=	new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
					labelstext_params_fold.rightMargin				=	0;
					labelstext_params_fold.topMargin				=	Margin_Top;
					dropdowntext.setLayoutParams( labelstext_params_fold );
					dropdowntext.setId( -1 );					//用作折叠按钮标识
					dropdowntext.setOnClickListener( this );			//设置监听
					dropdowntext.setBackgroundResource(R.drawable.labellayout_button_grayfold_pressed);

					linearlayout_item.addView( dropdowntext );		//添加

					//当前控件加入到mainlayout
					linearlayout_item								=	new LinearLayout( context );				//创建新的linearlayout走index层
					linearlayout_item.setOrientation(LinearLayout.HORIZONTAL);
					linearlayout_item.setLayoutParams( linearlayotparams_p_p );
					// The row is inserted at index layout_count, which equals its position in
					// recordLayoutList; onClick relies on this when it re-adds rows at the same
					// indexes.
					mainLayout.addView( linearlayout_item , layout_count );

					//将新的linearlayout加入到recordlist
					recordLayoutList.add( linearlayout_item );

					linearlayout_item.addView(labels_textview[layout_index]);
					current_textview_width						=	labels_textview[layout_index].getMeasuredWidth();
					layout_count++;
				}else{									//不是第一次换行则直接View加入新Layout
					linearlayout_item								=	new LinearLayout( context );				//创建新的linearlayout走index层
					linearlayout_item.setOrientation(LinearLayout.HORIZONTAL);
					linearlayout_item.setLayoutParams( linearlayotparams_p_p );
					mainLayout.addView( linearlayout_item , layout_count );

					//将新的linearlayout加入到recordlist
					recordLayoutList.add( linearlayout_item );

					linearlayout_item.addView(labels_textview[layout_index]);
					current_textview_width													=		labels_textview[layout_index].getMeasuredWidth();
					layout_count++;
				}

			}else{
				linearlayout_item.addView(labels_textview[layout_index]);
			}

			layout_index++;

		}

		scrollview.addView( mainLayout );
		addView( scrollview );

		// More than one row only arises after a wrap, so dropdowntext exists here. All rows are
		// detached and row 0 alone is re-added, and the fold button shows its unfold image.
		if( recordLayoutList.size() > 1 ){								//大于1的话默认为只显示第一项
			mainLayout.removeAllViews( );
			dropdowntext.setBackgroundResource(R.drawable.labellayout_button_grayunfold_pressed);
			mainLayout.addView( recordLayoutList.get( 0 ) , 0 );
			isshow											=		true;
		}

	}



	/**用作编写逻辑的onclick监听处理*/
	@Override
	public void onClick(View arg0) {
		switch ( arg0.getId() ) {
		case -1://折叠按钮点击事件
			// Collapsing detaches every row and re-attaches row 0; the detached rows stay in
			// recordLayoutList with their labels and listeners.
			if( !isshow ){					//折叠
				mainLayout.removeAllViews();
				arg0.setBackgroundResource(R.drawable.labellayout_button_grayunfold_pressed);
				//只显示第一行
				mainLayout.addView( recordLayoutList.get( 0 ) , 0 );
				isshow = true;
			}else{							//全部展开
				arg0.setBackgroundResource(R.drawable.labellayout_button_grayfold_pressed);
				// Expanding re-adds rows 1 to n-1 at their original indexes after row 0, restoring
				// the order they were built in.
				for (int i = 1; i < recordLayoutList.size(); i++) {
					mainLayout.addView( recordLayoutList.get( i ) , i );
				}
				isshow = false;
			}
			break;
		default:
			//普通按钮
			if( malabellistener != null ){
				// Any other id is a label; the clicked TextView is passed on, so callers can read
				// its text, tag or index id.
				malabellistener.onClick( arg0 );
			}
			break;
		}
	}


	/**添加的监听器*/

	public interface OnMALabelClickListener{
		public void onClick( View v );
	}

	private OnMALabelClickListener malabellistener;

	public void setOnMALabelClickListener( OnMALabelClickListener listener ){
		this.malabellistener = listener;
	}




}
