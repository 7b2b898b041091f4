/*
 * Routes WebView client callbacks, activity lifecycle events and JavaScript bridge calls to a set
 * of bridge presenters and an optional external listener, and injects the script that exposes
 * native methods to the page. init builds the presenters: the common presenter first, then one for
 * each factory held by H5Manager. Each presenter is keyed by the simple name of its JS-methods
 * class, and the declared methods of that class are collected for injection. The presenters are
 * sorted by position, and that order decides which one gets the first chance at each event.
 * Decision callbacks stop at the first handler that returns true, with the external listener asked
 * before or after the presenters depending on the callback, while notifications go to all of them.
 * The error-layout flag and the pageLoading flag carry state from page start and error through to
 * DOM-ready and page finish.
 */
package com.elveza.android.lib.h5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.lib.h5.util.H5Logger;
import com.elveza.android.lib.h5.util.ImageChooser;
import com.elveza.android.lib.h5.util.JsCallBuilder;
import com.elveza.android.lib.h5.jsbridge.BaseJsBridge;
import com.elveza.android.lib.h5.jsbridge.CommonWebPresenter;
import com.elveza.android.lib.h5.core.JsPresenterFactory;
import com.elveza.android.lib.h5.core.H5Browser;
import com.elveza.android.lib.h5.view.H5ViewActions;
import com.elveza.android.lib.h5.view.WebViewListener;
import com.elveza.android.lib.h5.model.IWebCommonH5Methods;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class WebH5Dispatcher implements H5Browser, WebViewListener
{
    //js库加载检测
    private final String jsLoadedHost = "isloadJsSuccess";

    //js库加载完成检测DOMContentLoaded
    private String domCompleteEvent = "DOM_COMPLETE";

    /**
     * Used to run JS, toggle the error layout, show progress and reach the activity and WebView.
     * It is assigned only in init, so callbacks that touch it need init to have run first.
     */
    private H5ViewActions webView;

    /**
     * Keyed by the simple name of each JS-methods class, so a later registration under the same
     * simple name replaces the earlier presenter.
     */
    private HashMap<String, BaseJsBridge> presenterMap = new HashMap<>();
    /**
     * Built from the map values and sorted by getPosition ascending; this is the order every
     * dispatch loop walks.
     */
    private List<BaseJsBridge> presenters = new ArrayList<BaseJsBridge>();
    /**
     * A set of Method objects, so the same method from two different classes stays as two entries
     * and is caught by checkMethodNames.
     */
    private HashSet<Method> h5Methods = new HashSet<Method>();
    private WebViewListener externalListener;//外部扩展实现，内部无法实现的功能通过此

    /**
     * Set when a load error is reported and cleared at the end of the next onPageStarted; read at
     * DOM-ready and page finish to choose between the error layout and the WebView.
     */
    private boolean errorLayoutEnabled = false;
    /**
     * Visibility given to the WebView after a load with no error. setErrorLayoutEnabled resets it
     * to VISIBLE whenever the flag was false before that call.
     */
    private int errorVisibility = View.VISIBLE;

    //在内存中保存是否正在加载网页
    private boolean pageLoading = false;

    public WebH5Dispatcher()
    {
    }


    public void init(final H5ViewActions webView, Bundle bundle)
    {
        this.webView = webView;

        // Clearing first lets init be called again on the same instance without duplicate
        // presenters or methods piling up.
        presenterMap.clear();
        presenters.clear();
        h5Methods.clear();

        // Registered before the factories, so a factory whose methods class has the simple name
        // IWebCommonH5Methods would replace it in the map.
        registerPresenter(new CommonWebPresenter(webView), IWebCommonH5Methods.class, bundle);

        //注册所有模块
        Map<String, JsPresenterFactory> factoryMap = H5Manager.getInstance().getFactories();
        Iterator<Map.Entry<String, JsPresenterFactory>> it = factoryMap.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<String, JsPresenterFactory> entry = it.next();
            JsPresenterFactory factory = entry.getValue();
            if (factory != null)
            {
                // The created object is cast to BaseJsBridge, so a factory that returns any other
                // type throws ClassCastException here.
                BaseJsBridge presenter = (BaseJsBridge) factory.create(webView);
                Class jsMethodsClass = factory.getH5JsMethodsClass();
                //注册presenter
                if (presenter != null && presenter != null)
                {
                    // registerPresenter also skips a null methods class, so such a presenter is
                    // never added.
                    registerPresenter(presenter, jsMethodsClass, bundle);
                }
            }
        }

        //把所有presenter添加到列表中
        presenters.addAll(presenterMap.values());
        // Filled only after all registrations, so a presenter replaced in the map never reaches
        // the list. Example: positions 3, 1, 2 sort to 1, 2, 3. Equal positions compare as 0, and
        // the stable sort keeps them in map-values order.
        Collections.sort(presenters, new Comparator()
        {
            @Override
            public int compare(Object o1, Object o2)
            {
                BaseJsBridge p1 = (BaseJsBridge) o1;
                BaseJsBridge p2 = (BaseJsBridge) o2;
                return comparePosition(p1, p2);
            }

            public int comparePosition(BaseJsBridge p1, BaseJsBridge p2)
            {
                if (p1.getPosition() > p2.getPosition()) return 1;
                return p1.getPosition() < p2.getPosition() ? -1 : 0;
            }
        });

        // Both checks throw RuntimeException, which aborts init after the presenters have already
        // been registered and sorted.
        checkMethodNames();//检测方法是否有重复
        checkPageActionNames();//检测触发方法名是否有重复
    }

    /**
     * Links the presenter back to this dispatcher, hands it the bundle, and adds the class's
     * declared methods: all access levels, but no inherited ones.
     */
    private void registerPresenter(BaseJsBridge presenter, Class jsMethodsClass, Bundle bundle)
    {
        if (null == presenter || null == jsMethodsClass)
            return;

        presenter.setWebH5JSPresenter(this);//一个 presenter 对应一个 jsMethodsClass
        presenter.setBundle(bundle);
        presenterMap.put(jsMethodsClass.getSimpleName(), presenter);
        //初始化presenter，加载Method方法列表
        Method[] arrMethod = jsMethodsClass.getDeclaredMethods();
        h5Methods.addAll(Arrays.asList(arrMethod));
    }

    /**
     * Compares names only, across all classes. Example: if two classes both declare "share", the
     * second "share" finds the name already in the set and init throws. Two overloads of one name
     * in the same class also throw.
     */
    private void checkMethodNames()
    {
        Set<String> methodName = new HashSet<>();
        for (Method method : h5Methods)
        {
            if (methodName.contains(method.getName()))
            {
                throw new RuntimeException("H5Method " + method.getName() + " 重名了");
            }
            else
            {
                methodName.add(method.getName());
            }
        }
    }

    /**
     * Walks the presenters in position order, so the exception names the later of the two clashing
     * presenters. A presenter returning a null set is skipped.
     */
    private void checkPageActionNames()
    {
        Set<String> methodName = new HashSet<>();
        for (BaseJsBridge presenter : presenters)
        {
            Set<String> actions = presenter.getTriggPageActionMethods();
            if (actions == null) continue;

            for (String name : actions)
            {
                if (methodName.contains(name))
                {
                    throw new RuntimeException(presenter.getClass().getSimpleName() + " 中 " + name + " 重名了");
                }
                else
                {
                    methodName.add(name);
                }
            }
        }
    }

    /**
     * Delivered to every presenter in order; the external listener does not see new intents.
     */
    public void dispatchNewIntent(Intent intent)
    {
        for (BaseJsBridge presenter : presenters)
        {
            presenter.onNewIntent(intent);
        }
    }

    @Override
    public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // Set before anyone is asked, so even when a handler claims the error, the flag stays on
        // and onPageFinished still shows the error layout.
        setErrorLayoutEnabled(true);
        for (BaseJsBridge presenter : presenters)
        {
            if (presenter.onReceivedError(view, errorCode, description, failingUrl)) return true;
        }
        if (null != externalListener)
        {
            if (externalListener.onReceivedError(view, errorCode, description, failingUrl)) return true;
        }
        // Reached only when no presenter and not the external listener claimed the error. The
        // method returns true either way.
        webView.enableWebErrorLayout(errorLayoutEnabled);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Both results go through isHandleImageUpload, which gives the external listener and then
        // the presenters a chance to use the picked image.
        ImageChooser.ImageUploadCallback callback = new ImageChooser.ImageUploadCallback()
        {
            @Override
            public void onImageResult(boolean isSussess, String msg, boolean autoZip)
            {
                if (isSussess)
                {
                    // Only the success path rewrites the path through ImageChooser and keeps
                    // autoZip; failures always pass autoZip as false.
                    msg = ImageChooser.processImagePath(webView.getRootActivity(), true, msg);
                    isHandleImageUpload(isSussess, msg, autoZip);//处理图片上传
                }
                else
                {
                    isHandleImageUpload(isSussess, msg, false);
                }
            }

            @Override
            public void onMessageResult(boolean isSussess, String msg)
            {
                isHandleImageUpload(isSussess, msg, false);//处理图片上传
            }
        };

        boolean isHandled = ImageChooser.handleActivityResult(webView.getRootActivity(), requestCode, resultCode, data, callback);
        // Presenters see the activity result only when ImageChooser did not consume it. All of
        // them get it, since none can stop the loop.
        if (!isHandled)
        {
            for (BaseJsBridge presenter : presenters)
            {
                presenter.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onResume()
    {
        // Lifecycle events reach every presenter in position order; the external listener is not
        // told.
        for (BaseJsBridge presenter : presenters)
        {
            presenter.onResume();
        }
    }

    @Override
    public void onPause()
    {
        for (BaseJsBridge presenter : presenters)
        {
            presenter.onPause();
        }
    }

    @Override
    public void onDestroy()
    {
        for (BaseJsBridge presenter : presenters)
        {
            presenter.onDestroy();
        }
    }

    /**
     * Forwarded to every presenter, so each must check requestCode itself.
     */
    public void dispatchPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        for (BaseJsBridge presenter : presenters)
        {
            presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url)
    {
        // A pure notification: all presenters and then the external listener always run.
        for (BaseJsBridge presenter : presenters)
        {
            presenter.onLoadResource(view, url);
        }

        if (null != externalListener)
        {
            externalListener.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        // Marks the load as active so the one DOM-complete signal for this page is accepted by
        // onDomParsingComplete.
        pageLoading = true;//加载页面
        // Probes are injected at start and again on each progress tick, because the page's
        // document changes during the load.
        injectLoadCheckScripts();
        for (BaseJsBridge presenter : presenters)
        {
            presenter.onPageStarted(view, url, favicon);
        }

        if (null != externalListener)
        {
            externalListener.onPageStarted(view, url, favicon);
        }
        // Cleared after the listeners have run, so during onPageStarted they still see the
        // previous load's error state.
        setErrorLayoutEnabled(false);
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        // Clearing the flag here means a DOM-complete signal that arrives after the page has
        // finished is ignored.
        pageLoading = false;//完成页面加载

        // The bridge script is injected again on every finished page, because a new document drops
        // what earlier pages defined.
        loadJsMethods();

        for (BaseJsBridge presenter : presenters)
        {
            presenter.onPageFinished(view, url);
        }

        if (null != externalListener)
        {
            externalListener.onPageFinished(view, url);
        }

        webView.enableWebErrorLayout(errorLayoutEnabled);
        // Example: after an error the WebView becomes INVISIBLE; otherwise it takes
        // errorVisibility, which is VISIBLE unless setErrorVisibility changed it.
        view.setVisibility((errorLayoutEnabled) ? View.INVISIBLE : errorVisibility);
    }

    @Override
    public void onDomParsingComplete(WebView view, String url)
    {
        // Guarded by pageLoading and cleared at the end, so it runs at most once per load even
        // though the probe can fire several times.
        if (pageLoading)
        {
            H5Logger.log("onDomParsingComplete");
            for (BaseJsBridge presenter : presenters)
            {
                presenter.onDomParsingComplete(view, url);
            }

            if (null != externalListener)
            {
                externalListener.onDomParsingComplete(view, url);
            }

            webView.enableWebErrorLayout(errorLayoutEnabled);
            view.setVisibility((errorLayoutEnabled) ? View.INVISIBLE : errorVisibility);
            pageLoading = false;//完成页面加载
        }
    }


    @Override
    public boolean onProgressChanged(WebView view, int newProgress)
    {
        // Each call adds another DOMContentLoaded listener while the document is loading; the
        // pageLoading guard lets only the first signal through.
        injectLoadCheckScripts();
        for (BaseJsBridge presenter : presenters)
        {
            if (presenter.onProgressChanged(view, newProgress)) return true;
        }

        if (null != externalListener)
        {
            if (externalListener.onProgressChanged(view, newProgress)) return true;
        }

        // The default progress display runs only when no one claimed the tick. The method returns
        // true either way.
        webView.showProgress(newProgress);
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
    {
        // The external listener goes first, and the prompt is confirmed for it so the page's
        // prompt call returns.
        if (null != externalListener && externalListener.onJsPrompt(view, url, message, defaultValue, result))
        {
            result.confirm();
            return true;
        }

        // The probe from injectLoadCheckScripts arrives here as the DOM-complete message; it is
        // confirmed and not passed on to the presenters.
        if (!TextUtils.isEmpty(message) && message.equals(domCompleteEvent))
        {
            result.confirm();
            onDomParsingComplete(view, url);
            return true;
        }
        else
        {
            for (BaseJsBridge presenter : presenters)
            {
                // A presenter returning true takes over the JsPromptResult and must confirm or
                // cancel it itself.
                if (presenter.onJsPrompt(view, url, message, defaultValue, result)) return true;
            }
        }
        // When nothing claims the prompt, it is still confirmed so the page's prompt call is never
        // left waiting.
        result.confirm();
        return true;
    }

    @Override
    public String callJsMethod(String method, String param)
    {
        String result = null;
        // A non-null answer from the external listener wins; presenters are asked only when it
        // returns null.
        if( externalListener != null )
        {
            result = externalListener.callJsMethod(method, param);
            if( null != result ) return result;
        }

        try
        {
            // The DOM-complete call returns an empty string after firing the signal. If that path
            // throws, the error is printed and the presenters are asked instead.
            if (!TextUtils.isEmpty(method) && method.equals(domCompleteEvent))
            {
                onDomParsingComplete(webView.getWebview(), webView.getWebview().getUrl());//确保调用一次
                return "";
            }
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
        for (BaseJsBridge presenter : presenters)
        {
            try
            {
                // Exceptions from one presenter are swallowed and the next one is tried. Null
                // comes back only when no presenter answers.
                result = presenter.callJsMethod(method, param);
                if (null != result) return result;

            }
            catch (Exception e)
            {

            }
        }
        return null;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
        String msg = consoleMessage.message();
        // Console output from the load probe is matched by its custom scheme and host. Matching
        // messages are always consumed here and never reach the listeners.
        if (!TextUtils.isEmpty(msg) && msg.startsWith("eastmoney://" + jsLoadedHost))
        {
            Uri uri = Uri.parse(msg);

            if (uri != null && uri.getHost().equals(jsLoadedHost))
            {
                // Example: "value=false" re-injects the bridge, and "value=true" does nothing. A
                // missing value defaults to false, so it also re-injects.
                boolean isLoaded = uri.getBooleanQueryParameter("value", false);

                if (!isLoaded)
                {
                    loadJsMethods();
                }
            }
            return true;
        }
        else
        {
            if (null != externalListener && externalListener.onConsoleMessage(consoleMessage))
            {
                return true;
            }
            else
            {
                for (BaseJsBridge presenter : presenters)
                {
                    if (presenter.onConsoleMessage(consoleMessage)) return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean doUpdateVisitedHistory(WebView view, String url, boolean isReload)
    {
        // The external listener decides first; the presenters are asked only when it declines.
        if (null != externalListener && externalListener.doUpdateVisitedHistory(view, url, isReload))
        {
            return true;
        }
        else
        {
            for (BaseJsBridge presenter : presenters)
            {
                if (presenter.doUpdateVisitedHistory(view, url, isReload)) return true;
            }
        }
        return false;
    }


    @Override
    public boolean onReceivePageJsonInfoFromPage(JSONObject jsonObject)
    {
        // The same chain is used by all three JSON callbacks: external listener first, then
        // presenters. An exception from a presenter counts as "not handled" and the loop moves on.
        if (null != externalListener && externalListener.onReceivePageJsonInfoFromPage(jsonObject))
        {
            return true;
        }
        else
        {
            for (BaseJsBridge presenter : presenters)
            {
                try
                {
                    if (presenter.onReceivePageJsonInfoFromPage(jsonObject))
                        return true;
                }
                catch (Exception e)
                {
                }
            }
        }

        return false;
    }

    @Override
    public boolean onReceiveBackJsonInfoFromPage(JSONObject jsonObject)
    {
        // Back-action JSON follows the same order and exception handling as the page-info JSON
        // above.
        if (null != externalListener && externalListener.onReceiveBackJsonInfoFromPage(jsonObject))
        {
            return true;
        }
        else
        {
            for (BaseJsBridge presenter : presenters)
            {
                try
                {
                    if (presenter.onReceiveBackJsonInfoFromPage(jsonObject))
                        return true;
                }
                catch (Exception e)
                {
                }
            }
        }

        return false;
    }

    @Override
    public boolean onReceiveJsonTriggerPageAction(JSONObject jsonObject)
    {
        // Trigger-action JSON follows the same order; action names are unique across presenters,
        // as checkPageActionNames enforces at init.
        if (null != externalListener && externalListener.onReceiveJsonTriggerPageAction(jsonObject))
        {
            return true;
        }
        else
        {
            for (BaseJsBridge presenter : presenters)
            {
                try
                {
                    if (presenter.onReceiveJsonTriggerPageAction(jsonObject))
                        return true;
                }
                catch (Exception e)
                {
                }
            }
        }

        return false;
    }


    @Override
    public void onReceivedTitle(WebView view, String title)
    {
        // A notification: every presenter and then the external listener always receive the title.
        for (BaseJsBridge presenter : presenters)
        {
            presenter.onReceivedTitle(view, title);
        }

        if (null != externalListener)
        {
            externalListener.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        if (null != externalListener && externalListener.shouldOverrideUrlLoading(view, url))
        {
            return true;
        }
        else
        {
            for (BaseJsBridge presenter : presenters)
            {
                if (presenter.shouldOverrideUrlLoading(view, url)) return true;
            }
        }
        // False lets the WebView load the URL itself.
        return false;
    }

    @Override
    public boolean isHandleImageUpload(boolean isSussess, String msg, boolean autoZip)
    {
        // When the external listener takes the upload, every presenter's upload flag is cleared.
        // When a presenter takes it, only that presenter's flag is cleared.
        if (null != externalListener && externalListener.isHandleImageUpload(isSussess, msg, autoZip))
        {
            for (BaseJsBridge presenter : presenters)
            {
                presenter.setHandleUploadImage(false);
            }
            return true;
        }
        else
        {
            for (BaseJsBridge presenter : presenters)
            {
                if (presenter.isHandleImageUpload(isSussess, msg, autoZip))
                {
                    presenter.setHandleUploadImage(false);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isHandledownloadFile(String url, String s1, String s2, String s3, long l)
    {
        // External listener first, then presenters. False leaves the download unhandled.
        if (null != externalListener && externalListener.isHandledownloadFile(url, s1, s2, s3, l))
        {
            return true;
        }
        else
        {
            for (BaseJsBridge presenter : presenters)
            {
                if (presenter.isHandledownloadFile(url, s1, s2, s3, l)) return true;
            }
        }
        return false;
    }

    @Override
    public boolean isHandleBackPressed()
    {
        if(null != externalListener && externalListener.isHandleBackPressed())
        {
            return true;
        }
        else
        {
            for (BaseJsBridge presenter : presenters)
            {
                if (presenter.isHandleBackPressed()) return true;
            }
        }
        // The fallback when nothing claims the back press: it delegates to the common presenter
        // and reports the press as handled.
        getCommonPresenter().goBack();
        return true;
    }

    @Override
    public boolean isHandleShowErrorLayout(int code) {
        // Unlike most callbacks, the presenters are asked before the external listener.
        for (BaseJsBridge presenter : presenters)
        {
            if( presenter.isHandleShowErrorLayout(code) ) return true;
        }

        if(null != externalListener && externalListener.isHandleShowErrorLayout(code))
        {
            return true;
        }

        return false;
    }

    public boolean isErrorLayoutEnabled()
    {
        return errorLayoutEnabled;
    }

    /**
     * Whether the last page load failed and the error layout is up.
     */
    public boolean hasError()
    {
        return isErrorLayoutEnabled();
    }

    /**
     * Example: with the flag false, setErrorLayoutEnabled(true) resets errorVisibility to VISIBLE
     * and then sets the flag. With the flag already true, any custom visibility is kept.
     */
    public void setErrorLayoutEnabled(boolean errorLayoutEnabled)
    {
        if (!this.errorLayoutEnabled)
            errorVisibility = View.VISIBLE;
        this.errorLayoutEnabled = errorLayoutEnabled;
    }

    public void setErrorVisibility(int visibility)
    {
        errorVisibility = visibility;
    }

    public CommonWebPresenter getCommonPresenter()
    {
        // Looks up the entry registered first in init and casts it to CommonWebPresenter.
        return (CommonWebPresenter) presenterMap.get(IWebCommonH5Methods.class.getSimpleName());
    }

    public CommonWebPresenter getCommonBridge()
    {
        return getCommonPresenter();
    }

    public BaseJsBridge getPresenter(Class jsMethodsClass)
    {
        // Lookup by simple name only, so classes with the same simple name in different packages
        // share one slot.
        return presenterMap.get(jsMethodsClass.getSimpleName());
    }

    public BaseJsBridge getPresenterByName(String name)
    {
        return presenterMap.get(name);
    }

    /**
     * This and the following accessors are aliases that resolve through the same name-keyed map.
     */
    public BaseJsBridge getMethodsImpl(Class jsMethodsClass)
    {
        return getPresenter(jsMethodsClass);
    }

    public BaseJsBridge getBridge(String name)
    {
        return getPresenterByName(name);
    }

    public BaseJsBridge getBridge(Class jsMethodsClass)
    {
        return getPresenter(jsMethodsClass);
    }

    public BaseJsBridge getJsBridge(String name)
    {
        return getPresenterByName(name);
    }

    public BaseJsBridge getBridgeByName(String name)
    {
        return getPresenterByName(name);
    }

    public void loadJsMethods()
    {
        try
        {
            H5Logger.log("load js");
            // Builds the bridge script from every collected method. It is copied into a list from
            // a HashSet, so the method order is not fixed.
            String js = JsCallBuilder.build(new ArrayList(h5Methods));
            webView.executeJS(js);
        }
        catch (Exception e)
        {
            // Failures are only printed, so a page can end up without the bridge and without any
            // error being raised.
            e.printStackTrace();
        }
    }

    public void setExternalListener(WebViewListener externalListener)
    {
        // May be null to detach; every use checks for null first.
        this.externalListener = externalListener;
    }

    public WebViewListener getExternalListener()
    {
        return externalListener;
    }

    /**
     * 注入js脚本，以便检测js,html文件加载进度
     */
    private void injectLoadCheckScripts()
    {
        //检测js库是否加载成功
        webView.executeJS("console.log( \"eastmoney://" + jsLoadedHost + "?value=\" + (typeof(eastmoney) != \"undefined\" && typeof(eastmoney.emH5Title) != \"undefined\"))");

        //检测dom结构是否加载完成
        String js = "if(document.readyState == 'loading'){window.addEventListener('DOMContentLoaded', function() {__EM.prompt('" + domCompleteEvent + "', new Date().getTime());})}else if(document.readyState == 'interactive'){__EM.prompt('" + domCompleteEvent + "', new Date().getTime());}";
        // When the document is still loading, a DOMContentLoaded listener is added; when it is
        // interactive, the signal is sent at once; when it is complete, nothing is sent and
        // onPageFinished ends the load. The signal comes back as the DOM-complete name, which
        // onJsPrompt and callJsMethod both recognise.
        webView.executeJS(js);
    }
}
