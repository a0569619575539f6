/*
 * Represents a date separator row in the chat message list rather than a real message. Its layout
 * is inflated once and cached. getChatView binds the tv_dateline text view into a ChatDateView.
 * SetPersonalInfo writes the entity's date there as yyyy-MM-dd HH:mm. Name, time and avatar are
 * never set.
 */
package com.galnovex.u8.ece.utu.activity.msgentity;

import android.view.View;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.adapter.ChatMsgViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatDateEntity extends ChatEntity {

    public ChatDateEntity(Date date) {
		
		// The id of -1 and the empty name and user id mark a row with no sender; passing false for
		// isComeMsg leaves the send state at its Sending default.
		super(-1, "", "",date, false, null);
	}

	private ChatDateView chatDateView;
	private View currentView;
	
	@Override
	public ChatView getChatView(View itemLayout,ChatMsgViewAdapter viewAdapter){
		/*设置该消息的类型对应的View*/
		ChatDateView retChatView = new ChatDateView(viewAdapter.getContext());
		retChatView.tvDateArea = (TextView) itemLayout
				.findViewById(R.id.tv_dateline);
		return retChatView;
	}
	
	private View dataView;
	public View createView(ChatMsgViewAdapter viewAdapter){
		// The first call inflates the view and later calls return that same cached view, so each
		// date entity owns only one row view.
		if(dataView == null)
			dataView = viewAdapter.getInflater().inflate(R.layout.date_line, null);		
		return dataView;
	}
	
	public void SetPersonalInfo(ChatView chatView){
		if(chatView instanceof ChatDateView){
			chatDateView = (ChatDateView) chatView;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			chatDateView.tvDateArea.setText(format.format(getDate()));
		}
	}
	
	// Date lines show no user name, time or avatar
	public void SetCommonInfo(ChatView chatView){
		
	}

}
