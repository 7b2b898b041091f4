package com.elveza.android.lib.im;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * IM日志输出到 slf4j
 */
public class Slf4jLogger {

    private final Logger logger = LoggerFactory.getLogger("ImClient");

    public void debug(String message, Throwable cause) {
        logger.debug(message, cause);
    }

    public void warn(String message, Throwable cause) {
        logger.warn(message, cause);
    }

    public void error(String message, Throwable cause) {
        logger.error(message, cause);
    }
}
