/*
 * Declares a bridge module contract with two named entries, "get" and "getMultiple", whose invoke
 * methods pass the request and callback to the abstract getValue and getMultipleValues. Each
 * getMethods call builds a new fixed-size list through Arrays.asList.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class ConfigurationHybridModule implements HybridModule2 {

    @Override
    public List<ModuleMethod> getMethods() {
        return Arrays.asList(
                new ModuleMethod<GetRequest, GetResponse>("get", GetRequest.class) {

                    @Override
                    public void invoke(GetRequest param, Callback2<GetResponse> callback) {
                        getValue(param, callback);
                    }
                },

                new ModuleMethod<GetMultipleRequest, GetMultipleResponse>("getMultiple", GetMultipleRequest.class) {

                    @Override
                    public void invoke(GetMultipleRequest param, Callback2<GetMultipleResponse> callback) {
                        getMultipleValues(param, callback);
                    }
                }
        );
    }

    public abstract void getMultipleValues(GetMultipleRequest param, Callback2<GetMultipleResponse> callback);

    public abstract void getValue(GetRequest param, Callback2<GetResponse> callback);


    @ExposedMethod
    public static class GetMultipleResponse {
        /**
         * The values are typed Object, so unlike GetResponse.value a result may be of any type and
         * each entry must be checked or cast. HashMap.get returns null for a name that has no
         * entry.
         */
        public HashMap<String, Object> values;
    }

    @ExposedMethod
    public static class GetMultipleRequest {
        /**
         * A HashMap holds one entry per key, so a name repeated in this list can appear at most
         * once in GetMultipleResponse.values.
         */
        public List<String> names;
    }

    @ExposedMethod
    public static class GetResponse {
        public String value;
    }

    @ExposedMethod
    public static class GetRequest {
        public String name;
    }
}
