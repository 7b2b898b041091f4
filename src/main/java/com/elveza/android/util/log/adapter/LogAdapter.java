/*
 * Defines the logging contract. It has trace, debug, info, warn and error, each in a message-only
 * form and a message-plus-throwable form. It adds an error form that takes only a throwable, and
 * access to an underlying log4j Logger.
 */
package com.elveza.android.util.log.adapter;

import org.apache.log4j.Logger;

public abstract class LogAdapter {

	public abstract void trace(Object message);

	public abstract void trace(Object message, Throwable t) ;

	public abstract void debug(Object message) ;

	public abstract void debug(Object message, Throwable t);

	public abstract void info(Object message);
	
	public abstract void info(Object message, Throwable t);

	public abstract void warn(Object message) ;
	
	public abstract void warn(Object message, Throwable t);

	public abstract void error(Object message);

	public abstract void error(Object message, Throwable t);

	public abstract void error(Throwable t) ;
	
	public abstract Logger getLogger();

}
