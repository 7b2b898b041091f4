package com.elveza.android.modulemlive;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

/**
 * 初始化直播SDK: sets the live module up in the process its screens run in (the main process, or
 * the ":live" process). The live screens and views load their pictures through Fresco
 * (SimpleDraweeView, Fresco.newDraweeControllerBuilder, Fresco.getImagePipeline), which needs
 * initialising once per process before the first of them is made.
 */
public final class LiveModuleInitializer {

    private LiveModuleInitializer() {
    }

    /**
     * @param isLiveProcess     true in the ":live" process, false in the main process
     * @param isTestEnvironment the app's test mode (LauncherApplication.isTestEnvironment)
     */
    public static void init(Application application, boolean isLiveProcess, boolean isTestEnvironment) {
        if (!Fresco.hasBeenInitialized()) {
            if (application.getApplicationInfo().nativeLibraryDir == null) {
                // A host with no native-library folder (the JVM host the tests run on) has no .so
                // files for SoLoader to look through: it loads with System.loadLibrary instead.
                SoLoader.setInTestMode();
            }
            Fresco.initialize(application);
        }
    }
}
