/*
 * Builds one row of an editable detail form as a horizontal LinearLayout whose children depend on
 * a RowType. Most input types inflate a layout and detach the sub-row they need, while
 * display-only types assemble TextViews and ImageViews in code. Callers choose the type, name,
 * value and flags through a constructor and setters before confirm builds the widgets, which
 * happens on first attachment to a window or on wafUpdateView. Widgets that hold user input are
 * kept in fields, and wafConfirmValue copies their text back into item index 1 of the RowVO;
 * wafGetEditRowVO runs that copy before it returns the VO. Text watchers strip the characters < >
 * & ' and " and report edits, and focus listeners show the clear, voice and check icons. Icon
 * clicks start voice input, a company lookup or a location fetch.
 */
package wa.android.common.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.text.method.NumberKeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.brinemex.u8ma.bdmap.BaiduLocationManager;
import com.brinemex.u8ma.bdmap.LocationEntity;
import com.brinemex.u8ma.bdmap.OnGetLocationInfo;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.CloudAppConfig;

import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;

import nc.vo.wa.component.struct.ItemVO;
import nc.vo.wa.component.struct.RowVO;

import wa.android.common.R;
import wa.android.common.activity.CompanyListActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemRelateHandler;
import wa.android.common.struct.TWALonLaStruct;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.utils.NetConnectUntil;
import wa.android.voiceinput.VoiceInputDialog;

/**
 * Each instance keeps its inputs in fields and holds only the widgets it reads back later, so one
 * class serves both read-only rows and edit rows, chosen by type. As a click listener it reacts
 * only to WADetailRowView sources, passing mobile, tel and mail rows with this row's value to
 * OnIconClickedActions.
 */
public class WADetailEditRowView extends LinearLayout implements View.OnClickListener {

	/**OP_NAME_C_VALUE_ICON code版的UI尺寸 **/
	private static int oncvi_C_WIDTH = 12;
	

	/**
	 * Each paired _480 constant holds the same number as the non-final field it belongs to, and
	 * only the non-final fields feed the sizing code, so changing a paired _480 value alone alters
	 * nothing this private code draws.
	 */
	private static final int oncvi_C_WIDTH_480 = 12;
	

	private static int oncvi_NAME_PADDING_LEFT = 15;
	private static final int oncvi_NAME_PADDING_LEFT_480 = 15;
	
	private static int oncvi_NAME_WIDTH = 140;

	private static final int oncvi_NAME_WIDTH_480 = 140;
	
	private static int oncvi_VALUE_WIDTH = 265;

	private static final int oncvi_VALUE_WIDTH_480 = 265;
	
	
	/**DR_WIDTH_NAME_C_VALUE code版的UI尺寸 **/
	private static int wncv_C_WIDTH = 12;
	

	private static final int wncv_C_WIDTH_480 = 12;
	

	private static int wncv_NAME_PADDING_LEFT = 15;
	private static final int wncv_NAME_PADDING_LEFT_480 = 15;
	
	private static int wncv_NAME_WIDTH = 160;

	private static final int wncv_NAME_WIDTH_480 = 160;
	/**
	 * Unlike its neighbours, this 720 constant differs from the width used for the same slot: 260
	 * against 160.
	 */
	private static final int wncv_NAME_WIDTH_720 = 260;
	
	/**OP_WIDTH_NAME_C_VALUE code版的UI尺寸 **/
	private static int oncv_C_WIDTH = 12;
	

	private static final int oncv_C_WIDTH_480 = 12;
	

	private static int oncv_NAME_PADDING_LEFT = 15;
	private static final int oncv_NAME_PADDING_LEFT_480 = 15;
	
	private static int oncv_NAME_WIDTH = 140;
	private static final int oncv_NAME_WIDTH_480 = 140;
	
	/** 920主联系人电话下的code版的UI尺寸 **/
	private static int ncvi_C_WIDTH = 20;
	private static final int ncvi_C_WIDTH_480 = 20;

	private static int ncvi_NAME_PADDING_LEFT = 19;
	private static final int ncvi_NAME_PADDING_LEFT_480 = 19;
	
	private static int ncvi_NAME_WIDTH = 140;
	private static final int ncvi_NAME_WIDTH_480 = 140;
	
	private static int ncvi_VALUE_WIDTH = 205;
	private static final int ncvi_VALUE_WIDTH_480 = 205;
	
	/** 主联系人图标的code版的UI尺寸 **/
	private static int mc_ICON_WIDTH = 26;
	private static final int mc_ICON_WIDTH_480 = 26;

	/** NAME_VALUE_ICON_ICON 占位文本的code版的UI尺寸 **/
	private static int ctextview_WIDTH = 55;
	private static final int ctextview_WIDTH_480 = 55;

	/** INDEX_NAME_CLICKABLE 序号的code版的UI尺寸 **/
	private static int inc_INDEX_WIDTH = 34;
	private static final int inc_INDEX_WIDTH_480 = 34;

	private static int inc_INDEX_MARGIN_LEFT = 2;
	private static final int inc_INDEX_MARGIN_LEFT_480 = 2;

	/** INDEX_NAME_CLICKABLE 名称的code版的UI尺寸 **/
	private static int inc_NAME_WIDTH = 320;
	private static final int inc_NAME_WIDTH_480 = 320;

	private static int inc_NAME_MARGIN_LEFT = 12;
	private static final int inc_NAME_MARGIN_LEFT_480 = 12;

	private static int inc_ARRAY_MARGIN_LEFT = 8;
	private static final int inc_ARRAY_MARGIN_LEFT_480 = 8;

	/** NAME_C_ICON的code版的UI尺寸 **/
	private static int nci_NAME_PADDING_LEFT = 100;
	private static final int nci_NAME_PADDING_LEFT_480 = 100;

	/** NAME_ICON的code版的UI尺寸 **/
	private static int ni_NAME_PADDING_LEFT = 19;
	private static final int ni_NAME_PADDING_LEFT_480 = 19;

	private static int ni_NAME_WIDTH = 420;
	private static final int ni_NAME_WIDTH_480 = 420;

	/** NAME_VALUE_ICON的code版的UI尺寸 **/
	private static int nvi_NAME_VALUE_WIDTH = 420;
	private static final int nvi_NAME_VALUE_WIDTH_480 = 420;

	private static int nvi_ROW_HEIGHT = 100;
	private static final int nvi_ROW_HEIGHT_480 = 100;

	private static int nvi_PADDING_LEFT = 30;
	private static final int nvi_PADDING_LEFT_480 = 30;

	/** NAME_VALUE_ICON_ICON code版的UI尺寸 **/
	private static int nvii_NAME_WIDTH = 200;	
	private static final int nvii_NAME_WIDTH_480 = 200;	
	private static int nvii_PADDING_LEFT = 20;
	private static final int nvii_PADDING_LEFT_480 = 20;	
	private static int nvii_VALUE_WIDTH = 70;	
	private static final int nvii_VALUE_WIDTH_480 = 70;
	
	/** NAME_C_NUMVALUE code版的UI尺寸 **/
	private static final int ncv_NAME_WIDTH_480 = 140;	

	/**
	 * Every TextView that gets this through setHeight is exactly 60 px tall. That is how the
	 * spacer and colon views hold code-built rows such as INDEX_NAME_CLICKABLE, NAME_ICON and
	 * CUSTOMIZE to a height of at least 60 px.
	 */
	private static int ROW_HEIGHT = 60;

	private static final int ROW_HEIGHT_480 = 60;

	/**
	 * Name text size, always applied with COMPLEX_UNIT_PX; NAME_VALUE_ICON also uses it for the
	 * value text.
	 */
	private static int TEXT_SIZE_NAME = 20;

	private static final int TEXT_SIZE_NAME_480 = 20;

	/**
	 * Used three ways. The one-argument setTextSize in SEX and WIDTH_NAME_C_VALUE reads it as
	 * scaled pixels, and SEX then overrides that with the name size. The other colon views read it
	 * as raw pixels. NAME_VALUE_ICON_ICON uses it as a 20 px left margin for its two trailing
	 * icons.
	 */
	private static int TEXT_SIZE_COLON = 20;

	private static final int TEXT_SIZE_COLON_480 = 20;

	/**
	 * Value text size in pixels. CUSTOMIZE also forces it onto the leading TextViews of a custom
	 * LinearLayout that has exactly three children.
	 */
	private static int TEXT_SIZE_VALUE = 24;

	private static final int TEXT_SIZE_VALUE_480 = 24;

	private static int TEXT_SIZE_TEXT = 20;

	private static final int TEXT_SIZE_TEXT_480 = 20;

	/** DR_NAME的code版的UI尺寸 **/

	private static final int DR_NAME_WIDTH = 140;

	/** DR_VALUE的code版的UI尺寸 **/

	private static final int DR_VALE_WIDTH = 260;

	/** SWITCH_ICON的code版的UI尺寸 */
	private static final int SWITCH_PADDING_LEFT = 30;

	/** 编辑界面使用 **/
	private static final int EDIT_PADDING_LEFT = 10;

	private static final int EDIT_PADDING_RIGHT = 10;
	
	/** 组合的的UI边距 **/
	private static int ROW_PADDING_TOP = 12;

	private static final int ROW_PADDING_TOP_480 = 12;

	private static int ROW_PADDING_RIGHT = 13;

	private static final int ROW_PADDING_RIGHT_480 = 13;

	private static int ROW_PADDING_BOTTOM = 12;

	private static final int ROW_PADDING_BOTTOM_480 = 12;

	/**
	 * Has no non-final partner. It is used directly as the zero left margin of the arrow icons in
	 * NAME_ICON and NAME_VALUE_ICON.
	 */
	private static final int ROW_PADDING_LEFT_480 = 0;

	/**
	 * Fetched from the activity at the start of every confirm call, so it stays null until the
	 * first build.
	 */
	private LayoutInflater mInflater;

	/**
	 * Kept as text and parsed with Integer.valueOf on every edit of a NAME_C_NUMVALUE row. A null
	 * or empty value switches the decimal limit off, while non-numeric text makes that parse throw
	 * NumberFormatException inside the watcher.
	 */
	private String pointbit;

	/**
	 * row的类型
	 * 
	 */

	public static enum RowType {
		/**
		 * confirm builds a layout for every constant, but wafConfirmValue writes back only
		 * seventeen of them. CUSTOMIZE, TEXT, the WIDTH_, OP_ and INDEX_ rows, NAME_C_ICON,
		 * NAME_ICON, NAME_VALUE_ICON, NAME_VALUE_ICON_ICON and the main-contact row only display,
		 * and they leave the RowVO untouched.
		 */
		CUSTOMIZE, TEXT, LONGTEXT, 
		NAME_C_VALUE, NAME_C_VALUE_ICON,
		WIDTH_NAME_C_VALUE, NAME_C_NUMVALUE, MULTITEXT, // 多行大文本
		NAME_C_VALUE_ICON_MOBILE, NAME_C_VALUE_ICON_TEL, NAME_C_VALUE_ICON_MAIL, NAME_C_ICON, INDEX_NAME_CLICKABLE, NAME_ICON, NAME_C_VALUE_ICON_MOBILE_MAINCONTACT,
		OP_NAME_C_VALUE_ICON, OP_NAME_C_VALUE, // OP应用多行显示模式的row
		NAME_VALUE_ICON, NAME_VALUE_ICON_ICON, DR_REFERSELECT, DR_REFERSELECT_REFEREDIT,
		SWITCH, SEX, DATE,LOCATION, TIME,URL,// TIME为时间控件row类型
		ATTACH // row为附件类型
	}

	/**
	 * rowView的View
	 */

	private View customView = null;

	/**
	 * Shared by the SEX, OP_NAME_C_VALUE_ICON, main-contact, INDEX_NAME_CLICKABLE, NAME_ICON and
	 * NAME_VALUE_ICON builds. Most of them replace it with a new ImageView, but SEX reuses a
	 * non-null one and casts it. After setIconResID has stored a plain View here, a SEX row's cast
	 * would fail.
	 */
	private View iconView = null;

	/**
	 * rowView的所需资源
	 */

	private String index = null;

	/**
	 * Copied into the name widget at build time. SEX and the colon views treat null or "" as
	 * absent and show three spaces in its place.
	 */
	private String name = null;

	/**
	 * Copied into widgets only at build time, and only SWITCH writes it back while editing. The
	 * other types are read from their widgets by wafConfirmValue. SWITCH and the main-contact row
	 * call methods on it, so for them it must be non-null before attachment.
	 */
	private String value = null;
	
	/**
	 * Written as "longitude,latitude" by a successful location fetch or by setLocationId.
	 * wafConfirmValue stores it as item 1's id for LOCATION and ATTACH rows.
	 */
	private String locationId = null;

	/**
	 * Read only by the NAME_C_VALUE family, the icon family, MULTITEXT and LONGTEXT. When it is
	 * null, the first two keep the layout's own hint, while MULTITEXT and LONGTEXT set an empty
	 * hint.
	 */
	private String waiHintText = null;

	/**
	 * -1 means no icon has been set; setOnIconClickListener asserts against exactly this value.
	 */
	private int iconResID = -1;

	/**
	 * Compared against file extensions by NAME_VALUE_ICON_ICON, which calls equals on it, so that
	 * type needs it non-null.
	 */
	private String iconDes = null;

	private int valueColor = Color.BLACK;

	private int nameColor = Color.BLACK;

	/**
	 * Set through setCheckMark; NAME_C_ICON and the main-contact row show their mark image only
	 * when it is true.
	 */
	private boolean bIsCheckMark = false;

	/**
	 * Set and read only through wafSetRowIndexPath and wafGetRowIndexPath.
	 */
	private TWARowItemIndexPath waiRowIndexPath = null;

	/**
	 * Item index 1 of this VO holds the editable value. It must be set before a LOCATION row
	 * attaches, before any focus or text callback that reads it fires, and before wafConfirmValue
	 * runs.
	 */
	private RowVO waiEditRowVO = null;

	private RowType type;

	/**
	 * Shared by LONGTEXT and MULTITEXT. MULTITEXT reassigns longtxt_valueEditText on every build,
	 * while LONGTEXT fills it only when it is null.
	 */
	TextView longtxt_nameTextView = null;
	EditText longtxt_valueEditText = null;
	
	TextView ncv_nameTextView = null;
	/**
	 * Public, and also read by the shared text watcher to report edits, whichever field that
	 * watcher is attached to.
	 */
	public  EditText ncv_valueEditText = null;
	
	TextView icon_nameTextView = null;
	EditText icon_valueEditText = null;
	
	TextView icon_cTextView = null;

	/***********************************************/
	/**
	 * 以下变量仅仅在编辑界面使用
	 */
	TextView ref_referName = null;

	TextView ref_referValue = null;

	// 可编辑参照
	EditText ref_referEditValue = null;

	TextView switch_name = null;

	TextView switch_cTextView = null;

	/**
	 * The switch state is not held by this button. The value field holds it, and the button only
	 * shows it through its background.
	 */
	Button switch_button = null;

	TextView sex_referName = null;

	TextView sex_referValue = null;

	TextView date_Name = null;

	/**
	 * Cast to EllipsizingTextView at build time, so the date layout must declare that type for
	 * textView_date.
	 */
	TextView date_Value = null;
	
	TextView loc_Name = null;

	// 不可编辑
	EditText loc_Value = null;

	// 可编辑
	EditText loc_Value_editable = null;

	/**
	 * A hidden TextView whose text is the raw attachment value. wafConfirmValue copies it back, so
	 * it is the only place that value is read from after building.
	 */
	private TextView tvAttachmentValue;

	/***********************************************/
	private WABaseActivity context;
	
	/**
	 * Only DR_REFERSELECT_REFEREDIT calls it, when its edit field loses focus.
	 */
	public WARowItemRelateHandler.OnEditTextRowFocusChangeListener onRowFocusChangeListener;
	
	WARowItemManager.OnNumCellCheckLisener onNumCellCheckListener;
	
	/**
	 * The listener fires from the cell-check icon click and when a NAME_C_VALUE-family field loses
	 * focus holding changed text.
	 */
	public void setOnNumCellCheckListener(WARowItemManager.OnNumCellCheckLisener lisener) {
		this.onNumCellCheckListener = lisener;
	}
	
	/**
	 * ineedflag and showGongshang are read once, during confirm, so they must be set before the
	 * row attaches. isCellCheck is read each time the field gains focus.
	 */
	public boolean ineedflag = false; // 是否为必填项
	public boolean showGongshang = false;// 是否显示工商校验
	public boolean isCellCheck = false;
	
	
	/**
	 * The custom view is added to this row in confirm, so it must not already have a parent at
	 * that point.
	 */
	public WADetailEditRowView(WABaseActivity context, View customView) {
		super(context);
		this.customView = customView;
		type = RowType.CUSTOMIZE;
		this.context = context;
	}

	/**
	 * Sets only the type. Name, value, hint and the other inputs stay null until setters supply
	 * them, and types that call methods on value or iconDes while building will fail without them.
	 */
	public WADetailEditRowView(WABaseActivity context, RowType type) {
		super(context);
		this.type = type;
		this.context = context;
	}



	public WADetailEditRowView(WABaseActivity context, RowType type,
						 	   String name, String value) {
		super(context);
		this.type = type;
		this.context = context;
		this.name = name;
		this.value = value;

	}

	public WADetailEditRowView(WABaseActivity context, RowType type,
							   String name,
							   String value, String hintText) {
		super(context);
		this.type = type;
		this.context = context;
		this.name = name;
		this.value = value;
		this.waiHintText = hintText;

	}

	/**
	 * Pairs the type with the listener that DR_REFERSELECT_REFEREDIT calls when its field loses
	 * focus.
	 */
	public WADetailEditRowView(WABaseActivity context, RowType type,
							   WARowItemRelateHandler.OnEditTextRowFocusChangeListener onRowFocusChangeListener) {
		super(context);
		this.type = type;
		this.context = context;
		this.onRowFocusChangeListener = onRowFocusChangeListener;
	}
	/**
	 * 时间控件row的构造方法:参数分别为上下文，row的类型，字段值
	 * 
	 * @param context
	 * @param type
	 *            row的类型
	 * @param value
	 *            字段值
	 */
	public WADetailEditRowView(WABaseActivity context, RowType type,
			String value) {
		super(context);
		this.type = type;
		this.context = context;
		this.value = value;

	}

	/**
	 * Returns the same field as getType.
	 */
	public RowType getRowType() {
		return this.type;
	}

	/**
	 * get/set方法
	 */

	public void wafSetRowIndexPath(TWARowItemIndexPath rowIndexPath) {
		// The instanceof test is false only for null, so passing null leaves the previous path in
		// place.
		if (rowIndexPath instanceof TWARowItemIndexPath) {
			this.waiRowIndexPath = rowIndexPath;
		}
	}

	public TWARowItemIndexPath wafGetRowIndexPath() {
		return this.waiRowIndexPath;
	}

	public void wafSetEditRowVO(RowVO editRowVO) {
		this.waiEditRowVO = editRowVO;
	}

	/**
	 * Runs wafConfirmValue first, so the returned VO carries the widgets' current text rather than
	 * the values it was loaded with.
	 */
	public RowVO wafGetEditRowVO() {
		wafConfirmValue();
		return this.waiEditRowVO;
	}
	
	public void setLocationId(String id){
		this.locationId = id;
	}
	
	public String getLocationId(){
		return locationId;
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Builds only when the row has no children. A row that is detached and attached again
		// keeps its widgets and is not rebuilt.
		if (getChildCount() == 0) {
			confirm();
		}
	}
	/**
	 * 更新view的大小（可以当作开关类型的VIEW渲染方法使用）
	 */
	public void wafUpdateView() {
		// Runs the same build as attachment. On a built row only the widgets that the fields hold
		// stay: TEXT, ATTACH and MULTITEXT take the new copy, the other types keep the first one.
		int built = getChildCount();
		confirm();
		// Worked cases: a NAME_C_VALUE row with 1 child gets a second row from confirm, and
		// removeViews(1, 1) drops that copy. A SEX row adds nothing on a rebuild, so
		// removeViews(built, 0) removes nothing. A TEXT row drops its old child at index 0.
		if (built > 0) {
			if (type == RowType.TEXT || type == RowType.ATTACH || type == RowType.MULTITEXT) {
				// A second build keeps the earlier widgets in the fields, so the new copy's
				// widgets are left blank until removed here.
				removeViews(0, built);
			} else {
				removeViews(built, getChildCount() - built);
			}
		}
	}
	/**
	 * 把时间Row的要显示的时间值传给row
	 * @param time
	 */
	public void wafSetTime(String time) {
		// The widget is updated only when both the time and the date widget exist, but value is
		// set either way, null included, so a later build shows it.
		if (time != null && date_Value != null) {
			date_Value.setMaxEms(30);
			date_Value.setText(time);
		}
		
		this.setValue(time);
	}
	/**
	 * Returns "" until a DATE or TIME row has been built.
	 */
	public String wafGetTime() {
		if (date_Value!=null) {
			return date_Value.getText().toString();
		}
		
		return "";
	}
	
	public void wafSetLocation(TWALonLaStruct LonLa){
		// Longitude comes first. For example, longitude 120.5 and latitude 30.25 become
		// "120.5,30.25". Both location fields must already exist, meaning a LOCATION row that has
		// been built.
		String location = LonLa.waiLontitude + "," +LonLa.waiLatitude;
		loc_Value.setText(location);
		// Both fields get the same text, so whichever one the config makes visible shows it, and
		// wafConfirmValue reads the editable one.
		loc_Value_editable.setText(location);
	}
	
	public void wafSetLocationTemp(String str){
		loc_Value.setText(str);
		loc_Value_editable.setText(str);
	}

	/**
	 * 小数点后最大位数
	 * 
	 * @param pointBit
	 *            2 表示:123.12
	 */
	public void setPointbit(String pointBit) {
		this.pointbit = pointBit;
	}

	/**
	 * 文本输入过滤
	 * 
	 * @return
	 */
	private TextWatcher getTextWatcher() {
		// Each call returns a new watcher, so every field that calls this gets its own instance.
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 删除 < > & ' " 字符
				for (int i = 0; i < s.length(); i++) {
					char charAt = s.charAt(i);
					// Splitting on "S" gives "", "<", ">", "&", "'" and "\"". The leading empty
					// string comes from the first separator, and the length check below skips it.
					String[] split = "S<S>S&S'S\"".split("S");
					for (int j = 0; j < split.length; j++) {
						String specialChar = split[j];
						if (specialChar.length() < 1)
							continue;
						if (specialChar.charAt(0) == charAt) {
							// Deleting from the editable fires its watchers again, so the text is
							// scanned anew after each removal.
							s.delete(i, i + 1);
						}
					}
				}
				
        		// The key is the name of item index 1. The reported text always comes from
        		// ncv_valueEditText, not from the editable that changed.
        		if(mEditRowItemFocusChangeListener!=null)
        		{
        			String key=waiEditRowVO.getItem().get(1).getName();
	        		String text=ncv_valueEditText.getText().toString();
	        		mEditRowItemFocusChangeListener.onEditRowItemChange(key, text);
        		}
			}

		};
		return textWatcher;
	}

	/**
	 * 确定输入值
	 */
	public void wafConfirmValue() {

		// Each handled case replaces item index 1's value list with a new list holding the
		// widget's current text, so earlier values in that list are dropped.
		switch (this.type) {
		case DR_REFERSELECT:
			ItemVO item_referView = waiEditRowVO.getItem().get(1);
			List<String> referValueList = new ArrayList<String>();
			String referEditValue = ref_referValue.getText().toString();
			if (referEditValue != null)
				referValueList.add(referEditValue);
			item_referView.setValue(referValueList);
			break;

		case DR_REFERSELECT_REFEREDIT:
			ItemVO item_referEditView = waiEditRowVO.getItem().get(1);
			List<String> referEditValueList = new ArrayList<String>();
			String referEditViewValue = ref_referEditValue.getText().toString();
			if (referEditViewValue != null)
				referEditValueList.add(referEditViewValue);
			item_referEditView.setValue(referEditValueList);
			break;
		// Reads the value field rather than a widget, because the switch button keeps no text and
		// its click listener updates value directly.
		case SWITCH:

			/** 修改时纪录开关值 **/
			ItemVO item_Switch = waiEditRowVO.getItem().get(1);
			List<String> switchValueList = new ArrayList<String>();
			if (value != null)
				switchValueList.add(value);
			item_Switch.setValue(switchValueList);
			break;
		case SEX:
			ItemVO item_sexView = waiEditRowVO.getItem().get(1);
			List<String> sexValueList = new ArrayList<String>();
			String sexViewValue = sex_referValue.getText().toString();
			if (sexViewValue != null)
				sexValueList.add(sexViewValue);
			item_sexView.setValue(sexValueList);
			break;
		case DATE:
		case TIME:
			// 时间控件的rowType是TIME，与DATE一并记录编辑的值
			ItemVO item_dateView = this.waiEditRowVO.getItem().get(1);
			List<String> dateValueList = new ArrayList<String>();
			String dateViewValue = date_Value.getText().toString();
			if (dateViewValue != null )
				dateValueList.add(dateViewValue);
			item_dateView.setValue(dateValueList);
			break;
	
		// Reads the editable location field, which always holds the same text as the read-only
		// one.
		case LOCATION:
			ItemVO item_locView = this.waiEditRowVO.getItem().get(1);
			List<String> locValueList = new ArrayList<String>();
			String locViewValue = loc_Value_editable.getText().toString();
			if (locViewValue != null )
				locValueList.add(locViewValue);
			item_locView.setValue(locValueList);
			
			// This overwrites the "" set during the build with locationId, which stays null unless
			// a fetch succeeded or setLocationId ran.
			item_locView.setId(locationId);
			break;
		case MULTITEXT:
		// Both types write from longtxt_valueEditText, because each of them stores its edit field
		// there.
		case LONGTEXT:

			/** 修改时记录编辑框的值 **/
			ItemVO item_Long = this.waiEditRowVO.getItem().get(1);
			List<String> longValueList = new ArrayList<String>();
			String longViewValue = longtxt_valueEditText.getEditableText()
					.toString();
			if (longViewValue != null)
				longValueList.add(longViewValue);
			// 设置好edittext的值
			item_Long.setValue(longValueList);
			break;
		case URL:
		case NAME_C_NUMVALUE:
		case NAME_C_VALUE:
			/** 修改时记录编辑框的值 **/
			ItemVO item_NumValue = this.waiEditRowVO.getItem().get(1);
			List<String> numValueList = new ArrayList<String>();
			String numViewValue = ncv_valueEditText.getEditableText().toString();
			if (numViewValue != null)
				numValueList.add(numViewValue);
			// 设置好edittext的值
			item_NumValue.setValue(numValueList);
			break;

		case NAME_C_VALUE_ICON:
		case NAME_C_VALUE_ICON_MOBILE:
		case NAME_C_VALUE_ICON_TEL:
		case NAME_C_VALUE_ICON_MAIL:
			/** 修改时记录编辑框的值 **/
			ItemVO item_Icon = this.waiEditRowVO.getItem().get(1);
			List<String> iconValueList = new ArrayList<String>();
			String iconViewValue = icon_valueEditText.getEditableText()
					.toString();
			if (iconViewValue != null)
				iconValueList.add(iconViewValue);
			// 设置好edittext的值
			item_Icon.setValue(iconValueList);
			break;

		// Writes back the hidden attachment text, which still holds the value given at build time,
		// together with locationId as the id.
		case ATTACH:
			ItemVO itemAttach = waiEditRowVO.getItem().get(1);
			List<String> attachList = new ArrayList<String>();
			String attach = tvAttachmentValue.getText().toString();
			if (attach != null) attachList.add(attach);
			itemAttach.setValue(attachList);
			itemAttach.setId(locationId);
			break;
		// Display-only types fall through here and leave the RowVO unchanged.
		default:
			break;

		}

	}

	/**
	 * Public, and assigned only when a NAME_C_VALUE-family row builds; the focus listener shows or
	 * hides it.
	 */
	public ImageView cellcheck;
	
	/**
	 * 图片显示,内容,结构
	 */
	@SuppressLint("NewApi")
	private void confirm() {

		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// 显示结构
		int color = Color.rgb(0x64, 0x64, 0x64);
		// Each case builds one row type. Inflated cases keep their input widgets in fields, and
		// code-built cases add views in display order.
		switch (this.type) {

		
		case URL:
		case NAME_C_NUMVALUE:
		case NAME_C_VALUE: {
			RelativeLayout rl_NewDynamic_view = (RelativeLayout) mInflater
					.inflate(R.layout.activity_edit_dynamically_items, null);

			RelativeLayout NewDynamicTextRow = (RelativeLayout) rl_NewDynamic_view
					.findViewById(R.id.dynamically_edit_common_use);
			// A view that still has a parent cannot be added to this row, because addView throws
			// IllegalStateException. So the sub-row is detached first, and the rest of the
			// inflated layout is discarded.
			rl_NewDynamic_view.removeView(NewDynamicTextRow);
			// The fields are filled only when null. On a rebuild the settings below therefore go
			// to the first row's widgets, not to the freshly inflated copy.
			if (ncv_nameTextView == null) {
				ncv_nameTextView = (TextView) NewDynamicTextRow
						.findViewById(R.id.name_textView_edit_longtext);
			}
			
			if (ncv_valueEditText == null) {
				ncv_valueEditText = (EditText) NewDynamicTextRow.findViewById(R.id.textView_edit_longtext);
			}
			// This local shadows the iconView field and holds the clear-text icon, which starts
			// hidden and is shown only while the field has focus.
			final ImageView iconView = (ImageView)NewDynamicTextRow.findViewById(R.id.icon_view_edit_longtext);
			iconView.setImageResource(R.drawable.deleteicon);
			iconView.setVisibility(View.INVISIBLE);
			
			final ImageView voiceIconView = (ImageView)NewDynamicTextRow.findViewById(R.id.icon_view_edit_voiceinput);
			voiceIconView.setVisibility(View.INVISIBLE);
			
			cellcheck = (ImageView) NewDynamicTextRow.findViewById(R.id.icon_view_edit_cellcheck);
			
			cellcheck.setOnClickListener(new OnClickListener() {
				

				@Override
				public void onClick(View v) {
					if (onNumCellCheckListener != null) {
						// Passes the whole RowVO as it is, so any text not yet written back by
						// wafConfirmValue is not included.
						onNumCellCheckListener.OnNumCellCheck(waiEditRowVO);
					}
					
				}
			});
			
			
			/**工商校验**/
			final ImageView icon_gs = (ImageView) NewDynamicTextRow.findViewById(R.id.icon_gongshang);
			// The company-check icon is shown or removed once, from showGongshang at build time.
			if (showGongshang) {
				icon_gs.setVisibility(View.VISIBLE);
				icon_gs.setImageResource(R.drawable.company);
			}
			else{
				icon_gs.setVisibility(View.GONE);
			}	
			icon_gs.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens CompanyListActivity with the current text under "newName". Request
					// code 0 means the result comes back to the hosting activity's
					// onActivityResult.
					Intent intent = new Intent(context,
							CompanyListActivity.class);
					intent.putExtra("newName", ncv_valueEditText.getText().toString());
					context.startActivityForResult((intent), 0);

				}
			});
			
			
			ncv_nameTextView.setText(this.name);
			ncv_valueEditText.setBackgroundColor(Color.TRANSPARENT);
			if(type==RowType.NAME_C_NUMVALUE)
			{
				// Accepts only digits, '.' and '-', while still reporting a plain text input type
				// to the keyboard.
				ncv_valueEditText.setKeyListener(new NumberKeyListener() {
					protected char[] getAcceptedChars() {
						char[] chars = new char[] { '1', '2', '3', '4',
								'5', '6', '7', '8', '9', '0', '.','-' };
						return chars;
					}

					@Override
					public int getInputType() {
						return InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_NORMAL;
					}
				});
				// A signed, decimal DigitsKeyListener used as a filter admits a leading minus and
				// a single decimal point. setFilters replaces any filters the layout declared,
				// such as a length limit.
				InputFilter numbleFilter = new DigitsKeyListener(true,true);// 正则
				InputFilter[] filters = new InputFilter[] { numbleFilter };
				ncv_valueEditText.setFilters(filters);

				TextWatcher msgTxtWather = new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {
						// A leading '.' is dropped; "-.5" keeps its dot because the first
						// character is '-'.
						if (s.length() > 0) {
							if (s.charAt(0) == '.') {
								s.delete(0, 1);
							}
							String temp = s.toString();
							if (temp.contains(".")
									&& !TextUtils.isEmpty(pointbit)) {
								int posDot = temp.indexOf(".");
								// Example with pointbit "2" and text "3.14159": posDot is 1, and 7
								// - 1 = 6 is greater than 3, so the characters from index 4 to the
								// end are removed, leaving "3.14".
								if (s.length() - posDot > Integer
										.valueOf(pointbit) + 1) {
									s.delete(posDot + Integer.valueOf(pointbit)
											+ 1, s.length());
								}
							}
						}
						for (int i = 0; i < s.length(); i++) {
							char charAt = s.charAt(i);
							String[] split = "S<S>S&S'S\"".split("S");
							for (int j = 0; j < split.length; j++) {
								String specialChar = split[j];
								if (specialChar.length() < 1)
									continue;
								if (specialChar.charAt(0) == charAt) {
									s.delete(i, i + 1);
								}
							}
						}
					}
				};
				ncv_valueEditText.addTextChangedListener(msgTxtWather);
				
			}
			
			/**添加文本变更监听器**/
			ncv_valueEditText.addTextChangedListener(this.getTextWatcher());
			// Set after the watchers are attached, so the initial value also passes through the
			// filters and watchers, edit report included.
			ncv_valueEditText.setText(this.value);
			
			if (this.waiHintText != null ) {
				ncv_valueEditText.setHint(this.waiHintText);
			}

			iconView.setClickable(true);
			iconView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ncv_valueEditText.setText("");
				}
			});
			
			voiceIconView.setClickable(true);
			voiceIconView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only results with isLast false replace the text, and each one replaces it
					// rather than adding to it; the final result is ignored.
					VoiceInputDialog voiceDialog = new VoiceInputDialog(context);
					voiceDialog.show(new RecognizerDialogListener() {

						@Override
						public void onResult(RecognizerResult results,boolean isLast) {
							if (!isLast) {
								String text = VoiceInputDialog.parseIatResult(results.getResultString());
								ncv_valueEditText.setText(text);
								selectTextEnd(ncv_valueEditText);
							}
						}

						@Override
						public void onError(SpeechError arg0) {
						}
					});
				}
			});
			
			ncv_valueEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// On blur the check fires only when the text is non-empty and differs from the
					// first stored value of item 1. For example, stored "12" and typed "13"
					// triggers it, while "12" again does not. Item 1 must hold at least one value,
					// or get(0) throws.
					if (!hasFocus) {
						String newvalue = ncv_valueEditText.getText().toString();
						if (onNumCellCheckListener != null && !TextUtils.isEmpty(newvalue)
								&& !newvalue.equals(waiEditRowVO.getItem().get(1).getValue().get(0))) {
							onNumCellCheckListener.OnNumCellCheck(waiEditRowVO);
						}
						iconView.setVisibility(View.INVISIBLE);
						voiceIconView.setVisibility(View.INVISIBLE);
						cellcheck.setVisibility(View.GONE);
					}
					else {
						iconView.setVisibility(View.VISIBLE);
						// isCellCheck is read on each focus gain, so changing it later takes
						// effect the next time the field is focused.
						cellcheck.setVisibility(isCellCheck ? View.VISIBLE : View.GONE);
						
						// Numeric rows never show the voice icon, so dictated text cannot bypass
						// their number filters.
						if(type!=RowType.NAME_C_NUMVALUE)
						{
							voiceIconView.setVisibility(View.VISIBLE);
						}
					}
				}
			});

			
			// Shows the required-field marker, which stays hidden otherwise.
			if (true == ineedflag) {
				TextView tv = (TextView) NewDynamicTextRow.findViewById(R.id.ineedflag_textview);
				tv.setVisibility(View.VISIBLE);
			}

			this.addView(NewDynamicTextRow);

			break;
		}
	
		case NAME_C_VALUE_ICON:
		case NAME_C_VALUE_ICON_MOBILE:
		case NAME_C_VALUE_ICON_TEL:
		case NAME_C_VALUE_ICON_MAIL:
			RelativeLayout rl_Icon_view = (RelativeLayout) mInflater
					.inflate(R.layout.activity_edit_dynamically_items, null);

			RelativeLayout iconTextRow = (RelativeLayout) rl_Icon_view
					.findViewById(R.id.dynamically_edit_common_use);
			rl_Icon_view.removeView(iconTextRow);
			if (icon_nameTextView == null) {
				icon_nameTextView = (TextView) iconTextRow
						.findViewById(R.id.name_textView_edit_longtext);
			}
			
			if (icon_valueEditText == null) {
				/** 退出编辑界面时必须现象哟editText通知view **/
				icon_valueEditText = (EditText) iconTextRow
						.findViewById(R.id.textView_edit_longtext);
			}
			// Together with the watcher added again below, each edit in these rows passes through
			// two instances of the same watcher.
			icon_valueEditText.addTextChangedListener(this.getTextWatcher());
			
			final ImageView iconView1 = (ImageView)iconTextRow.findViewById(R.id.icon_view_edit_longtext);
			iconView1.setImageResource(R.drawable.deleteicon);
			iconView1.setVisibility(View.VISIBLE);
			
			icon_nameTextView.setText(this.name);
			icon_valueEditText.setBackgroundColor(Color.TRANSPARENT);
			icon_valueEditText.setText(this.value);
			
			// Every icon type except mail is forced onto a single line.
			if(type != RowType.NAME_C_VALUE_ICON_MAIL ){
				icon_valueEditText.setSingleLine();
			}
			if (true == ineedflag) {
				TextView tv = (TextView) iconTextRow
						.findViewById(R.id.ineedflag_textview);
				tv.setVisibility(View.VISIBLE);
			}
			
			/**添加文本变更监听器**/
			icon_valueEditText.addTextChangedListener(this.getTextWatcher());
			switch(type){
		
				case NAME_C_VALUE_ICON_MOBILE:
					 NumberKeyListener numberFilter = new NumberKeyListener() {
						protected char[] getAcceptedChars() {
							char[] chars = new char[] { '1', '2', '3', '4',
									'5', '6', '7', '8', '9', '0' };
							return chars;
						}

						@Override
						public int getInputType() {
							return InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_NORMAL;
						}
					};
					icon_valueEditText.setKeyListener(numberFilter);
					
					icon_valueEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
					break;
				case NAME_C_VALUE_ICON_TEL:
					 NumberKeyListener numFilter = new NumberKeyListener() {
						protected char[] getAcceptedChars() {
							char[] chars = new char[] { '1', '2', '3', '4',
									'5', '6', '7', '8', '9', '0' ,'-'};
							return chars;
						}

						@Override
						public int getInputType() {
							return InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_NORMAL;
						}
					};
					icon_valueEditText.setKeyListener(numFilter);
					// setRawInputType changes only the keyboard shown and leaves the
					// digits-and-dash key listener in place.
					icon_valueEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);
					break;
					
				default:
					break;
			}
			
			if (this.waiHintText != null ) {
				
				icon_valueEditText.setHint(this.waiHintText);
			}
			
			iconView1.setClickable(true);
			iconView1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					icon_valueEditText.setText("");
				}
			});
			
			if (icon_valueEditText.isClickable()) {
				iconView1.setVisibility(View.VISIBLE);
			}
			
			iconView1.setVisibility(View.INVISIBLE);
			// The clear icon is shown only while the field has focus.
			icon_valueEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						iconView1.setVisibility(View.INVISIBLE);
					}
					else {
						iconView1.setVisibility(View.VISIBLE);
					}
				}
			});

		
			this.addView(iconTextRow);
			break;

		// Display only: the current value is shown next to an arrow, with no click handler set
		// here. Row clicks come from setOnRowClickListener.
		case DR_REFERSELECT:
			RelativeLayout rl_canzhao_view = (RelativeLayout) mInflater
					.inflate(R.layout.activity_edit_dynamically_items, null);
			RelativeLayout canzhaoTextRow = (RelativeLayout) rl_canzhao_view
					.findViewById(R.id.dynamically_canzhao);
			rl_canzhao_view.removeView(canzhaoTextRow);

			if (ref_referName == null) {
				ref_referName = (TextView) canzhaoTextRow
						.findViewById(R.id.name_textView_canzhao);
			}
			if (ref_referValue == null) {
				ref_referValue = (EllipsizingTextView) canzhaoTextRow
						.findViewById(R.id.textView_canzhao);
			}
			ImageView arrow = (ImageView) canzhaoTextRow.findViewById(R.id.icon_view_canzhao);

			

			ref_referName.setText(this.name);

			ref_referValue.setBackgroundColor(Color.TRANSPARENT);
			arrow.setImageResource(R.drawable.list_simple_arrow);
			/** 退出编辑界面时必须现象哟eitText通知view **/
			ref_referValue.setText(this.value);

			if (true == ineedflag) {
				TextView tv = (TextView) canzhaoTextRow
						.findViewById(R.id.ineedflag_referview);
				tv.setVisibility(View.VISIBLE);
			}
			this.addView(canzhaoTextRow);
			Log.i("++++++++", "+++++++++" + getChildCount());
			break;
		// Same reference row, but the value sits in an EditText, so it can be typed as well as
		// chosen.
		case DR_REFERSELECT_REFEREDIT:
			RelativeLayout rl_canzhao_referedit_view = (RelativeLayout) mInflater
					.inflate(R.layout.activity_edit_dynamically_items, null);
			RelativeLayout canzhao_referedit_TextRow = (RelativeLayout) rl_canzhao_referedit_view
					.findViewById(R.id.dynamically_canzhao_referedit);
			rl_canzhao_referedit_view.removeView(canzhao_referedit_TextRow);

			if (ref_referName == null) {
				ref_referName = (TextView) canzhao_referedit_TextRow
						.findViewById(R.id.name_textView_canzhao_referedit);
			}
			if (ref_referEditValue == null) {
				/** 退出编辑界面时必须现象哟editText通知view **/
				ref_referEditValue = (EditText) canzhao_referedit_TextRow
						.findViewById(R.id.textView_canzhao_referedit);
			}
			ImageView referViewArrow = (ImageView) canzhao_referedit_TextRow
					.findViewById(R.id.icon_view_canzhao_referedit);
			ref_referName.setText(this.name);

			ref_referEditValue.setBackgroundColor(Color.TRANSPARENT);
			referViewArrow.setImageResource(R.drawable.list_simple_arrow);
			ref_referEditValue.setText(this.value);

			if (true == ineedflag) {
				TextView tv = (TextView) canzhao_referedit_TextRow
						.findViewById(R.id.ineedflag_refereditview);
				tv.setVisibility(View.VISIBLE);
			}
			
			ref_referEditValue.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus)
					{
						if(onRowFocusChangeListener!=null)
						{
							// wafGetEditRowVO copies the field text into the VO first, so the
							// listener receives the value just left in the field.
							RowVO vo = wafGetEditRowVO();
							onRowFocusChangeListener.setOnRowFocusChange(vo);
						}
					}
				}
			});
			this.addView(canzhao_referedit_TextRow);
			break;
		
		case SWITCH:
			RelativeLayout rl_switch_view = (RelativeLayout) mInflater
					.inflate(R.layout.activity_edit_dynamically_items, null);
			RelativeLayout switchRow = (RelativeLayout) rl_switch_view
					.findViewById(R.id.dynamically_switch);
			rl_switch_view.removeView(switchRow);

			if (switch_name == null) {
				switch_name = (TextView) switchRow
						.findViewById(R.id.name_textView_switch);
			}
			switch_name.setText(this.name);
			
			if (switch_button == null) {
				/** 退出编辑界面时必须现象哟editText通知view **/
				switch_button = (Button) switchRow
						.findViewById(R.id.icon_button_switch);
			}

			switch_button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Toggle rule: "0", an empty value or a blank value becomes "1", and "1"
					// becomes "0". For example, "  " trims to "" and so turns on. Any other text
					// is left as it is, and then neither background is set.
					if (value.equals("0") || value.trim().equals("")) {
						value = "1";
					} else if (value.equals("1")) {
						value = "0";
					}
					if (value.equals("0")) {
						switch_button
								.setBackgroundResource(R.drawable.commonkit_switches_off_normal);
					} else if (value.equals("1")) {
						switch_button.setBackgroundResource(R.drawable.commonkit_switches_on_normal);
					}
				}
			});
			// 更换图片
			if (value.equals("0") || value.trim().equals("")) {
				switch_button
						.setBackgroundResource(R.drawable.commonkit_switches_off_normal);
			} else if (value.equals("1")) {
				switch_button.setBackgroundResource(R.drawable.commonkit_switches_on_normal);
			}

			if (true == ineedflag) {
				TextView tv = (TextView) switchRow
						.findViewById(R.id.ineedflag_view5);
				tv.setVisibility(View.VISIBLE);
			}
			this.addView(switchRow);
			break;
		// Built in code, and widgets are added only on the first build, in the order name, value,
		// arrow. A rebuild only refreshes their settings.
		case SEX:
			if (sex_referName == null) {
				sex_referName = new TextView(context);
				this.addView(sex_referName);
			}
			sex_referName.setTextSize(TEXT_SIZE_COLON);
			if (this.name != null && !"".equalsIgnoreCase(this.name))
				sex_referName.setText(this.name);
			else
				sex_referName.setText("   ");
			sex_referName.setHeight(ROW_HEIGHT);
			sex_referName.setWidth(DR_NAME_WIDTH);
			sex_referName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			sex_referName.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_NAME);
			sex_referName.setTextColor(color);
			sex_referName.setMaxLines(2);

			if (sex_referValue == null) {
				sex_referValue = new TextView(context);

				this.addView(sex_referValue);
			}
			sex_referValue.setGravity(Gravity.LEFT);
			sex_referValue.setPadding(EDIT_PADDING_LEFT, 0, 0, 0);
			sex_referValue.setWidth(DR_VALE_WIDTH);
			sex_referValue.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_VALUE);

			if (iconView == null) {
				iconView = new ImageView(context);
				this.addView(iconView);
			}
			((ImageView) iconView)
					.setImageResource(R.drawable.list_simple_arrow);
			// MATCH_PARENT width with FIT_END scaling pushes the arrow to the right edge of the
			// remaining space.
			LinearLayout.LayoutParams sexLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			iconView.setLayoutParams(sexLayoutParams);
			((ImageView) iconView).setScaleType(ImageView.ScaleType.FIT_END);

			sex_referValue.setText(this.value);

			break;
		// Shows the stored date or time. Picking happens elsewhere and arrives through wafSetTime.
		case DATE:
		case TIME:
			RelativeLayout rl_date_view = (RelativeLayout) mInflater
					.inflate(R.layout.activity_edit_dynamically_items, null);

			RelativeLayout dateTextRow = (RelativeLayout) rl_date_view
					.findViewById(R.id.dynamically_date);
			rl_date_view.removeView(dateTextRow);

			if (date_Name == null) {
				date_Name = (TextView) dateTextRow
						.findViewById(R.id.name_textView_date);
			}
			if (date_Value == null) {
				date_Value = (EllipsizingTextView) dateTextRow
						.findViewById(R.id.textView_date);
			}

			date_Name.setText(this.name);

			date_Value.setBackgroundColor(Color.TRANSPARENT);
			/** 退出编辑界面时必须现象哟eitText通知view **/
			date_Value.setText(this.value);

			if (true == ineedflag) {
				TextView tv = (TextView) dateTextRow
						.findViewById(R.id.ineedflag_dateview);
				tv.setVisibility(View.VISIBLE);
			}
			this.addView(dateTextRow);
			break;
		case LOCATION:
			CloudAppConfig config = App.context().getSession()
					.getUser().getCloudAppConfig();
			boolean isCanEdit = false;
			// With no cloud config for the session user, the address stays read-only.
			if (config != null) {
				isCanEdit = config.isAddressCanEdit();
			}
			
			RelativeLayout rl_location_view = (RelativeLayout) mInflater
					.inflate(R.layout.item_waeditrow_location, null);
			RelativeLayout locationRow = (RelativeLayout) rl_location_view
					.findViewById(R.id.dynamically_canzhao_referedit);
			rl_location_view.removeView(locationRow);

			if (loc_Name == null) {
				loc_Name = (TextView) locationRow
						.findViewById(R.id.name_textView_canzhao_referedit);
			}
			if (loc_Value == null) {
				/** 退出编辑界面时必须现象哟editText通知view **/
				loc_Value = (EditText) locationRow
						.findViewById(R.id.textView_canzhao_referedit);
			}

			if (loc_Value_editable == null) {
				/** 退出编辑界面时必须现象哟editText通知view **/
				loc_Value_editable = (EditText) locationRow
						.findViewById(R.id.textView_canzhao_referedit_editable);
			}

			// When editing is allowed, only the editable field shows; otherwise the layout's own
			// visibility applies.
			if (isCanEdit) {
				loc_Value.setVisibility(View.GONE);
				loc_Value_editable.setVisibility(View.VISIBLE);
			}
			final ImageView locViewArrow = (ImageView) locationRow
					.findViewById(R.id.icon_view_canzhao_referedit);

			loc_Name.setText(this.name);

			loc_Value_editable.setBackgroundColor(Color.TRANSPARENT);
			loc_Value.setBackgroundColor(Color.TRANSPARENT);
			locViewArrow
					.setImageResource(R.drawable.punchcard_icon_map_normal);
			/** 退出编辑界面时必须现象哟eitText通知view **/
			loc_Value.setText(this.value);
			// Both fields always receive the same text, so switching which one is visible loses
			// nothing.
			loc_Value_editable.setText(this.value);
			
			// Clears item 1's id on every build. wafConfirmValue later overwrites it with
			// locationId, so that field decides the stored id.
			waiEditRowVO.getItem().get(1).setId("");

			locViewArrow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// The dialog is cancelable and is dismissed by the location callback or by the
					// no-network branch.
					final ProgressDialog progressDlg = new ProgressDialog(
							context);
					progressDlg.setMessage(context.getString(R.string.location_ing));
					progressDlg.setIndeterminate(true); // 设置对话框为滚动条模式
					progressDlg.setCancelable(true);
					progressDlg.show();
					
					// The location request is made only when a network connection is reported;
					// otherwise a message asks the user to check connectivity.
					if(NetConnectUntil.isOpenNetwork(context, false)){
						
						BaiduLocationManager.getLocationEntityByGeoCoder(context, 17, new OnGetLocationInfo() {
							
							@Override
							public void getLocationInfo(LocationEntity location) {
								
								progressDlg.dismiss();
								
								// When both coordinates are 0 the fields are left unchanged and
								// the entity's address string is shown as a toast.
								if (0 == location.getLatitude() && 0 == location.getLongitude()) {
									Toast.makeText(context, location.getAddStr(), Toast.LENGTH_LONG).show();
								}else{
									loc_Value.setText(location.getAddStr());
									loc_Value_editable.setText(location.getAddStr()); 
									// For example, longitude 120.5 and latitude 30.25 give the id
									// "120.5,30.25". The same string goes into locationId, so
									// wafConfirmValue stores it again.
									waiEditRowVO.getItem().get(1).setId(location.getLongitude()+","+location.getLatitude());
									locationId = location.getLongitude()+","+location.getLatitude();
									// The location client is stopped only after a successful fix.
									BaiduLocationManager.stopLocationClient();
								}
								
							}
						});	
						
					}else{
						progressDlg.dismiss();
						Toast.makeText(context, "请检查您的设备是否能连接外网", Toast.LENGTH_LONG).show();
					}
				}
			});

			if (true == ineedflag) {
				TextView tv = (TextView) locationRow
						.findViewById(R.id.ineedflag_refereditview);
				tv.setVisibility(View.VISIBLE);
			}
			
			this.addView(locationRow);
			break;
			
		// Inflated fresh on every build, with tvAttachmentValue reassigned to the new copy;
		// wafUpdateView keeps that copy for ATTACH.
		case ATTACH:
			View rl_attach_View = this.mInflater.inflate(R.layout.layout_dynamic_attach, null);
			TextView tv_attach_name = (TextView) rl_attach_View.findViewById(R.id.nameTextView_attach);
			tv_attach_name.setText(this.name);
			
			tvAttachmentValue = (TextView) rl_attach_View.findViewById(R.id.valueTextView_dr_attchment);
			ImageView iv_attach_icon = (ImageView) rl_attach_View.findViewById(R.id.icon_view_dr_attchment);
			// Only the text before the first "{##}" decides the icon. "a.jpg{##}b" shows the
			// existing-attachment icon, while "{##}b", "" or null shows the plain one.
			if(TextUtils.isEmpty(value)||TextUtils.isEmpty(value.split("\\{##\\}", -1)[0])){
				iv_attach_icon.setImageResource(R.drawable.customl_icon_attachment);
			}
			else{
				iv_attach_icon.setImageResource(R.drawable.customl_icon_attachment_exist);
			}
			
			tvAttachmentValue.setText(value);
			// Kept invisible because it only stores the value for wafConfirmValue.
			tvAttachmentValue.setVisibility(View.INVISIBLE);
			this.addView(rl_attach_View, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			break;
			
		// Display only: name, a colon slot of fixed width, then the value; none of it is written
		// back.
		case WIDTH_NAME_C_VALUE:

			// 名称
			EllipsizingTextView wnameText = new EllipsizingTextView(context);

			// 值
			TextView wvalueText = new TextView(context);

			// 冒号
			TextView wcText = new TextView(context);

			wcText.setTextSize(TEXT_SIZE_COLON);
			// The colon slot gets empty text when there is a name and three spaces when there is
			// not, and keeps its fixed width either way.
			if (this.name != null && !"".equalsIgnoreCase(this.name))
				wcText.setText("");
			else
				wcText.setText("   ");
			wcText.setWidth(wncv_C_WIDTH);
			wcText.setTextColor(color);
			wcText.setHeight(ROW_HEIGHT);

			wnameText.setMaxLines(2);
			
			wnameText.setWidth(wncv_NAME_WIDTH);
			wnameText.setPadding(wncv_NAME_PADDING_LEFT, 0, 0, 0);
			wnameText.setGravity(Gravity.RIGHT);
			wnameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_NAME);
			wnameText.setText(this.name);
			wnameText.setTextColor(color);

			wvalueText.setGravity(Gravity.LEFT);
			wvalueText.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_VALUE);
			wvalueText.setText(this.value);

			this.addView(wnameText);
			this.addView(wcText);
			this.addView(wvalueText);

			break;
		// Same three views as WIDTH_NAME_C_VALUE, but the colon size is applied in pixels and the
		// widths come from the oncv_ set.
		case OP_NAME_C_VALUE:

			// 名称
			EllipsizingTextView onameText = new EllipsizingTextView(context);

			// 值
			TextView ovalueText = new TextView(context);

			// 冒号
			TextView ocText = new TextView(context);

			ocText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_COLON);
			if (this.name != null && !"".equalsIgnoreCase(this.name))
				ocText.setText("");
			else
				ocText.setText("   ");
			ocText.setWidth(oncv_C_WIDTH);
			ocText.setTextColor(color);
			ocText.setHeight(ROW_HEIGHT);

			onameText.setMaxLines(2);
			onameText.setWidth(oncv_NAME_WIDTH);
			onameText.setPadding(oncv_NAME_PADDING_LEFT, 0, 0, 0);
			onameText.setGravity(Gravity.RIGHT);
			onameText.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_NAME);
			onameText.setText(this.name);
			onameText.setTextColor(color);

			ovalueText.setGravity(Gravity.LEFT);
			ovalueText.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_VALUE);
			ovalueText.setText(this.value);

			this.addView(onameText);
			this.addView(ocText);
			this.addView(ovalueText);

			break;
		case OP_NAME_C_VALUE_ICON:

			// 名称
			EllipsizingTextView oniconnameText = new EllipsizingTextView(context);

			// 值
			TextView onicontvalueText = new TextView(context);

			// 冒号
			TextView onicontcText = new TextView(context);

			onicontcText
					.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_COLON);
			if (this.name != null && !"".equalsIgnoreCase(this.name))
				onicontcText.setText("");
			else
				onicontcText.setText("   ");
			onicontcText.setWidth(oncvi_C_WIDTH);
			onicontcText.setTextColor(color);
			onicontcText.setHeight(ROW_HEIGHT);

			oniconnameText.setMaxLines(2);
			oniconnameText.setWidth(oncvi_NAME_WIDTH);
			oniconnameText.setPadding(oncvi_NAME_PADDING_LEFT, 0, 0, 0);
			oniconnameText.setGravity(Gravity.RIGHT);
			oniconnameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					TEXT_SIZE_NAME);
			oniconnameText.setText(this.name);
			oniconnameText.setTextColor(color);

			onicontvalueText.setGravity(Gravity.LEFT);
			onicontvalueText.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_VALUE);
			onicontvalueText.setWidth(oncvi_VALUE_WIDTH);
			onicontvalueText.setText(this.value);

			// A new arrow image replaces the iconView field, so anything stored there by
			// setIconResID is dropped for this row.
			iconView = new ImageView(context);
			((ImageView) iconView)
					.setImageResource(R.drawable.list_simple_arrow);
			this.addView(oniconnameText);
			this.addView(onicontcText);
			this.addView(onicontvalueText);
			this.addView(iconView);

			break;
		// Order: name, ":" colon, value in valueColor, main-contact mark, then mobile icon. The
		// mark image is set only when bIsCheckMark is true; otherwise an empty ImageView keeps the
		// slot.
		case NAME_C_VALUE_ICON_MOBILE_MAINCONTACT:// 920：主联系人电话
			// 名称
			EllipsizingTextView mobilemainNameText = new EllipsizingTextView(
					context);
			// 值
			TextView mobilemainValueText = new TextView(context);
			iconView = new ImageView(context);

			// 冒号
			TextView ncvimobileMaincText = new TextView(context);
			ncvimobileMaincText.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_COLON);
			ncvimobileMaincText.setTextColor(color);
			ncvimobileMaincText.setWidth(ncvi_C_WIDTH);
			ncvimobileMaincText.setGravity(Gravity.CENTER);
			ncvimobileMaincText.setText(":");
			ncvimobileMaincText.setHeight(ROW_HEIGHT);

			mobilemainNameText.setMaxLines(2);
			mobilemainNameText.setWidth(ncvi_NAME_WIDTH);
			mobilemainNameText.setPadding(ncvi_NAME_PADDING_LEFT, 0, 0, 0);
			mobilemainNameText.setGravity(Gravity.RIGHT);
			mobilemainNameText.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_NAME);
			mobilemainNameText.setText(this.name);
			mobilemainNameText.setTextColor(color);

			mobilemainValueText.setWidth(ncvi_VALUE_WIDTH);
			mobilemainValueText.setGravity(Gravity.LEFT);
			mobilemainValueText.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_VALUE);
			mobilemainValueText.setText(this.value);
			mobilemainValueText.setTextColor(this.valueColor);
			/** 920：主联系人 **/
			ImageView maincontact = new ImageView(context);
			LinearLayout.LayoutParams miconLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			miconLayoutParams.setMargins(inc_ARRAY_MARGIN_LEFT, 0, 0, 0);
			iconView.setLayoutParams(miconLayoutParams);
			// A new LayoutParams object is needed because the previous one now belongs to
			// iconView, and editing it would move that icon as well.
			miconLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			miconLayoutParams.gravity = Gravity.TOP;
			miconLayoutParams.width = mc_ICON_WIDTH;
			maincontact.setLayoutParams(miconLayoutParams);
			if (this.bIsCheckMark) {
				maincontact.setImageResource(R.drawable.maincontact);
			}

			((ImageView) iconView)
					.setImageResource(R.drawable.wadetail_row_mobile);
			// The mobile icon is clickable only for a non-empty value; a null value fails here.
			if (this.value.length() != 0) {
				iconView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						System.out.println(" mobile icon");
						OnIconClickedActions.onMobileIconClicked(context,
								value);
					}
				});
			}

			this.addView(mobilemainNameText);
			this.addView(ncvimobileMaincText);
			this.addView(mobilemainValueText);
			this.addView(maincontact);
			this.addView(iconView);

			break;
		// Index, name, a 60 px spacer and an arrow, with the index text taken from the index
		// field.
		case INDEX_NAME_CLICKABLE:
			// 序号
			EllipsizingTextView indexText = new EllipsizingTextView(context);
			// 名称
			TextView nameTextC = new TextView(context);
			// 撑开行高
			TextView heightTextC = new TextView(context);
			heightTextC.setHeight(ROW_HEIGHT);
			iconView = new ImageView(context);
			LinearLayout.LayoutParams uilayoutParamsC = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			uilayoutParamsC.setMargins(inc_INDEX_MARGIN_LEFT, 0, 0, 0);

			uilayoutParamsC.width = inc_INDEX_WIDTH;
			indexText.setLayoutParams(uilayoutParamsC);
			indexText.setGravity(Gravity.RIGHT);

			indexText.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_VALUE);
			indexText.setText(this.index);
			indexText.setMaxHeight(2);

			uilayoutParamsC = new LinearLayout.LayoutParams(
					inc_NAME_WIDTH,
					LayoutParams.WRAP_CONTENT);
			uilayoutParamsC.setMargins(inc_NAME_MARGIN_LEFT, 0, 0, 0);
			nameTextC.setLayoutParams(uilayoutParamsC);
			nameTextC.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_VALUE);
			nameTextC.setText(this.name);

			uilayoutParamsC = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			uilayoutParamsC.setMargins(inc_ARRAY_MARGIN_LEFT, 0, 0, 0);
			iconView.setLayoutParams(uilayoutParamsC);
			((ImageView) iconView)
					.setImageResource(R.drawable.list_simple_arrow);

			this.addView(indexText);
			this.addView(nameTextC);
			this.addView(heightTextC);
			this.addView(iconView);

			break;

		// Display of the name with an optional check mark image, centred by its LayoutParams.
		case NAME_C_ICON:
			// 名称
			TextView valueText_c = new TextView(context);
			// 勾选图标
			ImageView checkIcon_c = new ImageView(context);

			valueText_c.setHeight(ROW_HEIGHT);
			valueText_c.setGravity(Gravity.CENTER_VERTICAL);
			valueText_c.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_VALUE);
			valueText_c.setWidth(DR_VALE_WIDTH);
			valueText_c.setPadding(nci_NAME_PADDING_LEFT, 0, 0, 0);
			valueText_c.setText(this.name);

			LinearLayout.LayoutParams uilayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			uilayoutParams.gravity = Gravity.CENTER;

			checkIcon_c.setLayoutParams(uilayoutParams);

			if (this.bIsCheckMark) {
				checkIcon_c.setImageResource(R.drawable.listcheckmark);
			}

			this.addView(valueText_c);
			this.addView(checkIcon_c);

			break;

		// Name, a 60 px spacer, then an arrow. The name is a single line in nameColor with a fixed
		// width of ni_NAME_WIDTH.
		case NAME_ICON:
			// 撑开行高
			TextView nameText_name = new TextView(context);

			// 名称
			TextView valueText_name = new TextView(context);
			iconView = new ImageView(context);

			nameText_name.setHeight(ROW_HEIGHT);
			valueText_name.setGravity(Gravity.CENTER_VERTICAL);
			valueText_name.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_TEXT);

			valueText_name.setPadding(ni_NAME_PADDING_LEFT, 0, 0, 0);
			valueText_name.setText(this.name);
			valueText_name.setTextColor(this.nameColor);
			valueText_name.setSingleLine();
			valueText_name.setWidth(ni_NAME_WIDTH);

			LinearLayout.LayoutParams uilayoutParams_VI = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			uilayoutParams_VI.setMargins(ROW_PADDING_LEFT_480, 0, 0, 0);

			iconView.setLayoutParams(uilayoutParams_VI);

			((ImageView) iconView)
					.setImageResource(R.drawable.list_simple_arrow);

			this.addView(valueText_name);
			this.addView(nameText_name);
			this.addView(iconView);

			break;

		// A fixed 420 by 100 px inner LinearLayout holds a RelativeLayout, so the value can be
		// placed against the name's box.
		case NAME_VALUE_ICON:

			LinearLayout.LayoutParams uilayoutParamsLinear = new LinearLayout.LayoutParams(
					nvi_NAME_VALUE_WIDTH,
					nvi_ROW_HEIGHT);

			LinearLayout linear = new LinearLayout(context);
			linear.setLayoutParams(uilayoutParamsLinear);
			linear.setPadding(nvi_PADDING_LEFT, ROW_PADDING_TOP,
					ROW_PADDING_RIGHT, ROW_PADDING_BOTTOM);
			linear.setOrientation(HORIZONTAL);

			// 名称
			TextView nameText_V = new TextView(context);

			// 值
			TextView valueText_V = new TextView(context);

			uilayoutParams_VI = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);

			RelativeLayout rl = new RelativeLayout(context);

			linear.addView(rl, uilayoutParams_VI);

			// setId(1) lets the value's ALIGN_RIGHT and ALIGN_BOTTOM rules refer to the name. The
			// id only has to be unique among this RelativeLayout's children.
			nameText_V.setId(1);
			nameText_V.setLines(2);
			nameText_V.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_NAME);
			nameText_V.setText(this.name);

			valueText_V.setSingleLine();
			valueText_V.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_NAME);
			valueText_V.setText(this.value);

			RelativeLayout.LayoutParams relativeParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// 值对齐名称的右下角
			RelativeLayout.LayoutParams relativeParamValue = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParamValue.addRule(RelativeLayout.ALIGN_RIGHT,
					nameText_V.getId());
			relativeParamValue.addRule(RelativeLayout.ALIGN_BOTTOM,
					nameText_V.getId());

			rl.addView(nameText_V, relativeParam);
			rl.addView(valueText_V, relativeParamValue);

			iconView = new ImageView(context);

			uilayoutParamsC = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			uilayoutParamsC.setMargins(ROW_PADDING_LEFT_480, 0, 0, 0);
			iconView.setLayoutParams(uilayoutParamsC);

			((ImageView) iconView)
					.setImageResource(R.drawable.list_simple_arrow);

			this.addView(linear);
			this.addView(iconView);

			break;
		// Name, a 55 px spacer, value, file-type icon, then arrow; the file icon is chosen from
		// iconDes.
		case NAME_VALUE_ICON_ICON:
			// 名称
			TextView name_Text = new TextView(context);
			// 值
			EllipsizingTextView value_Text = new EllipsizingTextView(context);
			// 箭头
			ImageView arrow_view = new ImageView(context);
			// 取文本信息
			TextView tex = new TextView(context);
			tex.setWidth(ctextview_WIDTH);
			tex.setHeight(ROW_HEIGHT);

			value_Text.setMaxLines(2);

			name_Text.setGravity(Gravity.CENTER_VERTICAL);
			name_Text.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_TEXT);
			name_Text.setPadding(nvii_PADDING_LEFT, 0, 0, 0);
			name_Text.setText(this.name);
			name_Text.setWidth(nvii_NAME_WIDTH);

			value_Text.setGravity(Gravity.CENTER);
			value_Text.setTextSize(
					TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE_TEXT);
			value_Text.setText(this.value);
			value_Text.setWidth(nvii_VALUE_WIDTH);

			LinearLayout.LayoutParams iconPara = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			ImageView icon_view_FrontOne = new ImageView(context);
			icon_view_FrontOne.setLayoutParams(iconPara);
			// 未匹配到文件类型时使用未知图标
			icon_view_FrontOne.setImageResource(R.drawable.common_unknown_icon);
			String fileName = "png";
			for (int i = 0; i < 14; i++) {
				switch (i) {
				case 0:
					fileName = "jpg";
					break;
				case 1:
					fileName = "bmp";
					break;
				case 2:
					fileName = "png";
					break;
				case 3:
					fileName = "pdf";
					break;
				case 4:
					fileName = "txt";
					break;
				case 5:
					fileName = "html";
					break;
				case 6:
					fileName = "ppt";
					break;
				case 7:
					fileName = "doc";
					break;
				case 8:
					fileName = "xls";
					break;
				case 9:
					fileName = "docx";
					break;
				case 10:
					fileName = "pptx";
					break;
				case 11:
					fileName = "xlsx";
					break;
				case 12:
					fileName = "default";
					break;
				case 13:
					fileName = "htm";
					break;
				default:
					fileName = "other";
					break;
				}

				// Matching is exact and case sensitive. "pdf" stops at i = 3 with the pdf icon and
				// "htm" at i = 13 with the html icon. "PDF" or "zip" runs all 14 passes and keeps
				// the unknown icon set above.
				if (this.iconDes.equals(fileName)) {
					int srcid = 0;
					switch (i) {
					case 0:
						srcid = R.drawable.common_jpg_icon;
						icon_view_FrontOne.setImageResource(srcid);
						break;
					case 1:
						srcid = R.drawable.common_bmp_icon;
						icon_view_FrontOne.setImageResource(srcid);
						break;
					case 2:
						srcid = R.drawable.common_png_icon;
						icon_view_FrontOne.setImageResource(srcid);
						break;
					case 3:
						srcid = R.drawable.common_pdf_icon;
						icon_view_FrontOne.setImageResource(srcid);
						break;
					case 4:
						srcid = R.drawable.common_txt_icon;
						icon_view_FrontOne.setImageResource(srcid);
						break;
					case 5:
						srcid = R.drawable.common_html_icon;
						icon_view_FrontOne.setImageResource(srcid);
						break;
					case 6:
						srcid = R.drawable.common_ppt_icon;
						icon_view_FrontOne.setImageResource(srcid);
						break;
					case 7:
						srcid = R.drawable.common_doc_icon;
						icon_view_FrontOne.setImageResource(srcid);
						break;
					case 8:
						srcid = R.drawable.common_xls_icon;
						icon_view_FrontOne.setImageResource(srcid);
						break;
					case 9:
						srcid = R.drawable.common_docx_icon;
						icon_view_FrontOne.setImageResource(srcid);
						break;
					case 10:
						srcid = R.drawable.common_pptx_icon;
						icon_view_FrontOne.setImageResource(srcid);
						break;
					case 11:
						srcid = R.drawable.common_xlsx_icon;
						icon_view_FrontOne.setImageResource(srcid);
						break;
					case 12:
						srcid = R.drawable.common_unknown_icon;
						icon_view_FrontOne.setImageResource(srcid);
						break;
					case 13:
						srcid = R.drawable.common_html_icon;
						icon_view_FrontOne.setImageResource(srcid);
						break;
					default:
						srcid = R.drawable.common_unknown_icon;
						icon_view_FrontOne.setImageResource(srcid);
						break;
					}
					break;
				} else {
					continue;
				}
			}

			// iconPara is the same object already given to the file icon, so this 20 px left
			// margin applies to both that icon and the arrow.
			iconPara.setMargins(TEXT_SIZE_COLON, 0, 0, 0);
			arrow_view.setLayoutParams(iconPara);

			arrow_view.setImageResource(R.drawable.list_simple_arrow);
			this.addView(name_Text);
			this.addView(tex);
			this.addView(value_Text);
			this.addView(icon_view_FrontOne);
			this.addView(arrow_view);

			break;
		// Inflated fresh each build, with longtxt_valueEditText reassigned to the new copy;
		// wafUpdateView keeps that copy for MULTITEXT.
		case MULTITEXT:
			View newDynamityMultiTextRow = this.mInflater.inflate(R.layout.layout_dynamic_longlongtext_edit, null);
			TextView newDynamityMultiTextName = (TextView) newDynamityMultiTextRow.findViewById(R.id.tv_longlongtext_edit_name);

			// The layout must declare a WACustomEditText for this id, or the cast fails.
			longtxt_valueEditText = (WACustomEditText) newDynamityMultiTextRow.findViewById(R.id.ed_longlongtext_edit_value);
			final ImageView voiceInputIcon = (ImageView) 
			newDynamityMultiTextRow.findViewById(R.id.icon_view_edit_voiceinput);
			//添加文本变更监听器
			longtxt_valueEditText.addTextChangedListener(this.getTextWatcher());
			newDynamityMultiTextName.setText(this.name);
			longtxt_valueEditText.setText(this.value);
			
			if (this.waiHintText != null ) {
				longtxt_valueEditText.setHint(this.waiHintText);
			}
			else{
				longtxt_valueEditText.setHint("");
			}
			
			voiceInputIcon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VoiceInputDialog voiceDialog = new VoiceInputDialog(context);
					voiceDialog.show(new RecognizerDialogListener() {
						
						@Override
						public void onResult(RecognizerResult results, boolean isLast) {
							String text = VoiceInputDialog.parseIatResult(results.getResultString());
							// Each result, the final one too, is appended here instead of
							// replacing the text as the single-line rows do.
							longtxt_valueEditText.append(text);
							selectTextEnd(longtxt_valueEditText);
						}
						
						@Override
						public void onError(SpeechError arg0) {
						}
					});
				}
			});
			
			if (true == ineedflag) {
				TextView tv = (TextView) newDynamityMultiTextRow.findViewById(R.id.ineedflag_view4);
				tv.setVisibility(View.VISIBLE);
			}
			this.addView(newDynamityMultiTextRow, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			break;
			
		case LONGTEXT:
			RelativeLayout rl_Longtxt_view = (RelativeLayout) mInflater
					.inflate(R.layout.activity_edit_dynamically_items, null);

			RelativeLayout longTextRow = (RelativeLayout) rl_Longtxt_view
					.findViewById(R.id.dynamically_edit_longtext);
			rl_Longtxt_view.removeView(longTextRow);
			if (longtxt_nameTextView == null) {
				longtxt_nameTextView = (TextView) longTextRow
						.findViewById(R.id.name_textView_edit_longtext);
			}
			
			// Only filled when null, so a LONGTEXT rebuild keeps editing the first field.
			if (longtxt_valueEditText == null) {
				longtxt_valueEditText = (EditText) longTextRow
						.findViewById(R.id.textView_edit_longtext);
			}
			longtxt_valueEditText.setClickable(true);
			//添加文本变更监听器
			longtxt_valueEditText.addTextChangedListener(this.getTextWatcher());

			final ImageView iconViewLong = (ImageView)longTextRow.findViewById(R.id.icon_view_edit_longtext);
			iconViewLong.setImageResource(R.drawable.deleteicon);
			iconViewLong.setVisibility(View.INVISIBLE);
			
			final ImageView voiceInputIcon1 = (ImageView)longTextRow.findViewById(R.id.icon_view_edit_voiceinput);
			voiceInputIcon1.setVisibility(View.INVISIBLE);
			
			/**工商校验**/
			final ImageView icon_gongshang = (ImageView) longTextRow.findViewById(R.id.icon_gongshang);
			if (showGongshang) {
				icon_gongshang.setVisibility(View.VISIBLE);
				icon_gongshang.setImageResource(R.drawable.company);
			}
			else{
				icon_gongshang.setVisibility(View.GONE);
			}
			
			
			icon_gongshang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							CompanyListActivity.class);
					intent.putExtra("newName", longtxt_valueEditText.getText().toString());
					context.startActivityForResult((intent), 0);

				}
			});
			
			longtxt_nameTextView.setText(this.name);
			longtxt_valueEditText.setBackgroundColor(Color.TRANSPARENT);
			/** 退出编辑界面时必须现象哟eitText通知view **/
			longtxt_valueEditText.setText(this.value);
			
			if (this.waiHintText != null ) {
				longtxt_valueEditText.setHint(this.waiHintText);
			}
			else{
				longtxt_valueEditText.setHint("");
			}
			
			iconViewLong.setClickable(true);
			iconViewLong.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					longtxt_valueEditText.setText("");
				}
			});
			
			voiceInputIcon1.setClickable(true);
			voiceInputIcon1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					VoiceInputDialog voiceDialog = new VoiceInputDialog(context);
					voiceDialog.show(new RecognizerDialogListener() {
						
						@Override
						public void onResult(RecognizerResult results,boolean isLast) {
							String text = VoiceInputDialog.parseIatResult(results.getResultString());
							longtxt_valueEditText.append(text);
							selectTextEnd(longtxt_valueEditText);
						}
						
						@Override
						public void onError(SpeechError arg0) {
						}
					});
				}
			});
			
			longtxt_valueEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						iconViewLong.setVisibility(View.INVISIBLE);
						voiceInputIcon1.setVisibility(View.INVISIBLE);
					}else {
						iconViewLong.setVisibility(View.VISIBLE);
						voiceInputIcon1.setVisibility(View.VISIBLE);

					}
				}
			});

			if (true == ineedflag) {
				TextView tv = (TextView) longTextRow.findViewById(R.id.ineedflag_view4);
				tv.setVisibility(View.VISIBLE);
			}
			this.addView(longTextRow);
			break;
		case TEXT:
			RelativeLayout rl_text_view = (RelativeLayout) mInflater
					.inflate(R.layout.activity_edit_dynamically_items, null);

			LinearLayout textRow = (LinearLayout) rl_text_view
					.findViewById(R.id.dynamically_text);
			rl_text_view.removeView(textRow);
			TextView textRowName = (TextView) textRow
					.findViewById(R.id.nameTextView);
			// Shows the value, not the name, in the layout's name view.
			textRowName.setText(this.value);
			if (true == ineedflag) {
				TextView tv = (TextView) textRow
						.findViewById(R.id.ineedflag_view1);
				tv.setVisibility(View.VISIBLE);
			}
			this.addView(textRow);
			break;

		case CUSTOMIZE:

			TextView tempText_C_VALUE = new TextView(context);
			tempText_C_VALUE.setHeight(ROW_HEIGHT);

			if (this.customView instanceof LinearLayout) {
				LinearLayout ll = (LinearLayout) this.customView;
				// Only a custom LinearLayout with exactly three children is resized, and the loop
				// stops at the first child that is not a TextView. For example, with children
				// TextView, ImageView, TextView, only the first one changes size.
				if (ll.getChildCount() == 3) {
					for (int i = 0; ll.getChildAt(i) instanceof TextView && i < 3; i++) {
						TextView itv = (TextView) ll.getChildAt(i);
						itv.setTextSize(
								TypedValue.COMPLEX_UNIT_PX,
								TEXT_SIZE_VALUE);
					}
				}
			}

			// The custom view is followed by a 60 px spacer so the row keeps at least that height.
			this.addView(this.customView);
			this.addView(tempText_C_VALUE);

			break;
		default:
			break;
		}

	}

	
	
	
	/**
	 * Only checks that setIconResID stored something other than -1, failing with junit's
	 * AssertionFailedError otherwise.
	 */
	public void setOnIconClickListener(OnClickListener l) {
		Assert.assertTrue(this.iconResID != -1);
	}

	/**
	 * Registers the listener for the whole row.
	 */
	public void setOnRowClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

	/**
	 * get/set方法
	 */

	public View getCustomView() {
		return customView;
	}

	public void setCustomView(View customView) {
		this.customView = customView;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getIconResID() {
		return iconResID;
	}

	public void setIconResID(int iconResID) {
		this.iconResID = iconResID;
		// Only a positive id replaces iconView with a plain View backed by that resource; 0 or
		// negative ids just store the number.
		if (iconResID > 0) {
			this.iconView = new View(context);
			this.iconView.setBackgroundResource(iconResID);
		}
	}

	public String getIconDes() {
		return iconDes;
	}

	public void setIconDes(String iconDes) {
		this.iconDes = iconDes;
	}

	public void setValueColor(int valueColor) {
		this.valueColor = valueColor;
	}

	public void setCheckMark(String cm) {
		// "Y" sets the mark, "N" clears it, and any other text, null included, leaves it as it
		// was.
		if ("Y".equals(cm)) {
			this.bIsCheckMark = true;
		} else if ("N".equals(cm)) {
			this.bIsCheckMark = false;
		}
	}

	public RowType getType() {
		return type;
	}

	public void setType(RowType type) {
		this.type = type;
	}

	@Override
	public void onClick(View v) {
		// The type comes from the clicked WADetailRowView, but the value passed on is this row's
		// own value.
		if (v instanceof WADetailRowView) {
			switch (((WADetailRowView) v).getType()) {
				case NAME_C_VALUE_ICON_MOBILE:
					System.out.println(" mobile row");
					OnIconClickedActions.onMobileIconClicked(context, value);
					break;
				case NAME_C_VALUE_ICON_TEL:
					System.out.println(" tel row");
					OnIconClickedActions.onTelIconClicked(context, value);
					break;
				case NAME_C_VALUE_ICON_MAIL:
					System.out.println(" mail row");
					OnIconClickedActions.onMailIconClicked(context, value);
					break;
	
				default:
					break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * Called by the shared text watcher with item 1's name and the current text after each edit.
	 */
	public WARowItemManager.WAEditRowItemTextChangeListener mEditRowItemFocusChangeListener;
	
	
	public void selectTextEnd(EditText editText) {
		if(editText == null) return;
		CharSequence ctext = editText.getText();
		// Places the cursor after the last character; does nothing when the field is null or its
		// text is not Spannable.
		if (ctext instanceof Spannable) {
			Spannable spanText = (Spannable)ctext;
			Selection.setSelection(spanText, ctext.length());
		}
	}
	
}
