/*
 * Collects the push-notification settings as static ConfigurableItem fields, together with device
 * checks that read android.os.Build strings and a helper that builds a URL from another item. Each
 * item's define() sets the inherited name, defaultConfig and usually a testConfig.
 * getClearHotEventsUrl reads serviceMessagePoint on every call. HostPort is an immutable
 * host-and-port pair with value equality and serves as the value type of hostAndPort.
 */
package com.elveza.config;

import android.os.Build;

import com.elveza.config.base.ConfigurableItem;

import java.io.Serializable;

public class PushConfig {

    /**
     * Both fields start at 30, but only this one is non-final. It can be reassigned at runtime,
     * while the _DEFAULT constant keeps the starting value.
     */
    public static int PORTFOLIO_PUSH_COUNT = 30;
    public static final int PORTFOLIO_PUSH_COUNT_DEFAULT = 30;

    public static ConfigurableItem<Boolean> isOppoPushEnabled = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "oppo手机上使用Oppo推送";
            defaultConfig = true;
            testConfig = false;
        }
    };


    public static ConfigurableItem<Boolean> isMiPushForegroundCustomShow = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "小米推送前台时，使用自有推送的展示逻辑";
            defaultConfig = false;
            testConfig = false;
        }
    };


    public static ConfigurableItem<Integer> noticeCollectInterval = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "公告收集时间间隔";
            defaultConfig = 300000;
            // The default is 300000 and the test value is 0. The code does not state the unit.
            testConfig = 0;
        }
    };


    /**
     * Calling equalsIgnoreCase on the literal means a null Build field just returns false. A match
     * on either the manufacturer or the brand string is enough, in any letter case.
     */
    public static boolean isXiaomiSystem() {
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "Xiaomi".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * Checks four Build fields instead of two, so a match on the user or device string alone also
     * counts.
     */
    public static boolean isHuaweiSystem() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "huawei".equalsIgnoreCase(Build.BRAND) ||
                "huawei".equalsIgnoreCase(Build.USER) || "huawei".equalsIgnoreCase(Build.DEVICE);
    }

    public static boolean isMeiZuSystem() {
        return "Meizu".equalsIgnoreCase(Build.MANUFACTURER) || "Meizu".equalsIgnoreCase(Build.BRAND);
    }

    public static ConfigurableItem<Boolean> tradeUseAppTopNotify = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            // The name describes a 1/0 choice, but the item holds a Boolean. Its default is true
            // and its test value is false.
            name = "交易推送前台时是否使用顶部自定义弹窗,1顶部弹窗0中间弹窗";
            defaultConfig = true;
            testConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> newsUseAppTopNotify = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "重大消息前台时是否使用顶部自定义弹窗,1顶部弹窗0中间弹窗";
            defaultConfig = true;
            testConfig = false;
        }
    };

    public static ConfigurableItem<Boolean> dingpanUseAppTopNotify = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "盯盘消息前台时是否使用顶部自定义弹窗, 1顶部弹窗0通知栏";
            defaultConfig = true;
            testConfig = false;
        }
    };

    public static ConfigurableItem<Integer> slidingNotificationStayTime = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            // Both this stay time and the interval below are in milliseconds by their names: 5000
            // by default and 1000 in the test value.
            name = "顶部自定义弹窗展示时间(毫秒)";
            defaultConfig = 5000;
            testConfig = 1000;
        }
    };

    public static ConfigurableItem<Integer> slidingNotificationInterval = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "顶部自定义弹窗展示间隔时间(毫秒)";
            defaultConfig = 5000;
            testConfig = 1000;
        }
    };

    public static ConfigurableItem<Boolean> isWarningForPushOff = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "是否提醒用户系统通知开关没有开启";
            defaultConfig = false;
            testConfig = true;
        }
    };

    public static ConfigurableItem<String> warningForPushOffContent = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "提醒用户系统通知关闭内容";
            defaultConfig = "关注的个股动态不再错过";
            testConfig = "";
        }
    };

    /**
     * The only item here declared final, so the field itself cannot be reassigned. Its default is
     * a JSON object mapping device-group keys, including a catch-all "other", to ordered arrays of
     * push channel names.
     */
    public final static ConfigurableItem<String> pushChannelConfig = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            this.name = "设备使用的推送类型配置";
            this.defaultConfig = "{\"huawei\":[\"huawei\"],\"xiaomi\":[\"xiaomi\",\"android\"],\"oppo\":[\"oppo\",\"android\"],\"meizu\":[\"android\"],\"other\":[\"android\"]}";
            this.testConfig = "";
        }
    };

    public static String getClearHotEventsUrl() {
        // Appends the path to whatever serviceMessagePoint returns at call time, without adjusting
        // slashes. A base that ends in "/" would therefore give "//messagecenter/clearmsg".
        return serviceMessagePoint.get() + "/messagecenter/clearmsg";
    }

    public static ConfigurableItem<HostPort> hostAndPort = new ConfigurableItem<HostPort>() {
        @Override
        protected void define() {
            name = "推送服务器地址和端口";
            // Both the default and the test value use port 1862, so only the host differs between
            // them.
            defaultConfig = new HostPort("gate.push.stockapp.example", 1862);
            testConfig = new HostPort("203.0.113.10", 1862);
        }
    };


    public static class HostPort implements Serializable {
        public final String host;
        public final int port;

        public HostPort(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public boolean equals(Object that) {
            // instanceof is already false for null, so the null test adds nothing to the result.
            // Any object that is not a HostPort compares unequal.
            if (that == null || !(that instanceof HostPort)) {
                return false;
            }
            if (that == this) {
                return true;
            }
            HostPort thatHostPort = (HostPort) that;
            // Equality needs the same host string and the same port. This matches hashCode, since
            // equal pairs produce the same product.
            return thatHostPort.host.equals(host) && thatHostPort.port == port;
        }

        @Override
        public int hashCode() {
            // Multiplies the port by the host's hash using int arithmetic, which wraps on
            // overflow. With port 1862, the hash is 1862 times the host's hash, wrapped to 32
            // bits.
            return port * host.hashCode();
        }
    }

    public static ConfigurableItem<String> pushSettingsServer = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "推送设置服务器";
            defaultConfig = "https://mscstorage.stockapp.example";
            testConfig = "http://203.0.113.11";
        }
    };
    public static ConfigurableItem<String> pushDingPanSettingsServer = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "智能盯盘开关设置服务器";
            defaultConfig = "https://emdcmiddleware.stockapp.example";
            testConfig = "http://203.0.113.12:8024";
        }
    };


    public static ConfigurableItem<String> serviceMessagePoint = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "服务消息url";
            defaultConfig = "https://emdcmessagecenter.stockapp.example";
            testConfig = "http://203.0.113.12:8021";
        }
    };

    public static ConfigurableItem<Boolean> isMiPush = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "使用小米推送";
            // Only a default of false is set, with no test value.
            defaultConfig = false;
        }
    };
}
