/*
 * Adapts a mixed list to RecyclerView by asking a TypePool which ItemViewProvider serves each
 * item's class, then delegating holder creation and binding to that provider. An optional
 * TypeRouter can replace the item's class and unwrap the item before binding; without one, the
 * runtime class and the item itself are used. View types are pool indices, packed with a virtual
 * view type for items implementing VirtualViewTypeProvider. The adapter remembers packed values so
 * it can unpack them when creating holders.
 */
package com.elveza.android.module.launcher.internal.home.recommend.multitype;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elveza.android.virtualview.VirtualViewTypeProvider;
import com.elveza.android.virtualview.ViewTypeUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements TypeRouter, TypePool {

    @Nullable
    protected LayoutInflater inflater;
    @NonNull
    private TypePool typePool;
    @Nullable
    private List<?> items;
    @Nullable
    private TypeRouter typeRouter;

    @Nullable
    private String tag;

    /**
     * View types that were packed together with a virtual view type
     */
    private Set<Integer> virtualViewTypes = new HashSet<>();

    public MultiTypeAdapter(@Nullable List<?> items, @NonNull TypePool typePool, @Nullable TypeRouter typeRouter) {
        this.items = items;
        this.typePool = typePool;
        this.typeRouter = typeRouter;
    }

    public MultiTypeAdapter() {
        this(null);
    }

    public MultiTypeAdapter(@Nullable List<?> items) {
        // The default pool is an ArrayTypePool with no router, so providers must be registered
        // before the list is shown.
        this(items, new ArrayTypePool(), null);
    }

    @Override
    public void register(@NonNull Class<?> clazz, @NonNull ItemViewProvider provider) {
        typePool.register(clazz, provider);
    }

    @Override
    public int getItemViewType(int position) {
        // items must be set here; with null items getItemCount is 0, so RecyclerView has no
        // positions to ask about.
        assert items != null;
        final Object item = items.get(position);
        // An unregistered class yields -1 from ArrayTypePool, which getProvider later turns into
        // its empty provider.
        int type = getTypeIndex(resolveItemClass(item));
        if (item instanceof VirtualViewTypeProvider) {
            type = ViewTypeUtil.packViewType(type, ((VirtualViewTypeProvider) item).getVirtualViewType());
            virtualViewTypes.add(type);
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (null == inflater) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        if (virtualViewTypes.contains(viewType)) {
            // Packed values are turned back into the pool index before lookup; unpacked types are
            // used as they are.
            viewType = ViewTypeUtil.unpackItemType(viewType);
        }

        ItemViewProvider provider = getProvider(viewType);
        // Attached before creating the holder so the provider's getAdapter works inside its own
        // onCreateViewHolder.
        provider.adapter = this;
        return provider.onCreateViewHolder(inflater, parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        assert items != null;
        final Object item = items.get(position);
        // The provider is found again from the item's class through getProviderByClass, not from
        // the holder's view type.
        ItemViewProvider itemViewProvider = getProviderByClass(resolveItemClass(item));
        itemViewProvider.onBindViewHolder(holder, resolveItem(item));

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payloads, the base class falls back to the two-argument onBindViewHolder, giving
        // a full bind.
        if (null == payloads || payloads.size() == 0) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        assert items != null;
        final Object item = items.get(position);
        ItemViewProvider itemViewProvider = getProviderByClass(resolveItemClass(item));
        itemViewProvider.onBindViewHolder(holder, resolveItem(item), payloads);
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public int getTypeIndex(@NonNull Class<?> clazz) {
        return typePool.getTypeIndex(clazz);
    }

    @NonNull
    Class resolveItemClass(@NonNull Object item) {
        // A router, when set, takes over class resolution entirely; the adapter's own getItemClass
        // is used only without one.
        return typeRouter != null ? typeRouter.getItemClass(item) : getItemClass(item);
    }

    @NonNull
    Object resolveItem(@NonNull Object item) {
        return typeRouter != null ? typeRouter.unwrapItem(item) : unwrapItem(item);
    }

    @NonNull
    @Override
    public Class getItemClass(@NonNull Object item) {
        return item.getClass();
    }

    @Override
    @NonNull
    public ItemViewProvider getProvider(int index) {
        return typePool.getProvider(index);
    }

    @Override
    @NonNull
    public <T extends ItemViewProvider> T getProviderByClass(@NonNull Class<?> clazz) {
        return typePool.getProviderByClass(clazz);
    }

    @Override
    @NonNull
    public Object unwrapItem(@NonNull Object item) {
        return item;
    }

    @Nullable
    public String getTag() {
        return this.tag;
    }

    public void setTag(@Nullable String tag) {
        this.tag = tag;
    }
}
