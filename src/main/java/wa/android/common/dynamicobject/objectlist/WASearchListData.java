package wa.android.common.dynamicobject.objectlist;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import wa.android.FrameWorkConfig;

/**
 * 列表的常用搜索条件（搜索历史）：最新的在前，最多保存 MAX_COUNT 条，
 * 按 用户/账套 + 列表标识 保存在偏好设置 SEARCH_HISTORY 中（JSON 数组文本）
 */
public class WASearchListData {

	public static final int MAX_COUNT = 5;

	private Context context;
	private List<String> list = new ArrayList<String>();

	public WASearchListData(Context context) {
		this.context = context;
	}

	/**
	 * 读出保存的文本；没有保存过时为空串
	 */
	public String read(String user, String group, String key) {
		SharedPreferences sp = context.getSharedPreferences(FrameWorkConfig.SEARCH_HISTORY, Context.MODE_PRIVATE);
		return sp.getString(user + group + key, "");
	}

	public void write(String user, String group, String key, String data) {
		SharedPreferences sp = context.getSharedPreferences(FrameWorkConfig.SEARCH_HISTORY, Context.MODE_PRIVATE);
		sp.edit().putString(user + group + key, data).commit();
	}

	/**
	 * 由保存的文本恢复列表；空或无法解析的文本得到空列表
	 */
	public void parseData(String data) {
		list.clear();
		if (data == null || data.length() == 0) {
			return;
		}
		try {
			JSONArray array = new JSONArray(data);
			for (int i = 0; i < array.length() && list.size() < MAX_COUNT; i++) {
				list.add(array.getString(i));
			}
		} catch (JSONException e) {
			list.clear();
		}
	}

	public String getData() {
		return new JSONArray(list).toString();
	}

	public List<String> getStringList() {
		return new ArrayList<String>(list);
	}

	/**
	 * 放到最前面；已有的相同条件移到最前，超出 MAX_COUNT 的最旧一条被去掉
	 */
	public void add(String condition) {
		list.remove(condition);
		list.add(0, condition);
		while (list.size() > MAX_COUNT) {
			list.remove(list.size() - 1);
		}
	}

	/**
	 * 最新的一条；没有时为空串
	 */
	public String getHeadElement() {
		return list.isEmpty() ? "" : list.get(0);
	}
}
