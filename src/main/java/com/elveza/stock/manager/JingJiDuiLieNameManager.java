/*
 * Keeps a static table from integer broker code to broker name, and stores the md5 of the current
 * list in the same map under the reserved key -9999. At class load the table comes from the common
 * cache. If the cache returns null, the table is parsed from a bundled asset of "code,name" lines.
 * getBrokerNameList sends the held md5 over the 5518 socket protocol. On a reply with status 1 it
 * receives a new md5 and name list, and saveToCacheWithMd5 swaps them into memory and the cache.
 * getNameByCode reads the table and answers "--" for codes it does not hold.
 */
package com.elveza.stock.manager;

import android.text.TextUtils;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.protocol.brokername.BrokerNameListProtocol;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger3;
import com.elveza.library.cache.db.CommonCache;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 经纪队列名称管理类（Broker Name List）
 * cache: 全局md5值和对应的券商名称列表
 */
public class JingJiDuiLieNameManager implements Serializable {
    private static final String TAG = "JingJiDuiLieNameManager";
    private static final String KEY_CACHE_JJDL_MD5_AND_CONTENT = "JingJiDuiLieNameManager";
    /**
     * Shares the map with real broker codes, so no broker may use this code; getNameByCode(-9999)
     * would return the md5.
     */
    private static final int KEY_JJDL_MD5 = -9999;
    /**
     * Replaced as a whole by saveToCacheWithMd5 rather than edited entry by entry.
     */
    private static Map<Integer, String> cached = new HashMap<Integer, String>();

    static {
        // Any failure here is swallowed and leaves the empty map, so every lookup answers "--" and
        // getMd5 answers "".
        try {
            Map<Integer, String> fromDB = getFromDB();
            // The asset is read only when the cache returns null, not when it returns an empty
            // map.
            if (fromDB == null) {
                // 缓存为空时读取asset文件 "BrokerCode&CompanysName"
                fromDB = getFromLocalFile();
            }
            // If the asset cannot be opened the result is null and the empty map stays; a read
            // error partway keeps the lines parsed so far.
            if (fromDB != null) {
                cached = fromDB;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unknown codes give "--"; a code mapped to a null name gives null.
     */
    public static String getNameByCode(int code) {
        if (cached.containsKey(code)) {
            return cached.get(code);
        }
        return "--";
    }

    public static String getMd5() {
        String md5 = cached.get(KEY_JJDL_MD5);
        return md5 == null ? "" : md5;
    }

    public static void saveToCacheWithMd5(String md5, Map<Integer, String> codeAndName) {
        // Invalid input is ignored, keeping the current table and md5.
        if (md5 == null || codeAndName == null || codeAndName.size() == 0) {
            return;
        }
        // Writes the md5 into the caller's map, which then becomes the live table and is saved to
        // the cache.
        codeAndName.put(KEY_JJDL_MD5, md5);
        cached = codeAndName;
        CommonCache.where(KEY_CACHE_JJDL_MD5_AND_CONTENT).save(codeAndName);
    }

    private static Map<Integer, String> getFromDB() {
        Map<Integer, String> map = null;
        map = CommonCache.where(KEY_CACHE_JJDL_MD5_AND_CONTENT).getTyped(new TypeToken<Map<Integer, String>>() {
        });
        return map;
    }

    private static Map<Integer, String> getFromLocalFile() {
        InputStream ins = null;
        BufferedReader nameReader;
        Map<Integer, String> idAndName = null;
        try {
            ins = AppContextHolder.getContext().getAssets().open("BrokerCode&CompanysName");
            nameReader = new BufferedReader(new InputStreamReader(ins, "utf-8"));
            idAndName = new HashMap<Integer, String>(4000);
            String lineStr;
            while ((lineStr = nameReader.readLine()) != null) {
                // The name is everything after the first comma, trimmed, so "1234, ABC Securities,
                // Ltd" maps 1234 to "ABC Securities, Ltd"; lines without a comma or with a
                // non-numeric code are skipped.
                String[] lineplit = lineStr.split(",");
                if (lineplit.length > 1) {
                    try {
                        idAndName.put(Integer.parseInt(lineplit[0]), lineStr.substring(lineplit[0].length() + 1).trim());
                    } catch (Exception e) {
                        // skip malformed line
                    }
                }
            }
        } catch (Exception e) {
            Logger3.error("JingJiDuiLieNameManager", "error in getFromLocalFile()", e);
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (Exception e) {
                    // ignore close exception
                }
            }
        }
        return idAndName;
    }

    /**
     * 请求5518，更新券商名称列表
     */
    public static void getBrokerNameList() {
        // 33 bytes, the 32-character md5 plus one byte; Arrays.copyOf pads shorter input with zero
        // bytes and cuts longer input.
        byte[] md5ByteArray = new byte[32 + 1];
        String md5 = getMd5();
        if (!TextUtils.isEmpty(md5)) {
            try {
                // ISO-8859-1 turns each character into exactly one byte.
                md5ByteArray = Arrays.copyOf(md5.getBytes("ISO-8859-1"), 32 + 1);
            } catch (UnsupportedEncodingException e) {
                //ignore
            }
        }

        TypedDataMap request = new TypedDataMap();
        request.put2(BrokerNameListProtocol.REQUEST_ID, 123456);
        request.put2(BrokerNameListProtocol.MD5, md5ByteArray);

        SocketRequestBuilder.create(
                new BrokerNameListProtocol(), "BrokerNameList5518")
                .withRequest(request)
                .toJobBuilder()
                .setLoopPolicy(LoopJob.DEFAULT_LOOP)
                .onSuccess(new JobCallback2() {
                    @Override
                    public void run(Job job) {
                        TypedDataMap response = job.getResponseData();
                        byte success = response.get(BrokerNameListProtocol.STATUS);
                        // Status 1 means the server sent a new list; any other value means the
                        // held list is current.
                        if (success == 1) {
                            // 返回数据成功，并且有更新
                            byte[] brokerMd5Array = response.get(BrokerNameListProtocol.MD5);
                            // trim strips trailing zero bytes and spaces left by the fixed-size
                            // field.
                            String brokerMd5 = new String(brokerMd5Array).trim();


                            int fileSize = response.get(BrokerNameListProtocol.FILE_SIZE);
                            Logger3.info("BrokerNameList5518", "5518 returned fileSize=" + fileSize);

                            Map<Integer, String> brokerNames = BrokerNameListProtocol.parseBrokerNames(response.get(BrokerNameListProtocol.BROKER_DATA));
                            Logger3.info("BrokerNameList5518", "5518 total broker number: " + brokerNames.size());
                            // An empty parsed map is rejected by saveToCacheWithMd5, so the old
                            // table and md5 stay.
                            JingJiDuiLieNameManager.saveToCacheWithMd5(brokerMd5, brokerNames);
                            Logger3.info("BrokerNameList5518", "5518 returned, md5=" + brokerMd5 + ", broker-name.length=" + brokerNames.size());
                        } else {
                            // 返回数据成功，但是无更新,表示不需要更新
                            Logger3.info("BrokerNameList5518", "5518 returned, no need to update!");
                        }
                    }
                })
                .build()
                .start();


        // Logged right after start, before any response arrives.
        Logger3.info("BrokerNameList5518", "5518 broker name request sent, md5=" + new String(md5ByteArray));

    }

}
