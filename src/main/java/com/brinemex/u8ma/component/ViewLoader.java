/*
 * Builds a view from a Context for callers that need one.
 */
package com.brinemex.u8ma.component;

import android.content.Context;
import android.view.View;

public interface ViewLoader {
	
	public View load(Context context);

}
