package com.elveza.android.account.presenter;

import com.elveza.android.account.bean.PwdChangeTimeInfoPo;
import com.elveza.android.account.bean.TrustDeviceInfoPo;
import com.elveza.android.account.manager.SecurityCenterManager;

/**
 * The security center screen as its presenter sees it.
 */
public interface ISecurityCenterView {

    void updateSecurityStatus(SecurityStatus status);

    void updateTrustDevices(TrustDeviceInfoPo devices);

    void updateLoginHistory(SecurityCenterManager.HistoryLoginInfoWrapper loginHistory);

    /**
     * The password change time, or null when changing the password failed.
     */
    void onPwdChangeTimeLoaded(PwdChangeTimeInfoPo info);

    default void showSecurityStatus(SecurityStatus status) {
        updateSecurityStatus(status);
    }

    default void showTrustDevices(TrustDeviceInfoPo devices) {
        updateTrustDevices(devices);
    }

    default void showHistoryLogins(SecurityCenterManager.HistoryLoginInfoWrapper loginHistory) {
        updateLoginHistory(loginHistory);
    }

    default void showPwdChangeResult(PwdChangeTimeInfoPo info) {
        onPwdChangeTimeLoaded(info);
    }

    /**
     * Level 1: no phone bound; 2: phone bound; 3: phone bound, securities account and password
     * changed within a year.
     */
    class SecurityStatus {
        private final int level;
        private final boolean bindPhone;
        private final boolean hasSecurities;
        private final boolean changedPwdWithInAYear;

        public SecurityStatus(int level, boolean bindPhone, boolean hasSecurities, boolean changedPwdWithInAYear) {
            this.level = level;
            this.bindPhone = bindPhone;
            this.hasSecurities = hasSecurities;
            this.changedPwdWithInAYear = changedPwdWithInAYear;
        }

        public int getLevel() {
            return level;
        }

        public boolean isBindPhone() {
            return bindPhone;
        }

        public boolean isHasSecurities() {
            return hasSecurities;
        }

        public boolean isChangedPwdWithInAYear() {
            return changedPwdWithInAYear;
        }
    }
}
