/*
 * Gives hybrid pages a string key-value store backed by one private SharedPreferences file, opened
 * lazily from the shared context. set writes a key, or deletes it when data is null. get reads a
 * key back, and remove2 deletes it. A null name is ignored by the writers and reads as null. Every
 * call reports success.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.hybrid.internal.api.app.contract.module.LocalStorageHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.Callback2;

public class LocalStorageModule extends LocalStorageHybridModule {

	private final HybridContextWrapper core;
	private SharedPreferences preferences;

	public LocalStorageModule(HybridContextWrapper core) {
		this.core = core;
	}

	@Override
	public void set(SetRequest request, Callback2<Void> callback) {
        if(request.name!=null){
            if(request.data!=null){
                // apply() writes to disk asynchronously, so the callback can fire before the value
                // is persisted. Later reads through the same preferences object still see it at
                // once.
                getPreferences().edit().putString(request.name,request.data).apply();
            }else{
                getPreferences().edit().remove(request.name).apply();
            }
        }
        callback.onSuccess(null);
	}

	@Override
	public void get(GetRequest request, Callback2<GetResponse> callback) {
        GetResponse response = new GetResponse();
        response.data = request.name!=null? getPreferences().getString(request.name,null):null;
        callback.onSuccess(response);
	}

	@Override
	public void remove2(RemoveRequest request, Callback2<Void> callback) {
        if(request.name!=null){
            getPreferences().edit().remove(request.name).apply();
        }
        callback.onSuccess(null);
	}

	/**
	 * Synchronized so that concurrent first calls open the file only once. All later calls share
	 * the cached instance.
	 */
	private synchronized SharedPreferences getPreferences() {
		if (preferences == null) {
			preferences = core.getSharedPreferences(
					"eastmoney_hybrid",
					Context.MODE_PRIVATE);
		}
		return preferences;
	}

}
