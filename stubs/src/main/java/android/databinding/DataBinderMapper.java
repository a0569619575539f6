// Stand-in for the data-binding runtime's DataBinderMapper: what each module's generated
// DataBinderMapperImpl extends. It turns a layout id and its inflated views into the layout's
// binding class, and a root tag ("layout/<name>_0") back into the layout id.
package android.databinding;

import android.view.View;

import java.util.List;

public abstract class DataBinderMapper {
	/** The binding for a layout with one root view, or null when the layout isn't this mapper's. */
	public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

	/** The binding for a layout whose roots were merged into a parent, or null. */
	public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId);

	/** The layout id whose root carries this tag, or 0. */
	public abstract int getLayoutId(String tag);

	/** The name of a BR id of this module, or null. */
	public abstract String convertBrIdToString(int id);

	/** The mappers of the modules this one depends on: their layouts are looked up too. */
	public abstract List<DataBinderMapper> collectDependencies();
}
