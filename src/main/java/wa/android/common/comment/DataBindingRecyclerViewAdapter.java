package wa.android.common.comment;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter for one binding layout: each row is inflated through data binding, gets its
 * item in the layout variable variableId, and is handed to the listener for the rest of its
 * variables. The list is kept by reference: change it in place, then notify.
 */
public class DataBindingRecyclerViewAdapter<T> extends RecyclerView.Adapter<DataBindingRecyclerViewAdapter.DataBindingViewHolder> {
	private final LayoutInflater mInflater;
	private final int mLayoutId;
	private final int mVariableId;
	private final List<T> mDatas;
	private OnBindingViewHolderListener mListener;

	public DataBindingRecyclerViewAdapter(Context context, int layoutId, int variableId, List<T> datas) {
		mInflater = LayoutInflater.from(context);
		mLayoutId = layoutId;
		mVariableId = variableId;
		mDatas = datas;
	}

	public void setOnBindingViewHolderListener(OnBindingViewHolderListener listener) {
		mListener = listener;
	}

	@Override
	public DataBindingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewDataBinding binding = DataBindingUtil.inflate(mInflater, mLayoutId, parent, false);
		return new DataBindingViewHolder(binding);
	}

	@Override
	public void onBindViewHolder(DataBindingViewHolder holder, int position) {
		holder.binding.setVariable(mVariableId, mDatas.get(position));
		if (mListener != null) {
			try {
				mListener.onHolderBinding(holder, position);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		holder.binding.executePendingBindings();
	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	public static class DataBindingViewHolder extends RecyclerView.ViewHolder {
		private final ViewDataBinding binding;

		public DataBindingViewHolder(ViewDataBinding binding) {
			super(binding.getRoot());
			this.binding = binding;
		}
	}

	/** Sets the row's other variables; called for each row after its item is set. */
	public interface OnBindingViewHolderListener {
		void onHolderBinding(DataBindingViewHolder holder, int position) throws InterruptedException;
	}
}
