/*
 * Routes a call named by module and method, with a JSON payload, to a ModuleMethod and reports the
 * outcome through a callback. The constructor asks each ModuleProvider for its definitions once
 * and indexes them by name. A module object is created only when one of its methods is first
 * looked up. dispatch resolves the module, then the method, decodes the payload with Gson into the
 * method's request type and invokes it. callWithCallback wraps a ResultCallback so that a
 * successful result comes back as JSON text.
 */
package com.elveza.android.lib.hybrid.core;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HybridBridge {
    private final Map<String, ModuleEntry> modules;

    public HybridBridge(HybridContextWrapper context, List<ModuleProvider> modules) {
        this.modules = indexModules(context, modules);
    }

    /**
     * A null provider list or a null definition list adds nothing; when two definitions share a
     * name the later one replaces the earlier.
     */
    private static Map<String, ModuleEntry> indexModules(HybridContextWrapper context, List<ModuleProvider> providers) {
        Map<String, ModuleEntry> map = new HashMap<String, ModuleEntry>();

        if (providers != null) {
            for (ModuleProvider provider : providers) {
                List<ModuleProvider.ModuleDefinition> definitions = provider.getModules(context);

                if (definitions != null) {
                    for (ModuleProvider.ModuleDefinition def : definitions) {
                        map.put(def.getName(), new ModuleEntry(def));
                    }
                }
            }
        }
        return map;
    }

    private static class ModuleEntry {
        private ModuleProvider.ModuleDefinition definition;
        private Map<String, HybridModule2.ModuleMethod> methodMap;

        ModuleEntry(ModuleProvider.ModuleDefinition definition) {
            this.definition = definition;
        }

        // The module is created and its methods indexed on first lookup
        HybridModule2.ModuleMethod findMethod(String name) {
            // The lock keeps concurrent first lookups from creating the module twice; once
            // methodMap is set the definition is never read again, so it is released.
            synchronized (this) {
                if (methodMap == null) {
                    Map<String, HybridModule2.ModuleMethod> map = new HashMap<String, HybridModule2.ModuleMethod>();
                    List<HybridModule2.ModuleMethod> methods = listMethods(definition);

                    // A null module or a null method list leaves the map empty, so every lookup on
                    // this module ends in No such method.
                    if (methods != null) {
                        for (HybridModule2.ModuleMethod method : methods) {
                            map.put(method.getName(), method);
                        }
                    }
                    definition = null;
                    methodMap = map;
                }
            }
            return methodMap.get(name);
        }

        private static List<HybridModule2.ModuleMethod> listMethods(ModuleProvider.ModuleDefinition definition) {
            List<HybridModule2.ModuleMethod> methods;
            HybridModule2 instance = definition.createModule();
            if (instance != null) {
                methods = instance.getMethods();
            } else {
                methods = null;
            }
            return methods;
        }
    }

    public void dispatch(String moduleName, String methodName, String payload, HybridModule2.Callback2<?> callback) {
        ModuleEntry moduleEntry = modules.get(moduleName);
        if (moduleEntry == null) {
            callback.onError("ERR_BAD_REQUEST", "No such module: " + moduleName);
            return;
        }

        HybridModule2.ModuleMethod methodEntry = moduleEntry.findMethod(methodName);
        if (methodEntry == null) {
            callback.onError("ERR_BAD_REQUEST", "No such method: " + methodName);
            return;
        }


        Object request;
        try {
            // Any failure while decoding, such as JSON of the wrong shape, is reported with the
            // raw payload in the message; a payload Gson reads as null gives the method a null
            // request.
            request = JsonUtil2.fromJson(payload, methodEntry.getRequestType());
        } catch (Throwable t) {
            callback.onError("ERR_BAD_REQUEST", "Failed to deserialize request: " + payload);
            return;
        }

        try {
            // A throwable from invoke becomes onErrorCause, which BaseCallback subclasses turn
            // into onErrorDetail carrying the throwable's message.
            methodEntry.invoke(request, callback);
        } catch (Throwable t) {
            callback.onErrorCause("ERR_BAD_REQUEST", t);
        }
    }


    public <T> void callWithCallback(String moduleName, String methodName, String payload, T context,
                                     ResultCallback<T> callback) {
        // The context object is handed back untouched to onResult or onFailure, so one
        // ResultCallback can serve many calls.
        HybridModule2.Callback2 entry = new CallbackAdapter(context, callback);
        dispatch(moduleName, methodName, payload, entry);
    }


    // Delivers at most one result or failure, serializing results to JSON
    private static class CallbackAdapter<T> extends HybridModule2.BaseCallback<T> {
        private ResultCallback<T> callback;
        private T value;

        CallbackAdapter(T context, ResultCallback<T> callback) {
            this.value = context;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object result) {
            // Fields are taken and cleared before responding, so only the first outcome is
            // delivered and any later onSuccess or error is dropped. For example, if onResult
            // throws inside invoke, the onErrorCause that dispatch then sends finds no callback.
            T context = this.value;
            ResultCallback<T> callback = this.callback;
            this.value = null;
            this.callback = null;

            if (callback != null) {
                serializeAndRespond(result, context, callback);
            }
        }

        private static <T> void serializeAndRespond(Object result, T context, ResultCallback<T> callback) {
            String data;
            try {
                data = JsonUtil2.toJson(result);
            } catch (Throwable t) {
                // A serialization failure is reported as ERR_UNSPECIFIED; onResult runs outside
                // the try, so its own exceptions reach the caller of onSuccess.
                callback.onFailure(context, "ERR_UNSPECIFIED", t.getMessage(), t);
                return;
            }

            callback.onResult(context, data);
        }

        @Override
        public void onErrorDetail(@NonNull String code, @NonNull String message, @Nullable Throwable cause) {
            T context = this.value;
            ResultCallback<T> callback = this.callback;
            this.value = null;
            this.callback = null;
            if (callback != null) {
                callback.onFailure(context, code, message, cause);
            }
        }


    }

    /**
     * value is the context given to callWithCallback; rslt is the JSON text of the module's
     * result.
     */
    public static interface ResultCallback<T> {
        void onResult(T value, String rslt);

        void onFailure(T value, @NonNull String code, @NonNull String message, @Nullable Throwable cause);
    }


    private static class JsonUtil2 {
        /**
         * One default-configured Gson shared by every call; Gson instances can be used from
         * several threads.
         */
        private static final Gson gson = new GsonBuilder().create();

        static <T> T fromJson(final String jsonString, final Class<T> clazz) {
            return gson.fromJson(jsonString, clazz);
        }


        static String toJson(final Object model) {
            final String jsonString = gson.toJson(model);
            return jsonString;
        }

    }

}
