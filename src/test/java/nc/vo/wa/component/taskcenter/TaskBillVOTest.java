package nc.vo.wa.component.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import nc.vo.wa.component.struct.RowVO;

/**
 * TaskBillVO.listrow travels one level down, under "taskheader" (@JsonAddLevel).
 */
public class TaskBillVOTest {

	private static ObjectMapper mapper() {
		ObjectMapper m = new ObjectMapper();
		m.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
		m.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		m.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		return m;
	}

	@Test
	public void listrowGoesOutAndComesInUnderTaskheader() throws Exception {
		ObjectMapper m = mapper();
		String in = "{\"title\":\"报销单\",\"taskheader\":[{\"listrow\":[{\"item\":[{\"value\":\"单号\"},"
				+ "{\"value\":\"BX001\"}]},{\"item\":[{\"value\":\"金额\"},{\"value\":\"12.50\"}]}]}],"
				+ "\"data\":{\"row\":[{\"item\":[{\"value\":\"明细\"}]}]}}";
		TaskBillVO bill = m.readValue(in, TaskBillVO.class);
		List<RowVO> rows = bill.getListrow();
		assertEquals(2, rows.size());
		assertEquals("BX001", rows.get(0).getItem().get(1).getValue().get(0));
		assertEquals("报销单", bill.getTitle());
		assertEquals(1, bill.getData().getRow().size());

		JsonNode out = m.readTree(m.writeValueAsString(bill));
		assertFalse(out.has("listrow"));
		assertEquals("12.50", out.get("taskheader").get("listrow").get(1).get("item").get(1).get("value").get(0).asText());
		TaskBillVO again = m.readValue(out.toString(), TaskBillVO.class);
		assertEquals("金额", again.getListrow().get(1).getItem().get(0).getValue().get(0));
	}

	@Test
	public void emptyOrMissingLevelLeavesNoRows() throws Exception {
		ObjectMapper m = mapper();
		assertNull(m.readValue("{\"title\":\"t\",\"taskheader\":[{}]}", TaskBillVO.class).getListrow());
		TaskBillVO none = m.readValue("{\"title\":\"t\"}", TaskBillVO.class);
		assertNull(none.getListrow());
		assertFalse(m.readTree(m.writeValueAsString(none)).has("taskheader"));
	}
}
