/*
 * Persists one AuthInfo2 in SharedPreferences under fixed keys and reads it back, rejecting
 * incomplete records. now supplies the wall-clock milliseconds used both to stamp credentials and
 * to check their age.
 */
package com.elveza.android.lib.im.auth.service;

import android.content.SharedPreferences;

import com.elveza.android.lib.im.auth.model.AuthInfo2;

class AuthStorage {

    static AuthInfo2 load(SharedPreferences sp){
        AuthInfo2 authInfo = new AuthInfo2(
                sp.getInt("__auth.info.imVersion", -1),
                sp.getString("__auth.info.imUserID", null),
                sp.getString("__auth.info.imToken", null),
                sp.getString("__auth.info.imRefreshToken", null),
                sp.getInt("__auth.info.certifiedType", -1),
                sp.getLong("__auth.info.timestamp", 0),
                sp.getString("__auth.info.digest", null));
        authInfo.role = sp.getInt("__auth.info.role", 0);

        // Returning null instead of a partial record lets callers treat a missing or incomplete
        // entry as having no credentials.
        return authInfo.isValid() ? authInfo : null;
    }

    static void save(SharedPreferences sp, AuthInfo2 authInfo){
        // A single editor writes all fields together, and apply persists them asynchronously.
        sp.edit()
                .putInt("__auth.info.imVersion", authInfo.imVersion)
                .putString("__auth.info.imUserID", authInfo.imUserId)
                .putString("__auth.info.imToken", authInfo.imToken)
                .putString("__auth.info.imRefreshToken", authInfo.imRefreshToken)
                .putInt("__auth.info.certifiedType", authInfo.certifiedType)
                .putLong("__auth.info.timestamp", authInfo.timestamp)
                .putString("__auth.info.digest", authInfo.digest)
                .putInt("__auth.info.role", authInfo.role)
                .apply();
    }

    static long now(){
        return System.currentTimeMillis();
    }
}
