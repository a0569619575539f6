/*
 * Static switches for list menus and detail paging. Only the set-edit switch depends on data,
 * through a permission flag; the others return fixed values.
 */
package wa.android.mobileservice.common;

import android.content.Context;

import wa.android.mobileservice.constants.WAPermission;

public class MenuConfig {

	public static final int ADD_MODELITEM = 20;
	
	/**
	 * 列表是否带设置新增还是编辑
	 * @return
	 */
	public static boolean getIsHaveSetEdit(Context context){
		WAPermission mWAPermission=WAPermission.get(context, null);
		   
		   // True only when the context's permission set holds the servicesettleedit flag.
		   if( mWAPermission.isHaveFlagAbility("servicesettleedit")){    				   
			   return  true;
		   }else		   
		       return false;		   
	}
	/**
	 * 列表是否带设置联系人新增还是编辑
	 * @return
	 */
	public static boolean getIsHaveSetCon(){					   
		       return true;
	}
	/**
	 * 详情页多选时，进行分页的大小
	 * @return
	 */
	public static int getMaxLineDetailPageSize(){
		return 200;
	}
}
