package wa.android.common.activity;

import android.os.Bundle;

/**
 * 工商查询的搜索列表：以录入的公司名称("newName")为关键字打开查询页
 */
public class CompanyListActivity extends CompanyDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("defparams", getIntent().getStringExtra("newName"));
		super.onCreate(savedInstanceState);
	}
}
