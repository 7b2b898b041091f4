/*
 * Process-wide singleton that builds the ECG subsystem on first use: logger, registry, async
 * dispatcher and plugin dispatcher. Every static accessor goes through getInstance, whose first
 * call runs initialize under the class lock; that registers the web-server and leak plugins,
 * unpacks the bundled ecg.zip asset into an ecg directory beside the files dir, and starts
 * foreground tracking. The application context must be a LauncherApplication or the cast in
 * initialize throws. Because instance is assigned early in initialize, nested getInstance calls
 * during the remaining steps return the partly set up manager.
 */
package com.elveza.android.module.launcher.internal.ecg;

import android.app.Application;
import android.content.Context;

import com.elveza.android.module.launcher.internal.LauncherApplication;
import com.elveza.android.module.launcher.internal.ecg.a.EcgEnv;
import com.elveza.android.module.launcher.internal.ecg.c.AsyncDispatcher;
import com.elveza.android.module.launcher.internal.ecg.d.AppContextHolder;
import com.elveza.android.module.launcher.internal.ecg.d.ZipUtils;
import com.elveza.android.module.launcher.internal.ecg.plugin.EcgPlugin;
import com.elveza.android.module.launcher.internal.ecg.plugin.PluginDispatcher;
import com.elveza.android.module.launcher.internal.ecg.plugin.leak.LeakDetectionPlugin;
import com.elveza.android.module.launcher.internal.ecg.plugin.webserver.EcgWebServerPlugin;
import com.elveza.android.util.log.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 全局管理类
 */
public class EcgManager {

    /**
     * Volatile so the unlocked null check in getInstance sees a fully published reference.
     */
    private volatile static EcgManager instance;

    /**
     * 是否正在初始化，用于检测初始化过程中的重入
     */
    private static volatile boolean initializing = false;

    private Logger2 logger;

    private EcgRegistry registry; // 注册表

    private EcgDispatcher dispatcher; // 任务分发中心

    private PluginDispatcher plugins; // 插件分发中心

    private boolean debugEnabled = false;

    private EcgManager() {
        this.debugEnabled = false;
        this.logger = EcgEnv.createLogger();
        this.registry = new EcgRegistry();
        this.dispatcher = new AsyncDispatcher(logger);
        this.plugins = new PluginDispatcher();
    }

    /**
     * 返回EcgManager类的对象
     */
    public static EcgManager getInstance() {
        // Double-checked: the lock is taken only while instance is still null.
        if (instance == null) {
            synchronized (EcgManager.class) {
                if (instance == null) {
                    beginInit();
                }
            }
        }
        return instance;
    }


    /**
     * 开始初始化
     */
    private static void beginInit() {
        // Reached only when getInstance is called again on the same thread before instance is
        // assigned, for example from code run while constructing the manager; the class lock is
        // reentrant, so this flag is what stops the recursion.
        if (initializing) {
            throw new IllegalStateException("Ecg Initializing error!");
        }

        initializing = true;

        //初始化SDK
        initialize();

        // Not reset in a finally block, so if initialize throws, every later getInstance call
        // fails here with IllegalStateException instead of retrying.
        initializing = false;
    }

    private static void initialize() {

        final Context context = AppContextHolder.getContext();
        LauncherApplication application = (LauncherApplication) context;
        // Assigned before the steps below so that their own calls to EcgManager.getLogger and
        // getDispatcher find this instance.
        instance = new EcgManager();
        instance.debugEnabled = application.isTestEnvironment();
        instance.registry.registerPlugin(new EcgWebServerPlugin()); // Ecg web server
        instance.registry.registerPlugin(new LeakDetectionPlugin()); // Leak canary

        // Extraction failure is only logged; the rest of setup still runs.
        if (extractWebFiles(context)) {
            instance.logger.info("Ecg", "[initializeWebFile][Success]");
        } else {
            instance.logger.info("Ecg", "[initializeWebFile][Failed]");
        }

        // 注册前后台感知方法
        EcgAppActiveInvestigator.INSTANCE.init(application);

    }

    /**
     * Copies the ecg.zip asset to ecg/temp/ecg.zip, then unzips it into the ecg directory; returns
     * true on success and false after logging any IOException.
     */
    private static boolean extractWebFiles(Context context) {
        InputStream is = null;
        FileOutputStream bos = null;
        try {
            File destFile = new File(context.getFilesDir().getParentFile(), "ecg");

            is = context.getAssets().open("ecg.zip");

            // mkdirs also returns false when the directory already exists, so this log appears on
            // every later start; extraction continues either way.
            if (!destFile.mkdirs()) {
                LogUtil.info("Ecg", "Create ecg file failed!");
            }

            File tempPath = new File(destFile, "temp");
            if (!tempPath.mkdirs()) {
                LogUtil.info("Ecg", "Create ecg temp file failed!");
            }

            LogUtil.info("demo", destFile.getAbsolutePath());


            File tempFile = new File(tempPath, "ecg.zip");
            bos = new FileOutputStream(tempFile);
            byte[] buffer = new byte[8096];
            int len;
            while ((len = is.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }

            ZipUtils.unzip(tempFile, destFile.getAbsolutePath());
            return true;
        } catch (IOException e) {
            LogUtil.e("Ecg", "[initializeWebFile]", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * 返回环境的Application
     */
    public static Application getApplication() {
        return ((Application) AppContextHolder.getContext());
    }

    /**
     * 根据Class获取插件
     */
    public static <PluginClass extends EcgPlugin>
    PluginClass getPlugin(Class<PluginClass> plCla) {
        // Returns null when no plugin of exactly that class is registered.
        return getInstance().registry.findPlugin(plCla);
    }

    /**
     * 获取注册中心
     */
    public static EcgRegistry getRegistry() {
        return getInstance().registry;
    }

    /**
     * 获取打印工具的封装
     */
    public static Logger2 getLogger() {
        return getInstance().logger;
    }

    /**
     * 异步分发器 {@link AsyncDispatcher}
     */
    public static EcgDispatcher getDispatcher() {
        return getInstance().dispatcher;
    }

    public static boolean isDebug() {
        return getInstance().debugEnabled;
    }

}
