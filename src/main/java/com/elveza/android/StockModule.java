package com.elveza.android;

import android.app.Application;

import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.router.Router;
import com.elveza.android.search.SearchPanelProvider;
import com.elveza.search.SearchProvider;
import com.elveza.stock.panel.PanelHost;

/**
 * 行情模块: provides the quote panels and settings (PanelHost) and registers the market routes
 * (stock detail, quote lists, stock pick ...).
 */
public class StockModule extends Module {

    @Override
    protected void onCreate(Application application) {
        registerService(PanelHost.class, new StockModuleImpl());
        registerService(SearchProvider.class, new SearchPanelProvider());
        Router.register(new StockRouter());
    }
}
