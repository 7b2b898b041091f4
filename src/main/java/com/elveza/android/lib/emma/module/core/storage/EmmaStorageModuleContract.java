/*
 * Request and response shapes for the storage bridge handlers: set sends a key and value, remove
 * and get send a key, get returns the value, and get-info returns every stored key.
 */
package com.elveza.android.lib.emma.module.core.storage;

import android.support.annotation.Keep;

import java.util.List;

interface EmmaStorageModuleContract {

    @Keep
    class M2NStorageSetReq {
        String key;
        String value;
    }

    @Keep
    class M2NStorageRemoveReq {
        String key;
    }

    @Keep
    class M2NStorageGetReq {
        String key;
    }

    @Keep
    class M2NStorageGetRes {
        String value;
    }

    @Keep
    class M2NStorageGetInfoRes {
        List<String> keys;
    }

}
