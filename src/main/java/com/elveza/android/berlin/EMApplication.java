/*
 * Application class that registers the feature modules with the module router in onPreInit, then
 * installs the default EventBus with the generated subscriber indexes, and initializes the live
 * SDK in onPostInit. The :live process skips the EventBus index setup but still gets module
 * initialization and the live SDK, told by a flag which process it runs in. Test mode comes from
 * BuildConfig.EM_TESTING, while the version name and code are returned as fixed values.
 */
package com.elveza.android.berlin;

import com.elveza.android.ContentModule;
import com.elveza.android.StockModule;
import com.elveza.android.account.AccountModule;
import com.elveza.android.account.subscriber.AccountSubscriberIndex;
import com.elveza.android.berlin.h5.H5Module;
import com.elveza.android.content.eventbus.GubaEventIndex;
import com.elveza.android.gubainfo.GubaModule;
import com.elveza.android.hybrid.internal.HybridModule;
import com.elveza.android.imbullet.BulletModule;
import com.elveza.android.kaihu.KaihuModule;
import com.elveza.android.lib.content.eventindex.ContentSubscriberIndex;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.module.h5.index.H5SubscriberIndex;
import com.elveza.android.module.launcher.internal.LauncherApplication;
import com.elveza.android.module.launcher.internal.LauncherModule;
import com.elveza.android.modulemlive.LiveModuleInitializer;
import com.elveza.android.news.NewsModule;
import com.elveza.android.porfolio.PortfolioModule;
import com.elveza.android.porfolio.events.PortfolioEventIndex;
import com.elveza.android.stock.eventindex.StockSubscriberIndex;
import com.elveza.android.trade.TradeModule;
import com.elveza.android.trade.subscriberindex.TradeSubscriberIndex;
import com.elveza.kaihu.eventbus.EventSubscriberIndex;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

public class EMApplication extends LauncherApplication {

    @Override
    protected void onPreInit() {
        // The module list is handed to the router together with the test-environment flag from
        // isTestEnvironment.
        ModuleRouter.initModulesWithMode(this, isTestEnvironment(), Arrays.asList(
            new H5Module(),
            new HybridModule(),
            new LauncherModule(),
            new NewsModule(),
            new AccountModule(),
            new GubaModule(),
            new StockModule(),
            new PortfolioModule(),
            new TradeModule(),
            new KaihuModule(),
            new ContentModule(),
            new BulletModule()
        ));
        // installDefaultEventBus throws if a default bus already exists; this catch swallows that
        // and any other Throwable, leaving the existing default bus in place.
        try {
            // 在 :live 进程中不注册 subscriber 索引
            if (isProcessWithSuffix(this, ":live")) {
                return;
            }
            // logNoSubscriberMessages(false) stops the bus from logging events that are posted
            // with no subscriber.
            EventBus.builder()
                .addIndex(new AccountSubscriberIndex())
                .addIndex(new com.elveza.android.module.account.sdk.index.AccountSubscriberIndex())
                .addIndex(new ContentSubscriberIndex())
                .addIndex(new GubaEventIndex())
                .addIndex(new H5SubscriberIndex())
                .addIndex(new EventSubscriberIndex())
                .addIndex(new com.elveza.android.berlin.subscriber.SubscriberIndex())
                .addIndex(new StockSubscriberIndex())
                .addIndex(new PortfolioEventIndex())
                .addIndex(new TradeSubscriberIndex())
                .addIndex(new GubaEventIndex())
                .logNoSubscriberMessages(false)
                .installDefaultEventBus();
        } catch (Throwable e) {
        }
    }

    @Override
    protected void onPostInit() {
        // 初始化直播SDK (main process, or the :live process)
        LiveModuleInitializer.init(this, isProcessWithSuffix(this, ":live"), isTestEnvironment());
    }

    @Override
    public boolean isTestEnvironment() {
        return BuildConfig.EM_TESTING;
    }

    @Override
    public String getVersionName() {
        return "9.1.2";
    }

    @Override
    public int getVersionCode() {
        return 9001002;
    }
}
