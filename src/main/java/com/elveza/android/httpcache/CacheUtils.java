/*
 * Sends a request body to a server by uploading a cache file, then turns the zlib-compressed,
 * Base64-encoded JSON reply into a typed object. requestWithCache can first write the body to
 * cacheFile as Base64 text that is then deflated. It hands that file's path to FileUploader with
 * headers that declare zlib and no encryption. The reply is inflated, Base64-decoded and parsed
 * with Gson into the type argument of the callback's subclass. Bad replies go to
 * ResponseCallback.onError. Transport failures go to onFailure together with the cache file.
 */
package com.elveza.android.httpcache;

import android.text.TextUtils;
import android.util.Base64;

import upload.FileUploader;
import upload.UploadCallback;

import com.elveza.android.util.log.Logger2;
import com.elveza.android.util.log.Logger3;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.Map;
import java.util.zip.Deflater;
import java.util.zip.InflaterInputStream;

import okhttp3.Request;
import okhttp3.Response;

public class CacheUtils {

    /**
     * 带缓存请求
     */
    public static <T> void requestWithCache(String url, final byte[] reqBody, final File cacheFile, final CacheUtils.ResponseCallback<T> callback) {
        // Anything thrown before the upload starts, such as a null cacheFile, is only logged here,
        // and the callback is not told.
        try {
            // Hashtable rejects null keys and values, so these headers must stay non-null.
            Map<String, String> requestHeaders = new Hashtable<>();
            requestHeaders.put("Content-Encoding", "zlib"); //指定请求压缩和编码方式
            requestHeaders.put("Content-Encrypt", "0"); //是否已经加密
            // 压缩后写入缓存文件
            if (callback != null && callback.shouldCache()) {
                // Encoding runs Base64 first and deflate second, the reverse of the reply path
                // below (inflate, then Base64-decode). Three body bytes become four Base64
                // characters before compression.
                byte[] newBody = compress(encodeBase64(reqBody));
                FileOutputStream fos = null;
                try {
                    // FileOutputStream replaces any earlier content, so the file holds only this
                    // request's encoded body.
                    fos = new FileOutputStream(cacheFile);
                    fos.write(newBody);

                } catch (IOException e) {
                    Logger3.error(e);
                    // A failed write ends the call here, and no upload is attempted.
                    callback.onError(e);
                    return;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e1) {
                            Logger3.error(e1);
                        }
                    }
                }
            }

            // The upload always sends whatever cacheFile holds. When shouldCache returns false or
            // callback is null, the file must already contain an encoded body.
            FileUploader.getInstance().upload(url, cacheFile.getAbsolutePath(), "text/plain", requestHeaders, new UploadCallback() {
                @Override
                public void onProgress(int statusCode) {
                }

                @Override
                public void onResponse(Response response) {
                    try {
                        if (callback != null) {
                            // A null body throws here, which the catch below turns into onError.
                            InputStream is = response.body().byteStream();
                            if (is != null) {
                                String EncodeHeader = response.header("Content-Encoding");
                                String EncryptHeader = response.header("Content-Encrypt"); //加密标识
                                // The body is decoded only when Content-Encoding is "zlib" and
                                // Content-Encrypt is "0". On any other header combination, onError
                                // is called.
                                if (!TextUtils.isEmpty(EncryptHeader) && TextUtils.equals(EncodeHeader, "zlib")) {
                                    // decompress logs and swallows inflate errors and returns
                                    // whatever bytes it read, so a corrupt stream usually fails
                                    // later in Base64 or Gson parsing.
                                    byte[] bodyBytes = decompress(is);
                                    //解码
                                    if (!TextUtils.isEmpty(EncodeHeader) && TextUtils.equals(EncryptHeader, "0")) {
                                        //base64解码
                                        byte[] base64Bytes = Base64.decode(bodyBytes, Base64.NO_WRAP);
                                        String responseString = new String(base64Bytes, "UTF-8");
                                        // getResultType runs here, so a callback whose type
                                        // argument is not a plain class ends up in onError instead
                                        // of onSuccess.
                                        T gsonResponse = (T) (new Gson()).fromJson(responseString, callback.getResultType());
                                        callback.onSuccess(gsonResponse);
                                        Logger2.debug("RequestMy", responseString);
                                        // Returning here keeps a successful parse from falling
                                        // through to the onError call below.
                                        return;
                                    }
                                }
                            }
                            // Reached when the body stream is null or the headers do not match.
                            callback.onError(new IOException("Unexpected response encoding"));
                        }
                    } catch (Exception e) {
                        Logger3.error(e);
                        // onError is wrapped on its own so that an exception thrown by the
                        // caller's handler is logged and does not escape into the uploader.
                        try {
                            callback.onError(e);
                        } catch (Exception e1) {
                            Logger3.error(e1);
                        }
                    }
                }

                @Override
                public void onFailure(Request request, Exception e) {
                    try {
                        if (callback != null) {
                            // Transport-level failures skip decoding entirely and pass the cache
                            // file back, so the caller decides what happens to it.
                            callback.onFailure(request, cacheFile, e);
                        }
                    } catch (Exception e1) {
                        Logger3.error(e1);
                    }
                }
            });
        } catch (Exception e) {
            Logger3.error(e);
        }
    }

    /**
     * Base64编码
     */
    public static byte[] encodeBase64(byte[] input) {
        // NO_WRAP leaves out line breaks, so the output is one unbroken Base64 run.
        return Base64.encode(input, Base64.NO_WRAP);
    }

    /**
     * 压缩
     */
    public static byte[] compress(byte[] input) {
        // Because output starts as the input, a deflate failure returns the raw bytes, and callers
        // cannot tell them apart from compressed data.
        byte[] output = input;
        Deflater compresser = new Deflater();
        compresser.reset();
        compresser.setInput(input);
        compresser.finish();
        // The buffer starts at the input size and grows if the compressed form turns out larger.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);

        try {
            byte[] buf = new byte[1024];
            // Because finish() was called, deflate keeps producing up to 1024 bytes per pass until
            // all input plus the zlib trailer is written.
            while (!compresser.finished()) {
                int i = compresser.deflate(buf);
                bos.write(buf, 0, i);
            }
            output = bos.toByteArray();
        } catch (Exception e) {
            // 压缩失败时返回原数据
        } finally {
            try {
                bos.close();
            } catch (Exception e) {
                Logger3.error(e);
            }
        }
        // end() frees the native zlib state held by the Deflater.
        compresser.end();
        return output;
    }

    /**
     * 解压缩
     */
    public static byte[] decompress(InputStream is) {
        // The default Inflater expects a zlib header, which matches what compress() produces with
        // the default Deflater.
        InputStream in = new InflaterInputStream(is);
        ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
        try {
            byte[] buf = new byte[1024];
            // 每次读取的长度取上一次实际读到的字节数
            int b = 1024;
            // The loop ends when read returns -1 at end of stream, or 0. After a short read of 300
            // bytes, the next call asks for at most 300.
            while ((b = in.read(buf, 0, b)) > 0)
                bos.write(buf, 0, b);
        } catch (Exception e) {
            Logger3.error(e);
        } finally {
            try {
                // Closing the InflaterInputStream also closes the wrapped response stream.
                in.close();
            } catch (IOException e) {
                //ignore
            }
        }
        return bos.toByteArray();
    }

    /**
     * 请求回调
     */
    public static abstract class ResponseCallback<T> {

        /**
         * true makes requestWithCache rewrite cacheFile from reqBody; false sends the file's
         * existing content.
         */
        public abstract boolean shouldCache();

        public abstract void onSuccess(T result);

        public abstract void onError(Exception e);

        /**
         * Called for transport failures, with the file that was uploaded.
         */
        public abstract void onFailure(Request request, File cacheFile, Exception e);

        public Class getResultType() {
            // Works only for a subclass that names a concrete class directly, as in new
            // ResponseCallback<Foo>(){}, which yields Foo.class. A generic argument such as
            // List<Foo> is a ParameterizedType, and the cast to Class throws.
            Type parameterType = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            return (Class) parameterType;
        }
    }
}
