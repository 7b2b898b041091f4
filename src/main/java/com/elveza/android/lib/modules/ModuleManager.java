/*
 * Package-private registry behind ModuleRouter that maps a class key to a ServiceProvider and a
 * URL string to an ordered list of route handlers. A second register call for the same type throws
 * in strict mode; otherwise it logs an error and the new provider replaces the old one. resolve
 * asks the provider on every call, and lookups use the exact key given, with no supertype search.
 */
package com.elveza.android.lib.modules;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.elveza.android.lib.modules.route.RouteHandler;
import com.elveza.android.lib.modules.service.ServiceProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*package*/ class ModuleManager
{
    private final Map<Class<?>, ServiceProvider<?>> services;
    private final Logger logger = LoggerFactory.getLogger("ModuleManager");
    private final Map<String, List<RouteHandler>> routes;

    /*package*/ ModuleManager()
    {
        this.services = new HashMap<>();
        this.routes = new HashMap<>();

    }

    /*package*/ <T> void register(final Class<? super T> type, final ServiceProvider<T> provider) throws NullPointerException, IllegalStateException
    {
        if (services.containsKey(type))
        {
            String message = "Service " + type.getName() + " already registered";
            if (ModuleRouter.isStrictMode())
            {
                throw new IllegalStateException(message);
            }
            else
            {
                logger.error(message);
            }
        }
        services.put(type, provider);
    }

    /*package*/ <T> T resolve(Class<T> type)
    {
        // The unchecked cast holds because register stores a ServiceProvider<T> under a key that
        // is T or a supertype of T; an unregistered type yields null.
        ServiceProvider<T> provider = (ServiceProvider<T>) services.get(type);
        return provider != null ? provider.get() : null;
    }


    /*package*/ void addRoute(String url, RouteHandler route)
    {
        // Lists are created on demand; adding the same handler twice keeps both, and insertion
        // order is the order dispatchRoute tries them.
        List<RouteHandler> toRoutes = routes.get(url);
        if (toRoutes == null)
        {
            toRoutes = new ArrayList<>(1);
            routes.put(url, toRoutes);
        }
        toRoutes.add(route);
    }

    /*package*/ List<RouteHandler> findRoutes(String url)
    {
        // Null for a URL with no routes; the stored list itself is returned, not a copy.
        return this.routes.get(url);
    }

}
