package wa.android.common.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * MultiTypeAdapter 中一种条目的视图：建 ViewHolder，并把数据绑定上去
 *
 * @param <T>  条目数据的类型
 * @param <VH> ViewHolder 的类型
 */
public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

	MultiTypeAdapter adapter;

	@NonNull
	protected abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

	protected abstract void onBindViewHolder(@NonNull VH holder, @NonNull T item);

	/**
	 * holder 当前在列表中的位置
	 */
	protected final int getPosition(@NonNull RecyclerView.ViewHolder holder) {
		return holder.getAdapterPosition();
	}

	/**
	 * 所在的 MultiTypeAdapter
	 */
	@NonNull
	public final MultiTypeAdapter getAdapter() {
		return adapter;
	}
}
