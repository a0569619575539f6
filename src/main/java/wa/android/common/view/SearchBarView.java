/*
 * Search bar combining an edit text, a cancel button, a voice button and a clear icon, with recent
 * queries kept in a SharedPreferences file named by the caller. init must run before use, because
 * it sets the callback and history list that the click, key and clearSearchState paths all
 * dereference. Tapping the field switches to the focused look and reports up to five saved queries
 * plus the searchAllResult entry. Pressing Enter saves the query and ends editing through
 * clearSearchState, which restores the normal look and reports the resulting condition. Text
 * changes pass through SearchBarText, which strips some characters and notifies the
 * InputChangeListener.
 */
package wa.android.common.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialogListener;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.R;
import wa.android.common.utils.WASystemUtils;
import wa.android.voiceinput.VoiceInputDialog;

public class SearchBarView extends LinearLayout{
    private Context context;
    private LayoutInflater mInflater;
    private EditText searchtext;
    private Button cancelbtn;
    private TextView voiceicon;
    private ImageView clearicon;
    private OnMyCancelClick onCancelClick; 
    private ArrayList<String> historyData; 
    /**
     * Sentinel entry appended after the saved history; when chosen or typed it becomes an empty
     * condition, and it is not saved as the first history entry when no history exists.
     */
    private String searchAllResult = "\u5168\u90e8"; // 定位到“全部”列表
    /**
     * Last submitted search condition, starting as null; cancelling rewrites the field with this
     * value.
     */
    private String conditionStr;
    /**
     * Set after an Enter submission so that the next tap on the field or the clear icon skips
     * reopening the history once.
     */
    private boolean isKeyUp = false;
    public String mInputText="";
    
    public SearchBarView(Context context, AttributeSet attrs) {
	super(context, attrs);
	this.context = context;
	mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	RelativeLayout searchbarmain = (RelativeLayout)mInflater.inflate(R.layout.searchbar_main, null);
	RelativeLayout v = (RelativeLayout)searchbarmain.findViewById(R.id.bar_view);
	// The bar is detached from its inflated parent so it can be added to this layout, since a view
	// may have only one parent.
	searchbarmain.removeAllViews();
	searchtext = (EditText)v.findViewById(R.id.searchtext);
	searchtext.setPadding(WASystemUtils.dip2px(context, 8), 0, WASystemUtils.dip2px(context, 45), 0);
	cancelbtn = (Button)v.findViewById(R.id.cancelbtn);
	voiceicon = (TextView)v.findViewById(R.id.voiceicon);
	clearicon = (ImageView)v.findViewById(R.id.clearicon);
	ClearIconVisibility();
	addView(v);
    }
    
    /**
     * @param sp_key_str: 各个搜索保存历史记录所用的SharedPreferences名称
     * @param hintTxt: 控件搜索时的预设字符
     * @param cancel: 编辑状态变化时的回调
     * */
    public void init(final String sp_key_str ,String hintTxt, OnMyCancelClick cancel){
	this.onCancelClick = cancel;
	historyData = new ArrayList<String>();
	searchtext.setHint(hintTxt);
	searchtext.requestFocus();
	// The cursor stays hidden until a tap on the field switches on the focused look.
	searchtext.setCursorVisible(false);
	searchtext.addTextChangedListener(getTextWatcher());
	
        searchtext.setOnClickListener(new View.OnClickListener() {
	
    		@Override
    		public void onClick(View v) {
    			Drawable left_icon = null;
    			if(!isKeyUp){
    	    		left_icon = getResources().getDrawable(R.drawable.search_icon_focus);
    	    		left_icon.setBounds(0,0,left_icon.getMinimumWidth(),left_icon.getMinimumHeight());
    	    		searchtext.setCompoundDrawables(left_icon, null, null, null);
    	    		searchtext.setBackgroundResource(R.drawable.search_area_focus);
    	    		searchtext.setCursorVisible(true);
    	    		cancelbtn.setVisibility(View.VISIBLE);
    				historyData.clear();
    				SharedPreferences sp = context.getSharedPreferences(sp_key_str, Context.MODE_PRIVATE); 
    				// History lives under keys "1" to "5", newest first; missing keys are skipped,
    				// and the sentinel is always added last.
    				for(int i=1; i<6; i++){
    					String historyRecord = sp.getString(Integer.valueOf(i).toString(), null);
    					if(historyRecord!=null){
    						historyData.add(historyRecord);
    					}
    				}
    				historyData.add(searchAllResult);
    				ClearIconVisibility();
    				// Type 3 carries the history list, while calls from clearSearchState pass null
    				// instead.
    				onCancelClick.onCancelEditState(3, historyData, "");//显示查询历史
    			}
    			isKeyUp = false;
    		}
        });
	
        searchtext.setOnKeyListener(new View.OnKeyListener() { 
        		
        		@Override 
        		public boolean onKey(View v, int keyCode, KeyEvent event) {
        			// Only a key-down Enter submits, and an empty field returns early without
        			// saving or leaving edit mode; returning false lets the key event continue to
        			// default handling.
        			if ((event.getAction() == KeyEvent.ACTION_DOWN) 
        					&& (keyCode == KeyEvent.KEYCODE_ENTER)) { 
        				String strSearchContent = searchtext.getText().toString();
        				if(strSearchContent.equals(""))
        					return false;
        				addSearchHistory(sp_key_str);
        				
        				isKeyUp = true;
        				clearSearchState(-1, 2);
        			}
        			ClearIconVisibility();
        			return false; 
        		}	
        }); 
        
        cancelbtn.setOnClickListener(new View.OnClickListener() {
		
    		@Override
    		public void onClick(View v) {
    			ClearIconVisibility();
    			// Type 0 leaves conditionStr as it was, so the field reverts to the last submitted
    			// query instead of keeping the typed text.
    			clearSearchState(-1, 0);
    		}
        });
        
        voiceicon.setOnClickListener(new View.OnClickListener() {
		
    		@Override
    		public void onClick(View v) {
    			VoiceInputDialog mVioceDialog = new VoiceInputDialog(context);
    			mVioceDialog.show(new RecognizerDialogListener(){
    			    public void onResult(RecognizerResult results, boolean isLast){
    				// Only recognizer results with isLast false are applied, each replacing the
    				// whole field and moving the cursor to the end; the final result and errors
    				// are ignored.
    				if(!isLast){
    				    String text = VoiceInputDialog.parseIatResult(results.getResultString());
    				    searchtext.setText(text);
    				    searchtext.setSelection(searchtext.length());
    				}
    				
    			    }
    			    public void onError(SpeechError error){
    				
    			    }
    			});
    		}
        });
        
        clearicon.setOnClickListener(new View.OnClickListener() {
		    
    		@Override
    		public void onClick(View v) {
    			// Clearing runs the text watcher, which hides the clear icon; the rest repeats the
    			// field-tap path to reopen the history.
    			searchtext.setText("");
    			Drawable left_icon = null;
    			if(!isKeyUp){
    	    			left_icon = getResources().getDrawable(R.drawable.search_icon_focus);
    	    			left_icon.setBounds(0,0,left_icon.getMinimumWidth(),left_icon.getMinimumHeight());
    	    			searchtext.setCompoundDrawables(left_icon, null, null, null);
    	    			searchtext.setBackgroundResource(R.drawable.search_area_focus);
    	    			searchtext.setCursorVisible(true);
    	    			cancelbtn.setVisibility(View.VISIBLE);
    	    			historyData.clear();
    	    			SharedPreferences sp = context.getSharedPreferences(sp_key_str, Context.MODE_PRIVATE); 
    	    			for(int i=1; i<6; i++){
    	    				String historyRecord = sp.getString(Integer.valueOf(i).toString(), null);
    	    				if(historyRecord!=null){
    	    					historyData.add(historyRecord);
    	    				}
    	    			}
    	    			historyData.add(searchAllResult);
    	    			ClearIconVisibility();
    	    			onCancelClick.onCancelEditState(3, historyData, "");//显示查询历史
    			}
    			isKeyUp = false;
    			ClearIconVisibility();
    		}
        });
    
    }
    
    public void clearSearchState(int position, int what) {
		final InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);		
		imm.hideSoftInputFromWindow(searchtext.getWindowToken(), 0);
		Drawable left_icon = null;
		left_icon = getResources().getDrawable(R.drawable.search_icon_normal);
		left_icon.setBounds(0,0,left_icon.getMinimumWidth(),left_icon.getMinimumHeight());
		searchtext.setCompoundDrawables(left_icon, null, null, null);
		searchtext.setBackgroundResource(R.drawable.search_area_normal);
		// With a history position, the condition comes from historyData, with the sentinel mapped
		// to empty; otherwise it comes from the field, except that type 0 keeps the previous
		// condition. Example: what 2 with "abc" typed sets "abc", while what 0 with "abc" typed
		// and a previous "x" restores "x".
		if(position > -1 ){
	    	if(historyData.get(position).equals(searchAllResult))
	    		conditionStr = "";
	    	else
	    		conditionStr = historyData.get(position);
		}
		else{
			if(searchtext.getText().toString().equals(searchAllResult))
	    		conditionStr = "";
	    	else if (0 != what)
	    		conditionStr= searchtext.getText().toString();
	    		
		}
		// Writing the condition back normalises the field and also runs the text watcher.
		searchtext.setText(conditionStr);
		searchtext.setCursorVisible(false);
		cancelbtn.setVisibility(View.GONE);
		onCancelClick.onCancelEditState(what, null, conditionStr);//what 1:返回结果数据 2：执行查询 0:退出查询
	}
    
	public void setText(String text) {
		searchtext.setText(text);
		searchtext.setFocusableInTouchMode(true);
		searchtext.setSelection(searchtext.getText().length());
		searchtext.requestFocus();
	}
    
    private void addSearchHistory(String sp_key_str){
		SharedPreferences sp = context.getSharedPreferences(sp_key_str, Context.MODE_PRIVATE); 
		SharedPreferences.Editor pEdit = sp.edit();
		List<String> intStr = new ArrayList<String>();
		intStr.add(sp.getString("1", null));
		intStr.add(sp.getString("2", null));
		intStr.add(sp.getString("3", null));
		intStr.add(sp.getString("4", null));
		intStr.add(sp.getString("5", null));
		String textStr = searchtext.getText().toString();
		// The query is prepended unless it is empty, equals the newest entry, or is the sentinel
		// with no history. Older duplicates stay: saving "c" over [a, b, c, d, e] gives [c, a, b,
		// c, d].
		if(!textStr.equals("")
				&& (!(intStr.get(0)!=null && textStr.equals(intStr.get(0)))) 
						&& (!(intStr.get(0)==null && textStr.equals(this.searchAllResult))))	// 输入框的值非空&&不等于第一条历史记录&&没有历史记录时不是“全部”
			intStr.add(0, textStr);
		// The file is cleared and rewritten with the sentinel under "all", then up to five entries
		// in order, stopping at the first null, so the entry shifted to sixth place is dropped.
		pEdit.clear();
		pEdit.putString("all", searchAllResult);
		for(int i=1; i<=5; i++){
			if(intStr.get(i-1)==null) break;
			pEdit.putString(Integer.valueOf(i).toString(), intStr.get(i-1));
		}
		pEdit.commit();
	}
    
    public void onEdit() {

	}  
    
    /**
     * Returns a new watcher on each call; init attaches one.
     */
    public TextWatcher getTextWatcher(){
	return new SearchBarText();
    }
    
    private class SearchBarText implements TextWatcher{

	@Override
	public void afterTextChanged(Editable arg0) {
	    // 删除输入中的特殊字符
	    for(int i=0; i<arg0.length(); i++){
		char temp_char = arg0.charAt(i);
		// Splitting on "S" yields an empty string, which the length check skips, followed by the
		// five characters to strip: <, >, &, ' and ".
		String t = "S<S>S&S'S\"";
		String[] num = t.split("S");
		for(int j=0; j<num.length; j++){
		String num_j = num[j];
		if(num_j.length()>=1){
		    if(num_j.charAt(0)==temp_char){
			// Editing the Editable here re-enters afterTextChanged with the shortened text before
			// this loop continues.
			arg0.delete(i, i+1);
		    }
		}
	    }
	}
	    ClearIconVisibility();
		// mInputText mirrors the field after stripping and is what InputChangeListener receives.
		mInputText = arg0.toString();
		if(null != mInputChangeListener){
			mInputChangeListener.changeText(mInputText);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
		int after) {
	    
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	    
	}
	
    }
    
	// 将光标移到文本最后面
	public void selectTextEnd(EditText edit)
	{
		// A null edit or non-spannable text leaves the selection unchanged.
		if (edit != null) {
			CharSequence charsequence = edit.getText();
			if (charsequence instanceof Spannable) {
				Spannable spannable = (Spannable) charsequence;
				Selection.setSelection(spannable, charsequence.length());
			}
		}
	}
    
    private void ClearIconVisibility(){
	String compareStr = searchtext.getText().toString();
	if(compareStr.equals("")){
	    // The delete icon shows only while the field has text; INVISIBLE keeps its space in the
	    // layout.
	    clearicon.setImageResource(0);
	    clearicon.setVisibility(View.INVISIBLE);
	}
	else{
	    clearicon.setImageResource(R.drawable.deleteicon);
	    clearicon.setVisibility(View.VISIBLE);
	}
    }
    
	private InputChangeListener mInputChangeListener;
	
	public void setInputChangeListener(InputChangeListener l){
		mInputChangeListener =l;
	}
	public static interface OnMyCancelClick{
   	 public void onCancelEditState(int type, ArrayList<String> historyData, String conditionStr);
   }
	public static interface InputChangeListener{
		public void changeText(String newText);
	}
}
