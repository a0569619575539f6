/*
 * Shared base activity for the CRM screens: it attaches the action bar, keeps a badge with the
 * pending-task count, opens the right detail screen when a reference is tapped, and runs
 * server-side card cell checks and voucher HTML fetches. The task count comes from a WA00002
 * GETTASKCOUNT request built from voucher types cached in preferences. The count is fetched when
 * the window first gains focus after creation or a pause; later focus changes only redraw the
 * cached number. A cell check sends a request with one component and one action, chosen from the
 * parent action. On success it rebuilds the row's group list in place and then reports to an
 * OnNetEndListener.
 */
package wa.android.common.crm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.viewbadger.BadgeView;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.User;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.common.VoucherType;
import nc.vo.wa.component.common.VoucherTypeList;
import nc.vo.wa.component.lead.LeadAddDetailVO;
import nc.vo.wa.component.lead.LeadEditDetailVO;
import nc.vo.wa.component.routine.ActionAddDetailVO;
import nc.vo.wa.component.routine.ActionEditDetailVO;
import nc.vo.wa.component.salechance.SaleChanceAddDetailVO;
import nc.vo.wa.component.salechance.SaleChanceEditDetailVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ItemVO;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResDataVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.ServiceCodeRes;
import nc.vo.wa.component.struct.ServiceCodesRes;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;
import nc.vo.wa.component.struct.WAGroup;

import com.fasterxml.jackson.databind.ObjectMapper;

import wa.android.clue.activity.ClueDetailActivity;
import wa.android.clue.activity.ClueMainActivity;
import wa.android.common.WABaseApp;
import wa.android.common.activity.ShowHtmlActivity;
import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;
import wa.android.common.dynamicobject.objectutil.CellCheckType;
import wa.android.common.framework.WARowItemParseVO;
import wa.android.common.framework.wahttprequest.MARequestTask;
import wa.android.common.framework.wahttprequest.WAHTTPRequestHandler;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.common.view.WAProgressDialog;
import wa.android.constants.PortalMessageInfo;
import wa.android.constants.Servers;
import wa.android.constants.WABaseServers;
import wa.android.contact.activity.ContactDetailActivity;
import wa.android.crm.constants.ActionTypes;
import wa.android.crmpush.service.SpriteNotificationReceiver;
import wa.android.customer.activity.CustomerDetailActivity;
import wa.android.order.activity.EmployeeDetailActivity;
import wa.android.order.activity.OrderDetailActivity;
import wa.android.product.activity.ProductContentActivity;
import wa.android.quotation.QuotationDetailActivity;
import wa.android.receipt.activity.ReceiptDetailActivity;
import wa.android.salechance.activity.SaleChanceDetailActivity;
import wa.android.shipments.activity.ShipmentDetailActivity;
import wa.android.staffaction.activity.ActionDetailActivity;
import wa.android.uiframework.MAActionBar;
import wa.android.uiframework.MAProgressDialogBuilder;
import wa.framework.component.network.VOHttpResponse;
import wa.u8.crm.mk.R;

/**
 * The badge stays off unless a subclass overrides supportShowMessageCount to return true and
 * getMessageCountContainerView to return a view. Reference navigation and the cell-check helpers
 * are public so that adapters and views holding this activity can call them.
 */
@SuppressLint("HandlerLeak")
public class BaseActivity extends WABaseActivity {
    /**
     * Holds one badge per anchor view so that showActionBadge can update it instead of stacking
     * new badges. No entry is ever removed here, so each badge lives as long as the activity.
     */
    private HashMap<View, BadgeView> badgeViews = new HashMap<View, BadgeView>();

    /**
     * Set in initActionBar, which runs during onCreate; onWindowFocusChanged checks it for null
     * before touching the badge.
     */
    protected MAActionBar actionBar;

    protected TextView btnFilter;
    protected RelativeLayout rlFilter;
    
    /**
     * Starts true and is set back to true by onPause, so the first focus gain after creation or
     * after returning to the screen asks the server again. Every other focus gain reuses
     * messageCount.
     */
    private boolean needRefreshMessageCount = true;
    
    protected static final int ACT_ORDERCREATROWLINE = 36;
    
    protected static final int ACT_SALECHANCEDETAIL  = 37;   

    protected static final int ACT_SCANCODE  = 99;
    
    /**
     * The last count the server sent back; it stays 0 until a refresh succeeds. A value of 0 makes
     * showMessageCount hide the badge rather than show "0".
     */
    private int messageCount = 0;

    /**
     * Used by cellCheckData. It gets true after the row's groups are rebuilt from a flag-0 result,
     * and false for flag 10 or any other non-zero flag.
     */
    public interface OnNetEndListener {
        void onNetEnd(boolean isSuccess);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read after super.onCreate, because isDeleteDialog is an inherited field
        // that the base class may use. Both default to false when the launching intent omits them.
        isDeleteDialog = getIntent().getBooleanExtra("isdeletedialog", false);
        boolean reset = getIntent().getBooleanExtra("clearmesssageaccount", false);
        if (reset) {
            // Setting "clearmesssageaccount" in the launching intent zeroes a static counter held
            // by the notification receiver. That counter is shared across the process, not kept
            // per activity.
            SpriteNotificationReceiver.mMaessagedAccount = 0;
        }
        // Called explicitly so that actionBar exists before the first onWindowFocusChanged, which
        // needs it for the badge.
        initActionBar();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }

    @Override
    public String toString() {
        // Drops everything from the first '@' on, so a default identity string such as
        // "a.b.Foo@1f2e3d" becomes "a.b.Foo". A string with no '@' comes back whole.
        return super.toString().split("@")[0];
    }

    @Override
    protected void initActionBar() {
        // Every subclass gets the app name as its title and no up arrow; subclasses that want
        // different ones override this method or change actionBar after onCreate.
        actionBar = MAActionBar.attach(this);
        actionBar.setTitle(getResources().getString(R.string.app_name));
        actionBar.showUpButton(false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The else below belongs to the inner if. The whole block is skipped when focus is lost,
        // when there is no action bar, or when the subclass has not opted in to the badge.
        if (hasFocus && actionBar != null && supportShowMessageCount())
        	if (needRefreshMessageCount) {
        		// The flag is cleared before the request goes out, so repeated focus changes while
        		// the request is still running do not send duplicate requests.
        		needRefreshMessageCount = false;
        		refreshMessageCount();
        	}else{
        		showMessageCount();
        	}
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		// Forces a server refresh on the next focus gain, because the count may have changed while
		// the user was on another screen.
		needRefreshMessageCount = true;
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item simply finishes this activity; every other item falls through to the
        // base class handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One badge is kept per view, so repeated calls reuse it, change its text and show it again.
     * Colours are applied only when it is first created.
     */
    public void showActionBadge(View view, String text) {
        if (badgeViews.containsKey(view)) {
            badgeViews.get(view).setText(text);
            badgeViews.get(view).show();
        } else {
            BadgeView badgeView = new BadgeView(view.getContext(), view);
            badgeView.setText(text);
            badgeView.setTextColor(getResources().getColor(R.color.badge_text));
            badgeView.setBadgeBackgroundColor(getResources().getColor(
                    R.color.badge_background));
            badgeView.show();
            // The badge is stored only after it has been styled and shown, so a later call for the
            // same view goes straight to the setText/show path.
            badgeViews.put(view, badgeView);
        }
    }

    public void hideActionBadge(View view) {
        if (badgeViews.containsKey(view)) {
            badgeViews.get(view).hide();
        }
    }

    protected void refreshMessageCount() {

        try {

            // AUDIT_VOUCHER_TYPES is expected to hold a JSON VoucherTypeList. If it is missing or
            // malformed, readValue throws, the catch below swallows it, and no request is sent.
            String vouchertypeStr = readPreference("AUDIT_VOUCHER_TYPES");
            ObjectMapper mapper = new ObjectMapper();
            VoucherTypeList typelist = mapper.readValue(vouchertypeStr, VoucherTypeList.class);
            StringBuilder sb = new StringBuilder();
            // Joins the voucher types with commas. For example, types "A" and "B" first give
            // "A,B," and the trailing comma is then removed, leaving "A,B".
            for (Object type : typelist.getVouchertype()) {
                sb.append(((VoucherType) type).getType() + ",");
            }
            if (sb.length() > 0)
                sb.deleteCharAt(sb.length() - 1);

            WAComponentInstancesVO reqVO = new WAComponentInstancesVO();
            // The component id WA00002 and the GETTASKCOUNT action must match what the success
            // callback looks up, or the count is never read.
            WAComponentInstanceVO request_task_component = reqVO.appendComponent("WA00002");
            // The date comes from the LOGIN_DATE preference and is attached unchanged. This
            // happens before the empty-types check, but an empty list still returns before
            // anything is sent.
            Action getcount_action = request_task_component.appendAction(ActionTypes.GETTASKCOUNT).appendParameter("date", readPreference("LOGIN_DATE"));
            // With no voucher types there is nothing to count, so the method returns without a
            // request and messageCount keeps its old value.
            if (sb.length() > 0)
                getcount_action.appendParameter("vouchertype", sb.toString());
            else
                return;

            // The request runs asynchronously. The try/catch around it covers only building and
            // starting the request, not the callbacks, which run later.
            MARequestTask task = new MARequestTask(this);
            task.run(WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA,
                reqVO, new MARequestTask.MARequestTaskListener() {
                    @Override
                    public void onSuccessed(VOHttpResponse voHttpResponse) {
                    	// Each level of the response (instances, WA00002 component, GETTASKCOUNT
                    	// action, result) is checked for null. Any gap leaves the old count and
                    	// badge in place.
                    	WAComponentInstancesVO instancesVo1 = voHttpResponse.getmWAComponentInstancesVO();
                        if (instancesVo1!=null ) {
                        	WAComponentInstanceVO component1 = instancesVo1.getComponent("WA00002");
                        	if (component1!=null) {
                                Action action = component1.getAction(ActionTypes.GETTASKCOUNT);
                                if (action!=null) {
                                    ResResultVO result = action.getResresulttags();
                                    // Only flag 0 counts as success. The result object is then
                                    // cast to DataValue, and its string value is parsed as the new
                                    // count.
                                    if (result!=null && result.getFlag()==0) {
                                        DataValue datavalue = (DataValue) result.getResultObject();
                                        // The server sends the count as text, for example "3",
                                        // which becomes 3 here and shows as a badge reading "3".
                                        Integer count = Integer.valueOf(datavalue.getValue());
                                        setMessageCount(count);
                                        showMessageCount();
                                    }
                                }
							}
                        	
                		}
                    	
                        
                    }

                    @Override
                    public void onFailed(int i) {
                        // A failed request is only logged with its error code. The badge keeps
                        // whatever count it last showed.
                        Log.d("MARequestTask", "Failed:" + String.valueOf(i));
                    }
                });

        } catch (Exception e) {
            // Reached when the stored voucher-type JSON cannot be parsed, or when building the
            // request throws. The count is left as it was.
            e.printStackTrace();
            return;
        }
    }

    public void showMessageCount() {
        // This is a no-op unless a subclass supplies a container view, so it is safe to call from
        // the count callback and from focus changes.
        View view = getMessageCountContainerView();
        if (view != null) {
            // A zero count hides an existing badge instead of showing "0". If no badge was ever
            // created, hideActionBadge does nothing.
            if (getMessageCount() == 0) {
                hideActionBadge(view);
            } else {
                showActionBadge(view, String.valueOf(getMessageCount()));
            }
        }
    }
    
    /**
     * Hook for subclasses: the view the count badge attaches to. Returning null turns the badge
     * off even when supportShowMessageCount is true.
     */
    protected View getMessageCountContainerView() {
        return null;
    }
    
    /**
     * Hook for subclasses: returning true makes onWindowFocusChanged fetch and show the task
     * count.
     */
    protected boolean supportShowMessageCount() {
        return false;
    }

    public int getMessageCount() {
        return messageCount;
    }

    /**
     * This setter is private, so only the server response in refreshMessageCount can change the
     * count.
     */
    private void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }
    
	  /**
	     * 跳转方法
	     * @param context
	     * @param refferid
	     * @param refferType
	     * @param refferMark
	     * @param itemId
	     * @param itemValue
	     * @param indexPath
	     */
	    @Override
	    public void referActivityWithVO(Context context, String refferid,
	                                    String refferType, String refferMark, String itemId,
	                                    String itemValue, TWARowItemIndexPath indexPath,String title){
	        // Dispatches on refferType. Each known type first checks a per-type authority code on
	        // the session user; if the code is missing, it shows a no-permission toast and opens
	        // nothing. An unknown refferType falls through every branch and does nothing. The
	        // intent class is set against the context argument, but this activity starts it.
	        User user = App.context().getSession().getUser();
	        Intent intent = new Intent();
	        if ("getCustomerDetail".equals(refferType)) {
	            if(!user.hasAuthority("CB0201_04")){
	                Toast.makeText(this,"您没有使用该功能的权限。", Toast.LENGTH_SHORT ).show();
	                return ;
	            }
	            // The record id goes in under both "customerid" and "data", and "type" is "0". The
	            // customer detail screen reads these keys as they are, so renaming them here
	            // breaks that screen.
	            intent.putExtra("request_vo", refferType);
	            intent.putExtra("customerid", itemId);
	            intent.putExtra("data", itemId);
	            intent.putExtra("isvisibalerightbtn", false);

	            intent.putExtra("type", "0");
	            intent.putExtra("title", title);
	            intent.putExtra("referFlag", true);
	            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setClass(context, CustomerDetailActivity.class);
	            startActivity(intent);
	        } else if ("getActionDetail".equals(refferType)) {
	            if(!user.hasAuthority("CB08_03")){
	                Toast.makeText(this,"您没有使用该功能的权限。", Toast.LENGTH_SHORT ).show();
	                return ;
	            }
	            intent.putExtra("request_vo", refferType);
	            intent.putExtra("data", itemId);
	            intent.putExtra("type", "0");
	            intent.putExtra("title", title);
	            intent.putExtra("name", itemValue);
	            // refferMark is passed as "crter" only in this branch. itemValue goes in as "name"
	            // for the action detail screen.
	            intent.putExtra("crter", refferMark);
	            intent.putExtra("editable", false);
	            intent.putExtra("referFlag", true);
	            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setClass(context, ActionDetailActivity.class);
	            startActivity(intent);
	        }else if("getContactDetail".equals(refferType)){
	        	if(!user.hasAuthority("CB0301_04")){
	                 Toast.makeText(this, "您没有使用该功能的权限。", Toast.LENGTH_SHORT ).show();
	                 return ;
	             }
	        	intent.putExtra("request_vo", refferType);
	            intent.putExtra("contactid", itemId);
	            intent.putExtra("title", title);
	            intent.putExtra("editable", false);
	            intent.putExtra("referFlag", true);
	            intent.setClass(context, ContactDetailActivity.class);
	            startActivity(intent);
	        } else if("getLeadDetail".equals(refferType)){
	        	if(!user.hasAuthority("CB0101_04")){
	        		 Toast.makeText(this, "您没有使用该功能的权限。", Toast.LENGTH_SHORT ).show();
	        		 return ;
	    		}
	        	intent.putExtra("request_vo", refferType);
	            intent.putExtra("leadid", itemId);
	            intent.putExtra("title", title);
	            intent.putExtra("editable", false);
	            intent.putExtra("referFlag", true);
	            intent.setClass(context, ClueDetailActivity.class);
	            startActivity(intent);
	        }else if("getOrderDetail".equals(refferType)){
	        	if(!user.hasAuthority("CB0401_03")){
	        		 Toast.makeText(this, "您没有使用该功能的权限。", Toast.LENGTH_SHORT ).show();
	        		 return ;
	    		}
	        	intent.putExtra("request_vo", refferType);
	            intent.putExtra("OrderId", itemId);
	            intent.putExtra("title", title);
	            intent.putExtra("editable", false);
	            intent.putExtra("referFlag", true);
	            intent.putExtra("isNoShowFocuse", true);
	            intent.setClass(context, OrderDetailActivity.class);
	            startActivity(intent);
	        }else if("getPersonDetail".equals(refferType)){
	        	// Unlike most branches, person details have no authority check, and neither does
	        	// the SalesmanDetail branch further down.
	        	intent.putExtra("request_vo", refferType);
	            intent.putExtra("SalesManId", itemId);
	            intent.putExtra("title", title);
	            intent.putExtra("editable", false);
	            intent.putExtra("referFlag", true);
				intent.setClass(context, EmployeeDetailActivity.class);
	            startActivity(intent);
	        }
	        else if("getProductDetail".equals(refferType)){
	        	 // Product, receipt and quotation details also set "Focus" to false alongside the
	        	 // usual read-only flags.
	        	 if(!user.hasAuthority("CB050601")){
				       Toast.makeText(this, "您没有使用该功能的权限。", Toast.LENGTH_SHORT ).show();
				       return ;
				   }
	        	  intent.putExtra("request_vo", refferType);			 
		          intent.putExtra("ProductId", itemId);		          
		          intent.putExtra("title", title);
		          intent.putExtra("editable", false);
		          intent.putExtra("referFlag", true);
		          intent.putExtra("Focus", false);
				  intent.setClass(context, ProductContentActivity.class);
		          startActivity(intent);			  
	        }
	        else if("getSaleChanceDetail".equals(refferType)){
	        	if(!user.hasAuthority("MK0201_04")){
	        		Toast.makeText(this, "您没有使用该功能的权限。", Toast.LENGTH_SHORT ).show();
	       		 return ;
	        	}
	        	intent.putExtra("request_vo", refferType);			 
		          intent.putExtra("id", itemId);		          
		          intent.putExtra("title", title);
		          intent.putExtra("editable", false);
		          intent.putExtra("referFlag", true);		          
				  intent.setClass(context, SaleChanceDetailActivity.class);
		          startActivity(intent);			  
	        }	
	        else if("getReceiptDetail".equals(refferType)){
	        	if(!user.hasAuthority("AR22101")){
	        		Toast.makeText(this, "您没有使用该功能的权限。", Toast.LENGTH_SHORT ).show();
	       		 return ;
	        	}
	        	intent.putExtra("request_vo", refferType);			 
		          intent.putExtra("voucherid", itemId);		          
		          intent.putExtra("title", title);
		          intent.putExtra("editable", false);
		          intent.putExtra("referFlag", true);
		          intent.putExtra("Focus", false);
				  intent.setClass(context, ReceiptDetailActivity.class);
		          startActivity(intent);			  
	        }
	        else if("getQuotationDetail".equals(refferType)){
	        	 if(!user.hasAuthority("MK0213_01")){
				       Toast.makeText(this, "您没有使用该功能的权限。", Toast.LENGTH_SHORT ).show();
				       return ;
				   }
	        	intent.putExtra("request_vo", refferType);			 
		          intent.putExtra("quotationId", itemId);		          
		          intent.putExtra("title", title);
		          intent.putExtra("editable", false);
		          intent.putExtra("referFlag", true);
		          intent.putExtra("Focus", false);
				  intent.setClass(context, QuotationDetailActivity.class);
		          startActivity(intent);			  
	        }
	        else if("getDispatchDetail".equals(refferType)){
	        	if(!user.hasAuthority("SA03020301")){
	        		Toast.makeText(this, "您没有使用该功能的权限。", Toast.LENGTH_SHORT ).show();
	       		 return ;
	        	}
	        	intent.putExtra("request_vo", refferType);			 
		          intent.putExtra("voucherid", itemId);		          
		          intent.putExtra("title", title);
		          intent.putExtra("editable", false);
		          intent.putExtra("referFlag", true);
				  intent.setClass(context, ShipmentDetailActivity.class);
		          startActivity(intent);			  
	        }
	        else if("getCRMObject".equals(refferType)){
	        	// For Worksheet objects the user is not sent to a local screen. If authorised, the
	        	// call goes to a public module through the product manager.
	        	if("Worksheet".equals(refferid)){
	        		if(!user.hasAuthority("TCS0103_04")){
		        		Toast.makeText(this, "您没有使用该功能的权限。", Toast.LENGTH_SHORT ).show();
		       		 return ;
		        	}else{
		        		// All reference arguments are copied into a map and handed to the other
		        		// module. itemValue serves as both aItemValue and the titleString that
		        		// module shows.
		        		Map<String, String> standbyData = new HashMap<String, String>();
		        		standbyData.put("aReferId",refferid);
		        		standbyData.put("aReferType",refferType);
		        		standbyData.put("aReferMark",refferMark);
		        		standbyData.put("aItemId",itemId);
		        		standbyData.put("aItemValue",itemValue);
		        		standbyData.put("titleString",itemValue);
		        		PortalMessageInfo portalMessageInfo = new PortalMessageInfo(
					    		refferid, PortalMessageInfo.PRODUCTFROMSERVICE, standbyData	    				
	            		);
		        		// The target module and entry name ("ToServiceActivity") are resolved by
		        		// the product manager, with CRM named as the source product.
		        		App.productManager().loadPublicModule( this, PortalMessageInfo.PRODUCTFROMSERVICE, "ToServiceActivity", PortalMessageInfo.PRODUCTFROMCRM, portalMessageInfo);
		        	
		        	}
			    	
	    		}
	        	else{	    		
		        	// Every other CRM object class checks an authority code built from its class
		        	// id. For example, refferid "Asset" needs "CRMOBJECT.Asset.REVIEW".
		        	if(!user.hasAuthority("CRMOBJECT." + refferid + ".REVIEW")){
		        		Toast.makeText(this, "您没有使用该功能的权限。", Toast.LENGTH_SHORT ).show();
		       		 return ;
		        	}
		        	intent.putExtra("request_vo", refferType);			 
			          intent.putExtra("WAObjectIDKey", itemId);	
			          intent.putExtra("WAClassIDKey", refferid);	
			          intent.putExtra("title", title);
			          intent.putExtra("editable", false);
			          intent.putExtra("referFlag", true);
			        
			          // The object classes listed here get "hideattachment" under WAUploadKey, so
			          // the generic object detail screen shows no attachments for them.
			          if (("Worksheet".equals(refferid))||("EmpDispatch".equals(refferid))||("Asset".equals(refferid))) {
			        	  intent.putExtra("WAUploadKey", "hideattachment");
					  }
			          // The generic detail screen gets the CRM app id and "ISCONNECTION" "true" to
			          // tell it where the object comes from and how to load it.
			          intent.putExtra("fromAppId", WABaseApp.APP_ID_CRM);
			          intent.putExtra("ISCONNECTION", "true");
					  intent.setClass(context, WAObjectDetailActivity.class);
			          startActivity(intent);
	        	}
	        	
	        }else if(ActionTypes.GETLEADLIST.equals(refferType)){
	        	// Opening the lead list reuses the same authority code as the single lead detail
	        	// branch above.
	        	if(!user.hasAuthority("CB0101_04")){
	        		Toast.makeText(this, "您没有使用该功能的权限。", Toast.LENGTH_SHORT ).show();
	       		 return ;
	        	}
	        	intent.putExtra("request_vo", refferType);
	            intent.putExtra("id", itemId);
	            intent.putExtra("title", title);
	            intent.putExtra("editable", false);
	            intent.putExtra("referFlag", true);
	            intent.setClass(context, ClueMainActivity.class);
	            startActivity(intent);
	        	
	        }else if("CustomerDetail".equals(refferType)){
	        	if(!user.hasAuthority("CB0201_04")){
	                Toast.makeText(this, "您没有使用该功能的权限。", Toast.LENGTH_SHORT ).show();
	                return ;
	            }
	        	// Unlike getCustomerDetail, this branch takes the customer id from refferid, not
	        	// itemId, and sets no "request_vo" extra.
	        	intent.putExtra("customerid", refferid);
	            intent.putExtra("data", refferid);
	            intent.putExtra("isvisibalerightbtn", false);

	            intent.putExtra("type", "0");
	            intent.putExtra("title", title);
	            intent.putExtra("referFlag", true);
	            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setClass(context, CustomerDetailActivity.class);
	            startActivity(intent);
	        }else if("SalesmanDetail".equals(refferType)){
	        	intent.putExtra("request_vo", refferType);
	            // The salesman id also comes from refferid here, whereas getPersonDetail uses
	            // itemId for the same extra.
	            intent.putExtra("SalesManId", refferid);
	            intent.putExtra("title", title);
	            intent.putExtra("editable", false);
	            intent.putExtra("referFlag", true);
				intent.setClass(context, EmployeeDetailActivity.class);
	            startActivity(intent);
	        }
	    }

	    /**
	     * 卡片单元格检查
	     * @param progressDlg
	     * @param rowItemVO
	     * @param classId
	     * @param objectId
	     * @param subclassId
	     * @param crmObjTag
	     * @param fieldName
	     * @param referId
	     * @param referName
	     * @param parentAction
	     * @param type
	     * @param groupIndex
	     * @param rowIndex
	     * @param onNetEndListener
	     */
	    public void cellCheckData(final WAProgressDialog progressDlg, final WARowItemParseVO rowItemVO, String classId,
	                              String objectId, String subclassId, String crmObjTag, String fieldName,
	                              String referId, String referName, String parentAction,
	                              CellCheckType type, int groupIndex, int rowIndex, final OnNetEndListener onNetEndListener) {
	        // The indexes are copied into final locals. The whole check is skipped unless the
	        // server reports the "crm_v201607" ability; in that case no dialog appears and the
	        // listener is never called.
	        final int groupindex=groupIndex;
	        final int rowindex= rowIndex;
	        if (App.context().getServer().hasAbility("crm_v201607")) {
	            final ItemVO itemVo = getItemVoIsRefer(rowItemVO, groupindex, rowindex);
	            // Only rows that contain a reference-mode item take part in a cell check. Other
	            // rows return quietly, again without calling the listener.
	            if(itemVo==null){
	                return;
	            }

	            // The dialog is shown before the request is built and is dismissed in both
	            // callbacks, so it cannot stay up after the response arrives.
	            progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
	            progressDlg.show();
	            // The component and action types in the request come from parentAction, and the
	            // context struct comes from type. Callers must pass a matching pair.
	            WAComponentInstancesVO instancesVO = createCellCheckRequestVO(classId, objectId, subclassId, crmObjTag,
	                fieldName, referId, referName, parentAction, type, itemVo);
	            String url = WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA;
	            OnVORequestedListener listener = new OnVORequestedListener() {

	                @Override
	                public void onVORequested(VOHttpResponse voHttpResponse) {
	                    // Each action in each non-null component is handled in turn, so the
	                    // listener fires once per action result. A typical response has one
	                    // component with one action.
	                    progressDlg.dismiss();
	                    WAComponentInstancesVO instancesVoRes = voHttpResponse.getmWAComponentInstancesVO();
	                    if (instancesVoRes != null) {
	                        List<WAComponentInstanceVO> list_component = instancesVoRes.getWaci();
	                        for (WAComponentInstanceVO component : list_component) {
	                            if (component == null) {
	                                continue;
	                            }
	                            for (Action action : component.getActions().getActions()) {
	                                if (action == null) {
	                                    continue;
	                                }
	                                ResResultVO resresulttags = action.getResresulttags();
	                                if (resresulttags == null) {
	                                    // A null result stops all processing of this response at
	                                    // once. Any later actions are skipped, and the listener is
	                                    // not called for this one.
	                                    return;
	                                }
	                                Object obj = resresulttags.getResultObject();
	                                int nflag = resresulttags.getFlag();
	                                String errdesc = resresulttags.getDesc();
	                                // Flag 0 means the server sent back a fresh card layout. The
	                                // row's existing groups are thrown away, and the new groups
	                                // are copied in from the detail VO that matches the action
	                                // type.
	                                if (nflag == 0) {
	                                    List<WAGroup> waGroupList = rowItemVO.waDetailGroupList;
	                                    // The list is cleared in place rather than replaced,
	                                    // because other code keeps rowItemVO.waDetailGroupList and
	                                    // redraws from it when the listener fires.
	                                    waGroupList.clear();

	                                    // subCellCheck_action_add
	                                    if (ActionTypes.subCellCheck_action_add.equals(action.getActiontype())) {
	                                        // If the result object is missing or of a different
	                                        // type, no groups are added. The list stays empty, but
	                                        // the listener still receives true.
	                                        if (obj != null && obj instanceof ActionAddDetailVO) {
	                                            ActionAddDetailVO actionAdd = (ActionAddDetailVO) obj;
	                                            if (actionAdd.getGroup() != null) {
	                                                for (WAGroup aIn : actionAdd.getGroup()) {
	                                                    waGroupList.add(aIn);
	                                                }
	                                            }
	                                        }
	                                    } else if (ActionTypes.subCellCheck_action_edit.equals(action.getActiontype())) { // subCellCheck_action_edit
	                                        if (obj != null && obj instanceof ActionEditDetailVO) {
	                                            ActionEditDetailVO actionEdit = (ActionEditDetailVO) obj;
	                                            if (actionEdit.getGroup() != null) {
	                                                for (WAGroup aIn : actionEdit.getGroup()) {
	                                                    waGroupList.add(aIn);
	                                                }
	                                            }
	                                        }
	                                    } else if (ActionTypes.subCellCheck_clue_add.equals(action.getActiontype())) { // subCellCheck_clue_add
	                                        if (obj != null && obj instanceof LeadAddDetailVO) {
	                                            LeadAddDetailVO clueAdd = (LeadAddDetailVO) obj;
	                                            if (clueAdd.getContentlist() != null) {
	                                                for (WAGroup aIn : clueAdd.getContentlist()) {
	                                                    waGroupList.add(aIn);
	                                                }
	                                            }
	                                        }
	                                    } else if (ActionTypes.subCellCheck_clue_edit.equals(action.getActiontype())) { // subCellCheck_clue_edit
	                                        if (obj != null && obj instanceof LeadEditDetailVO) {
	                                            LeadEditDetailVO clueEdit = (LeadEditDetailVO) obj;
	                                            if (clueEdit.getContentlist() != null) {
	                                                for (WAGroup aIn : clueEdit.getContentlist()) {
	                                                    waGroupList.add(aIn);
	                                                }
	                                            }
	                                        }
	                                    } else if (ActionTypes.subCellCheck_salechance_add.equals(action.getActiontype())) { // subCellCheck_salechance_add
	                                        if (obj != null && obj instanceof SaleChanceAddDetailVO) {
	                                            SaleChanceAddDetailVO saleChanceAdd = (SaleChanceAddDetailVO) obj;
	                                            saleChanceAdd.getLinenum();
	                                            if (saleChanceAdd.getGroup() != null) {
	                                                for (WAGroup aIn : saleChanceAdd.getGroup()) {
	                                                    waGroupList.add(aIn);
	                                                }
	                                            }
	                                        }
	                                    } else if (ActionTypes.subCellCheck_salechance_edit.equals(action.getActiontype())) { // subCellCheck_salechance_edit
	                                        if (obj != null && obj instanceof SaleChanceEditDetailVO) {
	                                            SaleChanceEditDetailVO saleChanceEdit = (SaleChanceEditDetailVO) obj;
	                                            saleChanceEdit.getLinenum();
	                                            if (saleChanceEdit.getGroup() != null) {
	                                                for (WAGroup aIn : saleChanceEdit.getGroup()) {
	                                                    waGroupList.add(aIn);
	                                                }
	                                            }
	                                        }
	                                    }
	                                    // This runs after any of the branches above, so the
	                                    // listener receives true whenever the flag is 0, whatever
	                                    // came back.
	                                    onNetEndListener.onNetEnd(true);
	                                } else if (nflag == 10) {
	                                    onNetEndListener.onNetEnd(false);
	                                } else {
	                                    showMsgDialog(errdesc, false);
	                                    onNetEndListener.onNetEnd(false);
	                                }
	                            }
	                        }
	                    }
	                }

	                @Override
	                public void onVORequestFailed(VOHttpResponse arg0) {
	                    // A network failure only dismisses the dialog. The row's groups stay
	                    // unchanged, and the listener is not notified.
	                    progressDlg.dismiss();
	                }
	            };

	            requestVO(url, instancesVO, listener);
	        }
	    }

	    /**
	     * Does the same work as the WAProgressDialog overload above, for the MAProgressDialog
	     * type. Any change to the request or response handling has to be made in both places.
	     */
	    public void cellCheckData(final MAProgressDialogBuilder.MAProgressDialog progressDlg, final WARowItemParseVO rowItemVO, String classId,
	                              String objectId, String subclassId, String crmObjTag, String fieldName,
	                              String referId, String referName, String parentAction,
	                              CellCheckType type, int groupIndex, int rowIndex, final OnNetEndListener onNetEndListener) {
	        final int groupindex=groupIndex;
	        final int rowindex= rowIndex;
	        // Same ability gate as the other overload: without "crm_v201607" nothing is sent and
	        // the listener is never called.
	        if (App.context().getServer().hasAbility("crm_v201607")) {

	            final ItemVO itemVo = getItemVoIsRefer(rowItemVO, groupindex, rowindex);
	            if(itemVo==null){
	                return;
	            }

	            progressDlg.setMessage(getResources().getString(R.string.progressDlgMsg));
	            progressDlg.show();
	            WAComponentInstancesVO instancesVO = createCellCheckRequestVO(classId, objectId, subclassId, crmObjTag,
	                fieldName, referId, referName, parentAction, type, itemVo);
	            String url = WABaseServers.getServerAddress(this) + WABaseServers.SERVER_SERVLET_WA;
	            OnVORequestedListener listener = new OnVORequestedListener() {

	                @Override
	                public void onVORequested(VOHttpResponse voHttpResponse) {
	                    // The response is handled exactly as in the other overload: groups are
	                    // rebuilt on flag 0, flag 10 fails quietly, and other flags show a dialog
	                    // before failing.
	                    progressDlg.dismiss();
	                    WAComponentInstancesVO instancesVoRes = voHttpResponse.getmWAComponentInstancesVO();
	                    if (instancesVoRes != null) {
	                        List<WAComponentInstanceVO> list_component = instancesVoRes.getWaci();
	                        for (WAComponentInstanceVO component : list_component) {
	                            if (component == null) {
	                                continue;
	                            }
	                            for (Action action : component.getActions().getActions()) {
	                                if (action == null) {
	                                    continue;
	                                }
	                                ResResultVO resresulttags = action.getResresulttags();
	                                if (resresulttags == null) {
	                                    return;
	                                }
	                                Object obj = resresulttags.getResultObject();
	                                int nflag = resresulttags.getFlag();
	                                String errdesc = resresulttags.getDesc();
	                                if (nflag == 0) {
	                                    List<WAGroup> waGroupList = rowItemVO.waDetailGroupList;
	                                    waGroupList.clear();

	                                    // subCellCheck_action_add
	                                    if (ActionTypes.subCellCheck_action_add.equals(action.getActiontype())) {
	                                        if (obj != null && obj instanceof ActionAddDetailVO) {
	                                            ActionAddDetailVO actionAdd = (ActionAddDetailVO) obj;
	                                            if (actionAdd.getGroup() != null) {
	                                                for (WAGroup aIn : actionAdd.getGroup()) {
	                                                    waGroupList.add(aIn);
	                                                }
	                                            }
	                                        }
	                                    } else if (ActionTypes.subCellCheck_action_edit.equals(action.getActiontype())) { // subCellCheck_action_edit
	                                        if (obj != null && obj instanceof ActionEditDetailVO) {
	                                            ActionEditDetailVO actionEdit = (ActionEditDetailVO) obj;
	                                            if (actionEdit.getGroup() != null) {
	                                                for (WAGroup aIn : actionEdit.getGroup()) {
	                                                    waGroupList.add(aIn);
	                                                }
	                                            }
	                                        }
	                                    } else if (ActionTypes.subCellCheck_clue_add.equals(action.getActiontype())) { // subCellCheck_clue_add
	                                        if (obj != null && obj instanceof LeadAddDetailVO) {
	                                            LeadAddDetailVO clueAdd = (LeadAddDetailVO) obj;
	                                            if (clueAdd.getContentlist() != null) {
	                                                for (WAGroup aIn : clueAdd.getContentlist()) {
	                                                    waGroupList.add(aIn);
	                                                }
	                                            }
	                                        }
	                                    } else if (ActionTypes.subCellCheck_clue_edit.equals(action.getActiontype())) { // subCellCheck_clue_edit
	                                        if (obj != null && obj instanceof LeadEditDetailVO) {
	                                            LeadEditDetailVO clueEdit = (LeadEditDetailVO) obj;
	                                            if (clueEdit.getContentlist() != null) {
	                                                for (WAGroup aIn : clueEdit.getContentlist()) {
	                                                    waGroupList.add(aIn);
	                                                }
	                                            }
	                                        }
	                                    } else if (ActionTypes.subCellCheck_salechance_add.equals(action.getActiontype())) { // subCellCheck_salechance_add
	                                        if (obj != null && obj instanceof SaleChanceAddDetailVO) {
	                                            SaleChanceAddDetailVO saleChanceAdd = (SaleChanceAddDetailVO) obj;
	                                            saleChanceAdd.getLinenum();
	                                            if (saleChanceAdd.getGroup() != null) {
	                                                for (WAGroup aIn : saleChanceAdd.getGroup()) {
	                                                    waGroupList.add(aIn);
	                                                }
	                                            }
	                                        }
	                                    } else if (ActionTypes.subCellCheck_salechance_edit.equals(action.getActiontype())) { // subCellCheck_salechance_edit
	                                        if (obj != null && obj instanceof SaleChanceEditDetailVO) {
	                                            SaleChanceEditDetailVO saleChanceEdit = (SaleChanceEditDetailVO) obj;
	                                            saleChanceEdit.getLinenum();
	                                            if (saleChanceEdit.getGroup() != null) {
	                                                for (WAGroup aIn : saleChanceEdit.getGroup()) {
	                                                    waGroupList.add(aIn);
	                                                }
	                                            }
	                                        }
	                                    }
	                                    onNetEndListener.onNetEnd(true);
	                                } else if (nflag == 10) {
	                                    onNetEndListener.onNetEnd(false);
	                                } else {
	                                    showMsgDialog(errdesc, false);
	                                    onNetEndListener.onNetEnd(false);
	                                }
	                            }
	                        }
	                    }
	                }

	                @Override
	                public void onVORequestFailed(VOHttpResponse arg0) {
	                    progressDlg.dismiss();
	                }
	            };

	            requestVO(url, instancesVO, listener);
	        }
	    }

	    /**
	     * 获取行中的参照项
	     *
	     * @param rowItemVO
	     * @param groupIndex
	     * @param rowIndex
	     * @return
	     */
	    public ItemVO getItemVoIsRefer(WARowItemParseVO rowItemVO, int groupIndex, int rowIndex) {
	        // Both indexes must be valid for the row's current groups and rows, because List.get
	        // throws on an index that is out of range.
	        WAGroup waGruop = rowItemVO.waDetailGroupList.get(groupIndex);
	        List<ItemVO> itemList = waGruop.getRow().get(rowIndex).getItem();
	        for (int i = 0; i < itemList.size(); i++) {
	            ItemVO itemVo = itemList.get(i);
	            // Only the first item whose mode is "refer" (in any letter case) is returned. A
	            // row with several reference items therefore gets only its first one checked.
	            if ("refer".equalsIgnoreCase(itemVo.getMode())) {
	                return itemVo;
	            }
	        }
	        // Null means the row has no reference item; cellCheckData treats that as "nothing to
	        // check".
	        return null;
	    }

	    public String getReferidByPosition(ItemVO itemVo){
	        // Gives "" rather than null for a null item, so the referclassid parameter is always a
	        // string.
	        String referid="";
	        if(itemVo!=null){
	            referid=getDefaultReferidByType(itemVo);
	        }
	        return  referid;
	    }


	    public String getDefaultReferidByType(ItemVO itemVo){
	        // Maps the reference list type to a class id, ignoring case. For example,
	        // "getProductReferList" gives "Product", while an unlisted type falls back to the
	        // item's own referid.
	        String referidType=itemVo.getRefertype();
	        String referid="";
	        if ("getContactReferList".equalsIgnoreCase(referidType)) {
	            referid="Contact";
	        } else if ("getCustomerReferList".equalsIgnoreCase(referidType)) {
	            // Customer and HR person references both map to "Account".
	            referid="Account";
	        } else if ("getDepartmentReferList".equalsIgnoreCase(referidType)) {
	            referid="Department";
	        } else if ("getHRPersonReferList".equalsIgnoreCase(referidType)) {
	            referid="Account";
	        } else if ("getProductReferList".equalsIgnoreCase(referidType)) {
	            referid="Product";
	        } else if ("getCRMEnumReferList".equalsIgnoreCase(referidType)) {
	            // Enum references send an empty class id on purpose, instead of falling back to
	            // the item's referid.
	            referid="";
	        }else{
	            // For unlisted types a null referid leaves the result as "", so the method never
	            // returns null.
	            if (itemVo.getReferid() != null) {
	                referid = itemVo.getReferid();
	            }
	        }
	        return referid;
	    }


	    public String getContextStructByComponentid(CellCheckType type){
	        // Types other than SALE_CHANCE, CLUE and ACTION leave this as "". The three listed
	        // ones read the shared request handler's context map using the matching component id.
	        String contextstruct="";

	        if(type==CellCheckType.SALE_CHANCE){
	            contextstruct=WAHTTPRequestHandler.wafShareInstance(this).waiContextMap.get("WACRMSALECHANCE");
	        }else if (type==CellCheckType.CLUE){
	            contextstruct=WAHTTPRequestHandler.wafShareInstance(this).waiContextMap.get("WACRMLEAD");
	        }else if(type==CellCheckType.ACTION){
	            contextstruct=WAHTTPRequestHandler.wafShareInstance(this).waiContextMap.get("WACRMACTION");
	        }
	        return  contextstruct;
	    }

	    private WAComponentInstancesVO createCellCheckRequestVO(String classId, String objectId, String subclassId,
	                                                            String crmObjTag, String fieldName, String referId,
	                                                            String referName, String parentAction,
	                                                            CellCheckType type, ItemVO itemVo) {
	        // Worked out before the request is built, so each call sends the reference class id of
	        // the row's current reference item.
	        String referclassid=getReferidByPosition(itemVo);
	        WAComponentInstancesVO instancesVo = new WAComponentInstancesVO();
	        ArrayList<WAComponentInstanceVO> list = new ArrayList<WAComponentInstanceVO>();
	        WAComponentInstanceVO component = new WAComponentInstanceVO();
	        // The component id follows parentAction. If parentAction matches none of the six known
	        // values, no component id is set and the request goes out without one.
	        if (ActionTypes.WA_ACTION_ADD_DETAIL.equalsIgnoreCase(parentAction)
	            || ActionTypes.WA_ACTION_EDIT.equalsIgnoreCase(parentAction)) {
	            component.setComponentid("WACRMACTION");
	        } else if (ActionTypes.WA_CLUE_GETCREATE_AT.equalsIgnoreCase(parentAction)// 线索新建
	            || ActionTypes.WA_CLUE_SUBEDIT_AT.equalsIgnoreCase(parentAction)) { // 线索编辑
	            component.setComponentid("WACRMLEAD");
	        } else if (ActionTypes.WA_SALECHANCE_CREATE_GETCREATE_AT.equalsIgnoreCase(parentAction)// 销售机会新建
	            || ActionTypes.WA_SALECHANCE_EDIT_GETCREATE_AT.equalsIgnoreCase(parentAction)) {// 销售机会编辑
	            component.setComponentid("WACRMSALECHANCE");
	        }
	        // The context struct follows type, not parentAction. For example, a lead parent action
	        // with an ACTION type would send the action context under the lead component.
	        component.setContextstruct(getContextStructByComponentid(type));
	        Actions actions = new Actions();
	        ArrayList<Action> alist = new ArrayList<Action>();
	        Action action = new Action();

	        // Each add/edit parent action maps to its own cell-check action type. The response
	        // handler compares results against these same constants, so the two mappings must stay
	        // in step.
	        if (ActionTypes.WA_ACTION_ADD_DETAIL.equalsIgnoreCase(parentAction)) {
	            action.setActiontype(ActionTypes.subCellCheck_action_add);
	        } else if (ActionTypes.WA_ACTION_EDIT.equalsIgnoreCase(parentAction)) {
	            action.setActiontype(ActionTypes.subCellCheck_action_edit);
	        } else if (ActionTypes.WA_CLUE_GETCREATE_AT.equalsIgnoreCase(parentAction)) { // 线索新建
	            action.setActiontype(ActionTypes.subCellCheck_clue_add);
	        } else if (ActionTypes.WA_CLUE_SUBEDIT_AT.equalsIgnoreCase(parentAction)) { // 线索编辑
	            action.setActiontype(ActionTypes.subCellCheck_clue_edit);
	        } else if (ActionTypes.WA_SALECHANCE_CREATE_GETCREATE_AT.equalsIgnoreCase(parentAction)) { // 销售机会新建
	            action.setActiontype(ActionTypes.subCellCheck_salechance_add);
	        } else if (ActionTypes.WA_SALECHANCE_EDIT_GETCREATE_AT.equalsIgnoreCase(parentAction)) { // 销售机会编辑
	            action.setActiontype(ActionTypes.subCellCheck_salechance_edit);
	        }
	        // Parameters are sent in this fixed order. All ten are always present, even when a
	        // value is null, except subobjectid, which is never null.
	        ReqParamsVO params = new ReqParamsVO();
	        ArrayList<ParamTagVO> plist = new ArrayList<ParamTagVO>();

	        plist.add(new ParamTagVO("classid", classId));
	        plist.add(new ParamTagVO("objectid", objectId));
	        plist.add(new ParamTagVO("crmobject", crmObjTag));
	        plist.add(new ParamTagVO("subclassid", subclassId));
	        plist.add(new ParamTagVO("fieldname", fieldName)); // 卡片字段名
	        // subobjectid repeats objectId, but a null objectId becomes "", as happens for a
	        // record not yet saved.
	        if (objectId == null)
	            plist.add(new ParamTagVO("subobjectid", ""));
	        else
	            plist.add(new ParamTagVO("subobjectid", objectId));

	        plist.add(new ParamTagVO("referid", referId)); // 引用id
	        plist.add(new ParamTagVO("refername", referName)); // 引用值
	        plist.add(new ParamTagVO("parentaction", parentAction)); // 父操作
	        // Comes from getReferidByPosition, so it is "" when the item maps to an enum reference
	        // or has no referid.
	        plist.add(new ParamTagVO("referclassid", referclassid));

	        params.setParamlist(plist);

	        action.setParamstags(params);
	        alist.add(action);

	        actions.setActions(alist);
	        component.setActions(actions);
	        list.add(component);
	        instancesVo.setWaci(list);

	        return instancesVo;
	    }

	    public boolean getShowRevokeButton(VOHttpResponse voHttpResponse) {
	        // False is the default. It is returned when the response has no components, or when no
	        // WA00002 GETISCANREVOKEFLAG result comes back with flag 0 and a value.
	        boolean bflag = false;
	        WAComponentInstancesVO instancesVo = voHttpResponse.getmWAComponentInstancesVO();
	        // The response must carry a non-null instances VO, because it is used here without a
	        // null check.
	        List<WAComponentInstanceVO> waciList = instancesVo.getWaci();
	        if (waciList == null || waciList.size() == 0) {
	            return bflag;
	        }
	        // Every WA00002 component is checked, and each one that reaches a value overwrites
	        // bflag. If more than one does, the last one wins.
	        for (WAComponentInstanceVO waciV0 : waciList) {
	            String componentid = waciV0.getComponentid();
	            if ("WA00002".equals(componentid)) {
	                Action action = waciV0.getAction(ActionTypes.GETISCANREVOKEFLAG);
	                if (action == null) {
	                    continue;
	                }
	                ResResultVO rrvo = action.getResresulttags();
	                if (rrvo == null) {
	                    continue;
	                }
	                // Walks the fixed path service codes, then first code, then result data, then
	                // first value. A missing link at any step skips this component.
	                if (rrvo.getFlag() == 0) {

	                    ServiceCodesRes servcieCodesRes = rrvo.getServcieCodesRes();
	                    if (servcieCodesRes == null) {
	                        continue;
	                    }
	                    List<ServiceCodeRes> scres = servcieCodesRes.getScres();
	                    if (scres == null || scres.size() == 0) {
	                        continue;
	                    }
	                    ServiceCodeRes serviceCodeRes0 = scres.get(0);
	                    if (serviceCodeRes0 == null) {
	                        continue;
	                    }
	                    ResDataVO resdvo = serviceCodeRes0.getResdata();
	                    if (resdvo == null) {
	                        continue;
	                    }
	                    List<DataValue> datalist = resdvo.getList();
	                    if (datalist == null || datalist.size() == 0) {
	                        continue;
	                    }
	                    DataValue dataValue = datalist.get(0);
	                    if (dataValue == null) {
	                        continue;
	                    }
	                    // 1:可以撤销 其他：不可以撤销
	                    bflag = "1".equals(dataValue.getValue());
	                }
	            }
	        }
	        // True only when the value read is exactly "1". Any other string, including "0", "" or
	        // "true", gives false.
	        return bflag;
	    }
	    
		 /**
			 * 公用的获取html文本的方法
			 * 
			 * @param vouchertype
			 * @param voucherid
			 * @param iscrm
			 */
			protected void getHtmlDetail(final String vouchertype, final String voucherid,
					final String iscrm) {
				// progressDlg is the inherited dialog field. It is shown before the request and
				// dismissed in both callbacks.
				progressDlg.show();
				WAComponentInstancesVO advReq = new WAComponentInstancesVO();
				// Asks the WARELATED component for a voucher's HTML. "istask" is always "0" here,
				// and iscrm is passed through as the caller gave it.
				advReq.appendComponent("WARELATED").appendAction(ActionTypes.TASK_GET_VOUCHER_HTML)
						.appendParameter("vouchertype", vouchertype)
						.appendParameter("voucherid", voucherid).appendParameter("istask", "0")
						.appendParameter("iscrm", iscrm);
				// This request takes its address from Servers rather than WABaseServers, unlike
				// the cell-check and task-count requests in this class.
				requestVO(Servers.getServerAddress(this) + Servers.SERVER_SERVLET_WA, advReq,
						new OnVORequestedListener() {

							@Override
							public void onVORequestFailed(VOHttpResponse arg0) {
								progressDlg.dismiss();
							}

							@Override
							public void onVORequested(VOHttpResponse voHttpResponse) {
								progressDlg.dismiss();
								// A response without instances ends quietly once the dialog is
								// dismissed.
								if (voHttpResponse == null || voHttpResponse.getmWAComponentInstancesVO() == null) {
									return;
								}
								// A helper picks out the result for the WARELATED component and
								// this action type. Null means the response has no such result,
								// and nothing happens.
								ResResultVO res = getResResultVOByComponentIdAndActionType(
										voHttpResponse.getmWAComponentInstancesVO(), "WARELATED",
										ActionTypes.TASK_GET_VOUCHER_HTML);
								if (res != null) {
									DataValue dataValue = (DataValue) res.getResultObject();
									int flag = res.getFlag();
									String desc = res.getDesc();
									if (flag == 0) {
										if (dataValue != null) {
											String htmlStr = dataValue.getValue();
											if (!TextUtils.isEmpty(htmlStr)) {
												Intent intent = new Intent();
												intent.setClass(BaseActivity.this,
														ShowHtmlActivity.class);
												// The HTML goes to ShowHtmlActivity through the
												// "htmlStr" preference rather than an intent extra.
												// It must be written before startActivity so the new
												// screen can read it.
												writePreference("htmlStr", htmlStr);
												startActivity(intent);
											} else {
												// A flag-0 result with empty HTML shows a no-data
												// toast instead of opening an empty page. A null
												// result object does nothing at all.
												toastMsg("暂无数据");
											}
										}
									} else {
										// A null server description becomes an empty string before
										// the toast, so any non-zero flag always leads to a toast,
										// even a blank one.
										desc = desc == null ? "" : desc;
										toastMsg(desc);
									}

								}
							}
						});
			}
			
			protected void getHtmlDetail(final String vouchertype, final String voucherid) {
				// Defaults iscrm to "0" for callers that do not need to set it.
				getHtmlDetail(vouchertype, voucherid, "0");
			}
    
}
