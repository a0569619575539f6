/*
 * Feeds a list of chat message entities to a list view, letting each entity build and fill its own
 * row while the adapter adds send-state indicators for outgoing messages. getView asks the entity
 * for a view and its ChatView holder, stamps the position and list size into the holder, and sets
 * the progress bar and failure icon from the send state. It then hands the holder back to the
 * entity for its common and personal details. A tap on the failure icon is routed through
 * onReSendClickListtener to whichever OnReSendListener is set at the moment of the tap.
 */
package com.galnovex.u8.ece.utu.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.msgentity.ChatEntity;
import com.galnovex.u8.ece.utu.activity.msgentity.ChatFileEntity;
import com.galnovex.u8.ece.utu.activity.msgentity.ChatView;
import com.galnovex.u8.ece.utu.common.Contracts.MessageSendedStateEnum;

import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter {

	private Context _context;
	private LayoutInflater _mInflater;
	/**
	 * The caller's list is kept by reference, so additions show up once the list view is told the
	 * data changed.
	 */
	private List<ChatEntity> _coll;
	private boolean _isShowUserName = true;
	private int formType = 1;
	public ChatMsgViewAdapter(Context context, List<ChatEntity> coll) {
		_context = context;
		_coll = coll;
		_mInflater = LayoutInflater.from(context);

	}
	public boolean getIsShowUserName() {
		return _isShowUserName;
	}

	public void setIsShowUserName(boolean value) {
		_isShowUserName = value;
	}

	public Context getContext() {
		return _context;
	}

	public LayoutInflater getInflater() {
		return _mInflater;
	}

	@Override
	public int getCount() {
		return _coll.size();
	}

	@Override
	public ChatEntity getItem(int position) {
		if(position >= _coll.size())
			return null;
		return _coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return _coll.get(position).getID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// An out-of-range position returns the recycled view that was passed in, unchanged.
		if(position >= _coll.size())
			return convertView;
		ChatEntity entity = _coll.get(position);
		// convertView is not passed on; the row comes from the entity's own createView, which
		// receives only this adapter, and its result replaces convertView from here on.
		convertView = entity.createView(this);
		ChatView tag = entity.getChatView(convertView, this);
		tag.Position = position;
		tag.Count = _coll.size();
		// Only outgoing messages get indicators. A sent message hides both, and a failed one shows
		// only the failure icon. Any other state counts as in progress and shows the spinner
		// unless the entity is a ChatFileEntity.
		if(!entity.getIsComeMsg()){
			tag.pbsendprogressBar = (ProgressBar) convertView.findViewById(R.id.pb_sendprogressBar);
			tag.ivfail = (ImageView) convertView.findViewById(R.id.iv_fail);
			if (tag.pbsendprogressBar != null && tag.ivfail != null) {
				if (entity.getMessageSendedState() == MessageSendedStateEnum.Sucessed) {
					tag.pbsendprogressBar.setVisibility(View.GONE);
					tag.ivfail.setVisibility(View.GONE);
				} else if (entity.getMessageSendedState() == MessageSendedStateEnum.fial) {
					tag.pbsendprogressBar.setVisibility(View.GONE);
					tag.ivfail.setVisibility(View.VISIBLE);
				}else {
					if(entity instanceof ChatFileEntity)
					{
						tag.pbsendprogressBar.setVisibility(View.GONE);
					}
					else
					{
						tag.pbsendprogressBar.setVisibility(View.VISIBLE);
					}
					tag.ivfail.setVisibility(View.GONE);
				}
			}
			
			// The listener is attached whenever the icon exists, even while it is hidden, so it is
			// in place once a failed state makes the icon visible.
			if(tag.ivfail != null){
				tag.ivfail.setOnClickListener(new onReSendClickListtener(entity));
			}
		}

		// Common info is applied before personal info, both onto the same holder that already
		// carries position and count.
		entity.SetCommonInfo(tag);
		entity.SetPersonalInfo(tag);
		return convertView;
	}
  public class onReSendClickListtener implements View.OnClickListener {
	  ChatEntity entity;
	  public onReSendClickListtener(ChatEntity entity)
	  {
		  this.entity = entity;
	  }
		@Override
		public void onClick(View arg0) {
			if(reSendListener != null){
				reSendListener.exec(entity, arg0);
			}
		}
	  
  }

	public int getFormType() {
		return formType;
	}
	public void setFormType(int formType) {
		this.formType = formType;
	}
    public interface OnReSendListener{
    	public void exec(ChatEntity _entity, View arg0);
    }
	public OnReSendListener getReSendListener() {
		return reSendListener;
	}
	public void setReSendListener(OnReSendListener reSendListener) {
		this.reSendListener = reSendListener;
	}
  private OnReSendListener reSendListener;

}
