package wa.android.common.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>多种条目的 RecyclerView 适配器</p>
 * 每种数据类型注册一个或多个 ItemViewBinder（多个时由 ClassLinker 选择），
 * 条目按数据选出的 binder 建视图、绑定；可在最后加一个尾部条目。
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/** 注册的一种数据类型与它的 binder */
	private static class Type {
		Class<?> clazz;
		ItemViewBinder<?, ?>[] binders;
		ClassLinker<?> linker;
	}

	/** register(...).to(...) 的中间一步 */
	public class OneToManyFlow<T> {
		private final Type type;

		OneToManyFlow(Type type) {
			this.type = type;
		}

		@SafeVarargs
		public final OneToManyEndpoint<T> to(@NonNull ItemViewBinder<T, ?>... binders) {
			type.binders = binders;
			for (ItemViewBinder<T, ?> binder : binders) {
				binder.adapter = MultiTypeAdapter.this;
			}
			return new OneToManyEndpoint<T>(type);
		}
	}

	/** to(...).withClassLinker(...) 的最后一步 */
	public class OneToManyEndpoint<T> {
		private final Type type;

		OneToManyEndpoint(Type type) {
			this.type = type;
		}

		public void withClassLinker(@NonNull ClassLinker<T> linker) {
			type.linker = linker;
		}
	}

	private final List<Type> types = new ArrayList<Type>();
	/** 每个 viewType 对应的 binder（viewType 即此表中的序号） */
	private final List<ItemViewBinder<?, ?>> binderList = new ArrayList<ItemViewBinder<?, ?>>();
	private List<?> items = Collections.emptyList();
	private boolean showFooter = false;
	private Object footerItem;

	/**
	 * 注册一种数据类型，接着用 to(...) 给出它的 binder
	 */
	public <T> OneToManyFlow<T> register(@NonNull Class<? extends T> clazz) {
		Type type = new Type();
		type.clazz = clazz;
		types.add(type);
		return new OneToManyFlow<T>(type);
	}

	public void setItems(@NonNull List<?> items) {
		this.items = items;
	}

	@NonNull
	public List<?> getItems() {
		return items;
	}

	/**
	 * 是否在最后显示尾部条目 footerItem（它的 binder 同样按类型注册）
	 */
	public void setFooterLayout(boolean show, Object footerItem) {
		this.showFooter = show;
		this.footerItem = footerItem;
	}

	private Object itemAt(int position) {
		return position < items.size() ? items.get(position) : footerItem;
	}

	@Override
	public int getItemCount() {
		return items.size() + (showFooter && footerItem != null ? 1 : 0);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private ItemViewBinder<?, ?> binderFor(Object item) {
		for (Type type : types) {
			if (!type.clazz.isInstance(item)) {
				continue;
			}
			if (type.binders.length == 1 || type.linker == null) {
				return type.binders[0];
			}
			Class<?> binderClass = ((ClassLinker) type.linker).index(item);
			for (ItemViewBinder<?, ?> binder : type.binders) {
				if (binder.getClass() == binderClass) {
					return binder;
				}
			}
		}
		throw new IllegalStateException("no ItemViewBinder registered for " + item.getClass().getName());
	}

	@Override
	public int getItemViewType(int position) {
		ItemViewBinder<?, ?> binder = binderFor(itemAt(position));
		int index = binderList.indexOf(binder);
		if (index < 0) {
			binderList.add(binder);
			index = binderList.size() - 1;
		}
		return index;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return binderList.get(viewType).onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((ItemViewBinder) binderList.get(holder.getItemViewType())).onBindViewHolder(holder, itemAt(position));
	}
}
