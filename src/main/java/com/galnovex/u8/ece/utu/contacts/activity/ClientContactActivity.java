/*
 * Shows one contact's details from an ActionResult passed in the launching intent under the key
 * "content". Entries whose text matches the name, sex, job, customer or supplier label, compared
 * case-insensitively against string resources, fill fixed header fields. All other entries go, in
 * order, into a list backed by ClientDetialInfoAdapter. Tapping the back button or the title
 * closes the screen.
 */
package com.galnovex.u8.ece.utu.contacts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.contacts.adapter.ClientDetialInfoAdapter;
import com.galnovex.u8.ece.utu.contacts.publicfunction.ActionResult;
import com.galnovex.u8.ece.utu.contacts.publicfunction.ClientDetialData;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户联系人详细信息
 * */
public class ClientContactActivity extends ContactBaseActivity implements View.OnClickListener{

	/**
	 * 返回图标按钮
	 * */
	private ImageButton ibBack;
	/**
	 * 显示客户联系人名字
	 * */
	private TextView tvTitle;
	/**
	 * 显示客户联系人名字
	 * */
	private TextView tvName;
	/**
	 * 显示客户联系人性别
	 * */
	private TextView tvSex;
	/**
	 * 显示客户联系人类别
	 * */
	private TextView tvSategory;
	/**
	 * 显示客户联系人职务
	 * */
	private TextView tvJob;
	/**
	 * 显示客户联系人相关信息
	 * */
	private ListView lvCustomerContactinfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.client_supplier_contact_form);
		// initView must run before initData, since initData writes into the views it looks up.
		this.initView();
		this.initData();
	}
	
	/**
	 * 初始化界面
	 * */
	private void initView(){
		this.ibBack = (ImageButton) this.findViewById(R.id.ib_back);
		this.ibBack.setOnClickListener(this);
		
		this.tvTitle=(TextView) this.findViewById(R.id.tv_title);
		// The title is clickable too and closes the screen just as the back button does.
		this.tvTitle.setOnClickListener(this);
		this.tvName=(TextView) this.findViewById(R.id.tv_name);
		this.tvSex=(TextView) this.findViewById(R.id.tv_sex);
		this.tvSategory=(TextView) this.findViewById(R.id.tv_category);
		this.tvJob=(TextView) this.findViewById(R.id.tv_job);
		this.lvCustomerContactinfo=(ListView) this.findViewById(R.id.lv_customerContactinfo);
	}
	
	/**
	 * 初始化数据
	 * */
	private void initData(){
		// The intent must carry extras with an ActionResult under "content"; with no extras,
		// getExtras returns null and this line throws.
		ActionResult  result= (ActionResult) this.getIntent().getExtras().getSerializable("content");
		List<ClientDetialData> cddList=new ArrayList<ClientDetialData>();
		for(ClientDetialData data:result.getDetialDatas()){
			// The name entry fills both the title and the name field; an entry with null text
			// would throw here.
			if(data.getText().equalsIgnoreCase(this.getString(R.string.contactName))){
				this.tvTitle.setText(data.getValue());
				this.tvName.setText(data.getValue());
			}else if(data.getText().equalsIgnoreCase(this.getString(R.string.contactSex))){
				this.tvSex.setText(data.getValue());
			}else if(data.getText().equalsIgnoreCase(this.getString(R.string.contactJob))){
				this.tvJob.setText(data.getValue());
			}else if(data.getText().equalsIgnoreCase(this.getString(R.string.contactCustomer))||
					data.getText().equalsIgnoreCase(this.getString(R.string.contactSuppler))){
				this.tvSategory.setText(data.getValue());
			}else{
				// Unmatched entries keep their original order in the list.
				cddList.add(data);
			}
		}
		ClientDetialInfoAdapter adapter=new ClientDetialInfoAdapter(this, cddList);
		this.lvCustomerContactinfo.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.ib_back||v.getId()==R.id.tv_title){
			this.finish();
		}
	}
	
}
