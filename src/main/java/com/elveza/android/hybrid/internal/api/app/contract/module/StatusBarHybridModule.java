/*
 * Exposes three entries, getHeight, setStatusBarMode and setFullScreen. Each is an anonymous
 * ModuleMethod that hands its typed request and callback to an abstract method, so a subclass
 * supplies the behaviour and answers through the callback. The small nested types hold the shape
 * of each request and response and contain no logic.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.List;

/**
 * 状态栏
 */
public abstract class StatusBarHybridModule implements HybridModule2 {
    /**
     * This type is separate from the one of the same name in TitleBarHybridModule. Because height
     * is a double, a whole height of 24 goes out as 24.0.
     */
    @ExposedMethod
    public static class GetHeightResponse {
        /** 状态栏高度 */
        public double height;
    }

    /**
     * mode is a free string, and no set of allowed values is declared here.
     */
    @ExposedMethod
    public static class SetStatusBarModeRequest {
        /** 状态栏模式 */
        public String mode;
    }

    /**
     * enable is a primitive boolean, so a request built without it reads false.
     */
    @ExposedMethod
    public static class SetFullScreenRequest {
        /** 是否全屏 */
        public boolean enable;
    }

    @Override
    public List<ModuleMethod> getMethods() {
        return Arrays.asList(
                new ModuleMethod<Void, GetHeightResponse>("getHeight", Void.class) {
                    // The Void request is ignored, and only the callback reaches getHeight.
                    @Override
                    public void invoke(Void v, Callback2<GetHeightResponse> cb) {
                        getHeight(cb);
                    }
                },
                new ModuleMethod<SetStatusBarModeRequest, Void>("setStatusBarMode", SetStatusBarModeRequest.class) {
                    @Override
                    public void invoke(SetStatusBarModeRequest request, Callback2<Void> cb) {
                        setStatusBarMode(request, cb);
                    }
                },
                new ModuleMethod<SetFullScreenRequest, Void>("setFullScreen", SetFullScreenRequest.class) {
                    @Override
                    public void invoke(SetFullScreenRequest request, Callback2<Void> cb) {
                        setFullScreen(request, cb);
                    }
                }
        );
    }

    public abstract void getHeight(Callback2<GetHeightResponse> cb);
    public abstract void setStatusBarMode(SetStatusBarModeRequest request, Callback2<Void> cb);
    public abstract void setFullScreen(SetFullScreenRequest request, Callback2<Void> cb);
}
