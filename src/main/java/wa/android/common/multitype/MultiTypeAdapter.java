package wa.android.common.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 多种视图的列表：数据类按注册的视图显示，可在末尾加一个脚注项
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private List<?> items = Collections.emptyList();
	private boolean hasFooter;
	private Object footer;

	private final List<Class<?>> classes = new ArrayList<Class<?>>();
	private final List<ItemViewBinder<?, ?>> binders = new ArrayList<ItemViewBinder<?, ?>>();
	private final List<ClassLinker<?>> linkers = new ArrayList<ClassLinker<?>>();

	/**
	 * 为数据类clazz注册视图：register(clazz).to(视图...).withClassLinker(选择规则)
	 */
	public <T> Flow<T> register(@NonNull Class<T> clazz) {
		return new Flow<T>(clazz);
	}

	public class Flow<T> {
		private final Class<T> clazz;

		private Flow(Class<T> clazz) {
			this.clazz = clazz;
		}

		@SafeVarargs
		public final Endpoint<T> to(@NonNull ItemViewBinder<T, ?>... itemViewBinders) {
			return new Endpoint<T>(clazz, itemViewBinders);
		}
	}

	public class Endpoint<T> {
		private final Class<T> clazz;
		private final ItemViewBinder<T, ?>[] itemViewBinders;

		private Endpoint(Class<T> clazz, ItemViewBinder<T, ?>[] itemViewBinders) {
			this.clazz = clazz;
			this.itemViewBinders = itemViewBinders;
		}

		public void withClassLinker(@NonNull ClassLinker<T> classLinker) {
			for (ItemViewBinder<T, ?> binder : itemViewBinders) {
				classes.add(clazz);
				binders.add(binder);
				linkers.add(classLinker);
			}
		}
	}

	public void setItems(@NonNull List<?> items) {
		this.items = items;
	}

	/**
	 * hasFooter为true时，footer显示在所有数据项之后
	 */
	public void setFooterLayout(boolean hasFooter, Object footer) {
		this.hasFooter = hasFooter;
		this.footer = footer;
	}

	private Object getItem(int position) {
		return position < items.size() ? items.get(position) : footer;
	}

	@Override
	public int getItemCount() {
		return items.size() + (hasFooter ? 1 : 0);
	}

	@Override
	@SuppressWarnings("unchecked")
	public int getItemViewType(int position) {
		Object item = getItem(position);
		for (int i = 0; i < classes.size(); i++) {
			if (classes.get(i).isInstance(item)) {
				Class<?> binderClass = ((ClassLinker<Object>) linkers.get(i)).index(item);
				for (int j = i; j < binders.size() && classes.get(j) == classes.get(i); j++) {
					if (binders.get(j).getClass() == binderClass) {
						return j;
					}
				}
			}
		}
		throw new IllegalStateException("no view registered for " + item.getClass().getName());
	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return binders.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		((ItemViewBinder<Object, RecyclerView.ViewHolder>) binders.get(holder.getItemViewType())).onBindViewHolder(holder, getItem(position));
	}
}
