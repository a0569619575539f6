/*
 * Menu hooks that return no titles and a null class for any id; the given context is only stored.
 */
package wa.android.hr.common;

import android.content.Context;

public class MenuConfig {
	static Context context;
	
	public static String[] getMenuString(Context context){
		MenuConfig.context = context;
		
		return new String[]{
		};
	}
	
	public static Class<?> getMenuClass(int id){
		return null;
	}
}
