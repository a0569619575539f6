/*
 * Checks a server result for a data group keyed "near", reading the result object as a
 * DataItemList.
 */
package wa.android.hrattendance.change_checkpoint.view;

import java.util.List;

import nc.vo.wa.component.common.DataItemGroup;
import nc.vo.wa.component.common.DataItemList;
import nc.vo.wa.component.struct.ResResultVO;

/**
 *内部处理类
 */
public class CommonHandler {
	
	/**
	 * 判断返回结果中是否包含附近考勤点分组
	 * @param resResultVO 返回结果
	 * @return true 有附近分组 ,false 没有
	 */
	public static boolean isHaveNearCheckPoint(ResResultVO resResultVO){
		// Assumes the result object is a DataItemList; a null result object gives false.
		DataItemList resultObject = (DataItemList) resResultVO.getResultObject();
		if(resultObject == null){
			return false;
		}
		boolean hasNearPoint = false;
		List<DataItemGroup> datagroups = resultObject.getDatagroups();
		// Stops at the first group whose key equals "near"; an empty group list gives false.
		for(int i = 0;i<datagroups.size();i++){
			if ("near".equals(datagroups.get(i).getGroupkey())) {
				hasNearPoint = true;
				break;
			}
		}
		return hasNearPoint;
	}

}
