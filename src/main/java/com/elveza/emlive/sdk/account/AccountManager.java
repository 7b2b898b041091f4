package com.elveza.emlive.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.account.model.EMAccount;
import com.google.gson.Gson;
import com.elveza.android.hook.AccountHook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
    private static final List<AccountHook> HOOKS = new CopyOnWriteArrayList<>();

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
        notifyLogin();
    }

    /** Hooks told of each login and logout, e.g. the push binding (LivePushHelper). */
    public void addHook(AccountHook hook) {
        if (hook != null && !HOOKS.contains(hook)) {
            HOOKS.add(hook);
        }
    }

    /** Tells the hooks that the current account has signed in. */
    public static void notifyLogin() {
        Account current = getAccount();
        for (AccountHook hook : HOOKS) {
            hook.onLogin(current);
        }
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

    /** Signs the current account out and tells the hooks, with the account as it was. */
    public static void clearAccount() {
        Account last;
        synchronized (AccountManager.class) {
            last = getAccount();
            account = null;
            saveAccount();
        }
        for (AccountHook hook : HOOKS) {
            hook.onLogout(last);
        }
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
