/*
 * Creates a ChatDiscussHandler carrying the stored chat ID and name when createViewHandler is
 * called, and registers it through setViewHandler.
 */
package com.galnovex.u8.ece.utu.ChatViewHandler;

public class ChatDiscussHandlerInfo extends ChatViewBaseHandlerInfo {
    public ChatDiscussHandlerInfo(String chatID,String chatName){
        super(chatID,chatName);
    }

    @Override
    public void createViewHandler() {
        ChatDiscussHandler viewHandler = new ChatDiscussHandler();
        viewHandler.setChatID(this.getChatID());
        viewHandler.setChatName(this.getChatName());
        this.setViewHandler(viewHandler);
    }
}
