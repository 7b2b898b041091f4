/*
 * Process-wide registry of handler objects grouped by module, created once through the holder
 * class. register wraps each object in a RouteTarget, which throws if its class lacks RouteClass,
 * and appends it to its module's list. findRoute searches that module's targets in registration
 * order and returns the first invoker whose path matches, treating a null path as path_default.
 */
package com.elveza.android.lib.router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class RouterRegistry {

    private Map<String, List<RouteTarget>> targetsByModule;

    private RouterRegistry() {
        targetsByModule = new HashMap<>();
    }

    public static RouterRegistry getInstance() {
        return InstanceHolder.instance;
    }

    public void register(Object target) {
        RouteTarget parser = new RouteTarget(target);
        final String module = parser.getModule();

        // The lock covers only the list edit. Registering the same object twice adds two targets,
        // and the later one throws IllegalStateException for duplicate paths when its routes are
        // first loaded.
        synchronized (targetsByModule) {
            List<RouteTarget> container = targetsByModule.get(module);
            if (container == null) {
                container = new ArrayList<>(1);
                targetsByModule.put(module, container);
            }

            container.add(parser);
        }
    }

    public List<RouteTarget> getTargets(String module) {
        synchronized (targetsByModule) {
            List<RouteTarget> container = targetsByModule.get(module);
            // Returns a copy, so callers can iterate without holding the lock while other threads
            // register.
            return container == null ? null : new ArrayList<>(container);
        }
    }

    public RouteInvoker findRoute(String module, String path) {
        List<RouteTarget> targets = getTargets(module);
        if (targets == null) {
            return null;
        }

        String target = "path_default";
        if (path != null) {
            target = path;
        }
        // The first target holding the path wins; each target visited builds its route map on that
        // first visit.
        for (RouteTarget t : targets) {
            Map<String,RouteInvoker> invokers = t.getRoutes();
            if(invokers != null && invokers.containsKey(target)) {
                return invokers.get(target);
            }
        }

        return null;
    }

    /**
     * Holder idiom: the instance is created when InstanceHolder is first used, on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        static volatile RouterRegistry instance = new RouterRegistry();
    }
}
