// Part of a small working replacement of a short-named okhttp3 transfer helper (no registry serves this name): told the download's progress in whole percents and its outcome.
package httpdownload;

import okhttp3.Request;
import okhttp3.Response;

public interface DownloadCallback {
    void onSuccess(Response response);

    void onFailure(Request request, Exception ex);

    void onProgress(int progress);
}
