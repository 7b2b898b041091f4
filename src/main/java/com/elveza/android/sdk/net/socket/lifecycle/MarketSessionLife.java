/*
 * A LoopJob lifecycle that puts time-limited jobs to sleep while a given market is closed and
 * leaves every other job alive. Each public constant pairs the class with a MarketCondition that
 * asks a TimeManager class, reached only through reflection, whether a market code or group is
 * running. The reflected Method objects are looked up lazily on first use and cached in static
 * fields. Any failure during lookup or invocation is printed and treated as the market being open,
 * so jobs keep running.
 */
package com.elveza.android.sdk.net.socket.lifecycle;

import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.job.jobs.LoopJob.Life;

import java.lang.reflect.Method;

/**
 * <pre>
 *      市场交易时间
 * </pre>
 */
public class MarketSessionLife extends Life {

    /**
     * The constants that pass a market code, such as "ALLDAY", hand it unchanged to TimeManager's
     * isRunning(String) through isMarketRunning.
     */
    public static final Life ALL_DAY = new MarketSessionLife(new MarketCondition() {
        @Override
        public boolean isOpen() {
            return TimeManagerReflector.isMarketRunning("ALLDAY");
        }
    });

    public static final Life USA_HK = new MarketSessionLife(new MarketCondition() {
        @Override
        public boolean isOpen() {
            return TimeManagerReflector.isMarketRunning("USAANDHK");
        }
    });

    public static final Life USA_HZ = new MarketSessionLife(new MarketCondition() {
        @Override
        public boolean isOpen() {
            return TimeManagerReflector.isMarketRunning("USAANDHZ");
        }
    });

    public static final Life UK_HK = new MarketSessionLife(new MarketCondition() {
        @Override
        public boolean isOpen() {
            return TimeManagerReflector.isMarketRunning("UKANDHK");
        }
    });

    public static final Life HK = new MarketSessionLife(new MarketCondition() {
        @Override
        public boolean isOpen() {
            return TimeManagerReflector.isMarketRunning("HK");
        }
    });

    /**
     * UK, COMM, DEFAULT and GZQH call dedicated no-argument TimeManager methods instead of passing
     * a market code.
     */
    public static final Life UK = new MarketSessionLife(new MarketCondition() {
        @Override
        public boolean isOpen() {
            return TimeManagerReflector.isUkRunning();
        }
    });

    public static final Life NYSE = new MarketSessionLife(new MarketCondition() {
        @Override
        public boolean isOpen() {
            return TimeManagerReflector.isMarketRunning("NYSE");
        }
    });

    /**
     * USA_PRE, USA_POST and USA_EXTENDED go through isUsRunning, which takes a String array
     * instead of a single code.
     */
    public static final Life USA_PRE = new MarketSessionLife(new MarketCondition() {
        @Override
        public boolean isOpen() {
            return TimeManagerReflector.isUsMarketRunning("USA_PRE");
        }
    });

    public static final Life USA_POST = new MarketSessionLife(new MarketCondition() {
        @Override
        public boolean isOpen() {
            return TimeManagerReflector.isUsMarketRunning("USA_POST");
        }
    });


    /**
     * All three codes go to isUsRunning together as one String[] in a single reflective call.
     */
    public static final Life USA_EXTENDED = new MarketSessionLife(new MarketCondition() {
        @Override
        public boolean isOpen() {
            return TimeManagerReflector.isUsMarketRunning("USA_PRE", "NYSE", "USA_POST");
        }
    });

    public static final Life COMM = new MarketSessionLife(new MarketCondition() {
        @Override
        public boolean isOpen() {
            return TimeManagerReflector.isCommRunning();
        }
    });

    public static final Life DEFAULT = new MarketSessionLife(new MarketCondition() {
        @Override
        public boolean isOpen() {
            return TimeManagerReflector.isRunningNow();
        }
    });

    public static final Life GZQH = new MarketSessionLife(new MarketCondition() {
        @Override
        public boolean isOpen() {
            return TimeManagerReflector.isGzqhRunning();
        }
    });

    /**
     * Asked only for jobs whose loop config is time-limited.
     */
    private MarketCondition condition;

    public MarketSessionLife(MarketCondition condition) {
        this.condition = condition;
    }

    @Override
    protected void onAttach(LoopJob loopJob) {

    }

    @Override
    protected void onDetach(LoopJob loopJob) {

    }

    @Override
    public State getState(LoopJob job) {
        // The time-limit flag is tested first, so for jobs without a time limit the condition, and
        // with it the reflective call, is never evaluated.
        if (job.getConfig().getLoopConfig().isTimeLimited()//时间控制
                && !condition.isOpen()) {
            return State.STATE_SLEEPING;
        }
        return State.STATE_ALIVE;
    }

    /**
     * Called on each getState of a time-limited job, so implementations run once per poll.
     */
    public interface MarketCondition {
        boolean isOpen();
    }

    /**
     * 通过反射调用TimeManager的一些方法
     */
    private static class TimeManagerReflector {

        /**
         * Stays null if the class cannot be loaded; every findMethod call then fails inside its
         * try and returns null.
         */
        static Class<?> timeManagerClass;

        static {
            try {
                timeManagerClass = Class.forName("com.elveza.android.util.TimeManager");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Each field is filled by the first call of its wrapper and reused afterwards; a failed
         * lookup leaves it null, so the next call tries again.
         */
        static Method isRunningByCode, isUsRunningMethod, isUkRunningMethod, isCommRunningMethod, isRunningMethod, isGzqhRunningMethod;

        static Method findMethod(String name, Class<?>... cs) {
            try {
                // getDeclaredMethod finds methods of any access declared on TimeManager itself,
                // and setAccessible lets non-public ones be invoked.
                Method m = timeManagerClass.getDeclaredMethod(name, cs);
                m.setAccessible(true);
                return m;
            } catch (Exception e) {
                return null;
            }
        }

        // 判断市场休市
        public static boolean isMarketRunning(String name) {
            if (isRunningByCode == null) {
                isRunningByCode = findMethod("isRunning", String.class);
            }
            try {
                // invoke(null, ...) requires a static method; a null Method, an exception inside
                // TimeManager, or a null result all land in the catch and return true.
                return (Boolean) isRunningByCode.invoke(null, name);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }

        // 判断市场休市
        public static boolean isUsMarketRunning(String... name) {
            if (isUsRunningMethod == null) {
                isUsRunningMethod = findMethod("isUsRunning", String[].class);
            }
            try {
                // The cast to Object passes the array as the single String[] parameter; without it
                // the varargs invoke would spread the names into separate arguments.
                return (Boolean) isUsRunningMethod.invoke(null, (Object) name);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }

        // 判断英股休市
        public static boolean isUkRunning() {
            if (isUkRunningMethod == null) {
                isUkRunningMethod = findMethod("isUKRunning");
            }
            try {
                return (Boolean) isUkRunningMethod.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }

        public static boolean isCommRunning() {
            if (isCommRunningMethod == null) {
                isCommRunningMethod = findMethod("isCommRunning");
            }
            try {
                return (Boolean) isCommRunningMethod.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }

        public static boolean isRunningNow() {
            if (isRunningMethod == null) {
                // Same name as the by-code lookup but with no parameters, so it resolves a
                // different overload and needs its own cached Method.
                isRunningMethod = findMethod("isRunning");
            }
            try {
                return (Boolean) isRunningMethod.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }

        public static boolean isGzqhRunning() {
            if (isGzqhRunningMethod == null) {
                isGzqhRunningMethod = findMethod("isGZQHRunning");
            }
            try {
                return (Boolean) isGzqhRunningMethod.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
                return true;
            }
        }
    }
}
