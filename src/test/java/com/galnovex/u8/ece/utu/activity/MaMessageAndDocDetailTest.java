package com.galnovex.u8.ece.utu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.portal.PortalUI;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.msgentity.ChatEntity;
import com.galnovex.u8.ece.utu.activity.msgentity.ChatMsgEntity;
import com.galnovex.u8.ece.utu.activity.msgitementity.ChatItemEntity;
import com.galnovex.u8.ece.utu.activity.msgitementity.MaMessageItemEntity;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.customcontrol.PullDownView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import wa.android.order.activity.OrderDetailActivity;
import wa.android.order.activity.OrdersListActivity;
import wa.android.task.activity.TaskDetailActivity;
import wa.android.task.activity.TaskMainActivity;

/**
 * The mobile applications' messages of an app, from the recent list's entry that the server's
 * message centre made (MaMessageActivity); a document chat's voucher detail from its document
 * information (ChatDocDetialInfoActivity); the business vouchers' 单据讨论 (VoucherRelativesHandler).
 */
public class MaMessageAndDocDetailTest extends Uu2TestBase {

	/** the recent list's row of that chat, waited for and tapped as the list's click does */
	private void tapRecent(String chatID) {
		ListView list = ((PullDownView) recentTab.get().findViewById(R.id.pd_msg_boday)).getListView();
		int[] row = { -1 };
		waitFor(chatID + " in the recent list", () -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (chatID.equals(((ChatItemEntity) list.getAdapter().getItem(i)).getChatID()))
					row[0] = i;
			return row[0] >= 0;
		});
		list.performItemClick(list.getAdapter().getView(row[0], null, list), row[0], row[0]);
	}

	@Test
	public void appMessagesFromTheRecentList() {
		loginAsUu("wangfang", "wf123");
		MainMsgTabActivity recent = openRecentMessages();
		tapRecent("APPROVE");
		MaMessageActivity messages = follow(recent.getParent(), MaMessageActivity.class);
		// one row per account, the latest first, with its unread count; the other app's not
		assertEquals(Arrays.asList("U8审批", "[002]测试账套", "销售订单 0002 待您审批"), screen(messages).subList(0, 3));
		assertTrue(screen(messages).toString(), screen(messages).containsAll(Arrays.asList("[001]演示账套", "采购订单 0001 待您审批", "2")));
		assertTrue(screen(messages).toString(), !screen(messages).contains("差旅费报销单已通过"));
	}

	@Test
	public void voucherDetailOfADocumentChat() throws Exception {
		Member hanmei = new Member("hanmei", "hm123");
		try {
			loginAsUu("lilei", "ll123");
			BufferedImage picture = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(picture, "png", png);
			VoucherInfoContract voucher = new VoucherInfoContract();
			voucher.Name = "采购订单-0001";
			voucher.SummaryInfo = "<Voucher><Field DisplayName=\"单据号\" Value=\"0001\"/></Voucher>";
			voucher.ContentByte = png.toByteArray();
			String chatID = hanmei.groupWith(voucher, GroupTypeEnum.Voucher, "请看这张订单", "hanmei@utu", "lilei@utu");

			MainMsgTabActivity recent = openRecentMessages();
			tapRecent(chatID);
			ChatFormActivity chat = follow(recent.getParent(), ChatFormActivity.class);
			chat.findViewById(R.id.ib_docinfo).performClick();
			ChatDocInfoActivity info = follow(chat, ChatDocInfoActivity.class);
			assertTrue(screen(info).toString(), screen(info).containsAll(Arrays.asList("单据号: ", "0001")));
			info.findViewById(R.id.btn_detial).performClick();
			ChatDocDetialInfoActivity detail = follow(info, ChatDocDetialInfoActivity.class);
			assertEquals("采购订单-0001", ((android.widget.TextView) detail.findViewById(R.id.tv_title)).getText().toString());
			BitmapDrawable shown = (BitmapDrawable) ((ImageView) detail.findViewById(R.id.iv_docdetial)).getDrawable();
			assertEquals(120, shown.getBitmap().getWidth());
			assertEquals(80, shown.getBitmap().getHeight());
		} finally {
			hanmei.close();
		}
	}

	/** 赵强, a U8 user with chat, logged in to the portal (account 002) and to the chat */
	private PortalUI loginWithChat() throws Exception {
		PortalUI portal = loginToPortal(openLogin(), "zhaoqiang", "zq123", 1);
		waitFor("UU logon", () -> App.context().getSession().getUser().isLoginUuSuccess());
		return portal;
	}

	/** the second order (SO20240002) of the sales loader's list */
	private static OrderDetailActivity openOrder(PortalUI portal) throws Exception {
		return openOrder(portal, 1, "SO20240002");
	}

	/** the order at that place of the sales loader's list, with that code */
	private static OrderDetailActivity openOrder(PortalUI portal, int place, String code) throws Exception {
		openModule(portal, "UPODERPROD120926A", "Order");
		OrdersListActivity orders = follow(portal, OrdersListActivity.class);
		ExpandableListView list = (ExpandableListView) orders.findViewById(wa.u8.crm.mk.R.id.orderslist_expandablelistview);
		waitFor("the orders", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0
				&& list.getExpandableListAdapter().getChildrenCount(0) > place);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, place)), 0);
		OrderDetailActivity order = follow(orders, OrderDetailActivity.class);
		waitFor("the order", () -> screen(order).contains(code));
		return order;
	}

	/** the order's menu opened and its entry of that text picked */
	private static void orderMenu(OrderDetailActivity detail, String item) {
		detail.onOptionsItemSelected(new RoboMenuItem(wa.u8.crm.mk.R.id.action_edit_cancel));
		chooseMenu(item);
	}

	/** the task's 单据讨论 menu (its action bar's item) opened and its entry of that text tapped */
	private static void taskMenu(TaskDetailActivity task, String item) {
		task.onOptionsItemSelected(new RoboMenuItem(2));
		find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
				v -> v instanceof TextView && item.equals(((TextView) v).getText().toString())).performClick();
	}

	/** the texts that the chat's list holds, in their order */
	private static List<String> texts(ChatFormActivity chat) {
		List<String> texts = new ArrayList<String>();
		for (ChatEntity e : chat.getChatViewHandler().getDataArrays())
			if (e instanceof ChatMsgEntity)
				texts.add(((ChatMsgEntity) e).getMessage());
		return texts;
	}

	/** the member chooser that 创建单据讨论 asked for from the screen */
	private static ChooseUserFragmentActivity chooser(Activity from) {
		return start(ChooseUserFragmentActivity.class, nextStartedForResult(from, ChooseUserFragmentActivity.class).intent);
	}

	/** 创建单据讨论 asked from the screen: the member of that name chosen from the organisation; the discussion's chat */
	private static ChatFormActivity createDiscussion(Activity from, String member) {
		return createDiscussion(chooser(from), member);
	}

	private static ChatFormActivity createDiscussion(ChooseUserFragmentActivity choose, String member) {
		choose.findViewById(R.id.contacts_public_link).performClick();
		idle();
		ExpandableListView org = (ExpandableListView) choose.findViewById(R.id.elv_publicgroup_fragment);
		waitFor("the organisation", () -> org.getExpandableListAdapter() != null && org.getExpandableListAdapter().getGroupCount() > 0);
		clickChild(org, member);
		choose.findViewById(R.id.btn_horizontal_list_fragment_ok).performClick();
		return follow(choose, ChatFormActivity.class);
	}

	/** 单据讨论列表 asked from the screen: the voucher's discussions, once listed */
	private static DiscussionGroupActivity discussions(Activity from) {
		DiscussionGroupActivity discussions = follow(from, DiscussionGroupActivity.class);
		ListView listed = ((PullDownView) discussions.findViewById(R.id.pdv_discussion_group)).getListView();
		waitFor("the discussions", () -> listed.getAdapter() != null && listed.getAdapter().getCount() > 0);
		return discussions;
	}

	/**
	 * 单据讨论 (account 002 offers it) by a U8 user logged in to the chat. A sales order of the sales
	 * loader: 创建单据讨论 makes the order's discussion with 韩梅 (and its salesman 张明, ticked), who
	 * gets its text; 单据讨论列表 lists it, and it opens with the order's summary. A task of the
	 * approvals product: the discussion made (with its maker 王云, ticked) is its voucher's, listed
	 * under it.
	 */
	@Test
	public void voucherDiscussionsOfAnOrderAndATask() throws Exception {
		Member hanmei = new Member("hanmei", "hm123");
		try {
			PortalUI portal = loginWithChat();
			OrderDetailActivity order = openOrder(portal);
			orderMenu(order, "创建单据讨论");
			ChatFormActivity chat = createDiscussion(order, "韩梅");
			((EditText) chat.findViewById(R.id.ed_sendText)).setText("请看这张订单");
			chat.findViewById(R.id.ib_send).performClick();
			waitFor("the text at 韩梅", () -> hanmei.received.contains("请看这张订单"));

			orderMenu(order, "单据讨论列表");
			DiscussionGroupActivity discussions = discussions(order);
			assertEquals(Arrays.asList("销售订单-SO002", "销售订单", "(3)"), screen(discussions).subList(0, 3));
			ListView listed = ((PullDownView) discussions.findViewById(R.id.pdv_discussion_group)).getListView();
			listed.performItemClick(listed.getAdapter().getView(0, null, listed), 0, 0);
			ChatFormActivity opened = follow(discussions, ChatFormActivity.class);
			assertTrue(screen(opened).toString(), screen(opened).contains("请看这张订单"));
			opened.findViewById(R.id.ib_docinfo).performClick();
			ChatDocInfoActivity info = follow(opened, ChatDocInfoActivity.class);
			assertTrue(screen(info).toString(), screen(info).containsAll(Arrays.asList("SO20240002", "广州嘉禾电子")));

			openModule(portal, "USTASKREPT120926B", "Task");
			TaskMainActivity tasks = follow(portal, TaskMainActivity.class);
			ExpandableListView taskList = (ExpandableListView) tasks.findViewById(wa.android.u8.mtr.R.id.taskMain_taskListExListView);
			waitFor("the tasks", () -> taskList.getExpandableListAdapter() != null && taskList.getExpandableListAdapter().getGroupCount() > 0);
			int first = taskList.getHeaderViewsCount() + 1;
			taskList.performItemClick(taskList.getAdapter().getView(first, null, taskList), first, 0);
			TaskDetailActivity task = follow(tasks, TaskDetailActivity.class);
			waitFor("the task", () -> screen(task).contains("BX20240001"));
			taskMenu(task, "创建单据讨论");
			createDiscussion(task, "王芳");
			taskMenu(task, "单据讨论列表");
			assertEquals(Arrays.asList("报销单-BX001", "李新的差旅费报销单", "(3)"), screen(discussions(task)).subList(0, 3));
		} finally {
			hanmei.close();
		}
	}

	/**
	 * The order's discussion that 韩梅 started with 李雷: 赵强 opens it from 单据讨论列表 and so joins
	 * it; the members are told (308), his text reaches her, and her answer him.
	 */
	@Test
	public void joiningAnOrdersDiscussionFromItsList() throws Exception {
		Member hanmei = new Member("hanmei", "hm123");
		try {
			VoucherInfoContract voucher = new VoucherInfoContract();
			voucher.Name = "销售订单-SO002";
			voucher.ID = "SO002";
			voucher.DocType = "17";
			hanmei.groupWith(voucher, GroupTypeEnum.Voucher, "谁来跟进这张订单？", "hanmei@utu", "lilei@utu");
			PortalUI portal = loginWithChat();
			OrderDetailActivity order = openOrder(portal);
			orderMenu(order, "单据讨论列表");
			DiscussionGroupActivity discussions = discussions(order);
			ListView listed = ((PullDownView) discussions.findViewById(R.id.pdv_discussion_group)).getListView();
			listed.performItemClick(listed.getAdapter().getView(0, null, listed), 0, 0);
			ChatFormActivity chat = follow(discussions, ChatFormActivity.class);
			// the discussion opens while its details are fetched; he writes once they are stored
			waitFor("the discussion's details", () -> new ChatData(chat).getChatInfo(voucher.GouopID.UID) != null);
			((EditText) chat.findViewById(R.id.ed_sendText)).setText("我来跟进");
			chat.findViewById(R.id.ib_send).performClick();
			waitFor("his text at 韩梅", () -> hanmei.received.contains("我来跟进"));
			waitFor("his joining told to 韩梅", () -> hanmei.messages.contains(308));
			hanmei.say(voucher.GouopID, "好的，客户在等发货");
			waitFor("her answer at 赵强", () -> screen(chat).contains("好的，客户在等发货"));
		} finally {
			hanmei.close();
		}
	}

	/** 创建单据讨论's member chooser lists the order's people who chat (its salesman 张明) under 我的单据, ticked */
	@Test
	public void theOrdersPeopleInTheMemberChooser() throws Exception {
		PortalUI portal = loginWithChat();
		waitFor("the organisation kept", () -> new ChatData(RuntimeEnvironment.getApplication()).getPersonInfo("demo@u8") != null);
		OrderDetailActivity order = openOrder(portal);
		orderMenu(order, "创建单据讨论");
		ChooseUserFragmentActivity choose = chooser(order);
		ExpandableListView mine = (ExpandableListView) choose.findViewById(R.id.elv_contacts_list_fragment_mycontacts);
		waitFor("我的单据", () -> mine.getExpandableListAdapter() != null && mine.getExpandableListAdapter().getGroupCount() > 0);
		List<String> shown = screen(choose);
		assertEquals(Arrays.asList("我的单据", "(1)"), visibleTexts(mine.getExpandableListAdapter().getGroupView(0, true, null, mine)));
		assertEquals(Arrays.asList("张明"), visibleTexts(mine.getExpandableListAdapter().getChildView(0, 0, true, null, mine)));
		assertTrue(shown.toString(), shown.contains("确定(1)") && choose.findViewById(R.id.ll_horizontal_list_fragment).findViewWithTag("demo@u8") != null);
	}

	/**
	 * 赵强, the salesman of SO20240006, makes its discussion: the chooser does not pick him again
	 * (no chip, 确定 off), the discussion holds him once beside 韩梅, and her texts show once on
	 * his screen.
	 */
	@Test
	public void theSalesmanInHisOrdersDiscussion() throws Exception {
		Member hanmei = new Member("hanmei", "hm123");
		try {
			PortalUI portal = loginWithChat();
			waitFor("the organisation kept", () -> new ChatData(RuntimeEnvironment.getApplication()).getPersonInfo("hanmei@utu") != null);
			OrderDetailActivity order = openOrder(portal, 5, "SO20240006");
			orderMenu(order, "创建单据讨论");
			ChooseUserFragmentActivity choose = chooser(order);
			ExpandableListView mine = (ExpandableListView) choose.findViewById(R.id.elv_contacts_list_fragment_mycontacts);
			waitFor("我的单据", () -> mine.getExpandableListAdapter() != null && mine.getExpandableListAdapter().getGroupCount() > 0);
			assertEquals(0, ((ViewGroup) choose.findViewById(R.id.ll_horizontal_list_fragment)).getChildCount());
			assertFalse(choose.findViewById(R.id.btn_horizontal_list_fragment_ok).isEnabled());
			ChatFormActivity chat = createDiscussion(choose, "韩梅");
			((EditText) chat.findViewById(R.id.ed_sendText)).setText("请看这张订单");
			chat.findViewById(R.id.ib_send).performClick();
			waitFor("the text at 韩梅", () -> hanmei.received.contains("请看这张订单"));
			GroupIDContract group = new GroupIDContract();
			group.UID = chat.getChatViewHandler().getChatID();
			group.Name = chat.getChatViewHandler().getChatName();
			group.GroupType = GroupTypeEnum.Voucher;
			hanmei.say(group, "收到");
			hanmei.say(group, "今天发货");
			waitFor("her texts at 赵强", () -> texts(chat).contains("今天发货"));
			assertEquals(Arrays.asList("请看这张订单", "收到", "今天发货"), texts(chat));

			orderMenu(order, "单据讨论列表");
			assertEquals(Arrays.asList("销售订单-SO006", "销售订单", "(2)"), screen(discussions(order)).subList(0, 3));
		} finally {
			hanmei.close();
		}
	}

	/** without a chat login, 创建单据讨论 only says so */
	@Test
	public void voucherDiscussionWithoutChatLogin() throws Exception {
		orderMenu(openOrder(loginToPortal(1)), "创建单据讨论");
		assertEquals("UU还没有成功登陆！", ShadowToast.getTextOfLatestToast());
	}
}
