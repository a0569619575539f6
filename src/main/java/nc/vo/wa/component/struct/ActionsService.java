package nc.vo.wa.component.struct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

/**
 * Indexes service codes to the action types that list them.
 */
@JsonRootName(value = "actionsservice")
public class ActionsService {

	  private HashMap<String,ArrayList<String>> m_serviceactiontype;
	  @JsonProperty("actionservice")
	  private List<ActionService> m_actionservice;
	  
	public List<ActionService> getActionService() {
		return m_actionservice;
	}

  /**
   * Builds the index as soon as the list is set.
   */
  public void setActionService(List<ActionService> m_actionservice) {
	  this.m_actionservice = m_actionservice;
	  this.m_serviceactiontype = null;
	  genServiceActiontype();
  }
  
  
  /**
   * Runs only while the map is null; setActionService clears it so the index follows the latest
   * list. Example: type A with codes X and Y and type B with code X give X to [A, B] and Y to [A].
   */
  private void genServiceActiontype() {
	  
	  if(m_serviceactiontype==null){
		  m_serviceactiontype=new HashMap<String,ArrayList<String>>();
		  ArrayList<String> tm= new  ArrayList<String>();
		  for(ActionService s:m_actionservice){
			  for(ServiceDetailVO v:s.getServiceDetailVO()){
				  String code=v.getServicecode();
				  if(m_serviceactiontype.containsKey(code)){
					  ArrayList<String> s_s=m_serviceactiontype.get(code);
					  s_s.add(s.getActiontype());
				  }else{
					  ArrayList<String> s_s=new ArrayList<String>();
					  s_s.add(s.getActiontype());
					  m_serviceactiontype.put(code, s_s);
				  }
			  }
		  }
	  }
	  
  }

	
	/**
	 * Returns the live list from the map, or null for an unknown code.
	 */
	public ArrayList<String> getActions(String servicecode) {
	  if(m_serviceactiontype==null){
		  genServiceActiontype();
	  }
		
		return this.m_serviceactiontype.get(servicecode);
	}

	/**
	 * Builds the index first when it is missing, as getActions does (a decoded object fills the
	 * list without setActionService).
	 */
	public ArrayList<String> getActionTypes(String servicecode) {
	  if(m_serviceactiontype==null){
		  genServiceActiontype();
	  }
		return this.m_serviceactiontype.get(servicecode);
	}
 
}
