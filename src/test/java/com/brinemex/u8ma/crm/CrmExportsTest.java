package com.brinemex.u8ma.crm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.portal.PortalUI;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import wa.android.constants.PortalMessageInfo;
import wa.android.crm.CrmTestBase;
import wa.android.customer.activity.CustomerDetailActivity;
import wa.android.customer.activity.CustomerMainActivity;
import wa.android.message.activity.MessageMainActivity;
import wa.android.staffaction.activity.ActionDetailActivity;
import wa.android.task.activity.TaskMainActivity;

/** The CRM product's exports, loaded as other products load them (ProductManager.loadPublicModule). */
public class CrmExportsTest extends CrmTestBase {

	@Test
	public void exportsOpenTheScreensTheirCallersAskFor() throws Exception {
		PortalUI portal = loginToPortal(0);

		// ToCRMActivity: a customer named by a service work sheet opens on the customer detail
		Map<String, String> params = new HashMap<String, String>();
		params.put("aItemId", "cus003");
		params.put("titleString", "客户");
		App.productManager().loadPublicModule(portal, CRM, "ToCRMActivity", PortalMessageInfo.PRODUCTFROMSERVICE,
				new PortalMessageInfo("getCustomerDetail", PortalMessageInfo.PRODUCTFROMSERVICE, params));
		final CustomerDetailActivity customer = follow(portal, CustomerDetailActivity.class);
		assertTrue(customer.getIntent().getBooleanExtra("referFlag", false));
		waitFor("customer", () -> screen(customer).contains("北辰机械"));

		// ActionDetail: the caller's intent opens the action detail
		App.productManager().loadPublicModule(portal, CRM, "ActionDetail", PortalMessageInfo.PRODUCTFROMMTR,
				new Intent().putExtra("data", "act001"));
		Intent action = nextStarted(portal);
		assertEquals(ActionDetailActivity.class.getName(), action.getComponent().getClassName());
		assertEquals("act001", action.getStringExtra("data"));

		// TaskObjectRelationView: a task's related customers open on the customer list, with the ids it hands on
		Bundle related = new Bundle();
		related.putString("activitytype", "CustomerMainActivity");
		related.putString("request_vo", "getCustomerList");
		related.putString("id", "cus001");
		related.putBoolean("referFlag", true);
		App.productManager().loadPublicModule(portal, CRM, "TaskObjectRelationView", PortalMessageInfo.PRODUCTFROMMTR, related);
		Intent list = nextStarted(portal);
		assertEquals(CustomerMainActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("cus001", list.getStringExtra("id"));
		assertTrue(list.getBooleanExtra("referFlag", false));

		// ProductContent: the product's content is started for the caller's result
		App.productManager().loadPublicModule(portal, CRM, "ProductContent", PortalMessageInfo.PRODUCTFROMMTR,
				new Intent().putExtra("ProductId", "p001"));
		ShadowActivity.IntentForResult product;
		do {
			product = shadowOf(portal).getNextStartedActivityForResult();
		} while (!product.intent.getComponent().getClassName().endsWith("ProductContentActivity"));
		assertEquals("wa.android.product.activity.ProductContentActivity", product.intent.getComponent().getClassName());
		assertEquals(0, product.requestCode);
		assertEquals("p001", product.intent.getStringExtra("ProductId"));
	}

	/** The CRM product's 待办任务 and 消息 open the approval product's task and message lists, those of every product. */
	@Test
	public void taskAndMessageEntries() throws Exception {
		PortalUI portal = openModule(CRM, "Task");
		final TaskMainActivity tasks = follow(portal, TaskMainActivity.class);
		waitFor("tasks", () -> screen(tasks).containsAll(Arrays.asList("李新的差旅费报销单", "王云的采购订单")));
		openModule(portal, CRM, "Message");
		final MessageMainActivity messages = follow(portal, MessageMainActivity.class);
		waitFor("messages", () -> screen(messages).containsAll(Arrays.asList("库存预警：A4打印纸低于安全库存", "采购到货通知")));
	}

	private static Intent nextStarted(PortalUI portal) {
		idle();
		return shadowOf(portal).getNextStartedActivity();
	}
}
