/*
 * Builds a snapshot of device, window and permission state for the web side and returns it
 * synchronously over the NativeBridge. attach stores the app context and registers the handler,
 * which passes the request's incremental flag to buildEnv. A full build fills the data path, host
 * identity, display sizes in dp and safe-area values. Both modes then fill permission and radio
 * state, so an incremental reply carries only those. getIndexPath picks the data path according to
 * the context mode.
 */
package com.elveza.android.lib.emma.module.core.foundation;

import android.Manifest;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.host.EmmaInfo;
import com.elveza.android.lib.emma.host.FileHost;
import com.elveza.android.lib.emma.util.DeviceUtils;
import com.elveza.android.lib.emma.bridge.NativeBridge;
import com.elveza.android.lib.emma.module.EmmaModule;
import com.elveza.android.lib.emma.module.core.foundation.bean.UserEnv;
import com.elveza.android.lib.hybrid.support.emma.R;

import java.io.File;

/**
 * 基础信息模块：提供用户信息，系统信息等
 */
public class FoundationModule implements EmmaModule, EmmaFoundationModuleContract {

    private EmmaAppContext emma;

    @Override
    public void attach(EmmaAppContext emma) {
        this.emma = emma;
        registerHandlers(emma.getNativeBridge());
    }

    /**
     * 向NativeBridge注册所有的消息处理函数
     *
     * @param bridge NativeBridge
     */
    private void registerHandlers(NativeBridge bridge) {
        // 获取环境变量，支持增量
        bridge.addHandler("native-foundation-get-env-sync", new NativeBridge.SyncRequestHandler<M2NFoundationGetEnvSyncReq, M2NFoundationGetEnvSyncRes>() {

            @Override
            public Class<M2NFoundationGetEnvSyncReq> getRequestClass() {
                return M2NFoundationGetEnvSyncReq.class;
            }

            @Override
            public M2NFoundationGetEnvSyncRes handle(M2NFoundationGetEnvSyncReq req) throws NativeBridge.InvokeException {
                // This is a sync handler, so the returned object is the reply itself and no
                // callback is involved.
                return buildEnv(req.incremental);
            }
        });
    }

    /**
     * @param incremental 是否增量
     * @return All environment variables
     */
    public M2NFoundationGetEnvSyncRes buildEnv(boolean incremental) {
        // A new UserEnv is made on each call, so fields skipped in incremental mode keep their
        // defaults rather than earlier values.
        M2NFoundationGetEnvSyncRes response = new M2NFoundationGetEnvSyncRes();
        UserEnv env = new UserEnv();
        Resources resources = emma.getResources();
        response.env = env;

        // 非增量状态，添加所有内容
        if (!incremental) {

            env.USER_DATA_PATH = getIndexPath();

            // hostProduct(宿主产品), hostProductFlavor(产品Flavor)
            env.hostProduct = emma.getPluginString2();
            env.hostProductFlavor = emma.getPluginString3();

            env.brand = Build.BRAND;
            env.model = Build.MODEL;
            env.pixelRatio = resources.getDisplayMetrics().density;
            // Heights are converted to dp first. env.screenHeight then takes the larger of window
            // and screen height; for example, a 780 dp window and a 760 dp screen give 780.
            double windowHeight = DeviceUtils.pxToDpDouble(emma, emma.getRootView().getHeight());
            double screenHeight = DeviceUtils.pxToDpDouble(emma, DeviceUtils.getScreenHeight(emma));
            env.screenWidth = DeviceUtils.pxToDpDouble(emma, DeviceUtils.getScreenWidth(emma));
            env.screenHeight = Math.max(screenHeight, windowHeight);
            // Window width is copied from the screen width rather than measured.
            env.windowWidth = env.screenWidth;
            env.windowHeight = windowHeight;
            env.statusBarHeight = DeviceUtils.pxToDpDouble(emma, DeviceUtils.getStatusBarHeight(emma));
            env.language = "zh_CN";
            env.version = emma.getPluginString1();
            env.system = DeviceUtils.getAndroidVersion();
            env.platform = "android";
            env.fontSizeSetting = DeviceUtils.getDefaultRadius();
            env.SDKVersion = "";
            env.navigationBarHeight = DeviceUtils.pxToDpDouble(emma, emma.getResources().getDimensionPixelSize(R.dimen.titlebar_height));
            // This compares the local dp values, not env.screenHeight, which already holds the
            // maximum. For example, 780 over 760 sets safeAreaTop to the status bar height, while
            // equal heights give 0.
            if (windowHeight > screenHeight) {
                // 存在沉侵式状态栏
                env.safeAreaTop = env.statusBarHeight;
            } else {
                env.safeAreaTop = 0;
            }
            env.safeAreaLeft = 0;
            // Right and bottom are given as the full width and height, as coordinates rather than
            // insets. The safe area therefore spans the whole screen below safeAreaTop.
            env.safeAreaRight = env.screenWidth;
            env.safeAreaBottom = env.screenHeight;

        }

        env.albumAuthorized = DeviceUtils.hasPermission(emma, Manifest.permission.READ_EXTERNAL_STORAGE);
        env.cameraAuthorized = DeviceUtils.hasPermission(emma, Manifest.permission.CAMERA);
        // Location counts as authorized only when both the fine and coarse permissions are
        // granted.
        env.locationAuthorized = DeviceUtils.hasPermission(emma, Manifest.permission.ACCESS_FINE_LOCATION) && DeviceUtils.hasPermission(emma, Manifest.permission.ACCESS_COARSE_LOCATION);
        env.microphoneAuthorized = DeviceUtils.hasPermission(emma, Manifest.permission.RECORD_AUDIO);
        env.notificationAuthorized = NotificationManagerCompat.from(emma).areNotificationsEnabled();

        env.locationEnabled = DeviceUtils.isGpsEnabled(emma);
        env.bluetoothEnabled = DeviceUtils.isBluetoothEnabled(emma);
        env.wifiEnabled = DeviceUtils.isWifiEnabled2(emma);

        return response;
    }

    public String getIndexPath() {
        // Mode 0 uses the file host directory with index.html appended, so a directory d gives
        // d/index.html. Any other mode returns the path set on EmmaInfo.
        if (emma.getMode() == 0) {
            FileHost fileHost = emma.getExtra(FileHost.class);
            return new File(fileHost.getDir(), "index.html").getPath();
        } else {
            return emma.getExtra(EmmaInfo.class).getPath();
        }
    }

}
