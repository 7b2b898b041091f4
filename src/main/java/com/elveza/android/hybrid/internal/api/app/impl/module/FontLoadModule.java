/*
 * Registers the fonts a hybrid page asks for with the FontLoadCallback found in the shared
 * context. Each source is checked for a name and a URI. Local sources (assets or file paths)
 * become Typeface objects at once. http and https sources are collected and handed to
 * HybridResourceCache for download, then registered the same way. Success is reported only after
 * the local fonts and any remote fonts are all registered. A bad source stops the request with an
 * error, but fonts registered before it stay registered.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.graphics.Typeface;
import android.net.Uri;

import com.elveza.android.hybrid.internal.api.app.contract.module.FontHybridModule;
import com.elveza.android.hybrid.runtime.HybridResourceCache;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.font.FontLoadCallback;
import com.elveza.android.lib.hybrid.core.Callback2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 字体加载服务
 */
public class FontLoadModule extends FontHybridModule {
    
    private final HybridContextWrapper core;

    public FontLoadModule(HybridContextWrapper core) {
        this.core = core;
    }

    @Override
    public void load(LoadRequest request, final Callback2<Void> callback) {
        // The label lets the missing-manager case leave the whole if/else without reaching either
        // success call. A null or empty source list succeeds with nothing loaded.
        whenall: if (request.sources != null && !request.sources.isEmpty()) {
            FontLoadCallback fcb = core.getExtra(FontLoadCallback.class);
            if (fcb == null) {
                callback.onError("ERR_UNSPECIFIED", "获取字体管理器失败");
                break whenall;
            }

            // Created only when the first remote source appears, so a request with only local
            // fonts allocates no list.
            List<LoadRequest.Source> remotes = null;
            for (LoadRequest.Source src : request.sources) {
                if (src.name == null || src.name.length() == 0) {
                    callback.onError("ERR_BAD_REQUEST", "字体名称不能为空");
                    return;
                }
                if (src.uri == null || src.uri.length() == 0) {
                    callback.onError("ERR_BAD_REQUEST", "字体路径不能为空");
                    return;
                }

                if (src.uri.startsWith("http://") || src.uri.startsWith("https://")) { // 远程字体
                    if (remotes == null) remotes = new ArrayList<>(request.sources.size());
                    remotes.add(src);
                } else { // 本地字体
                    Typeface type;
                    if (src.uri.startsWith("asset://")) { // Assets目录中的字体
                        String path = src.uri.substring(9); // 去掉 "asset:///" 前缀
                        type = Typeface.createFromAsset(core.getAssets(), path);
                    } else { // 其它位置的字体 
                        Uri uri = Uri.parse(src.uri);
                        String path = uri.getPath();
                        if (path == null) {
                            callback.onError("ERR_BAD_REQUEST", "字体路径不合法");
                            return;
                        }
                        File file = new File(path);
                        type = Typeface.createFromFile(file);
                    }
                    
                    // Local fonts are registered inside the loop as they are read, so they are
                    // already in place if a later source fails. The style argument is 0 here and
                    // for remote fonts.
                    fcb.onFontLoaded(src.name, 0, type);
                }
            }

            // Remote downloads start only after every source has passed validation. In that case
            // success for the whole request comes from the download callback, not from here.
            if (remotes != null && !remotes.isEmpty()) {
                loadRemoteFonts(fcb, remotes, callback);
            } else {
                callback.onSuccess(null);
            }
        } else {
            callback.onSuccess(null);
        }
    }

    /**
     * Collects the distinct URIs, prefetches them in one cache call, and then looks up each
     * source's file by its URI. Two sources with the same URI share one download but are each
     * registered under their own name.
     */
    private void loadRemoteFonts(final FontLoadCallback fcb, final List<LoadRequest.Source> sources, final Callback2<Void> callback) {
        final Set<String> uris = new HashSet<>(sources.size());
        for (LoadRequest.Source src : sources) {
            uris.add(src.uri);
        }

        HybridResourceCache.getInstance().prefetch(core, uris, new HybridResourceCache.CacheCallback() {
            @Override
            public void onSuccess(Map<String, File> fontfiles) {
                try {
                    for (LoadRequest.Source src : sources) {
                        File file = fontfiles.get(src.uri);
                        // One missing file fails the whole request, yet fonts earlier in the list
                        // stay registered with the callback.
                        if (file == null) { // 下载的文件存在丢失，丢弃
                            callback.onError("ERR_UNSPECIFIED", "下载字体失败");
                            return;
                        }

                        Typeface type = Typeface.createFromFile(file);
                        fcb.onFontLoaded(src.name, 0, type);
                    }

                    callback.onSuccess(null);
                } catch (Throwable e) {
                    callback.onException(e);
                }
            }

            @Override
            public void onFailure() {
                callback.onError("ERR_UNSPECIFIED", "下载字体失败");
            }
        });
    }
}
