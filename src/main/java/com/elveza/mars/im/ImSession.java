package com.elveza.mars.im;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.util.AppContext;
import com.elveza.emlive.common.utils.ServerEnvironment;
import com.elveza.mars.im.service.MarsServiceNative;

/**
 * The million show's IM session: connect starts the Mars service that holds the connection; the
 * show's own pages (course, balance) are on the chosen live server.
 */
public class ImSession {

    private static final ImSession INSTANCE = new ImSession();

    public static ImSession getInstance() {
        return INSTANCE;
    }

    /** Starts the Mars service; starting it again while it runs does nothing more. */
    public void connect() {
        Context context = AppContext.getContext();
        context.startService(new Intent(context, MarsServiceNative.class));
    }

    public String getCourseUrl() {
        return ServerEnvironment.getCurrentHost() + "/h5/million/course.html";
    }

    public String getBalanceUrl() {
        return ServerEnvironment.getCurrentHost() + "/h5/million/balance.html";
    }
}
