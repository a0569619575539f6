/*
 * Searches locally stored people and chats for a keyword and opens the matching screen when a
 * result is tapped. The base search screen calls startSearch with the current keyword and then
 * setAdapterData to show the result list. It passes taps to onResultItemClick, which reads the
 * tapped item from that same list by position. People can be filtered by the account's chat
 * permission. Chats are sent by type to a chat form, a broadcast screen or a message screen, and a
 * person's chat record is stored locally the first time it is opened.
 */
package com.galnovex.u8.ece.utu.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnovex.u8.ece.utu.ChatViewHandler.ChatDiscussHandlerInfo;
import com.galnovex.u8.ece.utu.ChatViewHandler.ChatDocDiscussHandlerInfo;
import com.galnovex.u8.ece.utu.ChatViewHandler.ChatViewHandlerInfo;
import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.BroadcastMsgActivity;
import com.galnovex.u8.ece.utu.activity.ChatFormActivity;
import com.galnovex.u8.ece.utu.activity.MaMessageActivity;
import com.galnovex.u8.ece.utu.activity.MyInfoActivity;
import com.galnovex.u8.ece.utu.activity.UserInfoActivity;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoType;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserTypeEnum;
import com.galnovex.u8.ece.utu.common.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContactsSearchActivity extends SearchActivity {

    /**
     * Shared by the adapter and by subclasses: the adapter is built over this very list, so
     * results change by clearing and refilling it and then notifying the adapter.
     */
    protected List<ContractBase> result;
    private SearchResultListAdapter adapter;
	private ChatData chatData;
    private UTUAppBase myApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = UTUApplication.getUTUAppBase();
        // The base onCreate has already posted the first search, but the post runs only after this
        // method returns, so the list exists by the time it runs.
        result = new ArrayList<ContractBase>();
        // Works only after super.onCreate, which creates the search field this hint is set on.
        this.setSearchHint(R.string.searchPersonDocDis);
    }

    @Override
    public void startSearch(String keyword) {
		// The local store is created on the first search and reused afterwards.
		if (chatData == null) {
			chatData = new ChatData(this.getApplicationContext());
		}
		// Clearing comes before the empty-keyword check, so erasing the text leaves an empty
		// result list rather than the previous results.
		result.clear();
		if (Utils.isNullOrEmpty(keyword)) {
			return;
		}
		// People are added before chats, so in the list all matching people come first, then
		// matching chats.
		List<PersonInfo> personInfoList =  chatData.queryPersonInfo(keyword);
		if(personInfoList != null && personInfoList.size() > 0) {
		    for(PersonInfo pInfo : personInfoList) {
		        // Personal-type users are dropped only when a permission contract exists and its
		        // ShowOperatorsOnly flag is set; with no contract, every match is kept.
		        if(myApp.getClient().getUserChatPermissionContract() != null && myApp.getClient().getUserChatPermissionContract().ShowOperatorsOnly && pInfo.UserType == UserTypeEnum.Personal) {
		            continue;
		        }
		        result.add(pInfo);
		    }
		}
		List<ChatInfoContract> chatInfoList = chatData.queryChatInfosByKey(keyword);
		if(chatInfoList != null && chatInfoList.size() > 0) {
			result.addAll(chatInfoList);
		}
    }

    @Override
    public void setAdapterData(ListView lvSearchResult) {
        // The adapter is built and bound on the first call only; each later call just tells it
        // that the shared list has changed.
        if (adapter == null) {
            adapter = new SearchResultListAdapter(getApplicationContext(), result);
            lvSearchResult.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResultItemClick(AdapterView<?> arg0, View view, int position, long id) {
        ContractBase modelData = result.get(position);
		if (modelData instanceof PersonInfo) {
			PersonInfo personInfo = (PersonInfo) modelData;
			if (personInfo != null) {
				// The user's own entry (ids compared ignoring case) and Personal-type users open a
				// profile page; anyone else opens a one-to-one chat.
				if (personInfo.UserId.equalsIgnoreCase(myApp.getUserConfig().userId) || personInfo.UserType == UserTypeEnum.Personal) {
                    showPersonInfo(personInfo.UserId);
                } else {
                    startToPersonalChat(personInfo);
                }
			}
		}
		else if (modelData instanceof ChatInfoContract) {
			ChatInfoContract chat = (ChatInfoContract) modelData;
			if (chat != null) {
				// Discussion and DocDiscussion both go to startToDiscussChat, which chooses the
				// handler type. Broadcast and MaMessage open their own screens with the chat id,
				// and any other type does nothing.
				switch (chat.ChatType) {
					case ChatInfoType.Discussion:
						startToDiscussChat(chat);
						break;
					case ChatInfoType.DocDiscussion:
						startToDiscussChat(chat);
						break;
					case ChatInfoType.Broadcast:
						startToActivity(BroadcastMsgActivity.class, chat.ChatID);
						break;
					case ChatInfoType.MaMessage:
						startToActivity(MaMessageActivity.class, chat.ChatID);
						break;
					default:break;
				}
			}
		}
    }

    /**
     * Opens MyInfoActivity for the user's own id and UserInfoActivity for anyone else, passing the
     * id as "userId".
     */
    private void showPersonInfo(String userId) {
        Intent intent = null;
        if (userId.equalsIgnoreCase(myApp.getUserConfig().userId)){
            intent = new Intent(this, MyInfoActivity.class);
        } else {
            intent = new Intent(this, UserInfoActivity.class);
        }
        intent.putExtra("userId", userId);
        startActivity(intent);
    }

    private void startToPersonalChat(PersonInfo personInfo) {
        // The chat id is derived from both user ids. If getChatID finds no stored id for it, a
        // record is inserted with the person's name, the person as member and the current time as
        // contact time, and then the chat form opens.
        String chatID = chatData.createChatID(myApp.getUserConfig().userId, personInfo.UserId);
        if (Utils.isNullOrEmpty(chatData.getChatID(chatID))) {
            ChatInfoContract chat = new ChatInfoContract();
            chat.ChatID = chatID;
            chat.ChatName = personInfo.UserName;
            chat.setUsers(personInfo.UserId);
            chat.ContactTime = new Date();
            chatData.insertChatInfo(chat);
        }
        ChatViewHandlerInfo cvContract = new ChatViewHandlerInfo(chatID, personInfo.UserName);
        Intent intent = new Intent(this, ChatFormActivity.class);
        intent.putExtra("chatview", cvContract);
        startActivity(intent);
    }
	@SuppressWarnings("rawtypes")
	private void startToActivity(Class activityClass, String chatID) {
		Intent intent = new Intent(this, activityClass);
		intent.putExtra("chatID", chatID);
		startActivityForResult(intent, 0x65);
	}

	/**
	 * Only Discussion and DocDiscussion get a handler info; for any other type the method returns
	 * without starting a screen.
	 */
	private void startToDiscussChat(ChatInfoContract chat) {
		
		Intent intent = new Intent(this, ChatFormActivity.class);
		if (chat.ChatType == ChatInfoType.Discussion) {
			ChatDiscussHandlerInfo cdInfo = new ChatDiscussHandlerInfo(chat.ChatID, chat.ChatName);
			intent.putExtra("chatview", cdInfo);
		} else if (chat.ChatType == ChatInfoType.DocDiscussion) {
			ChatDocDiscussHandlerInfo cdInfo = new ChatDocDiscussHandlerInfo(chat.ChatID, chat.ChatName);
			intent.putExtra("chatview", cdInfo);
		} else {
			return;
		}
		startActivityForResult(intent, 0x65);
	}
}
