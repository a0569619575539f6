/*
 * Lists the child forms of a Form passed in the "form" extra, showing each one's old checkpoint,
 * new checkpoint, reason and person, and opens MingXiHangDetailActivity for the tapped entry.
 * onCreate builds MyAdapter over the getForms() list and gives the click handler that same list,
 * so a list position maps directly to a child form.
 */
package wa.android.hrattendance.change_checkpoint.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import nc.vo.wa.component.common.Form;

import wa.android.common.hr.activity.BaseActivity;

import galnovex.u8.ma.hrattendance.R;


public class DetailListActivity extends BaseActivity {

	List<Form> forms;
	private MyAdapter myAdapter;
	private ListView lv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview_only_hr);
		lv = (ListView) findViewById(R.id.lv_common);
		Form extraForm = (Form) getIntent().getSerializableExtra("form");
		// Without the extra, no adapter is set and the list stays empty.
		if (null != extraForm) {
			forms = extraForm.getForms();
			myAdapter = new MyAdapter(this,forms);
			lv.setAdapter(myAdapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Form form = forms.get(position);
					Intent intent = new Intent(DetailListActivity.this,MingXiHangDetailActivity.class);
					// The tapped child Form is passed on whole under the same "form" key.
					intent.putExtra("form", form);
					startActivity(intent);
				}
			});
		}
	}
	
	
	class MyAdapter extends ArrayAdapter<Form>{
		private List<Form> adapterForms;

		/**
		 * Keeps its own reference to the list it was given, and getView reads rows from it by
		 * position.
		 */
		public MyAdapter(Context context, List<Form> objects) {
			super(context,android.R.layout.simple_list_item_1,objects);
			adapterForms = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh row, so no text carries over from another position.
			convertView = View.inflate(DetailListActivity.this,R.layout.item_cp_list_detail_lv_mingxihang_hr,null);
			TextView tvCpOld = (TextView) convertView.findViewById(R.id.tvCpOld);
			TextView tvCpNew = (TextView) convertView.findViewById(R.id.tvCpNew);
			TextView tvChangeReason = (TextView) convertView.findViewById(R.id.tvChangeReason);
			TextView tvChangePeople = (TextView) convertView.findViewById(R.id.tvChangePeople);
			Form form = adapterForms.get(position);
			// Name fills the old-checkpoint view and title the new one. Reason and person come
			// from the extend map under the keys "reason" and "person".
			tvCpOld.setText(form.getName());
			tvCpNew.setText(form.getTitle());
			tvChangeReason.setText(form.getExtend().get("reason").getValue());
			tvChangePeople.setText(form.getExtend().get("person").getValue());
			return convertView;
		}
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.showUpButton(true);
		// Shows an up button and sets the fixed screen title.
		actionBar.setTitle("明细行列表");
	}
	
	
	
}
