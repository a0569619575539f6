/*
 * Hands callers the shared DBAdapter from the UTUAppBase singleton.
 */
package com.galnovex.u8.ece.utu.base.db;

import android.content.Context;

import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.brinemex.u8ma.core.App;

public class DataAccessBase {

	private Context context;
	private UTUAppBase myAppBase;

	public DataAccessBase(Context context) {
		this.context = context;
		myAppBase = UTUAppBase.getUTUAppBase();
	}

	public DBAdapter getDatabase() {
		// Retries through App.current() when the lookup in the constructor returned null.
		if (myAppBase == null) {
			myAppBase = UTUAppBase.getInstance(App.current());
		}
		return myAppBase.getAdapter();
	}

}
