/*
 * Represents a plain text chat message and binds it to a list row. createView inflates a left or
 * right bubble depending on whether the message is incoming, and getChatView captures the row's
 * widgets and saves the adapter's context. SetPersonalInfo then fills the text view, which depends
 * on getChatView having run first. It lets links be detected, passes the text through the smiley
 * parser, and moves each link onto the smiley text as a UTUURLSpan.
 */
package com.galnovex.u8.ece.utu.activity.msgentity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.activity.ChatFormActivity;
import com.galnovex.u8.ece.utu.activity.adapter.ChatMsgViewAdapter;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Utils;

import java.util.Date;

/**
 * 
 * @Description:普通消息实体
 */
public class ChatMsgEntity extends ChatEntity {
	private ChatMsgView chatView;
	private String _message = "";
	private View leftView;
	private View rightView;
	/**
	 * Adapter context saved by getChatView. SetPersonalInfo hands it to the smiley parser and
	 * UTUURLSpan starts activities with it, so both need getChatView to have run first.
	 */
	private Context _context;

	public ChatMsgEntity(long id, String formUserId, String toUserId,
			Date Timestamp, boolean ComeFrom,
			PersonCustomInfo customInfo, String content) {
		super(id, formUserId, toUserId, Timestamp, ComeFrom, customInfo);
		_message = content;
	}

	public String getMessage() {
		return _message;
	}

	public void setMessage(String message) {
		_message = message;
	}

	@Override
	public void SetPersonalInfo(ChatView holder) {
		if (holder instanceof ChatMsgView) {
			ChatMsgView viewHolder = (ChatMsgView) holder;
			viewHolder.tvContent.setText(this._message);

			// The auto-link mask and the movement method turn links in the text into tappable
			// URLSpans, which are read back from getText below.
			viewHolder.tvContent.setAutoLinkMask(Linkify.ALL);
			viewHolder.tvContent.setMovementMethod(LinkMovementMethod
					.getInstance());
			CharSequence charSequence = viewHolder.tvContent.getText();

			SmileyParser.init(_context); // 初始化表情管理类
			SmileyParser parser = SmileyParser.getInstance();
			parser.setImageSize(0, 0);
			CharSequence smileyText = parser.strToSmiley(charSequence);

			// Link spans are carried over only when the parser returns a Spannable. Otherwise the
			// linkified text set above stays in place.
			if (smileyText instanceof Spannable) {
				int end = charSequence.length();
				Spannable sp = (Spannable) viewHolder.tvContent.getText();
				// Span offsets are taken from the linkified text and applied unchanged to the
				// smiley text.
				URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
				SpannableStringBuilder style = new SpannableStringBuilder(
						smileyText);
				// Each Linkify link is covered by a UTUURLSpan over the same range, so taps go
				// through its onClick instead of the default URL handling.
				for (URLSpan url : urls) {
					style.setSpan(new UTUURLSpan(url.getURL(),
							viewHolder.getContext(), viewHolder.tvContent), sp
							.getSpanStart(url), sp.getSpanEnd(url),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				}
				viewHolder.tvContent.setText(style);
			}

		}
	}

	@Override
	public ChatView getChatView(View convertView, ChatMsgViewAdapter adapter) {
		_context = adapter.getContext();
		this.setContext(_context);
		chatView = new ChatMsgView(adapter.getContext());
		chatView.tvSendTime = (TextView) convertView.findViewById(R.id.tv_time);
		chatView.tvContent = (TextView) convertView
				.findViewById(R.id.tv_content);
		// Saves the raw screen position of each press on the ChatFormActivity. Returning false
		// leaves the event unconsumed, so link taps still reach the text view.
		chatView.tvContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, android.view.MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					int x = (int) event.getRawX();
					int y = (int) event.getRawY();
					if (getContext() instanceof ChatFormActivity) {
						((ChatFormActivity) getContext()).setPositionX(x);
						((ChatFormActivity) getContext()).setPositionY(y);
					}
				}
					break;
				}
				return false;
			}
		});
		chatView.tvUserName = (TextView) convertView
				.findViewById(R.id.tv_username);
		if(!adapter.getIsShowUserName()){
			chatView.tvUserName.setVisibility(View.GONE);
		}
		chatView.ivUserHead = (ImageView) convertView
				.findViewById(R.id.iv_userhead);
		return chatView;
	}

	@Override
	public View createView(ChatMsgViewAdapter adapter) {
		// Incoming messages get the left bubble and sent ones the right. A fresh view is inflated
		// on every call.
		if (getIsComeMsg()) {
			leftView = adapter.getInflater().inflate(
					R.layout.chatting_item_msg_text_left, null);

			return leftView;
		} else {
			rightView = adapter.getInflater().inflate(
					R.layout.chatting_item_msg_text_right, null);

			return rightView;
		}
	}

	/**
	 * Tap handler for one link. A tel: or mailto: link (case-sensitive) opens the chat view
	 * handler's menu anchored at the text view. A link starting with http or ftp in any letter
	 * case opens an ACTION_VIEW intent. An empty link or any other link does nothing.
	 */
	class UTUURLSpan extends ClickableSpan {

		private String mUrlValue;
		private String mUrl;
		private Context ctx;
		private View view;

		UTUURLSpan(String strUrl, Context c, View view) {
			mUrl = strUrl;
			ctx = c;
			this.view = view;

		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onClick(View widget) {
			if (!Utils.isNullOrEmpty(mUrl)) {
				if (mUrl.startsWith("tel:") || mUrl.startsWith("mailto:")) {
					if (ctx != null && ctx instanceof ChatFormActivity) {
						((ChatFormActivity) ctx).getChatViewHandler().ShowMenu(
								mUrl, this.view);
					}
				} else if (mUrl.toLowerCase().startsWith("http")
						|| mUrl.toLowerCase().startsWith("https")
						|| mUrl.toLowerCase().startsWith("ftp")) {
					Intent _intent = new Intent();
					_intent.setAction(android.content.Intent.ACTION_VIEW);
					Uri url = Uri.parse(mUrl);
					_intent.setData(url);
					
					// Starts the viewer from the entity's saved context, not from the span's ctx.
					_context.startActivity(_intent);
				}
			}
		}

	}

}
