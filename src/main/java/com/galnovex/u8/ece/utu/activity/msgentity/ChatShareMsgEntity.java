/*
 * Represents a shared-content message whose body is HTML following a "UTUShare:" prefix.
 * getChatView saves the adapter, context and application object and builds a ChatMsgView.
 * SetPersonalInfo keeps that holder and posts SET_TEXT, and the Handler parses the HTML into the
 * text view. For each img tag, the image getter takes the file name from the end of the URL path
 * and loads it from the local image folder. When the file is absent, it requests the image from
 * the client and posts SET_TEXT again once the file exists, so the text is rebuilt with the image.
 */
package com.galnovex.u8.ece.utu.activity.msgentity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnovex.u8.ece.utu.R;
import com.galnovex.u8.ece.utu.UTUApplication;
import com.galnovex.u8.ece.utu.activity.ChatActivityContans;
import com.galnovex.u8.ece.utu.activity.ChatFormActivity;
import com.galnovex.u8.ece.utu.activity.adapter.ChatMsgViewAdapter;
import com.galnovex.u8.ece.utu.base.UTUAppBase;
import com.galnovex.u8.ece.utu.base.UTUCallback;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple3;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMessageType;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class ChatShareMsgEntity extends ChatEntity {
	/**
	 * Message code telling the Handler to rebuild the text view from _message.
	 */
	private final int SET_TEXT = 0;
	/**
	 * Set by SetPersonalInfo and read when SET_TEXT is handled, so each render writes into the
	 * holder bound most recently.
	 */
	private ChatMsgView viewHolder = null;
	private String _message = "";
	private View leftView;
	private View rightView;
	private Context _context;
	/**
	 * The application object and the adapter are both assigned in getChatView and needed by the
	 * image getter when it must download.
	 */
	private UTUAppBase app;
	private ChatMsgViewAdapter adapter;

	public ChatShareMsgEntity(long id, String formUserId, String toUserId,
			Date _timestamp, boolean ComeFrom,
			PersonCustomInfo customInfo, String content) {
		super(id, formUserId, toUserId, _timestamp, ComeFrom, customInfo);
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
			viewHolder = (ChatMsgView) holder;
			viewHolder.tvContent
					.setMovementMethod(ScrollingMovementMethod.getInstance());
			// The text goes through the Handler so the first render and the re-render after a
			// download take the same path.
			mUIHandler.sendEmptyMessage(SET_TEXT);
		}
	}

	/**
	 * Built without a Looper argument, so messages run on the thread that created the entity.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_TEXT:
				// Every occurrence of the prefix is removed, not only a leading one. img tags are
				// then resolved through imgGetter, and no tag handler is supplied.
				viewHolder.tvContent.setText(Html.fromHtml(
						_message.replace("UTUShare:", ""), imgGetter,
						null));

				break;
			default:
			}
		}
	};
	Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			try {
				URL url = new URL(source);
				// Example: a source whose path is /a/b/pic.png gives the name pic.png, looked up
				// as the image folder plus /pic.png. A query string in the URL stays part of the
				// name.
				String[] varName = url.getFile().split("/");
				String imgName = varName[varName.length - 1];
				String imgPath = ChatActivityContans.getImagePath(_context);
				StringBuilder builder = new StringBuilder();
				builder.append(imgPath);
				builder.append("/");
				builder.append(imgName);
				final String filePath = builder.toString();
				if (isFileExist(filePath)) {
					Drawable d = Drawable.createFromPath(filePath);
					// A file that exists but cannot be decoded gives null, so the image is left
					// out of the text.
					if (d == null) {
						return drawable;
					}
					int w = d.getIntrinsicWidth();
					int h = d.getIntrinsicHeight();
					// The image span draws the drawable within its bounds, so they are set to its
					// natural size.
					d.setBounds(0, 0, w, h);
					return d;
				} else {
					// 本地没有图片时下载，完成后重新设置文本
					final UTUTuple3 param = new UTUTuple3();
					// Item1 carries the bare file name, Item2 the adapter's form type, and Item3
					// is true.
					param.Item1 = imgName;
					param.Item2 = adapter.getFormType();
					param.Item3 = true;
					// Until the request completes, this getter returns null and the text renders
					// without the image.
					app.getClient().asyncQuery(ChatMessageType.QueryImage, param,
							new UTUCallback() {
								public void onComplete(byte[] arg0) {
									// The reply bytes are ignored. The text is re-rendered only if
									// the file exists when the callback runs, and that render then
									// finds the file locally.
									if (isFileExist(filePath)) {
										mUIHandler.sendEmptyMessage(SET_TEXT);
									}
								}
							});
				}
			} catch (MalformedURLException e) {
			}
			return drawable;
		}
	};

	private boolean isFileExist(String filePath) {
		File f = new File(filePath);
		return f.exists();
	}

	@Override
	public ChatView getChatView(View convertView, ChatMsgViewAdapter adapter) {
		_context = adapter.getContext();
		this.adapter=adapter;
		this.setContext(_context);
		app = UTUApplication.getUTUAppBase();
		ChatMsgView holder;
		holder = new ChatMsgView(adapter.getContext());
		holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_time);
		holder.tvContent = (TextView) convertView
				.findViewById(R.id.tv_content);
		// Saves the raw screen position of each press on the ChatFormActivity. Returning false
		// leaves the event for the text view's own handling.
		holder.tvContent.setOnTouchListener(new View.OnTouchListener() {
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
		holder.tvUserName = (TextView) convertView
				.findViewById(R.id.tv_username);
		if(!adapter.getIsShowUserName()){
			holder.tvUserName.setVisibility(View.GONE);
		}
		holder.ivUserHead = (ImageView) convertView
				.findViewById(R.id.iv_userhead);
		return holder;
	}

	@Override
	public View createView(ChatMsgViewAdapter adapter) {
		if (getIsComeMsg()) {
			// Each entity inflates its left or right view once and returns that same view on later
			// calls.
			if (leftView == null) {
				leftView = adapter.getInflater().inflate(
						R.layout.chatting_item_msg_text_left, null);
			}
			return leftView;
		} else {
			if (rightView == null) {
				rightView = adapter.getInflater().inflate(
						R.layout.chatting_item_msg_text_right, null);
			}
			return rightView;
		}
	}

	/**
	 * Same tap behaviour as the plain message's link span. tel: and mailto: links open the chat
	 * menu, and http or ftp links open an ACTION_VIEW intent.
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
					
					_context.startActivity(_intent);
				}
			}
		}

	}
}
