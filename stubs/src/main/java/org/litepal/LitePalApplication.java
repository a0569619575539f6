// Stand-in for LitePal's LitePalApplication: the Application the app extends so that LitePal's
// DataSupport reaches the app's context (and through it the app's SQLite database).
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
	private static Context sContext;

	public LitePalApplication() {
		sContext = this;
	}

	/** The application, for the database; set as soon as the application object exists. */
	public static Context getContext() {
		if (sContext == null) {
			throw new IllegalStateException("the application does not extend LitePalApplication");
		}
		return sContext;
	}
}
