package wa.android.common.multitype;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * 一种列表项的视图：创建ViewHolder，并把数据项绑定到它上面
 */
public abstract class ItemViewBinder<T, VH extends RecyclerView.ViewHolder> {

	@NonNull
	protected abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

	protected abstract void onBindViewHolder(@NonNull VH holder, @NonNull T item);

	/**
	 * holder当前在列表中的位置
	 */
	protected final int getPosition(@NonNull RecyclerView.ViewHolder holder) {
		return holder.getAdapterPosition();
	}
}
