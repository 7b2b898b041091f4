/*
 * Stores any Java-serializable object as a Base64 string in a single private SharedPreferences
 * file, under a caller-chosen key. getInstance has to run before insert or select, because it sets
 * the static preferences handle those methods read. It falls back to the application context when
 * given null. Failures are logged and swallowed: insert then writes nothing and select returns
 * null.
 */
package com.elveza.android.gubainfo.util.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ShareManager {
    private final static String TAG = "db_share";

    private static ShareManager shareManager;
    /**
     * Static and set only when still null, so the first context that reaches getInstance fixes the
     * preferences for every later caller.
     */
    private static SharedPreferences settings;
    //SharedPreferences只实例化一次
    public static ShareManager getInstance(Context context)
    {
        if(context == null)
            context = AppContextHolder.getContext();

        if(settings == null)
            settings = context.getSharedPreferences("eastmoney", Context.MODE_PRIVATE);

        if(shareManager == null)
        {
            shareManager = new ShareManager();
        }
        return shareManager;
    }

    public void insert(String key, Object object)
    {
        if(TextUtils.isEmpty(key))
        {
            Logger2.e(TAG, "key值为空");
            return;
        }

        if(shareManager == null)
        {
            shareManager = new ShareManager();
        }

        try {
            String userStr = serializeObject(object);
            // commit writes synchronously on the calling thread, and its boolean result is
            // ignored.
            settings.edit().putString(key, userStr).commit();
        } catch (Exception e) {
            Logger2.e(TAG, "保存失败 key>>>"+key);
        }
    }

    public <T> T select(String key, Class<T> classOfT)
    {
        if(TextUtils.isEmpty(key))
        {
            Logger2.e(TAG, "key值为空");
            return null;
        }

        if(shareManager == null)
        {
            shareManager = new ShareManager();
        }


        try {
            // A missing key yields the empty default, which is treated as absent and returns null.
            String userStr = settings.getString(key,"");
            if(TextUtils.isEmpty(userStr))
            {
                return null;
            }
            // classOfT only fixes the compile-time return type. The cast is unchecked, so a stored
            // object of another type fails where the caller uses the result, outside this catch.
            return (T)deserializeObject(userStr);
        } catch (Exception e) {
            Logger2.e(TAG, "查询失败 key>>>"+key);
        }
        return null;
    }

    /** 序列化对象 */
    public static String serializeObject(Object obj) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        // obj must implement Serializable, or writeObject throws an IOException that insert
        // catches and logs.
        oos.writeObject(obj);
        oos.flush();

        // 这里为了存储String，进行编码
        return new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
    }

    /** 反序列化对象 */
    public static Object deserializeObject(String encodeBase64) throws IOException,
            ClassNotFoundException {
        // Reverses serializeObject: Base64.DEFAULT on both sides, so the line breaks added during
        // encoding are accepted here.
        byte[] base64 = Base64.decode(encodeBase64.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(base64);
        ObjectInputStream ois = new ObjectInputStream(bais);

        return ois.readObject();
    }
}
