package com.elveza.emlive.sdk.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.emlive.sdk.user.model.User;
import com.google.gson.Gson;

import java.io.File;

/**
 * The signed-in user's profile (nickname, avatar, coins, level ...), kept in the module's
 * preferences, and the files that the avatar and feedback pictures are taken into.
 */
public class UserManager {
    private static final String PREFS = "emlive_user";
    private static final String KEY_USER = "user";
    private static final UserManager INSTANCE = new UserManager();
    private static final Gson GSON = new Gson();

    private static User user;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        Context context = AppContext.get();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The current user's profile; null before the first profile is loaded (callers test it). */
    public static synchronized User getUser() {
        if (user == null) {
            SharedPreferences prefs = prefs();
            String json = prefs == null ? null : prefs.getString(KEY_USER, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    user = GSON.fromJson(json, User.class);
                } catch (RuntimeException e) {
                    user = null;
                }
            }
        }
        return user;
    }

    public static User getCurrentUser() {
        return getUser();
    }

    public static String getUserId() {
        User current = getUser();
        return current == null ? null : current.getId();
    }

    public static String getAvatarUrl() {
        User current = getUser();
        return current == null ? null : current.getAvatarUrl();
    }

    public static synchronized void setUser(User newUser) {
        user = newUser;
        saveUser();
    }

    public static synchronized void saveUser() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        if (user == null) {
            prefs.edit().remove(KEY_USER).apply();
        } else {
            prefs.edit().putString(KEY_USER, GSON.toJson(user)).apply();
        }
    }

    public static void save() {
        saveUser();
    }

    public static synchronized void clearUser() {
        user = null;
        saveUser();
    }

    /** The name shown for a user: the nickname, or the id when there is none. */
    public String getDisplayName(String id, String nickname) {
        return TextUtils.isEmpty(nickname) ? id : nickname;
    }

    private static String picturePath(String name) {
        Context context = AppContext.get();
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, name).getAbsolutePath();
    }

    public static String getAvatarFilePath() {
        return picturePath("avatar.jpg");
    }

    public static String getTempPhotoPath() {
        return picturePath("avatar_temp.jpg");
    }

    public static String getCropSavePath() {
        return picturePath("avatar_crop.jpg");
    }

    public static String getCameraImagePath() {
        return picturePath("feedback_camera.jpg");
    }

    public static String getImagePath() {
        return picturePath("feedback_image.jpg");
    }

    public static Uri getPhotoUri() {
        return Uri.fromFile(new File(getCameraImagePath()));
    }
}
