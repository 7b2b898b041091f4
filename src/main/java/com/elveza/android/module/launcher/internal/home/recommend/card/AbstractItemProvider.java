/*
 * Base for home-feed card providers. It inflates one layout per card type into a ViewCacheHolder
 * and sends binding to either a dynamic hook or a regular hook. createViewHolder records whether
 * the owning MultiTypeAdapter is tagged with DynamicFragment's simple name. bindItem later reads
 * that flag to choose between bindDynamicContent and bindContent. Subclasses supply getLayoutId
 * and may override the hooks, which do nothing here.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.DynamicFragment;
import com.elveza.android.module.launcher.internal.home.recommend.multitype.ItemViewProvider;
import com.elveza.android.module.launcher.internal.home.recommend.multitype.MultiTypeAdapter;
import com.elveza.android.module.launcher.internal.home.ui.AdviseListSwitch;

/**
 * Description : 首页部分数据类型的实现
 */
public abstract class AbstractItemProvider<T> extends ItemViewProvider {

    /**
     * Every holder of this provider shares this field, and each holder creation rewrites it, so it
     * reflects the adapter's tag at the latest creation; it stays false until the first holder is
     * made.
     */
    protected boolean isDynamicMode;

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object item) {
        bindItem((ViewCacheHolder)holder, (T) item);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    protected ViewCacheHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        isDynamicMode = DynamicFragment.class.getSimpleName().equals(((MultiTypeAdapter) getAdapter()).getTag());
        // Inflates through the parent's context rather than the inflater argument; attachToRoot is
        // false because the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        ViewCacheHolder holder = new ViewCacheHolder(view);
        onViewHolderCreated(parent, holder);
        return holder;
    }


    abstract int getLayoutId();

    protected void onViewHolderCreated(ViewGroup parent, ViewCacheHolder holder) {

    }

    protected void bindItem(ViewCacheHolder holder, T item) {
        if (isDynamicMode) {
            bindDynamicContent(holder, item);
        } else {
            bindContent(holder, item);
        }
    }

    protected void bindContent(ViewCacheHolder holder, T item) {

    }

    /**
     * A card's own binding under its other name; the base binds nothing itself, so a subclass's
     * super call adds nothing.
     */
    protected void bindObject(ViewCacheHolder holder, Object item) {

    }

    protected void bindDynamicContent(ViewCacheHolder holder, T item) {

    }

    /**
     * The tag follows the global dynamic-list switch, not isDynamicMode, so it can disagree with
     * the binding path chosen in bindItem.
     */
    protected String getListTag() {
        return AdviseListSwitch.isDynamicListEnabled() ? "homepage.list.trend" : "homepage.list.recommend";
    }
}
