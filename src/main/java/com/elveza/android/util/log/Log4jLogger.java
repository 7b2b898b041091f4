package com.elveza.android.util.log;

import org.apache.log4j.Logger;

/**
 * A tagged logger that also writes to the log4j logger of its tag, so a file appender added to
 * that logger (FullLogService's rolling file) gets the entries too.
 */
public class Log4jLogger extends LogFactory.EmLogger {

    private final Logger logger;

    Log4jLogger(String tag) {
        super(tag);
        logger = Logger.getLogger(tag);
    }

    public Logger getLogger() {
        return logger;
    }

    @Override
    public void debug(Object msg) {
        super.debug(msg);
        logger.debug(msg);
    }

    @Override
    public void info(Object msg) {
        super.info(msg);
        logger.info(msg);
    }

    @Override
    public void warn(Object msg) {
        super.warn(msg);
        logger.warn(msg);
    }

    @Override
    public void error(Object msg) {
        super.error(msg);
        logger.error(msg);
    }

    @Override
    public void error(Object msg, Throwable t) {
        super.error(msg, t);
        logger.error(msg, t);
    }
}
