/*
 * Registers a React Native module named "Social" around a SocialHybridModule delegate. It also
 * turns a JS share map into a ShareRequest, copying only the keys whose values have the expected
 * JS type.
 */
package com.elveza.android.hybrid.internal.react.legacy.module;

import com.elveza.android.hybrid.internal.api.app.contract.module.SocialHybridModule;
import com.elveza.android.hybrid.internal.api.app.contract.module.SocialHybridModule.ShareRequest;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;

import java.util.ArrayList;
import java.util.List;

public class SocialReactModule extends BaseReactModule {

    public static final String NAME = "Social";

    /**
     * Set once in the constructor and shared by every call made on this module instance.
     */
    private final SocialHybridModule mDelegate;

    public SocialReactModule(SocialHybridModule delegate) {
        this.mDelegate = delegate;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    public void share(ReadableMap request, Promise promise) {
        share(mDelegate, request, promise);
    }

    private static void share(SocialHybridModule delegate, ReadableMap request, Promise promise) {

    }

    /**
     * A null map yields a ShareRequest with every field left at its default.
     */
    private static ShareRequest deserializeShareRequest(ReadableMap map) {
        ShareRequest result = new ShareRequest();

        if (map == null) {
            return result;
        }
        // "filters" is read only when it is an array. Elements that are not strings become null
        // entries, so their positions stay aligned: ["a", 1, "b"] gives ["a", null, "b"].
        if (map.hasKey("filters") && map.getType("filters") == ReadableType.Array) {
            ReadableArray array = map.getArray("filters");
            int size = array.size();
            List<String> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (array.getType(i) == ReadableType.String) {
                    list.add(array.getString(i));
                } else {
                    list.add(null);
                }
            }
            result.filters = list;
        }
        // The scalar fields are copied only when their value is a JS string. A number, or an
        // object passed as "extras", is dropped and the field keeps its default.
        if (map.hasKey("title") && map.getType("title") == ReadableType.String) {
            result.title = map.getString("title");
        }
        if (map.hasKey("image") && map.getType("image") == ReadableType.String) {
            result.image = map.getString("image");
        }
        if (map.hasKey("url") && map.getType("url") == ReadableType.String) {
            result.url = map.getString("url");
        }
        if (map.hasKey("desc") && map.getType("desc") == ReadableType.String) {
            result.desc = map.getString("desc");
        }
        if (map.hasKey("extras") && map.getType("extras") == ReadableType.String) {
            result.extras = map.getString("extras");
        }
        return result;
    }

}
