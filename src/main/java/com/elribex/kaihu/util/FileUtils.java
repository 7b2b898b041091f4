/*
 * Computes MD5 digests as 32-character lowercase hex strings from files, streams and text, copies
 * a stream into a file, and deletes file trees. File and UTF-8 text hashing both go through
 * getStreamMd5, which reads in chunks; getStringMd5 digests the string bytes directly instead.
 * Errors are swallowed: the hashing methods return null and the copy prints the stack trace. The
 * md5 and delete overloads only forward to the other methods.
 */
package com.elribex.kaihu.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtils {
    
    /**
     * Returns null for a null or missing file and for any read or digest failure. The stream is
     * closed on success and again in the finally block; a second close of a FileInputStream does
     * nothing.
     */
    public static String getFileMd5(File file) {
        if(null == file || !file.exists()){
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            String result = getStreamMd5(in);
            in.close();
            return result;
        } catch (Exception e) {
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * Reads the stream to its end but never closes it, so closing stays with the caller. A null
     * stream, or any failure while reading or digesting, gives null.
     */
    public final static String getStreamMd5(InputStream rawInputStream) {
        if (rawInputStream == null) {
            return null;
        }
        BufferedInputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(rawInputStream);
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            StringBuilder result = new StringBuilder(32);
            // 100 * 1024 = 102400 bytes per read.
            int bufferLen = 100 * 1024;
            byte[] buffer = new byte[bufferLen];
            while (true) {
                int size = inputStream.read(buffer);
                // read returns -1 only at end of stream; a read of 0 bytes just loops again.
                if (size == -1) {
                    break;
                }
                messageDigest.update(buffer, 0, size);
            }
            byte[] digest = messageDigest.digest();
            for (int i = 0; i < digest.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair:
                // byte 0x0a gives 10 + 256 = 266, "10a", then "0a"; byte -1 gives 255 + 256 = 511,
                // "1ff", then "ff".
                result.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
            }
            return result.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses the platform default charset, while md5(String) uses UTF-8, so the two can differ for
     * non-ASCII text. A null key throws a NullPointerException, which is caught and gives null.
     */
    public final static String getStringMd5(String key) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            StringBuilder result = new StringBuilder(32);
            messageDigest.update(key.getBytes());
            byte[] digest = messageDigest.digest();
            for (int i = 0; i < digest.length; i++) {
                result.append(Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1));
            }
            return result.toString();
        } catch (Exception e) {
            return null;
        }
    }
    
    /**
     * 根据InputStream 写文件
     *
     * @param inputStream
     * @param filepath
     */
    public static void writeStreamToFile(InputStream inputStream, String filepath)
    {

        OutputStream os = null;
        int len = 0;

        try
        {
            // Any existing file is deleted and recreated, so it ends up holding only the stream's
            // bytes. If the parent directory can't be created, the method returns early and writes
            // nothing; the finally block still closes the input stream.
            File file = new File(filepath);
            File parent = file.getParentFile();
            if (!parent.exists() && !parent.mkdirs())
            {
                return;
            }
            if (file.exists())
            {
                file.delete();
            }
            file.createNewFile();

            os = new FileOutputStream(file);

            byte[] data = new byte[1048];

            // Copies 1048 bytes at a time and stops when read returns -1 or 0.
            while ((len = inputStream.read(data)) > 0)
            {
                os.write(data, 0, len);
            }

            // Both streams are closed again in finally; closing an already closed FileOutputStream
            // does nothing.
            os.close();
            inputStream.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (os != null)
                {
                    os.close();
                }
                if (inputStream != null)
                {
                    inputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Children are removed before their directory, because File.delete only removes an empty
     * directory. The return values of delete are ignored, so if one child fails the tree is left
     * partly deleted.
     */
    public static void deleteRecursively(File dir) {
        if(dir == null || !dir.exists()){
            return;
        }
        if (dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                deleteRecursively(file);
            }
        }
        dir.delete();
    }

    /** Same as {@link #getFileMd5(File)}. */
    public static String md5(File file) {
        return getFileMd5(file);
    }

    /**
     * 32位小写十六进制的MD5(按UTF-8编码); 出错时为null
     */
    public static String md5(String text) {
        if (text == null) {
            return null;
        }
        try {
            // Hashes the UTF-8 bytes through getStreamMd5, so "abc" gives the same digest as a
            // file holding those three bytes.
            return getStreamMd5(new java.io.ByteArrayInputStream(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /** Same as {@link #deleteRecursively(File)}. */
    public static void delete(File file) {
        deleteRecursively(file);
    }
}
