package com.elveza.android.sdk.net.socket.protocol.nature;

import com.elveza.android.data.DataKey;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.TimeLevel;

/**
 * A quote protocol that serves real-time or delayed data; the request names which under TIME_LEVEL.
 */
public interface TimeLevelAware {

    DataKey<TimeLevel> TIME_LEVEL = DataKey.of("$timeLevel");
}
