/*
 * Wraps a log4j Logger named by a tag and writes text at debug level or at a level picked from an
 * Android Log priority.
 */
package com.velvavia;

import android.util.Log;

import org.apache.log4j.Logger;

public class MediaLogger {
   private Logger logger;

    private MediaLogger(String tag){
        logger = Logger.getLogger(tag);
    }
    static MediaLogger getMediaLogger(String tag){
        return new MediaLogger(tag);
    }

    public void write(String str){
        logger.debug(str);
    }

    /**
     * Any priority other than INFO, WARN or ERROR, such as VERBOSE or ASSERT, is written at debug
     * level.
     */
    public void write(int level, String str){
        switch (level)
        {
            case Log.INFO:  //4
                logger.info(str);
                break;
            case Log.WARN:  //5
                logger.warn(str);
                break;
            case Log.ERROR:  //6
                logger.error(str);
                break;
            default:
                logger.debug(str);
                break;
        }
    }
}
