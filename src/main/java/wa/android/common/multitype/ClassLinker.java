package wa.android.common.multitype;

import android.support.annotation.NonNull;

/**
 * 一种数据类型注册了多个 ItemViewBinder 时，按条目的内容选出其中一个
 */
public interface ClassLinker<T> {

	@NonNull
	Class<? extends ItemViewBinder<T, ?>> index(@NonNull T t);
}
