package wa.android.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import garvalor.fasterxml.jackson.core.type.TypeReference;
import garvalor.fasterxml.jackson.databind.DeserializationFeature;
import garvalor.fasterxml.jackson.databind.ObjectMapper;
import nc.vo.wa.component.struct.WAGroup;
import wa.android.common.R;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.framework.WARowItemManager;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.struct.TWARowItemIndexPath;

@RunWith(RobolectricTestRunner.class)
public class WADetailViewTest {

	// 服务器给的详情：两组，第二组没有组名
	private static final String GROUPS = "[{\"id\":\"base\",\"name\":\"基本信息\",\"row\":["
			+ "{\"style\":\"0\",\"status\":\"editor\",\"item\":[{\"value\":[\"名称\"]},{\"name\":\"name\",\"mode\":\"text\",\"value\":[\"星河贸易\"]}]},"
			+ "{\"style\":\"0\",\"status\":\"normal\",\"item\":[{\"value\":[\"客户\"]},{\"id\":\"C001\",\"mode\":\"refer\",\"referid\":\"customer\",\"refertype\":\"WA_CUSTOMER\",\"value\":[\"星河\"]}]}]},"
			+ "{\"id\":\"memo\",\"row\":[{\"style\":\"0\",\"item\":[{\"value\":[\"说明\"]},{\"mode\":\"textarea\",\"value\":[\"先付三成\"]}]}]}]";

	@Test
	public void detailViewLaysOutTheGroupsAndRowsOfItsData() throws Exception {
		WABaseActivity activity = Robolectric.setupActivity(WABaseActivity.class);
		WADetailView detailView = new WADetailView(activity);
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(detailView);
		activity.setContentView(scroll);

		WARowItemParseVO vo = new WARowItemParseVO();
		vo.waFGetGroup().addAll(groups());
		WARowItemManager manager = new WARowItemManager(activity);
		final List<String> refers = new ArrayList<String>();
		manager.wafSetWaRowItemReferLisener(new WARowItemManager.WARowItemClickListener() {
			@Override
			public void onReferRowClick(String referid, String refertype, String refermark, String id, String value,
					TWARowItemIndexPath indexPath, String mode, String name, String originValue, String cellCheckType) {
				refers.add(refertype + " " + id + " " + value + " @" + indexPath.getWaGroupIndex() + "," + indexPath.getWaRowIndex());
			}
		});

		// 查看：每行只读，组名显示，空组名的组不显示标题
		manager.wafParseViewRowItem(vo, activity, detailView);
		assertEquals(2, detailView.getGroup().size());
		WADetailGroupView base = detailView.getGroup(0);
		assertEquals("基本信息", base.getTitle());
		assertEquals(2, base.waiGroupRowList.size());
		assertEquals("星河贸易", text(base.getRow(0), R.id.cTextView));
		assertEquals("星河", text(base.getRow(1), R.id.cTextView_dr_referselect));
		base.getRow(1).performClick();
		assertEquals("[WA_CUSTOMER C001 星河 @0,1]", refers.toString());
		WADetailGroupView memo = detailView.getGroup(1);
		assertEquals(View.GONE, memo.getChildAt(0).getVisibility());
		assertTrue(memo.getRow(0) instanceof WADetailRowView);

		// 编辑：status 为 editor 的行可以输入，再解析一次不叠加旧的组
		manager.wafParseRowItem(vo, activity, detailView);
		assertEquals(2, detailView.getGroup().size());
		View editRow = detailView.getGroup(0).getRow(0);
		assertTrue(editRow instanceof WADetailEditRowView);
		EditText edit = findEditText(editRow);
		assertEquals("星河贸易", edit.getText().toString());
		assertTrue(detailView.getGroup(0).getRow(1) instanceof WADetailRowView);
	}

	private static List<WAGroup> groups() throws Exception {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
		return mapper.readValue(GROUPS, new TypeReference<List<WAGroup>>() {
		});
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static EditText findEditText(View view) {
		if (view instanceof EditText && view.getVisibility() == View.VISIBLE) {
			return (EditText) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				EditText found = findEditText(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
