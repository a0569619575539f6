package com.galnovex.u8.ece.utu.activity.msgitementity;

/**
 * Row holder of a one-to-one chat in the recent-message list.
 */
public class ChatNormalItemView extends ChatItemView {
}
