// Stand-in for the data-binding runtime's DataBindingUtil: inflates or takes a binding layout and
// hands back its generated binding, found through the app's mappers.
//
// The mappers: the app's own mapper, <application package>.DataBinderMapperImpl (here
// com.brinemex.u8ma.DataBinderMapperImpl), and every mapper its collectDependencies lists, down
// the tree, each class once. The setting `databinding.mappers` (a system property: mapper class
// names, comma-separated) names other root mappers instead, e.g. a module's own mapper while the
// app's mapper is not in the build.
package android.databinding;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DataBindingUtil {
	public static final String MAPPERS_PROPERTY = "databinding.mappers";

	private static final Map<String, List<DataBinderMapper>> MAPPERS = new HashMap<String, List<DataBinderMapper>>();

	/**
	 * The component handed to bindings that are made without one. The project's binding adapters
	 * are static, so no component is ever set: null.
	 */
	public static DataBindingComponent getDefaultComponent() {
		return null;
	}

	/** Sets the activity's content to the layout and returns the binding of its root view. */
	public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
		activity.setContentView(layoutId);
		ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		return bindToAddedChildren(getDefaultComponent(), content, 0, layoutId);
	}

	public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
			boolean attachToParent) {
		return inflate(inflater, layoutId, parent, attachToParent, getDefaultComponent());
	}

	/**
	 * Inflates the layout (attached to parent when asked) and returns its binding; null when the
	 * layout is no binding layout of any mapper.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
			boolean attachToParent, DataBindingComponent bindingComponent) {
		boolean attached = parent != null && attachToParent;
		int before = attached ? parent.getChildCount() : 0;
		View view = inflater.inflate(layoutId, parent, attachToParent);
		if (attached) {
			return bindToAddedChildren(bindingComponent, parent, before, layoutId);
		}
		return (T) bind(bindingComponent, view, layoutId);
	}

	/**
	 * The binding of a binding layout's root view: the one it already has, else a new one for the
	 * layout that the root's tag names.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends ViewDataBinding> T bind(View root) {
		ViewDataBinding existing = ViewDataBinding.getBinding(root);
		if (existing != null) {
			return (T) existing;
		}
		Object tag = root.getTag();
		if (!(tag instanceof String)) {
			throw new IllegalArgumentException("View is not a binding layout: its tag is " + tag);
		}
		int layoutId = 0;
		for (DataBinderMapper mapper : mappers(root.getContext())) {
			layoutId = mapper.getLayoutId((String) tag);
			if (layoutId != 0) {
				break;
			}
		}
		if (layoutId == 0) {
			throw new IllegalArgumentException("View is not a binding layout: no mapper knows the tag " + tag);
		}
		return (T) bind(getDefaultComponent(), root, layoutId);
	}

	/** The binding that a layout's root view holds, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends ViewDataBinding> T getBinding(View view) {
		return (T) ViewDataBinding.getBinding(view);
	}

	static ViewDataBinding bind(DataBindingComponent bindingComponent, View root, int layoutId) {
		ViewDataBinding existing = ViewDataBinding.getBinding(root);
		if (existing != null) {
			return existing;
		}
		for (DataBinderMapper mapper : mappers(root.getContext())) {
			ViewDataBinding binding = mapper.getDataBinder(bindingComponent, root, layoutId);
			if (binding != null) {
				return binding;
			}
		}
		return null;
	}

	private static ViewDataBinding bind(DataBindingComponent bindingComponent, View[] roots, int layoutId) {
		for (DataBinderMapper mapper : mappers(roots[0].getContext())) {
			ViewDataBinding binding = mapper.getDataBinder(bindingComponent, roots, layoutId);
			if (binding != null) {
				return binding;
			}
		}
		return null;
	}

	/** Binds the children that inflating added to parent from index `from` on. */
	@SuppressWarnings("unchecked")
	private static <T extends ViewDataBinding> T bindToAddedChildren(DataBindingComponent bindingComponent,
			ViewGroup parent, int from, int layoutId) {
		int count = parent.getChildCount() - from;
		if (count == 1) {
			return (T) bind(bindingComponent, parent.getChildAt(from), layoutId);
		}
		View[] roots = new View[count];
		for (int i = 0; i < count; i++) {
			roots[i] = parent.getChildAt(from + i);
		}
		return count == 0 ? null : (T) bind(bindingComponent, roots, layoutId);
	}

	private static List<DataBinderMapper> mappers(Context context) {
		String names = System.getProperty(MAPPERS_PROPERTY);
		if (names == null || names.trim().isEmpty()) {
			names = context.getPackageName() + ".DataBinderMapperImpl";
		}
		synchronized (MAPPERS) {
			List<DataBinderMapper> list = MAPPERS.get(names);
			if (list == null) {
				list = collect(names.split(","));
				MAPPERS.put(names, list);
			}
			return list;
		}
	}

	/** The root mappers and all they depend on, breadth first, each class once. */
	private static List<DataBinderMapper> collect(String[] rootNames) {
		Deque<DataBinderMapper> queue = new ArrayDeque<DataBinderMapper>();
		for (String name : rootNames) {
			String className = name.trim();
			if (className.isEmpty()) {
				continue;
			}
			try {
				Class<?> cls = Class.forName(className, true, DataBindingUtil.class.getClassLoader());
				queue.add((DataBinderMapper) cls.getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("no data-binding mapper " + className, e);
			}
		}
		List<DataBinderMapper> result = new ArrayList<DataBinderMapper>();
		Set<Class<?>> seen = new HashSet<Class<?>>();
		while (!queue.isEmpty()) {
			DataBinderMapper mapper = queue.poll();
			if (!seen.add(mapper.getClass())) {
				continue;
			}
			result.add(mapper);
			queue.addAll(mapper.collectDependencies());
		}
		return result;
	}
}
