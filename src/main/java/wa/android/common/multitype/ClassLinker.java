package wa.android.common.multitype;

import android.support.annotation.NonNull;

/**
 * 一个数据类注册了多个视图时，为每个数据项选出它的视图
 */
public interface ClassLinker<T> {
	@NonNull
	Class<? extends ItemViewBinder<T, ?>> index(@NonNull T t);
}
