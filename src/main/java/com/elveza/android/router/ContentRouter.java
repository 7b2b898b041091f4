/*
 * Declares the message-center routes under the "content" path. Each final route method casts the
 * RouterContext to an Android Context and hands it to an abstract handler, so handlers receive a
 * Context rather than the router. That cast requires the object passed in as router to also be a
 * Context. Otherwise a ClassCastException is thrown before the handler runs.
 */
package com.elveza.android.router;

import android.content.Context;

import com.elveza.android.lib.router.RouterContext;
import com.elveza.android.lib.router.annotation.RouteClass;
import com.elveza.android.lib.router.annotation.RouteMethod;
import com.elveza.android.lib.router.annotation.RouteParam;

@RouteClass(path = "content")
public abstract class ContentRouter {

    @RouteMethod(path = "msgCenter")
    public final void msgCenter(RouterContext router) {
        // The cast succeeds only when the RouterContext instance is itself a Context, and the same
        // holds in every route below.
        Context context = (Context) router;
        onMsgCenter(context);
    }

    public abstract void onMsgCenter(Context context);

    /**
     * pFIndex is declared with default "0" and goes to onPortfolioMsg unchanged.
     */
    @RouteMethod(path = "portfolioMsg")
    public final void portfolioMsg(RouterContext router, @RouteParam(value = "pFIndex", defaultValue = "0") int pFIndex) {
        Context context = (Context) router;
        onPortfolioMsg(context, pFIndex);
    }

    public abstract void onPortfolioMsg(Context context, int pFIndex);

    @RouteMethod(path = "atMeMsg")
    public final void atMeMsg(RouterContext router) {
        Context context = (Context) router;
        onAtMeMsg(context);
    }

    public abstract void onAtMeMsg(Context context);

    @RouteMethod(path = "replyMsg")
    public final void replyMsg(RouterContext router) {
        Context context = (Context) router;
        onReplyMsg(context);
    }

    public abstract void onReplyMsg(Context context);

    @RouteMethod(path = "assistMeMsg")
    public final void assistMeMsg(RouterContext router) {
        Context context = (Context) router;
        onAssistMeMsg(context);
    }

    public abstract void onAssistMeMsg(Context context);

    @RouteMethod(path = "bigNewsMsg")
    public final void bigNewsMsg(RouterContext router) {
        Context context = (Context) router;
        onBigNewsMsg(context);
    }

    public abstract void onBigNewsMsg(Context context);

    @RouteMethod(path = "selfSelectMsg")
    public final void selfSelectMsg(RouterContext router) {
        Context context = (Context) router;
        onSelfSelectMsg(context);
    }

    public abstract void onSelfSelectMsg(Context context);

    /**
     * Last route; it follows the same cast-then-forward pattern with no extra parameters.
     */
    @RouteMethod(path = "hotEventsMsg")
    public final void hotEventsMsg(RouterContext router) {
        Context context = (Context) router;
        onHotEventsMsg(context);
    }

    public abstract void onHotEventsMsg(Context context);


}
