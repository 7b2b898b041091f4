package com.elveza.android.lib.ui.tab.scroll;

import android.content.Context;
import android.view.View;

/**
 * It is an item of {@link DsyTabLayout}.
 * Users can extend this for custom view
 */
@SuppressWarnings("unused")
public abstract class TabView implements View.OnClickListener {

    /**
     * factory for create {@link TabView}
     */
    public interface TabViewFactory {

        /**
         * @return a TabView
         */
        TabView onCreateTabView(Context context);

    }

    private Context mContext;
    protected Tab mTab;
    private View mView;

    public TabView(Context context) {
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // Reads the tab into a local so the check and the call use the same value. A click on an
        // unbound item is ignored.
        Tab tab = mTab;
        if (tab != null) {
            tab.select();
        }
    }

    /**
     * Returns the {@link Tab} that is currently bound to this {@link TabView}.
     *
     * @return This {@link TabView}'s {@link Tab}.
     */
    public Tab getTab() {
        return mTab;
    }


    /**
     * get the View of this tab item.
     * @return A View for display with {@link DsyTabLayout}
     */
    public View getView() {
        return mView;
    }

    /**
     * Creates the tab's {@link View}
     */
    void createView() {
        // The order matters: the subclass builds the view, then focus and the click listener are
        // set, then initView runs. This lets initView see, and override, a view that is already
        // wired.
        mView = onCreateView(mContext);
        mView.setFocusable(true);
        mView.setOnClickListener(this);
        initView(mView);
    }

    void setTab(Tab tab) {
        mTab = tab;
    }

    void reset() {
        // Requires createView() to have run, because getView() is dereferenced here.
        setTab(null);
        getView().setSelected(false);
    }

    /**
     * Update this {@link TabView}'s content, this will update its {@link View}.
     */
    void update() {
        // Does nothing until both a tab is bound and the view exists.
        Tab localTab = mTab;
        if (localTab == null) {
            return;
        }
        View view = mView;
        if (view == null) {
            return;
        }

        update(view, localTab);

        // Selected state is applied after the subclass update, so content and state end up
        // consistent. isSelected() throws if the tab has no parent.
        getView().setSelected(localTab.isSelected());

    }

    /**
     * Called to initialise the view for a newly created tab item
     *
     * @param view The root {@link View} of the TabView.
     */
    protected void initView(View view) {

    }

    /**
     * Called when the bound {@link Tab} is selected.
     */
    protected void onTabSelected() {
    }

    /**
     * Called when the bound {@link Tab} is unselected.
     */
    protected void onTabUnselected() {
    }

    /**
     * Called when the bound {@link Tab} is reselected.
     */
    protected void onTabReselected() {
    }

    /**
     * called when update
     *
     * @param view the view of the tab item
     * @param tab  bounded with the tab item
     */
    protected abstract void update(View view, Tab tab);

    /**
     * called when create tab item view
     *
     * @param context context
     *
     * @return a view of tab item
     */
    protected abstract View onCreateView(Context context);

}
