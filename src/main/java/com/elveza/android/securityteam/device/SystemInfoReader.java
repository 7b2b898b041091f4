/*
 * Probes the local system by checking file paths and running shell commands: it reports which
 * emulator-related paths are present, checks su binaries for an owner execute or setuid bit, and
 * reads system properties through getprop. Command output is read in execCommand and, for ls,
 * directly in isSetuidFile; both wait for the process and then close its streams in finally. The
 * only shared state is the fixed emulatorFilePaths array, whose positions are what
 * findEmulatorFiles reports, so reordering it changes the reported indices.
 */
package com.elveza.android.securityteam.device;

import com.elveza.android.securityteam.util.CommonUtil;
import com.elveza.android.securityteam.util.LogUtil2;
import com.elveza.android.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class SystemInfoReader {

    /**
     * 查找模拟器常见的linux文件或路径
     *
     * @return 命中文件的下标，逗号隔开；无命中返回"null"
     */
    public static String findEmulatorFiles() {
        String fileStrs = "";
        try {
            // Array indices are reported, not paths; e.g. if paths 1 and 3 exist and index 7 is
            // missing the result is "1,3,7", and if nothing but index 7 exists the result is
            // "null".
            for (int i = 0; i < emulatorFilePaths.length; i++) {
                //查找常见模拟器的文件
                if (new File(emulatorFilePaths[i]).exists()) {
                    if (i == 7) { //第7项存在时不计入
                        continue;
                    }

                    // The ternary yields either the string ","+i or the int i, and both are
                    // appended as text.
                    fileStrs += fileStrs.length() > 0 ? "," + i : i;
                } else {
                    if (i == 7) { //第7项不存在时计入
                        fileStrs += fileStrs.length() > 0 ? "," + i : i;
                    }
                }
            }
            // The literal text "null" marks no hits, and the catch below returns it on failure
            // too.
            fileStrs = fileStrs.isEmpty() ? "null" : fileStrs;
        } catch (Throwable t) {
            LogUtil2.log("findlinuxFile", "findlinuxFile文件查找失败");
            if (LogUtil2.debug) {
                t.printStackTrace();
            }
            fileStrs = "null";
        }
        return fileStrs;
    }

    /**
     * 判断是否有root权限文件
     */
    public static boolean isSetuidFile(String fileName) {
        Process p = null;
        BufferedReader in = null;
        try {
            // Runs ls -l and reads the fourth character of the first output line, the owner
            // execute slot of the mode string; 's' or 'x' there returns true, e.g. "-rwsr-xr-x"
            // gives 's'.
            p = Runtime.getRuntime().exec("ls -l " + fileName);
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String str = in.readLine();
            // No output, or a first line shorter than four characters, falls through to false.
            if (str != null && str.length() >= 4) {
                char flag = str.charAt(3);
                if (flag == 's' || flag == 'x') {
                    return true;
                }
            }
        } catch (Throwable t) {
            LogUtil2.log("ConfigInfoGetter", "查看root文件权限失败");
            if (LogUtil2.debug) {
                t.printStackTrace();
            }
        } finally {
            if (p != null) {
                try {
                    // The process is waited for before its streams are closed; an interrupt is
                    // only logged and the streams are still closed, and this runs even after the
                    // return true above.
                    p.waitFor();
                } catch (InterruptedException e) {
                    LogUtil2.log("ConfigInfoGetter", "process shell Interrupted异常");
                    if (LogUtil2.debug) {
                        e.printStackTrace();
                    }
                }
                FileUtils.closeQuietly(in);
                FileUtils.closeQuietly(p.getInputStream());
                FileUtils.closeQuietly(p.getOutputStream());
                FileUtils.closeQuietly(p.getErrorStream());
            }
        }
        return false;
    }


    /**
     * 通过getprop获取序列号
     */
    public static String getSerialNo() {
        // Returns the property output with non-empty lines joined, or "" when the command fails or
        // prints nothing.
        return execCommand("getprop ro.serialno");
    }

    /**
     * 执行命令返回输出
     */
    private static String execCommand(String cmd) {
        StringBuilder argsSb = new StringBuilder();

        // An empty command returns "" without starting a process.
        if (CommonUtil.isEmpty(cmd)) {
            return argsSb.toString();
        }
        Process p = null;
        BufferedReader in = null;
        String str = null;
        try {
            p = Runtime.getRuntime().exec(cmd);
            in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            // Non-empty lines are joined with no separator, so lines "a" and "b" give "ab".
            while ((str = in.readLine()) != null) {

                if (!CommonUtil.isEmpty(str)) {
                    argsSb.append(str);
                }

            }
        } catch (Throwable t) {
            LogUtil2.log("ConfigInfoGetter", "运行exec cmd异常");
            if (LogUtil2.debug) {
                t.printStackTrace();
            }
        } finally {
            if (p != null) {
                try {
                    // Unlike isSetuidFile, an interrupted wait destroys the process before its
                    // streams are closed.
                    p.waitFor();
                } catch (InterruptedException e) {
                    p.destroy();
                    LogUtil2.log("configInfoGetter", "process shell Interrupted异常");
                    if (LogUtil2.debug) {
                        e.printStackTrace();
                    }
                }
                FileUtils.closeQuietly(in);
                FileUtils.closeQuietly(p.getInputStream());
                FileUtils.closeQuietly(p.getOutputStream());
                FileUtils.closeQuietly(p.getErrorStream());
            }
        }
        return argsSb.toString();
    }

    /**
     * 获取dns地址字符串
     */
    public static String getDnsServer() {
        // Same path as getSerialNo, so a missing property or failed command gives "".
        return execCommand("getprop net.dns1");
    }

    /**
     * 取得设备的root状态
     *
     * @return [是否为root true:是 false:否]
     */
    public static boolean isDeviceRooted() {
        try {
            // Each su path must both exist and pass isSetuidFile; either one is enough for true,
            // and /system/bin is checked before /system/xbin.
            if (new File("/system/bin/su").exists() &&
                    isSetuidFile("/system/bin/su")) {
                return true;
            }

            if (new File("/system/xbin/su").exists() &&
                    isSetuidFile("/system/xbin/su")) {
                return true;
            }
        } catch (Throwable t) {
            if (LogUtil2.debug) {
                t.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Order matters: findEmulatorFiles reports positions in this array, and index 7, the cpufreq
     * file, is counted when it is absent rather than when it is present.
     */
    private static String[] emulatorFilePaths = new String[]{
            "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace",
            "/system/bin/qemu-props",
            "/dev/socket/qemud",
            "/dev/qemu_pipe",
            "/dev/socket/genyd",
            "/dev/socket/baseband_genyd",
            "/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"
    };
}
