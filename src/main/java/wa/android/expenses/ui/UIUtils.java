/*
 * Starts activities from a Context. Each overload returns without launching anything when the
 * context's runtime class already equals the target class, so a screen does not open a new copy of
 * itself.
 */
package wa.android.expenses.ui;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Iterator;

public class UIUtils {

	public static void showActivity(Context context, Class cls){
		if(context.getClass().equals(cls)){
			return;
		}
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}
	
	public static void showActivity(Context context, Class cls, int requestCode){
		if(context.getClass().equals(cls)){
			return;
		}
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}
	
	/**
	 * setFlags replaces any flags already on the intent, each map entry becomes a String extra,
	 * and a null map sends no extras.
	 */
	public static void showActivity(Context context, Class cls, HashMap<String,String> params, int flags){
		if(context.getClass().equals(cls)){
			return;
		}
		Intent intent = new Intent(context, cls);
		intent.setFlags(flags);
		if(params != null){
			Iterator<String> it = params.keySet().iterator();
			while(it.hasNext()){
				String key = it.next();
				String value = params.get(key);
				intent.putExtra(key, value);
			}
		}
		context.startActivity(intent);
	}
}
