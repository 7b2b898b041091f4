/*
 * Groups a session id, a record count and the list of OptionRevoke records that
 * OptionRevokeParentParser reads after them; toString needs records to be non-null.
 */
package com.elveza.android.trade.socket.protocol.optionrevoke.model;

import java.util.Arrays;
import java.util.List;

public class OptionRevokeParent {

    public String sessionId ;

    public int count ;

    public List<OptionRevoke> records ;

    @Override
    public String toString() {
        return "OptionRevokeParent{"
                + "session_id='" + sessionId + '\''
                + ", count=" + count
                + ", parraybody=" + Arrays.toString(records.toArray())
                + '}';
    }
}
