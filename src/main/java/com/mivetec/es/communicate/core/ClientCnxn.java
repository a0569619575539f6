/*
 * Keeps one Netty TCP connection to the messaging server and routes traffic in both directions.
 * Outgoing packets go through submitRequest into outgoingQueue, and IOThread drains that queue and
 * writes each packet to the channel. A packet that carries a response object is registered in
 * pendingMap under its message ID, and the caller waits on the packet until ChartHandler fills in
 * the reply or the timeout passes. Incoming frames go through ServiceEventHandler, ChartDecoder
 * and ChartHandler, and server-initiated notifications are queued in eventQueue for EventThread,
 * which dispatches them to the engine's listeners, assembles blob fragments and writes received
 * file chunks. File sends form a chain in which each successful FilePackage write reads and queues
 * the next chunk, while connection state lives in connectionStauts, which all threads share.
 */
package com.mivetec.es.communicate.core;

import android.os.PowerManager;
import android.util.Log;

import com.mivetec.es.android.consts.ClientConsts;
import com.mivetec.es.communicate.common.Consts;
import com.mivetec.es.communicate.framework.IFileHandler;
import com.mivetec.es.communicate.framework.IFileTransferingListener;
import com.mivetec.es.communicate.framework.TransferingProjectManager;
import com.mivetec.es.communicate.framework.impl.RapidPassiveEngine;
import com.mivetec.es.communicate.framework.model.SendingFileParas;
import com.mivetec.es.communicate.framework.model.TransferingProject;
import com.mivetec.es.communicate.proto.BlobMessage;
import com.mivetec.es.communicate.proto.CancleFileTransferMessage;
import com.mivetec.es.communicate.proto.CustomMessage;
import com.mivetec.es.communicate.proto.FilePackage;
import com.mivetec.es.communicate.proto.FileTransferMessage;
import com.mivetec.es.communicate.proto.GroupMessage;
import com.mivetec.es.communicate.proto.Header;
import com.mivetec.es.communicate.proto.NotifyFriendOnOrOffline;
import com.mivetec.es.communicate.proto.NotifyGroupMemberOffline;
import com.mivetec.es.communicate.proto.NotifyGroupMemberOnline;
import com.mivetec.es.communicate.proto.Packet;
import com.mivetec.es.communicate.proto.ReqHeartBeat;
import com.mivetec.es.communicate.proto.ReqPingAck;
import com.mivetec.es.communicate.proto.ReqRecord;
import com.mivetec.es.communicate.proto.RespLogon;
import com.mivetec.es.communicate.proto.RespRecord;
import com.mivetec.es.communicate.proto.RespSendFile;
import com.mivetec.es.communicate.proto.ResponseTimeoutException;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferFactory;
import org.jboss.netty.buffer.HeapChannelBufferFactory;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

public class ClientCnxn {
	/**
	 * CONNECTION means a connect attempt is in progress; initChannel sets it first, and
	 * ReconnectThread does nothing while it holds.
	 */
	public enum ConnectStatus {
		CONNCETED, DISCONNECTED, CONNECTION
	}

	/**
	 * Boss and worker threads come from two cached pools, and close() releases them through
	 * releaseExternalResources.
	 */
	private final ChannelFactory channelFactory = new NioClientSocketChannelFactory(
			Executors.newCachedThreadPool(), Executors.newCachedThreadPool());
	/**
	 * Holds packets that await a reply, keyed by request message ID; ChartHandler removes the
	 * entry when a frame with that ID arrives and wakes the waiting caller.
	 */
	private final Map<Integer, Packet> pendingMap = new ConcurrentHashMap<Integer, Packet>();
	/**
	 * Unbounded FIFO drained by IOThread; submissions made with currentThread false are dropped
	 * once it holds more than one packet.
	 */
	private final BlockingQueue<Packet> outgoingQueue = new LinkedBlockingQueue<Packet>();
	/**
	 * Raw frames of server notifications, each rewound to its start so EventThread can read the
	 * header again.
	 */
	private final BlockingQueue<ChannelBuffer> eventQueue = new LinkedBlockingQueue<ChannelBuffer>();

	private ClientBootstrap bootstrap;
	private Channel channel;
	private String serverIP;
	private int serverPort;
	/**
	 * The destination user ID in its header is reused as the sender ID of SYN_RESP replies built
	 * in getResponse.
	 */
	private ReqHeartBeat heartBeat;

	private EventThread eventThread;
	private IOThread ioThread;
	private RapidPassiveEngine engine;

	/**
	 * Set by close(); once true, ReconnectThread skips every attempt.
	 */
	private boolean stoped = false;
	/**
	 * Static, so it is shared by every instance; while false, reconnect attempts are skipped.
	 */
	private static boolean networkState = true;
	/**
	 * Volatile because it is written and read by Netty I/O threads, IOThread, EventThread and
	 * ReconnectThread.
	 */
	volatile private ConnectStatus connectionStauts = ConnectStatus.DISCONNECTED;
	Logger log = Logger.getLogger(ClientCnxn.class);
	final Timer timer = new HashedWheelTimer();
	private ChannelFuture channelFuture;
	private static int timeOutSecond = 30;

	public static int getTimeOutSecond() {
		return timeOutSecond;
	}

	public static void setTimeOutSecond(int timeOutSecond) {
		ClientCnxn.timeOutSecond = timeOutSecond;
	}

	/**
	 * 发送文件包
	 * 
	 * @param projectID
	 */
	private void sendFilePackage(String projectID) {
		// Reads the next chunk of the project's file and queues it. It is called once when the
		// receiver agrees and then by IOThread.send after each chunk is written, so the whole file
		// goes out as a chain of packets.
		TransferingProject project = TransferingProjectManager.getInstance()
				.get(projectID);
		if (project == null) {
			return;
		}
		File file = new File(project.getOriginPath());
		if (!file.exists()) {
			engine.getFileOutter().fileTransDisruptted(projectID,
					IFileTransferingListener.FileTransDisrupttedType.InnerError, "file not exists");
			return;
		}
		// The chunk index climbs to 255 and then wraps to 0, so a project at 255 sends its next
		// chunk with index 0. It is stored before the completion check, so it advances even when
		// no chunk is sent, and the byte cast below turns 128..255 into negative byte values.
		short index = project.getIndex();
		if (index >= 255) {
			index = 0;
		} else {
			index++;
		}
		project.setIndex(index);

		SendingFileParas sfp = project.getSendingFileParas();
		long total = project.getTotalSize();
		long transferSize = project.getTransferSize();
		int fps = sfp.getFilePackageSize();
		// When every byte has been counted as sent, completion is reported and the chain stops
		// here.
		if (total == transferSize) {
			engine.getFileOutter().fileTransCompleted(projectID);
			return;
		}

		long remaining = total - transferSize;

		// The last chunk is trimmed to the bytes left: a total of 10000, 8192 already sent and a
		// package size of 4096 give a 1808-byte chunk.
		if (remaining < fps) {
			fps = (int) remaining;
		}
		byte[] data = new byte[fps];
		BufferedInputStream bis = null;
		try {
			// The file is opened again for every chunk and the bytes already sent are skipped, so
			// each call costs a fresh open plus a skip over transferSize bytes.
			bis = new BufferedInputStream(new FileInputStream(file));
			bis.skip(transferSize);
			bis.read(data);
		} catch (IOException e) {
			e.printStackTrace();
			engine.getFileOutter().fileTransDisruptted(projectID,
					IFileTransferingListener.FileTransDisrupttedType.InnerError, "read file error");
			return;
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Progress is advanced before the packet is queued, so the progress IOThread reports after
		// the write already includes this chunk.
		project.setTransferSize(project.getTransferSize() + fps);
		FilePackage fp = new FilePackage(RapidPassiveEngine.getMessageID(),
				this.engine.getCurrentUserID(), project.getAccepterID(), data,
				(byte) project.getIndex(), projectID);
		// A null response means no reply is awaited; currentThread true queues the packet even
		// when the outgoing queue is busy.
		Packet packet = new Packet(fp, null);
		this.submitRequest(packet, true);
	}

	public void reconnect(PowerManager.WakeLock wakeLock) {
		// Each call starts a new thread; overlapping attempts are serialized on the ClientCnxn
		// monitor inside run().
		new ReconnectThread(wakeLock).start();
	}

	public void setNetworkState(boolean networkState) {
		// Losing the network marks the session as logged out and disconnected at once without
		// closing the channel, so the next reconnect opens a new one; regaining it only allows
		// reconnects again.
		ClientCnxn.networkState = networkState;
		if (!networkState) {
			RapidPassiveEngine.setLogin(false);
			this.connectionStauts = ConnectStatus.DISCONNECTED;
		}
	}

	public class ReconnectThread extends Thread {
		private PowerManager.WakeLock lock;

		public ReconnectThread(PowerManager.WakeLock lock) {
			super();
			this.lock = lock;
		}

		public void run() {
			try {
				synchronized (ClientCnxn.this) {
				// Proceeds only when the connection is not closed, no connect attempt is in
				// progress and the network is up.
				if (!stoped
						&& !((ClientCnxn.this.connectionStauts == ConnectStatus.CONNECTION))
						&& networkState) {
					// The optional wake lock keeps the device awake through connect and logon; the
					// finally block releases it only if it is still held.
					if (lock != null) {
						this.lock.acquire();
					}
					try {
					// Only DISCONNECTED opens a new channel; a connected but logged-out session
					// goes straight to relogon.
					if (ClientCnxn.this.connectionStauts == ConnectStatus.DISCONNECTED) {
						initChannel();
					}
					if ((ClientCnxn.this.connectionStauts == ConnectStatus.CONNCETED)
							&& !RapidPassiveEngine.isLogin()) {
						log.debug("relogin to service");
						engine.reloginBegin();
						RespLogon resp = null;
						// A logon that throws, including a timeout, becomes a failed RespLogon
						// with result 1, so relogonCompleted is called once for every relogon
						// attempt.
						try {
							resp = engine.getBasicOutter().logon(
									engine.getSystemToken(),
									engine.getPassword());
						} catch (Exception e) {
							resp = new RespLogon();
							resp.setLogonResult(1);
							resp.setFailureCause("登陆超时");
							log.info(e.getMessage());
						}
						engine.relogonCompleted(resp);
					}
					} finally {
					if (lock != null) {
						if (this.lock.isHeld()) {
							this.lock.release();
						}
					}
					}
				}
				}

			} catch (Exception e) {
				// Failures end the thread quietly, and they are only logged.
				log.error("ReconnectThread:" + e.toString());
			}
		}

	};

	public ClientCnxn(RapidPassiveEngine engine) {
		super();
		this.engine = engine;
		this.serverIP = this.engine.getServerAddress().getIp();
		this.serverPort = this.engine.getServerAddress().getPort();
		// Connects synchronously during construction; a failed connect leaves the state
		// DISCONNECTED, and the IO and event threads still start.
		start(this.serverIP, this.serverPort);
		heartBeat = new ReqHeartBeat(RapidPassiveEngine.getMessageID(),
				this.engine.getCurrentUserID());
		ioThread = new IOThread();
		eventThread = new EventThread();
		ioThread.start();
		eventThread.start();
	}

	public void setConnectionStauts(ConnectStatus connectionStauts) {
		this.connectionStauts = connectionStauts;
	}

	public void clearBlobByUserID(String userID) {
		// Drops any partly assembled blob fragments received from that user.
		this.eventThread.clearBlobByUserID(userID);
	}

	/**
	 * 关闭当前的通道
	 */
	private void closeChannel() {
		if (null != channel) {
			channel.close();
		}

	}

	public void close() {
		// Marks the session as logged out and stopped, then stops both loops; each loop exits
		// within its 5-second poll.
		RapidPassiveEngine.setLogin(false);
		stoped = true;
		this.ioThread.stopThead();
		eventThread.setStopped(true);
		closeChannel();
		// channelFuture comes from the last initChannel, which the constructor always performs, so
		// it is set here.
		this.channelFuture.awaitUninterruptibly();
		if (!this.channelFuture.isSuccess()) {
			this.channelFuture.getCause().printStackTrace();
		}
		// Wait until the connection is closed or the connection attempt fails.
		this.channelFuture.getChannel().getCloseFuture()
				.awaitUninterruptibly();

		// Shut down thread pools to exit.
		channelFactory.releaseExternalResources();
	}

	public BlockingQueue<ChannelBuffer> getEventQueue() {
		return eventQueue;
	}

	public EventThread getEventThread() {
		return eventThread;
	}

	public IOThread getIoThread() {
		return ioThread;
	}

	public Map<Integer, Packet> getPendingMap() {
		return pendingMap;
	}

	public boolean initChannel() {
		// Blocks until the connect attempt finishes; on failure it returns false with channel null
		// and the state DISCONNECTED.
		connectionStauts = ConnectStatus.CONNECTION;
		log.info("initChannel");
		channelFuture = bootstrap.connect(new InetSocketAddress(serverIP,
				serverPort));
		channelFuture.awaitUninterruptibly();
		channel = channelFuture.getChannel();
		boolean success = channelFuture.isSuccess();
		if (!success) {
			log.error("init Channel error:" + channelFuture.getCause());
			connectionStauts = ConnectStatus.DISCONNECTED;
			channel = null;
			return false;
		}
		// The future succeeds before the pipeline hears channelConnected; a request queued in
		// between (the logon right after this) would be dropped as "not connected".
		if (channel.isConnected())
			connectionStauts = ConnectStatus.CONNCETED;
		return success;
	}

	public boolean isConnected() {
		// Only CONNCETED counts as connected; a connect attempt in progress does not.
		return connectionStauts.equals(ConnectStatus.CONNCETED);
	}

	public boolean isStoped() {
		return stoped;
	}

	public void setStoped(boolean stoped) {
		this.stoped = stoped;
	}

	private boolean start(String ip, int port) {
		this.serverIP = ip;
		this.serverPort = port;
		// Each new channel gets fresh handler instances from the pipeline factory below:
		// ServiceEventHandler tracks connect and disconnect, ChartDecoder frames the bytes, and
		// ChartHandler routes the frames.
		bootstrap = new ClientBootstrap(channelFactory);
		// Configure the event pipeline factory.
		ChannelBufferFactory chabufFactory = HeapChannelBufferFactory
				.getInstance(ByteOrder.LITTLE_ENDIAN);
		bootstrap.setOption("bufferFactory", chabufFactory);
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {

			public ChannelPipeline getPipeline() throws Exception {
				ChannelPipeline pipeline = Channels.pipeline();
				pipeline.addLast("eventHandler", new ServiceEventHandler());
				pipeline.addLast("chartDecoder", new ChartDecoder());
				pipeline.addLast("chartHandler", new ChartHandler());
				return pipeline;
			}
		});
		// Make a new connection.
		bootstrap.setOption("keepAlive", true);
		return initChannel();
	}

	/**
	 * 提交一个请求；有响应对象时等待响应，超时抛出 ResponseTimeoutException
	 * 
	 * @param packet
	 * @return
	 */
	public RespRecord submitRequest(Packet packet, boolean currentThread) {

		RespRecord record = null;
		// Registering before queuing lets a reply that arrives quickly find its packet.
		if (null != packet.getResponse()) {
			pendingMap.put(packet.getRequest().getHeader().getMessageID(),
					packet);
		}
		// Only timeouts propagate; any other exception, such as an interruption, is logged and
		// yields null, as do fire-and-forget packets and dropped ones.
		try {
			record = ioThread.submitRequest(packet, currentThread);
		} catch (Exception e) {
			log.error("submitRequest" + e.getLocalizedMessage());
			if (e instanceof ResponseTimeoutException) {
				throw (ResponseTimeoutException) e;
			}
		}
		return record;
	}

	/**
	 * 客户端发送队列是否忙
	 * 
	 * @return
	 */
	public boolean channelIsBusy() {

		// Busy means at least one packet still waits in the outgoing queue.
		return this.outgoingQueue.size() == 0 ? false : true;
	}

	public class IOThread extends Thread {
		private volatile boolean stopped = false;

		public Channel getChannel() {
			return channel;
		}

		@Override
		public void run() {

			// The 5-second poll lets the loop recheck stopped, so stopThead takes effect within
			// about 5 seconds.
			while (!stopped) {
				try {
					Packet packet = outgoingQueue.poll(5, TimeUnit.SECONDS);
					if (packet != null) {
						Header header = packet.getRequest().getHeader();
						// The same packet under the same ID may already be registered by
						// ClientCnxn.submitRequest; putting it again leaves the map unchanged.
						if (null != packet.getResponse()) {
							pendingMap.put(header.getMessageID(), packet);
						}
						// A failed send is only logged, and a caller waiting for its reply keeps
						// waiting until its timeout.
						boolean result = this.send(packet.getRequest());
						if (!result) {
							log.error("send data failed in IOThread");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					log.error("IO Thread send message error:" + e.getMessage());
				}
			}
		}

		private boolean send(ReqRecord request) throws Exception {

			// When not connected, the packet is discarded rather than queued again.
			if (connectionStauts == ConnectStatus.CONNCETED) {
				log.debug("send data to the server");
				ChannelBuffer message = request.serialize();
				ChannelFuture channelFuture = channel.write(message);
				// Waiting for each write keeps writes sequential and means the next file chunk is
				// read only after the previous one went out.
				channelFuture.awaitUninterruptibly();
				// 文件包发出后报告进度并发送下一个包
				if (request instanceof FilePackage) {
					FilePackage filePackage = (FilePackage) request;
					TransferingProject project = TransferingProjectManager
							.getInstance().get(filePackage.getProjectID());
					// A failed chunk write reports the transfer as disrupted and queues no further
					// chunk; on success, sendFilePackage runs on this thread and puts the next
					// chunk into the queue that this loop drains next.
					if (project != null && !channelFuture.isSuccess()) {
						engine.getFileOutter().fileTransDisruptted(
								project.getProjectID(),
								IFileTransferingListener.FileTransDisrupttedType.InnerError,
								"send file package failed");
					} else if (project != null) {
						engine.getFileOutter().fileSendedProgress(
								project.getProjectID(), project.getTotalSize(),
								project.getTransferSize());
						sendFilePackage(filePackage.getProjectID());
					}
				}
				if (channelFuture.isSuccess()) {
					log.debug("send success");
				} else {
					log.error("send data error :"
							+ channelFuture.getCause().getMessage());
					return false;
				}
				return true;
			}
			log.error("send data error: not connected");
			return false;
		}

		public boolean isStopped() {
			return stopped;
		}

		public void setStopped(boolean stopped) {
			this.stopped = stopped;
		}

		public void stopThead() {
			this.stopped = true;
		}

		public RespRecord submitRequest(Packet packet,
				boolean currentThread) throws InterruptedException {
			// currentThread true always queues; otherwise the packet is queued only while at most
			// one packet waits, so with two queued it is dropped and null is returned.
			boolean queued = false;
			// The size check and the put share this thread object's lock, so two callers cannot
			// both pass the check.
			synchronized (this) {
			if (currentThread) {
				outgoingQueue.put(packet);
				queued = true;
			} else {
				if (outgoingQueue.size() <= 1) {
					outgoingQueue.put(packet);
					queued = true;
				}
			}
			}
			if (queued) {
				if (null != packet.getResponse()) {
					synchronized (packet) {
						// Checking finished before and after the wait keeps a reply that arrived
						// before wait() from being missed; a timeout of 10 seconds becomes a 10000
						// ms wait.
						if (!packet.isFinished()) {
							packet.wait(engine.getWaitResponseTimeoutInSecs() * 1000);
							if (!packet.isFinished()) {
								throw new ResponseTimeoutException();
							}
						}
					}
					return packet.getResponse();
				}
				return null;
			} else
				return null;
		}
	}

	public class EventThread extends Thread {
		private boolean stopped = false;
		/**
		 * Blob fragments keyed by sender user ID, kept in arrival order until the last fragment
		 * comes; exceptionCaught clears them all.
		 */
		private Map<String, List<byte[]>> accumulateMap = new ConcurrentHashMap<String, List<byte[]>>();

		public void clearAllBlob() {
			this.accumulateMap.clear();
		}

		public void clearBlobByUserID(String userID) {
			this.accumulateMap.remove(userID);
		}

		public CustomMessage getResponse(CustomMessage msg, byte[] bs) {
			// Builds a SYN_RESP addressed back to the requester and carrying the request's message
			// ID, so the peer can match it to its query.
			CustomMessage responseMsg = new CustomMessage();
			Header header = new Header();
			header.setClientType(Consts.ClientType.ANDROID.getType());
			header.setDestUserID(msg.getHeader().getUserID());
			header.setMessageID(msg.getHeader().getMessageID());
			header.setMessageType(Consts.MessageType.SYN_RESP.getType());

			header.setStartToken((byte) 0xFF);
			header.setUserID(heartBeat.getHeader().getDestUserID());
			responseMsg.setHeader(header);
			responseMsg.setContent(bs);
			responseMsg.setInformationType(ClientConsts.InformationType.CLIENT_CALL_CLIENT
					.getType());
			return responseMsg;
		}

		public boolean isStopped() {
			return stopped;
		}

		public void run() {
			while (this.stopped == false) {
				ChannelBuffer buffer;
				Header header;
				// Fetched on every iteration, so a handler set later applies to the next message.
				IFileHandler fileHandler = engine.getFileHandler();
				try {
					buffer = eventQueue.poll(5, TimeUnit.SECONDS);
					if (null != buffer) {
						// The header is read from the start of the frame, and each case then reads
						// its body from where the header ended.
						header = new Header();
						header.deserialize(buffer);
						Consts.MessageType msgType = Consts.MessageType
								.getMessageTypeByCode(header
										.getMessageType());
						switch (msgType) {
						case BE_FORCED_OUT_NOTIFY:
							// close() called here sets this loop's stopped flag, so the thread
							// ends after this message.
							close();
							engine.getBasicOutter().beingPushedOut();
							break;
						case BE_KICKED_OUT_NOTIFY:
							close();
							engine.getBasicOutter().beingKickedOut();
							break;
						case FRIEND_ONLINE_NOTIFY:
							NotifyFriendOnOrOffline friendNotify = new NotifyFriendOnOrOffline();
							friendNotify.deserialize(buffer);
							if (friendNotify.getConnected() == 1) {
								engine.getFriendsOutter().friendConnected(
										friendNotify.getFriendUserID());
							} else {
								engine.getFriendsOutter().friendOffline(
										friendNotify.getFriendUserID());
							}
							break;
						case GROUP_MENBER_ONLINE_NOTIFY:
							NotifyGroupMemberOnline notifyGroupMember = new NotifyGroupMemberOnline();
							notifyGroupMember.deserialize(buffer);
							engine.getGroupOutter().groupmateConnected(
									notifyGroupMember.getMemberID());
							break;
						case GROUP_MENBER_OFFLINE_NOTIFY:
							NotifyGroupMemberOffline notifyGroupMemberOffline = new NotifyGroupMemberOffline();
							notifyGroupMemberOffline.deserialize(buffer);
							engine.getGroupOutter().groupmateOffline(
									notifyGroupMemberOffline.getMemberID());
							break;
						case REQ_OR_NOTIFY_BROADCAST:
							GroupMessage groupMessage = new GroupMessage();
							groupMessage.deserialize(buffer);
							groupMessage.setHeader(header);
							engine.getGroupOutter().broadcastReceived(
									groupMessage);
							break;
						case SYN_REQ: {
							CustomMessage request = new CustomMessage();
							request.deserialize(buffer);
							request.setHeader(header);

							// The bytes returned by the query handler become the reply content,
							// queued with currentThread true so a busy queue cannot drop it.
							CustomMessage response = getResponse(
									request,
									engine.getCustomizeHandler()
											.handleQuery(
													header.getUserID(),
													request.getInformationType(),
													request.getContent()));
							Packet packet = new Packet(response, null);
							engine.getCnxn().submitRequest(packet, true);
						}
							break;
						case BLOB: {
							BlobMessage blob = new BlobMessage();
							blob.deserialize(buffer);
							String userID = header.getUserID();
							// Fragments are joined in arrival order once isLast is 1: fragments of
							// 1000, 1000 and 200 bytes deliver 2200 bytes, and the entry is then
							// removed.
							List<byte[]> list = accumulateMap.get(userID);
							if (null == list) {
								list = new ArrayList<byte[]>();
								accumulateMap.put(userID, list);
							}
							list.add(blob.getFragment());
							if (blob.getIsLast() == 1) {
								ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
								for (byte[] b : list) {
									outputStream.write(b);
								}
								engine.getCustomizeHandler()
										.handleInformation(
												header.getUserID(),
												blob.getInformationType(),
												outputStream.toByteArray());
								accumulateMap.remove(userID);
							}
							break;
						}
						case SYN_NORMAL_MESSAGE: {
							CustomMessage request = new CustomMessage();
							request.deserialize(buffer);
							request.setHeader(header);
							engine.getCustomizeHandler().handleInformation(
									header.getUserID(),
									request.getInformationType(),
									request.getContent());
							break;
						}
						case ASYN_NORMAL_MESSAGE: {
							CustomMessage request = new CustomMessage();
							request.deserialize(buffer);
							request.setHeader(header);
							engine.getCustomizeHandler().handleInformation(
									header.getUserID(),
									request.getInformationType(),
									request.getContent());
							break;
						}
						case REQ_PING:
							sendPingAck(header);
							break;
						case FILE_TRANSFER: // just received file trans
											// request
							Log.d("file", ">>>>>>file_transfer");
							FileTransferMessage ftm = new FileTransferMessage();
							ftm.setHeader(header);
							ftm.deserialize(buffer);
							// The receiving project is registered before the handler is told, so
							// incoming FILE_PACKAGE frames can find it by project ID.
							TransferingProject project = new TransferingProject(
									ftm.getProjectID(), ftm.getOriginPath(),
									header.getUserID(),
									header.getDestUserID(),
									ftm.getTotalSize(), ftm.getComment());
							TransferingProjectManager.getInstance().add(
									project);
							// 给上层用户
							if (fileHandler != null) {
								fileHandler.fileRequestReceived(
										ftm.getProjectID(), ftm.getHeader()
												.getUserID(),
										ftm.getOriginPath(),
										ftm.getTotalSize(), project,
										ftm.getComment());
							}
							break;
						case FILE_REJECT_OR_ACCEPT_REQ:
							Log.d("file", ">>>>>>file_reject_or_accept_req");
							RespSendFile rsf = new RespSendFile();
							rsf.setHeader(header);

							rsf.deserialize(buffer);
							boolean agree = rsf.getAgree() == 1;
							if (fileHandler != null) {
								fileHandler.fileResponseReceived(agree);
							}
							// On agreement, sending starts here with the first chunk, and IOThread
							// chains the rest.
							if (agree) {
								sendFilePackage(rsf.getProjectID());
							}
							break;
						case FILE_PACKAGE:
							Log.d("file", ">>>>>>file_package");
							// 这里要把文件写本地
							FilePackage fp = new FilePackage();
							fp.setHeader(header);
							fp.deserialize(buffer);
							TransferingProject tp = TransferingProjectManager
									.getInstance().get(fp.getProjectID());
							// The target is the project's save directory plus its file name.
							File saveDir = new File(tp.getLocalSavePath(), "");
							File file = new File(tp.getLocalSavePath(), tp
									.getFileName());
							// Canonical paths catch names that resolve outside the save directory,
							// such as one containing "..", and end that transfer.
							if (!isInsideDirectory(saveDir, file)) {
								TransferingProjectManager.getInstance().remove(
										tp.getProjectID());
								engine.getFileOutter()
										.fileTransDisruptted(
												tp.getProjectID(),
												IFileTransferingListener.FileTransDisrupttedType.InnerError,
												"invalid file name");
								break;
							}
							// 第一个包到达时清除旧文件，后续包追加写入
							if (tp.getTransferSize() == 0) {
								file.delete();
							}
							// Opened in append mode, so each package extends the file written by
							// earlier ones.
							FileOutputStream fos = new FileOutputStream(
									file, true);
							try {
								fos.write(fp.getData());
							} finally {
								fos.close();
							}
							tp.setTransferSize(tp.getTransferSize()
									+ fp.getData().length);
							engine.getFileOutter().fileSendedProgress(
									tp.getProjectID(), tp.getTotalSize(),
									tp.getTransferSize());

							// Completion is detected only when the counted bytes equal the total
							// exactly.
							if (tp.getTotalSize() == tp.getTransferSize()) {// 文件传完
								engine.getFileOutter().fileTransCompleted(
										tp.getProjectID());
							}
							break;
						case CANCLA_SEND:
							Log.d("file", ">>>>>>cancla_send");
							CancleFileTransferMessage cftm = new CancleFileTransferMessage();
							cftm.setHeader(header);
							cftm.deserialize(buffer);

							// The peer's cancel removes the project and reports ActiveCancel with
							// the cause the peer sent.
							TransferingProjectManager.getInstance().remove(
									cftm.getProjectID());
							engine.getFileOutter()
									.fileTransDisruptted(
											cftm.getProjectID(),
											IFileTransferingListener.FileTransDisrupttedType.ActiveCancel,
											cftm.getCause());

							break;
						case CANCLE_RECORD:
							// CANCLE_RECORD frames are accepted and ignored.
							break;
						default:
							break;
						}
					}
				} catch (Exception e1) {
					// An exception affects only the current frame; the loop goes on with the next
					// one.
					e1.printStackTrace();
				}
			}
		}

		private boolean isInsideDirectory(File dir, File file)
				throws IOException {
			// Canonical paths resolve ".." and symbolic links; the trailing separator keeps
			// "/data/dl" from matching "/data/dl2/x".
			String dirPath = dir.getCanonicalPath();
			if (!dirPath.endsWith(File.separator)) {
				dirPath = dirPath + File.separator;
			}
			return file.getCanonicalPath().startsWith(dirPath);
		}

		private void sendPingAck(Header header) {
			String sourceUserID = header.getUserID();
			String destUserID = header.getDestUserID();
			int messageID = header.getMessageID();

			// Source and destination are swapped so the ack returns to the pinger under the same
			// message ID.
			ReqPingAck reqAckRecord = new ReqPingAck(messageID, destUserID,
					sourceUserID);
			Packet packet = new Packet(reqAckRecord, null);
			submitRequest(packet, true);
		}

		public void setStopped(boolean stopped) {
			this.stopped = stopped;
		}

	}

	public class ServiceEventHandler extends IdleStateAwareChannelHandler {

		@Override
		public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e)
				throws Exception {
			super.channelIdle(ctx, e);
		}

		@Override
		public void channelConnected(ChannelHandlerContext ctx,
				ChannelStateEvent e) throws Exception {
			super.channelConnected(ctx, e);
			// This callback sets the shared state to CONNCETED and tells the engine that the
			// connection is up.
			connectionStauts = ConnectStatus.CONNCETED;
			engine.connectionStateChanges(true);
			log.info("channelConnected");
		}

		@Override
		public void channelDisconnected(ChannelHandlerContext ctx,
				ChannelStateEvent e) throws Exception {
			super.channelDisconnected(ctx, e);
			connectionStauts = ConnectStatus.DISCONNECTED;
			engine.connectionStateChanges(false);
			log.info("channelDisconnected");
		}
	}

	public class ChartHandler extends SimpleChannelUpstreamHandler {

		public ChartHandler() {
			super();
		}

		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e)
				throws Exception {
			// On any pipeline exception, the engine is told, partial blobs are dropped, the state
			// becomes DISCONNECTED and the channel is closed.
			engine.exceptionCaught(e.getCause());
			eventThread.clearAllBlob();
			connectionStauts = ConnectStatus.DISCONNECTED;
			e.getChannel().close();
		}

		private void finishPacket(Packet p) {
			// Setting finished under the packet's monitor lets the waiter in
			// IOThread.submitRequest see it when notifyAll wakes it.
			synchronized (p) {
				p.setFinished(true);
				p.notifyAll();
			}
		}

		private boolean isNotify(Header header) {
			// These are the types EventThread handles; a frame of any other type is only matched
			// against pending requests.
			short messageType = header.getMessageType();
			if (messageType == Consts.MessageType.BE_FORCED_OUT_NOTIFY.getType()
					|| messageType == Consts.MessageType.BE_KICKED_OUT_NOTIFY
							.getType()
					|| messageType == Consts.MessageType.FRIEND_ONLINE_NOTIFY.getType()
					|| messageType == Consts.MessageType.GROUP_MENBER_OFFLINE_NOTIFY
							.getType()
					|| messageType == Consts.MessageType.GROUP_MENBER_ONLINE_NOTIFY
							.getType()
					|| messageType == Consts.MessageType.REQ_OR_NOTIFY_BROADCAST
							.getType()
					|| messageType == Consts.MessageType.BLOB.getType()
					|| messageType == Consts.MessageType.SYN_REQ.getType()
					|| messageType == Consts.MessageType.SYN_NORMAL_MESSAGE.getType()
					|| messageType == Consts.MessageType.REQ_PING.getType()
					|| messageType == Consts.MessageType.ASYN_NORMAL_MESSAGE
							.getType()
					|| messageType == Consts.MessageType.FILE_TRANSFER.getType()
					|| messageType == Consts.MessageType.FILE_REJECT_OR_ACCEPT_REQ
							.getType()
					|| messageType == Consts.MessageType.FILE_PACKAGE.getType()
					|| messageType == Consts.MessageType.CANCLA_SEND.getType()
					|| messageType == Consts.MessageType.CANCLE_RECORD.getType()) {

				return true;
			}
			return false;
		}

		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
				throws Exception {

			ChannelBuffer buffer = ((ChannelBuffer) e.getMessage());
			// The mark lets a notification frame be rewound so EventThread reads it from the
			// header again.
			buffer.markReaderIndex();
			Header header = new Header();
			header.deserialize(buffer);

			if (isNotify(header)) {
				buffer.resetReaderIndex();
				eventQueue.put(buffer);
			}
			// Removing the entry and waking the waiter in finally means the caller is released
			// even if the body fails to deserialize.
			synchronized (pendingMap) {
				Packet packet = pendingMap.get(header.getMessageID());
				if (null != packet) {
					try {
						packet.getResponse().setHeader(header);
						packet.getResponse().deserialize(buffer);
					} finally {
						pendingMap.remove(header.getMessageID());
						finishPacket(packet);
					}
				}
			}
		}
	}

}
