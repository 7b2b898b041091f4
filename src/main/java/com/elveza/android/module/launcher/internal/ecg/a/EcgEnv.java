/*
 * Sets up the Ecg environment. initEcg first makes an "ecg" directory beside the app's files
 * directory and a flag file named "Ecg_" plus getFlagName inside it. Only if that flag file then
 * exists does it make an "Ecg" folder and a same-named plain-text flag file under a public
 * external directory, and then call onEcgReady. The static createFailed flag stops later initEcg
 * calls once createNewFile has returned false. createLogger hands out LogAdapter instances that
 * route to LogUtil.
 */
package com.elveza.android.module.launcher.internal.ecg.a;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;

import com.elveza.android.module.launcher.internal.ecg.Logger2;
import com.elveza.android.util.log.LogUtil;

import java.io.File;
import java.io.IOException;

/**
 * 功能：Ecg的环境管理<br></br>
 */
public class EcgEnv {

    private static boolean initialized;

    /**
     * Set only when createNewFile returns false; once true, every later initEcg call in this
     * process returns at once.
     */
    private static boolean createFailed;

    public static Logger2 createLogger() {
        return new LogAdapter();
    }

    /**
     * 先在应用数据目录下创建Ecg标识文件，创建成功后再到公共目录的Ecg文件夹下创建同名标识文件
     */
    public static void initEcg(Context context) {
        if (context == null) {
            return;
        }
        // 如果上次文件创建失败的话，那么就不再进行后续操作
        if (createFailed) {
            return;
        }
        String groupName = getFlagName();
        String ecgFlagName = "Ecg_" + groupName;
        // 先通过内部存储获取root文件夹
        File ecgDir = EcgEnv.getEcgDir(context);
        if (!ecgDir.exists()) {
            if (!ecgDir.mkdirs()) {
                LogUtil.debug("EcgEnv", "Ecg root dir make failed.");
            }
        }
        File ecgFlagFile = new File(ecgDir, ecgFlagName);
        if (!ecgFlagFile.exists()) {
            try {
                // createNewFile returns false when the file could not be made; an IOException only
                // logs and leaves createFailed unset.
                if (ecgFlagFile.createNewFile()) {
                    LogUtil.debug("EcgEnv", "External file create success.");
                } else {
                    createFailed = true;
                }
            } catch (IOException ignored) {
                LogUtil.debug("EcgEnv", "External file create failed.");
            }
        }
        // 标识文件依然不存在，则不再继续
        if (!ecgFlagFile.exists()) {
            LogUtil.debug("EcgEnv", "External file should not exist now.");
            return;
        }

        // 已经存在的话，那么就自动创建一个Ecg的文件夹，并在此目录下创建文件
        DocumentFile workspace = null;
        // Above API 18 the public Documents directory is used, otherwise Downloads.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            workspace = DocumentFile.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
        } else {
            workspace = DocumentFile.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        }
        DocumentFile ecgWorkspace = workspace.findFile("Ecg");
        if(ecgWorkspace == null || !ecgWorkspace.exists()){
            LogUtil.debug("EcgEnv", "Create workspace dir.");
            ecgWorkspace = workspace.createDirectory("Ecg");
        }

        // createDirectory may return null, so both the lookup and the creation are guarded; an
        // existing flag file is left as it is.
        DocumentFile externalFlag = ecgWorkspace == null ? null : ecgWorkspace.findFile(ecgFlagName);
        if(ecgWorkspace != null && (externalFlag == null || !externalFlag.exists())){
            LogUtil.debug("EcgEnv", "Create flag file.");
            // 创建文件不能使用workspace了，需要使用ecgWorkspace来创建
            ecgWorkspace.createFile("text/plain", ecgFlagName);
        }

        // The hook receives the application context, not the caller's context.
        onEcgReady(context.getApplicationContext());
    }

    /**
     * Ecg总根目录，这里使用的是files目录的上层目录
     */
    public static File getEcgDir(Context context) {
        // The parent of getFilesDir is used, e.g. "/data/data/pkg/files" gives
        // "/data/data/pkg/ecg".
        File dataDir = context.getFilesDir().getParentFile();
        return new File(dataDir, "ecg");
    }

    public static void onEcgReady(Context context) {

    }

    public static String getFlagName() {
        return "TWNRdWVlbiVCN01hdGhlcnM";
    }
}
