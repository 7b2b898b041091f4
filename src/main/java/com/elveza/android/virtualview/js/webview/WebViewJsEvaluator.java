/*
 * Runs JavaScript in a lazily created JsEvaluatorWebView and reports the outcome to a
 * JsResultListener. evaluateScript wraps the source in an eval with try/catch, stores the listener
 * and loads the script. receiveResult passes the result to that listener once, on the poster's
 * thread, and tells errors apart by a fixed prefix that the catch branch adds.
 */
package com.elveza.android.virtualview.js.webview;

import android.content.Context;

import com.elveza.android.virtualview.bundle.VirtualViewBundle;
import com.elveza.android.virtualview.js.JsEvaluator;
import com.elveza.android.virtualview.js.JsResultListener;
import com.elveza.android.virtualview.js.rhino.VVJsWrapper;
import com.elveza.android.virtualview.js.webview.callback.ResultCallback;
import com.elveza.android.virtualview.js.webview.callback.TaskPoster;

import java.util.concurrent.atomic.AtomicReference;

public class WebViewJsEvaluator implements JsEvaluator, ResultCallback {
    /**
     * A successful result that happens to start with this text is reported as an error.
     */
    private static final String ERROR_PREFIX = "virtualViewJsEvaluatorException";

    protected JsEvaluatorWebView webView;

    /**
     * Holds the listener for the one evaluation in flight; each evaluateScript replaces it.
     */
    private AtomicReference<JsResultListener> callbackRef = new AtomicReference<>(null);

    private TaskPoster taskPoster = new HandlerTaskPoster();

    private final Context context;


    public static String escapeCarriageReturn(String jsSource) {
        return jsSource.replace("\r", "\\r");
    }

    public static String escapeScriptClose(String jsSource) {
        return jsSource.replace("</", "<\\/");
    }

    public static String escapeNewline(String jsSource) {
        return jsSource.replace("\n", "\\n");
    }

    public static String escapeSingleQuote(String jsSource) {
        return jsSource.replace("'", "\\'");
    }

    public static String escapeBackslash(String jsSource) {
        return jsSource.replace("\\", "\\\\");
    }


    /**
     * 将js字符串用eval执行，并捕获结果（且catch住异常），给javascript生成的结果字符串加个前缀（js脚本内容不能以这个字符串开头），用来区分异常
     * @param jsSource
     * @return
     */
    public static String wrapInEvalTry(String jsSource) {
        String combinePrefix = ERROR_PREFIX;

        //escape some literals 单反斜杠，单引号，脚本关闭，换行，回车
        jsSource = WebViewJsEvaluator.escapeBackslash(jsSource);
        // Backslashes were doubled just before, so the ones added here and below are not doubled
        // again.
        jsSource = WebViewJsEvaluator.escapeSingleQuote(jsSource);
        jsSource = WebViewJsEvaluator.escapeScriptClose(jsSource);
        jsSource = WebViewJsEvaluator.escapeNewline(jsSource);
        jsSource = WebViewJsEvaluator.escapeCarriageReturn(jsSource);

        // For a='x' this gives eval('try{a=\'x\'}catch(e){"virtualViewJsEvaluatorException"+e}');
        // its value is that of the last statement, or the prefixed error text.
        jsSource = String.format("eval('try{%s}catch(e){\"%s\"+e}');", jsSource, combinePrefix);
        return jsSource;
    }

    public WebViewJsEvaluator(Context context) {
        this.context = context;
    }

    @Override
    public void evaluate(Context context, VirtualViewBundle bundle, String content, String functionName, Object[] params, String js, JsResultListener callback, VVJsWrapper wrapper, String tag) {
        // The call is appended after the script, so content "var a=1", function add and params {1,
        // 2} give var a=1; add(1, 2), and the call's value becomes the result.
        content += "; ";
        content += JsCallBuilder.buildCall(functionName, params);
        evaluateScript(content, callback);
    }

    @Override
    public void release() {
        getWebView().release();
    }

    public void evaluateScript(String content, JsResultListener callback) {
        content = wrapInEvalTry(content);
        // The listener is stored before loading, so a result sent back during the load finds it.
        callbackRef.set(callback);
        getWebView().setJsEvaluatorCallback(callback);

        getWebView().loadJavaScript(content);
    }

    public JsEvaluatorWebView getWebView() {
        if (null == webView) {
            webView = new JsEvaluatorWebView(context, this);
        }
        return webView;
    }

    @Override
    public void receiveResult(final String result) {
        // getAndSet(null) lets only the first result after each evaluateScript through; later
        // results find null and are dropped.
        final JsResultListener listener = callbackRef.getAndSet(null);
        if (null == listener) return;

        taskPoster.post(new Runnable() {
            @Override
            public void run() {
                if (null != result && result.startsWith(ERROR_PREFIX)) {
                    // The prefix is stripped, so virtualViewJsEvaluatorExceptionReferenceError: x
                    // reaches onError as ReferenceError: x; a null result goes to onResult.
                    listener.onError(result.substring(ERROR_PREFIX.length()));
                } else {
                    listener.onResult(result);
                }
            }
        });
    }
}
