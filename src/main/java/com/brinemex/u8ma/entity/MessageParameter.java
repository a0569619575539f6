/*
 * Carries a message's action and its target's module, object id and class id as public fields.
 */
package com.brinemex.u8ma.entity;

public class MessageParameter {
	public String action;
	public MessageParameter.Target target;
	public class Target{
		public String module;
		public String objectid;
		public String classid;
	}
}
