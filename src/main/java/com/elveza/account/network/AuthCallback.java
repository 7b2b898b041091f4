/*
 * Retrofit callback that chooses the next URL value for a configuration key, using
 * PassportDynConfigManager as the source. It starts from the cached value for the key (optionally
 * with extra parameters). After each reply it passes currentValue to getUrlWithParams for another
 * candidate; a blank candidate, or one equal to currentValue, is reported as failure. The
 * ResultCallback handler judges responses and receives either a value through onSuccess or
 * onFailure. retried lets the cached value be offered again once after a failure while connected.
 */
package com.elveza.account.network;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.account.callback.ResultCallback;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.passport.PassportDynConfigManager;

public class AuthCallback<T> extends EMCallback<T> {
    private String extra;
    private String currentValue;
    /**
     * The value looked up at construction; currentValue starts equal to it and may be changed with
     * setCurrentValue.
     */
    private String cachedValue;
    private boolean retried = false;

    private ResultCallback handler;
    private String key;

    public AuthCallback(String key) {
        this.key = key;
        // With a key only, the lookup has a null fallback, so cachedValue may be null.
        cachedValue = PassportDynConfigManager.getInstance().getUrl(key, (String) null);
        currentValue = cachedValue;
        retried = false;
    }

    public AuthCallback(String key, String extra) {
        this.key = key;
        this.extra = extra;
        cachedValue = PassportDynConfigManager.getInstance().getUrlWithParams(key, extra, null);
        currentValue = cachedValue;
        retried = false;
    }

    public void setHandler(ResultCallback handler) {
        this.handler = handler;
    }

    /**
     * Changing this alters both the comparison with cachedValue and the argument for the next
     * lookup.
     */
    public void setCurrentValue(String currentValue) {
        this.currentValue = currentValue;
    }

    public String getCurrentValue() {
        return currentValue;
    }

    @Override
    public void onSuccess(Call<T> call, Response<T> response) {
        if (handler == null) {
            return;
        }
        // When handleResponse returns false, nothing else happens.
        boolean success = handler.handleResponse(response);
        if (success) {
            // Null-safe equality. Once the cached value has succeeded, a later failure will not
            // offer it again.
            if (currentValue == null ? cachedValue == null : currentValue.equals(cachedValue)) {
                retried = true;
            }
            String value = PassportDynConfigManager.getInstance().getUrlWithParams(key, extra, currentValue);
            if (StringUtil.isBlank(value)) {
                handler.onFailure(null);
            } else if (value.equals(currentValue)) {
                handler.onFailure(null);
            } else {
                handler.onSuccess(value);
            }
        }
    }

    @Override
    public void onFail(Call<T> call, Throwable t) {
        if (handler == null) {
            return;
        }
        // Offline failures go straight to onFailure without trying other values.
        if (NetworkUtil.isConnectedWithAppContext()) {
            // First failure on the cached non-blank value: hand it back once and set retried. A
            // second failure falls through to a fresh lookup.
            if (!retried && StringUtil.isNotBlank(currentValue) && currentValue.equals(cachedValue)) {
                handler.onSuccess(currentValue);
                retried = true;
                return;
            }
            String value = PassportDynConfigManager.getInstance().getUrlWithParams(key, extra, currentValue);
            if (StringUtil.isBlank(value)) {
                handler.onFailure(t);
            } else if (StringUtil.isNotBlank(currentValue) && value.equals(currentValue)) {
                handler.onFailure(t);
            } else {
                handler.onSuccess(value);
            }
        } else {
            handler.onFailure(t);
        }
    }
}
