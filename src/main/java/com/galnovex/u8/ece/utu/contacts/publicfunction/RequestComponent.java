package com.galnovex.u8.ece.utu.contacts.publicfunction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求的一个组件及其action，每个action带参数(id -> 值)
 */
public class RequestComponent {

	private String componentid;
	private List<Action> actions = new ArrayList<Action>();

	public String getComponentid() {
		return componentid;
	}

	public void setComponentid(String componentid) {
		this.componentid = componentid;
	}

	public List<Action> getActions() {
		return actions;
	}

	public static class Action {
		private String actiontype;
		private Map<String, String> paramstags = new LinkedHashMap<String, String>();

		public String getActiontype() {
			return actiontype;
		}

		public void setActiontype(String actiontype) {
			this.actiontype = actiontype;
		}

		public Map<String, String> getParamstags() {
			return paramstags;
		}
	}
}
