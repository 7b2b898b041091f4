package com.elveza.permission.model;

import android.util.SparseArray;

import com.elveza.permission.util.PermissionUtil;

/**
 * callback manager for static request.
 */
public class CallbackManager {

    /**
     * SparseArray is not thread-safe, and this static map is shared by every request in the
     * process.
     */
    private static SparseArray<CallbackHolder> holders = new SparseArray<>();

    private static int nextCode = 0;

    /**
     * allocate an request code and register a callback holder.
     * @param callback callback holder.
     * @return request code.
     */
    public static int register(CallbackHolder callback) {
        // Codes run from 0 to 65534 and then restart at 0. If a holder is still registered when
        // its code comes around again, put replaces it.
        int id = nextCode ++;
        holders.put(id, callback);
        PermissionUtil.getLogger().info("CallbackManager: add callbackHolder with requestCode {}", id);
        // request code wraps around before reaching 65535
        if (nextCode >= 65535) nextCode = 0;
        return id;
    }

    /**
     * get a callback according to {@code requestCode}, call this method when permission is settled.
     * @param requestCode to identify callback.
     * @return the callback.
     */
    public static CallbackHolder take(int requestCode) {
        // -1 is the request's default code and is never handed out by register, so it never maps
        // to a holder.
        if (requestCode == -1)
            return null;

        CallbackHolder holder = holders.get(requestCode);
        // Each holder is handed out at most once. A second take for the same code returns null and
        // logs an error.
        holders.remove(requestCode);
        PermissionUtil.getLogger().info("CallbackManager: get callbackHolder with requestCode {}", requestCode);
        if (holder == null)
            PermissionUtil.getLogger().error("CallbackManager: callbackHolder getting from map is null");
        return holder;
    }
}
