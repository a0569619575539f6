/*
 * Creates a plain ChatViewHandler carrying the stored chat ID and name when createViewHandler is
 * called, and registers it through setViewHandler.
 */
package com.galnovex.u8.ece.utu.ChatViewHandler;

public class ChatViewHandlerInfo extends ChatViewBaseHandlerInfo {
    public ChatViewHandlerInfo(String chatID, String chatName) {
        super(chatID, chatName);
    }

    @Override
    public void createViewHandler() {
        ChatViewHandler viewHandler = new ChatViewHandler();
        viewHandler.setChatID(this.getChatID());
        viewHandler.setChatName(this.getChatName());
        this.setViewHandler(viewHandler);
    }
}
