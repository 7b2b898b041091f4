// Part of a small working replacement of a short-named okhttp3 transfer helper (no registry serves this name): told the upload's progress in whole percents and the server's answer.
package upload;

import okhttp3.Request;
import okhttp3.Response;

public interface UploadCallback {
    void onProgress(int progress);

    void onResponse(Response response);

    void onFailure(Request request, Exception e);
}
