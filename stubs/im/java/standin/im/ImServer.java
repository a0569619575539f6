// Stand-in for the chat module's IM server, which can't be had. It speaks the client's protocol
// (com.mivetec.es.communicate: the frames of its Header and ChartDecoder, the packet classes) over
// TCP on netty 3, and does the server's work: logs on the users of stubs/server/data.json (and of
// stubs/server/modules/*.json), keeps who is online and tells the others, relays messages, blobs,
// files and pings to the receiver's connection, takes the heartbeat, and pushes out an earlier
// logon of the same user (the engine's requests that the app never sends are not served). Of the application's
// own queries it answers a user's information (name and department of the data's login answer,
// the photo and signature the user chose),
// the user's chat rules and the online states of users, carries a chat text (an asynchronous query) on to its receiver, telling the
// sender its time, keeps chat pictures, telling their receivers of them and handing them out by
// name, and takes uploaded files (header query, transfer, packets), tells an offline file's receiver
// of it and sends it to a client that asks to download it (its sender, receiver or group's members),
// a part at a time until the client cancels, lists a group's files with their downloads and deletes
// the files of their uploader or group administrator. For the business vouchers' discussions it
// answers a voucher as the U8 server knows it (from the mobile stand-in's data) and lists the
// discussion groups of a voucher.
package standin.im;

import com.galnovex.u8.ece.utu.common.Contracts.ChatMsgContact;
import com.galnovex.u8.ece.utu.common.Contracts.ContractBase;
import com.galnovex.u8.ece.utu.common.Contracts.DiscussImageContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DeleteFileContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DeleteFileReturnContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DeleteFileReturnFileInfo;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadFileCommentContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadFileContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadReturnInfo;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.DownloadReturnInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileHeadInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.FileManagerMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.GroupFileInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.GroupFileListContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.QueryGroupFileListContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.OfflineFileNoticeContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.OfflineFileNoticeMsgContract;
import com.galnovex.u8.ece.utu.common.Contracts.FileManager.UploadFileHeaderReturnContract;
import com.galnovex.u8.ece.utu.common.Contracts.ImageContact;
import com.galnovex.u8.ece.utu.common.Contracts.LoginActinTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.LoginToken;
import com.galnovex.u8.ece.utu.common.Contracts.OnlineStateEnum;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple1;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple3;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.AsyncQueryMessageContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.UTUSystemMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UTUSystemMessage.UTUServerInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.LoginResultEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.LoginReturnInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonCustomInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PersonInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserChatPermissionContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserOnlineStateContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UserTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.UTUClientLoginActionEnum;
import com.galnovex.u8.ece.utu.common.UserIDInfo;
// part 2
import com.galnovex.u8.ece.utu.common.Contracts.U8Helper.U8AccountInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.ChangePersonPhotoResultContract;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.ConferenceReturnInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.MultimediaManager.MultimediaManagerTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastMessageTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastPackageContract;
import com.galnovex.u8.ece.utu.common.Contracts.BroadcastMessage.BroadcastUserContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.CrateGroupReturnContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupIDContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupMemberChanageContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupInfoListContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.GroupTypeEnum;
import com.galnovex.u8.ece.utu.common.Contracts.U8Helper.GetVoucherRelativesAndHtmlContract;
import com.galnovex.u8.ece.utu.common.Contracts.GroupManager.VoucherInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.Tuple.UTUTuple2;
import com.galnovex.u8.ece.utu.common.serializer.ListSerializer;
import com.galnovex.u8.ece.utu.common.serializer.SerializerOffset;
import com.galnovex.u8.ece.utu.common.serializer.SerializerTypeEnum;
import com.galnovex.u8.ece.utu.common.serializer.UTUSerializerHelper;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.ContactGroupInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DepartmentInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfo;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.DeptInfosContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.EditorGroupInfoContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PrivateGroupContract;
import com.galnovex.u8.ece.utu.common.Contracts.UserManager.PublicGroupVersionContract;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.galnovex.u8.ece.utu.common.Contracts.UTUMessageCenter.MaMessageContract;
import com.galnovex.u8.ece.utu.common.Contracts.UTUMessageCenter.MaMessageListContract;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import standin.server.MobileData;
import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.core.ChartDecoder;
import com.mivetec.es.communicate.proto.CancleFileTransferMessage;
import com.mivetec.es.communicate.proto.CustomMessage;
import com.mivetec.es.communicate.proto.FilePackage;
import com.mivetec.es.communicate.proto.FileTransferMessage;
import com.mivetec.es.communicate.proto.Header;
import com.mivetec.es.communicate.proto.RespSendFile;
import com.mivetec.es.communicate.utils.SerializeUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.buffer.HeapChannelBufferFactory;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

public class ImServer {

	/** the app's engines pad user IDs to 100 bytes (ClientEngineBase), both ends the same */
	private static final byte MAX_USER_ID = 100;

	private final Map<String, String> passwords = new LinkedHashMap<String, String>();
	/** user code (lower case) -> the full user ID it logged on with (its client type) */
	private final Map<String, String> onlineIDs = new ConcurrentHashMap<String, String>();
	/** the chat's pictures by name, as their senders sent them */
	private final Map<String, byte[]> pictures = new ConcurrentHashMap<String, byte[]>();
	/** the codes (lower case) of the U8 users (those with accounts), whom the portal logs on as code@U8 */
	private final java.util.Set<String> u8Users = ConcurrentHashMap.newKeySet();
	/** user code (lower case) -> {name, department} of the data's login answer */
	private final Map<String, String[]> people = new ConcurrentHashMap<String, String[]>();
	/** uploaded files by their ID, uploads under way and offered downloads ({file, asker's ID}) by project ID */
	private final Map<String, StoredFile> files = new ConcurrentHashMap<String, StoredFile>();
	private final Map<String, StoredFile> uploads = new ConcurrentHashMap<String, StoredFile>();
	private final Map<String, Object[]> downloads = new ConcurrentHashMap<String, Object[]>();
	/** the accepted downloads whose parts are going out, by project ID */
	private final Map<String, Object[]> sending = new ConcurrentHashMap<String, Object[]>();

	/** a file sent through the server: the sender's comment (receiver, names), the sender's user ID, its bytes */
	private static class StoredFile {
		String id, from;
		DownloadFileCommentContract comment;
		long size;
		Date createdOn;
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		/** its downloads whose parts are all out */
		final AtomicInteger downloaded = new AtomicInteger();
	}

	/** the milliseconds between a download's parts (20 KB each) */
	private static final int PACE = 20;
	/** the accepted downloads whose sender has not ended (it ends once all parts are out or at the cancel) */
	private final AtomicInteger senders = new AtomicInteger();

	/** whether an accepted download's parts are still going out */
	public boolean sendingFiles() {
		return senders.get() > 0;
	}

	/** user code (lower case) -> its connection */
	private final Map<String, Channel> online = new ConcurrentHashMap<String, Channel>();
	private ServerBootstrap bootstrap;
	private Channel serverChannel;

	public ImServer(Path data) throws IOException {
		u8 = new MobileData(data);
		readUsers(data);
		Path modules = data.resolveSibling("modules");
		if (Files.isDirectory(modules)) {
			try (DirectoryStream<Path> files = Files.newDirectoryStream(modules, "*.json")) {
				for (Path f : files)
					readUsers(f);
			}
		}
	}

	private void readUsers(Path file) throws IOException {
		JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonObject();
		readPhones(o);
		if (!o.has("users"))
			return;
		for (JsonElement e : o.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			String code = u.get("usrcode").getAsString().toLowerCase(Locale.ROOT);
			passwords.put(code, u.get("password").getAsString());
			if (u.has("accounts") && u.getAsJsonArray("accounts").size() > 0)
				u8Users.add(code);
			JsonObject login = u.has("login") ? u.getAsJsonObject("login") : new JsonObject();
			people.put(code, new String[] { login.has("usrname") ? login.get("usrname").getAsString() : code,
					login.has("unit") ? login.get("unit").getAsString() : "" });
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 11521;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
		new ImServer(data).start(port, "0.0.0.0");
		System.out.println("IM stand-in on port " + port);
	}

	/** Listens on the loopback address; port 0 takes a free one, which is returned. */
	public int start(int port) {
		return start(port, "127.0.0.1");
	}

	private int start(int port, String host) {
		try {
			Header.SetMaxLengthOfUserID(MAX_USER_ID);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
		bootstrap.setOption("child.bufferFactory", HeapChannelBufferFactory.getInstance(ByteOrder.LITTLE_ENDIAN));
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			public ChannelPipeline getPipeline() {
				return Channels.pipeline(new ChartDecoder(), new Handler());
			}
		});
		serverChannel = bootstrap.bind(new InetSocketAddress(host, port));
		return ((InetSocketAddress) serverChannel.getLocalAddress()).getPort();
	}

	public void stop() {
		serverChannel.close().awaitUninterruptibly();
		for (Channel c : online.values())
			c.close().awaitUninterruptibly();
		bootstrap.releaseExternalResources();
	}

	/** the user code of a header's user ID ("demo@u8-android" -> "demo") */
	static String userCode(String userID) {
		UserIDInfo info = UserIDInfo.parse(userID);
		return info == null ? "" : info.getUserCode().toLowerCase(Locale.ROOT);
	}

	/** the server's answer to the application's query of that type, null where it has none */
	byte[] answer(int type, byte[] content) {
		if (type == 207) {
			// a user's information: name and department of the data's login answer
			UTUTuple1<?> asked = UTUTuple1.getInstance(content, String.class);
			if (asked == null || asked.Item1 == null)
				return null;
			String id = (String) asked.Item1;
			String[] person = people.get(userCode(id));
			PersonInfo info = new PersonInfo();
			info.UserId = id;
			info.UserCode = userCode(id);
			info.UserName = person == null ? userCode(id) : person[0];
			info.Dept = person == null ? "" : person[1];
			info.UserType = UserTypeEnum.Operator;
			info.CustomInfo = chosen(id, false);
			return info.serialize();
		}
		if (type == 238) {
			// the chat rules that the IM administrator sets for the user: everything allowed
			UserChatPermissionContract rules = ContractBase.getInstance(UserChatPermissionContract.class, content);
			UserChatPermissionContract allowed = new UserChatPermissionContract();
			allowed.UserId = rules == null ? null : rules.UserId;
			allowed.EnableSendBroadcast = true;
			return allowed.serialize();
		}
		if (type == 210) {
			// the online states of the users asked for: the users online, each with the ID of its client
			UTUTuple1<?> asked = UTUTuple1.getInstanceForList(content, String.class);
			List<UserOnlineStateContract> states = new ArrayList<UserOnlineStateContract>();
			if (asked != null && asked.Item1 != null)
				for (Object id : (List<?>) asked.Item1) {
					String full = onlineIDs.get(userCode(String.valueOf(id)));
					if (full == null || !online.containsKey(userCode(full)))
						continue;
					UserOnlineStateContract state = new UserOnlineStateContract();
					state.UserID = full;
					state.OnlineState = OnlineStateEnum.online;
					states.add(state);
				}
			return new UTUTuple1<List<UserOnlineStateContract>>(states).serialize();
		}
		if (type == 112) {
			// a chat picture by its name
			UTUTuple3<?, ?, ?> asked = UTUTuple3.getInstance(content, String.class, Integer.class, Boolean.class);
			byte[] picture = asked == null ? null : pictures.get(String.valueOf(asked.Item1));
			if (picture == null)
				return null;
			ImageContact answer = new ImageContact();
			answer.Image = picture;
			return answer.serialize();
		}
		return null;
	}

	/** a frame: header from the server ("_0") to the user, with the body's int length before the body */
	private static ChannelBuffer frame(Consts.MessageType type, int messageID, String to, ChannelBuffer body) throws Exception {
		Header h = new Header();
		h.setUserID(Consts.SYSTEM_ID);
		h.setDestUserID(to);
		h.setMessageID(messageID);
		h.setMessageType(type.getType());
		ChannelBuffer out = ChannelBuffers.dynamicBuffer(ByteOrder.LITTLE_ENDIAN, 64);
		if (body != null) {
			out.writeInt(body.readableBytes());
			out.writeBytes(body);
		}
		h.setMessageBodyLen(out.readableBytes());
		ChannelBuffer buf = h.serialize();
		buf.writeBytes(out);
		return buf;
	}

	/** the server's asynchronous query (the content of a RequestAsyncQueryMessage) of that type, under a new ID */
	private static byte[] asyncQuery(int type, byte[] info) {
		AsyncQueryMessageContract query = new AsyncQueryMessageContract();
		query.ID = UUID.randomUUID().toString();
		query.MessageType = type;
		query.Info = info;
		return query.serialize();
	}

	/** a time as the client's contracts write it */
	private static String stamp(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
	}

	/** a custom message (the application's own): its information type and content, from one user ID to another */
	private static ChannelBuffer custom(String from, String to, int informationType, byte[] content) throws Exception {
		return new CustomMessage(0, from, to, informationType, content == null ? new byte[0] : content, false, false, false).serialize();
	}

	private static ChannelBuffer body() {
		return ChannelBuffers.dynamicBuffer(ByteOrder.LITTLE_ENDIAN, 64);
	}

	private static void writeString(ChannelBuffer b, String s) {
		SerializeUtils.writeDataWithIntLen(b, s.getBytes(StandardCharsets.UTF_8));
	}

	private void notifyPresence(String user, boolean connected) throws Exception {
		for (Map.Entry<String, Channel> e : online.entrySet()) {
			if (e.getKey().equals(user))
				continue;
			ChannelBuffer b = body();
			b.writeByte(connected ? 1 : 0);
			writeString(b, user);
			e.getValue().write(frame(Consts.MessageType.FRIEND_ONLINE_NOTIFY, 0, e.getKey(), b));
		}
	}

	private class Handler extends SimpleChannelUpstreamHandler {
		private String user;

		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
			ChannelBuffer frame = (ChannelBuffer) e.getMessage();
			frame.markReaderIndex();
			Header h = new Header();
			h.deserialize(frame);
			Consts.MessageType type = Consts.MessageType.getMessageTypeByCode(h.getMessageType());
			Channel ch = e.getChannel();
			if (type == Consts.MessageType.REQ_OR_RESP_LOGON) {
				logon(ch, h, frame);
				return;
			}
			if (user == null || type == null)
				return;
			int id = h.getMessageID();
			String dest = h.getDestUserID();
			boolean toServer = Consts.SYSTEM_ID.equals(dest) || dest.isEmpty();
			switch (type) {
			case REQ_HEART_BEAT:
				break;
			case SYN_REQ:
				if (toServer) {
					// the application's query: the server's answer, an empty one where it has none
					CustomMessage query = new CustomMessage();
					query.deserialize(frame);
					byte[] answer = answer(query.getInformationType(), query.getContent());
					ChannelBuffer b = body();
					SerializeUtils.writeDataWithIntLen(b, answer == null ? new byte[0] : answer);
					b.writeInt(query.getInformationType());
					ch.write(frame(Consts.MessageType.SYN_RESP, id, h.getUserID(), b));
				} else if (!relay(frame, dest)) {
					ChannelBuffer b = body();
					SerializeUtils.writeDataWithIntLen(b, new byte[0]);
					b.writeInt(0);
					ch.write(frame(Consts.MessageType.SYN_RESP, id, h.getUserID(), b));
				}
				break;
			case FILE_TRANSFER:
			case FILE_REJECT_OR_ACCEPT_REQ:
			case FILE_PACKAGE:
			case CANCLA_SEND:
			case CANCLE_RECORD:
				if (toServer)
					fileTransfer(ch, h, type, frame);
				else
					relay(frame, dest);
				break;
			case SYN_NORMAL_MESSAGE:
			case ASYN_NORMAL_MESSAGE:
				if (toServer)
					application(ch, h, frame);
				else
					relay(frame, dest);
				break;
			default:
				// messages, answers, blobs, files and ping answers go to the receiver's connection
				if (!toServer)
					relay(frame, dest);
				break;
			}
		}

		/**
		 * The application's messages to the server. An asynchronous query (RequestAsyncQueryMessage)
		 * gets its answer (ResponseAsyncQueryMessage with the query's ID): a chat text (101) goes on
		 * to its receiver as the server's own asynchronous query from the sender, and the sender
		 * learns the server's time of it; other queries are answered as the synchronous ones.
		 */
		private void application(Channel ch, Header h, ChannelBuffer frame) throws Exception {
			CustomMessage message = new CustomMessage();
			message.deserialize(frame);
			if (message.getInformationType() != UTUSystemMessageTypeEnum.RequestAsyncQueryMessage.value()) {
				oneWay(h.getUserID(), message.getInformationType(), message.getContent());
				return;
			}
			AsyncQueryMessageContract query = ContractBase.getInstance(AsyncQueryMessageContract.class, message.getContent());
			if (query == null)
				return;
			byte[] answer = null;
			String now = stamp(new Date());
			if (query.MessageType == 101) {
				ChatMsgContact text = ContractBase.getInstance(ChatMsgContact.class, query.Info);
				if (text != null)
					deliver(h.getUserID(), text);
				answer = new UTUTuple1<String>(now).serialize();
			} else if (query.MessageType == 111) {
				// a picture for a chat of two: kept by its name; the receiver gets a text that shows it
				DiscussImageContract picture = ContractBase.getInstance(DiscussImageContract.class, query.Info);
				if (picture != null && picture.Image != null && picture.SendedUserIDs != null && !picture.SendedUserIDs.isEmpty()) {
					pictures.put(picture.Name, picture.Image);
					ChatMsgContact text = new ChatMsgContact();
					text.ChatID = picture.ChatID;
					text.FromUserID = picture.SourceID;
					text.ToUserID = picture.SendedUserIDs.get(0);
					text.Text = "<IMG src=\"D:/Image/" + picture.Name + "\">";
					text.MsgType = 101;
					text.MsgStyle = 1;
					text.UID = picture.UID;
					text.TimeSended = new Date();
					text.TimeSendedStr = now;
					deliver(h.getUserID(), text);
				}
				answer = new UTUTuple1<String>(now).serialize();
			} else if (query.MessageType == FileManagerMessageTypeEnum.UploadFileHeadInfo) {
				answer = fileHeader(query.Info);
			} else if (query.MessageType == FileManagerMessageTypeEnum.DownloadFile) {
				download(ch, h.getUserID(), query);
				return;
			} else if (query.MessageType == FileManagerMessageTypeEnum.GetFileList) {
				answer = groupFiles(query.Info);
			} else if (query.MessageType == FileManagerMessageTypeEnum.DeleteFile) {
				answer = deleteFiles(h.getUserID(), query.Info);
			} else {
				answer = answer2(h.getUserID(), query.MessageType, query.Info);
				if (answer == null)
					answer = answer(query.MessageType, query.Info);
			}
			reply(ch, h.getUserID(), query, answer);
		}

		/** the answer to an asynchronous query (ResponseAsyncQueryMessage with the query's ID) */
		private void reply(Channel ch, String to, AsyncQueryMessageContract query, byte[] answer) throws Exception {
			query.IsSuccess = true;
			query.ErrorMsg = "";
			query.Info = answer;
			ch.write(custom(Consts.SYSTEM_ID, to, UTUSystemMessageTypeEnum.ResponseAsyncQueryMessage.value(), query.serialize()));
		}

		/** a file's header before its upload: an empty file is refused (its transfer would never end) */
		private byte[] fileHeader(byte[] info) {
			FileHeadInfoContract head = ContractBase.getInstance(FileHeadInfoContract.class, info);
			UploadFileHeaderReturnContract answer = new UploadFileHeaderReturnContract();
			answer.IsSuccess = head != null && head.FileSize > 0;
			answer.Message = answer.IsSuccess ? "" : "不能发送空文件";
			return answer.serialize();
		}

		/**
		 * A file transfer's messages to the server. An upload (offered by a client to "_0") is
		 * accepted and its packets kept; once all its bytes are in, the file is stored under a new
		 * ID and its receiver (the comment's ToUserID) gets an offline-file notice. A download (the
		 * server's offer after a DownloadFile query) gets its packets once the client accepts it, in
		 * turn until its cancel.
		 */
		private void fileTransfer(Channel ch, Header h, Consts.MessageType type, ChannelBuffer frame) throws Exception {
			if (type == Consts.MessageType.FILE_TRANSFER) {
				FileTransferMessage offer = new FileTransferMessage();
				offer.deserialize(frame);
				DownloadFileCommentContract comment = ContractBase.getInstanceFromString(DownloadFileCommentContract.class, offer.getComment());
				if (comment == null || offer.getTotalSize() <= 0) {
					ch.write(new RespSendFile(0, Consts.SYSTEM_ID, h.getUserID(), (byte) 0, offer.getProjectID(), 0, "").serialize());
					return;
				}
				StoredFile file = new StoredFile();
				file.comment = comment;
				file.from = UserIDInfo.parse(h.getUserID()).getUserID();
				file.size = offer.getTotalSize();
				uploads.put(offer.getProjectID(), file);
				ch.write(new RespSendFile(0, Consts.SYSTEM_ID, h.getUserID(), (byte) 1, offer.getProjectID(), 0, "").serialize());
			} else if (type == Consts.MessageType.FILE_PACKAGE) {
				FilePackage p = new FilePackage();
				p.deserialize(frame);
				StoredFile file = uploads.get(p.getProjectID());
				if (file == null)
					return;
				file.bytes.write(p.getData());
				if (file.bytes.size() >= file.size) {
					uploads.remove(p.getProjectID());
					uploaded(file);
				}
			} else if (type == Consts.MessageType.FILE_REJECT_OR_ACCEPT_REQ) {
				RespSendFile answer = new RespSendFile();
				answer.deserialize(frame);
				Object[] download = downloads.remove(answer.getProjectID());
				if (download == null || answer.getAgree() != 1)
					return;
				sending.put(answer.getProjectID(), download);
				senders.incrementAndGet();
				new Thread(() -> {
					try {
						sendParts(ch, answer.getProjectID(), download);
					} finally {
						senders.decrementAndGet();
					}
				}).start();
			} else {
				CancleFileTransferMessage cancel = new CancleFileTransferMessage();
				cancel.deserialize(frame);
				uploads.remove(cancel.getProjectID());
				downloads.remove(cancel.getProjectID());
				Object[] download = sending.get(cancel.getProjectID());
				if (download != null)
					// once a part being written is out (before what the connection is answered next): none follows
					synchronized (download) {
						sending.remove(cancel.getProjectID());
					}
			}
		}

		/**
		 * An accepted download's parts in turn, one each PACE milliseconds, until all are out (the
		 * file counts one download more) or the transfer's cancel has come (no part follows it).
		 */
		private void sendParts(Channel ch, String project, Object[] download) {
			StoredFile file = (StoredFile) download[0];
			byte[] bytes = file.bytes.toByteArray();
			byte index = 0;
			try {
				for (int at = 0; at < bytes.length; at += 20480) {
					synchronized (download) {
						if (sending.get(project) != download || !ch.isConnected())
							return;
						if (at + 20480 >= bytes.length) {
							sending.remove(project);
							file.downloaded.incrementAndGet();
						}
						byte[] part = Arrays.copyOfRange(bytes, at, Math.min(bytes.length, at + 20480));
						ch.write(new FilePackage(0, Consts.SYSTEM_ID, (String) download[1], part, ++index, project).serialize());
					}
					Thread.sleep(PACE);
				}
			} catch (Exception e) {
				sending.remove(project);
			}
		}

		/** an uploaded file: kept by a new ID; the receiver of an offline file is told of it */
		private void uploaded(StoredFile file) throws Exception {
			file.id = UUID.randomUUID().toString();
			file.createdOn = new Date();
			files.put(file.id, file);
			Channel receiver = file.comment.ToUserID == null ? null : online.get(userCode(file.comment.ToUserID));
			if (receiver == null)
				return;
			OfflineFileNoticeMsgContract notice = new OfflineFileNoticeMsgContract();
			notice.ID = file.id;
			notice.FilePath = file.comment.FileName;
			notice.DisplayFileName = file.comment.DisplayFileName;
			notice.FileSize = file.size;
			notice.CreateBy = file.from;
			notice.CreateOn = file.createdOn;
			notice.CreateOnStr = stamp(file.createdOn);
			notice.ToUserID = file.comment.ToUserID;
			OfflineFileNoticeContract notices = new OfflineFileNoticeContract();
			notices.Files = new ArrayList<OfflineFileNoticeMsgContract>(Arrays.asList(notice));
			receiver.write(custom(Consts.SYSTEM_ID, onlineIDs.get(userCode(file.comment.ToUserID)),
					UTUSystemMessageTypeEnum.RequestAsyncQueryMessage.value(), asyncQuery(FileManagerMessageTypeEnum.OfflineFileNotice, notices.serialize())));
		}

		/** a GetFileList query: the files uploaded to the chat (group) that it names */
		private byte[] groupFiles(byte[] info) {
			QueryGroupFileListContract asked = ContractBase.getInstance(QueryGroupFileListContract.class, info);
			GroupFileListContract list = new GroupFileListContract();
			list.Files = new ArrayList<GroupFileInfoContract>();
			for (StoredFile file : files.values())
				if (asked != null && asked.GroupID.equalsIgnoreCase(file.comment.ChatID)) {
					GroupFileInfoContract f = new GroupFileInfoContract();
					f.ID = file.id;
					f.GroupID = asked.GroupID;
					f.FilePath = file.comment.FileName;
					f.DisplayFileName = file.comment.DisplayFileName;
					f.FileSize = file.size;
					f.CreateBy = file.from;
					f.CreateOn = file.createdOn;
					f.DownloadCount = file.downloaded.get();
					list.Files.add(f);
				}
			return list.serialize();
		}

		/** a DeleteFile query: each named file that the asker uploaded or whose group the asker administers is removed */
		private byte[] deleteFiles(String asker, byte[] info) {
			DeleteFileContract asked = ContractBase.getInstance(DeleteFileContract.class, info);
			DeleteFileReturnContract answer = new DeleteFileReturnContract();
			answer.FileInfos = new ArrayList<DeleteFileReturnFileInfo>();
			for (String id : asked == null || asked.FileIDs == null ? new ArrayList<String>() : asked.FileIDs) {
				StoredFile file = files.get(id);
				VoucherInfoContract group = file == null || file.comment.ChatID == null ? null : groups.get(file.comment.ChatID);
				DeleteFileReturnFileInfo result = new DeleteFileReturnFileInfo();
				result.FileID = id;
				result.IsSuccess = file != null && (userCode(asker).equals(userCode(file.from))
						|| group != null && userCode(asker).equals(userCode(group.SuperManager)));
				result.Message = result.IsSuccess ? "" : file == null ? "文件不存在" : "只有上传者和群管理员能删除文件";
				if (result.IsSuccess)
					files.remove(id);
				answer.FileInfos.add(result);
			}
			return answer.serialize();
		}

		/**
		 * A DownloadFile query: each file that its sender, its receiver or a member of the group it
		 * was sent to (its chat ID) asks for is offered to the
		 * asker after the answer, under a new project ID, to be saved as the asked path plus its
		 * name; the packets follow the asker's accepting.
		 */
		private void download(Channel ch, String asker, AsyncQueryMessageContract query) throws Exception {
			DownloadFileContract asked = ContractBase.getInstance(DownloadFileContract.class, query.Info);
			DownloadReturnInfoContract answer = new DownloadReturnInfoContract();
			answer.ReturnInfos = new ArrayList<DownloadReturnInfo>();
			List<FileTransferMessage> offers = new ArrayList<FileTransferMessage>();
			String me = UserIDInfo.parse(asker).getUserID();
			for (String id : asked == null || asked.FileIDs == null ? new ArrayList<String>() : asked.FileIDs) {
				StoredFile file = files.get(id);
				DownloadReturnInfo info = new DownloadReturnInfo();
				info.FileID = id;
				VoucherInfoContract group = file == null || file.comment.ChatID == null ? null : groups.get(file.comment.ChatID);
				info.IsSuccess = file != null && (me.equalsIgnoreCase(file.from) || me.equalsIgnoreCase(file.comment.ToUserID)
						|| group != null && group.Users.stream().anyMatch(u -> userCode(u).equals(userCode(asker))));
				if (!info.IsSuccess) {
					info.ErrorMessage = "文件不存在";
				} else {
					info.ProjectID = UUID.randomUUID().toString();
					downloads.put(info.ProjectID, new Object[] { file, asker });
					DownloadFileCommentContract comment = new DownloadFileCommentContract();
					comment.FileID = id;
					comment.FileName = file.comment.FileName;
					comment.DisplayFileName = file.comment.DisplayFileName;
					comment.RecFilePath = (asked.RecFilePath == null ? "" : asked.RecFilePath) + file.comment.DisplayFileName;
					comment.FileType = asked.FileType;
					comment.ChatID = asked.ChatID;
					comment.ToUserID = me;
					offers.add(new FileTransferMessage(0, Consts.SYSTEM_ID, asker, file.comment.FileName, info.ProjectID, file.size,
							comment.serializeToString()));
				}
				answer.ReturnInfos.add(info);
			}
			reply(ch, asker, query, answer.serialize());
			for (FileTransferMessage offer : offers)
				ch.write(offer.serialize());
		}

		/** a chat text to its receiver's connection, as the server's asynchronous query from the sender */
		private void deliver(String from, ChatMsgContact text) throws Exception {
			Channel receiver = online.get(userCode(text.ToUserID));
			if (receiver == null)
				return;
			receiver.write(custom(from, text.ToUserID, UTUSystemMessageTypeEnum.RequestAsyncQueryMessage.value(), asyncQuery(101, text.serialize())));
		}

		private ChannelBuffer copy(ChannelBuffer frame) {
			frame.resetReaderIndex();
			return frame.copy();
		}

		private boolean relay(ChannelBuffer frame, String dest) {
			Channel target = online.get(userCode(dest));
			if (target == null)
				return false;
			target.write(copy(frame));
			return true;
		}

		private void logon(Channel ch, Header h, ChannelBuffer frame) throws Exception {
			frame.readInt();
			String password = SerializeUtils.readStrIntLen(frame);
			String systemToken = SerializeUtils.readStrIntLen(frame);
			LoginToken token = systemToken.isEmpty() ? null : ContractBase.getInstanceFromString(LoginToken.class, systemToken);
			String code = userCode(h.getUserID());
			int result;
			ContractBase answer;
			if (token != null && token.ActionType == LoginActinTypeEnum.GetServerInfo) {
				UTUServerInfoContract info = new UTUServerInfoContract();
				info.ServerID = 1;
				info.HeartbeatTimeout = 30;
				answer = info;
				result = LoginResultEnum.Failed.ordinal();
			} else {
				LoginReturnInfoContract info = new LoginReturnInfoContract();
				// a user logs on only under the ID he chats under (a U8 user's code@utu is no chat user)
				String known = UserIDInfo.UserIDIsEquals(chatID(code), h.getUserID(), false) ? passwords.get(code) : null;
				if (known != null && known.equals(password)) {
					result = LoginResultEnum.Succeed.ordinal();
					info.ServerID = 1;
					info.ServerTime = new Date();
					info.Password = password;
					Channel earlier = online.get(code);
					if (earlier != null && earlier != ch) {
						// the user logs on again elsewhere: the earlier connection is pushed out
						online.remove(code);
						// closed once the notice is out (no waiting in the I/O thread, which may be the other connection's)
						earlier.write(frame(Consts.MessageType.BE_FORCED_OUT_NOTIFY, 0, h.getUserID(), null)).addListener(ChannelFutureListener.CLOSE);
					}
					user = code;
					online.put(code, ch);
					onlineIDs.put(code, h.getUserID());
				} else {
					result = LoginResultEnum.Failed.ordinal();
					info.ErrorMsg = "用户名或密码错误";
					info.UTUClientLoginAction = UTUClientLoginActionEnum.None;
				}
				answer = info;
			}
			ChannelBuffer b = body();
			writeString(b, answer.serializeToString());
			b.writeByte(1);
			b.writeInt(result);
			b.writeByte(0);
			b.writeByte(0);
			ch.write(frame(Consts.MessageType.REQ_OR_RESP_LOGON, h.getMessageID(), h.getUserID(), b));
			if (user != null && result == 0)
				notifyPresence(user, true);
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
			if (user != null && online.remove(user, e.getChannel()))
				notifyPresence(user, false);
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			e.getChannel().close();
		}
	}

	// ---- groups, broadcasts, conferences, contacts and settings (the module's part 2) ----

	/** discussion groups by their UID: name, members, creator */
	private final Map<String, VoucherInfoContract> groups = new ConcurrentHashMap<String, VoucherInfoContract>();
	/** user code -> that user's own contact groups and the people in them */
	private final Map<String, PrivateGroupContract> contactGroups = new ConcurrentHashMap<String, PrivateGroupContract>();
	private final Map<String, Integer> contactVersions = new ConcurrentHashMap<String, Integer>();
	/** the broadcasts released, the latest last */
	private final List<BroadcastContract> broadcasts = new java.util.concurrent.CopyOnWriteArrayList<BroadcastContract>();
	/** user code -> the settings the user's clients share (UserConfigContract as sent) */
	private final Map<String, byte[]> settings = new ConcurrentHashMap<String, byte[]>();

	/** user code -> the photo (kind, name, picture) and signature that the user chose (222, 237) */
	private final Map<String, PersonCustomInfo> customInfos = new ConcurrentHashMap<String, PersonCustomInfo>();

	private PersonCustomInfo customInfo(String code) {
		PersonCustomInfo kept = customInfos.get(code);
		if (kept == null) {
			kept = new PersonCustomInfo();
			kept.UserId = chatID(code);
			customInfos.put(code, kept);
		}
		return kept;
	}

	/** the photo (its picture too, if asked) and signature that the user chose, the defaults before */
	PersonCustomInfo chosen(String userID, boolean picture) {
		PersonCustomInfo kept = customInfos.get(userCode(userID));
		PersonCustomInfo info = new PersonCustomInfo();
		info.UserId = userID;
		if (kept != null) {
			info.PhotoType = kept.PhotoType;
			info.PhotoName = kept.PhotoName;
			info.PhotoImage = picture ? kept.PhotoImage : null;
			info.Signature = kept.Signature;
		}
		return info;
	}

	/** user code -> the phone of the user's login for the IM server (the data's "imphones") */
	private final Map<String, String> phones = new ConcurrentHashMap<String, String>();

	/** the U8 accounts of the data (its "accounts"), which a chat user may show the organisation of */
	private final List<U8AccountInfoContract> accounts = new java.util.concurrent.CopyOnWriteArrayList<U8AccountInfoContract>();
	/** user code -> the account whose organisation the user shows */
	private final Map<String, String> defaultAccounts = new ConcurrentHashMap<String, String>();

	/** user code -> the messages of the mobile applications' message centre for the user (the data's "mamessages") */
	private final Map<String, JsonArray> maMessages = new ConcurrentHashMap<String, JsonArray>();

	private void readPhones(JsonObject data) {
		if (data.has("mamessages"))
			for (Map.Entry<String, JsonElement> m : data.getAsJsonObject("mamessages").entrySet())
				maMessages.put(m.getKey().toLowerCase(Locale.ROOT), m.getValue().getAsJsonArray());
		if (data.has("imphones"))
			for (Map.Entry<String, JsonElement> p : data.getAsJsonObject("imphones").entrySet())
				phones.put(p.getKey().toLowerCase(Locale.ROOT), p.getValue().getAsString());
		if (data.has("accounts"))
			for (JsonElement e : data.getAsJsonArray("accounts")) {
				U8AccountInfoContract account = new U8AccountInfoContract();
				account.Code = e.getAsJsonObject().get("groupcode").getAsString();
				account.Name = e.getAsJsonObject().get("groupname").getAsString();
				accounts.add(account);
			}
	}

	/** the ID a user chats under: its code and the IM system ("lilei@utu"), a U8 user's U8 ("zhaoqiang@u8") */
	String chatID(String code) {
		return code + (u8Users.contains(code) ? "@u8" : "@utu");
	}

	/** sends the application's message of that type from one user ID to a user, if online */
	private void push(String from, String toCode, int type, byte[] content) throws Exception {
		Channel to = online.get(toCode);
		if (to != null)
			to.write(custom(from, chatID(toCode), type, content));
	}

	/**
	 * The organisation: a company with a department for each unit of the data's users (their
	 * login's unit), each holding its people.
	 */
	DeptInfosContract organisation() {
		Map<String, DeptInfo> units = new LinkedHashMap<String, DeptInfo>();
		for (Map.Entry<String, String[]> p : people.entrySet()) {
			String unit = p.getValue()[1].isEmpty() ? "公司" : p.getValue()[1];
			DeptInfo dept = units.get(unit);
			if (dept == null) {
				dept = new DeptInfo();
				dept.Dept = new DepartmentInfo();
				dept.Dept.ID = "dept" + (units.size() + 1);
				dept.Dept.Code = dept.Dept.ID;
				dept.Dept.Name = unit;
				dept.Dept.SystemCode = "utu";
				dept.Dept.SupDeptID = "company";
				units.put(unit, dept);
			}
			PersonInfo person = new PersonInfo();
			person.UserId = chatID(p.getKey());
			person.UserCode = p.getKey();
			person.SystemCode = UserIDInfo.parse(person.UserId).getSystemCode();
			person.Phone = phones.get(p.getKey());
			person.UserName = p.getValue()[0];
			person.Dept = unit;
			person.DeptCode = dept.Dept.Code;
			person.UserType = UserTypeEnum.Operator;
			person.CustomInfo = chosen(person.UserId, false);
			dept.Persons.add(person);
			dept.Dept.UserCount++;
		}
		DeptInfo company = new DeptInfo();
		company.Dept = new DepartmentInfo();
		company.Dept.ID = "company";
		company.Dept.Code = "company";
		company.Dept.Name = "公司";
		company.Dept.SystemCode = "utu";
		company.LowerDeptInfos.addAll(units.values());
		company.Dept.UserCount = people.size();
		DeptInfosContract all = new DeptInfosContract();
		all.DeptInfos = new ArrayList<DeptInfo>();
		all.DeptInfos.add(company);
		return all;
	}

	private PrivateGroupContract contactGroups(String code) {
		PrivateGroupContract mine = contactGroups.get(code);
		if (mine == null) {
			mine = new PrivateGroupContract();
			mine.GroupInfos = new ArrayList<ContactGroupInfo>();
			mine.PersonInfos = new ArrayList<PersonInfo>();
			contactGroups.put(code, mine);
			contactVersions.put(code, 1);
		}
		return mine;
	}

	/**
	 * The application's one-way messages to the server: the organisation (220, answered with its
	 * data, 227), the user's contact groups (221, answered with their version and data, 228), a
	 * group's new members (303, told to its members as 308) and new name (313, passed on to its other members), and the message centre's messages
	 * for the user sent after the asked time (721, answered with them, if any).
	 */
	void oneWay(String fromID, int type, byte[] content) throws Exception {
		String code = userCode(fromID);
		if (type == 721 && maMessages.containsKey(code)) {
			UTUTuple1<?> since = UTUTuple1.getInstance(content, String.class);
			MaMessageListContract list = new MaMessageListContract();
			list.MsgList = new ArrayList<MaMessageContract>();
			for (JsonElement e : maMessages.get(code)) {
				MaMessageContract m = new Gson().fromJson(e, MaMessageContract.class);
				if (since == null || since.Item1 == null || m.SendTimeStr.compareTo((String) since.Item1) > 0)
					list.MsgList.add(m);
			}
			if (!list.MsgList.isEmpty())
				push(Consts.SYSTEM_ID, code, 721, list.serialize());
		}
		if (type == 220) {
			PublicGroupVersionContract version = new PublicGroupVersionContract();
			version.CreateTime = new Date(0);
			version.CreateTimeStr = "2020-01-01 00:00:00";
			version.DeptData = organisation().serialize();
			push(Consts.SYSTEM_ID, code, 227, version.serialize());
		} else if (type == 221) {
			PrivateGroupContract mine = contactGroups(code);
			push(Consts.SYSTEM_ID, code, 228, new UTUTuple2<Integer, PrivateGroupContract>(contactVersions.get(code), mine).serialize());
		} else if (type == 303) {
			// members added to a discussion (a user who opens a voucher's discussion joins it); its members are told (308)
			GroupMembers added = new GroupMembers(content);
			VoucherInfoContract group = added.Item1 == null ? null : groups.get(added.Item1.UID);
			GroupMemberChanageContract change = new GroupMemberChanageContract();
			change.AddUsers = new ArrayList<String>();
			if (group != null && added.Item2 != null)
				for (String user : added.Item2)
					if (group.Users.stream().noneMatch(u -> userCode(u).equals(userCode(user)))) {
						group.Users.add(user);
						change.AddUsers.add(user);
					}
			change.GroupID = group == null ? null : group.GouopID;
			for (String member : change.AddUsers.isEmpty() ? new ArrayList<String>() : group.Users)
				push(fromID, userCode(member), 308, change.serialize());
		} else if (type == 313) {
			UTUTuple2<?, ?> rename = UTUTuple2.getInstance(content, String.class, String.class);
			VoucherInfoContract group = rename == null ? null : groups.get(String.valueOf(rename.Item2));
			if (group == null)
				return;
			group.Name = (String) rename.Item1;
			group.GouopID.Name = group.Name;
			for (String member : group.Users)
				if (!userCode(member).equals(code))
					push(fromID, userCode(member), 313, content);
		}
	}

	/**
	 * The application's queries that part 2 answers, null for the others: a change of the user's
	 * contact groups (219), a discussion group created (301) and its information (302), the user's
	 * settings kept (224) and handed back (225), a broadcast released (807) and the user's own
	 * broadcasts (808), telephone conferences started, changed and ended (905-907) and their
	 * account (910), a new password (214), photo (222), signature (237), a user's photo and
	 * signature (223) and notification settings (231), the U8 accounts (506) and the user's default one (233, 234), a request to the U8
	 * server (235: customers and suppliers), a voucher to discuss (508) or a task's voucher (511), a
	 * voucher's discussions (314), and a
	 * group's text (105), which reaches every other member as the sender's asynchronous query.
	 */
	byte[] answer2(String fromID, int type, byte[] content) throws Exception {
		String code = userCode(fromID);
		if (type == 235)
			return new UTUTuple1<String>(u8Answer(code, content)).serialize();
		if (type == 219) {
			EditorGroupInfoContract change = ContractBase.getInstance(EditorGroupInfoContract.class, content);
			PrivateGroupContract mine = contactGroups(code);
			if (change.NewGroups != null)
				mine.GroupInfos.addAll(change.NewGroups);
			for (ContactGroupInfo g : change.ModifyGroups == null ? new ArrayList<ContactGroupInfo>() : change.ModifyGroups)
				for (ContactGroupInfo kept : mine.GroupInfos)
					if (kept.ID.equalsIgnoreCase(g.ID))
						kept.Name = g.Name;
			for (ContactGroupInfo g : change.DelGroups == null ? new ArrayList<ContactGroupInfo>() : change.DelGroups) {
				mine.GroupInfos.removeIf(kept -> kept.ID.equalsIgnoreCase(g.ID));
				mine.PersonInfos.removeIf(p -> g.ID.equalsIgnoreCase(p.DeptCode));
			}
			List<PersonInfo> gone = new ArrayList<PersonInfo>();
			for (List<PersonInfo> l : java.util.Arrays.asList(change.DelPersons, change.ModifyPersons))
				if (l != null)
					gone.addAll(l);
			for (PersonInfo p : gone)
				mine.PersonInfos.removeIf(kept -> kept.UserId.equalsIgnoreCase(p.UserId));
			if (change.AddPersons != null)
				mine.PersonInfos.addAll(change.AddPersons);
			if (change.ModifyPersons != null)
				mine.PersonInfos.addAll(change.ModifyPersons);
			int version = contactVersions.get(code) + 1;
			contactVersions.put(code, version);
			return new UTUTuple2<Integer, String>(version, "").serialize();
		}
		if (type == 301) {
			// the group and its chosen members (the group's Users; the list beside it says the same)
			VoucherInfoContract group = (VoucherInfoContract) UTUTuple2.getInstance(content, VoucherInfoContract.class, String.class).Item1;
			if (group.GouopID == null) {
				group.GouopID = new GroupIDContract();
				group.GouopID.UID = UUID.randomUUID().toString();
			}
			group.GouopID.Name = group.Name;
			if (group.Users == null)
				group.Users = new ArrayList<String>();
			if (group.Users.stream().noneMatch(u -> userCode(u).equals(code)))
				group.Users.add(0, chatID(code));
			group.SuperManager = chatID(code);
			group.CreateBy = chatID(code);
			groups.put(group.GouopID.UID, group);
			CrateGroupReturnContract created = new CrateGroupReturnContract();
			created.IsSuccess = true;
			created.GroupID = group.GouopID;
			return created.serialize();
		}
		if (type == 508 || type == 511) {
			// a voucher to discuss (508), or a task's voucher whose discussions are listed (511)
			VoucherInfoContract voucher = voucher(ContractBase.getInstance(GetVoucherRelativesAndHtmlContract.class, content));
			return voucher == null ? null : voucher.serialize();
		}
		if (type == 314) {
			// the discussions of a voucher (its type and ID)
			VoucherInfoContract voucher = ContractBase.getInstance(VoucherInfoContract.class, content);
			GroupInfoListContract list = new GroupInfoListContract();
			list.GroupInfos = new ArrayList<ContactGroupInfo>();
			for (VoucherInfoContract group : groups.values())
				if (voucher != null && group.GouopID.GroupType == GroupTypeEnum.Voucher && String.valueOf(voucher.DocType).equals(group.DocType)
						&& String.valueOf(voucher.ID).equals(group.ID)) {
					ContactGroupInfo info = new ContactGroupInfo();
					info.ID = group.GouopID.UID;
					info.Name = group.Name;
					info.Users = new ArrayList<String>(group.Users);
					list.GroupInfos.add(info);
				}
			return list.serialize();
		}
		if (type == 302) {
			GroupIDContract id = ContractBase.getInstance(GroupIDContract.class, content);
			VoucherInfoContract group = id == null ? null : groups.get(id.UID);
			return group == null ? null : group.serialize();
		}
		if (type == BroadcastMessageTypeEnum.UploadBroadCastToServer.value()) {
			// a broadcast released: kept, and sent to each of its receivers online (800)
			BroadcastContract broadcast = ContractBase.getInstance(BroadcastContract.class, content);
			broadcast.SendTime = new Date();
			broadcasts.add(broadcast);
			for (BroadcastUserContract to : broadcast.TargetUserIDs == null ? new ArrayList<BroadcastUserContract>() : broadcast.TargetUserIDs)
				push(Consts.SYSTEM_ID, userCode(to.UserID), BroadcastMessageTypeEnum.Broadcast.value(), broadcast.serialize());
			return new UTUTuple2<Boolean, String>(true, "").serialize();
		}
		if (type == BroadcastMessageTypeEnum.GetSelfBroadCast.value()) {
			// the user's own broadcasts whose title holds the text, the latest first, a page of them
			UTUTuple3<?, ?, ?> asked = UTUTuple3.getInstance(content, String.class, Integer.class, Integer.class);
			String text = asked.Item1 == null ? "" : (String) asked.Item1;
			List<BroadcastContract> mine = new ArrayList<BroadcastContract>();
			for (BroadcastContract b : broadcasts)
				if (userCode(b.SourceUserID).equals(code) && b.Title.contains(text))
					mine.add(0, b);
			int from = asked.Item2 == null ? 0 : (Integer) asked.Item2, count = asked.Item3 == null ? mine.size() : (Integer) asked.Item3;
			BroadcastPackageContract page = new BroadcastPackageContract();
			page.BroadcastContractsList = new ArrayList<BroadcastContract>(mine.subList(Math.min(from, mine.size()), Math.min(from + count, mine.size())));
			page.RowCount = mine.size();
			return page.serialize();
		}
		if (type == MultimediaManagerTypeEnum.ConferenceStart) {
			// a telephone conference: no telephone service here, each call counts as placed
			ConferenceReturnInfoContract started = new ConferenceReturnInfoContract();
			started.IsSuccess = true;
			started.SessionId = UUID.randomUUID().toString();
			return started.serialize();
		}
		if (type == MultimediaManagerTypeEnum.ConferenceMemberChanged || type == MultimediaManagerTypeEnum.ConferenceEnd) {
			ConferenceReturnInfoContract done = new ConferenceReturnInfoContract();
			done.IsSuccess = true;
			return done.serialize();
		}
		if (type == MultimediaManagerTypeEnum.ConferenceConfigInfo) {
			// the account of the user's conferences
			JsonObject config = new JsonObject();
			config.addProperty("AccountName", code);
			return new UTUTuple1<String>(config.toString()).serialize();
		}
		if (type == 214) {
			// a new password: the user's code, the password now and the new one; refused unless the first is right
			UTUTuple3<?, ?, ?> change = UTUTuple3.getInstance(content, String.class, String.class, String.class);
			String user = String.valueOf(change.Item1).toLowerCase(Locale.ROOT);
			boolean right = String.valueOf(change.Item2).equals(passwords.get(user));
			if (right)
				passwords.put(user, String.valueOf(change.Item3));
			return new UTUTuple1<Boolean>(right).serialize();
		}
		if (type == 222) {
			// a new photo (one of the app's own or a picture), kept; answered with the time of the change
			PersonInfo person = ContractBase.getInstance(PersonInfo.class, content);
			ChangePersonPhotoResultContract changed = new ChangePersonPhotoResultContract();
			changed.Result = person != null && person.CustomInfo != null;
			if (changed.Result) {
				PersonCustomInfo kept = customInfo(code);
				kept.PhotoType = person.CustomInfo.PhotoType;
				kept.PhotoName = person.CustomInfo.PhotoName;
				kept.PhotoImage = person.CustomInfo.PhotoImage;
				changed.ModifyTime = new Date();
			}
			return changed.serialize();
		}
		if (type == 237) {
			// a new signature, kept
			PersonCustomInfo signed = ContractBase.getInstance(PersonCustomInfo.class, content);
			if (signed != null)
				customInfo(code).Signature = signed.Signature;
			return new UTUTuple1<Boolean>(signed != null).serialize();
		}
		if (type == 223) {
			// a user's photo and signature as the user chose them, with the picture
			PersonCustomInfo asked = ContractBase.getInstance(PersonCustomInfo.class, content);
			return asked == null || !customInfos.containsKey(userCode(asked.UserId)) ? null : chosen(asked.UserId, true).serialize();
		}
		if (type == 231) {
			// the message notification's settings: the notices go to the connection, whatever they say
			return new UTUTuple1<Boolean>(true).serialize();
		}
		if (type == 506) {
			// the U8 accounts a chat user may show the organisation of
			return new UTUTuple1<List<U8AccountInfoContract>>(new ArrayList<U8AccountInfoContract>(accounts)).serialize();
		}
		if (type == 233) {
			UTUTuple2<?, ?> chosen = UTUTuple2.getInstance(content, String.class, String.class);
			defaultAccounts.put(code, String.valueOf(chosen.Item2));
			return new UTUTuple1<Boolean>(true).serialize();
		}
		if (type == 234) {
			return new UTUTuple1<String>(defaultAccounts.containsKey(code) ? defaultAccounts.get(code) : "").serialize();
		}
		if (type == 224) {
			// the user's settings changed: kept for the user's clients
			settings.put(code, content);
			return new UTUTuple1<Boolean>(true).serialize();
		}
		if (type == 225)
			return settings.get(code);
		if (type == 105) {
			ChatMsgContact text = ContractBase.getInstance(ChatMsgContact.class, content);
			VoucherInfoContract group = text == null ? null : groups.get(text.ChatID);
			if (group != null)
				for (String member : group.Users)
					if (!userCode(member).equals(code))
						push(fromID, userCode(member), UTUSystemMessageTypeEnum.RequestAsyncQueryMessage.value(), asyncQuery(105, content));
			return new UTUTuple1<String>(stamp(new Date())).serialize();
		}
		return null;
	}

	/**
	 * A group and the users to add to it (303), as the app writes them: a UTUTuple2 of a GroupIDContract
	 * and a List of IDs, whose list UTUTuple2.getInstance does not read (it reads no list item).
	 */
	private static final class GroupMembers extends UTUTuple2<GroupIDContract, List<String>> {
		@SuppressWarnings("unchecked")
		GroupMembers(byte[] content) {
			byte[] data = processDesializerBytes(content);
			SerializerOffset at = new SerializerOffset(2); // past the class marker and the count
			for (int i = 0; data != null && i < data[1]; i++) {
				byte index = data[at.getOffset()];
				at.addOffset(1);
				if (index == 1)
					Item1 = (GroupIDContract) deserializeObject(GroupIDContract.class, data, at);
				else if (UTUSerializerHelper.getSerializerTypeEnum(data, at) == SerializerTypeEnum.List)
					Item2 = (List<String>) ListSerializer.getObject(String.class, data, at);
			}
		}
	}

	/** the U8 server that the chat users' U8 requests (235) go on to: the mobile stand-in's data */
	private final MobileData u8;

	/**
	 * A U8 request of the user (235: the request's XML, the user's password, "#@" and the account's
	 * code): logged on to the account as the user, its actions are answered from the mobile
	 * stand-in's data as its servlet answers them, and the answer goes back as XML (a key "@x" is
	 * the attribute x, empty values are left out).
	 */
	String u8Answer(String code, byte[] content) throws Exception {
		UTUTuple3<?, ?, ?> asked = UTUTuple3.getInstance(content, String.class, String.class, String.class);
		JsonArray components = new JsonArray();
		components.add(u8Component("WA00001", "login", "usrcode", code, "password", String.valueOf(asked.Item2),
				"groupid", String.valueOf(asked.Item3).replaceFirst("^#@", "")));
		NodeList sent = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(String.valueOf(asked.Item1)))).getElementsByTagName("wacomponent");
		for (int i = 0; i < sent.getLength(); i++) {
			Element component = (Element) sent.item(i);
			NodeList actions = component.getElementsByTagName("action");
			for (int j = 0; j < actions.getLength(); j++) {
				Element action = (Element) actions.item(j);
				List<String> params = new ArrayList<String>();
				NodeList tags = ((Element) action.getElementsByTagName("paramstags").item(0)).getChildNodes();
				for (int k = 0; k < tags.getLength(); k++)
					if (tags.item(k) instanceof Element) {
						params.add(((Element) tags.item(k)).getAttribute("id"));
						params.add(((Element) tags.item(k)).getElementsByTagName("value").item(0).getTextContent());
					}
				components.add(u8Component(component.getElementsByTagName("componentid").item(0).getTextContent(),
						action.getElementsByTagName("actiontype").item(0).getTextContent(), params.toArray(new String[0])));
			}
		}
		JsonObject request = new JsonObject();
		request.add("wacomponent", components);
		JsonArray answered = u8.answer("/servlet/u8", request).getAsJsonArray("wacomponent");
		StringBuilder xml = new StringBuilder("<wacomponents>");
		for (int i = 1; i < answered.size(); i++)
			xml(xml, "wacomponent", answered.get(i));
		return xml.append("</wacomponents>").toString();
	}

	/**
	 * The voucher that the U8 server knows by its card number and ID, or by a task's ID (the task's
	 * voucher): the mobile stand-in's data answer it (U8VOUCHER getVoucher in uu2.json) with its ID,
	 * type, code, name and the summary's fields (a Field each, as the document chat's information
	 * shows them), and its people who are chat users (by their login's name) with their role, as
	 * UserRoles under the ID each chats under (the member chooser's 我的单据); null when there is none.
	 */
	private VoucherInfoContract voucher(GetVoucherRelativesAndHtmlContract asked) {
		if (asked == null)
			return null;
		JsonArray components = new JsonArray();
		components.add(u8Component("U8VOUCHER", "getVoucher", "cardnum", String.valueOf(asked.CardNum), "voucherid",
				String.valueOf(asked.VoucherId), "istask", String.valueOf(asked.IsTask), "taskid", String.valueOf(asked.TaskID)));
		JsonObject request = new JsonObject();
		request.add("wacomponent", components);
		JsonObject result = u8.answer("/servlet/u8", request).getAsJsonArray("wacomponent").get(0).getAsJsonObject()
				.getAsJsonObject("actions").getAsJsonArray("action").get(0).getAsJsonObject().getAsJsonObject("resresult");
		if (result.get("flag").getAsInt() != 0)
			return null;
		JsonObject found = result.getAsJsonObject("servicecodesres").getAsJsonArray("servicecoderes").get(0).getAsJsonObject()
				.getAsJsonObject("resdata").getAsJsonArray("struct").get(0).getAsJsonObject().getAsJsonObject("voucher");
		VoucherInfoContract voucher = new VoucherInfoContract();
		voucher.ID = found.get("id").getAsString();
		voucher.DocType = found.get("type").getAsString();
		voucher.Code = found.get("code").getAsString();
		voucher.Name = found.get("name").getAsString();
		voucher.SystemIdentifier = "U8";
		StringBuilder summary = new StringBuilder("<Voucher>");
		for (JsonElement field : found.getAsJsonArray("fields"))
			summary.append("<Field DisplayName=\"").append(escape(field.getAsJsonObject().get("name").getAsString())).append("\" Value=\"")
					.append(escape(field.getAsJsonObject().get("value").getAsString())).append("\"/>");
		voucher.SummaryInfo = summary.append("</Voucher>").toString();
		voucher.UserRoles = new HashMap<String, String>();
		for (JsonElement person : found.has("people") ? found.getAsJsonArray("people") : new JsonArray())
			for (Map.Entry<String, String[]> user : people.entrySet())
				if (user.getValue()[0].equals(person.getAsJsonObject().get("name").getAsString()))
					voucher.UserRoles.put(chatID(user.getKey()), person.getAsJsonObject().get("role").getAsString());
		return voucher;
	}

	/** a component of one action with its parameters (id, value, id, value, ...) in the mobile server's JSON form */
	private static JsonObject u8Component(String id, String type, String... params) {
		JsonArray list = new JsonArray();
		for (int i = 0; i + 1 < params.length; i += 2) {
			JsonObject param = new JsonObject();
			param.addProperty("id", params[i]);
			param.addProperty("value", params[i + 1]);
			list.add(param);
		}
		JsonObject action = new JsonObject();
		action.addProperty("actiontype", type);
		action.add("reqparams", new JsonObject());
		action.getAsJsonObject("reqparams").add("Params", list);
		JsonObject component = new JsonObject();
		component.addProperty("componentid", id);
		component.add("actions", new JsonObject());
		component.getAsJsonObject("actions").add("action", action);
		return component;
	}

	private static void xml(StringBuilder out, String name, JsonElement e) {
		if (e.isJsonArray()) {
			for (JsonElement item : e.getAsJsonArray())
				xml(out, name, item);
		} else if (e.isJsonObject()) {
			out.append('<').append(name);
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
				if (f.getKey().startsWith("@"))
					out.append(' ').append(f.getKey().substring(1)).append("=\"").append(escape(f.getValue().getAsString())).append('"');
			out.append('>');
			for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet())
				if (!f.getKey().startsWith("@"))
					xml(out, f.getKey(), f.getValue());
			out.append("</").append(name).append('>');
		} else if (e.isJsonPrimitive() && !e.getAsString().isEmpty()) {
			out.append('<').append(name).append('>').append(escape(e.getAsString())).append("</").append(name).append('>');
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
