// Stand-in for the VirtualView engine's context, VafContext (the served com.alibaba.android:virtualview:1.4.6 resolves but is not used: the first commit calls another build of the engine whose members differ from 1.4.6's, not only in their names: custom view builders in one static registry (ViewFactory.a) where 1.4.6 keeps them per ViewFactory, layouts that drop and list the children built from one template (Layout.a/b(String)), which 1.4.6 does not record, events, view caches and native layouts handed the app's own ViewBase stand-ins, which are not 1.4.6 ViewBases; so no view is built from a template here, and the virtual-view cards stay empty): holds the Android context, the image loader, the template registry, the event bus and the attribute-name table.
package com.tmall.wireless.vaf.framework;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.tmall.wireless.vaf.virtualview.Helper.ImageLoader;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.event.EventData;
import com.tmall.wireless.vaf.virtualview.event.IEventProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VafContext {
    private final Context context;
    private final ImageLoader imageLoader;
    private final ViewManager viewManager = new ViewManager();
    private final ContainerService containerService = new ContainerService();
    private final EventManager eventManager = new EventManager();
    /** The identifier (info code) of the host view. */
    public String o;

    public VafContext(Context context) {
        this.context = context;
        this.imageLoader = new ImageLoader(context);
    }

    public Context getContext() {
        return context;
    }

    public Context forViewConstruction() {
        return context;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoaderAdapter(ImageLoader.IImageLoaderAdapter adapter) {
        imageLoader.setImageLoaderAdapter(adapter);
    }

    public ViewManager getViewManager() {
        return viewManager;
    }

    public ContainerService getContainerService() {
        return containerService;
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public StringSupport getStringLoader() {
        return StringSupport.INSTANCE;
    }

    /** Keeps the templates that were loaded; no renderer builds views from them here. */
    public static class ViewManager {
        private Context appContext;
        private final List<String> templates = new ArrayList<>();

        public void a(Context context) {
            appContext = context;
        }

        public int a(String template) {
            if (template != null && !templates.contains(template)) {
                templates.add(template);
            }
            return templates.size();
        }

        /** This stand-in has no renderer, so no view is built for a template. */
        public ViewBase a(VafContext context, String templateName) {
            return null;
        }
    }

    /** This stand-in has no renderer, so no container view is built for a template. */
    public static class ContainerService {
        public View a(String templateName, boolean createParam) {
            return null;
        }

        public View a(String templateName, int mode) {
            return null;
        }

        public View a(String templateName) {
            return null;
        }
    }

    /** Event bus by event type. */
    public static class EventManager {
        private final SparseArray<List<IEventProcessor>> processors = new SparseArray<>();

        public void a(int type, IEventProcessor processor) {
            List<IEventProcessor> list = processors.get(type);
            if (list == null) {
                list = new ArrayList<>();
                processors.put(type, list);
            }
            if (!list.contains(processor)) {
                list.add(processor);
            }
        }

        public void b(int type, IEventProcessor processor) {
            List<IEventProcessor> list = processors.get(type);
            if (list != null) {
                list.remove(processor);
            }
        }

        public boolean a(int type, EventData data) {
            List<IEventProcessor> list = processors.get(type);
            boolean handled = false;
            if (list != null) {
                for (IEventProcessor processor : new ArrayList<>(list)) {
                    handled |= processor.process(data);
                }
            }
            return handled;
        }
    }

    /** Attribute names and their numeric keys. */
    public static class StringSupport {
        static final StringSupport INSTANCE = new StringSupport();
        private final Map<String, Integer> ids = new HashMap<>();
        private final SparseArray<String> names = new SparseArray<>();

        public synchronized int a(String name) {
            Integer id = ids.get(name);
            if (id == null) {
                id = name.hashCode();
                ids.put(name, id);
                names.put(id, name);
            }
            return id;
        }

        public synchronized String a(int id) {
            return names.get(id);
        }
    }
}
