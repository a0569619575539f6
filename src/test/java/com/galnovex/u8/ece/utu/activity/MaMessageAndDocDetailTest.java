package com.galnovex.u8.ece.utu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.msgitementity.ChatItemEntity;
import com.galnovex.u8.ece.utu.activity.msgitementity.MaMessageItemEntity;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.customcontrol.PullDownView;

import org.junit.Test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The mobile applications' messages of an app, from the recent list's entry that the server's
 * message centre made (MaMessageActivity); a document chat's voucher detail from its document
 * information (ChatDocDetialInfoActivity).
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
}
