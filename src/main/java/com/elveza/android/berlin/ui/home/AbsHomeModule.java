/*
 * A vertical LinearLayout base for home-screen modules that keeps one data object of type T and
 * can register itself with the default EventBus. The constructor calls init, which calls the
 * overridable createContentView and useEventBus. Those overrides run before any subclass field
 * initializer or constructor body, so they must not rely on subclass fields. bindData runs only
 * later, when onModuleCreated is called. The lifecycle hooks do nothing here. reSkin is forwarded
 * to themeListener once a subclass sets it, and the container is stored for subclasses that need
 * to notify it.
 */
package com.elveza.android.berlin.ui.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.contract.BaseModule;
import com.elveza.android.berlin.ui.home.contract.HomeModuleContainer;
import com.elveza.android.berlin.ui.home.contract.HomeModuleSkinListener;
import com.elveza.home.bean.HomeModuleData;

import org.greenrobot.eventbus.EventBus;

import skin.lib.SkinTheme;

public abstract class AbsHomeModule<T> extends LinearLayout implements BaseModule {

    protected T moduleData;

    protected View contentView;

    protected RecyclerView recyclerView;
    protected HomeModuleSkinListener themeListener;
    protected HomeModuleContainer container;

    public AbsHomeModule(Context context, T moduleData) {
        super(context);
        init(moduleData);
    }

    protected void init(T moduleData) {
        setOrientation(LinearLayout.VERTICAL);
        this.moduleData = moduleData;
        contentView = createContentView();
        // The matching unregister is in onDetachedFromWindow, and both calls ask useEventBus, so a
        // subclass must return the same answer each time.
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    public void onModuleCreated() {
        bindData();
    }

    /**
     * Only a non-null HomeModuleData payload is bound through HomeModuleHelper; any other type is
     * ignored, and so is null.
     */
    protected void bindData() {
        //统一处理HomeModuleData类型数据
        if (moduleData != null && moduleData instanceof HomeModuleData) {
            HomeModuleHelper.bindModuleData(this, (HomeModuleData) moduleData);
        }
    }

    protected View createContentView() {
        // With this module as root, inflate attaches the layout to the module and returns the
        // root, so contentView is the module itself and not the inflated child.
        return View.inflate(getContext(), R.layout.view_home_module, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (useEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    public boolean useEventBus() {
        return false;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean isShow() {
        // Only this module's own visibility is checked; subclasses can add conditions on inner
        // views.
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // themeListener stays null unless a subclass assigns it, so for such modules reSkin does
        // nothing here.
        if (themeListener != null) {
            themeListener.onThemeChanged(theme);
        }
    }

    @Override
    public boolean optimizeLayout() {
        return false;
    }

    @Override
    public void setContainer(HomeModuleContainer container) {
        this.container = container;
    }

    @Override
    public HomeModuleContainer getContainer() {
        return container;
    }
}
