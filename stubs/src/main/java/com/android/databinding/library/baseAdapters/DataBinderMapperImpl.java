// Stand-in for the data-binding adapters library's own DataBinderMapperImpl, which every module's
// mapper lists as a dependency. That library has no layouts: it binds none and knows only BR._all.
package com.android.databinding.library.baseAdapters;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import java.util.Collections;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
		return null;
	}

	@Override
	public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
		return null;
	}

	@Override
	public int getLayoutId(String tag) {
		return 0;
	}

	@Override
	public String convertBrIdToString(int id) {
		return id == 0 ? "_all" : null;
	}

	@Override
	public List<DataBinderMapper> collectDependencies() {
		return Collections.emptyList();
	}
}
