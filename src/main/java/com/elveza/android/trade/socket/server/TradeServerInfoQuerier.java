/*
 * Picks TradeServerInfo entries from a list using filters that must all match. A querier comes
 * from create, and chained addFilters calls add to its filter list. filterServers walks the list
 * in order, keeps the servers every filter accepts and stops at a limit: findFirst uses 1 and
 * filterAll uses Integer.MAX_VALUE. Filters only accumulate, so a reused querier keeps all earlier
 * conditions. The nested ServerInfoFilter supplies factories that test server type, the main flag
 * or backup hosts.
 */
package com.elveza.android.trade.socket.server;

import com.elveza.android.trade.socket.protocol.nature.TradeNature;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 服务器信息查询器。
 */
public class TradeServerInfoQuerier {
    /**
     * Only grows; nothing removes filters, and an empty list lets every server pass.
     */
    private List<ServerInfoFilter> serverFilters = new ArrayList<>(8);

    public static TradeServerInfoQuerier create() {
        return new TradeServerInfoQuerier();
    }

    /**
     * Null filters are dropped, and the method returns this so calls can be chained.
     */
    public TradeServerInfoQuerier addFilters(ServerInfoFilter... filters) {
        for (ServerInfoFilter filter : filters) {
            if (filter != null)
                serverFilters.add(filter);
        }
        return this;
    }

    private List<TradeServerInfo> filterServers(List<TradeServerInfo> serverList, int max) {
        List<TradeServerInfo> found = new LinkedList<>();

        // A null or empty list or a non-positive max gives an empty list, never null, so a failed
        // loadServerList still yields empty results.
        if (serverList == null || serverList.size() == 0 || max <= 0)
            return found;

        int count = 0;
        for (TradeServerInfo server : serverList) {
            boolean passed = true;
            // A server is kept only if no filter rejects it, giving an AND of all filters.
            for (ServerInfoFilter filter : serverFilters) {
                if (filter != null && !filter.matches(server))
                    passed = false;
            }
            if (passed) {
                found.add(server);
                count++;
            }

            // Checked after every element, so the walk stops as soon as max matches are found;
            // with list A, B, C where only B and C pass and max 1, A is skipped, B is added, count
            // becomes 1 and the loop breaks, giving [B].
            if (count == max)
                break;
        }

        return found;
    }

    /**
     * Returns null rather than throwing when nothing matches.
     */
    public TradeServerInfo findFirst(List<TradeServerInfo> serverList) {
        List<TradeServerInfo> found = filterServers(serverList, 1);
        if (found.size() == 0)
            return null;
        else
            return found.get(0);
    }

    public List<TradeServerInfo> filterAll(List<TradeServerInfo> serverList) {
        return filterServers(serverList, Integer.MAX_VALUE);
    }

    /**
     * Runs a set of sample queries against the last stored config and prints each result.
     */
    public static void main(String[] args) {
        List<TradeServerInfo> serverList = TradeServerInfo.loadServerList();

        System.out.println("1）列出所有交易服务器");
        TradeServerInfo.printServerList(create().filterAll(serverList));

        System.out.println("2）列出所有期权服务器");
        TradeServerInfo.printServerList(create()
                .addFilters(ServerInfoFilter.ofServerType(TradeNature.ServerType.OPTION))
                .filterAll(serverList));

        System.out.println("3）列出期权主服务器");
        TradeServerInfo.printServer(create()
                .addFilters(ServerInfoFilter.ofServerType(TradeNature.ServerType.OPTION))
                .addFilters(ServerInfoFilter.ofMain(true))
                .findFirst(serverList));

        System.out.println("");
        TradeServerInfo.printServer(create()
                .addFilters(ServerInfoFilter.ofServerType(TradeNature.ServerType.OPTION))
                .addFilters(ServerInfoFilter.ofMain(false))
                .findFirst(serverList));

        System.out.println("5）列出所有普通交易服务器");
        TradeServerInfo.printServerList(create()
                .addFilters(ServerInfoFilter.ofServerType(TradeNature.ServerType.NORMAL))
                .filterAll(serverList));

        System.out.println("6）列出所有普通交易“主”服务器");
        TradeServerInfo.printServerList(create()
                .addFilters(ServerInfoFilter.ofServerType(TradeNature.ServerType.NORMAL))
                .addFilters(ServerInfoFilter.ofMain(true))
                .filterAll(serverList));

        System.out.println("7）列出所有普通交易“备”服务器");
        TradeServerInfo.printServerList(create()
                .addFilters(ServerInfoFilter.ofServerType(TradeNature.ServerType.NORMAL))
                .addFilters(ServerInfoFilter.ofMain(false))
                .filterAll(serverList));

        System.out.println("");
        TradeServerInfo.printServerList(create()
                .addFilters(ServerInfoFilter.ofServerType(TradeNature.ServerType.NORMAL))
                .addFilters(ServerInfoFilter.ofBackupPrefix(""))
                .addFilters(ServerInfoFilter.ofMain(false))
                .filterAll(serverList));
    }

    /**
     * Every factory filter returns false for a null server, so null list entries are always
     * dropped.
     */
    public static abstract class ServerInfoFilter {

        public static ServerInfoFilter ofServerType(final TradeNature.ServerType type) {
            return new ServerInfoFilter() {
                @Override
                public boolean matches(TradeServerInfo server) {
                    return server != null && server.serverType == type;
                }
            };
        }

        /**
         * Matches when the given prefix string starts with any of the server's backup hosts; with
         * prefix "abc12" and backup "abc" it matches. A null prefix or null backupHosts never
         * matches.
         */
        public static ServerInfoFilter ofBackupPrefix(final String prefix) {
            return new ServerInfoFilter() {
                @Override
                public boolean matches(TradeServerInfo server) {
                    if (server == null)
                        return false;
                    if (server.backupHosts == null)
                        return false;

                    return matchesAnyPrefix(server.backupHosts);
                }

                boolean matchesAnyPrefix(String[] backupHosts) {
                    for (String host : backupHosts) {
                        if (prefix != null && prefix.startsWith(host))
                            return true;
                    }
                    return false;
                }
            };
        }

        /**
         * Compares the server's isMain flag with the given value.
         */
        public static ServerInfoFilter ofMain(final boolean main) {
            return new ServerInfoFilter() {
                @Override
                public boolean matches(TradeServerInfo server) {
                    return server != null && server.isMain == main;
                }
            };
        }

        /**
         * 子类必须加以重写，以达到过滤效果。
         */
        public abstract boolean matches(TradeServerInfo server);
    }
}
