/*
 * Creates a ChatDocDiscussHandler carrying the stored chat ID and name when createViewHandler is
 * called, and registers it through setViewHandler.
 */
package com.galnovex.u8.ece.utu.ChatViewHandler;

public class ChatDocDiscussHandlerInfo extends ChatViewBaseHandlerInfo {
    public ChatDocDiscussHandlerInfo(String chatID, String chatName) {
        super(chatID, chatName);
    }

    @Override
    public void createViewHandler() {
        ChatDocDiscussHandler viewHandler = new ChatDocDiscussHandler();
        viewHandler.setChatID(this.getChatID());
        viewHandler.setChatName(this.getChatName());
        this.setViewHandler(viewHandler);
    }
}
