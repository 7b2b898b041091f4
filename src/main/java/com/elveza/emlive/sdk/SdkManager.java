package com.elveza.emlive.sdk;

import com.elveza.emlive.sdk.account.AccountService;
import com.elveza.emlive.sdk.account.LoginService;
import com.elveza.emlive.sdk.channel.ChannelService;
import com.elveza.emlive.sdk.directmessage.MessageService;
import com.elveza.emlive.sdk.million.MillionService;
import com.elveza.emlive.sdk.user.UserService;

/**
 * The live module's way to its server: one service a field of work (account, user, direct
 * messages, channels), made once and shared.
 */
public class SdkManager {

    private static final SdkManager INSTANCE = new SdkManager();

    private final AccountService accountService = new AccountService();
    private final UserService userService = new UserService();
    private final MessageService messageService = new MessageService();
    private final ChannelService channelService = new ChannelService();
    private final MillionService millionService = new MillionService();
    private final UserConfig userConfig = new UserConfig();
    private final LoginService loginService = new LoginService();

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public static AccountService getAccountService() {
        return INSTANCE.accountService;
    }

    public static AccountService getAccountApi() {
        return INSTANCE.accountService;
    }

    public static UserService getUserService() {
        return INSTANCE.userService;
    }

    public static MessageService getMessageService() {
        return INSTANCE.messageService;
    }

    public static ChannelService getChannelService() {
        return INSTANCE.channelService;
    }

    public static MessageService getDirectMessageManager() {
        return INSTANCE.messageService;
    }

    public static UserService getUserManager() {
        return INSTANCE.userService;
    }

    public static MillionService getMillionManager() {
        return INSTANCE.millionService;
    }

    public static LoginService getLoginService() {
        return INSTANCE.loginService;
    }

    public static UserConfig getUserConfig() {
        return INSTANCE.userConfig;
    }

    public void loadCountries() {
        accountService.loadCountries();
    }

    /** The verify image of a sign-in in progress. */
    public void requestVCode(String apiContext) {
        accountService.requestVerifyCode(apiContext);
    }

    /** The verify image of a sign-in that goes on to the live module. */
    public void requestLiveVCode(String apiContext) {
        accountService.requestVerifyCode(apiContext);
    }

    public void register(String phone, String password, String nickname, int gender, String apiContext) {
        accountService.register(phone, password, nickname, gender, apiContext);
    }

    public boolean isFriend(String uid) {
        return messageService.isFriend(uid);
    }

    public void closeChannel(int channelId) {
        channelService.closeChannel(channelId);
    }
}
