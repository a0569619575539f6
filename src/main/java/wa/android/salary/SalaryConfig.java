/*
 * Builds the request that asks component WA00008 whether the user's salary query needs a password,
 * and reads the reply into static fields that every screen shares. getAppendRequestVO makes a
 * one-action SALARY_PASSFLAG request carrying groupid and usrid. parseConfig scans a response for
 * that component and action and sets needPass, firstQuery and firstQueryDesc. Because the fields
 * are static, the most recently parsed response holds for all readers.
 */
package wa.android.salary;

import java.util.ArrayList;
import java.util.List;

import nc.vo.wa.component.salarymanagement.SalaryPswdFlagVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.salary.constants.ActionTypes;

public class SalaryConfig {
	
	/**
	 * Set true by parseConfig when the server answers with flag 2; firstQueryDesc then holds the
	 * server's description.
	 */
	public static boolean firstQuery = false;
	public static String firstQueryDesc ="";
	public static boolean needPass = true;
	public static String pass = "";
	
	public SalaryConfig()
	{
		
	}
	
	public WAComponentInstanceVO getAppendRequestVO(String groupID, String UserID)
	{
		WAComponentInstanceVO requestVO = new WAComponentInstanceVO();
		requestVO.setComponentid("WA00008");
		Actions actions = new Actions();
		ArrayList<Action> actionList = new ArrayList<Action>();
		Action action = new Action();
		action.setActiontype(ActionTypes.SALARY_PASSFLAG);
		ReqParamsVO reqParams = new ReqParamsVO();
		ArrayList<ParamTagVO> paramList = new ArrayList<ParamTagVO>();
		ParamTagVO pgroupid = new ParamTagVO("groupid",groupID);
		ParamTagVO pusrid = new ParamTagVO("usrid", UserID);
		paramList.add(pgroupid);
		paramList.add(pusrid);
		reqParams.setParamlist(paramList);
		action.setParamstags(reqParams);
		actionList.add(action);
		actions.setActions(actionList);
		requestVO.setActions(actions);
		
		return requestVO;
	}
	
	public void parseConfig(WAComponentInstancesVO instance)
	{
		List<WAComponentInstanceVO> waciList = instance.getWaci();
		for(WAComponentInstanceVO w:waciList)
		{
			if(!w.getComponentid().equalsIgnoreCase("WA00008"))
				continue;
			Actions temp_actions = w.getActions();
			List<Action> actionList = temp_actions.getActions();
			for(Action a:actionList)
			{
				// Null actions and actions of any other type are skipped, so a response holding
				// several actions is safe to scan.
				if(a==null||!a.getActiontype().equalsIgnoreCase(ActionTypes.SALARY_PASSFLAG))
					continue;
				ResResultVO resresulttags = a.getResresulttags();
				int flag = resresulttags.getFlag();
				// Flag 0: the first result record decides; a flag of "Y" (any case) requires a
				// password, and any other value clears needPass.
				if(flag == 0)
				{
					firstQuery = false;
					SalaryPswdFlagVO resdata = (SalaryPswdFlagVO) (resresulttags
							.getServcieCodesRes().getScres().get(0)).getResdata().getList().get(0);
					
					if("Y".equalsIgnoreCase(resdata.getFlag()))
						needPass = true;
					else
						needPass = false;
				}
				else if(flag == 2)
				{
					needPass = true;
					firstQuery = true;
					firstQueryDesc = a.getResresulttags().getDesc();
				}
			}
		}
	}
}
