package wa.android.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class WAUnClassifiedUtil {

	public static final String URL_DOWNLOAD_UU = "http://download.example/app/uu";
	private static final String PACKAGE_UU = "com.galnovex.u8.ece.utu";
	
	public static boolean isCheckInstallUU(Context context){  
	    PackageManager packageManager = context.getPackageManager();  
	    // getApplicationInfo获得该包名应用程序的ApplicationInfo对象  
	    ApplicationInfo applicationInfo;  
	    try {  
	    	applicationInfo = packageManager.getApplicationInfo(PACKAGE_UU, 0);  
	    } catch (PackageManager.NameNotFoundException e) {  
	    	e.printStackTrace();  
	    	applicationInfo = null;  
	    }  
	    // 判断系统中是否有安装该包名的应用程序  
	    if (applicationInfo == null) {  
	    	return false;
	    } else {  
	          return true;
	    }  
	    
	}
	
	public static boolean isEmptyList(List list){
		if(list==null)return false;
		if(list.size()==0)return false;
		return true;
	}
	
}
