package com.elveza.android.network.nsm;

import com.elveza.android.data.ByteCodec;
import com.elveza.android.network.log.NetworkLog;
import com.elveza.android.util.log.Logger3;
import com.elveza.config.ServerListConfig;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 读取远端服务器列表与配置文件: each file is a .dat (bytes shuffled in blocks, then deflated; see
 * ByteCodec.decompressToString) at the address its ServerListConfig item names.
 */
public class ServerListReader {

    /** Preference key (in the app's main preference file) holding the downloaded phone quote remark file. */
    public static final String PHONE_QUOTE_REMARK_URL_EDITION_FILENAME = "PhoneQuoteRemarkUrlEdition.dat";

    /** Preference key (in the app's main preference file) holding the downloaded static config; StaticConfigManager reads it. */
    public static final String DEFAULT_STATIC_CONFIG_FILENAME = "staticconfig.dat";

    public String getRemoteServerFile() {
        return readRemoteFile(ServerListConfig.getRealServerListURL());
    }

    public String getRemotePhoneQuoteRemarkFile() {
        return readRemoteFile(ServerListConfig.phoneQuoteRemarkURL.get());
    }

    public String getRemoteStaticConfigFile() {
        return readRemoteFile(ServerListConfig.getRealStaticConfigURL());
    }

    public String getRemoteExchangeCodeListFile() {
        return readRemoteFile(ServerListConfig.exchangeCodeListURL.get());
    }

    /** The remote file sums, null when the file can't be read. */
    public RemoteFileSum getRemoteFileSum() {
        String content = readRemoteFile(ServerListConfig.getRealFileSumURL());
        return content == null ? null : RemoteFileSum.parse(content);
    }

    /** The decoded text of the file at url, null on any failure or a non-200 answer. */
    private String readRemoteFile(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            Response response = NetworkLog.getClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                ResponseBody body = response.body();
                if (response.code() != 200 || body == null) {
                    return null;
                }
                return ByteCodec.decompressToString(body.bytes());
            } finally {
                response.close();
            }
        } catch (Exception e) {
            Logger3.error("ServerListReader", "read remote file failed: " + url, e);
            return null;
        }
    }
}
