/*
 * Holds the filter choices for an option list, turns them into labelled display rows, and saves or
 * loads them through PrefsHelper. Each choice is an enum whose from(int) reverses ordinal(), so
 * values are stored as ordinals and read back through from(), with the due dates kept as a
 * comma-separated string of ordinals. A missing or unknown stored value comes back as null. The
 * null-safe getters then turn it into the All default, except for the two percent choices, which
 * stay null. toGridList and saveToCache read through these getters, so both see normalized values.
 */
package com.elveza.android.stocktable.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OptionFilterCondition {

    /**
     * Each constant pairs a code with a display name; All has an empty code.
     */
    public enum UnderlyingStock {

        All("", "全部"),

        ShangZheng50("SH510050", "上证50ETF"),

        HuShen300("SH510300", "沪深300ETF"),

        _300EF("SZ159919", "300ETF"),;

        public final String code;
        public final String name;

        UnderlyingStock(String code, String name) {
            this.code = code;
            this.name = name;
        }

        /**
         * All returns only its name; the others append the code in brackets, e.g. ShangZheng50
         * gives "上证50ETF(SH510050)".
         */
        public String getNameWithCode() {
            if (this == All) {
                return name;
            }
            return name + String.format("(%s)", code);
        }

        /**
         * Each case number matches the constant's declaration position, so from(x.ordinal())
         * returns x; any other value, including the -1 default used by restoreFromCache, gives
         * null.
         */
        public static UnderlyingStock from(int value) {
            switch (value) {
                case 0:
                    return All;
                case 1:
                    return ShangZheng50;
                case 2:
                    return HuShen300;
                case 3:
                    return _300EF;
                default:
                    return null;
            }
        }

    }

    public enum Contract {
        All("全部"),
        Call("认购"),
        Put("认沽");

        final String text;

        Contract(String text) {
            this.text = text;
        }

        public static Contract from(int value) {
            switch (value) {
                case 0:
                    return All;
                case 1:
                    return Call;
                case 2:
                    return Put;
                default:
                    return null;
            }
        }
    }

    /**
     * Has no All constant; an empty dueDateSet stands for every due date instead.
     */
    public enum DueDate {
        ThisMonth("当月"),
        NextMonth("下月"),
        ThisSeason("当季"),
        NextSeason("隔季");

        final String text;

        DueDate(String text) {
            this.text = text;
        }

        public static DueDate from(int value) {
            switch (value) {
                case 0:
                    return ThisMonth;
                case 1:
                    return NextMonth;
                case 2:
                    return ThisSeason;
                case 3:
                    return NextSeason;
                default:
                    return null;
            }
        }
    }

    /**
     * Like PutPercent, has no All constant, so "no bound chosen" is expressed by a null field
     * rather than a default.
     */
    public enum CallPercent {
        LessThan5("<5%"),
        LessThan15("<15%"),
        LessThan20("<20%"),
        GreaterThan20(">20%");

        final String text;

        CallPercent(String text) {
            this.text = text;
        }

        public static CallPercent from(int value) {
            switch (value) {
                case 0:
                    return LessThan5;
                case 1:
                    return LessThan15;
                case 2:
                    return LessThan20;
                case 3:
                    return GreaterThan20;
                default:
                    return null;
            }
        }
    }

    public enum PutPercent {
        LessThan5("<5%"),
        LessThan15("<15%"),
        LessThan20("<20%"),
        GreaterThan20(">20%");

        final String text;

        PutPercent(String text) {
            this.text = text;
        }

        public static PutPercent from(int value) {
            switch (value) {
                case 0:
                    return LessThan5;
                case 1:
                    return LessThan15;
                case 2:
                    return LessThan20;
                case 3:
                    return GreaterThan20;
                default:
                    return null;
            }
        }
    }

    public enum LeverageRatio {
        All("全部"),
        LessThan10("<10"),
        Between10And20("10-20"),
        GreaterThan20(">20");

        final String text;

        LeverageRatio(String text) {
            this.text = text;
        }

        public static LeverageRatio from(int value) {
            switch (value) {
                case 0:
                    return All;
                case 1:
                    return LessThan10;
                case 2:
                    return Between10And20;
                case 3:
                    return GreaterThan20;
                default:
                    return null;
            }
        }
    }

    public enum ActiveState {
        All("全部"),
        Enough("较活跃");

        final String text;

        ActiveState(String text) {
            this.text = text;
        }

        public static ActiveState from(int value) {
            switch (value) {
                case 0:
                    return All;
                case 1:
                    return Enough;
                default:
                    return null;
            }
        }
    }

    /**
     * Preference keys; every key except DUE_DATES holds an int ordinal, and DUE_DATES holds a
     * comma-separated list of ordinals such as "0,2".
     */
    private static final String UNDERLYING_STOCK = "option_filter_underlying_stock";
    private static final String CONTRACT_DIRECTION = "option_filter_contract";
    private static final String DUE_DATES = "option_filter_due_dates";
    private static final String CALL_PERCENT = "option_filter_call_percent";
    private static final String PUT_PERCENT = "option_filter_put_percent";
    private static final String LEVERAGE_RATIO = "option_filter_leverage_ratio";
    private static final String ACTIVE_STATE = "option_filter_active_state";

    /**
     * A setter may store null here (e.g. from a failed from() call); the getters below replace
     * null with All on first read.
     */
    private UnderlyingStock underlyingStock = UnderlyingStock.All;
    private Contract contract = Contract.All;
    /**
     * Final and only ever mutated in place; an empty set means every due date.
     */
    private final Set<DueDate> dueDateSet = new HashSet<>();
    /**
     * No default: null means the call bound is not set, and the same holds for putPercent.
     */
    private CallPercent callPercent;
    private PutPercent putPercent;
    private LeverageRatio leverageRatio = LeverageRatio.All;
    private ActiveState activeState = ActiveState.All;

    @NonNull
    public UnderlyingStock getUnderlyingStock() {
        // Replacing null here keeps the @NonNull promise; for example, after
        // setUnderlyingStock(UnderlyingStock.from(-1)) this returns All.
        if (underlyingStock == null) {
            underlyingStock = UnderlyingStock.All;
        }
        return underlyingStock;
    }

    public void setUnderlyingStock(UnderlyingStock underlyingStock) {
        this.underlyingStock = underlyingStock;
    }

    @NonNull
    public Contract getContract() {
        if (contract == null) {
            contract = Contract.All;
        }
        return contract;
    }

    public void setContract(Contract contract) {
        this.contract = contract;
    }

    @NonNull
    public Set<DueDate> getDueDateSet() {
        // An empty set is filled with all four dates before being returned, so callers never see
        // it empty; the live set is returned, so a caller's add or clear changes this condition
        // directly.
        if (dueDateSet.isEmpty()) {
            dueDateSet.addAll(Arrays.asList(DueDate.values()));
        }
        return dueDateSet;
    }

    @Nullable
    public CallPercent getCallPercent() {
        return callPercent;
    }

    public void setCallPercent(CallPercent callPercent) {
        this.callPercent = callPercent;
    }

    @Nullable
    public PutPercent getPutPercent() {
        return putPercent;
    }

    public void setPutPercent(PutPercent putPercent) {
        this.putPercent = putPercent;
    }

    @NonNull
    public LeverageRatio getLeverageRatio() {
        if (leverageRatio == null) {
            leverageRatio = LeverageRatio.All;
        }
        return leverageRatio;
    }

    public void setLeverageRatio(LeverageRatio leverageRatio) {
        this.leverageRatio = leverageRatio;
    }

    @NonNull
    public ActiveState getActiveState() {
        if (activeState == null) {
            activeState = ActiveState.All;
        }
        return activeState;
    }

    public void setActiveState(ActiveState activeState) {
        this.activeState = activeState;
    }

    /**
     * Builds one labelled row per filter in a fixed order: underlying, contract, due dates,
     * optional percent row, leverage, activity.
     */
    public List<OptionFilterGrid> toGridList() {
        List<OptionFilterGrid> gridOptionFilterList = new ArrayList<>();

        gridOptionFilterList.add(new OptionFilterGrid("标的品种：" + getUnderlyingStock().name));
        gridOptionFilterList.add(new OptionFilterGrid("合约方向：" + getContract().text));
        // fills the due date set with all values when it is empty
        getDueDateSet();
        StringBuilder dueDateStringBuilder = new StringBuilder();
        dueDateStringBuilder.append("合约到期日：");
        // Walks DueDate.values() rather than the HashSet, so the text follows declaration order
        // whatever the set's iteration order; {NextSeason, ThisMonth} gives "当月,隔季".
        for (DueDate dueDate : DueDate.values()) {
            if (this.dueDateSet.contains(dueDate)) {
                dueDateStringBuilder.append(dueDate.text);
                dueDateStringBuilder.append(",");
            }
        }
        // Drops the trailing comma; the getDueDateSet call above guarantees at least one date was
        // appended, so there is always one to remove.
        dueDateStringBuilder.deleteCharAt(dueDateStringBuilder.length() - 1);

        gridOptionFilterList.add(new OptionFilterGrid(dueDateStringBuilder.toString()));

        // At most one percent row is added: a call bound wins if both are set, and with neither
        // the list has five rows instead of six.
        if (callPercent != null) {
            gridOptionFilterList.add(new OptionFilterGrid("看涨幅度：" + callPercent.text));
        } else if (putPercent != null) {
            gridOptionFilterList.add(new OptionFilterGrid("看跌幅度：" + putPercent.text));
        }

        gridOptionFilterList.add(new OptionFilterGrid("杠杆比率：" + getLeverageRatio().text));
        gridOptionFilterList.add(new OptionFilterGrid("活跃度：" + getActiveState().text));

        return gridOptionFilterList;
    }

    /**
     * Each missing key reads as -1, which from() turns into null; the getters later turn those
     * nulls into All.
     */
    public static OptionFilterCondition restoreFromCache() {
        OptionFilterCondition condition = new OptionFilterCondition();
        condition.setUnderlyingStock(UnderlyingStock.from(PrefsHelper.getInt(UNDERLYING_STOCK, -1)));
        condition.setContract(Contract.from(PrefsHelper.getInt(CONTRACT_DIRECTION, -1)));

        String dueDates = PrefsHelper.getString(DUE_DATES, null);
        if (dueDates != null) {
            Set<DueDate> dueDateSet = new HashSet<>();
            // A non-numeric entry throws and ends the loop early, but the finally block still
            // applies the dates parsed so far; "0,x,3" restores only ThisMonth, while an
            // out-of-range "7" is skipped by the null check.
            try {
                String[] dueDates_array = dueDates.split(",");
                for (String dueDate : dueDates_array) {
                    DueDate date = DueDate.from(Integer.valueOf(dueDate));
                    if (date != null) {
                        dueDateSet.add(date);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stored set is replaced only when at least one date parsed; otherwise it
                // stays empty and getDueDateSet reports all dates.
                if (!dueDateSet.isEmpty()) {
                    Set<DueDate> dueDateSetInner = condition.getDueDateSet();
                    dueDateSetInner.clear();
                    dueDateSetInner.addAll(dueDateSet);
                }
            }
        }

        // A missing percent key yields null, which is kept as "not set" since these getters supply
        // no default.
        condition.setCallPercent(CallPercent.from(PrefsHelper.getInt(CALL_PERCENT, -1)));
        condition.setPutPercent(PutPercent.from(PrefsHelper.getInt(PUT_PERCENT, -1)));
        condition.setLeverageRatio(LeverageRatio.from(PrefsHelper.getInt(LEVERAGE_RATIO, -1)));
        condition.setActiveState(ActiveState.from(PrefsHelper.getInt(ACTIVE_STATE, -1)));

        return condition;
    }

    /**
     * Passing null removes every key, so the next restoreFromCache returns a condition with all
     * defaults.
     */
    public static void saveToCache(@Nullable OptionFilterCondition condition) {
        if (condition == null) {
            PrefsHelper.removeKey(UNDERLYING_STOCK);
            PrefsHelper.removeKey(CONTRACT_DIRECTION);
            PrefsHelper.removeKey(DUE_DATES);
            PrefsHelper.removeKey(CALL_PERCENT);
            PrefsHelper.removeKey(PUT_PERCENT);
            PrefsHelper.removeKey(LEVERAGE_RATIO);
            PrefsHelper.removeKey(ACTIVE_STATE);
        } else {
            // Reading through the getters means a null field is written as All's ordinal 0 rather
            // than throwing.
            PrefsHelper.putInt(UNDERLYING_STOCK, condition.getUnderlyingStock().ordinal());
            PrefsHelper.putInt(CONTRACT_DIRECTION, condition.getContract().ordinal());

            Set<DueDate> dueDateSet = condition.getDueDateSet();
            if (dueDateSet.isEmpty()) {
                PrefsHelper.removeKey(DUE_DATES);
            } else {
                StringBuilder dueDatesBuilder = new StringBuilder();
                // HashSet iteration order is unspecified, so {ThisMonth, ThisSeason} may be stored
                // as "0,2" or "2,0"; restoreFromCache reads it back into a set, so the order has
                // no effect.
                for (DueDate dueDate : dueDateSet) {
                    dueDatesBuilder.append(dueDate.ordinal());
                    dueDatesBuilder.append(",");
                }
                dueDatesBuilder.deleteCharAt(dueDatesBuilder.length() - 1);
                PrefsHelper.putString(DUE_DATES, dueDatesBuilder.toString());
            }

            // A null bound removes the key instead of writing a value, so restoreFromCache sees -1
            // and restores null.
            CallPercent callPercent = condition.getCallPercent();
            if (callPercent == null) {
                PrefsHelper.removeKey(CALL_PERCENT);
            } else {
                PrefsHelper.putInt(CALL_PERCENT, callPercent.ordinal());
            }

            PutPercent putPercent = condition.getPutPercent();
            if (putPercent == null) {
                PrefsHelper.removeKey(PUT_PERCENT);
            } else {
                PrefsHelper.putInt(PUT_PERCENT, putPercent.ordinal());
            }

            PrefsHelper.putInt(LEVERAGE_RATIO, condition.getLeverageRatio().ordinal());
            PrefsHelper.putInt(ACTIVE_STATE, condition.getActiveState().ordinal());
        }
    }
}
