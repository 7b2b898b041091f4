/*
 * Builds Intents that open the portfolio shell activity by class name, each with the screen's
 * fragment class, a title and the account or user ids as extras. The fragment class is looked up
 * by reflection; if the lookup fails the exception is swallowed and null is passed instead. Two
 * entry points turn a portfolio type number into one of three detail screens, but they use
 * different numberings. The two URL builders return app-scheme strings, not Intents.
 */
package com.elveza.android.portfolio;

import android.content.Intent;

import com.elveza.android.util.AppContextHolder;

/**
 * 跳转到组合详情的路由类
 */
public class PortfolioIntents {

    /**
     * Numbering here: 1 is real, 2 is contest, and any other value, such as 0, is simulated.
     */
    public static Intent buildPortfolioIntent(int pfType, String zjzh) {
        if (pfType == 1) {
            return buildRealDetailIntent(zjzh);
        }
        if (pfType == 2) {
            return buildContestDetailIntent(zjzh);
        }
        return buildSimulatedDetailIntent(zjzh);
    }

    /**
     * Other numbering: 1 is simulated, 2 is contest, 3 is real, and anything else falls back to
     * simulated. So pfType 1 opens the real screen above but the simulated screen here.
     */
    public static Intent buildPortfolioIntentByType(int pfType, String zjzh) {
        if (pfType == 1) {
            return buildSimulatedDetailIntent(zjzh);
        } else if (pfType == 2) {
            return buildContestDetailIntent(zjzh);
        } else if (pfType == 3) {
            return buildRealDetailIntent(zjzh);
        }
        return buildSimulatedDetailIntent(zjzh);
    }

    /**
     * On a failed lookup fragmentClazz stays null and the intent still carries it.
     */
    public static Intent buildSimulatedDetailIntent(String zjzh) {
        Class fragmentClazz = null;
        try {
            fragmentClazz = Class.forName("com.elveza.android.porfolio.app.fragment.PfDetailFragment");
        } catch (Exception e) {
        }
        // The pf_type extra is 0 for simulated, 1 for real and 2 for contest.
        return new Intent().setClassName(AppContextHolder.getContext(), "com.elveza.android.porfolio.app.activity.PfShellActivity")
            .putExtra("title_name", "模拟组合详情")
            .putExtra("fragment_class", fragmentClazz)
            .putExtra("zjzh", zjzh)
            .putExtra("pf_type", 0);
    }

    public static Intent buildRealDetailIntent(String zjzh) {
        Class fragmentClazz = null;
        try {
            fragmentClazz = Class.forName("com.elveza.android.porfolio.app.fragment.PfDetailFragment");
        } catch (Exception e) {
        }
        // Only the real-portfolio screen gets arg_need_title_change.
        return new Intent().setClassName(AppContextHolder.getContext(), "com.elveza.android.porfolio.app.activity.PfShellActivity")
            .putExtra("title_name", "实盘组合详情")
            .putExtra("fragment_class", fragmentClazz)
            .putExtra("zjzh", zjzh)
            .putExtra("pf_type", 1)
            .putExtra("arg_need_title_change", true);
    }

    public static Intent buildContestDetailIntent(String zjzh) {
        Class fragmentClazz = null;
        try {
            fragmentClazz = Class.forName("com.elveza.android.porfolio.app.fragment.PfDetailFragment");
        } catch (Exception e) {
        }
        return new Intent().setClassName(AppContextHolder.getContext(), "com.elveza.android.porfolio.app.activity.PfShellActivity")
            .putExtra("title_name", "大赛组合详情")
            .putExtra("fragment_class", fragmentClazz)
            .putExtra("zjzh", zjzh)
            .putExtra("pf_type", 2);
    }

    /**
     * Uses the adjustment detail fragment and sets no pf_type.
     */
    public static Intent buildAllAdjustmentsIntent(String zjzh, String uid) {
        Class fragmentClazz = null;
        try {
            fragmentClazz = Class.forName("com.elveza.android.porfolio.app.fragment.RPfAdjustDetailFragment");
        } catch (Exception e) {
        }
        return new Intent().setClassName(AppContextHolder.getContext(), "com.elveza.android.porfolio.app.activity.PfShellActivity")
            .putExtra("title_name", "所有调仓")
            .putExtra("fragment_class", fragmentClazz)
            .putExtra("zjzh", zjzh)
            .putExtra("uid", uid);
    }

    /**
     * Adds the portfolio name as pf_name on top of the ids.
     */
    public static Intent buildAdjustmentListIntent(String zjzh, String name, String uid) {
        Class fragmentClazz = null;
        try {
            fragmentClazz = Class.forName("com.elveza.android.porfolio.app.fragment.VPfAdjustListFragment");
        } catch (Exception e) {
        }
        return new Intent().setClassName(AppContextHolder.getContext(), "com.elveza.android.porfolio.app.activity.PfShellActivity")
            .putExtra("title_name", "所有调仓")
            .putExtra("fragment_class", fragmentClazz)
            .putExtra("zjzh", zjzh)
            .putExtra("pf_name", name)
            .putExtra("uid", uid);
    }

    /**
     * Carries only the uid and the title; no account id is passed.
     */
    public static Intent buildAdjustmentListByUid(String uid) {
        Class fragmentClazz = null;
        try {
            fragmentClazz = Class.forName("com.elveza.android.porfolio.app.fragment.VPfAdjustListFragment");
        } catch (Exception e) {
        }
        return new Intent().setClassName(AppContextHolder.getContext(), "com.elveza.android.porfolio.app.activity.PfShellActivity")
                .putExtra("title_name", "所有调仓")
                .putExtra("fragment_class", fragmentClazz)
                .putExtra("uid", uid);
    }

    /**
     * Sets no title_name extra.
     */
    public static Intent buildUserCreatedPfListIntent(String uid) {
        Class fragmentClazz = null;
        try {
            fragmentClazz = Class.forName("com.elveza.android.porfolio.app.fragment.pflist.selfselect.UserCreatePfListFragment");
        } catch (Exception e) {
        }
        return new Intent().setClassName(AppContextHolder.getContext(), "com.elveza.android.porfolio.app.activity.PfShellActivity")
                .putExtra("fragment_class", fragmentClazz)
                .putExtra("uid", uid);
    }

    /**
     * Adds the is_to_self_pf flag set to true.
     */
    public static Intent buildSelfSelectedPfIntent(String uid) {
        Class fragmentClazz = null;
        try {
            fragmentClazz = Class.forName("com.elveza.android.porfolio.app.fragment.SelfSelectedPfFragment");
        } catch (Exception e) {
        }
        return new Intent().setClassName(AppContextHolder.getContext(), "com.elveza.android.porfolio.app.activity.PfShellActivity")
                .putExtra("fragment_class", fragmentClazz)
                .putExtra("title_name", "自选组合")
                .putExtra("uid", uid)
                .putExtra("is_to_self_pf", true);
    }

    /**
     * The uid is appended exactly as given, followed by anchor 0.
     */
    public static String buildUserHomeUrl(String uid) {
        String dfcft = "dfcft://gubauserhome";
        return dfcft + "?uid=" + uid + "&anchor=0";
    }

    /**
     * Same URL as buildUserHomeUrl but with anchor 3.
     */
    public static String buildUserHomeAnchorUrl(String uid) {
        String dfcft = "dfcft://gubauserhome";
        return dfcft + "?uid=" + uid + "&anchor=3";
    }

    /** 是否实盘,true 是实盘，false 不是实盘。*/
    public static boolean isRealPortfolio(int pfType) {
        // Follows the numbering of buildPortfolioIntent; under buildPortfolioIntentByType, 1 means
        // simulated.
        return pfType == 1;
    }
}
