package wa.android.uiframework;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.R;

/**
 * <p>带图标的弹出菜单</p>
 * 用法同 PopupMenu：往 getMenu() 里加菜单项（或用 getMenuInflater 填充），show() 在锚点视图下弹出，
 * 每行显示菜单项的图标和标题；点选回调 OnMenuItemClickListener，关闭时回调 OnDismissListener。
 */
public class IconPopupMenu {

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(MenuItem item);
	}

	public interface OnDismissListener {
		void onDismiss(IconPopupMenu menu);
	}

	private final Context context;
	private final View anchor;
	private final MenuBuilder menu;
	private final ListPopupWindow popup;
	private OnMenuItemClickListener menuItemClickListener;
	private OnDismissListener dismissListener;

	public IconPopupMenu(Context context, View anchor) {
		this.context = context;
		this.anchor = anchor;
		this.menu = new MenuBuilder(context);
		this.popup = new ListPopupWindow(context);
		popup.setModal(true);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (dismissListener != null) {
					dismissListener.onDismiss(IconPopupMenu.this);
				}
			}
		});
	}

	public Menu getMenu() {
		return menu;
	}

	public MenuInflater getMenuInflater() {
		return new MenuInflater(context);
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.menuItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		this.dismissListener = listener;
	}

	/**
	 * 弹出的列表，show() 之后才有
	 */
	public ListView getMenuListView() {
		return popup.getListView();
	}

	public void dismiss() {
		popup.dismiss();
	}

	/**
	 * 在锚点下弹出当前可见的菜单项
	 */
	public void show() {
		final List<MenuItem> items = new ArrayList<MenuItem>();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).isVisible()) {
				items.add(menu.getItem(i));
			}
		}
		popup.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.size();
			}

			@Override
			public Object getItem(int position) {
				return items.get(position);
			}

			@Override
			public long getItemId(int position) {
				return items.get(position).getItemId();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.layout_iconpopupmenu_item, parent, false);
				}
				MenuItem item = items.get(position);
				ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
				icon.setImageDrawable(item.getIcon());
				icon.setVisibility(item.getIcon() == null ? View.GONE : View.VISIBLE);
				((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
				return convertView;
			}
		});
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (menuItemClickListener != null) {
					menuItemClickListener.onMenuItemClick(items.get(position));
				}
				popup.dismiss();
			}
		});
		popup.setAnchorView(anchor);
		popup.setContentWidth((int) (200 * context.getResources().getDisplayMetrics().density));
		popup.show();
	}
}
