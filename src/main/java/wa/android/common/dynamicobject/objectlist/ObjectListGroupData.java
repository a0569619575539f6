package wa.android.common.dynamicobject.objectlist;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.UiViewVO;

/**
 * 分组列表中的一组：组名、各行的数据（键值对：id、title、subtitle……）以及与行一一对应的动态行视图
 */
public class ObjectListGroupData {

	private String groupName = "";
	private List<Map<String, String>> items = new ArrayList<Map<String, String>>();
	private List<UiViewVO> uiViewVOList = new ArrayList<UiViewVO>();

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * 返回组内各行本身（不是副本），调用方对它的修改即是对组的修改
	 */
	public List<Map<String, String>> getItems() {
		return items;
	}

	public void setItems(List<Map<String, String>> items) {
		this.items = items;
	}

	public Map<String, String> getItems(int position) {
		return items.get(position);
	}

	public int getItemsSize() {
		return items == null ? 0 : items.size();
	}

	/**
	 * 组内的行数（同 getItemsSize）
	 */
	public int size() {
		return getItemsSize();
	}

	/**
	 * 第 position 行中 key 的值；该行没有这个键时为空串
	 */
	public String getItemValue(int position, String key) {
		String value = items.get(position).get(key);
		return value == null ? "" : value;
	}

	public void delItems(int position) {
		items.remove(position);
		if (uiViewVOList != null && position < uiViewVOList.size()) {
			uiViewVOList.remove(position);
		}
	}

	public List<UiViewVO> getUiViewVOList() {
		return uiViewVOList;
	}

	public void setUiViewVOList(List<UiViewVO> uiViewVOList) {
		this.uiViewVOList = uiViewVOList;
	}
}
