/*
 * Keeps one socket token per server type and builds a new one when none is open: pick a server,
 * connect, then run a two-step handshake that stores the server's key and sends it an
 * RSA-encrypted random session key. acquireToken serializes this per server type by locking the
 * ServerType enum constant, while the server lists are guarded by the manager's own monitor.
 * Server choice merges a default list loaded at startup with a list setServerList can replace,
 * preferring matches from the latter, and flips between main and backup when a server is exhausted
 * or a token stalled. A nested helper runs at most one looping heartbeat job per server type.
 */
package com.elveza.android.trade.socket;

import static com.elveza.android.trade.socket.server.TradeServerInfoQuerier.ServerInfoFilter.ofBackupPrefix;
import static com.elveza.android.trade.socket.server.TradeServerInfoQuerier.ServerInfoFilter.ofMain;
import static com.elveza.android.trade.socket.server.TradeServerInfoQuerier.ServerInfoFilter.ofServerType;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.parser.ParseException;
import com.elveza.android.sdk.net.socket.lifecycle.NetworkLife;
import com.elveza.android.trade.socket.job.JobBuilder;
import com.elveza.android.trade.socket.job.RequestJob;
import com.elveza.android.trade.socket.protocol.ProtocolUtils;
import com.elveza.android.trade.socket.protocol.empty.EmptyProtocol;
import com.elveza.android.trade.socket.protocol.handshake.HandshakeRequest;
import com.elveza.android.trade.socket.protocol.handshakeresponse.HandshakeResponse;
import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.trade.socket.protocol.nature.TradeNature.ServerType;
import com.elveza.android.trade.socket.server.TradeServerInfo;
import com.elveza.android.trade.socket.server.TradeServerInfoQuerier;
import com.elveza.android.trade.socket.server.TradeSocketToken;
import com.elveza.android.util.TradeLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Hashtable;
import java.util.List;

/**
 * Type: TradeSocketManager<br>
 */
public class TradeSocketManager {

	/**
	 * Created eagerly in the static initializer, so the default server list is loaded when the
	 * class initializes.
	 */
	private static final TradeSocketManager INSTANCE;

	static {
		INSTANCE = new TradeSocketManager();
	}

	public static TradeSocketManager getInstance() {
		return INSTANCE;
	}

	/**
	 * One token per server type; a closed token's entry is overwritten when it is rebuilt.
	 */
	private Hashtable<TradeNature.ServerType, TradeSocketToken> tokens = new Hashtable<>();

	private List<TradeServerInfo> matchedServers;
	private List<TradeServerInfo> defaultServers;

	private TradeSocketManager() {
		// When the loaded list is non-empty it seeds both fields, so until setServerList gets
		// another list the cached and default lookups search the same servers.
		defaultServers = TradeServerInfo.loadServerList();
		setServerList(defaultServers);
	}

	public synchronized void setServerList(List<TradeServerInfo> list) {
		// A null or empty list is ignored, leaving the previous servers in place.
		if (list != null && list.size() > 0) {
			this.matchedServers = list;
			TradeLog.logWarn("TradeSocketManager", "new trade server list created from json! size:" + list.size());
		} else {
			TradeLog.logVerbose("TradeSocketManager", "invalid new trade server list from json! (empty list)");
		}
	}

	/**
	 * Returns the current token, open or closed, without connecting; null if none was created yet
	 * for this type.
	 */
	public TradeSocketToken getToken(TradeNature nature, Object tag) throws Exception {
		if (nature == null) {
			throw new IllegalArgumentException("null protocol nature");
		}
		// Locking on the enum constant makes every caller for the same server type wait on one
		// monitor, while other types proceed in parallel.
		synchronized (nature.serverType()) {
			return tokens.get(nature.serverType());
		}
	}

	public TradeSocketToken acquireToken(TradeNature nature, String resId) throws Exception {
		if (nature == null) {
			throw new IllegalArgumentException("null protocol nature");
		}
		synchronized (nature.serverType()) {
			TradeSocketToken token = tokens.get(nature.serverType());
			// An open token is reused; a missing or closed one is rebuilt, with the old token
			// passed along so server selection can look at its server and state.
			if (token != null && token.isOpen()) {
				return token;
			} else {
				token = createToken(token, nature, resId);
				tokens.put(nature.serverType(), token);
				return token;
			}
		}
	}

	/**
	 * Returns once the handshake jobs are started, so the token may not be authenticated yet; an
	 * exception from selection or connect propagates and acquireToken leaves the map unchanged.
	 */
	private TradeSocketToken createToken(TradeSocketToken oldToken, TradeNature nature, String resId) throws Exception {
		if (oldToken != null) {
			// A replacement must keep the old token's server type.
			if (oldToken.getServer().serverType != nature.serverType()) {
				throw new IllegalArgumentException(
						"serverType not matched!" + oldToken.getServer().serverType + "," + nature.serverType());
			}
		}
		// select server
		TradeServerInfo newServer = selectServer(oldToken, nature, resId);
		// make socket
		Socket socket = connectSocket(newServer);
		// create token
		TradeSocketToken newToken = new TradeSocketToken(newServer, socket, resId);
		// do handshake
		onTokenReady(oldToken, nature, newToken);
		return newToken;
	}

	private void onTokenReady(TradeSocketToken oldToken, TradeNature nature, TradeSocketToken token) {
		// setup handshake job
		doHandshake(token);
	}

	/**
	 * Chains two jobs: the first fetches the server key, the second sends the session key
	 * encrypted with it; both are forced onto this token's server type by the modifier.
	 */
	private void doHandshake(TradeSocketToken token) {
		ServerType serverType = token.getServer().serverType;
		String name = "handshake" + "[" + serverType + "]";
		String tag1 = name + "[1/2] ";
		String tag2 = name + "[2/2] ";

		// 请求类型modifier
		RequestJob.ServerTypeModifier st = new RequestJob.ServerTypeModifier() {
			@Override
			public ServerType resolve(ServerType old) {
				// Ignores the protocol's own type so the job goes to the server the token belongs
				// to.
				return serverType;
			}
		};

		// jobs
		Job job = JobBuilder.create(new HandshakeRequest(), tag1).setNatureModifier(st)
				.setOnFail(new JobCallback() {
					@Override
					public void call(Job job) {
						// 如果握手失败, 标记token无效
						Job.State state = job.getState();
						if (!state.isSuccess()) {
							token.close();
							if (token.isLoggedIn()) {
								token.setState(TradeSocketToken.TokenState.LOGGED_IN);
							}
							TradeLog.logWarn("TradeSocketManager",
									tag1 + state + ", reqJob: rsa failed! invalidate token: " + token);
						}
					}
				}).setOnFinish(new JobCallback() {
					@Override
					public void call(Job job) {
						Job.State state = job.getState();
						TradeLog.logWarn("TradeSocketManager", tag1 + state);
						TypedDataMap result = job.getResult();
						boolean key_valid = false;
						if (result != null) {
							byte s = result.get(HandshakeRequest.status, (byte) -1);
							String m = result.get(HandshakeRequest.message);
							short kl = result.get(HandshakeRequest.keyLength, (short) 0);
							String key = result.get(HandshakeRequest.key, "");
							// Spaces are stripped from the key text; an empty key leaves key_valid
							// false and closes the token.
							key = key.trim().replaceAll(" ", "");
							TradeLog.logWarn("TradeSocketManager",
									tag1 + " s: " + s + ", m: " + m + ", klen:" + kl);
							if (!key.isEmpty()) {
								// The key text is kept in the userId slot and the returned key
								// length in sequence, and a fresh random session key is generated
								// for the second step.
								token.setSequence(kl);
								token.setUserId(key);
								token.setCipherKey(ProtocolUtils.RandomBytes.randomBytes());
								key_valid = true;
							}
						}
						if (!key_valid) {
							token.close();
							TradeLog.logWarn("TradeSocketManager",
									tag1 + "rsa failed! invalidate token: " + token);
						}
					}
				}).build();

		HandshakeResponse replace = new HandshakeResponse();
		final TradeNature replace_nature = ProtocolUtils.findNature(replace);
		RequestJob.RequestParamHook paramHook = new RequestJob.RequestParamHook() {
			@Override
			public void onRequestParam(TypedDataMap param) {
				// Runs when the second job builds its request, so it reads the key and session key
				// stored by the first job's finish callback and throws ParseException if either is
				// missing.
				String key = token.getUserId();
				byte[] clear = token.getCipherKey();
				if (key == null || clear == null || key.isEmpty()) {
					throw new ParseException(tag2 + "key error!");
				}
				try {
					TradeLog.logWarn("TradeSocketManager",
							tag2 + "before: [" + clear.length + "]");
					byte[] enc = ProtocolUtils.RsaUtils2.encryptByPublicKey(clear, key);
					TradeLog.logWarn("TradeSocketManager",
							tag2 + "after: [" + enc.length + "]" + ProtocolUtils.HexUtils.toHex(enc));

					// The ciphertext goes into a fixed 255-byte field with its real length sent
					// separately, e.g. 128 bytes gives keyLength 128 and zero padding; more than
					// 255 bytes makes arraycopy throw, rethrown as ParseException.
					byte[] tmp = new byte[255];
					System.arraycopy(enc, 0, tmp, 0, enc.length);

					param.put2(HandshakeResponse.keyLength, (short) enc.length);
					param.put2(HandshakeResponse.key, tmp);
					// version carries the function id of the HandshakeResponse protocol itself.
					param.put2(HandshakeResponse.version, replace_nature.functionId());
				} catch (Exception ex) {
					throw new ParseException(tag2 + "modify param error!", ex);
				}
			}
		};
		// The second job is attached with then, and start is called on the chain built from the
		// first job.
		job.then(JobBuilder.create(replace, tag2).setParamHook(paramHook)
				.setNatureModifier(st)
				.setOnFail(new JobCallback() {
					@Override
					public void call(Job job) {
						Job.State state = job.getState();
						if (!state.isSuccess()) {
							token.close();
							if (token.isLoggedIn()) {
								token.setState(TradeSocketToken.TokenState.LOGGED_IN);
							}
							TradeLog.logWarn("TradeSocketManager",
									tag2 + state + ", reqJob: des failed! invalidate token: " + token);
						}
					}
				}).setOnFinish(new JobCallback() {
					@Override
					public void call(Job job) {
						Job.State state = job.getState();
						TradeLog.logWarn("TradeSocketManager", tag2 + state);
						TypedDataMap result = job.getResult();
						if (result != null) {
							byte s = result.get(HandshakeResponse.status, (byte) -1);
							String m = result.get(HandshakeResponse.message);
							TradeLog.logWarn("TradeSocketManager", tag2 + "s: " + s + ", m: " + m);
						}
						// Success moves the token to LOGGING, or to LOGGED_IN when it was already
						// logged in; failure closes it.
						if (state.isSuccess()) {
							if (token.isLoggedIn()) {
								token.setState(TradeSocketToken.TokenState.LOGGED_IN);
							} else {
								token.setState(TradeSocketToken.TokenState.LOGGING);
							}
						} else {
							token.close();
							TradeLog.logWarn("TradeSocketManager",
									tag2 + "des failed! invalidate token: " + token);
						}
					}
				}).build()).start();
	}

	public static class TradeHeartbeatManager {
		/**
		 * Static and keyed by server type, so all callers share one heartbeat per type; access
		 * goes through the synchronized startHeartbeat.
		 */
		private static Hashtable<ServerType, Job> heartbeatJobs = new Hashtable<>();

		public static synchronized void startHeartbeat(final TradeServerInfo server) {
			final ServerType serverType = server.serverType;
			Job hj = heartbeatJobs.get(serverType);
			// A call for a type whose job is still running does nothing; a missing or stopped job
			// is replaced.
			if (hj != null && hj.isRunning()) {
				// already a heartbeat job running currently. ignore it
				return;
			}

			EmptyProtocol replace = new EmptyProtocol();
			hj = JobBuilder.create(replace, "TradeHeartbeatManager-" + serverType)
					.setNatureModifier(new RequestJob.ServerTypeModifier() {
						@Override
						public ServerType resolve(ServerType old) {
							return serverType;
						}
					}).setOnSuccess(new JobCallback2() {
						@Override
						public void run(Job job) {
							try {
								TradeLog.logWarn("TradeHeartbeatManager", "heartbeat! OK! [" + serverType + "]");
							} catch (Exception ex) {
							}
						}
					}).loop().setTimeout(20000L).addLife(NetworkLife.getInstance()).build();
			hj.start();
			heartbeatJobs.put(serverType, hj);
		}
	}

	private TradeServerInfo selectServer(TradeSocketToken currentToken, TradeNature nature, String resId) {
		TradeServerInfo server;
		// Only NORMAL and OPTION are supported; any other type throws
		// UnsupportedOperationException.
		if (nature.serverType() == ServerType.NORMAL) {
			server = selectNormalServer(currentToken, nature, resId);
		} else if (nature.serverType() == ServerType.OPTION) {
			server = selectOptionServer(currentToken, nature);
		} else {
			throw new UnsupportedOperationException("Unsupported serverType: " + ProtocolUtils.describe(nature));
		}
		return server;
	}

	private TradeServerInfo selectNormalServer(TradeSocketToken currentToken, TradeNature nature, String resId) {
		TradeServerInfo defaultMain;
		TradeServerInfo defaultBackup;
		TradeServerInfo cachedMain;
		TradeServerInfo cachedBackup;

		synchronized (TradeSocketManager.this) {
			// Defaults use the 0000 backup prefix while the cached list is matched on resId, so
			// different resource ids can map to different servers.
			defaultMain = normalMainQuerier.findFirst(defaultServers);
			defaultBackup = normalBackupQuerier.findFirst(defaultServers);

			cachedMain = TradeServerInfoQuerier.create()
					.addFilters(ofServerType(ServerType.NORMAL), ofBackupPrefix(resId), ofMain(true))
					.findFirst(matchedServers);

			cachedBackup = TradeServerInfoQuerier.create()
					.addFilters(ofServerType(ServerType.NORMAL), ofBackupPrefix(resId), ofMain(false))
					.findFirst(matchedServers);
		}

		// A cached match overrides the default, separately for main and for backup.
		TradeServerInfo main = defaultMain;
		if (cachedMain == null) {
			TradeLog.logVerbose("TradeSocketManager",
					"warning! no main server[Normal] matched, using default main server" + currentToken);
		} else {
			main = cachedMain;
		}

		TradeServerInfo backup = defaultBackup;
		if (cachedBackup == null) {
			TradeLog.logVerbose("TradeSocketManager",
					"warning! no backup server[Normal] matched, using default backup server" + currentToken);
		} else {
			backup = cachedBackup;
		}

		TradeServerInfo server;
		// A fresh connection picks between main and backup; a rebuild starts from the old token's
		// server unless the switch below applies.
		if (currentToken == null) {
			if (backup != null && backup.isExhausted()) {
				server = backup;
			} else if (main != null) {
				server = main;
			} else {
				server = backup;
			}
		} else {
			server = currentToken.getServer();
		}
		if (server == null) {
			throw new IllegalArgumentException(" Trade[Normal] config error! (trade server not found)");
		}
		// switch server if necessary
		boolean switching = currentToken == null || currentToken.getState() == TradeSocketToken.TokenState.LOGGED_OUT;
		// A switch happens when there is no token, or it is logged out, and the server is
		// exhausted, or whenever the old token stopped in HANDSHAKING or LOGGING.
		boolean needSwitch = switching && server.isExhausted();
		TradeSocketToken.TokenState state = currentToken == null ? null : currentToken.getState();
		needSwitch = state == TradeSocketToken.TokenState.HANDSHAKING
				|| state == TradeSocketToken.TokenState.LOGGING || needSwitch;
		if (needSwitch) {
			TradeLog.logWarn("TradeSocketManager",
					"switching trade[Normal] server... currentToken:" + currentToken);
			TradeServerInfo next;
			// Main flips to backup and backup to main, keeping the same server if the other side
			// is missing; e.g. a token stuck in LOGGING on the main server with a backup present
			// reconnects to the backup.
			if (server.isMain) {
				next = backup != null ? backup : server;
			} else {
				next = main == null ? server : main;
			}
			TradeLog.logWarn("TradeSocketManager",
					"switched trade[Normal] server!  old -> new: " + server + " -> " + next);
			// The server being left gets its retry count reset.
			server.resetRetry();
			server = next;
		}
		return server;
	}

	/**
	 * Same choice as selectNormalServer, but neither list is filtered by backup prefix, so no
	 * resource id is involved.
	 */
	private TradeServerInfo selectOptionServer(TradeSocketToken currentToken, TradeNature nature) {
		TradeServerInfo defaultMain;
		TradeServerInfo defaultBackup;
		TradeServerInfo cachedMain;
		TradeServerInfo cachedBackup;

		synchronized (TradeSocketManager.this) {
			defaultMain = optionMainQuerier.findFirst(defaultServers);
			defaultBackup = optionBackupQuerier.findFirst(defaultServers);

			cachedMain = optionMainQuerier.findFirst(matchedServers);
			cachedBackup = optionBackupQuerier.findFirst(matchedServers);
		}

		TradeServerInfo main = defaultMain;
		if (cachedMain == null) {
			TradeLog.logVerbose("TradeSocketManager",
					"warning! no main server[Option] matched, using default main server" + currentToken);
		} else {
			main = cachedMain;
		}

		TradeServerInfo backup = defaultBackup;
		if (cachedBackup == null) {
			TradeLog.logVerbose("TradeSocketManager",
					"warning! no backup server[Option] matched, using default backup server" + currentToken);
		} else {
			backup = cachedBackup;
		}

		TradeServerInfo server;
		if (currentToken == null) {
			if (backup != null && backup.isExhausted()) {
				server = backup;
			} else if (main != null) {
				server = main;
			} else {
				server = backup;
			}
		} else {
			server = currentToken.getServer();
		}
		if (server == null) {
			throw new IllegalArgumentException(" Trade[Option] config error! (trade server not found)");
		}
		// switch server if necessary
		boolean switching = currentToken == null || currentToken.getState() == TradeSocketToken.TokenState.LOGGED_OUT;
		boolean needSwitch = switching && server.isExhausted();
		TradeSocketToken.TokenState state = currentToken == null ? null : currentToken.getState();
		needSwitch = state == TradeSocketToken.TokenState.HANDSHAKING
				|| state == TradeSocketToken.TokenState.LOGGING || needSwitch;
		if (needSwitch) {
			TradeLog.logWarn("TradeSocketManager",
					"switching trade[Option] server... currentToken:" + currentToken);
			TradeServerInfo next;
			if (server.isMain) {
				next = backup != null ? backup : server;
			} else {
				next = main == null ? server : main;
			}
			TradeLog.logWarn("TradeSocketManager",
					"switched trade[Option] server!  old -> new: " + server + " -> " + next);
			server.resetRetry();
			server = next;
		}
		return server;
	}

	private Socket connectSocket(TradeServerInfo server) throws IOException {
		Socket socket;
		try {
			String host = server.host;
			short port = server.port;
			socket = new Socket();
			socket.setKeepAlive(true);
			// Reads time out after 30 s and connecting after 10 s; keep-alive is on.
			socket.setSoTimeout(30000);
			socket.connect(new InetSocketAddress(host, port), 10000);
			// Success resets the server's retries, while an IOException decreases them before
			// being rethrown, so failed connects count against that server.
			server.resetRetry();
			TradeLog.logWarn("TradeSocketManager", "new socket created! [" + host + ":" + port + "]");
		} catch (IOException ex) {
			server.decreaseRetry();
			TradeLog.logError("TradeSocketManager",
					"makeSocket() error! [" + server.host + ":" + server.port + "]");
			throw ex;
		}
		return socket;
	}

	// 主备入口主要维护对象
	// 没有数据的时候，使用下面的数据
	private static final TradeServerInfoQuerier optionMainQuerier = TradeServerInfoQuerier.create()
			.addFilters(ofServerType(ServerType.OPTION), ofMain(true));
	/**
	 * Filters are built once and shared; the option queriers serve both the default and the cached
	 * list.
	 */
	private static final TradeServerInfoQuerier optionBackupQuerier = TradeServerInfoQuerier.create()
			.addFilters(ofServerType(ServerType.OPTION), ofMain(false));
	/**
	 * The normal queriers only match the 0000 prefix and are applied to the default list alone.
	 */
	private static final TradeServerInfoQuerier normalMainQuerier = TradeServerInfoQuerier.create().addFilters(
			ofServerType(ServerType.NORMAL), ofBackupPrefix("0000"), ofMain(true));
	private static final TradeServerInfoQuerier normalBackupQuerier = TradeServerInfoQuerier.create().addFilters(
			ofServerType(ServerType.NORMAL), ofBackupPrefix("0000"), ofMain(false));
}
