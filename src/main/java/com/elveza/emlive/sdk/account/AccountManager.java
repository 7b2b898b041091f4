package com.elveza.emlive.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.EMAccount;
import com.google.gson.Gson;

/**
 * The signed-in live account: held in memory and kept in the module's preferences, so a restart
 * finds it again. An account counts as logged in when it has a uid and a user token.
 */
public class AccountManager {
    private static final String PREFS = "emlive_account";
    private static final String KEY_ACCOUNT = "account";
    private static final AccountManager INSTANCE = new AccountManager();
    private static final Gson GSON = new Gson();

    private static Account account;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        Context context = AppContext.get();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The current account; an empty one when nobody is signed in. */
    public static synchronized Account getAccount() {
        if (account == null) {
            SharedPreferences prefs = prefs();
            String json = prefs == null ? null : prefs.getString(KEY_ACCOUNT, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    account = GSON.fromJson(json, Account.class);
                } catch (RuntimeException e) {
                    account = null;
                }
            }
            if (account == null) {
                account = new Account();
            }
        }
        return account;
    }

    public static Account getCurrentAccount() {
        return getAccount();
    }

    public static Account getUser() {
        return getAccount();
    }

    /** The signed-in account, null when nobody is signed in. */
    public static Account getCurrentUser() {
        return isLoggedIn() ? getAccount() : null;
    }

    public static EMAccount getEmAccount() {
        Account current = getAccount();
        EMAccount emAccount = new EMAccount();
        emAccount.setCtoken(current.getCtoken());
        emAccount.setUtoken(current.getUtoken());
        return emAccount;
    }

    public static synchronized void setAccount(Account newAccount) {
        account = newAccount;
        saveAccount();
    }

    /** Takes the tokens of a sign-in through the main app's account. */
    public static synchronized void setAccount(EMAccount emAccount) {
        if (emAccount == null) {
            return;
        }
        Account current = getAccount();
        current.setCtoken(emAccount.getCtoken());
        current.setUtoken(emAccount.getUtoken());
        saveAccount();
    }

    public static void saveAccount(Account newAccount) {
        setAccount(newAccount);
    }

    public static void saveLoginData(Account newAccount) {
        setAccount(newAccount);
    }

    public static void login(Account newAccount) {
        setAccount(newAccount);
    }

    /** Writes the current account to the preferences. */
    public static synchronized void saveAccount() {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        if (account == null) {
            prefs.edit().remove(KEY_ACCOUNT).apply();
        } else {
            prefs.edit().putString(KEY_ACCOUNT, GSON.toJson(account)).apply();
        }
    }

    public static void save() {
        saveAccount();
    }

    public static synchronized void clearAccount() {
        account = null;
        saveAccount();
    }

    public static void logout() {
        clearAccount();
    }

    public static boolean isLoggedIn() {
        Account current = getAccount();
        return !TextUtils.isEmpty(current.getUid()) && !TextUtils.isEmpty(current.getUtoken());
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    public static boolean checkLogin() {
        return isLoggedIn();
    }
}
