/*
 * Pulls a single string out of a server action response: the first value of the first service
 * result when the flag is 0. Otherwise, or if any level of that chain is missing, it returns null.
 */
package wa.android.message.data;

import java.util.List;

import nc.vo.wa.component.common.DataValue;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;

public class MessageParameterData {


	public static String parseWAComponentInstancesVO(Action action) {
		ResResultVO resresultVO = action.getResresulttags();
		if(resresultVO == null) return null;
		int flag = resresultVO.getFlag();
		if (flag == 0) {
			try {
				List<DataValue> valueList = resresultVO.getServcieCodesRes().getScres().get(0).getResdata().getList();
				return valueList.get(0).getValue();	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;

	}

}
