/*
 * Builds the list of finance TCP server endpoints from the global config JSON and keeps retry
 * bookkeeping for each server. loadServers fetches the last config string and passes it to
 * parseServerList. For each mapping entry, parseServerList reads the comma-separated account
 * prefixes and the server addresses, and createServer turns each primary and secondary address
 * into an endpoint. The endpoint fields are final, but each instance has a mutable retry counter
 * that callers decrement and reset. The description is fixed at construction, and toString appends
 * the current counter to it.
 */
package com.elveza.android.trade.finance.tcp.server;

import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class FinanceServerInfo {
	public static void main(String[] args) {
		List<FinanceServerInfo> servers = loadServers();
		printList(servers);
	}

	public static List<FinanceServerInfo> loadServers() {
		String json = TradeGlobalConfigManager.getInstance().getLastConfigStr();
		return parseServerList(json);
	}

	static void printList(List<FinanceServerInfo> servers) {
		System.out.println("" + servers.size() + "");
		for (FinanceServerInfo server : servers) {
			System.out.println(server);
		}
	}

	static void printInfo(FinanceServerInfo info) {
		System.out.println(info);
	}

	/**
	 * Starts at 3, and resetRetryCount restores it to 3. After three decrementRetryCount calls it
	 * reaches 0, so isExhausted becomes true. hasRetried is already true after the first
	 * decrement.
	 */
	private int retryCount = 3;
	public final boolean primary;
	public final short port;
	public final String host;
	public final String[] accountPrefixes;
	public final String description;

	private FinanceServerInfo(String host, short port, String[] prefixes, boolean primary) {
		this.host = host;
		this.port = port;
		this.accountPrefixes = prefixes;
		this.primary = primary;
		final StringBuilder prefixMsg = new StringBuilder();
		// A null or empty prefix array leaves the prefix text empty. A single prefix is shown
		// alone, while several are summarised by their count, the first and the last, joined with
		// ",..,".
		if (prefixes != null && prefixes.length > 0) {
			if (prefixes.length == 1) {
				prefixMsg.append(prefixes[0] + "]");
			} else {
				prefixMsg.append("" + prefixes.length + "" + prefixes[0] + ",..," + prefixes[prefixes.length - 1] + "]");
			}
		}
		description = "" + host + ":" + port + "[finance][" + (this.primary ? "" : "") + "] " + prefixMsg;
	}

	public void decrementRetryCount() {
		retryCount--;
	}

	public void resetRetryCount() {
		retryCount = 3;
	}

	public boolean isExhausted() {
		return retryCount <= 0;
	}

	public boolean hasRetried() {
		return retryCount < 3;
	}

	public String toString() {
		return description + "[rcount:" + retryCount + "]";
	}

	public static List<FinanceServerInfo> parseServerList(String listJson) {
		try {
			List<FinanceServerInfo> servers = new ArrayList<FinanceServerInfo>(16);
			JsonParser parser = new JsonParser();
			JsonArray yybServerArray = parser.parse(listJson).getAsJsonObject().getAsJsonArray("yybdm_server_mapping");
			// Within one entry the inner loop overwrites on every server object, so if several
			// objects carry the same key, the last one wins. When an entry has both addresses, the
			// primary endpoint is added before the secondary.
			for (JsonElement element : yybServerArray) {
				JsonObject yybObject = element.getAsJsonObject();
				String prefix = yybObject.get("").getAsString();
				JsonArray serverArray = yybObject.getAsJsonArray("ServerList");

				String primaryFinanceAddr = null;
				String secondaryFinanceAddr = null;

				for (JsonElement serverElement : serverArray) {
					JsonObject serverObject = serverElement.getAsJsonObject();
					JsonElement primaryElement = serverObject.get(JK_PRIMARY);
					JsonElement secondaryElement = serverObject.get(JK_SECONDARY);
					if (primaryElement != null)
						primaryFinanceAddr = primaryElement.getAsString();
					if (secondaryElement != null)
						secondaryFinanceAddr = secondaryElement.getAsString();
				}
				if (primaryFinanceAddr != null)
					servers.add(createServer(prefix, primaryFinanceAddr, true));
				if (secondaryFinanceAddr != null)
					servers.add(createServer(prefix, secondaryFinanceAddr, false));
			}
			return servers;
		} catch (Exception e) {
			TradeLog.logErrorWithCause("FinanceServerInfo", "getServerListfromJson error", e);
		}
		return null;

	}
	
	private static FinanceServerInfo createServer(String prefix, String rawAddr, boolean isPrimary) {
		// Expects host:port. A missing port part, or port text that is not a number within short
		// range, throws, and parseServerList catches it.
		String[] addrPort = rawAddr.split(":");
		String host = addrPort[0];
		short port = Short.parseShort(addrPort[1]);
		String[] prefixes = prefix == null ? null : prefix.split(",");
		return new FinanceServerInfo(host, port, prefixes, isPrimary);
	}

	private static final String JK_PRIMARY = "financetcpserver-1";
	private static final String JK_SECONDARY = "financetcpserver-2";
}
