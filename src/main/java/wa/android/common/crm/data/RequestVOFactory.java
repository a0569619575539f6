/*
 * Builds request value objects for the component protocol from fixed literal values.
 * createDeviceInfoVO fills a DeviceInfoVO. The two combined builders attach a fresh one as di,
 * then add an ordered list of WAComponentInstanceVO. Each instance holds an Actions list whose
 * Action entries carry their parameters as ParamTagVO name/value pairs inside a ReqParamsVO. The
 * builders share no state: every call constructs new objects, so a caller can change a result
 * without affecting later ones.
 */
package wa.android.common.crm.data;

import java.util.ArrayList;

import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.Actions;
import nc.vo.wa.component.struct.DeviceInfoVO;
import nc.vo.wa.component.struct.ParamTagVO;
import nc.vo.wa.component.struct.ReqParamsVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

public class RequestVOFactory
{

	/**
	 * Every field is set from a constant, so two calls give equal but separate objects; each
	 * combined builder calls this once for its own di.
	 */
	public static DeviceInfoVO createDeviceInfoVO()
	{
		DeviceInfoVO dvo = new DeviceInfoVO();
		dvo.setType( "phone" );
		dvo.setOs( "android" );
		dvo.setResolution( "800x480" );
		dvo.setAppVersion( "1.0" );
		dvo.setOsversion( "2.3" );
		dvo.setDevlanguage( "en" );
		dvo.setScreensi( "4.1" );
		dvo.setImie( "imei" );
		dvo.setAppid( "1" );
		dvo.setWFAddress( "10.1.37.123:8090/" );
		return dvo;
	}

	/**
	 * Unlike the other builders this sets neither di nor waci, so both stay as the VO's
	 * constructor leaves them.
	 */
	public static WAComponentInstancesVO createTaskListRequestVO()
	{
		return new WAComponentInstancesVO();
	}

	/**
	 * Produces two component instances in list order: WA00001 with a single login action carrying
	 * usrcode and usrpass, then WA00003 with a single getMessageList action carrying status,
	 * count, currentcount and date.
	 */
	public static WAComponentInstancesVO createMsgLoginAndGetMsgListRequestVO()
	{
		WAComponentInstancesVO component = new WAComponentInstancesVO();
		// device info vo
		component.setDi( createDeviceInfoVO() );

		ArrayList<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waciVO1 = new WAComponentInstanceVO();
		waciVO1.setComponentid( "WA00001" );
		Actions actions1 = new Actions();
		ArrayList<Action> actionArr1 = new ArrayList<Action>();
		Action action1 = new Action();
		action1.setActiontype( "login" );
		ReqParamsVO para1 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist1 = new ArrayList<ParamTagVO>();
		ParamTagVO param1 = new ParamTagVO( "usrcode", "name" );
		paramlist1.add( param1 );
		ParamTagVO param2 = new ParamTagVO( "usrpass", "pass" );
		paramlist1.add( param2 );
		para1.setParamlist( paramlist1 );
		action1.setParamstags( para1 );
		actionArr1.add( action1 );
		actions1.setActions( actionArr1 );
		waciVO1.setActions( actions1 );
		// The order of the add calls fixes the order of waci, so the login instance comes before
		// the message list instance.
		waci.add( waciVO1 );
		
		WAComponentInstanceVO waciVO2 = new WAComponentInstanceVO();
		waciVO2.setComponentid( "WA00003" );
		Actions actions2 = new Actions();
		ArrayList<Action> actionArr2 = new ArrayList<Action>();
		Action action2 = new Action();
		action2.setActiontype( "getMessageList" );
		ReqParamsVO para2 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist2 = new ArrayList<ParamTagVO>();
		ParamTagVO param3 = new ParamTagVO( "status", "0" );
		paramlist2.add( param3 );
		// count and currentcount are numbers passed as strings, like every ParamTagVO value in
		// this class.
		ParamTagVO param4 = new ParamTagVO( "count", "50" );
		paramlist2.add( param4 );
		ParamTagVO param5 = new ParamTagVO( "currentcount", "0" );
		paramlist2.add( param5 );
		ParamTagVO param6 = new ParamTagVO( "date", "2012-07-12" );
		paramlist2.add( param6 );

		para2.setParamlist( paramlist2 );
		action2.setParamstags( para2 );
		actionArr2.add( action2 );
		actions2.setActions( actionArr2 );
		waciVO2.setActions( actions2 );
		waci.add( waciVO2 );
		component.setWaci( waci );

		return component;
	}
	/**
	 * Uses the same login instance as the message builder, followed by a WA00008 instance whose
	 * one Actions list holds two actions in order: getSalaryPswdFlag with usrid and groupid, then
	 * getSalary.
	 */
	public static WAComponentInstancesVO createSalaryLoginAndGetSalaryRequestVO()
	{
		WAComponentInstancesVO component = new WAComponentInstancesVO();
		// device info vo
		component.setDi( createDeviceInfoVO() );

		ArrayList<WAComponentInstanceVO> waci = new ArrayList<WAComponentInstanceVO>();
		WAComponentInstanceVO waciVO1 = new WAComponentInstanceVO();
		waciVO1.setComponentid( "WA00001" );
		Actions actions1 = new Actions();
		ArrayList<Action> actionArr1 = new ArrayList<Action>();
		Action action1 = new Action();
		action1.setActiontype( "login" );
		ReqParamsVO para1 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist1 = new ArrayList<ParamTagVO>();
		ParamTagVO param1 = new ParamTagVO( "usrcode", "name" );
		paramlist1.add( param1 );
		ParamTagVO param2 = new ParamTagVO( "usrpass", "pass" );
		paramlist1.add( param2 );
		para1.setParamlist( paramlist1 );
		action1.setParamstags( para1 );
		actionArr1.add( action1 );
		actions1.setActions( actionArr1 );
		waciVO1.setActions( actions1 );
		waci.add( waciVO1 );
		
		WAComponentInstanceVO waciVO2 = new WAComponentInstanceVO();
		waciVO2.setComponentid( "WA00008" );
		Actions actions2 = new Actions();
		ArrayList<Action> actionArr2 = new ArrayList<Action>();
		Action action2 = new Action();
		action2.setActiontype( "getSalaryPswdFlag" );
		ReqParamsVO para2 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist2 = new ArrayList<ParamTagVO>();
		ParamTagVO param3 = new ParamTagVO( "usrid", "user001" );
		paramlist2.add( param3 );
		ParamTagVO param4 = new ParamTagVO( "groupid", "group001" );
		paramlist2.add( param4 );
		para2.setParamlist( paramlist2 );
		action2.setParamstags( para2 );
		actionArr2.add( action2 );
		

		// action3 joins actionArr2 rather than getting its own Actions, so both salary actions
		// travel in one component instance; its month, year and salarypswd values are empty
		// strings.
		Action action3 = new Action();
		action3.setActiontype( "getSalary" );
		ReqParamsVO para3 = new ReqParamsVO();
		ArrayList<ParamTagVO> paramlist3 = new ArrayList<ParamTagVO>();
		ParamTagVO param5 = new ParamTagVO( "month", "" );
		paramlist3.add( param5 );
		ParamTagVO param6 = new ParamTagVO( "usrid", "user001" );
		paramlist3.add( param6 );
		ParamTagVO param7 = new ParamTagVO( "groupid", "group001" );
		paramlist3.add( param7 );
		ParamTagVO param8 = new ParamTagVO( "year", "" );
		paramlist3.add( param8 );
		ParamTagVO param9 = new ParamTagVO( "salarypswd", "" );
		paramlist3.add( param9 );
		para3.setParamlist( paramlist3 );
		action3.setParamstags( para3 );
		actionArr2.add( action3 );
		// setActions is called only after both actions are added, so the list handed over already
		// holds two entries.
		actions2.setActions( actionArr2 );
		waciVO2.setActions( actions2 );
		waci.add( waciVO2 );
		component.setWaci( waci );

		return component;
	}

}
