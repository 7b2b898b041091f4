package com.elveza.android.sdk.net.replay.market.file;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.net.socket.PacketCodec;
import com.elveza.android.lib.net.socket.SocketPacket;
import com.elveza.android.sdk.net.replay.market.base.ReplayKeys;
import com.elveza.android.sdk.net.replay.market.base.header.ReplayHeader;
import com.elveza.android.util.log.Logger3;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * 复盘文件: 下载到本地, 读出文件头, 把其后的数据交给协议解码.
 * 作为编解码器时, 把整个文件的字节解为文件头之后的协议数据.
 */
public class ReplayFileLoader extends PacketCodec<byte[], byte[]> {
    public static final ReplayFileLoader INSTANCE = new ReplayFileLoader();

    /**
     * 一个复盘文件的下载地址和本地位置
     */
    public static class OrderQueueRequestInfo {
        public static String rootDir = System.getProperty("java.io.tmpdir") + File.separator + "replay";

        public String url;
        public String localDir;
        public String fileName;
    }

    @Override
    public byte[] decode(SocketPacket packet, byte[] file) {
        return Arrays.copyOfRange(file, ReplayHeader.SIZE, file.length);
    }

    @Override
    public String getProtocolName() {
        return "ReplayFile";
    }

    public static boolean isValid(File file) {
        return file != null && file.isFile() && file.length() > ReplayHeader.SIZE;
    }

    /**
     * 下载到localDir下的fileName, 先写临时文件再改名; 文件不存在时抛出FileNotFoundException
     */
    public static File download(String url, String localDir, String fileName) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        File target = new File(localDir, fileName);
        File temp = new File(localDir, fileName + ".tmp");
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        if (!isValid(temp) || (target.exists() && !target.delete()) || !temp.renameTo(target)) {
            temp.delete();
            return null;
        }
        return target;
    }

    /**
     * 读出文件头和记录
     */
    public static TypedDataMap parse(String logTag, File file, PacketCodec<TypedDataMap[], byte[]> parser) throws Exception {
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        }
        TypedDataMap result = new TypedDataMap();
        ReplayHeader header = ReplayHeader.read(new ByteArrayInputStream(bytes));
        result.put2(ReplayKeys.headerKey, header);
        TypedDataMap[] records = parser.decode(null, bytes);
        result.put2(ReplayKeys.recordsKey, records);
        Logger3.debug("ReplayFileLoader", logTag + " parsed " + records.length + " records, date " + header.dateTime);
        return result;
    }
}
