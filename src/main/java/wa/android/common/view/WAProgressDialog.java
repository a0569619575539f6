/*
 * Wraps one platform ProgressDialog, built with the given context, and passes message, cancelable,
 * show and dismiss calls straight through to it.
 */
package wa.android.common.view;

import android.app.ProgressDialog;
import android.content.Context;

public class WAProgressDialog {

	private ProgressDialog mProgressDialog;
	
	public WAProgressDialog(Context context){
		mProgressDialog = new ProgressDialog(context);
	}
	
	public void setMessage(CharSequence message){
		// Each pass-through method checks the field for null first, so a missing dialog makes the
		// call do nothing.
		if(mProgressDialog != null)
			mProgressDialog.setMessage(message);
	}
	
	public void dismiss(){
		if(mProgressDialog != null)
			mProgressDialog.dismiss();
	}
	
	public void setCancelable(boolean cancelable){
		if(mProgressDialog != null)
			mProgressDialog.setCancelable(cancelable);
	}
	
	public void show(){
		if(mProgressDialog != null)
			mProgressDialog.show();
	}
}
