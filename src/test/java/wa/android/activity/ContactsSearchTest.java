package wa.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import nc.vo.wa.component.u8contacts.PersonVO;

import wa.android.common.Constant;
import wa.android.u8.contacts.R;

/**
 * The contacts search, drawn through its bindings: typed text narrows the persons handed in, the
 * empty state shows when none matches, and a result opens that person's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsSearchTest {

	@Test
	public void typedTextNarrowsThePersonsAndAResultOpensItsDetail() throws Exception {
		ObjectMapper json = new ObjectMapper();
		ArrayList<PersonVO> persons = new ArrayList<PersonVO>();
		persons.add(json.readValue("{\"personid\":\"p1\",\"name\":\"王芳\",\"dept\":\"销售部\"}", PersonVO.class));
		persons.add(json.readValue("{\"personid\":\"p2\",\"name\":\"李雷\",\"dept\":\"财务部\"}", PersonVO.class));
		persons.add(json.readValue("{\"personid\":\"p3\",\"name\":\"王刚\",\"dept\":\"采购部\"}", PersonVO.class));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactsSearchActivity.class)
				.putExtra(Constant.SearchType, 0).putExtra(Constant.AllPersonData, persons);
		ContactsSearchActivity activity = Robolectric.buildActivity(ContactsSearchActivity.class, intent).setup().get();
		RecyclerView results = (RecyclerView) activity.findViewById(R.id.rv_contancts_history);
		View empty = activity.findViewById(R.id.contacts_nulllinearlayout);
		EditText input = (EditText) activity.findViewById(R.id.contacts_searchbar).findViewById(R.id.searchtext);

		input.setText("王");
		layout(activity);
		assertEquals(View.VISIBLE, results.getVisibility());
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(2, results.getChildCount());
		View second = results.getChildAt(1);
		assertEquals("王刚", ((TextView) second.findViewById(R.id.show_contacts_name)).getText().toString());
		assertEquals("采购部", ((TextView) second.findViewById(R.id.tv_person_count)).getText().toString());

		// a trailing space asks for the same text: both stay listed
		input.setText("王 ");
		layout(activity);
		assertEquals(2, results.getAdapter().getItemCount());

		input.setText("张");
		layout(activity);
		assertEquals(View.GONE, results.getVisibility());
		assertEquals(View.VISIBLE, empty.getVisibility());

		input.setText("李");
		layout(activity);
		results.getChildAt(0).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("p2", detail.getStringExtra("psnid"));
	}

	private static void layout(ContactsSearchActivity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
	}
}
