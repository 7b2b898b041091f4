/*
 * Wraps one registered object whose class carries RouteClass and takes its module from that
 * annotation's path. The map from route path to RouteInvoker is built lazily on the first
 * getRoutes call by scanning the object's public instance methods annotated with RouteMethod.
 * RouterRegistry calls getRoutes while searching a module, so duplicate paths and handler
 * parameter errors surface at the first lookup that reaches this target, not at registration.
 */
package com.elveza.android.lib.router;

import com.elveza.android.lib.router.annotation.RouteClass;
import com.elveza.android.lib.router.annotation.RouteMethod;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

class RouteTarget {
    private final Object target;
    private final String module;
    private Map<String, RouteInvoker> routes;

    /**
     * Throws for a class without RouteClass; target must be non-null, or getClass throws
     * NullPointerException.
     */
    public RouteTarget(Object target) throws IllegalStateException {
        Class<?> cls = target.getClass();
        RouteClass routeClass = cls.getAnnotation(RouteClass.class);
        if (routeClass == null) {
            throw new IllegalStateException("Class '" + cls.getName() + "' MUST be annotated with @EMRouter");
        }

        this.target = target;
        this.module = routeClass.path();
    }

    public String getModule() {
        return module;
    }

    public Map<String, RouteInvoker> getRoutes() {
        loadRoutes();

        return routes;
    }

    private void loadRoutes() {
        // The lock on this instance keeps two threads from building the map at once, and the null
        // check inside it makes later calls reuse the built map.
        synchronized (this) {
            if (routes == null) {
                routes = new HashMap<>();

                // getMethods returns only public methods, inherited ones included.
                for (Method method : target.getClass().getMethods()) {
                    if (Modifier.isStatic(method.getModifiers())) {
                        continue;
                    }
                    RouteMethod routeMethod = method.getAnnotation(RouteMethod.class);
                    if (routeMethod == null) {
                        continue;
                    }

                    String path = routeMethod.path();
                    if (path == null) {
                        path = "path_default";
                    }
                    // A path already in this object, or already served by another registered
                    // object of the same module, is rejected. That registry search calls getRoutes
                    // on each target of the module, including this one, whose map is already
                    // non-null and only partly filled, since the lock is reentrant.
                    if (routes.get(path) != null ||
                            RouterRegistry.getInstance().findRoute(module, path) != null) {
                        throw new IllegalStateException("can not define duplicate path " +
                                "module : " + module + " target : " + path);
                    }

                    // The annotation's cacheable flag decides whether the route may be reached
                    // when navigate is called with isInterceptor true.
                    boolean interceptable = routeMethod.cacheable();
                    // A handler whose parameters fail RouteInvoker checks is skipped outside debug
                    // mode, but rethrown when Router.debug is set.
                    try {
                        routes.put(
                                path,
                                new RouteInvoker(
                                        target,
                                        method,
                                        interceptable
                                )
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (Router.debug) {
                            throw e;
                        }
                    }
                }
            }
        }
    }
}
