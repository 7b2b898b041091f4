/*
 * Describes one trade server endpoint (host, port, type, backup hosts, main flag) and keeps a
 * per-server retry budget. parseServerList builds the list from a JSON config: the comma-separated
 * option_server entries first, the first one marked main, then up to one main and one second
 * NORMAL server per yybdm_server_mapping entry, each sharing that entry's backup list.
 * loadServerList feeds the last stored config string through it. decreaseRetry, resetRetry,
 * isExhausted and hasFailed all work on the same counter.
 */
package com.elveza.android.trade.socket.server;

import com.elveza.android.trade.socket.protocol.nature.TradeNature;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器信息
 */
public class TradeServerInfo {

    public final String host;

    public final short port;

    public final TradeNature.ServerType serverType;

    public final String[] backupHosts;

    public final boolean isMain;

    public final String description; //描述文字


    /**
     * Starts at 3 and has no lower bound; three decreaseRetry calls give 0, so isExhausted turns
     * true, while hasFailed is already true after the first one.
     */
    private int failCount = 3;// 重试次数3次

    /**
     * 构造函数，不允许外面调用
     */
    private TradeServerInfo(String host, short port, TradeNature.ServerType serverType, String[] backups, boolean isMain) {
        this.host = host;
        this.port = port;
        this.serverType = serverType;
        this.backupHosts = backups;
        this.isMain = isMain;

        String backupDesc = "";
        // With one backup "a" this gives "a]"; with backups a, b, c it gives "3" + "a" + ",..," +
        // "c" + "]" = "3a,..,c]".
        if (backups != null && backups.length > 0) {
            if (backups.length == 1) {
                backupDesc = backupDesc + backups[0] + "]";
            } else {
                backupDesc = backupDesc + backups.length + "" + backups[0] + ",..," + backups[backups.length - 1] + "]";
            }
        }

        String description = host + ":" + port + "["  //
                + serverType + "]["
                + (isMain ? "" : "") + "] "//

                + backupDesc;

        this.description = description;
    }

    public void decreaseRetry() {
        failCount--;
    }

    public void resetRetry() {
        failCount = 3;
    }

    public boolean isExhausted() {
        return failCount <= 0;
    }

    /**
     * True once the counter has dropped below its starting value of 3, that is, after at least one
     * decreaseRetry without a later resetRetry.
     */
    public boolean hasFailed() {
        return failCount < 3;
    }

    @Override
    public String toString() {
        return description + "[rcount:" + failCount + "]";
    }


    /**
     * Any exception, such as a missing key, a host without a port or a non-numeric port, is logged
     * and the method returns null instead of a partial list, so callers must handle null.
     */
    public static List<TradeServerInfo> parseServerList(String json) {
        try {
            final List<TradeServerInfo> serverList = new ArrayList<>(16);

            JsonParser parser = new JsonParser();
            JsonElement elemList = parser.parse(json);

            JsonObject root = elemList.getAsJsonObject();
            JsonObject socketInfo = root.getAsJsonObject("option_socket_info");
            JsonElement optionServerName = socketInfo.get("option_server");
            // Each comma-separated entry must be "host:port"; list order decides which one is
            // main.
            String[] optionServers = optionServerName.getAsString().split(",");

            boolean main = true;
            for (String server : optionServers) {// 第一个为主服务器
                TradeServerInfo optionServer = createServer(TradeNature.ServerType.OPTION, null, server, main);
                serverList.add(optionServer);
                main = false;
            }

            JsonArray yybMapping = root.getAsJsonArray("yybdm_server_mapping");
            for (JsonElement elm : yybMapping) {// 普通交易
                JsonObject mappingObj = elm.getAsJsonObject();
                // This string becomes the backup list of both servers of this mapping entry; if
                // the member is absent, element is null and the whole parse ends in the catch.
                JsonElement element = mappingObj.get("");
                String backups = element.getAsString();

                String mainHost = null;
                String secondHost = null;
                // Every ServerList object is scanned, and a later tradeserver-1 or tradeserver-2
                // overwrites an earlier one, so at most one of each is kept per mapping entry.
                for (JsonElement server : mappingObj.getAsJsonArray("ServerList")) {
                    JsonObject svr = server.getAsJsonObject();
                    JsonElement main1 = svr.get("tradeserver-1");
                    if (main1 != null) mainHost = main1.getAsString();

                    JsonElement main2 = svr.get("tradeserver-2");
                    if (main2 != null) secondHost = main2.getAsString();
                }

                // The two checks are independent: an entry with only tradeserver-2 still adds a
                // non-main server.
                if (mainHost != null) {
                    TradeServerInfo mainServer = createServer(TradeNature.ServerType.NORMAL, backups, mainHost, true);
                    serverList.add(mainServer);
                }

                if (secondHost != null) {
                    TradeServerInfo secondServer = createServer(TradeNature.ServerType.NORMAL, backups, secondHost, false);
                    serverList.add(secondServer);
                }
            }

            return serverList;
        } catch (Exception e) {
            TradeLog.logErrorWithCause("TradeServerInfo", "getServerListfromJson error", e);
        }
        return null;
    }

    /**
     * 根据配置信息创建一个服务端对象。
     *
     * @param backups    以逗号分隔的列表，可为 null。
     * @param hostString 主机信息串，带端口号，例 host:port 。
     * @return 返回一个服务端对象。
     */
    private static TradeServerInfo createServer(TradeNature.ServerType serverType, String backups, String hostString,
                                                boolean main) {
        // "h:8080" gives host "h" and port 8080; parseShort rejects ports above 32767 with
        // NumberFormatException, and a string without ':' fails on serverAddr[1].
        String[] serverAddr = hostString.split(":");
        String hostIP = serverAddr[0];
        short hostPort = Short.parseShort(serverAddr[1]);

        // Null stays null, so the filter on backup hosts treats such servers as having no backups.
        String[] backupHosts = (backups == null) ? null : backups.split(",");

        return new TradeServerInfo(hostIP, hostPort, serverType, backupHosts, main);
    }


    public static void main(String[] args) {
        List<TradeServerInfo> serverList = loadServerList();
        printServerList(serverList);
    }

    /**
     * 获取最近一份服务器列表
     */
    public static List<TradeServerInfo> loadServerList() {
        // Returns null when the stored config cannot be parsed, as parseServerList reports failure
        // that way.
        String lastConfigStr = TradeGlobalConfigManager.getInstance().getLastConfigStr();
        List<TradeServerInfo> serverList = parseServerList(lastConfigStr);
        return serverList;
    }

    static void printServerList(List<TradeServerInfo> serverList) {
        System.out.println("" + serverList.size() + "");
        for (TradeServerInfo server : serverList) {
            System.out.println(server);
        }
    }

    /**
     * 打印服务器信息
     */
    static void printServer(TradeServerInfo server) {
        TradeServerInfo svr = server;
        System.out.println(svr);
    }
}
