package wa.android.uiframework;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 视图查找
 */
public class ViewTool {

	/**
	 * 在窗口视图树中找ActionBar的标题：action_bar容器中的第一个TextView；没有时返回null
	 */
	public static View findActionBarTitle(View root) {
		int id = root.getResources().getIdentifier("action_bar", "id", root.getContext().getPackageName());
		View actionBar = id == 0 ? null : root.findViewById(id);
		return actionBar == null ? null : findTextView(actionBar);
	}

	private static View findTextView(View view) {
		if (view instanceof TextView)
			return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findTextView(group.getChildAt(i));
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
