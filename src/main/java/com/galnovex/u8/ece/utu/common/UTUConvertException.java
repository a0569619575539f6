/*
 * Checked exception whose message names the unsupported source and target types of a conversion.
 */
package com.galnovex.u8.ece.utu.common;

import java.text.MessageFormat;

/** 
	转换类型时出现的错误
	
*/
public class UTUConvertException extends Exception
{
	public UTUConvertException(String sourceType,String targetType)
	{
		super(MessageFormat.format("不支持从{0}转换到{1}", sourceType,targetType));
	}
}
