/*
 * Keeps a single Banner across app runs in SharedPreferences. The object is serialized with Java
 * serialization, encoded as Base64 text and stored under KEY_BANNER in the "bannermanager" file.
 * The manager is a lazily created singleton, and every storage step goes through the application
 * context from AppContextHolder, never the context passed in. All public and private operations
 * lock the same instance monitor, so a save, a load and a clear never interleave. Any failure
 * while saving or loading is logged and turned into "nothing saved" or a null result.
 */
package com.elveza.android.gubainfo.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.elveza.android.gubainfo.network.bean.Banner;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.log.Logger3;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BannerManager {
    public static final String KEY_BANNER = "key_banner";
    public static final String NAME_PREFERENCE = "bannermanager";
    private final String TAG = this.getClass().getSimpleName();

    private static BannerManager mInstance;

    /**
     * The context argument is not kept; storage uses AppContextHolder's context at call time.
     */
    private BannerManager(Context context) {
    }

    public static BannerManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (BannerManager.class) {
                if (mInstance == null) {
                    mInstance = new BannerManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 提供加载数据的方法
     *
     * @return 数据存在，就返回存在的数据, 否则null
     */
    public synchronized Banner loadData() {
        Object object = loadObject();
        if (object instanceof Banner) {
            return (Banner) object;
        }

        return null;
    }

    /**
     * 提供这么一个保存数据的方法
     */
    public synchronized void saveData(Banner data) {
        saveObject(data);
    }

    public synchronized void clearData() {
        Context context = AppContextHolder.getContext();

        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(NAME_PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clearing stores an empty string rather than removing the key; that text cannot be read
        // back as an object, so a later loadData returns null.
        editor.putString(KEY_BANNER, "");
        // commit writes synchronously, so the cleared value is on disk before this returns.
        editor.commit();
    }

    private void saveObject(Object object) {
        // Same monitor as the synchronized public methods; the nested lock is re-entrant and adds
        // no deadlock risk.
        synchronized (this) {
            Context context = AppContextHolder.getContext();
            if (context == null || object == null) {
                return;
            }

            ByteArrayOutputStream byteArrayOutputStream = null;
            ObjectOutputStream objectOutputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
                // The object graph must be Serializable; otherwise writeObject throws, the catch
                // logs it, and the previously stored value is left untouched.
                objectOutputStream.writeObject(object);
                // Base64.DEFAULT may insert line breaks, which the matching DEFAULT decode in
                // loadObject accepts.
                String strInfo = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
                SharedPreferences sharedPreferences = context.getSharedPreferences(NAME_PREFERENCE,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString(KEY_BANNER, strInfo);
                editor.commit();
                Logger3.print("保存成功");
            } catch (Exception e) {
                Logger3.print(e.toString());
            } finally {
                if (objectOutputStream != null) {
                    try {
                        objectOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private Object loadObject() {
        synchronized (this) {
            Context context = AppContextHolder.getContext();

            if (context != null) {
                ByteArrayInputStream byteArrayInputStream = null;
                ObjectInputStream objectInputStream = null;
                Object result = null;
                try {
                    long begin = System.currentTimeMillis();
                    SharedPreferences sharedPreferences = context.getSharedPreferences(NAME_PREFERENCE,
                            Context.MODE_PRIVATE);
                    // If nothing has been saved this is null, and the getBytes call throws; the
                    // catch turns that into a null result.
                    String strInfo = sharedPreferences.getString(KEY_BANNER, null);
                    byte[] mobileBytes = Base64.decode(strInfo.getBytes(), Base64.DEFAULT);
                    byteArrayInputStream = new ByteArrayInputStream(mobileBytes);
                    objectInputStream = new ObjectInputStream(byteArrayInputStream);
                    result = objectInputStream.readObject();
                } catch (Exception e) {
                    Logger3.print(e.toString());
                } finally {
                    if (objectInputStream != null) {
                        try {
                            objectInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (byteArrayInputStream != null) {
                        try {
                            byteArrayInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Holds the deserialized object, or null after any failure in reading, decoding or
                // deserializing.
                return result;
            }
        }

        // Reached only when no application context is available.
        return null;
    }
}
