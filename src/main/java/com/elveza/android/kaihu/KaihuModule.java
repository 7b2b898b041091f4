/*
 * Wires the account-opening feature into the app's module system. During onCreate it registers a
 * service factory so that lookups of KaihuFlow are answered by an HkKaihuFlowImpl, and it
 * registers the KaihuRoutes table with the Router. In onPostCreate it fetches the H5Host service
 * through ModuleRouter and installs a factory. That factory builds a KaihuWebPresenter bridge for
 * an H5 view and reports IWebKaihuH5Methods as the class of methods exposed to page scripts.
 */
package com.elveza.android.kaihu;

import android.app.Application;

import com.elveza.android.KaihuRoutes;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.kaihu.contract.KaihuFlow;
import com.elveza.android.kaihu.h5.IWebKaihuH5Methods;
import com.elveza.android.kaihu.h5.KaihuWebPresenter;
import com.elveza.android.kaihu.impl.HkKaihuFlowImpl;
import com.elveza.android.lib.h5.bridge.JsPresenterFactory;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.modules.service.ServiceFactory;
import com.elveza.android.lib.router.Router;

public class KaihuModule extends Module {
    @Override
    protected void onCreate(Application application) {
        registerService(KaihuFlow.class, new ServiceFactory() {
            @Override
            protected Object create() {
                return createFlow();
            }

            // Each call to create builds a fresh HkKaihuFlowImpl; the factory keeps no instance of
            // its own.
            protected KaihuFlow createFlow() {
                return new HkKaihuFlowImpl();
            }
        });
        Router.register(new KaihuRoutes());
    }

    @Override
    protected void onPostCreate(Application application) {
        super.onPostCreate(application);
        ModuleRouter.getService(H5Host.class).setOnLoadListener(new JsPresenterFactory() {
            @Override
            public BaseJsBridge create(H5ViewActions view) {
                return new KaihuWebPresenter(view);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IWebKaihuH5Methods.class;
            }
        });
    }
}
