/*
 * Base activity for the portal screens. During onCreate it builds the action bar through the
 * overridable initActionBar hook. It shows and hides a shared progress dialog by posting messages
 * to a handler, and it wraps SharedPreferences access. The one-argument preference methods use the
 * "COMMON" file, while the overloads take the file name as their first argument. Every write uses
 * commit, so it is finished before the method returns.
 */
package com.brinemex.u8ma.UI;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;

import com.brinemex.u8ma.R;
import com.brinemex.u8ma.core.App;
import com.brinemex.u8ma.view.MAActivity;

import wa.android.integration.WAUserSession;
import wa.android.uiframework.MAActionBar;

public class PortalActivity extends MAActivity{
	
	protected MAActionBar actionBar;	
	private ProgressDialog processDlg;
	Handler processHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses override initActionBar to set their own title. It runs before their
		// setContentView, because their onCreate calls super first.
		initActionBar();
	
		// Must run before startWaitting or stopWaitting, which post to this handler directly.
		createWaitHandler(false);
	}

	protected void initActionBar(){
		actionBar = MAActionBar.attach(this);
		actionBar.setTitle(this.getResources().getString(R.string.app_name));
		actionBar.showUpButton(false);
	}
	
	/**
	 * Message 0 shows the dialog. The handler does the showing on the thread it was created on.
	 */
	public void startWaitting()
	{
		processHandler.sendEmptyMessage(0);
	}

	private void createWaitHandler(final boolean cancelable) {

		if (processHandler == null) {
			// The no-argument Handler binds to the looper of the thread running onCreate, which is
			// the main thread, so every dialog call happens there.
			processHandler = new Handler() {
				
				@Override
				public void handleMessage(final Message msg) {
					if (msg.what == 0) {
						// The dialog is created on the first show and reused afterwards. Its
						// cancelable setting is fixed at that moment, and onCreate passes false.
						if (processDlg == null) {
							processDlg = new ProgressDialog(PortalActivity.this);
							processDlg.setMessage("处理中，请稍候...");
							processDlg.setCancelable(cancelable);
						}
						processDlg.show();
					} else {
						
						// Any what value other than 0 dismisses the dialog, but not while the
						// activity is finishing.
						if(!isFinishing())
						{
							if (processDlg != null)
								processDlg.dismiss();
						}
					}
				}
			};
		}
	}

	public void stopWaitting()
	{
		processHandler.sendEmptyMessage(1);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's up button arrives as android.R.id.home and simply closes the screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Clears the stored user and account by writing empty strings through App rather than removing
	 * the keys.
	 */
	public void removeUserCache()
	{
		App.writePreference("user", "");
		App.writePreference("USER_ACCOUNT", "");
	}
	
	public String readPreference(String key)
	{
		SharedPreferences sp=getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		// A missing key reads as an empty string, so callers cannot tell an absent key from a
		// stored empty value.
		return sp.getString(key, "");
	}
	
	public void writePreference(String key, String value)
	{
		SharedPreferences sp=getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
		// Saving the session id also pushes it into WAUserSession, so the in-memory session
		// matches the stored one.
		if(key.equals("SESSION_ID_SP")){
			WAUserSession.setSessionId(value);
		}
	}
	
	public void deletePreference(String key)
	{
		SharedPreferences sp=getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}
	
	public String readPreference(String callbackhhadler, String key)
	{
		SharedPreferences sp=getSharedPreferences(callbackhhadler, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
	
	public void writePreference(String callbackhhadler, String key, String value)
	{
		SharedPreferences sp=getSharedPreferences(callbackhhadler, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public void deletePreference(String callbackhhadler, String key)
	{
		SharedPreferences sp=getSharedPreferences(callbackhhadler, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}
	
	public void deleteAllPreference(String callbackhhadler)
	{
		SharedPreferences sp=getSharedPreferences(callbackhhadler, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}
}
