/*
 * Builds one labelled row of a detail screen as a horizontal LinearLayout whose children depend on
 * a RowType. Constructors and setters only store the type, name, value and options. The children
 * are created lazily by confirm() the first time the row is attached to a window, and
 * wafUpdateView() can run confirm() again later. Most row types inflate
 * activity_dynamically_items, detach one template container by id and fill its text views, while a
 * few types build their views in code. Mobile, telephone and mail rows with a non-empty value
 * register the row itself as click listener, and onClick hands the value to OnIconClickedActions
 * according to the type. A RowVO and a TWARowItemIndexPath can be attached so callers can map the
 * row back to their data.
 */
package wa.android.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import junit.framework.Assert;

import nc.vo.wa.component.struct.RowVO;

import wa.android.common.R;
import wa.android.common.struct.TWARowItemIndexPath;

/**
 *
 * <p>详情布局行布局控件</p>
 */

public class WADetailRowView extends LinearLayout implements View.OnClickListener
{

	/**
	 * Fixed pixel measures; the *_480 entries seed the static working copies below, which the
	 * MAINCONTACT and NAME_VALUE_ICON branches of confirm() read.
	 */
	private static final int DR_VALE_WIDTH = 260;
	private static final int DR_NAME_WIDTH = 140;
	private static final int EDIT_PADDING_LEFT = 10;
	private static final int EDIT_PADDING_RIGHT = 10;
	private static final int SWITCH_CTEXT_WIDTH = 200;
	private static final int SWITECH_PADDING_LEFT = 30;
	private static final int TEXT_SIZE_VALUE_480 = 24;
	private static final int TEXT_SIZE_NAME_480 = 20;
	private static final int TEXT_SIZE_COLON_480 = 20;
	private static final int ROW_PADDING_TOP_480 = 12;
	private static final int ROW_PADDING_BOTTOM_480 = 12;
	private static final int ROW_PADDING_RIGHT_480 = 13;
	private static final int ROW_HEIGHT_480 = 60;
	private static final int ncvi_VALUE_WIDTH_480 = 205;
	private static final int ncvi_NAME_WIDTH_480 = 140;
	private static final int ncvi_C_WIDTH_480 = 20;
	private static final int ncvi_NAME_PADDING_LEFT_480 = 19;
	private static final int nvi_ROW_HEIGHT_480 = 100;
	private static final int nvi_NAME_VALUE_WIDTH_480 = 420;
	private static final int nvi_PADDING_LEFT_480 = 30;
	private static final int ncv_NAME_PADDING_LEFT_480 = 19;
	private static final int ncv_NAME_WIDTH_480 = 140;
	private static final int oncvi_C_WIDTH_480 = 12;
	private static final int oncvi_NAME_PADDING_LEFT_480 = 15;
	private static final int oncvi_NAME_WIDTH_480 = 140;
	private static final int oncvi_VALUE_WIDTH_480 = 265;
	private static final int inc_ARRAY_MARGIN_LEFT_480 = 8;
	private static final int mc_ICON_WIDTH_480 = 26;
	private static final int ncvm_VALUE_WIDTH_480 = 240;

	/**
	 * Working copies of the _480 values; being private and never reassigned in this class, they
	 * keep those values, e.g. ROW_HEIGHT is 60 and ncvi_NAME_WIDTH is 140.
	 */
	private static int TEXT_SIZE_COLON = TEXT_SIZE_COLON_480;

	private static int ROW_PADDING_RIGHT = ROW_PADDING_RIGHT_480;
	private static int ROW_PADDING_TOP = ROW_PADDING_TOP_480;
	private static int ROW_PADDING_BOTTOM = ROW_PADDING_BOTTOM_480;
	private static int ROW_HEIGHT = ROW_HEIGHT_480;
	private static int ncvi_VALUE_WIDTH = ncvi_VALUE_WIDTH_480;
	private static int ncvi_NAME_WIDTH = ncvi_NAME_WIDTH_480;
	private static int ncvi_C_WIDTH = ncvi_C_WIDTH_480;
	private static int ncvi_NAME_PADDING_LEFT = ncvi_NAME_PADDING_LEFT_480;
	private static int nvi_ROW_HEIGHT = nvi_ROW_HEIGHT_480;
	private static int nvi_NAME_VALUE_WIDTH = nvi_NAME_VALUE_WIDTH_480;
	private static int nvi_PADDING_LEFT = nvi_PADDING_LEFT_480;
	private static int ncv_NAME_PADDING_LEFT = ncv_NAME_PADDING_LEFT_480;
	private static final int DR_NAME_PADDING = ncv_NAME_PADDING_LEFT;
	private static int ncv_NAME_WIDTH = ncv_NAME_WIDTH_480;
	private static int oncvi_C_WIDTH = oncvi_C_WIDTH_480;
	private static int oncvi_NAME_PADDING_LEFT = oncvi_NAME_PADDING_LEFT_480;
	private static int oncvi_NAME_WIDTH = oncvi_NAME_WIDTH_480;
	private static int oncvi_VALUE_WIDTH = oncvi_VALUE_WIDTH_480;
	private static int inc_ARRAY_MARGIN_LEFT = inc_ARRAY_MARGIN_LEFT_480;
	private static int mc_ICON_WIDTH = mc_ICON_WIDTH_480;

	/**
	 * Text sizes are applied with TypedValue.COMPLEX_UNIT_PX, so 24 and 20 are raw pixels, not
	 * scaled units.
	 */
	private static int TEXT_SIZE_VALUE = TEXT_SIZE_VALUE_480;
	private static int TEXT_SIZE_NAME = TEXT_SIZE_NAME_480;
	/**
	 * Caller-supplied view shown by CUSTOMIZE rows; when confirm() adds it, it must have no parent
	 * or this row as its parent.
	 */
	private View customView = null;
	/**
	 * Trailing icon of MAINCONTACT and NAME_VALUE_ICON rows, which each replace it with a new
	 * ImageView when built; setIconResID() can also put a plain View here.
	 */
	private View iconView = null;
	private String index = null;
	private String name = null;
	private String value = null;
	/**
	 * -1 means no icon resource was given; setIconResID() creates iconView only for ids greater
	 * than zero.
	 */
	private int iconResID = -1;
	/**
	 * File type text such as "pdf", compared case-sensitively by NAME_VALUE_ICON_ICON rows to pick
	 * the left image; that branch calls equals on it, so it must be set before such a row is
	 * built.
	 */
	private String iconDes = null;
	/**
	 * Opaque black by default; only the MAINCONTACT branch applies it, to the value text.
	 */
	private int valueColor = 0xff000000;
	/**
	 * Set through setCheckMark() and read when confirm() runs, by the MAINCONTACT and NAME_C_ICON
	 * branches, to decide whether a check image is drawn.
	 */
	private boolean bIsCheckMark = false;
	private LayoutInflater mInflater;
	/**
	 * Data object carried for callers; this class only stores and returns it.
	 */
	private RowVO waiRowVO = null;

	/**
	 * 设置开关名称
	 */
	TextView switch_name = null;
	/**
	 * 设置开关字段
	 */
	TextView switch_cTextView = null;
	/**
	 * <p>开关按钮</p>
	 */
	Button switch_button = null;

	/**
	 * Position of this row, set through wafSetRowIndexPath(), which ignores null.
	 */
	private TWARowItemIndexPath waiRowIndexPath = null;

	/**
	 * 自定义对外设置名称接口
	 */
	TextView nameTextView = null;
	/**
	 * 自定义对外设置值接口
	 */
	TextView valueTextView = null;
	TextView cTextView = null;
	private RowType type;
	private Context context;
	/**
	 * Guards the automatic build in onAttachedToWindow() so that a detach and reattach does not
	 * append a second set of children; wafUpdateView() bypasses it.
	 */
	private boolean built = false;

	/**
	 * <p>自定义视图行</p>
	 * @param context 上下文
	 * @param customView   自定义视图
	 */
	public WADetailRowView(Context context, View customView)
	{
		// Marks the row as CUSTOMIZE; name and value stay null, so only the custom view and a
		// spacer are shown.
		super(context);
		this.customView = customView;
		this.type = RowType.CUSTOMIZE;
		this.context = context;
	}

	/**
	 * <p>行详情显示</p>
	 * @param context 上下文
	 * @param type    行类型
	 */
	public WADetailRowView(Context context, RowType type)
	{
		// Leaves name and value null; types whose branch calls value.length() or value.equals
		// (mobile, telephone, mail, maincontact, switch) need setValue() before the row is
		// attached.
		super(context);
		this.type = type;
		this.context = context;
	}

	/**
	 * Value-only form, suited to TEXT rows, which display value and not name.
	 */
	public WADetailRowView(Context context, RowType type, String value)
	{
		super(context);
		this.type = type;
		this.context = context;
		this.value = value;
	}

	/**
	 * Most common form; the texts are read only when confirm() runs, so setName() or setValue()
	 * calls made before attachment still take effect.
	 */
	public WADetailRowView(Context context, RowType type, String name, String value)
	{
		super(context);
		this.type = type;
		this.context = context;
		this.name = name;
		this.value = value;
	}
	/**
	 * Selects which branch of confirm() builds the children; constants without a case there add
	 * nothing to the row.
	 */
	public enum RowType
	{


		CUSTOMIZE, TEXT, LONGTEXT, NAME_C_VALUE, NAME_C_VALUE_ICON, WIDTH_NAME_C_VALUE, MULTITEXT, NAME_C_VALUE_ICON_DES_CLICKABLE, NAME_C_VALUE_ICON_MOBILE, NAME_C_VALUE_ICON_TEL, NAME_C_VALUE_ICON_MAIL, NAME_C_ICON, INDEX_NAME_CLICKABLE, NAME_ICON, NAME_C_VALUE_ICON_MOBILE_MAINCONTACT, OP_NAME_C_VALUE_ICON, OP_NAME_C_VALUE,NAME_VALUE_ICON,NAME_VALUE_ICON_ICON,OP_NAME_C_VALUE_ICON_TEMP,OP_NAME_C_VALUE_ICON_FAKE,DR_REFERSELECT,ATTACH,SWITCH,DATE,LOCATION,ATTCHMENT,URL
	}
	
	public void wafSetDetailRowVO(RowVO vo){
		waiRowVO = vo;
	}
	
	public RowVO wafGetDetailRowVO(){
		return waiRowVO;
	}

	/** 设置行项目图标点击监听器 */
	private SetOnRowItemIconClickListener setOnRowItemIconClickListener;

	public SetOnRowItemIconClickListener getSetOnRowItemIconClickListener()
	{
		return setOnRowItemIconClickListener;
	}

	/** 设置关联图标点击事件监听 */
	public void setOnRowItemIconClickListener(
			SetOnRowItemIconClickListener listener)
	{
		this.setOnRowItemIconClickListener = listener;
	}

	/**
	 * A null text fails the instanceof test and is ignored. valueTextView is filled only by
	 * getValueTextView() or by confirm() for NAME_C_VALUE and URL rows, so one of those must have
	 * run first.
	 */
	public void wafSetValueText(String text){
		if(text instanceof String && text != null){
			this.valueTextView.setText(text);;
		}
	}

	/**
	 * Builds a name/value row with a trailing arrow from the layout_for_freeterm_temp template,
	 * appends it to this row and returns its value view. Views already held in nameTextView,
	 * valueTextView or iconView are kept in place of the new template's own, and every call
	 * inflates and appends another container.
	 */
	public TextView getValueTextView(){

		this.context = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout temp = (RelativeLayout) mInflater.inflate(
				R.layout.activity_dynamically_items, null);
		// linearLayout负责父容器
		RelativeLayout linearlayout = (RelativeLayout) temp
				.findViewById(R.id.layout_for_freeterm_temp);
		temp.removeView(linearlayout);
		// 取出容器的字控件
		if (nameTextView == null){
			nameTextView = (TextView) linearlayout.findViewById(R.id.nameTextView);
		}
		if (valueTextView == null){
			valueTextView = (TextView) linearlayout.findViewById(R.id.cTextView);
		}
		if (iconView == null){
			iconView = (ImageView) linearlayout.findViewById(R.id.icon_view);
		}
		((ImageView) iconView).setImageResource(R.drawable.wadetail_row_array);
		iconView.setVisibility(View.VISIBLE);
		// 装填数据  显示文本信息
		nameTextView.setText(name);
		valueTextView.setText(value);
		// 最后把容器加入父容器
		this.addView(linearlayout);
		return valueTextView;
	}
	/**
	 * 获取当前行的type标识 <br>
	 * 特殊用法，请谨慎使用
	 *
	 */
	public RowType getRowType(){
		return type;
	}

	/**
	 * The instanceof test also rejects null, so passing null keeps the previous path.
	 */
	public void wafSetRowIndexPath(TWARowItemIndexPath indexPath){
		if(indexPath instanceof TWARowItemIndexPath){
			waiRowIndexPath = indexPath;
		}
	}

	public TWARowItemIndexPath wafGetRowIndexPath(){
		return this.waiRowIndexPath;
	}

	/**
	 * Builds the children the first time the row reaches a window, so setters called between
	 * construction and attachment shape the result; later attachments reuse the existing children.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (!built) {
			built = true;
			confirm();
		}
	}

	/**
	 * Adds the children for the current type. Template branches inflate
	 * activity_dynamically_items, take one container by id and remove it from the inflated parent,
	 * because Android refuses to add a view that still has a parent; then they fill its texts from
	 * name and value and append it. Apart from ATTCHMENT, nothing is cleared first, so each extra
	 * call appends another set.
	 */
	@SuppressLint("NewApi")
	private void confirm()
	{
		// Black, used for the name and colon of MAINCONTACT rows.
		int temp = Color.rgb(0, 0, 0);
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		switch (type){
			// URL shares the NAME_C_VALUE layout. The fields are reused when already set, and
			// keeping them in fields is what lets wafSetValueText() change the value later;
			// WEB_URLS auto-linking makes web addresses in the value tappable.
			case URL:
			case NAME_C_VALUE:
			{
				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				RelativeLayout nc = (RelativeLayout) temp_d
						.findViewById(R.id.dynamically_title);
				temp_d.removeView(nc);

				if (nameTextView == null){
					nameTextView = (TextView) nc.findViewById(R.id.nameTextView);
				}
				if (valueTextView == null){
					valueTextView = (TextView) nc.findViewById(R.id.cTextView);
				}
				valueTextView.setAutoLinkMask(Linkify.WEB_URLS);
				// 装填数据  显示文本信息
				nameTextView.setText(name);
				valueTextView.setText(value);
				// 最后把容器加入父容器
				this.addView(nc);
				break;
			}
			// Only the value is shown, placed in the template's nameTextView; name is ignored.
			case TEXT:
			{
				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				LinearLayout nc = (LinearLayout) temp_d
						.findViewById(R.id.dynamically_text);
				temp_d.removeView(nc);
				// 取出容器的字控件
				TextView nameTextView = (TextView) nc
						.findViewById(R.id.nameTextView);
				// 装填数据  显示文本信息
				nameTextView.setText(this.value);
				// 最后把容器加入父容器
				this.addView(nc);
				break;
			}
			// Like NAME_C_VALUE but in the longtext template with an auto-linked value; the views
			// stay local, so wafSetValueText() cannot reach them.
			case LONGTEXT:
			{
				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				LinearLayout nc = (LinearLayout) temp_d
						.findViewById(R.id.dynamically_longtext);
				temp_d.removeView(nc);
				// 取出容器的字控件
				TextView nameTextView = (TextView) nc
						.findViewById(R.id.nameTextView);
				TextView cTextView = (TextView) nc
						.findViewById(R.id.cTextView);
				// 装填数据  显示文本信息
				nameTextView.setText(name);
				cTextView.setAutoLinkMask(Linkify.WEB_URLS);
				cTextView.setText(value);

				// 最后把容器加入父容器
				this.addView(nc);
				break;
			}
			// Uses its own layout stretched to the row's size; the name gets a colon appended, and
			// setTextIsSelectable lets the user select and copy the value.
			case MULTITEXT:
			{
				View view=mInflater.inflate(R.layout.layout_dynamic_longlongtext,null);
				TextView nameTextView = (TextView) view
						.findViewById(R.id.tv_longlongtext_name);
				TextView cTextView = (TextView) view
						.findViewById(R.id.tv_longlongtext_value);
				// 装填数据  显示文本信息
				nameTextView.setText(name+":");
				cTextView.setText(value);
				cTextView.setAutoLinkMask(Linkify.WEB_URLS);
				cTextView.setTextIsSelectable(true);
				// 最后把容器加入父容器
				this.addView(view,new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				break;
			}
			// The template icon is first set to the arrow and then replaced with the phone image
			// aligned to the end. The row becomes its own click listener only when the value is
			// non-empty, so an empty number leaves it inert; value must not be null here, since
			// length() is called on it.
			case NAME_C_VALUE_ICON_MOBILE:
			{
				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				RelativeLayout nc = (RelativeLayout) temp_d
						.findViewById(R.id.dynamically_name_value_icon);
				temp_d.removeView(nc);

				// 取出容器的字控件
				TextView nameTextView = (TextView) nc
						.findViewById(R.id.nameTextView);
				TextView cTextView = (TextView) nc
						.findViewById(R.id.cTextView);
				ImageView icon = (ImageView) nc.findViewById(R.id.icon_view);
				icon.setImageResource(R.drawable.wadetail_row_array);
				icon.setVisibility(View.VISIBLE);
				// 装填数据  显示文本信息
				nameTextView.setText(name);
				cTextView.setText(value);

				icon.setScaleType(ImageView.ScaleType.FIT_END);
				icon.setImageResource(R.drawable.profile_icon_phone_normal);
				if (this.value.length() != 0){
					this.setOnClickListener(this);
				}
				// 最后把容器加入父容器
				this.addView(nc);
				break;
			}
			// Same as the mobile branch except for the call image; onClick routes the tap to
			// onTelIconClicked.
			case NAME_C_VALUE_ICON_TEL:
			{

				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				RelativeLayout nc = (RelativeLayout) temp_d
						.findViewById(R.id.dynamically_name_value_icon);
				temp_d.removeView(nc);
				// 取出容器的字控件
				TextView nameTextView = (TextView) nc
						.findViewById(R.id.nameTextView);
				TextView cTextView = (TextView) nc
						.findViewById(R.id.cTextView);
				ImageView icon = (ImageView) nc.findViewById(R.id.icon_view);
				icon.setImageResource(R.drawable.wadetail_row_array);
				icon.setVisibility(View.VISIBLE);
				// 装填数据  显示文本信息
				nameTextView.setText(name);
				cTextView.setText(value);

				icon.setScaleType(ImageView.ScaleType.FIT_END);
				icon.setImageResource(R.drawable.profile_icon_call_normal);
				if (this.value.length() != 0) {
					this.setOnClickListener(this);
				}
				// 最后把容器加入父容器
				this.addView(nc);
				break;
			}
			// Same as the mobile branch except for the mail image; onClick routes the tap to
			// onMailIconClicked.
			case NAME_C_VALUE_ICON_MAIL:
			{
				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				RelativeLayout nc = (RelativeLayout) temp_d
						.findViewById(R.id.dynamically_name_value_icon);
				temp_d.removeView(nc);
				// 取出容器的字控件
				TextView nameTextView = (TextView) nc
						.findViewById(R.id.nameTextView);
				TextView cTextView = (TextView) nc
						.findViewById(R.id.cTextView);
				ImageView icon = (ImageView) nc.findViewById(R.id.icon_view);
				icon.setImageResource(R.drawable.wadetail_row_array);
				icon.setVisibility(View.VISIBLE);
				// 装填数据  显示文本信息
				nameTextView.setText(name);
				cTextView.setText(value);

				icon.setScaleType(ImageView.ScaleType.FIT_END);
				icon.setImageResource(R.drawable.profile_icon_mail_normal);
				if (this.value.length() != 0) {
					this.setOnClickListener(this);
				}
				// 最后把容器加入父容器
				this.addView(nc);
				break;
			}
			// Same template as the contact rows, showing name, value and the arrow, but without
			// any click listener.
			case NAME_C_VALUE_ICON:
			{
				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				RelativeLayout nc = (RelativeLayout) temp_d
						.findViewById(R.id.dynamically_name_value_icon);
				temp_d.removeView(nc);
				// 取出容器的字控件
				TextView nameTextView = (TextView) nc
						.findViewById(R.id.nameTextView);
				TextView cTextView = (TextView) nc
						.findViewById(R.id.cTextView);
				ImageView icon = (ImageView) nc.findViewById(R.id.icon_view);
				icon.setImageResource(R.drawable.wadetail_row_array);
				icon.setVisibility(View.VISIBLE);
				// 装填数据  显示文本信息
				nameTextView.setText(name);
				cTextView.setText(value);

				icon.setScaleType(ImageView.ScaleType.FIT_END);
				icon.setImageResource(R.drawable.wadetail_row_array);
				// 最后把容器加入父容器
				this.addView(nc);
				break;
			}
			// Built like NAME_C_VALUE in the title template, but with local views and no
			// auto-linking.
			case WIDTH_NAME_C_VALUE:
			{
				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				RelativeLayout nc = (RelativeLayout) temp_d
						.findViewById(R.id.dynamically_title);
				temp_d.removeView(nc);
				// 取出容器的字控件
				TextView nameTextView = (TextView) nc
						.findViewById(R.id.nameTextView);
				TextView cTextView = (TextView) nc
						.findViewById(R.id.cTextView);
				// 装填数据  显示文本信息
				nameTextView.setText(name);
				cTextView.setText(value);
				// 最后把容器加入父容器
				this.addView(nc);
				break;
			}
			// Identical in effect to WIDTH_NAME_C_VALUE.
			case OP_NAME_C_VALUE:
			{
				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				RelativeLayout nc = (RelativeLayout) temp_d
						.findViewById(R.id.dynamically_title);
				temp_d.removeView(nc);

				// 取出容器的字控件
				TextView nameTextView = (TextView) nc
						.findViewById(R.id.nameTextView);
				TextView cTextView = (TextView) nc
						.findViewById(R.id.cTextView);
				// 装填数据  显示文本信息
				nameTextView.setText(this.name);
				cTextView.setText(this.value);
				// 最后把容器加入父容器
				this.addView(nc);
				break;
			}
			// Shows the freedom template with its value text emptied and centred, so neither name
			// nor value appears; an iconView created earlier by setIconResID() is hidden.
			case OP_NAME_C_VALUE_ICON_TEMP:
			{
				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				RelativeLayout nc = (RelativeLayout) temp_d
						.findViewById(R.id.dynamically_freedom);
				temp_d.removeView(nc);
				Log.v("按自由项查看", "WADEtailRowVIew");
				// 取出容器的字控件
				TextView value_textview_free = (TextView) nc
						.findViewById(R.id.value_textview);
				// 装填数据  显示文本信息
				value_textview_free.setText("");
				value_textview_free.setGravity(Gravity.CENTER);
				if(iconView != null) iconView.setVisibility(View.GONE);
				// 最后把容器加入父容器
				this.addView(nc);
				break;
			}
			// Name, value and arrow in the icon template, with no click handling.
			case OP_NAME_C_VALUE_ICON:
			{

				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				RelativeLayout nc = (RelativeLayout) temp_d
						.findViewById(R.id.dynamically_name_value_icon);
				temp_d.removeView(nc);

				// 取出容器的字控件
				TextView nameTextView = (TextView) nc
						.findViewById(R.id.nameTextView);
				TextView cTextView = (TextView) nc
						.findViewById(R.id.cTextView);
				ImageView icon = (ImageView) nc.findViewById(R.id.icon_view);
				icon.setImageResource(R.drawable.wadetail_row_array);
				icon.setVisibility(View.VISIBLE);
				// 装填数据  显示文本信息
				nameTextView.setText(this.name);
				cTextView.setText(this.value);

				// 最后把容器加入父容器
				this.addView(nc);
				break;
			}
			// Built in code as five children, left to right: a name of up to two lines, 140 px
			// wide, right-aligned with 19 px left padding; a 20 px colon; the 205 px value in
			// valueColor; a 26 px check slot; and the phone icon 8 px after it.
			case NAME_C_VALUE_ICON_MOBILE_MAINCONTACT:
			{
				TextView nameTv = new EllipsizingTextView(this.context);
				TextView cTv = new TextView(this.context);
				TextView colon = new TextView(this.context);
				this.iconView = new ImageView(this.context);

				colon.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_COLON);
				colon.setTextColor(temp);
				colon.setWidth(ncvi_C_WIDTH);
				colon.setGravity(Gravity.CENTER);
				colon.setText(":");
				colon.setHeight(ROW_HEIGHT);

				nameTv.setMaxLines(2);
				nameTv.setWidth(ncvi_NAME_WIDTH);
				nameTv.setPadding(ncvi_NAME_PADDING_LEFT, 0, 0, 0);
				nameTv.setGravity(Gravity.RIGHT);
				nameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_NAME);
				nameTv.setText(this.name);
				nameTv.setTextColor(temp);

				cTv.setWidth(ncvi_VALUE_WIDTH);
				cTv.setGravity(Gravity.LEFT);
				cTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_VALUE);
				cTv.setText(this.value);
				cTv.setTextColor(valueColor);

				ImageView imageView1 = new ImageView(this.context);

				// The 8 px left margin separates the phone icon from the check slot.
				LinearLayout.LayoutParams params = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.setMargins(inc_ARRAY_MARGIN_LEFT, 0, 0, 0);
				iconView.setLayoutParams(params);
				// The check slot keeps its 26 px width even with no image, so the phone icon stays
				// at the same position whether or not the contact is marked.
				LinearLayout.LayoutParams params1 = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params1.gravity = Gravity.TOP;

				params1.width = mc_ICON_WIDTH;
				imageView1.setLayoutParams(params1);
				if (bIsCheckMark)
					imageView1.setImageResource(R.drawable.maincontact);

				((ImageView) iconView)
						.setImageResource(R.drawable.profile_icon_phone_normal);
				// Here only the icon is clickable, not the row. The listener reads the value field
				// at click time, so a later setValue() changes the number passed on.
				if (this.value.length() != 0) {
					iconView.setOnClickListener(new OnClickListener() {



						@Override
						public void onClick(View v)
						{
							System.out.println(" mobile icon");
							OnIconClickedActions.onMobileIconClicked(context,
									value);
						}
					});
				}


				// LinearLayout defaults to horizontal orientation, so the add order is the
				// on-screen order.
				addView(nameTv);
				addView(colon);
				addView(cTv);
				addView(imageView1);
				addView(iconView);
				break;
			}

			// Shows the name and an arrow only; this branch installs no listener, so a tap does
			// something only after setOnRowClickListener().
			case INDEX_NAME_CLICKABLE:
			{
				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				RelativeLayout nc = (RelativeLayout) temp_d
						.findViewById(R.id.layout_for_freeterm_clickable);
				temp_d.removeView(nc);
				// 取出容器的字控件
				TextView nameView = (TextView) nc
						.findViewById(R.id.nameTextView_clickable);
				ImageView icon = (ImageView) nc
						.findViewById(R.id.icon_view_clickable);

				icon.setImageResource(R.drawable.wadetail_row_array);
				icon.setVisibility(View.VISIBLE);
				nameView.setText(this.name);
				// 最后把容器加入父容器
				this.addView(nc);
				break;
			}
			// Name with an arrow in the name_icon template.
			case NAME_ICON:
			{
				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				RelativeLayout nc = (RelativeLayout) temp_d
						.findViewById(R.id.dynamically_name_icon);
				temp_d.removeView(nc);
				// 取出容器的字控件
				TextView nameView = (TextView) nc
						.findViewById(R.id.name_icon_textview);
				ImageView icon = (ImageView) nc.findViewById(R.id.name_icon_icon);

				icon.setImageResource(R.drawable.wadetail_row_array);
				nameView.setText(this.name);
				// 最后把容器加入父容器
				this.addView(nc);
				break;
			}

			// Clears all children first, so unlike the other branches a repeated confirm()
			// replaces the row instead of stacking; the dr_referselect template shows name, value
			// and arrow.
			case ATTCHMENT:
			{
				// 把当前所有的view释放掉
				this.removeAllViews();
				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				RelativeLayout nc = (RelativeLayout) temp_d
						.findViewById(R.id.dr_referselect);
				temp_d.removeView(nc);
				// 取出容器的字控件
				TextView nameTextView = (TextView) nc
						.findViewById(R.id.nameTextView_dr_referselect);
				TextView cTextView = (TextView) nc
						.findViewById(R.id.cTextView_dr_referselect);
				ImageView icon = (ImageView) nc
						.findViewById(R.id.icon_view_dr_referselect);
				icon.setImageResource(R.drawable.wadetail_row_array);
				// 装填数据  显示文本信息
				nameTextView.setText(name);
				cTextView.setText(value);
				// 最后把容器加入父容器
				this.addView(nc);
				break;
			}
			// A fixed 420 x 100 px block padded 30/12/13/12 px holds a RelativeLayout in which the
			// two-line name fills the area and the single-line value sits over its bottom-right
			// corner; the arrow icon follows the block.
			case NAME_VALUE_ICON:{
				LinearLayout.LayoutParams params = new LayoutParams(
						nvi_NAME_VALUE_WIDTH, nvi_ROW_HEIGHT);
				LinearLayout layout1 = new LinearLayout(context);
				layout1.setLayoutParams(params);
				layout1.setPadding(nvi_PADDING_LEFT, ROW_PADDING_TOP,
						ROW_PADDING_RIGHT, ROW_PADDING_BOTTOM);
				layout1.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout.LayoutParams params2 = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				RelativeLayout relativeLayout = new RelativeLayout(context);
				layout1.addView(relativeLayout, params2);

				TextView name_TextView = new TextView(context);
				TextView value_TextView = new TextView(context);

				// The id gives the value's ALIGN_RIGHT and ALIGN_BOTTOM rules an anchor; without
				// it the value would not be placed relative to the name.
				name_TextView.setId(1);
				name_TextView.setLines(2);
				name_TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						TEXT_SIZE_NAME);
				name_TextView.setText(name);

				value_TextView.setSingleLine();
				// The value uses the name size (20 px), not TEXT_SIZE_VALUE.
				value_TextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						TEXT_SIZE_NAME);
				value_TextView.setText(value);

				RelativeLayout.LayoutParams params_name_textview = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				RelativeLayout.LayoutParams params_value_textview = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params_value_textview.addRule(RelativeLayout.ALIGN_RIGHT, 1);
				params_value_textview.addRule(RelativeLayout.ALIGN_BOTTOM, 1);
				relativeLayout.addView(name_TextView, params_name_textview);
				relativeLayout.addView(value_TextView, params_value_textview);

				// Replaces any iconView set earlier, including one created by setIconResID().
				iconView = new ImageView(context);
				LinearLayout.LayoutParams params1 = new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params1.setMargins(0, 0, 0, 0);
				iconView.setLayoutParams(params1);

				((ImageView) iconView)
						.setImageResource(R.drawable.wadetail_row_array);

				addView(layout1);
				addView(iconView);
				break;
			}
			// Name, value, a file-type image on the left and an arrow on the right.
			case NAME_VALUE_ICON_ICON:{
				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				RelativeLayout nc = (RelativeLayout) temp_d
						.findViewById(R.id.dynamically_value_icon_icon);
				temp_d.removeView(nc);

				// 取出容器的字控件
				TextView nameTextView = (TextView) nc
						.findViewById(R.id.nameTextView);
				ImageView icon = (ImageView) nc.findViewById(R.id.icon_view_2);
				icon.setImageResource(R.drawable.wadetail_row_array);
				ImageView icon_left = (ImageView) nc.findViewById(R.id.icon_view_1);
				TextView cTextView = (TextView) nc.findViewById(R.id.cTextView);

				// 文件类型判断

				String[] m = { "jpg", "bmp", "png", "pdf", "txt", "html", "ppt",
						"doc", "xls", "docx", "pptx", "xlsx", "default",
						"htm" };

				// iconDes is compared case-sensitively: "jpg" and "jpeg" share an image, as do
				// "html" and "htm"; "default" (m[12]) and anything unmatched, e.g. "PDF" in
				// capitals, get the unknown image.
				if ((iconDes.equals(m[0])) || (iconDes.equals("jpeg"))){
					icon_left.setImageResource(R.drawable.common_jpg_icon);

				}
				else if (iconDes.equals(m[1])){
					icon_left.setImageResource(R.drawable.common_bmp_icon);
				}
				else if (iconDes.equals(m[2])){
					icon_left.setImageResource(R.drawable.common_png_icon);
				}
				else if (iconDes.equals(m[3])){
					icon_left.setImageResource(R.drawable.common_pdf_icon);
				}
				else if (iconDes.equals(m[4])){
					icon_left.setImageResource(R.drawable.common_txt_icon);
				}
				else if (iconDes.equals(m[5]) || iconDes.equals(m[13])){
					icon_left.setImageResource(R.drawable.common_html_icon);

				}
				else if (iconDes.equals(m[6])){
					icon_left.setImageResource(R.drawable.common_ppt_icon);
				}
				else if (iconDes.equals(m[7])){
					icon_left.setImageResource(R.drawable.common_doc_icon);
				}
				else if (iconDes.equals(m[8])){
					icon_left.setImageResource(R.drawable.common_xls_icon);
				}
				else if (iconDes.equals(m[9])){
					icon_left.setImageResource(R.drawable.common_docx_icon);
				}
				else if (iconDes.equals(m[10])){
					icon_left.setImageResource(R.drawable.common_pptx_icon);
				}
				else if (iconDes.equals(m[11])){
					icon_left.setImageResource(R.drawable.common_xlsx_icon);
				}
				else{
					icon_left.setImageResource(R.drawable.common_unknown_icon);
				}
				// 装填数据  显示文本信息
				nameTextView.setText(name);
				cTextView.setText(value);
				// 最后把容器加入父容器
				this.addView(nc);

				break;
			}
			// The check image is set only when bIsCheckMark is true; otherwise the icon keeps
			// whatever the template gives it.
			case NAME_C_ICON:
			{
				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				LinearLayout nc = (LinearLayout) temp_d
						.findViewById(R.id.dynamically_name_c_icon);
				temp_d.removeView(nc);

				// 取出容器的字控件
				TextView nameView = (TextView) nc
						.findViewById(R.id.name_c_icon_textview);
				ImageView icon = (ImageView) nc.findViewById(R.id.name_c_icon_icon);
				if (bIsCheckMark)
					icon.setImageResource(R.drawable.listcheckmark);
				// 装填数据  显示文本信息
				nameView.setText(this.name);
				// 最后把容器加入父容器
				this.addView(nc);
				break;
			}

			// A spacer TextView of ROW_HEIGHT (60 px) follows the custom view and holds the row at
			// least 60 px tall.
			case CUSTOMIZE:
			{
				TextView sptv = new TextView(context);
				sptv.setHeight(ROW_HEIGHT);

				// For a LinearLayout with exactly three children, leading TextView children get
				// TEXT_SIZE_VALUE (24 px); the loop stops at the first child that is not a
				// TextView, so TextView, ImageView, TextView resizes only the first.
				if (customView instanceof LinearLayout
						&& ((LinearLayout) customView).getChildCount() == 3) {
					for (int i = 0; (((LinearLayout) customView).getChildAt(i) instanceof TextView)
							&& i < 3; i++) {
						((TextView) (((LinearLayout) customView).getChildAt(i)))
								.setTextSize(TypedValue.COMPLEX_UNIT_PX,
										TEXT_SIZE_VALUE);
					}
				}
				// Removing the view first lets wafUpdateView() add it again; a custom view with
				// any other parent makes addView throw IllegalStateException.
				if (customView.getParent() == this) {
					removeView(customView);
				}
				addView(customView);
				addView(sptv);
				break;
			}
			// Referselect template with a map image instead of the arrow.
			case LOCATION:
			{
				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				RelativeLayout nc = (RelativeLayout) temp_d
						.findViewById(R.id.dr_referselect);
				temp_d.removeView(nc);

				// 取出容器的字控件
				TextView nameTextView = (TextView) nc
						.findViewById(R.id.nameTextView_dr_referselect);
				TextView cTextView = (TextView) nc
						.findViewById(R.id.cTextView_dr_referselect);
				ImageView icon = (ImageView) nc
						.findViewById(R.id.icon_view_dr_referselect);
				icon.setImageResource(R.drawable.map);
				icon.setVisibility(View.VISIBLE);
				// 装填数据  显示文本信息
				nameTextView.setText(name);
				cTextView.setText(value);
				// 最后把容器加入父容器
				this.addView(nc);
				break;
			}
			// Referselect template with name, value and the arrow.
			case DR_REFERSELECT:
			{
				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				RelativeLayout nc = (RelativeLayout) temp_d
						.findViewById(R.id.dr_referselect);
				temp_d.removeView(nc);

				// 取出容器的字控件
				TextView nameTextView = (TextView) nc
						.findViewById(R.id.nameTextView_dr_referselect);
				TextView cTextView = (TextView) nc
						.findViewById(R.id.cTextView_dr_referselect);
				ImageView icon = (ImageView) nc
						.findViewById(R.id.icon_view_dr_referselect);
				icon.setImageResource(R.drawable.wadetail_row_array);
				icon.setVisibility(View.VISIBLE);
				// 装填数据
				nameTextView.setText(name);
				cTextView.setText(value);
				// 最后把容器加入父容器
				this.addView(nc);
				break;
			}
			// The button only displays state: "0" or any unrecognised value shows off, and "1" or
			// "是" shows on. No listener is set here, and value must be non-null. The button is
			// kept in the package-visible switch_button field.
			case SWITCH:{
				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				RelativeLayout nc = (RelativeLayout) temp_d
						.findViewById(R.id.dynamically_switch);
				temp_d.removeView(nc);
				// 取出容器的字控件
				TextView switchName = (TextView) nc.findViewById(R.id.name_icon_textview);
				switch_button = (Button) nc.findViewById(R.id.switch_button);


				if(this.value.equals("0")){
					switch_button.setBackgroundResource(R.drawable.commonkit_switches_off_normal);
				}else if(this.value.equals("1") || this.value.equals("是")){
					switch_button.setBackgroundResource(R.drawable.commonkit_switches_on_normal);
				}else{
					switch_button.setBackgroundResource(R.drawable.commonkit_switches_off_normal);
				}
				// 装填数据  显示文本信息
				switchName.setText(name);

				// 最后把容器加入父容器
				this.addView(nc);
				break;}
			// Title template with plain name and value, as OP_NAME_C_VALUE uses.
			case DATE:{
				// 依赖文件
				RelativeLayout temp_d = (RelativeLayout) mInflater.inflate(
						R.layout.activity_dynamically_items, null);
				// linearLayout负责父容器
				RelativeLayout nc = (RelativeLayout) temp_d
						.findViewById(R.id.dynamically_title);
				temp_d.removeView(nc);

				// 取出容器的字控件
				TextView nameTextView = (TextView) nc
						.findViewById(R.id.nameTextView);
				TextView cTextView = (TextView) nc
						.findViewById(R.id.cTextView);
				// 装填数据  显示文本信息
				nameTextView.setText(this.name);
				cTextView.setText(this.value);
				// 最后把容器加入父容器
				this.addView(nc);
				break;
			}
			// The value text is kept INVISIBLE, so it still takes its space, and the icon shows
			// whether an attachment exists.
			case ATTACH:
			{
				// 依赖文件
				View contentView=mInflater.inflate(R.layout.layout_dynamic_attach,
						null);
				TextView nameView = (TextView) contentView.findViewById(R.id.nameTextView_attach);

				TextView valueTextView=(TextView)contentView.findViewById(R.id.valueTextView_dr_attchment);
				valueTextView.setVisibility(View.INVISIBLE);
				ImageView iconImageView=(ImageView)contentView.findViewById(R.id.icon_view_dr_attchment);

				nameView.setText(this.name+":");

				valueTextView.setText(this.value);

				// The value is split on the literal "{##}" with limit -1. The attachment counts as
				// present when the first piece is non-empty: "a.pdf{##}x" gives "a.pdf" and the
				// filled icon, while "{##}x" or an empty value gives the plain icon.
				if (!TextUtils.isEmpty(value)
						&& !TextUtils.isEmpty(value.split("\\{##\\}", -1)[0]))
					iconImageView.setImageResource(R.drawable.customl_icon_attachment_exist);

				else {
					iconImageView.setImageResource(R.drawable.customl_icon_attachment);

				}

				// 最后把容器加入父容器
				this.addView(contentView,new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
				break;
			}
			// Types with no case, such as NAME_C_VALUE_ICON_DES_CLICKABLE and
			// OP_NAME_C_VALUE_ICON_FAKE, add no children.
			default:{
				break;
			}
		}

	}


	public void setOnIconClickListener(OnClickListener l)
	{
		Assert.assertTrue(this.iconResID != -1);
	}

    /**
     * Replaces the row's single click listener. Mobile, telephone and mail rows with a non-empty
     * value install themselves as listener when first built, so a listener set before attachment
     * is replaced for those types; set it afterwards to keep it.
     */
    public void setOnRowClickListener(OnClickListener l)
    {

        setOnClickListener(l);

    }
	public View getCustomView()
	{
		return customView;
	}

	/**
	 * Read only when confirm() runs; once the row is built, wafUpdateView() is needed to show the
	 * new view.
	 */
	public void setCustomView(View customView)
	{
		this.customView = customView;
	}

	public String getIndex()
	{
		return index;
	}

	public void setIndex(String index)
	{
		this.index = index;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * Changes the stored text only. Built views keep the old text until wafUpdateView() or
	 * wafSetValueText() runs, while onClick and the MAINCONTACT icon listener read this field when
	 * triggered.
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

	public int getIconResID()
	{
		return iconResID;
	}

	/**
	 * Any id above zero creates a plain View with that background as iconView; zero or negative
	 * ids only store the number. The view uses the context given to the constructor.
	 */
	public void setIconResID(int iconResID)
	{
		this.iconResID = iconResID;
		if (iconResID > 0) {
			this.iconView = new View(this.context);
			this.iconView.setBackgroundResource(this.iconResID);
		}
	}

	public String getIconDes()
	{
		return iconDes;
	}

	public void setIconDes(String iconDes)
	{
		this.iconDes = iconDes;
	}

	public void setValueColor(int valueColor)
	{
		this.valueColor = valueColor;
	}


	/**
	 * Only "Y" and "N" change the flag; any other text, including null, keeps the current state.
	 * Call it before the row is built, since confirm() reads the flag.
	 */
	public void setCheckMark(String index)
	{
		if ("Y".equals(index))
			bIsCheckMark = true;
		else if ("N".equals(index))
			bIsCheckMark = false;

	}

	public RowType getType()
	{
		return type;
	}

	/**
	 * Takes effect at the next confirm(): at first attachment, or through wafUpdateView()
	 * afterwards, which appends to the existing children.
	 */
	public void setType(RowType type)
	{
		this.type = type;
	}


	// 实现接口复写OnClick方法.根据type标识进行跳转不同功能
	@Override
	public void onClick(View v)
	{

		// The type of the clicked view selects the action, but the number or address comes from
		// this row's value; confirm() registers the row on itself, so v is this row. Other types
		// do nothing.
		if (v instanceof WADetailRowView)
			switch (((WADetailRowView) v).getType()){
			case NAME_C_VALUE_ICON_MOBILE:
			{
				System.out.println(" mobile row");
				OnIconClickedActions.onMobileIconClicked(context, this.value);
				break;
			}
			case NAME_C_VALUE_ICON_TEL:
			{
				System.out.println(" tel row");
				OnIconClickedActions.onTelIconClicked(context, this.value);
				break;
			}
			case NAME_C_VALUE_ICON_MAIL:
			{
				System.out.println(" mail row");
				OnIconClickedActions.onMailIconClicked(context, this.value);
				break;
			}
			default:
				break;
			}
	}

	/**
	 * Each event is still passed to LinearLayout's handling, which is what fires the click
	 * listener registered in confirm().
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getType() == RowType.NAME_C_VALUE_ICON_MAIL
					|| getType() == RowType.NAME_C_VALUE_ICON_MOBILE
					|| getType() == RowType.NAME_C_VALUE_ICON_TEL) {
				String value = getValue();
				if (value.equals("")) {

				} else {

				}
			}
		} else {
			if (getType() == RowType.NAME_C_VALUE_ICON_MAIL
					|| getType() == RowType.NAME_C_VALUE_ICON_MOBILE
					|| getType() == RowType.NAME_C_VALUE_ICON_TEL) {
				String value = getValue();
				if (value.equals("")) {

				} else {

				}
			}
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Runs confirm() again without clearing children, so for most types the new views are appended
	 * after the old ones; ATTCHMENT clears first and CUSTOMIZE re-adds its own view plus a new
	 * spacer.
	 */
	public void wafUpdateView(){
		confirm();

	}
}
