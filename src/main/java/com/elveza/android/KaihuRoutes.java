package com.elveza.android;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.kaihu.activity.KaihuFrameActivity;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.router.RouterContext;
import com.elveza.android.lib.router.annotation.RouteClass;
import com.elveza.android.lib.router.annotation.RouteMethod;
import com.elveza.android.lib.router.annotation.RouteParam;

/**
 * Route table of the account-opening module, registered by KaihuModule. The "kaihu" route is
 * what CustomURL hands a dfcft://kaihu? link to: an opening page address (kaihuUrl) opens in the
 * H5 screen, where KaihuModule's KaihuWebPresenter serves it; without one the native flow of
 * KaihuFrameActivity starts with the link as its data.
 */
@RouteClass(path = "kaihu")
public class KaihuRoutes {

    @RouteMethod(path = "")
    public final void openKaihu(RouterContext context,
                                @RouteParam(value = "uri") String uri,
                                @RouteParam(value = "kaihuUrl") String kaihuUrl,
                                @RouteParam(value = "kaihuType") String kaihuType) {
        if (!TextUtils.isEmpty(kaihuUrl)) {
            Router.newBuilder("h5", "")
                    .addParam("url", kaihuUrl)
                    .navigate(context);
            return;
        }
        Intent intent = new Intent(context, KaihuFrameActivity.class);
        if (!TextUtils.isEmpty(uri)) {
            intent.setData(Uri.parse(uri));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
