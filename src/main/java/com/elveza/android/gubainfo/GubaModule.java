/*
 * Wires the Guba feature into the app in two phases. onCreate registers push handling for
 * GubaMessage, the GubaActionHandler service and the GubaRouter, loads emoji data through that
 * service, and hooks activity resumes. onPostCreate adds four JavaScript bridge factories to the
 * shared H5Manager and subscribes to account changes, so per-user like, follow, black and user
 * state is reloaded when a user with an id arrives.
 */
package com.elveza.android.gubainfo;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.account.observer.Observer2;
import com.elveza.android.gubainfo.dougu.DouGuWebPresenter;
import com.elveza.android.gubainfo.dougu.IWebDouGuH5Methods;
import com.elveza.android.gubainfo.h5.CFHWebPresenter;
import com.elveza.android.gubainfo.h5.GubaWebPresenter;
import com.elveza.android.gubainfo.h5.IWebCFHH5Methods;
import com.elveza.android.gubainfo.h5.IWebGuBaH5Methods;
import com.elveza.android.gubainfo.handler.GubaMessageHandler;
import com.elveza.android.gubainfo.impl.GubaApiServiceImpl;
import com.elveza.android.gubainfo.manager.BlackStateManager;
import com.elveza.android.gubainfo.manager.FollowStateManager;
import com.elveza.android.gubainfo.manager.GubaUserStateManager;
import com.elveza.android.gubainfo.manager.LikeStateManager;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.factory.JsPresenterFactory;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.modules.service.ServiceFactory;
import com.elveza.android.lib.router.Router;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.messages.GubaMessage;
import com.elveza.android.simu.h5.IWebSimuH5Methods;
import com.elveza.android.simu.h5.SimuWebPresenter;
import com.elveza.android.util.BindPhoneHelper;
import com.elveza.d.navigation.GubaActionHandler;

public class GubaModule extends Module {

    @Override
    protected void onCreate(Application application) {
        PushManager.addMessageHandler(GubaMessage.class, new GubaMessageHandler());

        // Construction of GubaApiServiceImpl is left to create(), invoked by the factory, rather
        // than done here.
        registerService(GubaActionHandler.class, new ServiceFactory<GubaActionHandler>() {
            @Override
            protected GubaActionHandler create() {
                return new GubaApiServiceImpl();
            }
        });
        // Keep the emoji setup below after registerService: it fetches GubaActionHandler through
        // ModuleRouter and expects the factory above to supply it.
        Router.register(new GubaRouter());

        // 注册 emoji
        ModuleRouter.getService(GubaActionHandler.class).initFace();

        // Only onActivityResumed does work; the other callbacks are required by the interface and
        // left empty.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Runs on every resume of any activity in the application, not only Guba screens,
                // so tryShowBindToast is asked each time a screen returns to the foreground.
                BindPhoneHelper.tryShowBindToast(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    @Override
    protected void onPostCreate(Application application) {
        super.onPostCreate(application);

        // Each factory pairs a presenter with the methods interface it exposes, and
        // getH5JsMethodsClass returns that interface class.
        H5Manager.getInstance().addJsPresenterFactory(new JsPresenterFactory() {
            @Override
            public BaseJsBridge create(H5ViewActions view) {
                return new GubaWebPresenter(view);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IWebGuBaH5Methods.class;
            }
        });

        H5Manager.getInstance().addJsPresenterFactory(new JsPresenterFactory() {
            @Override
            public BaseJsBridge create(H5ViewActions view) {
                // The same IWebCFHH5Methods class is passed to the presenter and returned below,
                // so a change to one must be mirrored in the other.
                return new CFHWebPresenter(view, IWebCFHH5Methods.class);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IWebCFHH5Methods.class;
            }
        });

        H5Manager.getInstance().addJsPresenterFactory(new JsPresenterFactory() {
            @Override
            public BaseJsBridge create(H5ViewActions view) {
                // Same pattern as the CFH factory: IWebDouGuH5Methods is given to the presenter
                // and also returned by getH5JsMethodsClass.
                return new DouGuWebPresenter(view, IWebDouGuH5Methods.class);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IWebDouGuH5Methods.class;
            }
        });

        H5Manager.getInstance().addJsPresenterFactory(new JsPresenterFactory() {
            @Override
            public BaseJsBridge create(H5ViewActions view) {
                // Like the first factory, SimuWebPresenter takes only the view; its interface
                // class appears only in getH5JsMethodsClass.
                return new SimuWebPresenter(view);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IWebSimuH5Methods.class;
            }
        });

        AccountManager.getInstance().addObserver(new Observer2<User>() {
            @Override
            public void before(User value) {

            }

            @Override
            public void after(User value) {
                // TextUtils.isEmpty treats null and empty alike, so a user without a UID triggers
                // no reload; otherwise the four managers refresh in this order.
                if (!TextUtils.isEmpty(value.getUID())) {
                    GubaUserStateManager.getInstance().sendRequest();
                    LikeStateManager.getInstance().initData();
                    FollowStateManager.getInstance().initData();
                    BlackStateManager.getInstance().initData();
                }
            }
        });
    }
}
