/*
 * Routes sales module keys to their list or search screens. Before routing, it starts a printer
 * drawer service that is looked up by class name. Each opened screen gets the extra isFromProduct
 * set to "sales". Keys with no screen show a message that the client does not support the module.
 */
package com.brinemex.u8ma.sales;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.brinemex.u8ma.component.ModuleLoader;

import wa.android.order.activity.OrdersListActivity;
import wa.android.product.activity.ProductSearchableActivity;
import wa.android.quotation.QuotationListActivity;
import wa.android.returns.activity.ReturnsListActivity;
import wa.android.shipments.activity.ShipmentsListActivity;
import wa.android.uiframework.MADialog;

public class PortalLoader implements ModuleLoader {

	@Override
	public void load(com.brinemex.u8ma.entity.Module module, FragmentActivity context) {
        try {
            // The service class is resolved at run time. If it is not in the build, the exception
            // is printed and module loading still goes on.
            Class cls = Class.forName("wa.android.common.printersdk.DrawerService");
            context.startService(new Intent(context,cls));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
		// Lowercasing lets "Order", "ORDER" and "order" all match. The Quotation branch compares
		// the original key, so only the exact "Quotation" opens quotations.
		String key = module.getKey().toLowerCase();
		//根据ModuleKey，跳入对应模块的主菜单
		if(key.equals("order")){ //订单
			Intent intent = new Intent(context, OrdersListActivity.class);
			intent.putExtra("isFromProduct", "sales");
			context.startActivity(intent);
		}else if("Quotation".equals(module.getKey())){
			Intent orderIntent = new Intent(context, QuotationListActivity.class);
			orderIntent.putExtra("isFromProduct", "sales");
			// setFlags replaces all existing intent flags with the single value 1 rather than
			// adding to them.
			orderIntent.setFlags(1);
			context.startActivity(orderIntent);
		}else if(key.equals("product")){ //产品信息
			Intent productintent=new Intent(context, ProductSearchableActivity.class);
			productintent.putExtra("isFromProduct", "sales");
			context.startActivity(productintent);
		}else if(key.equals("concern") || key.equals("producthistory")){ //关注产品 ,商品购买记录
			// 不做处理
		}else if(key.equals("dispatch")){ //发货单
			Intent intent = new Intent(context, ShipmentsListActivity.class);
			intent.putExtra("isFromProduct", "sales");
			context.startActivity(intent);
		}else if(key.equals("dispatchreturn")){
			Intent deIntent = new Intent(context, ReturnsListActivity.class);
			deIntent.putExtra("isFromProduct", "sales");
			context.startActivity(deIntent);
		}else{
			
			MADialog.show("客户端不支持此模块，请检查是否有可用更新。", context);
			
		}
	}

}
