package com.elveza.android.network.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务地址: the addresses of the app's HTTP services, filled in from the server list
 * (ServerListReader) when it is read; empty until then.
 */
public class ServerConfig {

    public static String favouriteServer = "";
    public static String newsApiKuaixunUrl = "";
    public static String newsApiKuaixunContentUrl = "";
    public static String newsApiBackupIp = "";
    public static String mscStorageUrl = "";
    public static String mscStorageApiUrl = "";
    public static String moniApiUrl = "";
    public static String mineApiUrl = "";
    public static String gubaApiV3Url = "";
    public static String gubaApiRecommendationUrl = "";
    public static String cpGmxxUrl = "";
    public static String avatorUrl = "";
    public static String blacklistCodeTable = "";
    /** How many portfolio pushes a user may set; 30 when the list gives none. */
    public static int portfolioPushCount = 30;
    /** Extra text of each server-list node, by node name. */
    public static final Map<String, String> extraByNode = new HashMap<>();

    private ServerConfig() {
    }
}
