package com.galnovex.u8.ece.utu.ChatViewHandler;

import java.io.Serializable;

/**
 * What the chat screen is opened with (ChatActivityContans.ChatParamterExtraName): the chat's ID
 * and name. The screen asks it to create its view handler, the kind of chat deciding which.
 */
public abstract class ChatViewBaseHandlerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String chatID;
	private final String chatName;
	private transient ChatViewBaseHandler viewHandler;

	public ChatViewBaseHandlerInfo(String chatID, String chatName) {
		this.chatID = chatID;
		this.chatName = chatName;
	}

	public String getChatID() {
		return chatID;
	}

	public String getChatName() {
		return chatName;
	}

	public abstract void createViewHandler();

	public ChatViewBaseHandler getViewHandler() {
		return viewHandler;
	}

	protected void setViewHandler(ChatViewBaseHandler viewHandler) {
		this.viewHandler = viewHandler;
	}
}
