package wa.android.common.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WALoadListViewTest {

	@Test
	public void reachingTheLastRowAsksForTheNextPageOnceUntilComplete() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		WALoadListView listView = new WALoadListView(activity);
		listView.showProgressDlg = false;
		final int[] calls = new int[2];
		listView.setOnRefreshListener(new WALoadListView.OnRefreshListener() {
			@Override
			public void onUpRefresh() {
				calls[0]++;
			}

			@Override
			public void onDownRefresh() {
				calls[1]++;
			}
		});
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			rows.add("row " + i);
		}
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		activity.setContentView(listView);
		listView.measure(0, 0);
		listView.layout(0, 0, 480, 2000);

		// 三行都露出来：停止滚动时加载下一页，等数据回来之前不再重复
		listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(1, calls[1]);

		listView.onRefreshComplete();
		listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, calls[1]);

		// 没有下一页了
		listView.onRefreshComplete();
		listView.setCanLoad(false);
		listView.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(2, calls[1]);
		assertEquals(0, calls[0]);
	}
}
