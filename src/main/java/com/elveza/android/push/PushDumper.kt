/*
 * Builds a multi-line push diagnostics report and logs it under the tag EmPushDump. The report
 * holds login state, the push flags read for the user, notification permission and importance,
 * network state and type, and device build details. One line is then added for each current push
 * channel. refresh only forwards to dump, so both produce the same report.
 */
package com.elveza.android.push

import android.os.Build
import android.support.v4.app.NotificationManagerCompat
import android.text.TextUtils
import com.elveza.android.util.AppContextHolder
import com.elveza.android.util.NetworkUtil
import com.elveza.android.util.log.Logger3

class PushDumper {

    companion object {
        /** The registration has changed: logs the report anew. */
        fun refresh(uid: String?) {
            dump(uid)
        }

        /**
         * A null or empty uid is reported as not logged in, and a null uid reads the push flags
         * for the empty string.
         */
        fun dump(uid: String?) {
            // Any exception while gathering values or logging is caught and dropped, so nothing is
            // logged and the caller carries on.
            try {
                val notificationManager = NotificationManagerCompat.from(AppContextHolder.getContext())
                // trimIndent removes the shared indent and the blank first and last lines, but it
                // keeps the leading '|' marks, so each report line starts with '|'.
                var ret = """
    
                    | isLogin : ${!TextUtils.isEmpty(uid)}
                    | pushFlag : ${PushFlag.readFlagsForUid(uid ?: "")}
                    | notification enabled : ${notificationManager.areNotificationsEnabled()}
                    | notification importance : ${notificationManager.importance}
                    | network enabled : ${NetworkUtil.isConnectedWithAppContext()}
                    | networkType : ${NetworkUtil.getNetWorkType(AppContextHolder.getContext()).name}
                    | brand(厂商) : ${Build.BRAND}
                    | display(版本号) : ${Build.DISPLAY}
                    | model(手机型号) : ${Build.MODEL}
                    | android version :${Build.VERSION.RELEASE}
    
                """.trimIndent()

                val infos = PushManager.currentChannelInfos()
                // Each channel entry adds one line in list order, and an empty list adds nothing.
                infos.indices.forEach {
                    ret += "\n| pushType : ${infos[it]}"
                }
                Logger3.debug("EmPushDump", ret)
            } catch (e: Exception) {
            }

        }
    }

}
