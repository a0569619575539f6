/*
 * Holds one named group of messages, each message stored as a map of string fields, and builds a
 * list of such groups from a server response. parseWAComponentInstancesVO looks for the first
 * WA00003 component and its MESSAGE_GETMESSAGELIST action. It requires flag 0 and reads the first
 * data object of the first service-code result as a MessageListVO. Each MessageGroupVO becomes one
 * instance whose items hold seven keys per message. It returns null for null input, a missing
 * result, a nonzero flag, a null group list, or no matching component or action.
 */
package wa.android.mobileservice.schedule.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nc.vo.wa.component.messagecenter.MessageGroupVO;
import nc.vo.wa.component.messagecenter.MessageListVO;
import nc.vo.wa.component.messagecenter.MessageVO;
import nc.vo.wa.component.struct.Action;
import nc.vo.wa.component.struct.ResResultVO;
import nc.vo.wa.component.struct.WAComponentInstanceVO;
import nc.vo.wa.component.struct.WAComponentInstancesVO;

import wa.android.mobileservice.constants.ActionTypes;

public class MessageListGroupData {
	private String groupName;
	/**
	 * getItems returns this list itself and setItems replaces it, so callers share one reference.
	 */
	private List<Map<String,String>> items = new ArrayList<Map<String, String>>();
	
	public int getItemsSize(){
		return this.items.size();
	}
	
	public Map<String,String> getItem(int index){
		return this.items.get(index);
	}
	
	/**
	 * Returns null when the key is absent; an index out of range throws IndexOutOfBoundsException
	 * from List.get.
	 */
	public String getItemValue(int index,String key){
		return this.items.get(index).get(key);
	}
	
	/**
	 * Gives the same count as getItemsSize.
	 */
	public int size(){
		return this.items.size();
	}
	
	/**
	 * WA00003 MESSAGE_GETMESSAGELIST
	 */
	public static List<MessageListGroupData> parseWAComponentInstancesVO(
			WAComponentInstancesVO vo){
		if(vo!=null){
		for(WAComponentInstanceVO waci:vo.getWaci()){
			if("WA00003".equals(waci.getComponentid())){
				List<Action> actions = waci.getActions().getActions();
				for(Action actin:actions){
					if(ActionTypes.MESSAGE_GETMESSAGELIST.equals(actin.getActiontype())){
						ResResultVO resResultVO = actin.getResresulttags();
						// A missing result or a flag other than 0 ends parsing with null, and
						// later actions are not examined.
						if(resResultVO == null){
							return null;
						}
						int flag = resResultVO.getFlag();
						if(flag != 0){
							return null;
						}
							// The cast takes for granted that the first data object is a
							// MessageListVO; anything else throws ClassCastException.
							MessageListVO message = (MessageListVO) resResultVO.getServcieCodesRes()
									.getScres().get(0).getResdata().getList().get(0);
							List<MessageGroupVO> group =  message.getGroup();
							if(group!=null){
								List<MessageListGroupData> groupData = new ArrayList<MessageListGroupData>();
								for ( MessageGroupVO messageGroupVO:group){
									MessageListGroupData data = new MessageListGroupData();
									data.setGroupName(messageGroupVO.getName());
									List<Map<String, String>> listItem = new ArrayList<Map<String, String>>();
									List<MessageVO> message2 = messageGroupVO.getMessage();
									for (MessageVO message3:message2){
										// Keys are title, msgId, senderName, date, priority, type
										// and isread; values are stored as the getters return
										// them, null included.
										Map<String,String> mapData = new HashMap<String, String>();
										mapData.put("title", message3.getTitle());
										mapData.put("msgId",message3.getMessageid());
										mapData.put("senderName",message3.getSendername());
										mapData.put("date",message3.getDate());
										mapData.put("priority", message3.getPriority());
										mapData.put("type", message3.getType());
										mapData.put("isread", message3.getIsread());
										listItem.add(mapData);
									}
									data.setItems(listItem);
									groupData.add(data);
								}
								return groupData;
							}else{
								return null;
							}
					}
				}
				// only the first WA00003 component is examined
				return null;
			}
		}
		}
		// Reached for null input or when no WA00003 component is present.
		return null;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<Map<String, String>> getItems() {
		return items;
	}

	public void setItems(List<Map<String, String>> items) {
		this.items = items;
	}
}
