/*
 * Static helpers that gather network and device identifiers: Wi-Fi scan results, the active
 * network type, saved Wi-Fi names, interface and Bluetooth MAC addresses, and chosen keys from a
 * text file. The methods share no state and can be called in any order. Each catches any
 * Throwable, prints its stack trace only when LogUtil2.debug is set, and returns a neutral or
 * partial value (null, an empty string or a map) instead of throwing. Callers therefore cannot
 * tell a failure apart from an empty result.
 */
package com.elveza.android.securityteam.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elveza.android.securityteam.model.WifiScanResult;
import com.elveza.android.securityteam.util.CommonUtil;
import com.elveza.android.securityteam.util.LogUtil2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceInfo2 {
    /**
     * Copies the latest Wi-Fi scan into WifiScanResult objects in scan order, keeping only signal
     * level, BSSID and SSID; returns null when neither location permission is granted, when the
     * scan list is null, or on any failure, and an empty array when the scan found nothing.
     */
    public static WifiScanResult[] getWifiScanResults(Context context, WifiManager wifiManager) {
        //检查是否有ACCESS_COARSE_LOCATION或ACCESS_FINE_LOCATION权限
        if (!CommonUtil.hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) &&
                !CommonUtil.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            return null;
        }
        try {
            List<ScanResult> scanResults = wifiManager.getScanResults();
            if (scanResults == null) {
                return null;
            }

            int count = scanResults.size();

            // The array is sized from the list, so output index i always holds the copy of
            // scanResults.get(i).
            WifiScanResult[] wifiScanResults = new WifiScanResult[count];
            for (int i = 0; i < count; i++) {
                ScanResult scanResult = scanResults.get(i);
                WifiScanResult wifiScanResult = new WifiScanResult();
                wifiScanResult.setLevel(scanResult.level);
                wifiScanResult.setBssid(scanResult.BSSID);
                wifiScanResult.setSsid(scanResult.SSID);
                wifiScanResults[i] = wifiScanResult;
            }
            return wifiScanResults;
        } catch (Throwable t) {
            // Any failure while reading or copying the scan ends in the null below, the same value
            // a caller gets when permission is missing.
            LogUtil2.log("BaseDeviceInfo", "wifi信息获取失败");
            if (LogUtil2.debug) {
                t.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 获取手机已经联网的网络类型
     *
     * @return 移动网络返回2G、3G、4G、IWLAN、UNKNOWN；其他网络返回类型名；无网络返回空串
     */
    public static String getNetworkType(Context context) {
        // Stays the empty string when there is no active network or any lookup throws, which is
        // the documented no-network result.
        String value = "";
        try {
            WifiManager wifi_manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            ConnectivityManager connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo active_network_info = connectivity_manager.getActiveNetworkInfo();
            if (active_network_info != null) {
                // Only TYPE_MOBILE is mapped to a generation label; any other connection type
                // returns the platform's type name unchanged.
                int networkType = active_network_info.getType();
                if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    int telephoneType = active_network_info.getSubtype();
                    // Subtypes are grouped by fall-through cases, with the bare integer cases
                    // matched exactly like the named constants; for example NETWORK_TYPE_HSPAP
                    // lands in the 3G group, only NETWORK_TYPE_LTE gives 4G, and any subtype not
                    // listed gives UNKNOWN.
                    switch (telephoneType) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                        case 16:
                        case 17:
                            value = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case 12:
                        case 14:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            value = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            value = "4G";
                            break;
                        case 18:
                            value = "IWLAN";
                            break;
                        default:
                            value = "UNKNOWN";
                    }
                } else {
                    value = active_network_info.getTypeName();
                }
            }
        } catch (Throwable t) {
            LogUtil2.log("buildGetter", "NetworkType error");
            if (LogUtil2.debug) {
                t.printStackTrace();
            }
        }
        return value;
    }

    /**
     * 获取设备已保存的wifi列表
     *
     * @return wifi列表的逗号隔开的字符串
     */
    public static String getWifiSsids(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // Saved networks are read only while Wi-Fi is enabled, so with Wi-Fi switched off the
            // result is an empty string even if networks are saved.
            if (wm.isWifiEnabled()) {
                List<WifiConfiguration> wfgs = wm.getConfiguredNetworks();
                String wifiSsids = "";
                for (WifiConfiguration wi : wfgs) {
                    // Every name is followed by a comma, so saved networks A and B build "A,B,"
                    // before the trim below.
                    wifiSsids += wi.SSID + ",";
                }
                // Removes the single trailing comma; with no saved networks the string stays empty
                // and "" is returned.
                if (wifiSsids.length() > 0) {
                    wifiSsids = wifiSsids.substring(0, wifiSsids.length() - 1);
                }
                return wifiSsids;
            } else {
                return "";
            }
        } catch (Throwable t) {
            LogUtil2.log("BaseDeviceInfo", "BaseDeviceInfo error");
            if (LogUtil2.debug) {
                t.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 根据ip获取对应网卡的mac地址
     */
    public static String getMacAddressByIp(String ip) {
        try {
            InetAddress IPAddress = null;
            // An unresolvable ip is only logged here, and the lookup below then runs with
            // IPAddress still null.
            try {
                IPAddress = InetAddress.getByName(ip);
            } catch (UnknownHostException e) {
                LogUtil2.log("BaseDeviceInfo", "ip2InetAddress 失败");
                if (LogUtil2.debug) {
                    e.printStackTrace();
                }
            }

            try {
                // Finds the interface bound to the address and formats its raw hardware bytes with
                // CommonUtil.formatMac; getByInetAddress returns null when no interface holds the
                // address, and the outer catch then turns that into "".
                NetworkInterface IPNetworkInterface = NetworkInterface.getByInetAddress(IPAddress);
                byte[] mac = IPNetworkInterface.getHardwareAddress();
                String macRet = CommonUtil.formatMac(mac);
                return macRet;
            } catch (SocketException e) {
                LogUtil2.log("BaseDeviceInfo", "getHardwareAddress 获取失败");
                if (LogUtil2.debug) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable t) {
            if (LogUtil2.debug) {
                t.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 获取移动网络的mac地址
     */
    public static String getRmnetMac(Context context) {
        String mac = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
            int networkType = activeNetInfo.getType();
            // The active network info is dereferenced before this null test, so with no active
            // network the catch below runs and the result stays ""; only an active mobile
            // connection is looked up.
            if (activeNetInfo != null && networkType == ConnectivityManager.TYPE_MOBILE) {
                // BaseDeviceInfo.getLocalAddresses is asked for rmnet0, and its map is read back
                // under that same key; a null or empty map leaves mac as "", while a map without
                // the key makes get return null.
                HashMap<String, String> netInfo = (HashMap<String, String>) BaseDeviceInfo.getLocalAddresses(context, "rmnet0");
                if (netInfo != null && !netInfo.isEmpty()) {
                    mac = netInfo.get("rmnet0");
                }
            }
        } catch (Throwable t) {
            LogUtil2.log("BuildInfoGetter", "BuildInfoGetter error");
            if (LogUtil2.debug) {
                t.printStackTrace();
            }
        }
        return mac;
    }


    /**
     * 获取蓝牙mac地址，若为空或为02:00:00:00:00:00，则通过 Settings.Secure.getString获取
     */
    public static String getBluetoothMac(Context context) {
        String macAddress = "";
        try {
            //检查是否有BLUETOOTH权限
            if (CommonUtil.hasPermission(context, android.Manifest.permission.BLUETOOTH)) {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBluetoothAdapter != null) {
                    macAddress = mBluetoothAdapter.getAddress();
                }
            }
            // An empty address or the 02:00:00:00:00:00 value triggers the secure-settings lookup
            // under the bluetooth_address key.
            if (macAddress.equalsIgnoreCase("")
                    || macAddress.equalsIgnoreCase("02:00:00:00:00:00")) {
                macAddress = Settings.Secure.getString(context.getContentResolver(), "bluetooth_address");
            }
            // The fallback value is checked again so 02:00:00:00:00:00 is never returned; if the
            // setting is absent, getString returns null, the comparison throws, and the catch
            // returns "".
            return macAddress.equalsIgnoreCase("02:00:00:00:00:00") ? "" : macAddress;
        } catch (Throwable t) {
            LogUtil2.log("BaseDeviceInfo", "blueTooth信息获取异常");
            if (LogUtil2.debug) {
                t.printStackTrace();
            }
        }
        return "";
    }

    /*****************************linux文件参数-start******************************************/

    /**
     * 读取keyValue 类型的文件
     *
     * @param filePath
     * @param keyLists the config keyLists
     * @param splitStr if empty, every line containing a key is stored whole;
     *                 otherwise lines are split on "="
     * @return a map which contain the valid key-value
     */
    public static Map readKeyValueFile(String filePath, List<String> keyLists, String splitStr) {
        // The map is created before any check, so every exit, including failure part-way through
        // the file, returns a map, possibly only partly filled.
        Map<String, String> keyValueMap = new HashMap<String, String>();

        // A null key list, an empty path or a missing file gives an empty map without opening
        // anything.
        if (keyLists == null || CommonUtil.isEmpty(filePath)) {
            return keyValueMap;
        }

        File f = new File(filePath);
        if (!f.exists()) {
            return keyValueMap;

        }
        BufferedReader bufferedReader = null;
        String line = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(f));
            while ((line = bufferedReader.readLine()) != null) {
                // With an empty splitStr each line is tested against every key by substring match
                // and the whole line becomes the value; a later matching line overwrites an
                // earlier one, e.g. key "MemTotal" and line "MemTotal: 2048 kB" stores that full
                // line.
                if (CommonUtil.isEmpty(splitStr)) {
                    for (String key : keyLists) {
                        if (line.contains(key)) {
                            keyValueMap.put(key, line);
                        }
                    }
                } else {
                    // Any non-empty splitStr selects this branch, and the line is split on "="
                    // whatever splitStr holds.
                    List<String> tokens = CommonUtil.split(line, "=");
                    //格式校验
                    String key = tokens.get(0);
                    if (tokens.isEmpty() || key.trim().length() == 0) {
                        continue;
                    }
                    // The first token must equal a listed key exactly, untrimmed; only the second
                    // token is stored, trimmed, and any later tokens are ignored.
                    if (keyLists.contains(key) && tokens.size() >= 2) {
                        keyValueMap.put(key, tokens.get(1).trim());
                    }
                }
            }
            try {
                bufferedReader.close();
            } catch (IOException e) {
                LogUtil2.log("readLinuxFileParams", "BufferedReader close error");
                if (LogUtil2.debug) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable t) {
            LogUtil2.log("readLinuxFileParams", "readFile error");
            if (LogUtil2.debug) {
                t.printStackTrace();
            }
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                LogUtil2.log("readLinuxFileParams", "bufferead close error");
                if (LogUtil2.debug) {
                    e.printStackTrace();
                }
            }
        }
        return keyValueMap;
    }

}
