/*
 * Fetches business data over HTTP and stores its media files locally. loadBusinessInfo and
 * loadBusinessList download JSON with HttpUtils.download, parse it with MessageParser.gson and
 * deliver the result or a failure through MainThreadExecutor. loadResources takes a parsed
 * BusinessInfoResp, checks that every derived local path stays under localDir/kaihu, clears the
 * target folders, downloads all images and audio into a hidden dot-prefixed folder via
 * BundleDownloader and renames it to the final folder only after the whole set succeeded, so the
 * final folder only comes from a complete download.
 */
package com.elribex.kaihu.net.http;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.elribex.kaihu.logger.LogHelper;
import com.elribex.kaihu.model.resp.Business;
import com.elribex.kaihu.model.resp.BusinessInfoResp;
import com.elribex.kaihu.model.resp.BusinessStep;
import com.elribex.kaihu.net.socket.MessageParser;
import com.elribex.kaihu.util.FileUtils;
import com.elribex.kaihu.util.MainThreadExecutor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 下载管理
 */
public class DownloadManager {

    /**
     * 获取业务信息
     * @param id 业务id
     * @return
     */
    public static Call loadBusinessInfo(final String id, final DownloadListener<BusinessInfoResp> listener) {
        // With no listener there is nobody to notify, so no request is made and null is returned.
        if(listener == null) return null;

        // serverAddress is not checked here; if it was never set the concatenation yields a URL
        // starting with null, which OkHttp rejects and the catch below turns into a failure
        // callback.
        String url = HttpUtils.getLoadUrl(id);
        Call call;
        try {
        call = HttpUtils.download(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogHelper.debug("DownloadManager", "onFailure: ");
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFail();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogHelper.debug("DownloadManager", "onResponse: ");

                // Any HTTP status is parsed the same way; a body Gson cannot parse reaches the
                // catch and is reported as failure.
                String resp = response.body().string();
                try {
                    final BusinessInfoResp business = MessageParser.gson.fromJson(resp, BusinessInfoResp.class);
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(business);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFail();
                        }
                    });
                }
            }
        });
        } catch (IllegalArgumentException e) {
            // The URL was rejected while building the request: failure is still posted
            // asynchronously, and null is returned because no Call exists.
            LogHelper.debug("DownloadManager", "onFailure: " + url);
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFail();
                }
            });
            return null;
        }
        return call;
    }

    /**
     * 获取业务列表
     * @param listener
     * @return
     */
    public static Call loadBusinessList(final DownloadListener<List<Business>> listener) {
        // getBizUrl returns null until a server is set, so in that case this returns null without
        // a request and without calling the listener.
        String url = HttpUtils.getBizUrl();
        if(listener == null || TextUtils.isEmpty(url)) return null;

        Call call = HttpUtils.download(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogHelper.debug("DownloadManager", "onFailure: ");
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFail();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                LogHelper.debug("DownloadManager", "onResponse: ");
                String resp = response.body().string();
                try {
                    List<Business> bizList = new ArrayList<>();
                    // The body must be a top-level JSON array; anything else throws inside the try
                    // and is reported as failure, while an empty array is delivered as an empty
                    // list.
                    JsonArray ja = new JsonParser().parse(resp).getAsJsonArray();
                    for( JsonElement je : ja ) {
                        Business business = MessageParser.gson.fromJson(je, Business.class);
                        bizList.add(business);
                    }
                    final List<Business> finalBizList = bizList;
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadSuccess(finalBizList);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadFail();
                        }
                    });
                }
            }
        });
        return call;
    }

    /**
     * 加载资源
     * @param business
     * @param localDir
     * @param listener
     */
    public static void loadResources(BusinessInfoResp business
            , String localDir, final DownloadListener<List<String>> listener) {
        final String baseUrl = business.getBaseAddress(); // 业务地址
        String bizId = business.getId(); // 业务id
        final List<String> remoteUrls = new ArrayList<>(); // 远程地址
        // The hidden folder differs from the final one only by the dot before the id, so both sit
        // side by side under localDir/kaihu.
        final String dotLocalDir = localDir + "/kaihu/." +  bizId; // 隐藏文件夹
        final List<String> dotLocalPaths = new ArrayList<>(); // 隐藏地址
        final String oLocalDir = localDir + "/kaihu/" + bizId; // 文件夹
        final List<String> oLocalPaths = new ArrayList<>(); // 地址
        // Each step adds two entries, image then audio, at matching indexes in all three lists.
        // Example: baseUrl B, id 7, image a.png, localDir D gives B/7/a.png, D/kaihu/.7/a.png and
        // D/kaihu/7/a.png.
        for(BusinessStep step : business.getBusinessInfos()) {
            // 构建远程图片地址
            remoteUrls.add(baseUrl + File.separator + bizId + File.separator + step.getImg());
            // 构建本地隐藏图片地址
            dotLocalPaths.add(dotLocalDir + File.separator + step.getImg());
            // 构建本地图片地址
            oLocalPaths.add(oLocalDir + File.separator + step.getImg());
            // 构建远程音频地址
            remoteUrls.add(baseUrl + File.separator + bizId + File.separator + step.getAudio());
            // 构建本地隐藏音频地址
            dotLocalPaths.add(dotLocalDir + File.separator + step.getAudio());
            // 构建本地音频地址
            oLocalPaths.add(oLocalDir + File.separator + step.getAudio());
        }
        // 校验本地路径均位于目标文件夹内
        final String baseLocalDir = localDir + "/kaihu";
        // Canonical paths resolve .. and symbolic links, so an id or file name such as ../x that
        // would leave the folders fails the check and the load is reported as failed before
        // anything is deleted.
        boolean pathsValid = isInside(baseLocalDir, dotLocalDir) && isInside(baseLocalDir, oLocalDir);
        // The loop stops at the first path outside its folder; with no steps only the two folder
        // checks apply.
        for(int i = 0; pathsValid && i < dotLocalPaths.size(); i++) {
            pathsValid = isInside(dotLocalDir, dotLocalPaths.get(i)) && isInside(oLocalDir, oLocalPaths.get(i));
        }
        if(!pathsValid) {
            LogHelper.debug("DownloadManager", "onDownloadFail: " + String.valueOf(remoteUrls));
            MainThreadExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    if(listener != null) listener.onDownloadFail();
                }
            });
            // Returning here keeps the deletes below limited to folders that passed the check.
            return;
        }
        // 删除临时文件夹目录
        FileUtils.delete(new File(dotLocalDir));
        // 删除文件夹目录
        FileUtils.delete(new File(oLocalDir));
        // 下载资源
        BundleDownloader downloader = new BundleDownloader();
        // Both folders were just deleted, so the download starts from an empty hidden folder and
        // an old final folder cannot block the rename.
        downloader.download(remoteUrls, dotLocalPaths, new DownloadListener<List<String>>() {
            @Override
            public void onDownloadSuccess(List<String> localPaths) {
                // The listener receives oLocalPaths, the final-folder paths, not the hidden paths
                // BundleDownloader reported.
                LogHelper.debug("DownloadManager", "onDownloadSuccess: " + String.valueOf(remoteUrls));
                // 临时文件夹修改为正常的文件夹
                if(new File(dotLocalDir).renameTo(new File(oLocalDir))) {
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if(listener != null) listener.onDownloadSuccess(oLocalPaths);
                        }
                    });
                } else {
                    // A failed rename takes the same failure path as a failed download.
                    onDownloadFail();
                }
            }

            @Override
            public void onDownloadFail() {
                LogHelper.debug("DownloadManager", "onDownloadFail: " + String.valueOf(remoteUrls));
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener != null) listener.onDownloadFail();
                    }
                });
            }
        });

    }

    /**
     * The trailing separator stops a sibling such as /d/kaihu2 from matching base /d/kaihu and
     * requires path to lie strictly below base; an IOException while resolving counts as outside.
     */
    private static boolean isInside(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

}
