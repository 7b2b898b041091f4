package com.elveza.android.lib.h5;

import android.app.Activity;
import android.content.DialogInterface;

import com.elveza.android.lib.h5.core.JsPresenterFactory;
import com.elveza.android.lib.h5.delegate.AppInfoProvider;
import com.elveza.android.lib.h5.delegate.LoginHandler;
import com.elveza.android.lib.h5.delegate.StockDataProvider;
import com.elveza.android.lib.h5.delegate.TradeDataProvider;

import org.json.JSONArray;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * H5容器的全局配置: 各模块注册的JS桥工厂(每个H5页面都创建它们的JS桥), 以及应用信息,
 * 登录, 自选股, 交易数据的提供者和确认对话框.
 */
public class H5Manager {

    /**
     * 显示H5请求的确认对话框
     */
    public interface ConfirmDialogHandler {
        void showConfirmDialog(Activity context, String title, String message, String okButton, String cancelButton,
                               DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel);
    }

    private static final H5Manager INSTANCE = new H5Manager();

    /**
     * 以H5方法接口的类名为键, 同一接口后注册的替换先注册的
     */
    private final Map<String, JsPresenterFactory> factories = new LinkedHashMap<>();

    private AppInfoProvider appInfoProvider;

    private LoginHandler loginHandler;

    private StockDataProvider stockDataProvider;

    private TradeDataProvider tradeDataProvider;

    private ConfirmDialogHandler confirmDialogHandler;

    private H5Manager() {
    }

    public static H5Manager getInstance() {
        return INSTANCE;
    }

    // ---------------------------------------------------------------- JS桥工厂

    public synchronized void addJsPresenterFactory(JsPresenterFactory factory) {
        if (factory == null) {
            return;
        }
        Class methodsClass = factory.getH5JsMethodsClass();
        String key = methodsClass != null ? methodsClass.getName() : factory.getClass().getName();
        factories.put(key, factory);
    }

    public void addPresenterFactory(JsPresenterFactory factory) {
        addJsPresenterFactory(factory);
    }

    public void registerPresenterFactory(JsPresenterFactory factory) {
        addJsPresenterFactory(factory);
    }

    public void register(JsPresenterFactory factory) {
        addJsPresenterFactory(factory);
    }

    public void setJsPresenterFactory(JsPresenterFactory factory) {
        addJsPresenterFactory(factory);
    }

    /**
     * 已注册的工厂(副本, 按注册顺序)
     */
    public synchronized Map<String, JsPresenterFactory> getFactories() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(factories));
    }

    // ---------------------------------------------------------------- 提供者

    public void setAppInfoProvider(AppInfoProvider provider) {
        this.appInfoProvider = provider;
    }

    public AppInfoProvider getAppInfoProvider() {
        return appInfoProvider;
    }

    public void setLoginHandler(LoginHandler handler) {
        this.loginHandler = handler;
    }

    public LoginHandler getLoginHandler() {
        return loginHandler;
    }

    /**
     * 账户信息的提供者, 即登录处理
     */
    public LoginHandler getAccountInfoProvider() {
        return loginHandler;
    }

    public void setStockDataProvider(StockDataProvider provider) {
        this.stockDataProvider = provider;
    }

    public StockDataProvider getStockDataProvider() {
        return stockDataProvider;
    }

    public TradeDataProvider getTradeDataProvider() {
        return tradeDataProvider;
    }

    /**
     * 设置交易数据的提供者
     */
    public void addDataProvider(final com.elveza.android.lib.h5.provider.TradeDataProvider provider) {
        this.tradeDataProvider = provider == null ? null : new TradeDataProvider() {
            @Override
            public JSONArray getTradeInfo() {
                return provider.getData();
            }
        };
    }

    public void setConfirmDialogHandler(ConfirmDialogHandler handler) {
        this.confirmDialogHandler = handler;
    }

    public ConfirmDialogHandler getConfirmDialogHandler() {
        return confirmDialogHandler;
    }
}
