/*
 * Bridges voucher screens to discussion groups. voucherHander builds request contracts from a key
 * map and the logged-in account, then either hands them to the registered listener or queries the
 * client for task voucher info. Client callbacks post Messages to the internal handler or to the
 * caller-supplied mUIHandler, which dismiss the shared progress dialog and then report or
 * continue. Choosing users launches a picker for request code 14, whose result feeds
 * createDiscussion, and a successful create callback opens the chat screen. Listener, context,
 * dialog, UI handler and current voucher are static, so every instance shares them, and context
 * must be set before any dialog, toast or callback uses it.
 */
package com.galnovex.u8.ece.utu.base.utlis.voucher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.galnovex.u8.ece.utu.base.CallbackErrorTypeEnum;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.CrateGroupReturnContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.U8Helper.GetVoucherRelativesAndHtmlContract;
import com.galnovex.u8.ece.utu.common.Contracts.U8Helper.U8HelperMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.MobileLogContract;
import com.galnovex.u8.ece.utu.common.Utils;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.entity.Account;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class VoucherRelativesHandler {
	 /** 创建讨论组 **/
    private final static int CREATEGROUP = 4;
    /**
     * Request code linking the startActivityForResult call in chooseUsers to
     * onActivityResultListener.
     */
    private static final int REQUEST_CODE_CREATEDISCUSSION_NEW = 14;
    /**
     * What-codes understood by the internal handler: 2 carries a fetched VoucherInfoContract, 1
     * carries failure text.
     */
    private static final int relativesVoucher = 2;
    private static final int relativesVoucherFail = 1;
    /**
     * User IDs from the last accepted picker result; read by the instance createDiscussion.
     */
    private ArrayList<String> users;
    private int createDiscusstionType = 0;
    /**
     * Shared by all instances; the constructors fill it only when empty, while the setter always
     * overwrites it.
     */
    private static VoucherRelativesListener voucherRelativesListener;
    /**
     * Last context given to voucherHander or to the static createDiscussion; it must be an
     * Activity wherever it is cast to one.
     */
    private static Context context;
    static ProgressDialog pdDialog;
    /**
     * Receives relativesVoucher results from inttg and all create-group outcomes; it is set only
     * by the two-argument constructor.
     */
    private static Handler mUIHandler;
    /**
     * Voucher under discussion; set by voucherRelatives, by the picker result and by the static
     * createDiscussion, and required by inttg and the create callback.
     */
    private static VoucherInfoContract voucherInfoContract;
    public VoucherRelativesHandler(VoucherRelativesListener voucherRelativesListener){
    	if(VoucherRelativesHandler.voucherRelativesListener == null){
    		VoucherRelativesHandler.voucherRelativesListener =  voucherRelativesListener;
    	}
    }
    /**
     * Handler and listener are both taken only if no listener is registered yet, so a later
     * instance cannot replace an earlier handler.
     */
    public VoucherRelativesHandler(VoucherRelativesListener voucherRelativesListener,Handler handler){
    	if(VoucherRelativesHandler.voucherRelativesListener == null){
    		VoucherRelativesHandler.mUIHandler = handler;
    		VoucherRelativesHandler.voucherRelativesListener =  voucherRelativesListener;
    	}
    }
    
    public static void setVoucherRelativesListener(VoucherRelativesListener voucherRelativesListener) {
		VoucherRelativesHandler.voucherRelativesListener = voucherRelativesListener;
	}
    
  /**
   * An i of 1 submits the voucher and logs Create, and an i of 2 lists it and logs List. Any other
   * i builds the contracts but sends nothing. The method does nothing at all unless a listener is
   * registered and the user has UU enabled.
   */
  public static void voucherHander(int i,HashMap<String, Object> map,Context context){
      if (voucherRelativesListener != null &&  App.context().getSession().getUser().isUUEnabled()){
      	VoucherRelativesHandler.context = context;
    	    Account account = App.context().getSession().getUser().getLoginAccount();
	        // Keeps the part after the first '@': code "abc@x1" gives "x1", while code "abc" is
	        // used whole.
	        int index = account.getCode().indexOf("@");
	        String ut8Pwd = "";
	        if (index >= 0) {
	        	ut8Pwd = account.getCode().substring(index + "@".length());
	        } else {
	        	ut8Pwd = account.getCode();
	        }
	        GetVoucherRelativesAndHtmlContract voucherContract = new GetVoucherRelativesAndHtmlContract();
	        voucherContract.UserToken = App.context().getSession().getUser().getUsertoken();
	        VoucherInfoContract voucherInfo = new VoucherInfoContract();
	        voucherInfo.U8LoginToken = App.context().getSession().getUser().getUsertoken();
	        voucherInfo.IsSaveMessageToServer = true;
	    	voucherInfo.SystemIdentifier = "U8";
	    	// A missing key yields the text "null" through string concatenation.
	    	voucherInfo.Name = map.get("Name")+"";
        	// IsTask wins over IsCRM when both keys exist; only the plain voucher branch fills
        	// Code, ID, DocType and CmdLine.
        	if(map.containsKey("IsTask")){
	    		// Unboxing throws if the stored value is null or not a Boolean.
	    		voucherContract.IsTask = ((Boolean)map.get("IsTask"));
	    		voucherContract.TaskID = map.get("TaskID")+"";
	    	}else if(map.containsKey("IsCRM")){
	    		voucherContract.IsCRM = ((Boolean)map.get("IsCRM"));
	    		voucherContract.ClassID = map.get("ClassID")+"";
	    	}else{
	    		voucherContract.CardNum = map.get("CardNum")+"";
	    		voucherContract.VoucherId = map.get("VoucherId")+"";
	    		voucherInfo.Code = map.get("Code")+"";
	    		voucherInfo.ID = map.get("VoucherId")+"";
	    		voucherInfo.DocType = map.get("CardNum")+"";
	    		// Tab-separated fields: doc type, then the third argument (empty) twice, then the
	    		// a:, y: and d: tags holding ut8Pwd and two empty strings.
	    		String format = "%1$s\t%3$s\t%3$s\t\ta:%4$s\ty:%5$s\td:%6$s";
	    		voucherInfo.CmdLine = String.format(format,voucherInfo.DocType,voucherInfo.ID,"",ut8Pwd,"","");
	    	}
	        if(i==1){
	        	sendMobileLog("Create");
	        	VoucherRelativesHandler.voucherRelatives(context,voucherContract,voucherInfo);
	        }else if(i==2){
	        	sendMobileLog("List");
	        	// A task voucher goes through the client query, whose result later reaches
	        	// getVoucherList via the internal handler; other vouchers go to the listener
	        	// directly.
	        	if(voucherContract.IsTask)
	        		VoucherRelativesHandler.getU8TaskVoucherInfo(voucherContract);
	        	else
	        		VoucherRelativesHandler.getVoucherList(context, voucherInfo);
	        }
       }
  }
    
  /**
	 * 回调监听器,提交单据信息
	 * @param context 
	 * @param getVoucherRelativesAndHtmlContract
	 * @param voucherInfoContract  
	 */
	 public static void voucherRelatives(Context context,GetVoucherRelativesAndHtmlContract getVoucherRelativesAndHtmlContract,VoucherInfoContract voucherInfoContract){
		// Stores the contract so that inttg and createDiscussion can reuse its fields later.
		if(voucherRelativesListener != null){
			VoucherRelativesHandler.voucherInfoContract = voucherInfoContract;
			voucherRelativesListener.voucherToServer(context,getVoucherRelativesAndHtmlContract, voucherInfoContract);
		}
	  }
	            
	 public static void getVoucherList(Context context, VoucherInfoContract voucherInfoContract){
		if(voucherRelativesListener != null){
			voucherRelativesListener.getVoucherToServer(context, voucherInfoContract);
		}
	 }
       
	 public static void processDialog(Context context) {
		// Style and message are looked up by resource name in the caller's package; each call
		// replaces the shared reference, so only the latest dialog can be dismissed.
		pdDialog = new ProgressDialog(context,context.getResources().getIdentifier("progressdialog", "style", context.getPackageName()));
       	pdDialog.setCancelable(false);
       	pdDialog.setMessage(context.getString(context.getResources().getIdentifier("waiting", "string", context.getPackageName())));
       	pdDialog.show();	
	 }
	 
	 public static void pdDialogDismiss(){
		if(pdDialog != null){
			pdDialog.dismiss();
		}	
	 }
    
	 /**
	  * Built with the no-argument constructor, so it runs on the looper of the thread that
	  * initializes this class. A failure toasts msg.obj, and a success passes the fetched contract
	  * on to getVoucherList.
	  */
	 static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == relativesVoucherFail) {
				pdDialogDismiss();
				Toast.makeText(context, msg.obj + "", Toast.LENGTH_LONG).show();
			} else if (msg.what == relativesVoucher) {
				pdDialogDismiss();
				getVoucherList(context, (VoucherInfoContract) msg.obj);
			}
		};
	 };
    
    /**
     * Expects msg.obj to be a VoucherInfoContract; it travels as the "userRoles" extra and comes
     * back in the result intent. The picker class is found by name, and a missing class is only
     * printed.
     */
    public static void chooseUsers(Message msg){
		Class<?> c;
		try {
			c = Class.forName("com.galnovex.u8.ece.utu.activity.ChooseUserFragmentActivity");
			Intent intent = new Intent(App.current(), c);
	         Bundle bundle = new Bundle();
	         bundle.putSerializable("userRoles", (VoucherInfoContract)msg.obj);
	         bundle.putInt("title", Utils.getStringId(context, "createVoucherDiscussion"));
	         intent.putExtras(bundle);
	         // 转发到选择人员页
	         ((Activity)context).startActivityForResult(intent, REQUEST_CODE_CREATEDISCUSSION_NEW);
	         // 回调函数onActivityResult中以requestCode == REQUEST_CODE_CREATEDISCUSSION_NEW接收
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Must be registered with the Activity that called chooseUsers. It acts only on request code
     * 14 with RESULT_OK and non-null data, and always returns false.
     */
    public PreferenceManager.OnActivityResultListener onActivityResultListener = new PreferenceManager.OnActivityResultListener() {
		@Override
		public boolean onActivityResult(int requestCode, int resultCode, Intent data){
			if (requestCode == REQUEST_CODE_CREATEDISCUSSION_NEW && resultCode == Activity.RESULT_OK && data != null) {
	            //参与讨论人员列表
	            users = data.getStringArrayListExtra("userList");
	            //创建讨论组类型
	            createDiscusstionType = data.getIntExtra("creatediscutiontype", 0);
	            voucherInfoContract =(VoucherInfoContract) data.getSerializableExtra("userRoles");
	            // The topic is "Name-ID", e.g. Name "PO" and ID "1001" give "PO-1001".
	            createDiscussion(voucherInfoContract.Name+"-"+voucherInfoContract.ID);
			}
			return false;
		}
    };
  
     
     /**
      * Needs context already set, typically by voucherHander. It shows the dialog, and every
      * callback path then posts to the internal handler, which dismisses it.
      */
     public static void getU8TaskVoucherInfo(GetVoucherRelativesAndHtmlContract getVoucherRelativesAndHtmlContract){
    	 processDialog(context);
    	 UTUAppBase.getUTUAppBase().getClient().asyncQuery(U8HelperMessageTypeEnum.GetU8TaskVoucherInfo,getVoucherRelativesAndHtmlContract, new UTUCallback() {

 			@Override
 			public void onComplete(byte[] result) {
 				Message msg = new Message();
 				VoucherInfoContract voucherInfoContract = ContractBase
 						.getInstance(VoucherInfoContract.class, result);
 				// A missing SummaryInfo counts as a failure, just like an unparsable reply.
 				if (voucherInfoContract == null
 						|| voucherInfoContract.SummaryInfo == null) {
 					msg.obj = context.getString(Utils.getStringId(context, "releasevoucherfail"));
 					msg.what = relativesVoucherFail;
 					handler.sendMessage(msg);
 				} else {
 					msg.obj = voucherInfoContract;
 					msg.what = relativesVoucher;
 					handler.sendMessage(msg);
 				}
 			}

 			@Override
 			public void onError(CallbackErrorTypeEnum errorType, String errMsg) {
 				super.onError(errorType, errMsg);
 				Message msg = new Message();
 				msg.obj = errMsg;
 				msg.what = relativesVoucherFail;
 				handler.sendMessage(msg);
 			}

 			@Override
 			public void onTimeout() {
 				super.onTimeout();
 				Message msg = new Message();
 				msg.obj = context.getString(Utils.getStringId
 						(context, "releasevouchertimeout"));
 				msg.what = relativesVoucherFail;
 				handler.sendMessage(msg);
 			}
 		});
    }
    
    /**
     * Checks the client session, the server ID and that a voucher was stored before querying; any
     * gap posts the app_releaseVoucher text as a failure.
     */
    public void inttg(GetVoucherRelativesAndHtmlContract getVoucherRelativesAndHtmlContract){
    	 if (UTUAppBase.getUTUAppBase() == null
 	               || UTUAppBase.getUTUAppBase().getClient() == null
 	               || Utils.isNullOrEmpty
      		        (UTUAppBase.getUTUAppBase().getClient().getCurrentUserID())
      		        || UTUAppBase.getUTUAppBase().getClient().getServerID() == 0
      		        || VoucherRelativesHandler.voucherInfoContract == null) {
      	Message.obtain(handler, 
      			relativesVoucherFail, context.getString
                          (Utils.getStringId(context, "app_releaseVoucher"))).sendToTarget();
          return;
      }
     	processDialog(context);
     	// Uses a 5000 ms timeout. The dialog is dismissed here, and a success goes to mUIHandler
     	// rather than the internal handler.
     	UTUAppBase.getUTUAppBase().getClient().asyncQuery(U8HelperMessageTypeEnum.GetVoucherRelativesAndHtml,getVoucherRelativesAndHtmlContract, new UTUCallback() {

 			@Override
 			public void onComplete(byte[] result) {
 				 VoucherRelativesHandler.pdDialogDismiss();
 				Message msg = new Message();
 				VoucherInfoContract voucherInfoContractNew = ContractBase
 						.getInstance(VoucherInfoContract.class, result);
 				if (voucherInfoContractNew == null
 						|| Utils.isNullOrEmpty
                         (voucherInfoContractNew.SummaryInfo)) {
 					Message.obtain(
 							handler, 
 							relativesVoucherFail, 
 							context
 	                            .getString
 	                            (Utils.getStringId(context, "releasevoucherfail"))).sendToTarget();
 					return;
 				} else {
 					// The reply supplies the relatives data; name, save flag, code, system
 					// identifier and token are copied from the stored request contract.
 					voucherInfoContractNew.Name = voucherInfoContract.Name;
 					voucherInfoContractNew.IsSaveMessageToServer = voucherInfoContract.IsSaveMessageToServer;
 					voucherInfoContractNew.Code = voucherInfoContract.Code; 
 					voucherInfoContractNew.SystemIdentifier = voucherInfoContract.SystemIdentifier;
 					voucherInfoContractNew.U8LoginToken = voucherInfoContract.U8LoginToken;
 					msg.obj = voucherInfoContractNew;
 					msg.what = relativesVoucher;
 					mUIHandler.sendMessage(msg);
 				}
 			}

 			@Override
 			public void onError(CallbackErrorTypeEnum errorType, String errMsg) {
 				super.onError(errorType, errMsg);
 				Message.obtain(
                         handler, 
                         relativesVoucherFail, errMsg).sendToTarget();
 			}

 			@Override
 			public void onTimeout() {
 				super.onTimeout();
 				Message.obtain(
                         handler, 
                         relativesVoucherFail, context.getString
                                                   (Utils.getStringId(context, "releasevouchertimeout"))).sendToTarget();
 			}
 		}, 5000);
    }
    

    /**
     * Appends "-ID" to the contract's own name, so calling this twice on the same contract appends
     * it twice.
     */
    public static void createDiscussion(Context context,VoucherInfoContract vContract, ArrayList<String> list) {
    	voucherInfoContract = vContract;
    	VoucherRelativesHandler.context = context;
    	vContract.Users = list;
    	vContract.Name = vContract.Name+"-"+vContract.ID;
    	vContract.GouopID = new GroupIDContract();
    	// A random UUID serves as the provisional group ID; a successful reply replaces the whole
    	// GouopID.
    	vContract.GouopID.UID = UUID.randomUUID().toString();
    	vContract.GouopID.GroupType = GroupTypeEnum.Voucher;
    	vContract.GouopID.Name = vContract.Name;
    	processDialog(context);
		// Uses a 15-second timeout; the outcome arrives through createDiscussCallback.
		UTUAppBase.getUTUAppBase().getClient().getUserManager()
				.createDiscussGroup(vContract, list, createDiscussCallback(),
						15 * 1000);
	}
    
    /**
     * Relies on voucherInfoContract from the picker result and on context set earlier; unlike the
     * static overload, it shows no dialog.
     */
    private void createDiscussion(String topic) {
		voucherInfoContract.Users = this.users;
		voucherInfoContract.Name = topic;
		voucherInfoContract.GouopID = new GroupIDContract();
		voucherInfoContract.GouopID.UID = UUID.randomUUID().toString();
		voucherInfoContract.GouopID.GroupType = GroupTypeEnum.Voucher;
		voucherInfoContract.GouopID.Name = topic;
		UTUAppBase.getUTUAppBase().getClient().getUserManager()
				.createDiscussGroup(voucherInfoContract, this.users, createDiscussCallback(),
						15 * 1000);
	}
    
	/**
	 * Every path reads the static context and voucherInfoContract when the callback fires, so both
	 * must still refer to this discussion.
	 */
	public static UTUCallback createDiscussCallback() {
		return new UTUCallback() {

			@Override
			public void onComplete(byte[] result) {
				Message msg = new Message();
				msg.what = CREATEGROUP;
				msg.arg1 = 0;
				Bundle bd = new Bundle();
				String error = "";
				// A null or unparsable reply, and a failure without a message, keep arg1 at 0 with
				// an empty error suffix.
				if (result != null) {
					CrateGroupReturnContract crateGroupReturnContract = ContractBase
							.getInstance(CrateGroupReturnContract.class, result);
					if (crateGroupReturnContract != null) {
						if (crateGroupReturnContract.IsSuccess) {
							voucherInfoContract.GouopID = crateGroupReturnContract.GroupID;
							msg.arg1 = -1;
	
							((Activity) context).runOnUiThread(new Runnable() {
	
								@Override
								public void run() {
									ChatData chatData = new ChatData(context);
									chatData.insertDisChatInfo(voucherInfoContract, null);
	
									try {
										// The classes are found by name. The chat info is built
										// from the server's group UID and name and passed as the
										// chatview extra with request code 101, and any reflection
										// failure is only printed.
										Class<?> cc = Class
												.forName("com.galnovex.u8.ece.utu.ChatViewHandler.ChatDocDiscussHandlerInfo");
										Class<?>[] parameterTypes = {
												String.class, String.class };
										Constructor<?> constructor = cc.getConstructor(parameterTypes);
										Object cdd = constructor.newInstance(new Object[] {
												voucherInfoContract.GouopID.UID,
												voucherInfoContract.GouopID.Name });
	
										Class<?> c;
										c = Class.forName("com.galnovex.u8.ece.utu.activity.ChatFormActivity");
										Intent intent = new Intent(context, c);
										intent.putExtra("chatview", (Serializable) cdd);
										((Activity) context).startActivityForResult(intent, 101);
									} catch (ClassNotFoundException e) {
										e.printStackTrace();
									} catch (InstantiationException e) {
										e.printStackTrace();
									} catch (IllegalAccessException e) {
										e.printStackTrace();
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									} catch (InvocationTargetException e) {
										e.printStackTrace();
									} catch (NoSuchMethodException e) {
										e.printStackTrace();
									}
								}
							});
						} else {
							if (!Utils
									.isNullOrEmpty(crateGroupReturnContract.ErrorMessage))
								error = crateGroupReturnContract.ErrorMessage;
						}
					}
				}
				// The msg entry is filled on every path with the failure text plus any server
				// error; arg1 tells the outcomes apart.
				bd.putString("msg", context.getString(Utils.getStringId(context, "failedToCreateDiscussion"))+ error);
				msg.setData(bd);
	
				mUIHandler.sendMessage(msg);
			}

			@Override
			public void onTimeout() {
				// A timeout posts its text as obj rather than in a bundle, with arg1 set to 0.
				Message
						.obtain(
								mUIHandler,
								CREATEGROUP,
								0,
								0,
								context.getString(Utils.getStringId(context, "timeoutToCreateDiscussion"))).sendToTarget();
			}

			@Override
			public void onError(CallbackErrorTypeEnum errorType, String errMsg) {
				String message = context.getString(Utils.getStringId(context, "failedToCreateDiscussion"));
				if (!Utils.isNullOrEmpty(errMsg))
					message += ":" + errMsg;
				// Only these three error types post to mUIHandler; any other type posts nothing.
				switch (errorType) {
				case Abort:
				case ConnectionInterrupted:
				case CustomError:
					Message.obtain(mUIHandler, CREATEGROUP, 0, 0,message).sendToTarget();
					break;
				default:
					break;
				}
			}
		};
	}

	 /**
	  * Logs the action DocDiscuss, with memo Create or List, for the current user and MAC address.
	  */
	 private static void sendMobileLog(String actionType){    
	    	MobileLogContract log = new MobileLogContract();
	    	log.MacAddress = UTUAppBase.getUTUAppBase().getMacAddress();
	    	log.UserId=UTUAppBase.getUTUAppBase().getClient().getCurrentUserID();
	    	log.ActionType="DocDiscuss";
	    	log.Memo = actionType;	    	
	    	UTUAppBase.getUTUAppBase().getClient().getUserManager().sendLogInfo(log);
	    }


}
