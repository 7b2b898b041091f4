/*
 * Plugs the portfolio feature into shared app services when the module is created. It registers a
 * push handler for combination messages, a route target, a search service and an H5 JavaScript
 * presenter factory. Each registration is independent of the others.
 */
package com.elveza.android.porfolio;

import android.app.Application;

import com.elveza.android.searchapi.SearchModuleApi;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.factory.JsPresenterFactory;
import com.elveza.android.lib.h5.presenter.JsPresenter;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.service.ServiceFactory;
import com.elveza.android.lib.router.Router;
import com.elveza.android.porfolio.h5.IPortfolioH5Methods;
import com.elveza.android.porfolio.h5.PortfolioH5Presenter;
import com.elveza.android.porfolio.push.PortfolioPushHandler;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.messages.CombinationMessage;

public class PortfolioModule extends Module {

	@Override
	protected void onCreate(Application app) {
		PushManager.addMessageHandler(CombinationMessage.class, new PortfolioPushHandler());
		Router.register(new PortfolioRouter());

		// The factory defers building PortfolioService until the SearchModuleApi service is
		// created through it. create delegates to a separate method that returns the service typed
		// as SearchModuleApi.
		registerService(SearchModuleApi.class, new ServiceFactory() {
			@Override
			protected Object create() {
				return createSearchModuleApi();
			}

			protected SearchModuleApi createSearchModuleApi(){
				return new PortfolioService();
			}
		});

		// Each H5 view gets its own PortfolioH5Presenter, and IPortfolioH5Methods is reported as
		// the class that describes the JavaScript methods it exposes.
		H5Manager.getInstance().register(new JsPresenterFactory(){

			@Override
			public JsPresenter create(H5ViewActions view) {
				return new PortfolioH5Presenter(view);
			}

			@Override
			public Class getH5JsMethodsClass() {
				return IPortfolioH5Methods.class;
			}
		});
	}


}
