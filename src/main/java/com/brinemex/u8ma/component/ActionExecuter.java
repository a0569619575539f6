package com.brinemex.u8ma.component;

import android.view.View;

/**
 * 具体操作执行器
 */
public interface ActionExecuter {
	
	/**
	 * 执行操作
	 * @param v 第一个参数为View， Object是附加可变参数，由不同实现针对性处理
	 * @param params
	 */
	public void execute(View v,Object...params);

}
