/*
 * Downloads and parses the server list and the file checksum list, and holds the push-disable
 * switches. Remote data is fetched over HTTP GET, then un-scrambled by reversing fixed-size byte
 * blocks, inflated with zlib and decoded as UTF-8. parseListFile turns the INI-like list into
 * ServerNode entries and writes URL settings into static ServerConfig fields as it goes;
 * parseFileSum fills a FileSum and sets the server-list push switch. The push state comes from
 * three sources (server list, heartbeat, local preference), and isDisablePushMode treats push as
 * off if any one of them says so.
 */
package com.elveza.android.nsm;

import android.text.TextUtils;

import com.elveza.android.bean.file.FileSum;
import com.elveza.android.crypto.Md5Util;
import com.elveza.android.network.http.ProxyUtil;
import com.elveza.android.network.net.ServerConfig;
import com.elveza.android.network.net.ServerList;
import com.elveza.android.network.server.ServerNode;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.android.util.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerListReader {
	public static final String KEY_MD5_REFRESH_DELAY = "refresh_delay";
	public static final String KEY_MD5_GRAYTIME_DELAY = "server_ver";

	public static final String KEY_MD5_AHSWITCHLIST = "AHSwitchList.xml";

	public static final String URL_PREFIX = "https://swdlcdn.example/sj/android/";

	public static long SERVER_VERSION = 1509071500L;

	public static String FILENAME_PREFIX = "serverlist6";

	public static final String SERVERLISTFILE="serverlist6";

	public static final String SERVERLISTFILE_GRAY="serverlist6_gray";

	/**
	 * Computed once at class initialization, so later assignments to FILENAME_PREFIX do not change
	 * this name or KEY_MD5_SERVER_LIST_INI.
	 */
	public static String LIST_FILENAME = FILENAME_PREFIX + ".dat";

	public static final String KEY_MD5_SERVER_LIST_INI = FILENAME_PREFIX + ".ini";

	private static boolean DISABLE_PUSH_ANDROID = false; //serverlist下载下来的Push开关

	private static boolean DISABLE_PUSH_ANDROID_BY_HEARTBEAT = false; //heartbeat的Push开关

	public static final String KEY_MD5_MARKETS_DEFINE = "markets_define.xml";
	public static final String KEY_MD5_MARKETS_INFO_V2 = "market_info_v2.xml";

	public static final String FILESUM = "FileSum.dat";

	public static final String ABHLIST = "http://datainterface3.example/EM_DataCenter_V3/api/ABHMap/GetABHMap?tkn=YOUR_API_TOKEN&cfg=mabh";
	public static final String MD5_ABHLIST = "http://datainterface3.example/EM_DataCenter_V3/api/ABHMap/GetABHMapMd5?tkn=YOUR_API_TOKEN&cfg=mabm";

    /**
     * 关闭/开启推送
     */
    public static final String KEY_PUSH_ANDROID = "disable_push_rt_android";

	public static String KEY_LOCAL_DISABLE_PUSH_ANDROID = "local_disable_push_android";

	public static final String KEY_MD5_ABHLIST = "ABHListMD5";
	public static final String KEY_ABHLIST = "ABHList";

	public static final String KEY_REMOTE_SERVER_VERSION = "KEY_REMOTE_SERVER_VERSION";

	/**
	 * The argument is parsed directly as list text, not fetched; no fake lag is added.
	 */
	public ServerList getRemoteServerList(String url) {
		return parseListFile(url,false);
	}

	public String getRemoteServerFile(){
		// Returns null when the download fails or the payload cannot be decoded.
		return readRemoteBytes(getRemoteServerFileBytes());
	}

	private byte[] getRemoteServerFileBytes(){
		return getRemoteBytes(URL_PREFIX + LIST_FILENAME);
	}

	public FileSum getRemoteFileSum(){
		return parseFileSum(getRemoteFileSumString());
	}

	public String getRemoteFileSumString(){
		return readRemoteBytes(getRemoteFileSumBytes());
	}

	private byte[] getRemoteFileSumBytes(){
		return getRemoteBytes(URL_PREFIX + FILESUM);
	}

	/**
	 * Uses 5-second connect and read timeouts and the proxy from ProxyUtil when one is set; any
	 * status other than 200, or any exception, yields null.
	 */
	private byte[] getRemoteBytes(String url) {
		byte[] buffer = null;
		if (url != null) {
			HttpGet request = new HttpGet(url);
			BasicHttpParams param = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(param, 5000);
			HttpConnectionParams.setSoTimeout(param, 5000);

			HttpClient client = new DefaultHttpClient(param);
			try {
				HttpHost proxy = ProxyUtil.getProxy();
				if (proxy != null) {
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
				HttpResponse response = client.execute(request);
				int responseStatusCode = response.getStatusLine().getStatusCode();
				if (responseStatusCode == 200) {
					buffer = EntityUtils.toByteArray(response.getEntity());
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Shutting down the connection manager in finally releases the connection whether
				// the request succeeded or threw.
				client.getConnectionManager().shutdown();
			}
		}
		return buffer;
	}

	private String readRemoteBytes(byte[] buffer) {
		String s = null;
		if (buffer != null && buffer.length != 0) {
			try {
				// The payload is reversed block by block before inflating; both steps must run in
				// this order, or inflating fails and null is returned.
				byte[] r = reverse(buffer, buffer.length);
				byte[] d = decompress(r);
				s = new String(d, "utf-8");

				LogUtil.debug("EmNet:Measurement","md5_1:"+ Md5Util.md5(s));
			} catch (Exception e) {
				e.printStackTrace();
				s = null;
			}
		}
		return s;
	}

	private final int UNIT_LEN_MOD = 20;

	// 按块反转字节顺序
	private byte[] reverse(byte[] data, int len) {
		byte[] buffer = new byte[len];
		// Block length is 20 plus the remainder of len divided by 20, so it stays between 20 and
		// 39. Example: len 45 gives l = 25 and cnt = 2; bytes 0–24 are reversed as one block and
		// bytes 25–44 as a second, shorter block of 20.
		int l = UNIT_LEN_MOD + len % UNIT_LEN_MOD;
		int cnt = (len + l - 1) / l;
		for (int i = 0; i < cnt; i++) {
			// The last block may be shorter than l; taking the minimum keeps indexes inside the
			// array.
			int unitLen = Math.min(l, len - i * l);
			for (int j = 0; j < unitLen; j++) {
				buffer[i * l + j] = data[i * l + (unitLen - j - 1)];
			}
		}
		return buffer;
	}

	/**
	 * Inflates zlib data into a growing buffer in 1024-byte steps; returns null for empty input or
	 * corrupt data.
	 */
	private byte[] decompress(byte[] buffer) {
		byte[] b = null;
		if (buffer != null && buffer.length != 0) {
			ByteArrayOutputStream output = new ByteArrayOutputStream(buffer.length);
			Inflater inflater = new Inflater();
			inflater.setInput(buffer, 0, buffer.length);

			try {
				byte[] buf = new byte[1024];
				while (!inflater.finished()) {
					int resultLen = inflater.inflate(buf);
					// A zero-length result while the inflater still wants input or a dictionary
					// means the stream is truncated; without this check the loop would never end.
					if (resultLen == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
						throw new DataFormatException("incomplete data");
					}
					output.write(buf, 0, resultLen);
				}
				b = output.toByteArray();
			} catch (DataFormatException e) {
				e.printStackTrace();
			} finally {
				if (output != null) {
					try {
						output.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// Releases the inflater's native resources once the data has been handled, whatever
			// the outcome.
			inflater.end();
		}
		return b;
	}

	/**
	 *
	 * @param addFakeLag
	 *            是否添加随机lag值
	 */

	public ServerList parseListFile(String contentNlp,boolean addFakeLag) {
		ServerList servers = null;
		if(contentNlp==null) {
			return servers;
		}
		try {
			servers = new ServerList();
			// Turns CRLF line endings into LF so the split below works on either style.
			String content = contentNlp.replaceAll("\\\r\\\n", "\\\n");
			String[] lines = content.split("\\n");
			// accessType and ssType carry over from the most recent [section] header to every key
			// line that follows it, until the next header.
			int accessType = 0; // public 类型
			int ssType = 0;
			for (int i = 0; i < lines.length; i++) {
				String line = lines[i];
				if (line.matches("\\[(.+)\\]")) { // 行头为[]
					String sn = line.replaceFirst("\\[(.+)\\]", "$1"); // 截取方括号内部的内容
					if (sn.equals("test")) { //测试环境
						ssType = 9;
						accessType = 0;
					} else if (sn.equals("default")) { //默认服务器地址
						ssType = 8;
						accessType = 0;
					} else if (sn.equals("web_url")) {
						ssType = 8;
						accessType = 0;
					} else if (sn.matches(".+_.+")) { // [***_**] [net_pri]
						int p = sn.indexOf("_");
						String netty = sn.substring(0, p);
						String acs = sn.substring(p + 1);
						if (netty.equals("wt")) {
							ssType = 2;
						} else if (netty.equals("dx")) {
							ssType = 3;
						} else if (netty.equals("yd")) {
							ssType = 1;
						} else if (netty.equals("tt")) {
							ssType = 4;
						} else if (netty.equals("jyw")) {
							ssType = 5;
						} else {
							ssType = 0;
						}
						if (acs.equals("f")) {
							accessType = 2;
						} else if (acs.equals("p")) {
							accessType = 1;
						} else {
							accessType = 0;
						}
					}
				} else if (line.matches(".*=.*")) { // 如lvs1=权重
					// 私有接入段不解析
					if (accessType == 1) {
						continue;
					}
					// The line is split at the first equals sign, so a value may itself contain
					// further equals signs.
					int p = line.indexOf("=");
					String lid = line.substring(0, p);
					String value = line.substring(p + 1);
					int lt = 0;
					if (lid.equals("lvs1")) {
						lt = 2;
					} else if (lid.equals("lvs2")) {
						lt = 1;
					} else if (lid.equals("lvs3")) {
						lt = 3;
					}else if(lid.equals("lvs4")) {
						lt = 4;
					}else if(lid.equals("lvs5")) {
						lt = 5;
					}else if(lid.equals("lvs6")) {
						lt = 6;
					}else if(lid.equals("jjlvs1")) {
						lt = 11;
					} else if (lid.equals("url_newsapi_kuaixun")) {
						ServerConfig.newsApiKuaixunUrl = value;
					} else if (lid.equals("url_mscstorage_api")) {
						ServerConfig.mscStorageApiUrl = value;
					} else if (lid.equals("url_cp_gmxx")) {
						ServerConfig.cpGmxxUrl = value;
					} else if (lid.equals("url_newsapi_kuaixun_content")) {
						ServerConfig.newsApiKuaixunContentUrl = value;
					} else if (lid.equals("url_mineapi")) {
						ServerConfig.mineApiUrl = value;
					} else if (lid.equals("url_mscstorage")) {
						ServerConfig.mscStorageUrl = value;
					} else if (lid.equals("url_gubaapi_recommendation")) {
						ServerConfig.gubaApiRecommendationUrl = value;
					} else if (lid.equals("url_moniapi")) {
						ServerConfig.moniApiUrl = value;
					} else if (lid.equals("url_gubaapi_v3")) {
						ServerConfig.gubaApiV3Url = value;
					} else if (lid.equals("url_avator")) {
						ServerConfig.avatorUrl = value;
					} else if (lid.equals("url_newsapi_backup_ip")) {
						ServerConfig.newsApiBackupIp = value;
					} else if (lid.equals("blacklist_codetable")) {
						ServerConfig.blacklistCodeTable = value;
					}else if (lid.equals("portfolio_push_count")){
						try {
							ServerConfig.portfolioPushCount= Integer.valueOf(value);
						}catch (Exception e){
							e.printStackTrace();
							ServerConfig.portfolioPushCount=30 ;
						}

					}
					// url_ keys only set ServerConfig; any other key, including ones handled
					// above, goes on to be parsed as a node list with lt 0 unless it is one of the
					// lvs keys.
					if (lid.startsWith("url_")) {
						continue;
					}
					// Value format is name:weight[:extra] entries separated by commas, e.g.
					// "a:10,b:5:1" gives two nodes, the second with extra 1.
					String[] ips = value.split(",");
					for (int j = 0; j < ips.length; j++) {
						String[] nw = ips[j].split(":");
						// 没有权重值的条目结束解析
						if(nw.length < 2) break;
						String name = nw[0];
						// A weight that is not a number throws, which ends the whole parse and
						// returns null.
						int weight = Integer.valueOf(nw[1]);
						int extra = 0;
						ServerNode node = new ServerNode(name, weight, lt);
						// Only entries with a third field record it in ServerConfig.extraByNode,
						// keyed by the node.
						if (nw.length >= 3) {
							extra = Integer.valueOf(nw[2]);
							ServerConfig.extraByNode.put(node, nw[2]);
						}
						node.setNetType(ssType);
						node.setAccessType(accessType);
						node.setExtra(extra);
						// Lag is randomized only when requested and only for nodes whose getType()
						// is non-zero.
						if (addFakeLag && node.getType() != 0) {
							node.setLag(randomFakeLag());
						}
						servers.add(node);
					}
				}
			}
			LogUtil.debug("EmNet:Measurement",servers.toString());
		} catch (Exception e) {
			e.printStackTrace();
			servers = null;
		}
		return servers;
	}

	/**
	 * Splits on CRLF only and trims keys and values; on a null or malformed input the exception is
	 * caught and a partly or wholly empty FileSum is returned.
	 */
	private FileSum parseFileSum(String content) {
		FileSum fileSum = new FileSum();
		try {
			String[] ss = content.split("\\r\\n");
			for (int i = 0; i < ss.length; i++) {
				String s = ss[i];
				if (s.matches(".*=.*")) { // 是否匹配形如“***=***”
					int e = s.indexOf("=");
					String key = s.substring(0, e).trim();
					String value = s.substring(e + 1).trim();
					if (key.equals(KEY_MD5_SERVER_LIST_INI)) {
						fileSum.setMd5ServerListIni(value);
					} else if (key.equals(KEY_MD5_MARKETS_DEFINE)) {
						fileSum.setMd5MarketsDefineXml(value);
					} else if (key.equals(KEY_MD5_MARKETS_INFO_V2)) {
						fileSum.setMd5MarketInfoV2Xml(value);
					} else if (key.equals(KEY_MD5_AHSWITCHLIST)) {
						fileSum.setAHSwitchListXml(value);
					} else if (key.equals(KEY_MD5_REFRESH_DELAY)) {
						fileSum.setRefreshInterval(value);
					} else if (key.equals(KEY_MD5_GRAYTIME_DELAY)) {
					} else if (key.equals(KEY_PUSH_ANDROID)) {
						fileSum.setPushAndroid(value);
						Logger.d("EmNet:Measurement", "KEY_PUSH_ANDROID>>>>>>>" + value);
						// Any value other than exactly "0" disables push from the server list,
						// e.g. "1" or "" both set it true.
						DISABLE_PUSH_ANDROID = !"0".equals(value);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.debug("EmNet:Measurement",fileSum.toString());
		return fileSum;
	}

	// 200-300间的随机lag
	private long randomFakeLag() {
		Random r = new Random();
		// nextInt(100) returns 0 to 99, so the lag is 200 to 299.
		long lag = r.nextInt(100) + 200;
		return lag;
	}

	/**
	 * Same timeouts and proxy rule as getRemoteBytes, but the body is decoded as UTF-8 text with
	 * no reverse or inflate step.
	 */
	private String getRemoteString(String url) {
		String buffer = null;
		if (url != null) {
			HttpGet request = new HttpGet(url);
			BasicHttpParams param = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(param, 5000);
			HttpConnectionParams.setSoTimeout(param, 5000);

			try {
				HttpClient client = new DefaultHttpClient(param);
				HttpHost proxy = ProxyUtil.getProxy();
				if (proxy != null) {
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
				HttpResponse response = client.execute(request);
				int responseStatusCode = response.getStatusLine().getStatusCode();
				if (responseStatusCode == 200) {
					buffer = EntityUtils.toString(response.getEntity(), "UTF-8");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return buffer;
	}

    /**
     * Returns the "Data" field of the JSON reply, or null when the request fails, the reply is not
     * JSON or the field is empty.
     */
    public String getRemoteABHListMD5String() {
        String responseText = getRemoteString(MD5_ABHLIST);
        if(!TextUtils.isEmpty(responseText)){
            try {
                JSONObject jResp = new JSONObject(responseText);
                String md5 = jResp.optString("Data");
                if(!TextUtils.isEmpty(md5)){
                    return md5;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public String getRemoteABHListString(){
        return getRemoteString(ABHLIST);
    }

    /**
     * Stores the inverse, so a true pushmode means the heartbeat does not disable push.
     */
    public static void setPushModeByHeartbeat(boolean pushmode){
		DISABLE_PUSH_ANDROID_BY_HEARTBEAT = !pushmode;
	}

	public static boolean getPushModeByHeartbeat(){
		return !DISABLE_PUSH_ANDROID_BY_HEARTBEAT;
	}

	/**
	 * Push counts as disabled if the server list, the local preference (default false) or the
	 * heartbeat disables it.
	 */
	public static boolean isDisablePushMode(){
		boolean localPush = PreferenceUtil.getBoolean(ServerListReader.KEY_LOCAL_DISABLE_PUSH_ANDROID,false);
		return DISABLE_PUSH_ANDROID || localPush || DISABLE_PUSH_ANDROID_BY_HEARTBEAT;
	}

}
