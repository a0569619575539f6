// Stand-in for the data-binding runtime's ViewDataBinding: the base of every generated
// <Layout>Binding class. It finds the views a layout tags (mapBindings), keeps the binding on its
// root view, schedules executeBindings on the main thread after a variable changes, and rebinds
// when an Observable registered through updateRegistration reports a change.
package android.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class ViewDataBinding extends BaseObservable {
	/**
	 * Key of the root view's keyed tag that holds its binding. Type 0 of the app's package is never
	 * given to a resource by aapt, so the key can't clash with an id the app uses as a tag key.
	 */
	static final int BINDING_TAG_KEY = 0x7f000001;

	private static final String BINDING_TAG_PREFIX = "binding_";

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final View mRoot;
	private final FieldListener[] mFieldListeners;
	private boolean mPendingRebind;
	private boolean mRebinding;

	private final Runnable mRebindRunnable = new Runnable() {
		@Override
		public void run() {
			synchronized (ViewDataBinding.this) {
				mPendingRebind = false;
			}
			executePendingBindings();
		}
	};

	/** The layouts that a binding layout includes; the project's layouts include none. */
	public static class IncludedLayouts {
	}

	protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
		mRoot = root;
		mFieldListeners = new FieldListener[localFieldCount];
	}

	/** The outermost view of the layout. */
	public View getRoot() {
		return mRoot;
	}

	/** Sets the layout variable with this BR id; false when the layout has no such variable. */
	public abstract boolean setVariable(int variableId, Object value);

	/** Marks every expression dirty and schedules a rebind. */
	public abstract void invalidateAll();

	/** Whether a changed variable or field waits to be written to the views. */
	public abstract boolean hasPendingBindings();

	/** Writes the dirty expressions to the views. */
	protected abstract void executeBindings();

	/** A registered Observable (local field localFieldId) changed property fieldId: rebind if true. */
	protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

	/**
	 * Runs the pending bindings now, on the calling thread, instead of on the main thread's next
	 * turn. A call made while bindings run is a no-op.
	 */
	public void executePendingBindings() {
		if (mRebinding) {
			return;
		}
		if (!hasPendingBindings()) {
			return;
		}
		mRebinding = true;
		try {
			executeBindings();
		} finally {
			mRebinding = false;
		}
	}

	/** Schedules one run of the pending bindings on the main thread; repeated calls fold into it. */
	protected void requestRebind() {
		synchronized (this) {
			if (mPendingRebind) {
				return;
			}
			mPendingRebind = true;
		}
		MAIN.post(mRebindRunnable);
	}

	/** Keeps this binding on its root view, where DataBindingUtil.getBinding/bind find it again. */
	protected void setRootTag(View root) {
		root.setTag(BINDING_TAG_KEY, this);
	}

	static ViewDataBinding getBinding(View root) {
		if (root == null) {
			return null;
		}
		Object binding = root.getTag(BINDING_TAG_KEY);
		return binding instanceof ViewDataBinding ? (ViewDataBinding) binding : null;
	}

	/**
	 * Moves the listener of local field localFieldId from the Observable it watched to this one
	 * (null: watch nothing). Returns whether it changed.
	 */
	protected boolean updateRegistration(int localFieldId, Observable observable) {
		FieldListener current = mFieldListeners[localFieldId];
		if (current != null) {
			if (current.target == observable) {
				return false;
			}
			current.target.removeOnPropertyChangedCallback(current);
			mFieldListeners[localFieldId] = null;
		}
		if (observable != null) {
			FieldListener listener = new FieldListener(this, localFieldId, observable);
			mFieldListeners[localFieldId] = listener;
			observable.addOnPropertyChangedCallback(listener);
		}
		return true;
	}

	/** A null Integer binds as 0. */
	public static int safeUnbox(Integer boxed) {
		return boxed == null ? 0 : boxed;
	}

	/** A null Boolean binds as false. */
	public static boolean safeUnbox(Boolean boxed) {
		return boxed != null && boxed;
	}

	protected static ViewDataBinding bind(DataBindingComponent bindingComponent, View view, int layoutId) {
		return DataBindingUtil.bind(bindingComponent, view, layoutId);
	}

	/**
	 * Collects the views of a layout into an array of numBindings slots: the root, whose tag is
	 * "layout/<name>_N" (or "layout-<qualifier>/<name>_N"), goes to slot N; a view tagged
	 * "binding_N" to slot N; a view whose id viewsWithIds maps to N, to slot N. Slots that no view
	 * fills stay null.
	 */
	protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
			IncludedLayouts includes, SparseIntArray viewsWithIds) {
		if (includes != null) {
			throw new UnsupportedOperationException("included binding layouts are not supported");
		}
		Object[] bindings = new Object[numBindings];
		mapView(root, true, bindings, viewsWithIds);
		return bindings;
	}

	private static void mapView(View view, boolean isRoot, Object[] bindings, SparseIntArray viewsWithIds) {
		if (getBinding(view) != null) {
			// already bound by another binding: its views are not ours
			return;
		}
		int index = -1;
		Object tag = view.getTag();
		if (tag instanceof String) {
			String s = (String) tag;
			if (isRoot && s.startsWith("layout") && s.indexOf('/') > 0) {
				index = parseIndex(s, s.lastIndexOf('_') + 1);
			} else if (s.startsWith(BINDING_TAG_PREFIX)) {
				index = parseIndex(s, BINDING_TAG_PREFIX.length());
			}
		}
		if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
			index = viewsWithIds.get(view.getId(), -1);
		}
		if (index >= 0 && index < bindings.length && bindings[index] == null) {
			bindings[index] = view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				mapView(group.getChildAt(i), false, bindings, viewsWithIds);
			}
		}
	}

	private static int parseIndex(String tag, int start) {
		if (start <= 0 || start >= tag.length()) {
			return -1;
		}
		try {
			return Integer.parseInt(tag.substring(start));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void handleFieldChange(int localFieldId, Object sender, int fieldId) {
		if (onFieldChange(localFieldId, sender, fieldId)) {
			requestRebind();
		}
	}

	/** Watches one Observable for one local field; holds its binding weakly so models don't keep views. */
	private static final class FieldListener extends Observable.OnPropertyChangedCallback {
		final WeakReference<ViewDataBinding> binding;
		final int localFieldId;
		final Observable target;

		FieldListener(ViewDataBinding binding, int localFieldId, Observable target) {
			this.binding = new WeakReference<ViewDataBinding>(binding);
			this.localFieldId = localFieldId;
			this.target = target;
		}

		@Override
		public void onPropertyChanged(Observable sender, int propertyId) {
			ViewDataBinding b = binding.get();
			if (b == null) {
				target.removeOnPropertyChangedCallback(this);
				return;
			}
			b.handleFieldChange(localFieldId, sender, propertyId);
		}
	}
}
