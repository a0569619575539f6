/*
 * Turns a message-list server response into a list of groups, each holding a group name and one
 * string map per message. The static parser looks only at the first component instance with id
 * WA00003 and, inside it, the first action of type MESSAGE_GETMESSAGELIST. It reads the first
 * message list from the first service-code result when the action's flag is 0. Each message
 * becomes a map with the keys title, msgId, senderName, date, priority, type and isread.
 */
package wa.android.schedule.data;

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

import wa.android.crm.constants.ActionTypes;

public class MessageListGroupData {
	private String groupName;
	/**
	 * Starts as an empty list, so an instance built without setItems reports size 0. setItems
	 * swaps in the caller's list as is, and the getters read from that list.
	 */
	private List<Map<String,String>> items = new ArrayList<Map<String, String>>();
	 
	/**
	 * Gives the same count as size().
	 */
	public int getItemsSize(){
		return items.size();
	}
	
	public Map<String,String> getItem(int i){
		return items.get(i);
	}

	/**
	 * 获得详情的值
	 * @param i
	 * @return
	 */
	public String getItemValue(int i,String key){
		// Returns null when the map lacks the key, and also when the message getter stored null
		// under it.
		return items.get(i).get(key);
	}
	
	public int size(){
		return items.size();
	}
	
	/**
	 * 把从服务器端传递过来的数据变成MessageListGroupData
	 * 
	 * @param wACIVO
	 * @return
	 */
	
	public static List<MessageListGroupData> parseWAComponentInstancesVO(WAComponentInstancesVO wACIVO) {
		// Stays null unless a group list is found. Callers get null for null input, no matching
		// component or action, null result tags, a non-zero flag or a null group list. They get an
		// empty list when the group list itself is empty.
		List<MessageListGroupData> data = null;
		if (wACIVO != null) {
			for (WAComponentInstanceVO waci : wACIVO.getWaci()) {
				if ("WA00003".equals(waci.getComponentid())) {
					for (Action action : waci.getActions().getActions()) {
						if (ActionTypes.MESSAGE_GETMESSAGELIST.equals(action.getActiontype())) {
							ResResultVO resResultVO = action.getResresulttags();
							if (resResultVO == null) {
								return null;
							}
							int flag = resResultVO.getFlag();
							if (flag == 0) {
								// Only the first service-code result and the first entry of its
								// data list are read, and that entry is cast to MessageListVO.
								List<?> resDatas = resResultVO.getServcieCodesRes().getScres().get(0).getResdata().getList(); 
								
								List<MessageGroupVO> gData = ((MessageListVO) resDatas.get(0)).getGroup();
								if (gData != null) {
									data = new ArrayList<MessageListGroupData>();
									MessageListGroupData groupData = null;
									for (MessageGroupVO mgVo : gData) {
										groupData = new MessageListGroupData();
										groupData.setGroupName(mgVo.getName());
										
										List<MessageVO> mVo = mgVo.getMessage();
										
										List<Map<String,String>> mMap = new ArrayList<Map<String,String>>();	
										Map<String,String> map;
										// The maps keep the messages' order, with one map per
										// message.
										for (MessageVO mvo : mVo) {
											map = new HashMap<String, String>();
											{
												map.put("title", mvo.getTitle());
												map.put("msgId", mvo.getMessageid());
												map.put("senderName", mvo.getSendername());
												map.put("date", mvo.getDate());
												map.put("priority", mvo.getPriority());
												map.put("type", mvo.getType());
												map.put("isread", mvo.getIsread());
											}
											mMap.add(map);
										}
										
										groupData.setItems(mMap);
										data.add(groupData);
									}
								}
							}
							// only the first matching action is evaluated
							return data;
						}
					}
					// only the first matching component is evaluated
					return data;
				}
			}
		}
		return data;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<Map<String,String>> getItems() {
		return items;
	}

	public void setItems(List<Map<String,String>> list) {
		this.items = list;
	}
}
