/*
 * A full-width row that shows one string of text over a fixed list-item background; each
 * constructor stores its arguments and then builds the row's content.
 */
package wa.android.salechance.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wa.u8.crm.mk.R;

public class SaleChanceDetailItemView extends RelativeLayout{

    //默认样式
    public static final int ITEM_STYLE_DEFAULT = 1;
    //链接样式
    public static final int ITEM_STYLE_LINK = 2;

    private String content;

    private Context context;

    private int style = ITEM_STYLE_DEFAULT;

    public SaleChanceDetailItemView(Context context ,String content) {
        super(context);
        this.context = context;
        this.content = content;
        initView();
    }

    public SaleChanceDetailItemView(Context context ,String content ,int style){
        super(context);
        this.context = context;
        this.content = content;
        this.style = style;
        initView();
    }


    /**
     * Must run after context and content are assigned, as both constructors do: the row itself
     * matches the parent's width and wraps its height, and its one child TextView fills that width
     * and shows content.
     */
    private void initView(){
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(param);
        setBackgroundResource(R.drawable.salechancemain_list_item_even_bg);
        TextView tv_content = new TextView(context);
        LayoutParams contentParam = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        tv_content.setLayoutParams(contentParam);
        tv_content.setText(content);
        addView(tv_content);
    }

}
