/*
 * Wraps one open socket to a server and routes each incoming PendingPack to the SocketSession
 * whose request matches it. Sessions are appended through createSession; dispatch scans them under
 * the queue's lock, queues the pack on the first fitting session, moves its state, then drops
 * sessions that reached CLOSED. Unmatched packs go to PermissionManager, are ignored, or raise
 * SocketTokenException, depending on their kind.
 */
package com.elveza.android.sdk.net.socket.server;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.sdk.net.socket.request.SocketRequest;
import com.elveza.android.sdk.net.socket.protocol.nature.Nature;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.util.log.Logger3;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Socket令牌
 */
public final class SocketToken {
	
	private static final AtomicLong idCounter = new AtomicLong();
	
	private final ServerInfo serverInfo;
	private final Socket socket;
	private final long id;
	private final long createdAt;
	private boolean valid;
	
	private TypedDataMap store = new TypedDataMap();
	private ConcurrentLinkedQueue<SocketSession> sessions = new ConcurrentLinkedQueue<SocketSession>();
	private Nature preferredGuard;
	
	
	public SocketToken(final ServerInfo serverInfo, final Socket socket) {
		this.valid = true;
		this.serverInfo = serverInfo;
		this.socket = socket;
		this.id = idCounter.incrementAndGet();
		this.createdAt = System.currentTimeMillis();
		Logger3.info("SocketToken", "new socketToken created! [" + serverInfo + "]");
	}
	
	
	public ServerInfo getServerInfo() {return serverInfo;}
	
	public Socket getSocket() {return socket;}
	
	public SocketSession createSession(final SocketRequest request) {
		
		final SocketSession session = new SocketSession(request);
		
		// State is set before the offer, so dispatch never sees this session with a null state.
		synchronized(sessions) {
			session.setState(SocketSession.State.STARTED);
			sessions.offer(session);
		}
		
		final int count = sessions.size();
		
		// The size is read after the lock is released and only decides whether to log a warning
		// listing every session.
		if(count > 20) {
			StringBuilder s = new StringBuilder();
			for(SocketSession i : sessions) s.append("[" + i.toString() + "]");
			Logger3.warn("SocketToken", "[WARNING] session count is up to " + count + "!" + s);
		}
		
		return session;
	}
	
	
	public boolean matchesGuard(final Nature nature) {
		final Nature guard = this.preferredGuard;
		// With no guard every nature matches. Otherwise server type and protocol must be equal.
		if(guard == null) return true;
		// Server type, protocol id and type must all be equal for a match.
		if(nature.serverType() == guard.serverType() && nature.protocolId() == guard.protocolId() && nature.type() == guard.type()) return true;
		return false;
	}
	
	public void setPreferredGuard(final Nature preferredGuard) {
		this.preferredGuard = preferredGuard;
	}
	
	public void clearPreferredGuard() {preferredGuard = null;}
	
	public long getId() {return id;}
	/**
	 * Age in seconds; 1500 ms after creation gives "(socket time:1.5)".
	 */
	public String getAgeText() { return "(socket time:" + ((double)(System.currentTimeMillis() - createdAt)) / 1000 + ")";}
	
	public synchronized void close() {
		try {
			// valid is cleared before closing, so isOpen reports false even if close throws.
			valid = false;
			socket.close();
		} catch(IOException e) {
			Logger3.error("SocketToken", "error in socket.close()!", e);
		}
	}
	
	
	public synchronized boolean isOpen() {
		
		return valid && !socket.isClosed() && socket.isConnected();
	}
	
	
	@Override
	public String toString() {
		return "so-token(" + this.hashCode() + "): Qcount=" + sessions.size()
				+ ", server=" + serverInfo
				+ ", valid=" + valid
				+ ", closed=" + socket.isClosed()
				+ ", preferedGuard=" + preferredGuard;
	}
	
	
	/**
	 * 从connectionToken中分派一个待处理对象出来
	 *
	 * @throws SocketTokenException
	 */
	public boolean dispatch(final PendingPack pendingPack) throws Exception {
		
		boolean success = false;
		SocketSession currentSession = null;
		
		final short command = pendingPack.command;
		final boolean isPush = pendingPack.header.isPush();
		
		synchronized(sessions) {
			
			// 给session分配pendingPack
			for(SocketSession session : sessions) {
				
				final PushType pushType = session.getRequest().getPushType();
				final short commandNiddle = session.getRequest().getProtocol().getCommand();
				
				// Command 0x13C9 goes to the first session with that command whatever its state,
				// and switches it to push receiving.
				if(command == 0x13C9) {// P5065包，分配给第一个同命令的session
					if(commandNiddle == 0x13C9) {
						session.addPendingPack(pendingPack);
						session.setState(SocketSession.State.PUSH_RECEIVING);
						success = true;
						break;
					}
					
				} else if(isPush) {//服务器push包
					
					// A server push only reaches a session already in PUSH_RECEIVING for the same
					// command.
					if(session.getState() == SocketSession.State.PUSH_RECEIVING && commandNiddle == command) {
						session.addPendingPack(pendingPack);
						success = true;
						break;
					}
					
				} else {// 普通包
					
					// A normal response goes to the first same-command session with an empty
					// queue; PUSH_REQUEST only fits a STARTED session, and other push types or
					// states let the scan continue.
					if(commandNiddle == command && !session.hasPendingPacks()) {
						
						if(pushType == PushType.REQUEST) {
							session.addPendingPack(pendingPack);
							session.setState(SocketSession.State.CLOSED);
							success = true;
							break;
						} else if(pushType == PushType.PUSH_CANCEL) {
							session.addPendingPack(pendingPack);
							session.setState(SocketSession.State.CLOSED);
							success = true;
							// currentSession is set only for PUSH_CANCEL and PUSH_REQUEST, which
							// triggers the cleanup of older push sessions below.
							currentSession = session;
							break;
						} else if(pushType == PushType.PUSH_REQUEST && session.getState() == SocketSession.State.STARTED) {
							session.addPendingPack(pendingPack);
							session.setState(SocketSession.State.PUSH_RECEIVING);
							currentSession = session;
							success = true;
							break;
						}
						
					}
					
				}
			}
			
			
			// 关闭被较新请求取代的推送session，并移除已关闭的session
			for(SocketSession session : sessions) {
				
				session.getRequest().getPushType();
				final short commandNiddle = session.getRequest().getProtocol().getCommand();
				final long seq = session.getRequest().getSequence();
				
				// Example: session A (command 7, sequence 3) is PUSH_RECEIVING and B (command 7,
				// sequence 5) just matched; A is closed and removed, while B, with an equal
				// sequence, stays.
				if(null != currentSession && session.getState() == SocketSession.State.PUSH_RECEIVING) {
					
					final short commandNiddleCurrent = currentSession.getRequest().getProtocol().getCommand();
					final long currentSeq = currentSession.getRequest().getSequence();
					
					if(commandNiddle == commandNiddleCurrent && currentSeq > seq) {
						session.setState(SocketSession.State.CLOSED);
					}
				}
				
				// A removed session keeps its own queued packs; the queue's iterator tolerates
				// removal during the loop.
				if(session.getState() == SocketSession.State.CLOSED) {
					sessions.remove(session);
				}
			}
			
		}
		
		if(success) return success;
		
		// P5065的orphan包交给权限管理处理
		if(command == 0x13C9) {
			Logger3.warn("SocketToken", "[P5065] orphan received! serverInfo=" + serverInfo);
			// An unmatched 0x13C9 pack is handed over with whether the server is partial, and
			// still counts as handled.
			PermissionManager.onPushPackage(pendingPack, serverInfo.isPartial());
			return true;
		}
		
		//如果有正常的orphan分包，则视为错误
		else if(!isPush) {
			SocketTokenException e = new SocketTokenException();
			Logger3.error("SocketToken", "orphan normal response found! invalidate socket token!" + this + ", pendingPack:" + pendingPack , e);
			throw e;
		}
		
		return false;
	}
	
	
}
