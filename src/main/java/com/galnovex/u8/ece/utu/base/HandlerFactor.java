/*
 * Builds a table from message type to handler object and routes incoming framework messages
 * through it. At construction each class name in the list is loaded through the application
 * context's class loader, instantiated, given the client and application, and registered under
 * every type it reports. Information and query calls both go through process, which wraps the
 * payload in a MsgArgus and passes it to processMessage. After the handler runs, the same MsgArgus
 * is sent as a local broadcast, and for queries its ReturnInfo is serialized as the reply.
 */
package com.galnovex.u8.ece.utu.base;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.mivetec.es.communicate.framework.ICustomizeHandler;
import com.galnovex.u8.ece.utu.common.MessageProcess.MsgArgus;
import com.galnovex.u8.ece.utu.common.MessageProcess.SourceTypeEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HandlerFactor implements ICustomizeHandler {

	/**
	 * Handler classes are loaded in this order, and a later registration for the same type
	 * overwrites an earlier one, so the order decides which handler wins a shared type.
	 */
	List<String> message_ClassName = new ArrayList<String>() {
		{
			add("com.galnovex.u8.ece.utu.base.MessageProcess.BroadcastMessageProcess.BroadcastMessageHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.BroadcastMessageProcess.BroadcastPackageHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.FileManager.OfflineFileNoticeHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.MaMessage.GetMaMessageSumInfoHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.MaMessage.MaAppList");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.MaMessage.MaMessagArrivedInServereHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.UTUSystem.RequestAsyncQueryMessageHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.UTUSystem.ResponseAsyncQueryMessageHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.UTUSystem.SystemMessageHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.UTUSystem.SystemMessageListHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.UTUSystem.TransferByServerMessageHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.ChatMsgReadStateChangedHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.DissolveGroupHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.GetUserInfoListHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.GroupManagerChangedHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.GroupMemberChangedHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.ModifyGroupNameHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.NormalMessageProcess");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.OfflineMessageProcessHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.PrivateGroupVersionCompareHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.PublicGroupVersionDataHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.SynchroMessagesProcessHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.UserConfigChangedHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.FileManager.ServerRecFileCompleteHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.MultimediaManager.ConferenceStateChangedHandler");
			add("com.galnovex.u8.ece.utu.base.MessageProcess.UserChatPermissionChangedHandler");
		}
	};
	private UTUClient _client;
	/**
	 * Holds one handler per message type, and a put for an existing type replaces the previous
	 * handler.
	 */
	private Map<Integer, MsgProcessBase> _chartListenerListMap = new HashMap<Integer, MsgProcessBase>();
	
	public HandlerFactor(UTUClient client,UTUAppBase appbase) {
		_client = client;
		registerMessageProcess(UTUAppBase.getUTUAppBase());
		// localBroad is assigned only after registration finishes, and processMessage skips the
		// broadcast while it is null.
		localBroad = LocalBroadcastManager.getInstance(UTUAppBase.getUTUAppBase().getContext());
	}
	LocalBroadcastManager localBroad;

	/**
	 * Names outside the MessageProcess package are skipped. A class that fails to load or
	 * instantiate is logged and skipped, and an object that is not a MsgProcessBase or that
	 * reports null types is ignored, so one bad entry does not stop the rest.
	 */
	private void registerMessageProcess(UTUAppBase appbase) {
		try {
			ClassLoader classLoader = UTUAppBase.getUTUAppBase()
					.getContext().getClassLoader();
			for (String str : message_ClassName) {
				// 包名
				if (str
						.startsWith("com.galnovex.u8.ece.utu.base.MessageProcess.")) {
					try {
						Class<?> c = classLoader.loadClass(str);

						// newInstance needs an accessible no-argument constructor, and without one
						// the exception is logged and the class is skipped.
						Object obj = c.newInstance();
						if (!(obj instanceof MsgProcessBase))
							continue;
						MsgProcessBase msg = (MsgProcessBase) obj;
						msg.setUTUClient(_client);
						msg.setApplication(appbase);
						// Every type in the array maps to this same instance, so one handler
						// object can serve several message types.
						int[] types = msg.getProcessTypes();
						if (types == null)
							continue;
						for (int type : types) {
							addInformationListener(type, msg);
						}
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}

				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * This is a one-way call, so the MsgArgus result is discarded and only the handler's side
	 * effects and the broadcast count.
	 */
	@Override
	public void handleInformation(String fromUserID, int messageType, byte[] content) {
		process(SourceTypeEnum.User, fromUserID, messageType,
				content);
	}

	/**
	 * Returns null when no handler is registered, when dispatch throws, or when the handler leaves
	 * ReturnInfo unset.
	 */
	@Override
	public byte[] handleQuery(String fromUserID, int messageType, byte[] content) {
		MsgArgus msg = process(SourceTypeEnum.UserQuery, fromUserID,
				messageType, content);
		if (msg != null && msg.ReturnInfo != null)
			return msg.ReturnInfo.serialize();
		else
			return null;
	}

	/**
	 * Any handler already mapped to msgType is replaced without notice.
	 */
	public void addInformationListener(int msgType, MsgProcessBase listener) {
		MsgProcessBase process = _chartListenerListMap.get(msgType);
		_chartListenerListMap.put(msgType, listener);
	}

	/**
	 * Removes by type alone, whatever handler is currently mapped there.
	 */
	public void removeInformationListener(int msgType, MsgProcessBase listener) {
		_chartListenerListMap.remove(msgType);
	}

	/**
	 * An unknown type returns null before any MsgArgus is built, and an exception from dispatch
	 * also gives null.
	 */
	private MsgArgus process(SourceTypeEnum sourcetype, String fromId,
			int msgType, byte[] content) {
		if (!_chartListenerListMap.containsKey(msgType))
			return null;

		MsgArgus msg = new MsgArgus();
		msg.Info = content;
		msg.MessageType = msgType;
		msg.OriginalSourceID = fromId;
		msg.SourceType = sourcetype;

		try {
			return processMessage(msgType, msg);
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Runs the handler synchronously on the caller's thread, then publishes the same MsgArgus,
	 * possibly changed by the handler, as a local broadcast under the messageprocess action and
	 * key. The MsgArgus is still returned when the mapped value is null and nothing ran, while any
	 * exception returns null.
	 */
	public MsgArgus processMessage(int type, MsgArgus msgarg) {
		try {
			if (!_chartListenerListMap.containsKey(type))
				return null;

			MsgProcessBase process = _chartListenerListMap.get(type);
			if (process != null) {
				process.Process(msgarg);
				Intent intent = new Intent("com.galnovex.u8.ece.utu.common.messageprocess");
				intent.setAction("com.galnovex.u8.ece.utu.common.messageprocess");
				intent.putExtra("com.galnovex.u8.ece.utu.common.messageprocess.key",
						msgarg);
				if (localBroad != null)
					localBroad.sendBroadcast(intent);
			}
			return msgarg;
		} catch (Exception ex) {
		}
		return null;
	}

}
