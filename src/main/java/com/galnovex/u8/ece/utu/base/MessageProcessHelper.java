/*
 * Turns an incoming chat message into stored message rows and keeps the conversation list in sync.
 * dealMessage parses the send time, splits the HTML text with dealMsg into text, image and
 * location pieces, and derives the chat ID. It then creates or updates the chat row and the
 * in-memory chat map on the shared UTUAppBase, and saves one message row per piece. For discussion
 * groups missing from the database it requests group details once, and DisChatInfoCallBack inserts
 * the group when the reply arrives. The application and the requested-ID list are static and
 * shared by every instance, so the one-argument constructor must run before dealMessage.
 */
package com.galnovex.u8.ece.utu.base;

import android.content.Intent;

import com.galnovex.u8.ece.utu.base.db.ChatData;
import com.galnovex.u8.ece.utu.base.tran.TranObject;
import com.galnovex.u8.ece.utu.base.tran.TranObjectType;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgContact;
import com.galnovex.u8.ece.utu.common.Contracts.MsgActionTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgConstants;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.ChatInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Log;
import com.galnovex.u8.ece.utu.common.Utils;
import com.galnovex.u8.ece.utu.common.Contracts.ChatManager.ChatMessageType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageProcessHelper {

	/**
	 * Static, so the most recent instance built with an application sets it for all instances,
	 * including ones made with the no-argument constructor.
	 */
	private static UTUAppBase app;
	/**
	 * Chat IDs of discussion groups already requested, so each is requested at most once until it
	 * is removed or the list is cleared.
	 */
	private static List<String> requerList = new ArrayList<String>();
	/**
	 * Captures everything after src= up to the next >, which is the URL plus any later attributes.
	 * Splitting on this pattern leaves the text between images, with each following piece starting
	 * with the tag's closing >.
	 */
	public static final Pattern PATTERN = Pattern.compile(
			"<img\\s+(?:[^>]*)src\\s*=\\s*([^>]+)", Pattern.MULTILINE
					| Pattern.CASE_INSENSITIVE);

	public MessageProcessHelper() {

	}

	public MessageProcessHelper(UTUAppBase baseapp) {
		app = baseapp;
	}

	/**
	 * 
	 * @Title: 从requerList删除chatid
	 * @param s
	 * @return void 返回类型
	 */
	public void removeChatIdFromRequerList(String s) {
		// Once an ID is removed, the next discussion message for that chat requests its details
		// again.
		if (requerList != null)
			requerList.remove(s);
	}

	/**
	 * 
	 * @Title: 清空requerList列表
	 * @param
	 * @return void 返回类型
	 */
	public void clearRequestList() {
		// Clearing the list lets every discussion chat be requested again.
		if (requerList != null)
			requerList.clear();
	}

	/**
	 * 
	 * @Title: 处理文本消息
	 * @param msgType
	 *            消息类型
	 * @param fromUserID
	 *            消息发送方的ID
	 * @param contact
	 *            聊天消息合同对象
	 * @param chatIDs
	 *            List字符串
	 * @return List<ChatMsgContact> 返回类型
	 */
	public List<ChatMsgContact> dealMessage(int msgType, String fromUserID,
			ChatMsgContact contact, List<String> chatIDs) {
		ChatData data = new ChatData(app.getContext());
		String chatID = contact.ChatID;
		String userID = contact.FromUserID;// 消息的来源ID

		// Empty text returns null rather than an empty list, so callers must check for null.
		if (Utils.isNullOrEmpty(contact.Text))// 消息内容为空
			return null;

		// 得到服务端发送消息的时间
		if (!Utils.isNullOrEmpty(contact.TimeSendedStr)) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss.SSS");
				// If parsing fails, TimeSended keeps whatever value it already had.
				contact.TimeSended = f.parse(contact.TimeSendedStr);
			} catch (Exception ex) {
			}
		}

		// 处理消息内容
		List<String> strs = dealMsg(contact.Text, contact.MsgActionType);
		// The chat preview uses the last piece: a localized picture or audio label for media,
		// otherwise its text. For example, "hi<IMG src=a.png>" with a.png not in the face map
		// splits into "hi" and "UTUImage:a.png", so the preview becomes the picture label.
		if (strs.get(strs.size() - 1).startsWith("UTUImage:"))
			contact.Text = app.getContext().getString(R.string.picture);
		else if (strs.get(strs.size() - 1).startsWith("UTUAudio:"))
			contact.Text = app.getContext().getString(R.string.audio);
		else
			contact.Text = strs.get(strs.size() - 1);

		// 获取ChatID
		if (contact.FromUserID.equals(app.getClient().getCurrentUserID()))
			userID = contact.ToUserID;
		if (msgType == ChatMessageType.OrdinaryMessage) {// 获取单聊ChatID
			chatID = data.createChatID(userID, app.getClient()
					.getCurrentUserID());
			contact.ChatID = chatID;
		}

		boolean isPush = true;
		{ // 判断并插入一些数据
			// New-chat handling runs for a one-to-one chat only the first time its ID appears in
			// the caller's chatIDs, and for group messages on every call. chatIDs is updated in
			// place below.
			if (!chatIDs.contains(chatID) || msgType != ChatMessageType.OrdinaryMessage) {
				if (Utils.isNullOrEmpty(data.getChatID(chatID))) {// 数据库中还没有该ChatID

					// A new one-to-one chat is inserted with count as its unread total, so isPush
					// is cleared to avoid adding count a second time below.
					if (msgType == ChatMessageType.OrdinaryMessage) {
						PersonInfo userInfo = data.getPersonInfo(userID);// 查询数据库的用户信息

						String userName = "";
						if (userInfo != null)
							userName = userInfo.UserName;
						else {// 请求UserInfo信息
							// When the user is not in the database, the server's user info is used
							// and cached in the database.
							userInfo = app.getClient().getUserManager()
									.getUserInfo(userID);// 获取userInfo
							data.insertUserInfo(userInfo);// 存到sqlite
							userName = userInfo.UserName;
						}

						ChatInfoContract chat = new ChatInfoContract();
						chat.ChatID = chatID;
						chat.ChatName = userName;
						chat.setUsers(userID);
						chat.ContactTime = contact.TimeSended;
						chat.LastMessage = contact.Text;
						chat.UnReadMsgCount = this.count;
						data.insertChatInfo(chat);

						if (app.getChatInfomMap().containsKey(chat.ChatID))
							app.getChatInfomMap().remove(chat.ChatID);
						app.getChatInfomMap().put(chat.ChatID, chat);

						isPush = false;
					} else {// 请求组信息
						// Any exception while requesting is ignored. If it occurs before the ID is
						// added to requerList, the next message for this chat tries again.
						try {
							// Only discussion messages trigger a request. The ID is marked as
							// requested even when IsRequerChatInfo is false, so later messages
							// skip the request.
							if ((msgType == ChatMessageType.DiscussMessage)
									&& (!requerList.contains(contact.ChatID))) {
								if (IsRequerChatInfo) {

									GroupIDContract groupid = new GroupIDContract();
									groupid.UID = contact.ChatID;

									DisChatInfoCallBack callback = new DisChatInfoCallBack(
											fromUserID, data, app, contact);
									app.getClient().getGroupManager()
											.getDisChatInfo(groupid, callback);// 获取组的voucherinfo
								}
								requerList.add(contact.ChatID);
							}
						} catch (Exception ex) {

						}
					}

				}
			}
			if (!(chatIDs.contains(chatID))) {
				chatIDs.add(chatID);
			}

		}

		// For a chat that already exists, the time and preview are updated in the database, count
		// is added to the unread total, and the change is mirrored into the in-memory map.
		if (isPush) {// 设置ChatInfoContract
			ChatInfoContract chat = new ChatInfoContract();
			chat.ChatID = chatID;
			chat.ContactTime = contact.TimeSended;
			chat.LastMessage = contact.Text;
			data.updateChatInfo(chat);

			data.getLastReadTimeStr(chatID);
			if (IsUpdateUnreadCount)
				data.addUnReadCount(chatID, this.count);// 未读数量累加

			if (app.getChatInfomMap().containsKey(chat.ChatID)) {
				ChatInfoContract chatinfo = app.getChatInfomMap().get(
						chat.ChatID);

				if (contact != null) {
					chatinfo.ContactTime = chat.ContactTime;
					chatinfo.LastMessage = chat.LastMessage;
					chatinfo.UnReadMsgCount = data.getUnReadMsgCount(chatID);
				}
			} else {
				// A chat missing from the map is loaded from the database because chat holds only
				// the fields just updated, and it is added only if that row has a name.
				ChatInfoContract chatinfo = data.getChatInfo(chat.ChatID);// 查询获取chatinfo

				if (chatinfo != null && !Utils.isNullOrEmpty(chatinfo.ChatName)) {// 此处不能用chat
					chatinfo.ContactTime = chat.ContactTime;
					chatinfo.LastMessage = chat.LastMessage;
					app.getChatInfomMap().put(chat.ChatID, chatinfo);
				}
			}
		}

		List<ChatMsgContact> contactlist = new ArrayList<ChatMsgContact>();

		// 消息被拆分为多条时，先删除该UID的旧消息
		if (strs.size() > 1) {
			data.deleteMsgByUID(contact.UID);
		}

		for (int i = 0; i < strs.size(); i++) {
			ChatMsgContact cont = new ChatMsgContact();
			cont.ChatID = contact.ChatID;
			cont.ChatName = contact.ChatName;
			// Location and file actions take priority over the piece prefix, and shake window
			// applies only when the piece is not an image, audio or share.
			if (contact.MsgActionType == MsgActionTypeEnum.Location) {
				cont.MsgStyle = ChatMsgConstants.LOCATION;
			} else if (contact.MsgActionType == MsgActionTypeEnum.UTUFile) {
				cont.MsgStyle = ChatMsgConstants.UTUFile;
			} else if (strs.get(i).startsWith("UTUImage:")) {
				cont.MsgStyle = ChatMsgConstants.IMAGE;
			} else if (strs.get(i).startsWith("UTUAudio:")) {
				cont.MsgStyle = ChatMsgConstants.AUDIO;
			} else if (strs.get(i).startsWith("UTUShare:")) {
				cont.MsgStyle = ChatMsgConstants.SHARE;
			} else if (contact.MsgActionType == MsgActionTypeEnum.ShakeWindow) {
				cont.MsgStyle = ChatMsgConstants.SHAKE_WINDOW;
			} else {
				cont.MsgStyle = ChatMsgConstants.NORMAL;
			}
			// Pieces get send times 0, 1, 2 and so on milliseconds after the original, so they
			// keep their order when sorted by time.
			cont.TimeSended = AddMillisecond(contact.TimeSended, i);
			cont.SendedState = contact.SendedState;
			cont.Text = strs.get(i);
			cont.MsgType = contact.MsgType;
			cont.UID = contact.UID;

			cont.FromUserID = contact.FromUserID;
			cont.ToUserID = contact.ToUserID;
			cont.GroupID = contact.GroupID;
			if (strs.size() == 1)
				cont.Id = data.insert(cont); // 保存消息到数据库
			else
				cont.Id = data.insert(cont, true); // 保存消息到数据库
			contactlist.add(cont);

		}
		return contactlist;
	}

	/**
	 * 
	 * @Title: 判断消息类型，解析图片数据
	 * @param msg
	 * @param actiontype
	 * @return List<String> 返回类型
	 */
	public static List<String> dealMsg(String msg, int actiontype) {
		List<String> strList = new ArrayList<String>();

		// Only text containing an uppercase <IMG and lacking the UTUShare: prefix is parsed.
		// Anything else comes back as a one-element list holding the original text.
		if (msg.contains("<IMG") && (!msg.startsWith("UTUShare:"))) {
			msg = msg.replace("&nbsp;", " ");

			Matcher m = PATTERN.matcher(msg);
			// strs holds the text around the images and m walks the image tags, so the n-th text
			// piece comes just before the n-th image.
			String[] strs = PATTERN.split(msg);
			for (int index = 0; index < strs.length; index++) {
				String tmp = strs[index];
				if (tmp.startsWith(">"))
					strs[index] = tmp.substring(1);
				strs[index] = delHTMLTag(strs[index]);
			}

			List<String> list = new ArrayList<String>();

			Hashtable<String, String> faceMap = app.getClient().getFaceMap();

			Hashtable<String, String> locationmap = new Hashtable<String, String>();

			while (m.find()) {

				String tmp = m.group(1);
				String tmp1 = "";
				// The src value is read from inside single or double quotes, or up to the first
				// whitespace when bare. Only the name after the last slash or backslash and before
				// any ? is kept, then mapped through faceMap when it names a face.
				if (tmp.startsWith("'"))
					tmp1 = tmp.substring(1, tmp.indexOf("'", 1));
				else if (tmp.startsWith("\""))
					tmp1 = tmp.substring(1, tmp.indexOf("\"", 1));
				else
					tmp1 = tmp.split("\\s")[0];
				String rep = tmp1.substring(tmp1.lastIndexOf("/") + 1);
				if (rep.contains("\\"))
					rep = rep.substring(rep.lastIndexOf("\\") + 1);
				if (rep.contains("?"))
					rep = rep.substring(0, rep.indexOf("?"));
				if (faceMap.containsKey(rep))
					rep = faceMap.get(rep);

				// For action type 2, the text after innertext=" is stored against the image name,
				// with the last two characters of the captured text dropped.
				if (actiontype == 2) {
					int pindex = tmp.indexOf("innertext=\"");
					if (pindex != -1) {
						try {
							locationmap.put(
									rep,
									tmp.substring(pindex + "innertext=\""
											.length(), tmp.length() - 2));
						} catch (Exception ex) {
							Log.e("locationMap",
									ex.getMessage());
						}
					}
				}
				list.add(rep);
			}

			// Faces stay inline as their mapped value. Any other image closes the current text
			// run, which is emitted if non-empty, followed by UTULocation:name#text when location
			// text exists, or UTUImage:name otherwise. Text after the last image becomes the final
			// run.
			StringBuffer sb = new StringBuffer();
			for (int index = 0; index < strs.length; index++) {
				if (index < list.size()) {
					if (faceMap.containsValue(list.get(index)))
						sb.append(strs[index] + list.get(index));
					else {
						sb.append(strs[index]);
						if (!Utils.isNullOrEmpty(sb.toString()))
							strList.add(sb.toString());
						sb = new StringBuffer();

						String temp = list.get(index);
						if (temp.contains("?"))
							temp = temp.substring(0, temp.indexOf("?"));
						if (locationmap.containsKey(temp))
							strList.add("UTULocation:" + temp + "#"
									+ locationmap.get(temp));
						else
							strList.add("UTUImage:" + temp);
					}

				} else {
					sb.append(strs[index]);
					if (!Utils.isNullOrEmpty(sb.toString()))
						strList.add(sb.toString());
				}
			}
			return strList;
		}

		strList.add(msg);

		return strList;
	}

	/**
	 * 
	 * @Title: 去除HTML标签
	 * @param htmlStr
	 * @return String 返回类型
	 */
	public static String delHTMLTag(String htmlStr) {
		// <BR> becomes a newline before tags are stripped, so line breaks survive. Script and
		// style blocks are removed with their content before other tags, and entities are decoded
		// last so that &lt;b&gt; ends up as literal text instead of being stripped as a tag.
		htmlStr = htmlStr.replace("<BR>", "\n");
		String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
		String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
		String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式

		Pattern p_script = Pattern.compile(regEx_script,
				Pattern.CASE_INSENSITIVE);
		Matcher m_script = p_script.matcher(htmlStr);
		htmlStr = m_script.replaceAll(""); // 过滤script标签

		Pattern p_style = Pattern
				.compile(regEx_style, Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_style.matcher(htmlStr);
		htmlStr = m_style.replaceAll(""); // 过滤style标签

		Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
		Matcher m_html = p_html.matcher(htmlStr);
		htmlStr = m_html.replaceAll(""); // 过滤html标签

		htmlStr = htmlStr.replace("&lt;", "<")
				.replace("&gt;", ">")
				.replace("&nbsp;"," ")
		;// 替换
		
		return htmlStr.trim(); // 返回文本字符串
	}

	/**
	 * Sends the message as a DISCUSSGROUPINFO TranObject in a broadcast limited to this package,
	 * under the same action and key that MsgProcessBase.broadcastResult uses.
	 */
	public void broadcastContact(String seder, ChatMsgContact con) {

		TranObject<ChatMsgContact> tran = new TranObject<ChatMsgContact>(TranObjectType.DISCUSSGROUPINFO);

		tran.setObject(con);

		tran.setFromUser(seder);

		Intent intent = new Intent();

		intent.setAction("com.galnovex.u8.ece.utu.message");

		intent.setPackage(app.getContext().getPackageName());

		intent.putExtra("com.galnovex.u8.ece.utu.message.key",
				tran);

		app.getContext().sendBroadcast(intent);

	}

	/**
	 * 
	 * @Title: 增加时间
	 * @param date
	 *            时间参数
	 * @param millisecond
	 *            时间差
	 * @return Date 返回类型
	 */
	public Date AddMillisecond(Date date, int millisecond) {
		// Zero returns the same Date object, while any other offset builds a new Date.
		if (millisecond == 0)
			return date;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MILLISECOND, millisecond);

		return calendar.getTime();
	}

	/**
	 * Amount added to a chat's unread total on each call, starting at 1; it is also the initial
	 * unread count of a new one-to-one chat.
	 */
	private int count = 1;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * As an inner class, it reads IsBroadcastContact and calls broadcastContact on the helper that
	 * created it, at the time the reply arrives.
	 */
	public class DisChatInfoCallBack extends UTUCallback {

		String sourceID;
		ChatData chatData;
		UTUAppBase app;
		ChatMsgContact contact;

		public DisChatInfoCallBack(String sourceID, ChatData chatData,
				UTUAppBase app, ChatMsgContact contact) {
			this.sourceID = sourceID;
			this.chatData = chatData;
			this.app = app;
			this.contact = contact;
		}

		@Override
		public void onComplete(byte[] result) {

			// Replies that fail to decode, and groups that already have a chat row, are ignored,
			// so a duplicate reply inserts only once. Otherwise the group is stored with the
			// message text as its preview, its contact time is refreshed and its map entry is
			// replaced.
			VoucherInfoContract info = VoucherInfoContract
					.getInstance(VoucherInfoContract.class, result);
			if (info != null) {
				if (!Utils.isNullOrEmpty(chatData.getChatID(info.GouopID.UID)))
					return;
				chatData.insertDisChatInfo(info, contact.Text);
				chatData.updateChatContactTime(info.GouopID.UID);
				ChatInfoContract chat = chatData.getChatInfo(info.GouopID.UID);

				if (app.getChatInfomMap().containsKey(chat.ChatID))
					app.getChatInfomMap().remove(chat.ChatID);
				app.getChatInfomMap().put(chat.ChatID, chat);

				if (IsBroadcastContact) {
					contact.GroupID = info.GouopID;
					broadcastContact(sourceID, contact);// 广播该组信息
				}
			}
		}
	}

	/**
	 * Switches checked in dealMessage and the callback: whether to add to unread counts, whether
	 * to request missing discussion-group details, and whether to broadcast the message once those
	 * details arrive.
	 */
	public boolean IsUpdateUnreadCount = true;
	public boolean IsRequerChatInfo = true;
	public boolean IsBroadcastContact = true;

}
