/*
 * Serializes a SummaryList to a JSON string that holds its items under a caller-chosen key, and
 * rebuilds a SummaryList from such a string, so summaries can be cached as text. Each item becomes
 * an object with classid, name and count fields. Null fields are written as empty strings, and on
 * reading any missing field comes back as an empty string.
 */
package wa.android.mobileservice.utils;

import java.util.ArrayList;

import nc.vo.wa.component.crm.Summary;
import nc.vo.wa.component.crm.SummaryList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 缓存汇总信息存取.
 */
public class WACacheSummaryUtils {

	/**
	 * 将汇总列表转换成以key保存的JSON字符串
	 */
	public static String getStringFromSummaryVO(SummaryList summaryVO,
			String key) {
		// A null list or a null item list gives the empty string, the same value returned when the
		// final put fails.
		if (summaryVO == null) {
			return "";
		}
		if (summaryVO.getItems() == null) {
			return "";
		}
		JSONObject object = new JSONObject();
		JSONArray ja = new JSONArray();
		String result = "";
		for (int i = 0; i < summaryVO.getItems().size(); i++) {
			Summary item = summaryVO.getItems().get(i);
			JSONObject jo = new JSONObject();
			try {
				jo.put("classid",
						item.getClassid() == null ? "" : item.getClassid());
				jo.put("name", item.getName() == null ? "" : item.getName());
				jo.put("count", item.getCount() == null ? "" : item.getCount());
				ja.put(jo);
			} catch (JSONException e) {
				// A failing item is logged and left out, and the remaining items are still
				// written.
				e.printStackTrace();
			}
		}
		try {
			object.put(key, ja);
			result = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 将JSON中以CacheKey保存的数据恢复成SummaryList
	 */
	public static SummaryList getSummaryFromJson(String newsJson,
			String CacheKey) {
		// The empty item list is attached before any parsing, so null input, a missing key or
		// unparsable JSON all return a list with no items rather than null.
		SummaryList SummaryList = new SummaryList();
		ArrayList<Summary> items = new ArrayList<Summary>();
		SummaryList.setItems(items);
		if (newsJson == null || CacheKey == null) {
			return SummaryList;
		}
		try {
			JSONObject newsstring = new JSONObject(newsJson);
			JSONArray jSONArray2 = newsstring.optJSONArray(CacheKey);
			if (jSONArray2 == null) {
				return SummaryList;
			}

			for (int i = 0; i < jSONArray2.length(); i++) {
				JSONObject obj = jSONArray2.optJSONObject(i);
				Summary item = new Summary();
				// optString gives an empty string for an absent field, which mirrors how null
				// fields were written.
				item.setClassid(obj.optString("classid"));
				item.setCount(obj.optString("count"));
				item.setName(obj.optString("name"));
				items.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return SummaryList;
	}
}
