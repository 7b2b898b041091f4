package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;
import com.elveza.home.bean.PrivacyPolicyConfig;

/**
 * 描述：我的-设置界面配置项
 */
public class SystemSettingConfig {
    public static ConfigurableItem<String> copyright = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "关于我们底部版权信息";
            defaultConfig = AppConfig.isZhengQuanAPP() ? "示例券商版权所有" : "示例科技公司版权所有";
        }
    };
    public static ConfigurableItem<String> emWeChatOfficialAccount = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "微信公众号";
            defaultConfig = AppConfig.isZhengQuanAPP() ? "examplebroker" : "exampleportal";
        }
    };

    public static ConfigurableItem<String> emHomepageUrl = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "主页";
            defaultConfig = AppConfig.isZhengQuanAPP() ? "http://www.broker.example/" : "http://www.finance.example/";
        }
    };

    public static ConfigurableItem<String> emCompanyName = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "公司名字";
            defaultConfig = AppConfig.isZhengQuanAPP() ? "示例券商" : "示例门户";
        }
    };

    /**
     * A plain switch with no variant-dependent or test value; it defaults to true.
     */
    public static ConfigurableItem<Boolean> dzSwitch = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "点赞震动开关";
            defaultConfig = true;
        }
    };
    public static ConfigurableItem<PrivacyPolicyConfig> privacyPolicyConfig = new ConfigurableItem<PrivacyPolicyConfig>() {
        @Override
        protected void define() {
            name = "隐私协议信息";
            // Both the default and the test value come from separate calls to
            // PrivacyPolicyConfig.getDefaultConfig().
            defaultConfig = PrivacyPolicyConfig.getDefaultConfig();
            testConfig = PrivacyPolicyConfig.getDefaultConfig();
        }
    };
}
