package wa.android.common.dynamicobject.objectutil;

/**
 * 动态对象调用系统对象
 */
public abstract class DynamicCreateSystemObjectListener{
	
	
	/**
	 * 动态对象调用系统对象进行保存时调用此方法
	 * @param dynamicTrans
	 */
	public void onDynamicCreateSystemObject(RelateCreateObject dynamicTrans){
		
	}
	
	/**
	 * 动态对象调用系统对象列表页返回时调用此方法
	 * @param dynamicTrans
	 */
	public void onDynamicCreateSystemObjectList(RelateCreateObject dynamicTrans){
		
	}
	
}
