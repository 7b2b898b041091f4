package com.elveza.android.lib.ui.tab.scroll;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Data for one tab of a DsyTabLayout. The constructor is package-private, so tabs are created
 * within this package.
 */
public final class Tab {

    private CharSequence text;
    private Bitmap icon;
    private Object tag;
    private TabView view;
    private DsyTabLayout parent;
    /**
     * -1 means the tab is not placed in a layout. reset() restores this value.
     */
    private int position = -1;

    Tab() {
    }

    /**
     * @param o Extra data to associate with this tab.
     *
     * @return The current instance for chaining
     */
    @NonNull
    public Tab setTag(@Nullable final Object o) {
        tag = o;
        return this;
    }

    /**
     * @return position
     */
    public int getPosition() {
        return position;
    }

    void setPosition(final int posi) {
        position = posi;
    }

    /**
     * @return This Tab's text
     */
    @Nullable
    public CharSequence getText() {
        return text;
    }

    /**
     * Set the text of this tab.
     *
     * @param text The text to display
     *
     * @return The current instance for chaining
     */
    @NonNull
    public Tab setText(@Nullable final CharSequence text) {
        this.text = text;
        return this;
    }

    /**
     * @return This Tab's icon
     */
    @Nullable
    public Bitmap getIcon() {
        return icon;
    }

    /**
     * Set the icon of this tab.
     *
     * @param icon The bitmap to use as an icon
     *
     * @return The current instance for chaining
     */
    public Tab setIcon(@Nullable final Bitmap icon) {
        this.icon = icon;
        return this;
    }

    /**
     * Select this tab. Only valid if the tab has been added to a {@link DsyTabLayout}.
     */
    public void select() {
        // Selecting a detached tab is an error, so this fails fast instead of doing nothing.
        if (parent == null) {
            throw new IllegalArgumentException("Tab not attached to a TabLayout");
        }
        parent.selectTab(this);
    }

    /**
     * Returns true if this tab is currently selected.
     */
    public boolean isSelected() {
        if (parent == null) {
            throw new IllegalArgumentException("Tab not attached to a TabLayout");
        }
        // Selection is found by comparing positions, so position must be kept current whenever
        // tabs are added, removed or moved.
        return parent.getSelectedTabPosition() == position;
    }

    public int getMode() {
        // Has no null check, unlike select() and isSelected(). The tab must be attached before
        // this is called.
        return parent.getTabMode();
    }

    public void setParent(DsyTabLayout parent) {
        this.parent = parent;
    }

    public DsyTabLayout getParent() {
        return parent;
    }

    public TabView getView() {
        return view;
    }

    public TabView getTabView() {
        return view;
    }

    public void setView(TabView view) {
        this.view = view;
    }

    void updateView() {
        if (view != null) {
            view.update();
        }
    }

    void reset() {
        // Clears the bindings so the instance can be bound to another layout.
        parent = null;
        view = null;
        tag = null;
        text = null;
        icon = null;
        position = -1;
    }


}
