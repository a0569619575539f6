/*
 * Holds the action list read under the action key and selects from it by type and service code.
 */
package nc.vo.wa.component.struct;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

@JsonRootName(value = "actions")
public class Actions  {
	private static final long serialVersionUID = 7263682179797500073L;
	@JsonProperty("action")
	private List<Action> actions;

	private HashSet<String> actm;

	public List<Action> getActions() {
		return actions;
	}

	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

	/**
	 * Returns, in list order, each action whose type is in the given list and whose service code
	 * is null, empty or equal to code. Example: types [A] and code X keep an A with code X and an
	 * A with no code, and drop an A with code Y and every B.
	 */
	public ArrayList<Action> getActions(ArrayList<String> type,String code)
	{

		HashSet<String> actm=new HashSet<String>();
		ArrayList<Action>  ma= new ArrayList<Action>();
		for(String v:type)
		{
			actm.add(v);
		}
		for(Action t:actions)
		{
 		    String type_code= t.getParamstags().getServicecode();
			String type_=t.getActiontype();
			if(actm.contains(type_))
			{
				if(type_code!=null &&!type_code.equals("")){
					if(type_code.equals(code)){
						ma.add(t);
					}
				}
				else{
					ma.add(t);	
				}
			}
		}


		return ma;
	}
	
}
