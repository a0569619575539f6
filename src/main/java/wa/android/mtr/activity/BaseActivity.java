/*
 * Base screen class that, on creation, attaches an action bar titled with the app name and then
 * prepares a progress dialog, in that order. Choosing the home item closes the screen.
 * setProgressBarBase swaps in a freshly configured progress dialog. referActivityWithVO routes a
 * tapped reference either to the object detail screen or to another product's module through the
 * app's product manager.
 */
package wa.android.mtr.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.brinemex.u8ma.core.App;

import java.util.HashMap;
import java.util.Map;

import wa.android.common.activity.WABaseActivity;
import wa.android.common.dynamicobject.objectdetail.WAObjectDetailActivity;
import wa.android.common.struct.TWARowItemIndexPath;
import wa.android.constants.PortalMessageInfo;
import wa.android.u8.mtr.R;
import wa.android.uiframework.MAActionBar;


@SuppressLint("HandlerLeak")
public class BaseActivity extends WABaseActivity {

	/**
	 * Holds the dialog most recently built by setProgressBarBase; each call dismisses the previous
	 * dialog before replacing it.
	 */
	public ProgressDialog maProgressDialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		initProgressDlg();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
	
	/**
	 * Keeps only the text before the first '@'; with the default Object form "a.b.Cls@1f2e" this
	 * yields "a.b.Cls", and a string with no '@' is returned whole.
	 */
	public String toString() {
		String str = super.toString();
		return str.split("@")[0];
	}
	
	protected MAActionBar actionBar;

	protected void initActionBar() {
		actionBar = MAActionBar.attach(this);
		actionBar.setTitle(this.getResources().getString(R.string.app_name));
		actionBar.showUpButton(false);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item finishes this activity and consumes the event; every other item goes to
		// the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	

	/**
	 * Builds and configures the dialog but does not show it. A null title or message falls back to
	 * string resources, and bCancel decides whether the user can cancel it.
	 */
	public void setProgressBarBase(String Title, String Msg, boolean bCancel){
		if (maProgressDialog != null) {
			maProgressDialog.dismiss();
		}
		maProgressDialog = new ProgressDialog(this);
		
		if (Title == null) {
			maProgressDialog.setTitle(getString(R.string.ti_shi));

		}
		else{
			maProgressDialog.setTitle(Title);
		}
		if (Msg == null) {
			maProgressDialog.setMessage(getString(R.string.loading));
		}
		else{
			maProgressDialog.setMessage(Msg);
		}
		maProgressDialog.setCancelable(bCancel);
	}
	

	@Override
	public void referActivityWithVO(Context cont, String className, String vo, String voIndex, String classId, String voType,
			TWARowItemIndexPath indexPath, String serverId) {
		// Comparing from the literal means a null vo skips this branch instead of throwing. Note
		// that classId is passed under the object-ID key and className under the class-ID key.
		if("getCRMObject".equals(vo)){
			Intent i = new Intent();
			i.putExtra("request_vo", vo);
			i.putExtra("WAObjectIDKey", classId);
			i.putExtra("WAClassIDKey", className);
			i.putExtra("title", "");
			i.putExtra("editable", false);
			i.putExtra("referFlag", true);
			i.putExtra("ISCONNECTION", "true");

			i.putExtra("fromAppId", PortalMessageInfo.PRODUCTFROMMTR);
			i.setClass(this, WAObjectDetailActivity.class);
			startActivity(i);
		}else{
			PortalMessageInfo info = null;

			// The raw arguments travel to the target module under these keys, with the title left
			// empty.
			Map<String, String> portalMessageData = new HashMap<String, String>();
			portalMessageData.put("aReferId", className);
			portalMessageData.put("aReferType", vo);
			portalMessageData.put("aReferMark", voIndex);
			portalMessageData.put("aItemId", classId);
			portalMessageData.put("aItemValue", voType);
			portalMessageData.put("titleString", "");
			
			info = new PortalMessageInfo(vo, PortalMessageInfo.PRODUCTFROMSERVICE, portalMessageData);
			
			// If vo matches neither the CRM check nor the service check, no module is loaded and
			// the call does nothing.
			if(WAObjectDetailActivity.isToCRM(vo)){
				App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMCRM, "ToCRMActivity", PortalMessageInfo.PRODUCTFROMMTR, info);	
			}else if(WAObjectDetailActivity.isToService(vo)){
				App.productManager().loadPublicModule(this, PortalMessageInfo.PRODUCTFROMSERVICE, "ToServiceActivity", PortalMessageInfo.PRODUCTFROMMTR, info);	
			}
		}

	}
}
