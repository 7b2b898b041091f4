/*
 * Declares the app's account, passport, privacy-policy and sharing settings as static
 * ConfigurableItem fields, each filling in a display name and a default value, and sometimes a
 * test value, inside define(). A few items override updateCurrentConfig so that a new value
 * reaches PassportDynConfigManager: they call the superclass method first and then pass the value,
 * sometimes together with the addOrSubTestBuilding flag, to the matching manager setter. The other
 * items only define values and have no update hook here. Several defaults branch on AppConfig
 * app-type checks, so the values they get depend on those flags at the moment define() runs.
 */
package com.elveza.config;

import com.elveza.android.util.StringUtil;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.home.bean.AssistanceConfig;
import com.elveza.passport.PassportDynConfigManager;

/**
 * Holder class with only public static ConfigurableItem fields and no instance state; other code
 * reads or updates each field by name.
 */
public class AccountConfig {


    /**
     * First prefix for passport configuration requests. Its update hook forwards the new value
     * only when addOrSubTestBuilding is true and the value is not blank.
     */
    public static ConfigurableItem<String> passportConfig1 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "获取通行证配置请求地址前缀1";
            defaultConfig = "https://cfgpassport2.finportal.example/main/api/app";
            testConfig = "http://cfgpassportuat2.finportal.example/main/api/app";
        }

        @Override
        public void updateCurrentConfig(String currentConfig, boolean addOrSubTestBuilding, boolean notify) {
            // The superclass update runs before the early return below, so the item itself records
            // even a blank value that is never forwarded.
            super.updateCurrentConfig(currentConfig, addOrSubTestBuilding, notify);
            // A blank value stops here, so changeConfigAddress never receives an empty or
            // whitespace-only address from this item.
            if (StringUtil.isBlank(currentConfig))
                return;

            // When the flag is false, the value stays on the item only and the manager keeps
            // whatever address it had.
            if (addOrSubTestBuilding) {
                PassportDynConfigManager.getInstance().changeConfigAddress(currentConfig);
            }
        }
    };

    /**
     * Second passport configuration prefix, with the same guards as passportConfig1. Both items
     * call the same changeConfigAddress, so the manager holds the address from whichever of the
     * two was updated last with the flag set.
     */
    public static ConfigurableItem<String> passportConfig2 = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "获取通行证配置请求地址前缀2";
            defaultConfig = "https://cfgpassport4.finportal.example/main/api/app";
            testConfig = "http://cfgpassportuat4.finportal.example/main/api/app";
        }

        @Override
        public void updateCurrentConfig(String currentConfig, boolean addOrSubTestBuilding, boolean notify) {
            super.updateCurrentConfig(currentConfig, addOrSubTestBuilding, notify);
            if (StringUtil.isBlank(currentConfig))
                return;

            if (addOrSubTestBuilding) {
                PassportDynConfigManager.getInstance().changeConfigAddress(currentConfig);
            }
        }
    };

    /**
     * 获取通行证主域名快配
     */
    public static ConfigurableItem<String> appPassport = new ConfigurableItem<String>() {
        // Main passport domain. Unlike the two config prefixes, its hook forwards every non-blank
        // value and hands addOrSubTestBuilding to the manager instead of checking it here.
        @Override
        protected void define() {
            name = "appPassport前缀";
            defaultConfig = "https://apppassport2.finportal.example";
            testConfig = "http://apppassportuat2.finportal.example";
        }

        @Override
        public void updateCurrentConfig(String currentConfig, boolean addOrSubTestBuilding, boolean notify) {
            // The superclass update runs before the blank check, so the stored item value and the
            // manager's domain can differ when a blank value arrives.
            super.updateCurrentConfig(currentConfig, addOrSubTestBuilding, notify);
            if (StringUtil.isBlank(currentConfig))
                return;
            //设置通行证域名
            PassportDynConfigManager.getInstance().setAppPassportDomain(currentConfig, addOrSubTestBuilding);
        }
    };


    /**
     * 获取 maccount 域名
     */
    public static ConfigurableItem<String> mAccount = new ConfigurableItem<String>() {
        // Account domain item. Its update hook has no blank check.
        @Override
        protected void define() {
            name = "mAccount前缀";
            defaultConfig = "https://maccount.finportal.example";
            testConfig = "http://maccountuat2.finportal.example";
        }

        @Override
        public void updateCurrentConfig(String currentConfig, boolean addOrSubTestBuilding, boolean notify) {
            super.updateCurrentConfig(currentConfig, addOrSubTestBuilding, notify);
            // Whatever value arrives, blank or not, is passed on together with the flag, so
            // setMAccountDomain itself must cope with empty input.
            PassportDynConfigManager.getInstance().setMAccountDomain(currentConfig, addOrSubTestBuilding);

        }
    };

    /**
     * 获取添加加V
     */
    public static ConfigurableItem<String> addV = new ConfigurableItem<String>() {
        // Prefix for the add-V verification page. There is no update hook, so a change only
        // affects code that reads this item later.
        @Override
        protected void define() {
            name = "加V认证前缀";
            defaultConfig = "https://vipmoney.finportal.example/Crumbs/WebAuth/index";
            testConfig = "http://203.0.113.10:8003/crumbs/webauth/index";
        }
    };
    /**
     * 获取 通行证图片验证码
     */
    public static ConfigurableItem<String> verifyCode = new ConfigurableItem<String>() {
        // Verification-code image domain. Each update is sent to the manager's default-domain
        // table under the key "VCode".
        @Override
        protected void define() {
            name = "获取通行证图片验证码前缀";
            defaultConfig = "https://ycode.finportal.example";
            testConfig = "https://ycode2.finportal.example";
        }

        @Override
        public void updateCurrentConfig(String currentConfig, boolean addOrSubTestBuilding, boolean notify) {
            super.updateCurrentConfig(currentConfig, addOrSubTestBuilding, notify);
            // The key "VCode" ties this value to one entry in the manager. Renaming the key would
            // write to a different entry than the one other code reads.
            PassportDynConfigManager.getInstance().setDefaultDomain("VCode", currentConfig, addOrSubTestBuilding);

        }
    };

    /**
     * 上传用户图像
     */
    public static ConfigurableItem<String> avatarUpdate = new ConfigurableItem<String>() {
        // Avatar upload domain, registered under the key "UploadAvatar". The default and test
        // values are the same string, so switching to the test environment leaves it unchanged.
        @Override
        protected void define() {
            name = "上传用户头像前缀";
            defaultConfig = "https://myavatar2.finportal.example";
            testConfig = "https://myavatar2.finportal.example";
        }

        @Override
        public void updateCurrentConfig(String currentConfig, boolean addOrSubTestBuilding, boolean notify) {
            super.updateCurrentConfig(currentConfig, addOrSubTestBuilding, notify);
            PassportDynConfigManager.getInstance().setDefaultDomain("UploadAvatar", currentConfig, addOrSubTestBuilding);
        }
    };

    /**
     * 通行证获取用户图像
     */
    public static ConfigurableItem<String> avatarGet = new ConfigurableItem<String>() {
        // Avatar image domain, registered under the key "AvatarImg".
        @Override
        protected void define() {
            name = "获取用户头像前缀";
            // Only defaultConfig is assigned here. The test value is left at whatever the base
            // class provides.
            defaultConfig = "http://avator.finportal.example";
        }

        @Override
        public void updateCurrentConfig(String currentConfig, boolean addOrSubTestBuilding, boolean notify) {
            super.updateCurrentConfig(currentConfig, addOrSubTestBuilding, notify);
            PassportDynConfigManager.getInstance().setDefaultDomain("AvatarImg", currentConfig, addOrSubTestBuilding);
        }
    };

    /**
     * 账号绑定URL
     */
    public static ConfigurableItem<String> bindAccount = new ConfigurableItem<String>() {
        // Account-binding page URL. The label says it is used for real-account portfolios, and the
        // test value points to a different host.
        @Override
        protected void define() {
            name = "账号绑定URL（实盘组合使用）";
            defaultConfig = "https://bdymwg.finportal.example/External/bindaccount";
            testConfig = "http://203.0.113.20:7162/External/BindAccount";
        }
    };

    /**
     * Transit page for changing the bound phone. Its default URL is the same as bindmobile's, but
     * only this item defines a test value.
     */
    public static ConfigurableItem<String> changePhone = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "手机换绑定中转页面";
            defaultConfig = "https://emuserh5.finportal.example/MobileBind";
            testConfig = "http://203.0.113.30:9012/MobileBind";
        }
    };

    /**
     * Phone-binding page. It has only a default, which matches changePhone's default.
     */
    public static ConfigurableItem<String> bindmobile = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "手机绑定页面";
            defaultConfig = "https://emuserh5.finportal.example/MobileBind";
        }
    };
    /**
     * 绑定证券账户URL
     */
    public static ConfigurableItem<String> bindTradeAccount = new ConfigurableItem<String>() {
        // URL of the page for binding a securities account. It is a separate item from
        // bindTradeAccountForSociety, which uses a different path.
        @Override
        protected void define() {
            name = "绑定证券账户URL";
            defaultConfig = "https://emuserh5.finportal.example/AccountBind";
            testConfig = "http://203.0.113.30:9012/AccountBind";
        }
    };

    /**
     * 社交绑定证券账户URL
     */
    public static ConfigurableItem<String> bindTradeAccountForSociety = new ConfigurableItem<String>() {
        // Securities-account binding URL for the social flow, with its own default and test hosts.
        @Override
        protected void define() {
            name = "社交绑定证券账户URL";
            defaultConfig = "https://bdymwg.finportal.example/Bind/Bind";
            testConfig = "http://10.10.81.108:8082/Bind/Bind";
        }
    };

    /**
     * 是否显示绑定证券账户
     */
    public static ConfigurableItem<Boolean> isShowbindTradeAccount = new ConfigurableItem<Boolean>() {
        // Switch for showing the securities-account binding entry, on by default.
        @Override
        protected void define() {
            name = "是否显示绑定证券账户";
            defaultConfig = true;
        }
    };

    /**
     * 是否显示绑定手机号
     */
    public static ConfigurableItem<Boolean> isShowBindMobile = new ConfigurableItem<Boolean>() {
        // Switch for showing the phone-binding entry, on by default.
        @Override
        protected void define() {
            name = "是否显示绑定手机号";
            defaultConfig = true;
        }
    };


    /**
     * 用来控制个人中心及搜索功能的非实名新用户配置开关
     */
    public static ConfigurableItem<Boolean> userResetSwitch = new ConfigurableItem<Boolean>() {
        // Reset switch for non-real-name new users in the personal centre and search. The label
        // text speaks of 0 and 1, while the item holds a Boolean.
        @Override
        protected void define() {
            name = " 个人中心及搜索功能非实名新用户配置，0为不重置信息,1为重置信息";
            defaultConfig = true;
        }
    };

    /**
     * 非实名用户修改昵称、头像、简介的开关
     */
    public static ConfigurableItem<Integer> changeNickNameOrIntroRealNameOptType = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            // An Integer mode rather than a Boolean. The label lists values 0 to 3, and the
            // default 0 is the "off" value.
            name = "非实名用户修改昵称头像简介开关，0为关，1为跳过版本，2为取消版本，3为后置版本";
            defaultConfig = 0;
        }
    };

    /**
     * 本地修改后的图片的存储路径
     */
    public static ConfigurableItem<String> modifiedAvatarPath = new ConfigurableItem<String>() {
        // Local path of the edited avatar image. The empty default means no path has been stored
        // yet.
        @Override
        protected void define() {
            name = "本地修改后的图片的存储路径";
            defaultConfig = "";
        }
    };

    /**
     * 本地修改后的图片的时间点
     */
    public static ConfigurableItem<Long> modifiedAvatarTiggerTime = new ConfigurableItem<Long>() {
        // Long time value paired with modifiedAvatarPath. The default 0L means no time has been
        // recorded.
        @Override
        protected void define() {
            name = "本地修改后的图片的时间点";
            defaultConfig = 0L;
        }
    };

    /**
     * 手机号快捷登录的开关，1为开，0为关
     */
    public static ConfigurableItem<Boolean> openPassportActiveCodeLogin = new ConfigurableItem<Boolean>() {
        // Quick phone login switch. It is on by default and off under the test value, so test
        // builds start without it unless changed.
        @Override
        protected void define() {
            name = "app登录手机号快捷登录开关，1为开0为关";
            defaultConfig = true;
            testConfig = false;
        }
    };

    /**
     * 是否展示隐私政策，默认展示，1展示，0不展示
     */
    public static ConfigurableItem<Boolean> isShowPrivacyPolicy = new ConfigurableItem<Boolean>() {
        // Switch for showing the privacy policy, on by default.
        @Override
        protected void define() {
            name = "是否展示隐私政策";
            defaultConfig = true;
        }
    };

    /**
     * 隐私政策上线时间
     */
    public static ConfigurableItem<String> privacyPolicyUpdateTime = new ConfigurableItem<String>() {
        // Privacy-policy update time, kept as a String. The default is one of two fixed strings,
        // chosen by AppConfig.isZhengQuanAPP() when define() runs.
        @Override
        protected void define() {
            name = "隐私政策更新上线时间";
            defaultConfig = AppConfig.isZhengQuanAPP() ? "2020-07-24 11:15" : "2019-01-29 00:00";
        }
    };

    /**
     * 隐私政策标题
     */
    public static ConfigurableItem<String> privacyPolicyTitle = new ConfigurableItem<String>() {
        @Override
        protected void define() {
            name = "隐私政策标题";
            defaultConfig = "用户隐私政策概要";
        }
    };

    /**
     * 隐私政策内容
     */
    public static ConfigurableItem<String> privacyPolicyContent = new ConfigurableItem<String>() {
        // Body text of the privacy-policy dialog. The two variants differ in the product and
        // agreement names they cite, and isZhengQuanAPP() picks which one is used.
        @Override
        protected void define() {
            name = "隐私政策内容";
            defaultConfig = AppConfig.isZhengQuanAPP() ? "感谢您信任并使用鑫益通证券！\n" +
                    "个人信息的保护一直都是我们工作的重中之重，我们将依据《鑫益通证券服务协议》和《鑫益通证券隐私政策》来帮助您了解我们在收集、使用、存储和共享个人信息的情况以及您享有的相关权利。\n"
                    + "\n为了给您提供更优质的服务，我们将向您申请以下权限和信息：\n"
                    + "\n手机/电话权限：仅用于校验设备号，可有效防止账号被盗；\n"
                    + "\n存储权限：用于缓存图片和自选行情数据，可大幅减少流量消耗；\n"
                    + "\n通知权限：用于为您提供及时的市场资讯、公告及交易通知类消息推送；\n"
                    + "\n点击同意并继续，代表您已阅读并同意我们的隐私政策，再次感谢您的信任！" :
                    "感谢您信任并使用鑫益通！\n" +
                            "个人信息的保护一直都是我们工作的重中之重，我们将依据《鑫益通服务协议》和《鑫益通隐私政策》来帮助您了解我们在收集、使用、存储和共享个人信息的情况以及您享有的相关权利。\n"
                            + "\n为了给您提供更优质的服务，我们将向您申请以下权限和信息：\n"
                            + "\n手机/电话权限：仅用于校验设备号，可有效防止账号被盗；\n"
                            + "\n存储权限：用于缓存图片和自选行情数据，可大幅减少流量消耗；\n"
                            + "\n通知权限：用于为您提供及时的市场资讯、公告及交易通知类消息推送；\n"
                            + "\n点击同意并继续，代表您已阅读并同意我们的隐私政策，再次感谢您的信任！";
        }
    };

    /**
     * 隐私政策跳转文字1
     */
    public static ConfigurableItem<String> privacyPolicyJumpText1 = new ConfigurableItem<String>() {
        // Link text for the service agreement, paired with privacyPolicyJumpUrl1. The app-type
        // check matches the one used for the URL, so the text and the target stay aligned.
        @Override
        protected void define() {
            name = "服务协议";
            defaultConfig = AppConfig.isZhengQuanAPP() ? "《鑫益通证券服务协议》" : "《鑫益通服务协议》";
        }
    };

    /**
     * 隐私政策跳转url1
     */
    public static ConfigurableItem<String> privacyPolicyJumpUrl1 = new ConfigurableItem<String>() {
        // Service-agreement URL chosen in three ways. For example, when isZhengQuanAPP() is true,
        // the "zq" path is used even if the second AppConfig check is also true; otherwise that
        // check picks the "v2" path; if neither holds, the plain path is used.
        @Override
        protected void define() {
            name = "服务协议点击跳转地址";
            defaultConfig = AppConfig.isZhengQuanAPP() ? "https://emuserh5.finportal.example/useragreement/zq/fwxy" :
                    AppConfig.isEastmoneyAPP() ? "https://emuserh5.finportal.example/useragreement/v2/fwxy" : "https://emuserh5.finportal.example/useragreement/fwxy";
        }
    };

    /**
     * 隐私政策跳转文字2
     */
    public static ConfigurableItem<String> privacyPolicyJumpText2 = new ConfigurableItem<String>() {
        // Link text for the privacy policy, paired with privacyPolicyJumpUrl2.
        @Override
        protected void define() {
            name = "隐私政策";
            defaultConfig = AppConfig.isZhengQuanAPP() ? "《鑫益通证券隐私政策》" : "《鑫益通隐私政策》";
        }
    };

    /**
     * 隐私政策跳转url2
     */
    public static ConfigurableItem<String> privacyPolicyJumpUrl2 = new ConfigurableItem<String>() {
        // Privacy-policy URL, chosen in the same order as privacyPolicyJumpUrl1 but ending in
        // "yszc" instead of "fwxy".
        @Override
        protected void define() {
            name = "隐私政策点击跳转地址";
            defaultConfig = AppConfig.isZhengQuanAPP() ? "https://emuserh5.finportal.example/useragreement/zq/yszc" :
                    AppConfig.isEastmoneyAPP() ? "https://emuserh5.finportal.example/useragreement/v2/yszc" : "https://emuserh5.finportal.example/useragreement/yszc";
        }
    };

    /**
     * 隐私政策暂不使用提示再次确认内容
     */
    public static ConfigurableItem<String> privacyPolicyPopupText = new ConfigurableItem<String>() {
        // Confirmation text shown when the user declines the policy for now. It explains the
        // browse-only choice, and isZhengQuanAPP() again picks the variant.
        @Override
        protected void define() {
            name = "隐私政策确认内容";
            defaultConfig = AppConfig.isZhengQuanAPP() ? "鑫益通将采用互联网业内的标准技术措施和数据安全措施保护你的个人信息安全。\n" +
                    "如你同意《鑫益通证券隐私政策》，请选择[同意并继续]进入鑫益通并正常使用。\n" +
                    "你也可以选择[仅浏览]进入浏览模式，但将无法使用发帖、自选股同步、证券开户、证券交易等功能。"
                    : "鑫益通将采用互联网业内的标准技术措施和数据安全措施保护你的个人信息安全。\n" +
                    "如你同意《鑫益通隐私政策》，请选择[同意并继续]进入鑫益通并正常使用。\n" +
                    "你也可以选择[仅浏览]进入浏览模式，但将无法使用发帖、自选股同步、证券开户、证券交易等功能。";
        }
    };

    /**
     * 是否分享行情到微信小程序
     */
    public static ConfigurableItem<Boolean> miniProgramStockShareOpt = new ConfigurableItem<Boolean>() {
        // Switch for sharing quotes to a mini program. Both default and test values are false.
        @Override
        protected void define() {
            name = "是否分享行情到微信小程序";
            defaultConfig = false;
            testConfig = false;
        }
    };

    /**
     * 是否分享资讯到微信小程序
     */
    public static ConfigurableItem<Boolean> miniProgramNewsShareOpt = new ConfigurableItem<Boolean>() {
        // Switch for sharing news to a mini program, false in both environments.
        @Override
        protected void define() {
            name = "是否分享资讯到微信小程序";
            defaultConfig = false;
            testConfig = false;
        }
    };

    /**
     * 是否分享app股吧帖子到微信小程序
     */
    public static ConfigurableItem<Boolean> miniProgramStockBarShareOpt = new ConfigurableItem<Boolean>() {
        // Switch for sharing forum posts to a mini program, false in both environments.
        @Override
        protected void define() {
            name = "是否分享app股吧帖子到微信小程序";
            defaultConfig = false;
            testConfig = false;
        }
    };

    /**
     * 分享微信小程序版本
     */
    public static ConfigurableItem<Integer> miniProgramVersion = new ConfigurableItem<Integer>() {
        // Integer selector for the mini program version, whose label maps 0, 1 and 2 to release,
        // test and trial. The default is 0, and the test value 2 selects the trial version.
        @Override
        protected void define() {
            name = "分享微信小程序的版本正式版-0|测试版-1|体验版-2";
            defaultConfig = 0;
            testConfig = 2;
        }
    };

    /**
     * 运营商免密登录配置数据
     */
    public static ConfigurableItem<AssistanceConfig> assistanceConfig = new ConfigurableItem<AssistanceConfig>() {
        // Settings for carrier password-free login. The default and test values come from two
        // separate calls to AssistanceConfig.getDefaultConfig().
        @Override
        protected void define() {
            name = "运营商免密登录配置数据";
            defaultConfig = AssistanceConfig.getDefaultConfig();
            testConfig = AssistanceConfig.getDefaultConfig();
        }
    };

    /**
     * 新用户是否完善信息开关
     */
    public static ConfigurableItem<Boolean> perfectInformationOpt = new ConfigurableItem<Boolean>() {
        // Switch for asking new users to complete their profile, off by default and on under the
        // test value.
        @Override
        protected void define() {
            name = "新用户是否完善信息开关";
            defaultConfig = false;
            testConfig = true;
        }
    };

    /**
     * 新用户登录实名提示
     */
    public static ConfigurableItem<Integer> newUserRealNameTipOpt = new ConfigurableItem<Integer>() {
        // Integer prompt level for real-name checks at a new user's login. The label gives 0 as no
        // prompt, 1 as skippable and 2 as not skippable, and the default is 1.
        @Override
        protected void define() {
            name = "新用户登录实名提示，0为不提示，1为可跳过，2为不可跳过";
            defaultConfig = 1;
        }
    };

    /**
     * Records whether authorization was handled on the first passport entry. It is the only item
     * in this class that sets needUpgrade.
     */
    public static ConfigurableItem<Boolean> privacyLevel = new ConfigurableItem<Boolean>() {
        @Override
        protected void define() {
            name = "第一次进入通行证是否处理过授权";
            // needUpgrade is set before the values. What the base class does with it is decided
            // there, so read that code before removing it.
            needUpgrade = true;
            defaultConfig = false;
            testConfig = true;

        }
    };

}
