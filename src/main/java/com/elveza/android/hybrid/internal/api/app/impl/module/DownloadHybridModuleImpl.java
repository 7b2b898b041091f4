/*
 * Handles download requests from hybrid pages and reports the progress of downloads. PDF types are
 * routed to an attachment viewer page. Other files wait for PrivacyChecker and then go to the
 * DownloadProvider from ModuleRouter, whose listener reports the outcome. Every outcome except a
 * thrown InvalidParamsException is delivered through onSuccess, with isSuccess telling the page
 * whether the download finished.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.text.TextUtils;

import com.elveza.android.hybrid.internal.api.app.contract.module.DownloadHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.HybridModule2.Callback2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.module.launcher.api.download.DownloadProvider;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.privacy.PrivacyChecker;
import com.elveza.android.util.log.Logger3;

public class DownloadHybridModuleImpl extends DownloadHybridModule {

    /**
     * Supplies the host activity that PrivacyChecker needs before a non-PDF download.
     */
    private HybridContextWrapper container;

    public DownloadHybridModuleImpl(HybridContextWrapper container) {
        this.container = container;
    }

    /**
     * response starts with isSuccess false and is shared by every path. Denial, error and cancel
     * all reply with false; only the PDF route and the listener's onSuccess set it to true.
     */
    @Override
    public void download(DownloadRequest request, Callback2<DownloadResponse> callback) {
        final String url = request.url;
        final String mineType = request.mineType;
        final String contentDisposition = request.contentDisposition;
        final DownloadResponse response = new DownloadResponse();
        response.isSuccess = false;


        // The mime check lowercases the type and uses contains, so a value like "Application/PDF;
        // charset=x" also matches. This route reports success as soon as the viewer page is
        // launched, not after any download.
        if (mineType != null && mineType.toLowerCase().contains("application/pdf")) {
            Logger3.e("DownloadHybridModuleImpl", "url = " + url + ", mimetype = " + mineType);
            Router.newBuilder("guba", "attachment")
                    .addParam("downloadUrl", url)
                    .addParam("mimeType", mineType)
                    .start(AppContextHolder.getContext());
            response.isSuccess = true;
            callback.onSuccess(response);
            return;
        }


        // 权限检查
        PrivacyChecker.check(container.getHostActivity(), new PrivacyChecker.PrivacyResultCallback() {
            @Override
            public void onResult(boolean granted) {
                if (!granted) {
                    callback.onSuccess(response);
                    return;
                }
                try {
                    DownloadProvider downloadProvider = ModuleRouter.getService(DownloadProvider.class);
                    // The request is only built and started here. The callback fires later from
                    // the listener, or at once through onException when the builder rejects its
                    // parameters.
                    downloadProvider.createRequest(url)
                            .setSavePath(mineType)
                            .setFileName(contentDisposition)
                            .setListener(new com.elveza.android.module.launcher.api.download.DownloadRequest.DownloadRequestListener() {
                                @Override
                                public void onSuccess() {
                                    response.isSuccess = true;
                                    callback.onSuccess(response);
                                }

                                @Override
                                public void onError() {
                                    callback.onSuccess(response);
                                }

                                @Override
                                public void onCancel() {
                                    callback.onSuccess(response);
                                }
                            })
                            .start(AppContextHolder.getContext());
                } catch (com.elveza.android.module.launcher.api.download.DownloadRequest.InvalidParamsException e) {
                    callback.onException(e);
                }
            }
        });
    }

    /**
     * A blank or null url is rejected with ERR_BAD_REQUEST before the provider is consulted.
     * isDownloading depends only on the sign of the provider's progress for that url: it is true
     * for 0.0 or 0.42, and false for any negative return such as -1.
     */
    @Override
    public void getCurrentDownloadTaskProgress(GetCurrentDownloadTaskProgressRequest request, Callback2<GetCurrentDownloadTaskProgressResponse> callback) {
        String url = request.url;
        if (TextUtils.isEmpty(url)) {
            callback.onError("ERR_BAD_REQUEST", "url is empty");
            return;
        }

        GetCurrentDownloadTaskProgressResponse resp = new GetCurrentDownloadTaskProgressResponse();

        DownloadProvider downloadProvider = ModuleRouter.getService(DownloadProvider.class);
        float progress = downloadProvider.getProgress(url);

        resp.progress = progress;
        if (progress >= 0) {
            resp.isDownloading = true;
        } else {
            resp.isDownloading = false;
        }

        callback.onSuccess(resp);
    }
}
