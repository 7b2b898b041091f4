package com.elveza.android.logevent;

/**
 * 行为打点的动作与步骤名: an action (login) is started, its steps are begun and ended with a
 * result, and the action is completed; EventLogger and ActionTracker take these names.
 */
public class BaseActionEvent {

    /** 日志类别 (sys_no) of the common log events */
    public enum EMLogeventFlag {
        BOOT("1"), USER("2"), ENV("3"), EXCEPTION("4"), UPDATE("5"), LOGIN("6"), DETAIL("7");

        private final String value;

        EMLogeventFlag(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    // actions and categories
    public static final String LOGIN = "login";
    public static final String ACTION_LOGIN = LOGIN;
    public static final String ACCOUNT_LOGIN = LOGIN;
    public static final String CATEGORY_LOGIN = LOGIN;
    public static final String EVENT_LOGIN = LOGIN;
    public static final String APP_CONFIG_EVENT = "app_config";
    public static final String APP_CONFIG_KEY = "app_config_key";

    // steps of the login action
    public static final String STEP_LOGIN = "login_request";
    public static final String LOGIN_STEP_REQUEST = STEP_LOGIN;
    public static final String STEP_VERIFY_CODE = "login_verify";
    public static final String LOGIN_STEP_VERIFY = STEP_VERIFY_CODE;
    public static final String STEP_SELF_STOCK = "login_self_stock";
    public static final String LOGIN_STEP_SELF_STOCK = STEP_SELF_STOCK;
    public static final String SELF_STOCK = STEP_SELF_STOCK;
    public static final String STEP_USER_POWER = "login_user_power";
    public static final String LOGIN_STEP_USER_POWER = STEP_USER_POWER;
    public static final String USER_POWER = STEP_USER_POWER;

    // ways of logging in
    public static final String LOGIN_PASSWORD = "login_password";
    public static final String LOGIN_C1C2 = "login_c1c2";
    public static final String AUTO_LOGIN_CTOKEN = "auto_login_ctoken";
    public static final String AUTO_LOGIN_PI = "auto_login_pi";
    public static final String THIRD_USER_INFO = "third_user_info";

    protected BaseActionEvent() {
    }
}
