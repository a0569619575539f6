package wa.android.common.utils;

import android.util.Log;

import wa.android.FrameWorkConfig;

/** 通用的打印日志工具类
 * <p>类名: WALogUtil</p>
 * <p>描述: 提供通用的输出日志工具，根据配置</p>
 */
public class WALogUtil {
	private static int MaxOutPutLength = 3550;
	
	/** 日志相关的方法
	* <p>Function: log</p>
	* <p>Description: i的输出级别，只在IS_DEBUG为true情况下有效</p>
	* @param tag	输出WALogUtil的调用类，方便定位打印日志的位置
	* @param msg	输出信息
	 */
	public static void log(Class<?> tag,String msg){
		log('i',tag,msg);
	}
	
	public static void logToFile(String msg){
		if(FrameWorkConfig.WA_ISOPEN_LOG&&(msg instanceof String)){
			if(msg != null){
				String fileName = WAFileUtil.wafGetSDCardPath();
				WAFileUtil.wafAppendStrToFile(msg, fileName, "u8log.log");
				
			}
		}
	}
	
	/** 日志相关的方法
	* <p>Function: log</p>
	* <p>Description: d/i/w/e的输出级别，只在IS_DEBUG为true情况下有效</p>
	* @param logtype	'd'/'i'/'w'/'e',定义输出的日志级别，只在IS_DEBUG为true情况下有效
	* @param tag	输出WALogUtil的调用类，方便定位打印日志的位置
	* @param msg	输出信息
	 */
	public static void log(char logtype,Class<?> tag,String msg){
		if(FrameWorkConfig.IS_DEBUG==false)return;
		//根据参数控制日志输出级别，日志长度超过MaxOutPutLength时进行分段输出
		if(msg.length()>MaxOutPutLength){
			while(msg.length()>MaxOutPutLength){
				String temp = msg.substring(0, MaxOutPutLength);
				outPutToLogCat(logtype, tag, temp);
				msg=msg.substring(MaxOutPutLength, msg.length());
				if(msg.length()<=MaxOutPutLength){
					outPutToLogCat(logtype, tag, msg);
					break;
				}
			}
		}else
			outPutToLogCat(logtype, tag, msg);
	}
	
	static void outPutToLogCat(char type,Class<?> tag,String msg){
		switch(type){
		case 'd':
			Log.d(tag.getName(), msg);
			break;
		case 'i':
			Log.i(tag.getName(), msg);
			break;
		case 'w':
			Log.w(tag.getName(), msg);
			break;
		case 'e':
			Log.e(tag.getName(), msg);
			break;
		}
	}
	
}
