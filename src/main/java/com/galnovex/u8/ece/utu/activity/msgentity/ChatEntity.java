/*
 * Holds one chat list item: sender name, user id, date, incoming flag, send state and optional
 * profile info. Subclasses build the row view and its ChatView holder, and fill in their
 * message-specific fields through SetPersonalInfo. SetCommonInfo fills the shared fields: the
 * name, the time as HH:mm, and the avatar, whose click opens a user info screen. That click only
 * starts the screen after setContext has supplied a ChatFormActivity.
 */
package com.galnovex.u8.ece.utu.activity.msgentity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.galnovex.u8.ece.utu.activity.ChatActivityContans;
import com.galnovex.u8.ece.utu.activity.ChatFormActivity;
import com.galnovex.u8.ece.utu.activity.UserInfoActivity;
import com.galnovex.u8.ece.utu.activity.adapter.ChatMsgViewAdapter;
import com.galnovex.u8.ece.utu.common.Contracts.MessageSendedStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.customcontrol.BitmapUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class ChatEntity {
	private long _id;
	private String _name;
	private String _userID;
	private Date _date;  
	private boolean _isComeMsg = true;
	private MessageSendedStateEnum _msgSendedState = MessageSendedStateEnum.Sending;
	private PersonCustomInfo _customInfo;
	public ChatEntity(long id,String name,String userID,Date date,boolean isComeMsg,PersonCustomInfo customInfo){
		setID(id);
		_name = name;
		_userID = userID;
		_date = date;	
		_isComeMsg = isComeMsg; 
		// Incoming messages count as already delivered, while outgoing ones keep Sending until
		// setMessageSendedState changes it.
		if(_isComeMsg)
			setMessageSendedState(MessageSendedStateEnum.Sucessed);
		setCustomInfo(customInfo);
	}
	
	
	public abstract ChatView getChatView(View v,ChatMsgViewAdapter viewAdapter);
	
	public abstract View createView(ChatMsgViewAdapter viewAdapter);
	
	public void setName(String name){
		_name = name;
	}
	
	public String getName(){
		return _name;
	}
	
	public void setUserID(String userID){
		_userID = userID;
	}
	
	public String getUserID(){
		return _userID;
	}
	
	
	public void setDate(Date date){
		_date = date;
	}
	
	public Date getDate(){
		return _date;
	}
	
	public boolean getIsComeMsg(){
		return _isComeMsg;
	}
	
	/**
	 * Shows only the time of day; a date at five past two in the afternoon gives 14:05.
	 */
	private String getDateStr(){
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		return format.format(_date);
	}
	
	private Context context;
	public abstract void SetPersonalInfo(ChatView chatView);
	
	public void SetCommonInfo(ChatView chatView){
		// Each holder view may be null, so a layout without a name, time or avatar view is simply
		// skipped.
		if(chatView.tvUserName!=null)
			chatView.tvUserName.setText(_name);
		if(chatView.tvSendTime != null)
			chatView.tvSendTime.setText(getDateStr());
		PersonCustomInfo info = getCustomInfo();
		// When no custom info is stored, a fresh PersonCustomInfo is used. In both cases UserId is
		// overwritten with this entity's user id before the photo lookup, so stored info is
		// changed in place.
		if(info == null)
			info = new PersonCustomInfo();
		info.UserId = getUserID();
		Bitmap userBitmap = BitmapUtil.getPersonPhoto(context,info); 
		if(chatView.ivUserHead != null){
			chatView.ivUserHead.setImageBitmap(userBitmap);
			chatView.ivUserHead.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					goUserInfoActivity(_userID);
				}
			});
		}
	}
	
	private void goUserInfoActivity(String userID){
		// Returns silently when no context has been set. The result of the started screen comes
		// back under PERSONINFOREQUESTCODE.
		if(context == null)
			return;
		Intent intent = new Intent(context, UserInfoActivity.class);
		intent.putExtra("userId", userID);
		intent.putExtra("isShowChat", false);
		if(context instanceof ChatFormActivity)
			((ChatFormActivity)context).startActivityForResult(intent, ChatActivityContans.PERSONINFOREQUESTCODE);
	}

	public long getID() {
		return _id;
	}

	public void setID(long _id) {
		this._id = _id;
	}


	public Context getContext() {
		return context;
	}


	public void setContext(Context context) {
		this.context = context;
	}


	public PersonCustomInfo getCustomInfo() {
		return _customInfo;
	}


	public void setCustomInfo(PersonCustomInfo _customInfo) {
		this._customInfo = _customInfo;
	}


	public MessageSendedStateEnum getMessageSendedState() {
		return _msgSendedState;
	}


	public void setMessageSendedState(MessageSendedStateEnum state) {
		this._msgSendedState = state;
	}

}
