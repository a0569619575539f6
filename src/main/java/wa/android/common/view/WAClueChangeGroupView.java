/*
 * Shows a collapsible group: a header row with a title and a checkbox, plus a content panel that
 * is visible only while the integer state checked equals 1. The state is read from the WAGroup
 * passed to setData, and every change made by a header tap or a checkbox toggle is written back
 * through setDefaultTransFlag. Opening calls the MutexCallback, so a caller can close sibling
 * groups with setClose.
 */
package wa.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nc.vo.wa.component.struct.WAGroup;

import wa.android.common.R;

/**
 * 可勾选展开的分组组件，实现了类似ExpandableListView的功能；
 */

public class WAClueChangeGroupView extends LinearLayout implements
		View.OnClickListener {

	private CheckBox cb;
	private TextView tvItem;
	private RelativeLayout groupViewTop, rl_content;
	/**
	 * 1 means open and 0 means closed; any other value is treated as closed.
	 */
	public int checked;
	private WADetailGroupView contentPanel;
	private String id_2;
	private WAGroup waGroup;

	public interface MutexCallback {
		void open();
	}

	private MutexCallback mCallback;

	public WAClueChangeGroupView(Context context) {
		super(context);
		init(context);
	}

	public WAClueChangeGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View view = View.inflate(context, R.layout.group_view, this);
		cb = (CheckBox) view.findViewById(R.id.cb);
		tvItem = (TextView) view.findViewById(R.id.tv_item);
		groupViewTop = (RelativeLayout) view.findViewById(R.id.group_view_top);
		rl_content = (RelativeLayout) view.findViewById(R.id.rl_content);
		contentPanel = (WADetailGroupView) view
				.findViewById(R.id.clueDetail_content_penel);
		// The inner panel's own header is hidden because this view supplies the header row.
		contentPanel.hideGroupHeader();
		groupViewTop.setOnClickListener(this);
		// waGroup is used here without a null check, so the box must not change before setData has
		// stored a group.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					checked = 1;
					waGroup.setDefaultTransFlag(checked);
					checked();
				} else {
					checked = 0;
					waGroup.setDefaultTransFlag(checked);
					close();
				}

			}
		});
	}

	public void setData(WAGroup group) {

		// The group is stored before setOpen runs, because setOpen's setChecked can fire the
		// checkbox listener, which writes to waGroup.
		this.waGroup = group;
		checked = waGroup.getDefaultTransFlag();
		this.id_2 = group.getId();
		tvItem.setText(group.getName());
		setOpen(checked);
	}

	public WADetailGroupView getWADetailGroupView() {
		return this.contentPanel;
	}

	@Override
	public void onClick(View v) {
		if (checked == 1) {
			checked = 0;
			waGroup.setDefaultTransFlag(checked);
			close();
		} else {
			checked = 1;
			waGroup.setDefaultTransFlag(checked);
			checked();
		}
	}

	private void setOpen(int isopen) {
		checked = isopen;
		rl_content.setVisibility(checked == 1 ? View.VISIBLE : View.GONE);
		cb.setChecked(judgeOpenOrClose(checked));
	}
	
	/**
	 * When the box was checked, unchecking it fires the listener, which writes 0 to the group and
	 * hides the content again; closing does not call MutexCallback.
	 */
	public void setClose() {
		checked = 0;
		rl_content.setVisibility(checked == 1 ? View.VISIBLE : View.GONE);
		cb.setChecked(judgeOpenOrClose(checked));
	}
	
	

	private void checked() {
		rl_content.setVisibility(View.VISIBLE);
		// Checking the box here can fire the listener, which runs this method again; on that
		// second pass the box is already checked, so it does not recurse further.
		cb.setChecked(true);
		if (mCallback != null) {
			mCallback.open();
		}
	}

	private void close() {
		rl_content.setVisibility(View.GONE);
		cb.setChecked(false);
	}
	
	public void setMutextCallback(MutexCallback callback){
		mCallback = callback;
	}
	
	private boolean judgeOpenOrClose(int isOpen){
		return isOpen == 1 ? true: false;
	}
}
