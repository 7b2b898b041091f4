/*
 * Wires the news module into the app at startup. onCreate registers a push handler for
 * BigNewsMessage, a NewsFragmentFactory service backed by NewsModuleProvider, and the
 * NewsNavigator route target. onPostCreate registers the news-detail H5 presenter factory and
 * starts the task-strategy fetch in whichever process runs it. The floating windows and the
 * ArticleWebView factory are set up only in the process whose name equals the package name. The
 * fetch stores each returned strategy in NewsCacheHelper under its reason ID.
 */
package com.elveza.android.news;

import android.app.Application;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.news.activity.ArticleWebViewCreateFactory;
import com.elveza.android.news.activity.push.NewsPushHandler;
import com.elveza.android.news.base.NewsFragmentFactory;
import com.elveza.android.news.detailfloatlistener.ArticleFloatWindow;
import com.elveza.android.news.floatlistener.FloatListenerManager;
import com.elveza.android.news.h5.cfh.IWebNewsDetailH5Methods;
import com.elveza.android.news.h5.cfh.NewsDetailWebPresenter;
import com.elveza.android.news.provider.NewsModuleProvider;
import com.elveza.android.lib.h5.H5Manager;
import com.elveza.android.lib.h5.factory.JsPresenterFactory;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.modules.service.ServiceCreator;
import com.elveza.android.lib.router.Router;
import com.elveza.android.push.PushManager;
import com.elveza.android.push.messages.BigNewsMessage;
import com.elveza.android.util.AppUtil2;
import com.elveza.android.util.CollectionUtils;
import com.elveza.config.NewsConfig;
import com.elveza.service.news.api.NewsApiImpl;
import com.elveza.service.news.bean.GetNewsDetailTaskStrategy;
import com.elveza.service.news.cache.NewsCacheHelper;

public class NewsModule extends com.elveza.android.lib.modules.Module {

    @Override
    protected void onCreate(final Application application) {
        PushManager.addMessageHandler(BigNewsMessage.class, new NewsPushHandler());
        // The NewsModuleProvider is built inside create() rather than at registration, and
        // createService only narrows the returned type to NewsFragmentFactory.
        registerService(NewsFragmentFactory.class, new ServiceCreator() {
            @Override
            protected Object create() {
                return createService();
            }

            protected NewsFragmentFactory createService() {
                return new NewsModuleProvider();
            }
        });
        Router.register(new NewsNavigator());
    }

    @Override
    protected void onPostCreate(Application application) {
        super.onPostCreate(application);
        String currentProcessName = AppUtil2.getCurrentProcessName(application);
        // The main process is taken to be the one whose name equals the package name; a null
        // process name skips the floating-window setup, and the same check later guards the
        // ArticleWebView factory.
        if (currentProcessName != null && currentProcessName.equals(application.getPackageName())) {
            FloatListenerManager.getInstance().init(application);
            ArticleFloatWindow.getInstance().init(application);
        }

        // This registration is outside the process check, so it runs in every process that reaches
        // onPostCreate; the presenter and getH5JsMethodsClass both use IWebNewsDetailH5Methods.
        H5Manager.getInstance().registerPresenterFactory(new JsPresenterFactory() {
            @Override
            public BaseJsBridge create(H5ViewActions view) {
                return new NewsDetailWebPresenter(view, IWebNewsDetailH5Methods.class);
            }

            @Override
            public Class getH5JsMethodsClass() {
                return IWebNewsDetailH5Methods.class;
            }
        });
        //初始化的时候拉取任务策略数据
        fetchNewsTaskStrategy();
        //初始化ArticleWebView
        if (currentProcessName != null && currentProcessName.equals(application.getPackageName())) {
            // Called only for its effect; the returned instance is discarded.
            ArticleWebViewCreateFactory.getInstance();
        }
    }

    private void fetchNewsTaskStrategy() {
        //控制是否拉取任务策略数据，开关关闭，则不拉取
        if (!NewsConfig.newsTaskOpenSwitch.get()) {
            return;
        }
        NewsApiImpl.getInstance().requestTaskStrategy(new EMCallback<GetNewsDetailTaskStrategy.Resp>() {
            @Override
            public void onSuccess(Call<GetNewsDetailTaskStrategy.Resp> call, Response<GetNewsDetailTaskStrategy.Resp> response) {
                // Strategies are cached only when the body is non-null, its status is 0 and its
                // list is non-empty. An exception while reading is printed and stops the loop, so
                // items saved before it stay cached.
                if (response != null) {
                    try {
                        GetNewsDetailTaskStrategy.Resp data = response.body();
                        if (data != null && data.getStatus() == 0 && !CollectionUtils.isEmpty(data.getData())) {
                            for (GetNewsDetailTaskStrategy.StrategyBean item : data.getData()) {
                                // Items are saved in list order under the string form of their
                                // reason ID, so reason ID 5 is keyed "5", and for a repeated ID
                                // the later item is saved last.
                                NewsCacheHelper.saveNewsTaskStrategy(String.valueOf(item.getReasonID()), item);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // A failed request is ignored here; nothing retries it, and the cache keeps whatever
            // it already held.
            @Override
            public void onFail(Call<GetNewsDetailTaskStrategy.Resp> call, Throwable error) {
            }
        });
    }

}
