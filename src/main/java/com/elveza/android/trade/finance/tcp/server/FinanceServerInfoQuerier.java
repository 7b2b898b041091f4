/*
 * Selects servers from a list by combining filters with logical AND. Callers build a querier with
 * create, chain addFilters, then call findFirst or filterAll. Both delegate to filterServers with
 * a result cap of 1 or Integer.MAX_VALUE. Results keep list order and the scan stops early once
 * the cap is met; with no filters every server matches.
 */
package com.elveza.android.trade.finance.tcp.server;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FinanceServerInfoQuerier {

	private List<ServerFilter> filters = new ArrayList<FinanceServerInfoQuerier.ServerFilter>(8);

	public static FinanceServerInfoQuerier create() {
		return new FinanceServerInfoQuerier();
	}

	/**
	 * Null filters are dropped, and the same querier is returned so calls can be chained.
	 */
	public FinanceServerInfoQuerier addFilters(ServerFilter... filters) {
		for (ServerFilter filter : filters) {
			if (filter != null)
				this.filters.add(filter);
		}
		return this;
	}

	private List<FinanceServerInfo> filterServers(List<FinanceServerInfo> serverList, int capacity) {
		List<FinanceServerInfo> results = new LinkedList<FinanceServerInfo>();
		// A null list, for example when loadServers returns null, gives an empty result instead of
		// an exception.
		if (serverList == null || serverList.size() == 0 || capacity <= 0)
			return results;
		final List<ServerFilter> filters = this.filters;
		int resultCount = 0;
		boolean isMatchedAll;
		for (FinanceServerInfo server : serverList) {
			isMatchedAll = true;
			// every filter is evaluated, even after one has failed
			for (ServerFilter filter : filters) {
				if (filter == null)
					continue;
				if (!filter.matches(server))
					isMatchedAll = false;
			}
			if (isMatchedAll) {
				results.add(server);
				resultCount++;
			}
			// With capacity 1 the scan stops at the first match, so later servers are never
			// tested.
			if (resultCount == capacity)
				break;
		}
		return results;

	}

	public FinanceServerInfo findFirst(List<FinanceServerInfo> serverList) {
		List<FinanceServerInfo> firsts = filterServers(serverList, 1);
		if (firsts.size() == 0)
			return null;
		return firsts.get(0);
	}

	public List<FinanceServerInfo> filterAll(List<FinanceServerInfo> serverList) {
		return filterServers(serverList, Integer.MAX_VALUE);
	}

	public static void main(String[] args) {
		List<FinanceServerInfo> serverList = FinanceServerInfo.loadServers();
		{
			System.out.println("1）列出所有大持仓交易服务器");
			List<FinanceServerInfo> results = create().filterAll(serverList);
			FinanceServerInfo.printList(results);
		}
		{
			System.out.println("2）列出大持仓主服务器");
			FinanceServerInfo info = create().addFilters(ServerFilter.byPrimary(true)).findFirst(serverList);
			FinanceServerInfo.printInfo(info);
		}
		{
			System.out.println("3）列出大持仓备服务器");
			FinanceServerInfo info = create().addFilters(ServerFilter.byPrimary(false)).findFirst(serverList);
			FinanceServerInfo.printInfo(info);
		}
		{
			System.out.println("");
			List<FinanceServerInfo> results = create().addFilters(ServerFilter.byPrefix(""), ServerFilter.byPrimary(false)).filterAll(serverList);
			FinanceServerInfo.printList(results);
		}
	}

	public static abstract class ServerFilter {
		public abstract boolean matches(FinanceServerInfo info);

		/**
		 * Matches when the given account starts with any of the server's prefixes. For example,
		 * account 12345 checked against prefixes 12 and 99 matches on 12. A null account, or a
		 * server without prefixes, never matches.
		 */
		public static ServerFilter byPrefix(final String accountObj) {
			return new ServerFilter() {
				public boolean matches(FinanceServerInfo info) {
					return info != null && info.accountPrefixes != null && matchesAny(info.accountPrefixes);
				}

				boolean matchesAny(String[] prefixes) {
					for (String prefix : prefixes) {
						if (accountObj != null && accountObj.startsWith(prefix)) {
							return true;
						}
					}
					return false;
				}
			};
		}

		public static ServerFilter byPrimary(final boolean primary) {
			return new ServerFilter() {
				public boolean matches(FinanceServerInfo info) {
					return info != null && info.primary == primary;
				}
			};
		}
	}
}
